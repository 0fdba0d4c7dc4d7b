package dalrerio.go;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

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
        server = BackendServer.start(0);
        System.setProperty("dalrerio.scheme", "http");
        System.setProperty("dalrerio.host", "127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        System.clearProperty("dalrerio.scheme");
        System.clearProperty("dalrerio.host");
        server.stop();
    }

    Store store() {
        return server.getStore();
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
