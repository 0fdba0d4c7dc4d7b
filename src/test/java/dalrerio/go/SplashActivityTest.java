/*
 * On a fresh install, accepting consent on SplashActivity starts RegistActivity, saves a non-empty
 * UID and NOTIFICATION set to 1, and the backend then knows a member with that UID.
 */
package dalrerio.go;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The app's start: the startup checks, the consent dialog, activation and the way on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void firstLaunchWithConsentReachesRegistration() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.consent();
        assertEquals(RegistActivity.class.getName(), Screens.started(splash).getComponent().getClassName());
        String uid = Utilities.getPreferenceString(splash, "PREFS", "UID");
        assertFalse(uid.isEmpty());
        assertEquals(1, Utilities.getPreferenceInt(splash, "PREFS", "NOTIFICATION"));
        // The stored UID must be the one the backend registered, not just any value.
        assertEquals(uid, backend.store().memberByUid(uid).uid);
    }
}
