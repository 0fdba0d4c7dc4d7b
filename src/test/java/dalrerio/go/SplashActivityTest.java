package dalrerio.go;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the startup checks, the consent dialog, activation and the way on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void firstLaunchWithConsentReachesRegistration() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendRule.waitFor("the consent dialog", () -> splash.getString(R.string.dialogMessage1).equals(Screens.dialogMessage()));
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] started = new Intent[1];
        BackendRule.waitFor("the registration screen", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(RegistActivity.class.getName(), started[0].getComponent().getClassName());
        String uid = Utilities.getPreferenceString(splash, "PREFS", "UID");
        assertFalse(uid.isEmpty());
        assertEquals(1, Utilities.getPreferenceInt(splash, "PREFS", "NOTIFICATION"));
        assertEquals(uid, backend.store().memberByUid(uid).uid);
    }
}
