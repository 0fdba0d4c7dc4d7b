package dalrerio.go;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: launches SplashActivity as a fresh install in Robolectric, prints what each
 * screen shows and follows the activities it opens until the app waits for the user.
 * Run by {@link Start}, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String shown = "";
        long quietSince = System.currentTimeMillis();
        // The loop ends after 3 seconds in which the shown text has not changed.
        while (System.currentTimeMillis() - quietSince < 3000) {
            // Runs the work posted to the main thread, such as network replies.
            ShadowLooper.idleMainLooper();
            Activity next = Screens.next(activity);
            // Follows any activity the current one started.
            if (next != null) activity = next;
            String now = Screens.describe(activity);
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
                quietSince = System.currentTimeMillis();
            }
            // Gives background threads time to answer between passes.
            Thread.sleep(50);
        }
        System.out.println("(waiting for the user)");
    }
}
