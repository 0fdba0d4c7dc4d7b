/*
 * Covers the gate screen for devices the server flags by typeCd. Type 1, found at start-up, shows
 * a thumbnail grid and a refusal message, and its OK finishes the gate. Types 2 and 3 are set
 * after activation or sign-up, so the gate checks other apps' packages and opens a market URI for
 * the first missing one. Helpers press OK and read the started VIEW intent, and they register
 * packages with Robolectric's package manager.
 */
package dalrerio.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static dalrerio.go.BackendRule.setAndroidId;
import static dalrerio.go.Screens.follow;
import static dalrerio.go.Screens.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A flagged device: the gate screen's image grid, then the message or the package checks per typeCd. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void deviceFlaggedAtStartUpSeesImagesThenTheMessage() throws Exception {
        // The Android id must be set before the splash starts so that the typeCd stored for that
        // id applies to this launch.
        setAndroidId("flagged-1");
        backend.store().setDeviceTypeCd("flagged-1", 1);
        UserListActivity gate = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), UserListActivity.class);
        Screens.awaitDialog("This service is not available on this device.");
        // The grid's adapter holds three images for this flagged device.
        assertEquals(3, ((GridView) gate.findViewById(R.id.thumbnailGrid)).getAdapter().getCount());
        ok();
        // OK on the refusal message finishes the gate.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deviceFlaggedAfterActivationOrSignUpChecksPackages() throws Exception {
        setAndroidId("flagged-2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.awaitDialog(R.string.dialogMessage1);
        // Flagging only after the first splash dialog means the start-up check saw an unflagged
        // device, so typeCd 2 arrives from the activation step.
        backend.store().setDeviceTypeCd("flagged-2", 2);
        ok();
        // typeCd from SplashActivity's inspectInit after activate: the other apps' packages, none installed
        UserListActivity gate = follow(splash, UserListActivity.class);
        assertEquals("market://details?id=com.example.partner.one", openedUri(gate, "Please install Partner One to continue."));

        // another device, a fresh install
        setAndroidId("flagged-3");
        // Clearing PREFS makes the next splash behave as a first launch, so it asks for consent
        // and goes on to RegistActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().clear().commit();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.consent();
        RegistActivity regist = follow(second, RegistActivity.class);
        // Flagged after registration opens but before sign-up, so the typeCd comes back from the
        // sign-up step.
        backend.store().setDeviceTypeCd("flagged-3", 3);
        // With partner two installed, the gate skips that row and stops at partner three.
        install("com.example.partner.two");
        Screens.click(regist, R.id.btnFemale);
        Screens.click(regist, R.id.btnSignUp);
        // typeCd from RegistActivity's inspectInit: partner two is installed, partner three's row has no URI
        UserListActivity selfGate = follow(regist, UserListActivity.class);
        assertEquals("market://details?id=com.example.partner.three", openedUri(selfGate, "Please install Partner Three to continue."));
        install("com.example.partner.three");
        // Rebuilding the gate from the same intent repeats the package check; partner three is now
        // present, so no install prompt appears, only the thank-you message.
        Robolectric.buildActivity(UserListActivity.class, selfGate.getIntent()).setup();
        Screens.awaitDialog("Thank you. This service is not available on this device.");
    }

    /** A missing package's row with only its name: a dialog with no text, whose OK opens the store listing. */
    @Test
    public void packageRowWithOnlyItsNameOpensTheStoreListing() throws Exception {
        // The only row lists just a package name, with no message or URI.
        backend.store().setOtherApps(Collections.singletonList(Collections.singletonList("com.example.partner.four")));
        // The typeCd extra opens the gate directly, without going through the splash.
        UserListActivity gate = Robolectric.buildActivity(UserListActivity.class, new Intent().putExtra("typeCd", 2)).setup().get();
        assertEquals("market://details?id=com.example.partner.four", openedUri(gate, ""));
    }

    /**
     * Presses OK on the dialog showing message, then reads the gate's next started intent; it must
     * be ACTION_VIEW, and its data string is returned.
     */
    private static String openedUri(Activity gate, String message) {
        ok(message);
        Intent view = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /**
     * Registers the package with Robolectric's shadow package manager so that a package lookup by
     * the app finds it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
