/*
 * Starts the local backend, passes its scheme and host to the app through system properties, runs
 * StartHost with JUnitCore, prints each failure's trace, stops the server and exits with 0 on
 * success and 1 otherwise.
 */
package dalrerio.go;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import backend.BackendServer;

/** Starts the backend replacement, points the app at it and runs {@link StartHost}. */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = BackendServer.start(0);
        System.setProperty("dalrerio.scheme", "http");
        System.setProperty("dalrerio.host", "127.0.0.1:" + server.getPort());
        System.out.println("backend replacement on port " + server.getPort());
        Result result = JUnitCore.runClasses(StartHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
