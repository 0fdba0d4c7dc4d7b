/*
 * Runs SplashActivity against backend states set up through the Store: a login notice shown before
 * MainActivity starts with the push extras, a cleared install on a known device getting its
 * account back, a minimum version that stops at the update dialog and opens a link, and function
 * switches and flags copied onto AppController. Each test configures the store before building the
 * activity, then answers its dialogs.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Store;

import static dalrerio.go.Screens.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity's startup checks for a returning user, a restored account, a forced update and the switches. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application context whose PREFS preferences both the app and the test read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void returningUserSignsInSeesTheNoticeThenMainGetsThePushExtras() throws Exception {
        int userId = backend.signUp(1, "Aya");
        backend.store().setLoginNotice("Maintenance tonight from 2:00 to 4:00.");
        // Of the three push extras, the test expects messageId and type forwarded to MainActivity
        // and userId dropped.
        Intent push = new Intent(app, SplashActivity.class).putExtra("messageId", 7).putExtra("type", 2).putExtra("userId", 1001);
        SplashActivity splash = buildActivity(SplashActivity.class, push).setup().get();
        Screens.awaitDialog("Maintenance tonight from 2:00 to 4:00.");
        // Nothing has started while the notice is open; MainActivity is started after its OK.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ok();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(7, main.getIntExtra("messageId", 0));
        assertEquals(2, main.getIntExtra("type", 0));
        assertFalse(main.hasExtra("userId"));
        // The one-time key saved in PREFS identifies the signed-up member on the backend.
        assertEquals(userId, backend.store().memberByKey(Utilities.getPreferenceString(app, "PREFS", "ONETIME_KEY")).userId);
    }

    @Test
    public void reinstallOnAKnownDeviceRestoresTheEarlierAccount() throws Exception {
        backend.signUp(0, "Ken");
        String uid = Utilities.getPreferenceString(app, "PREFS", "UID");
        // the earlier install signed in from this device
        BackendRule.api().init(Utilities.getOnetimePassword(uid, 4), "35.68", "139.76", "device-r",
                "1.0", "", "dalrerio.go", "", "", "", "").execute();
        // Clearing PREFS drops the saved UID as a reinstall would, while the Android id is set to
        // the one the earlier sign-in used; the test expects the earlier UID to come back from
        // that.
        app.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        BackendRule.setAndroidId("device-r");
        SplashActivity splash = buildActivity(SplashActivity.class).setup().get();
        Screens.consent();
        assertEquals(MainActivity.class.getName(), Screens.started(splash).getComponent().getClassName());
        assertEquals(uid, Utilities.getPreferenceString(app, "PREFS", "UID"));
        assertEquals(2, Utilities.getPreferenceInt(app, "PREFS", "REGIST_CD"));
    }

    @Test
    public void oldVersionStopsAtTheUpdateDialog() throws Exception {
        Store store = backend.store();
        store.setMinimumVersion("2.0");
        store.setUpdateInfo("Version 2.0 is required.", "https://example.com/update");
        // With an update link the dialog opens it; with an empty one it opens the app's store page
        // instead.
        assertEquals("https://example.com/update", updateOpens("Version 2.0 is required."));
        store.setUpdateInfo("Please update from the store.", "");
        assertEquals("market://details?id=dalrerio.go", updateOpens("Please update from the store."));
    }

    /**
     * Builds a SplashActivity, presses OK on the dialog with the given message, checks that a VIEW
     * intent was started and that, after the looper idles, no dialog or further activity follows,
     * and returns the intent's URI.
     */
    private String updateOpens(String message) throws Exception {
        SplashActivity splash = buildActivity(SplashActivity.class).setup().get();
        ok(message);
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ShadowLooper.idleMainLooper();
        assertNull(Screens.dialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return view.getDataString();
    }

    @Test
    public void switchesAndFlagsReachAppController() throws Exception {
        Store store = backend.store();
        // Switches 1 and 2 set to "0" are expected to leave randomFlag and inviteFlag false;
        // review mode and reject turn their flags on.
        store.setFunctionSwitch(1, "0");
        store.setFunctionSwitch(2, "0");
        store.setFunctionSwitch(6, "1");
        store.setReviewMode(true);
        store.setReject(true);
        SplashActivity splash = buildActivity(SplashActivity.class).setup().get();
        Screens.consent();
        AppController controller = (AppController) app;
        assertFalse(controller.randomFlag);
        assertFalse(controller.inviteFlag);
        assertTrue(controller.reviewFlag);
        assertTrue(controller.rejectFlag);
        // The startup then continues to UserRegistActivity.
        Screens.follow(splash, UserRegistActivity.class);
    }
}
