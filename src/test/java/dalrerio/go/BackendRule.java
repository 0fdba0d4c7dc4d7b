package dalrerio.go;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings.Secure;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on a free port and points the app at it (the Settings properties),
 * for one test, whose replies all land before it ends. {@link #waitFor} idles the main looper until
 * Retrofit's callback has been handled. Also the sign-up, calls made as other members or devices, and
 * what the replacement serves.
 */
public class BackendRule extends ExternalResource {
    /**
     * Package-private so a test can stop the server midway and check how failures are handled.
     */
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
        // Port 0 lets the system choose a free port, which is read back below.
        server = BackendServer.start(0);
        // Set only after start, since the host includes the chosen port.
        System.setProperty("dalrerio.scheme", "http");
        System.setProperty("dalrerio.host", "127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        // The replies still on their way reach this test's screens now, not the next test's (all handled when none
        // is running and the main looper has nothing due); the last idle also lets ButterKnife's click debounce
        // re-enable itself, so the next test's first click counts.
        Dispatcher calls = dispatcher();
        try {
            waitFor("the app's calls in flight", () -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            // Cleared even when the wait fails, so the next test never points at a stopped server.
            System.clearProperty("dalrerio.scheme");
            System.clearProperty("dalrerio.host");
            server.stop();
        }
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
        // Field 1 of activate's reply is the new UID.
        String uid = reply(api.activate("ja", "JP", 1, "dalrerio.go", null, "", "", "", "", "").execute().body()).get(1);
        reply(api.provisionalRegist(uid, sexCd, null, "", "", "").execute().body());
        // Field 1 of init's reply is the session key.
        String key = reply(api.init(Utilities.getOnetimePassword(uid, 4), "35.68", "139.76", null, "", "",
                "dalrerio.go", "", "", "", "").execute().body()).get(1);
        Utilities.setPreference(context, "PREFS", "UID", uid);
        Utilities.setPreference(context, "PREFS", "ONETIME_KEY", key);
        Utilities.setPreference(context, "PREFS", "LATITUDE", "35.68");
        Utilities.setPreference(context, "PREFS", "LONGITUDE", "139.76");
        Utilities.setPreference(context, "PREFS", "NOTIFICATION", 1);
        Utilities.setPreference(context, "PREFS", "NOTIFICATION_SOUND", 1);
        // 1 after the provisional sign-up, 2 once userRegist has set a nickname.
        Utilities.setPreference(context, "PREFS", "REGIST_CD", 1);
        if (nickName != null) {
            reply(api.userRegist(key, nickName, "Tokyo", "JP", "1990-04-01", "35.68", "139.76").execute().body());
            Utilities.setPreference(context, "PREFS", "REGIST_CD", 2);
        }
        return store().memberByUid(uid).userId;
    }

    /** The app's own ApiService, for calls made as another member or device. */
    static ApiService api() {
        return ((AppController) RuntimeEnvironment.getApplication()).getApiService();
    }

    /** Logs a member in as their own device would; returns the session key. */
    String key(int member) {
        return store().login(store().member(member));
    }

    /** The app's own session key. */
    static String ownKey() {
        return Utilities.getPreferenceString(RuntimeEnvironment.getApplication(), "PREFS", "ONETIME_KEY");
    }

    /** The start's login (init) of a member, at a place the given km north of the app's position (35.68, 139.76). */
    void logIn(int member, double kmNorth) throws IOException {
        // One degree of latitude is taken as 111.2 km. For example, 1 km north gives 35.68 +
        // 1/111.2 ≈ 35.689.
        api().init(Utilities.getOnetimePassword(store().member(member).uid, 4), String.valueOf(35.68 + kmNorth / 111.2),
                "139.76", null, "", "", "dalrerio.go", "", "", "", "").execute();
    }

    /** How many times the app called the API method. */
    long calls(String method) {
        // The call log holds entries of the form "api/<method>".
        return server.getCallLog().stream().filter(("api/" + method)::equals).count();
    }

    /** The device's ANDROID_ID, which activate and init send. */
    static void setAndroidId(String id) {
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, id);
    }

    /** GETs a page or file; it must answer 200. */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The dispatcher of the OkHttp client behind the app's ApiService (the Retrofit proxy's). */
    private static Dispatcher dispatcher() {
        try {
            Object handler = Proxy.getInvocationHandler(api());
            // The handler is an anonymous class inside Retrofit.create, and this$0 is javac's name
            // for its enclosing Retrofit.
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            // The cast holds only while the app gives Retrofit an OkHttpClient; otherwise this
            // throws ClassCastException.
            return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ArrayList<String> reply(String body) {
        ArrayList<String> reply = Utilities.getSingleArray(body);
        // Any status but SUCCESS fails the test and shows the whole body.
        if (!"SUCCESS".equals(reply.get(0))) throw new AssertionError(body);
        return reply;
    }

    /** Idles the main looper until the condition holds, for at most thirty seconds (a loaded machine is slow). */
    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // Idles before checking, so callbacks already posted have run.
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                // Checked after the condition, so a condition met right at the deadline still
                // passes.
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; shown: " + Screens.dialogMessage());
                // The pause lets the network threads move on between idles.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }
}
