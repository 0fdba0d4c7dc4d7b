package dalrerio.go;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import backend.Member;

import static org.junit.Assert.assertEquals;

/** Other settings (settings menu → other settings): location, random messages, notifications and their sound. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Taps a row of the list on screen and, for a dialog, picks an entry and confirms it. */
    private static void set(SettingActivity activity, int row, int entry) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.getSupportFragmentManager().executePendingTransactions();
        if (entry < 0) return;
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        dialog.getListView().performItemClick(null, entry, entry);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesHiddenLocationRefusedRandomsAndSilentNotifications() throws Exception {
        int me = backend.signUp(0, "Taro");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set(activity, 4, -1);
        set(activity, 0, 1);   // hide my location
        set(activity, 1, 1);   // refuse random messages
        set(activity, 2, 0);   // notifications off
        set(activity, 3, 0);   // notification sound off
        activity.findViewById(R.id.btnRegist).performClick();
        String saved = activity.getString(R.string.dialogMessage29);
        BackendRule.waitFor(saved, () -> saved.equals(Screens.dialogMessage()));

        Member m = backend.store().member(me);
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(m.lockLocation, m.rejectRandom, m.notification, m.notificationSound));
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", 0);
        assertEquals(Arrays.asList(1, 1, 0, 0), Arrays.asList(prefs.getInt("LOCK_LOCATION", -1),
                prefs.getInt("REJECT_RANDOM", -1), prefs.getInt("NOTIFICATION", -1), prefs.getInt("NOTIFICATION_SOUND", -1)));
    }
}
