// Part of the stand-in for the app's own server (dalrerio.go's ApiService backend); see BackendServer.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** One member (account) and everything kept about them. Fields are public so tests can read and arrange state. */
public final class Member {
    public final int userId;
    public final String uid;
    /** Utilities.getOnetimePassword(uid, 4), what init sends. */
    public final String secretKey;
    public String androidId = "";

    /** 0 = activated only, 1 = provisional (sex chosen, no profile), 2 = full profile. */
    public int registState;
    /** 0 male, 1 female, -1 not chosen yet. */
    public int sexCd = -1;
    public String nickName = "";
    /** "yyyy-MM-dd" or "". */
    public String birthDate = "";
    public String address = "";
    public String countryCd = "";
    /** Index into the seed's area list (what search filters send as "area"), -1 when the address names none. */
    public int areaCd = -1;
    /** Current position: from init, the searches and random messages (or userRegist's, before any). */
    public double lat;
    public double lng;
    public boolean hasPosition;
    public int height;
    /** Profile parameters 1-5 as option indexes, -1 = not set. */
    public final int[] params = {-1, -1, -1, -1, -1};
    public String selfIntroduction = "";
    /** registProfile's avatarCd (SelectAvatarActivity's choice); "" = none sent. */
    public String avatarCd = "";
    /** Stored paths ("/files/...") or absolute URLs; "" = none. */
    public String imagePath = "";
    public String moviePath = "";
    public int points;
    public long createdAt;
    public long lastLoginAt;

    // settings
    /** lockLocations index: 0 = location shown, 1 = hidden. */
    public int lockLocation;
    /** rejectRandoms index: 0 = accept random messages, 1 = refuse. */
    public int rejectRandom;
    public int notification = 1;
    public int notificationSound = 1;
    /** profileOpenCds index (registProfileOpen; 1 from the first userRegist, as the app sets; getLoginUserData[18]). */
    public int profileOpen;
    public int crossingNotice = 1;
    /** Index into the crossing radii. */
    public int crossingArea;
    public int crossingMessageFlag;
    public String crossingMessage = "";
    public Filter crossingFilter = new Filter();
    public String mailAddress = "";
    public String password = "";
    public String inviteCode = "";
    public boolean inviteRedeemed;
    public String fcmToken = "";
    /** Highest news id this member has opened (checkInformations). */
    public int newsSeen;

    // attribution, as last sent
    public String mediaSource = "";
    public String campaign = "";

    // relations, by the other member's userId
    public final Set<Integer> favourites = new LinkedHashSet<>();
    public final Set<Integer> blocks = new LinkedHashSet<>();
    /** Members this one has paid the "limit" (free user) unlock for. */
    public final Set<Integer> freeUsers = new LinkedHashSet<>();
    public final Map<Integer, Long> warnings = new LinkedHashMap<>();
    /** Paid views, "actionCd:userId". */
    public final Set<String> unlocks = new LinkedHashSet<>();
    /** Who viewed this member's profile, and when last. */
    public final Map<Integer, Long> visitors = new HashMap<>();
    /** Whom this member crossed, and when last. */
    public final Map<Integer, Long> crossings = new HashMap<>();

    Member(int userId, String uid) {
        this.userId = userId;
        this.uid = uid;
        this.secretKey = Store.onetimePassword(uid, 4);
    }

    public boolean registered() {
        return registState == 2;
    }

    /** Age in whole years at the given time, or null without a birth date (userRegist stores only valid dates). */
    public Integer age(long now) {
        if (birthDate.isEmpty()) return null;
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(LocalDate.parse(birthDate), today).getYears();
    }

    public boolean locationOpen() {
        return lockLocation == 0;
    }

    /** The current position, or null when it is not known. */
    public double[] position() {
        return hasPosition ? new double[]{lat, lng} : null;
    }

    /** Great-circle distance in km between two positions, or -1 when one is unknown. */
    public static double distanceKm(double[] a, double[] b) {
        if (a == null || b == null) return -1;
        double r = 6371.0;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A usable position from two strings, or null (missing, not numeric, or the app's "0.0" default). */
    public static double[] parsePosition(String lat, String lng) {
        if (lat == null || lng == null) return null;
        try {
            double a = Double.parseDouble(lat.trim());
            double b = Double.parseDouble(lng.trim());
            if (Double.isNaN(a) || Double.isNaN(b) || (a == 0.0 && b == 0.0)) return null;
            if (Math.abs(a) > 90 || Math.abs(b) > 180) return null;
            return new double[]{a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
