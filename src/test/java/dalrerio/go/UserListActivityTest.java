package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        setAndroidId("flagged-1");
        backend.store().setDeviceTypeCd("flagged-1", 1);
        UserListActivity gate = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), UserListActivity.class);
        BackendRule.waitFor("the message", () -> "This service is not available on this device.".equals(Screens.dialogMessage()));
        assertEquals(3, ((GridView) gate.findViewById(R.id.thumbnailGrid)).getAdapter().getCount());
        ok();
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deviceFlaggedAfterActivationOrSignUpChecksPackages() throws Exception {
        setAndroidId("flagged-2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendRule.waitFor("the consent dialog", () -> splash.getString(R.string.dialogMessage1).equals(Screens.dialogMessage()));
        backend.store().setDeviceTypeCd("flagged-2", 2);
        ok();
        // typeCd from SplashActivity's inspectInit after activate: the other apps' packages, none installed
        UserListActivity gate = follow(splash, UserListActivity.class);
        assertEquals("market://details?id=com.example.partner.one", openedUri(gate, "Please install Partner One to continue."));

        // another device, a fresh install
        setAndroidId("flagged-3");
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0).edit().clear().commit();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        consent();
        RegistActivity regist = follow(second, RegistActivity.class);
        backend.store().setDeviceTypeCd("flagged-3", 3);
        install("com.example.partner.two");
        regist.findViewById(R.id.btnFemale).performClick();
        BackendRule.waitFor("idle", () -> true);
        regist.findViewById(R.id.btnSignUp).performClick();
        // typeCd from RegistActivity's inspectInit: partner two is installed, partner three's row has no URI
        UserListActivity selfGate = follow(regist, UserListActivity.class);
        assertEquals("market://details?id=com.example.partner.three", openedUri(selfGate, "Please install Partner Three to continue."));
        install("com.example.partner.three");
        Robolectric.buildActivity(UserListActivity.class, selfGate.getIntent()).setup();
        BackendRule.waitFor("the message for a device with every package", () -> "Thank you. This service is not available on this device.".equals(Screens.dialogMessage()));
    }

    private static String openedUri(Activity gate, String message) {
        BackendRule.waitFor(message, () -> message.equals(Screens.dialogMessage()));
        ok();
        Intent view = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    static void consent() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.dialogMessage1);
        BackendRule.waitFor("the consent dialog", () -> message.equals(Screens.dialogMessage()));
        ok();
    }

    static void ok() {
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor("idle", () -> true);
    }

    /** The class name of the activity that the given one starts next. */
    static String started(Activity from) {
        Intent[] next = new Intent[1];
        BackendRule.waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Activity[] next = new Activity[1];
        BackendRule.waitFor(type.getSimpleName(), () -> (next[0] = Screens.next(from)) != null);
        return type.cast(next[0]);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
