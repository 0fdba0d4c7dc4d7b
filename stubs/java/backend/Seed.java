// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shape of stubs/resources/backend/seed.json (read with Gson). Everything else is created by the calls. */
public final class Seed {
    public Config config = new Config();
    /** Area (prefecture) names in the order of the app's searchArea array (without its "not specified" entry); "A|B" lists aliases. */
    public List<String> areas = new ArrayList<>();
    public List<SeedMember> members = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Help> help = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Reason> reasons = new ArrayList<>();
    public List<Avatar> avatars = new ArrayList<>();
    /** Terms pages by articleCd: 0 terms, 1 privacy, 2 law. */
    public List<Article> articles = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public Inspect inspect = new Inspect();

    /** Server settings; the test setters on {@link Store} change these. */
    public static final class Config {
        /** actionCd -> point cost (0 board search, 1 member search, 4-7 image/movie views, 8 random with distance, 9 message, 14 free-user unlock). */
        public Map<String, Integer> actionPoints = new LinkedHashMap<>();
        public int initialPoints = 0;
        public int inviteRewardInviter = 0;
        public int inviteRewardInvitee = 0;
        public String minimumVersion = "0";
        public String updateMessage = "A new version is available. Please update the app.";
        public String updateUrl = "";
        public boolean reviewMode = false;
        public boolean reject = false;
        /** checkFunction [1]..[6]: random, invite, (3-5 unused by the app), user-registration screen. */
        public List<String> functions = new ArrayList<>();
        public String campaignBanner = "";
        public String informalPaymentUrl = "";
        public String loginNotice = "";
        public int thumbnailPageSize = 30;
        public int searchMax = 100;
        public int randomMax = 20;
        public int messagePageSize = 50;
        public int minimumAge = 18;
        /** The crossing ranges in km, one per entry of the app's R.array.crossingArea (the index it sends). */
        public List<Double> crossingRadiiKm = new ArrayList<>();
        public List<Double> randomDistancesKm = new ArrayList<>();
        public String systemName = "Operator";
        public String welcomeMessage = "";
    }

    public static final class SeedMember {
        public int userId;
        public String uid;
        public String androidId;
        public int sexCd;
        public String nickName;
        public String birthDate;
        public String address;
        public String countryCd = "JP";
        public double lat;
        public double lng;
        public int height;
        public List<Integer> params = new ArrayList<>();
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
        public String title = "";
        public String content = "";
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
        public List<String> images = new ArrayList<>();
        public String nothingMessage = "";
        public String nothingMessageOtherApps = "";
        /** Rows [packageName, dialog text, uri]. */
        public List<List<String>> otherApps = new ArrayList<>();
        public List<List<String>> selfApps = new ArrayList<>();
    }
}
