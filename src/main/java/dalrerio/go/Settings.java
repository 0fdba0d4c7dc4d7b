package dalrerio.go;

/**
 * Holds the endpoint settings (JVM system properties dalrerio.scheme and dalrerio.host, read at
 * each call, can override them) and the field-name lists used to build request parameters.
 */
public class Settings {
    private static final String DOMAIN = "service.example";

    static String getApiScheme() {
        return System.getProperty("dalrerio.scheme", "https");
    }

    static String getApiUrl() {
        return Settings.getApiScheme() + "://" + Settings.getDomain("") + "/";
    }

    static String getBase64EncodedPublicKey() {
        return "";
    }

    /**
     * "WEB" maps to the bare domain. "BILLING" and every other key, including the empty string,
     * map to the "app." subdomain. The dalrerio.host property, when set, is returned for every key.
     */
    static String getDomain(String key) {
        String host = System.getProperty("dalrerio.host");
        if (host != null) return host;
        switch (key) {
            case "BILLING":
                return "app." + DOMAIN;
            case "WEB":
                return DOMAIN;
            default:
                return "app." + DOMAIN;
        }
    }

    static boolean getLogging() {
        return false;
    }

    static final int[] LOGIN_KEY_PARAMS = {11, 12, 13};

    static final int[] USER_KEY_PARAMS = {7, 8, 9};

    static final String[] DETAIL_PARAMS = {"selfIntroduction", "height", "param1", "param2", "param3", "attachment"};

    static final String[] OPEN_PARAMS = {"nickName", "area", "age", "height", "param1", "param2", "param3", "image", "movie"};

    static final String[] SEARCH_PARAMS = {"sex", "age", "area", "height", "param1", "param2", "param3", "attachment"};

    static final String[] BOARD_PARAMS = {"sex", "age", "area", "categoryId", "param1", "param2", "param3", "attachment", "word", "chance"};

    static final String[] CROSSING_PARAMS = {"notice", "area", "sex", "age", "param1", "param2", "param3", "attachment", "messageFlag", "message"};

    /**
     * Each entry is an Android array resource ID, so the order here is the order of the profile
     * parameter groups.
     */
    static final int[] PROFILE_PARAMS_MALE = {R.array.profileParamsMale1, R.array.profileParamsMale2, R.array.profileParamsMale3};

    static final int[] PROFILE_PARAMS_FEMALE = {R.array.profileParamsFemale1, R.array.profileParamsFemale2, R.array.profileParamsFemale3};
}
