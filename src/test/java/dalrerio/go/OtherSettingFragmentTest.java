package dalrerio.go;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Member;

import static org.junit.Assert.assertEquals;

/** Other settings (settings menu → other settings): location, random messages, notifications and their sound. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Taps a row of the list on screen, picks an entry in its dialog and confirms it. */
    private static void set(SettingActivity activity, int row, int entry) {
        Screens.tapRow(activity, row);
        Screens.choose(entry);
    }

    @Test
    public void savesHiddenLocationRefusedRandomsAndSilentNotifications() throws Exception {
        int me = backend.signUp(0, "Taro");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 4 of the settings menu opens the other settings.
        Screens.tapRow(activity, 4);
        set(activity, 0, 1);   // hide my location
        set(activity, 1, 1);   // refuse random messages
        set(activity, 2, 0);   // notifications off
        set(activity, 3, 0);   // notification sound off
        // Only this button sends the choices. The dialog appears once the server has answered.
        Screens.click(activity, R.id.btnRegist);
        Screens.awaitDialog(R.string.dialogMessage29);

        Member m = backend.store().member(me);
        // The server and the preferences must agree on all four values, in the same order.
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(m.lockLocation, m.rejectRandom, m.notification, m.notificationSound));
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // The -1 default tells a missing key apart from a stored 0.
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(prefs.getInt("LOCK_LOCATION", -1),
                prefs.getInt("REJECT_RANDOM", -1), prefs.getInt("NOTIFICATION", -1), prefs.getInt("NOTIFICATION_SOUND", -1)));
    }
}
