// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.List;
import java.util.Map;

/** The shape of stubs/resources/backend/seed.json (read with Gson; "" where a key is left out). Everything else is created by the calls. */
public final class Seed {
    public Config config;
    /** Area (prefecture) names in the order of the app's searchArea array (without its "not specified" entry); "A|B" lists aliases. */
    public List<String> areas;
    public List<SeedMember> members;
    public List<Category> categories;
    public List<Post> posts;
    public List<Help> help;
    public List<Product> products;
    public List<Reason> reasons;
    public List<Avatar> avatars;
    /** Terms pages by articleCd: 0 terms, 1 privacy, 2 law. */
    public List<Article> articles;
    public List<News> news;
    public Inspect inspect;

    /** Server settings (every key is set in seed.json); the test setters on {@link Store} change these. */
    public static final class Config {
        /** actionCd -> point cost (0 board search, 1 member search, 4-7 image/movie views, 8 random with distance, 9 message, 14 free-user unlock). */
        public Map<String, Integer> actionPoints;
        public int initialPoints;
        public int inviteRewardInviter;
        public int inviteRewardInvitee;
        public String minimumVersion;
        public String updateMessage;
        public String updateUrl;
        public boolean reviewMode;
        public boolean reject;
        /** checkFunction [1]..[6]: random, invite, (3-5 unused by the app), user-registration screen. */
        public List<String> functions;
        public String campaignBanner;
        public String informalPaymentUrl;
        public String loginNotice;
        public int thumbnailPageSize;
        public int searchMax;
        public int randomMax;
        public int messagePageSize;
        public int minimumAge;
        /** The crossing ranges in km, one per entry of the app's R.array.crossingArea (the index it sends). */
        public List<Double> crossingRadiiKm;
        /** The distance bands of sendRandomMessage, one per entry of the app's R.array.distanceSelect after "any". */
        public List<Double> randomDistancesKm;
        public String systemName;
        public String welcomeMessage;
    }

    /** A registered member with a position; uid "seed-<userId>". */
    public static final class SeedMember {
        public int userId;
        public int sexCd;
        public String nickName;
        public String birthDate;
        public String address;
        public double lat;
        public double lng;
        public int height;
        public List<Integer> params;
        public String intro;
        public String image = "";
        public String movie = "";
        public int points;
        public double hoursSinceLogin;
        public double daysSinceRegist;
        public int lockLocation;
        public int rejectRandom;
    }

    public static final class Category {
        public int id;
        public String name;
    }

    public static final class Post {
        public int boardId;
        public int userId;
        public int categoryId;
        public String title;
        public String content;
        public String image = "";
        public String movie = "";
        public int chance;
        public double hoursAgo;
        public int viewCount;
    }

    public static final class Help {
        public int id;
        public String title;
        public String body;
    }

    public static final class Product {
        public String productId;
        public int points;
        public String image;
    }

    public static final class Reason {
        public int id;
        public String label;
    }

    public static final class Avatar {
        public int id;
        public String image;
    }

    public static final class Article {
        public int articleCd;
        public String title;
        public String body;
    }

    public static final class News {
        public int id;
        public String title;
        public String body;
    }

    /** The decoy screen (UserListActivity) for devices whose typeCd is not 0. */
    public static final class Inspect {
        public List<String> images;
        public String nothingMessage;
        public String nothingMessageOtherApps;
        /** Rows [packageName, dialog text, uri]. */
        public List<List<String>> otherApps;
        public List<List<String>> selfApps;
    }
}
