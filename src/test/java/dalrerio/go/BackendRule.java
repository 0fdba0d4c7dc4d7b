package dalrerio.go;

import android.content.Context;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.fail;

/**
 * Starts the backend replacement on a free port and points the app at it (the Settings properties),
 * for one test. {@link #waitFor} idles the main looper until Retrofit's callback has been handled.
 */
public class BackendRule extends ExternalResource {
    BackendServer server;

    @Override
    protected void before() {
        // A new process starts with MainActivity's lists empty; Robolectric keeps statics between tests.
        MainActivity.searchThumbnailItemInfos.clear();
        MainActivity.searchListItemInfos.clear();
        MainActivity.boardCategories.clear();
        MainActivity.visitListItemInfos.clear();
        MainActivity.crossingListItemInfos.clear();
        MainActivity.favoriteListItemInfos.clear();
        server = BackendServer.start(0);
        System.setProperty("dalrerio.scheme", "http");
        System.setProperty("dalrerio.host", "127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        // Lets ButterKnife's click debounce re-enable itself, so the next test's first click counts.
        ShadowLooper.idleMainLooper();
        System.clearProperty("dalrerio.scheme");
        System.clearProperty("dalrerio.host");
        server.stop();
    }

    Store store() {
        return server.getStore();
    }

    /**
     * Signs a new member up through the app's own ApiService (activate, provisionalRegist, init, and
     * userRegist when a nickname is given) and stores what the start and registration screens store.
     * Returns the member's userId.
     */
    int signUp(int sexCd, String nickName) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ApiService api = ((AppController) context).getApiService();
        String uid = reply(api.activate("ja", "JP", 1, "dalrerio.go", null, "", "", "", "", "").execute().body()).get(1);
        reply(api.provisionalRegist(uid, sexCd, null, "", "", "").execute().body());
        String key = reply(api.init(Utilities.getOnetimePassword(uid, 4), "35.68", "139.76", null, "", "",
                "dalrerio.go", "", "", "", "").execute().body()).get(1);
        Utilities.setPreference(context, "PREFS", "UID", uid);
        Utilities.setPreference(context, "PREFS", "ONETIME_KEY", key);
        Utilities.setPreference(context, "PREFS", "LATITUDE", "35.68");
        Utilities.setPreference(context, "PREFS", "LONGITUDE", "139.76");
        Utilities.setPreference(context, "PREFS", "NOTIFICATION", 1);
        Utilities.setPreference(context, "PREFS", "NOTIFICATION_SOUND", 1);
        Utilities.setPreference(context, "PREFS", "REGIST_CD", 1);
        if (nickName != null) {
            reply(api.userRegist(key, nickName, "Tokyo", "JP", "1990-04-01", "35.68", "139.76").execute().body());
            Utilities.setPreference(context, "PREFS", "REGIST_CD", 2);
        }
        return store().memberByUid(uid).userId;
    }

    private static ArrayList<String> reply(String body) {
        ArrayList<String> reply = Utilities.getSingleArray(body);
        if (!"SUCCESS".equals(reply.get(0))) throw new AssertionError(body);
        return reply;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }
}
