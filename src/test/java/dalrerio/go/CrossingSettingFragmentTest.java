package dalrerio.go;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatThread;
import backend.Filter;
import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Crossing settings (settings menu → crossing settings), and the crossing log that follows them. */
@RunWith(RobolectricTestRunner.class)
public class CrossingSettingFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private SettingActivity activity;

    /** Taps a row of the list on screen; in its choice dialog picks an entry (-1: none) and confirms. */
    private void set(int row, int entry) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.getSupportFragmentManager().executePendingTransactions();
        if (entry >= 0) ((AlertDialog) Screens.dialog()).getListView().performItemClick(null, entry, entry);
    }

    private static void ok() {
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(int id, String text) {
        ((EditText) Screens.dialog().findViewById(id)).setText(text);
    }

    private void save(String expected) {
        activity.findViewById(R.id.btnRegist).performClick();
        BackendRule.waitFor(expected, () -> expected.equals(Screens.dialogMessage()));
        ok();
    }

    /** A seed member logs in (init) at a place north of mine. */
    private void logIn(int userId, double kmNorth) throws Exception {
        String lat = String.valueOf(35.68 + kmNorth / 111.2);
        ((AppController) activity.getApplication()).getApiService().init(Utilities.getOnetimePassword("seed-" + userId, 4),
                lat, "139.76", null, "", "", "dalrerio.go", "", "", "", "").execute();
    }

    @Test
    public void savesSettingsAndTheCrossingLogFollowsThem() throws Exception {
        int me = backend.signUp(0, "Taro");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", 0);
        // Stored values of rows this screen does not list (height, keyword): saving must keep them.
        prefs.edit().putInt("CROSSING_HEIGHT1_U", 150).putInt("CROSSING_HEIGHT2_U", 180).putString("CROSSING_WORD", "").commit();
        set(3, -1);
        set(0, 1); ok();        // notice: on
        set(1, 2); ok();        // range: within 1 km
        set(2, 2); ok();        // sex: female
        set(3, -1);             // age: 20 to 40
        ((RadioGroup) Screens.dialog().findViewById(R.id.radioGroup)).check(R.id.ageSelect1);
        type(R.id.age1, "20");
        type(R.id.age2, "40");
        ok();
        set(4, 2); ok();        // attribute 1: its first option (sent as 1)
        set(7, 2); ok();        // with photo
        set(8, 1); ok();        // send a message on crossing, but none written yet
        save("Please enter the message to send on crossing.");
        set(9, -1);
        type(R.id.text, "Passing by, hi!");
        ok();
        save(activity.getString(R.string.dialogMessage28));

        Member m = backend.store().member(me);
        Filter f = m.crossingFilter;
        assertEquals(Arrays.asList(1, 2, 1, 20, 40, 1, 1, 1, "Passing by, hi!"), Arrays.asList(m.crossingNotice,
                m.crossingArea, f.sex, f.age1, f.age2, f.params[0], f.attachment, m.crossingMessageFlag, m.crossingMessage));
        // The unlisted rows were kept and sent as stored, not overwritten with 0 and null.
        assertEquals(Arrays.asList(150, 180, 150, 180, ""), Arrays.asList(f.height1, f.height2, prefs.getInt("CROSSING_HEIGHT1_U", 0),
                prefs.getInt("CROSSING_HEIGHT2_U", 0), prefs.getString("CROSSING_WORD", null)));

        logIn(1001, 0.5);   // Sakura: female, 20-40, with photo, attribute 1 = 1: crossed
        logIn(1004, 3);     // Aoi: matches too, but 3 km away
        logIn(1002, 0.2);   // Yui: another attribute 1
        List<String> names = new ArrayList<>();
        for (List<String> row : Utilities.getMultipleArray(((AppController) activity.getApplication()).getApiService()
                .getCrossingLogs(prefs.getString("ONETIME_KEY", "")).execute().body())) names.add(row.get(1));
        assertEquals(Arrays.asList("Sakura"), names);
        boolean sent = false;
        for (ChatThread t : backend.store().threadsOf(me)) sent |= t.has(1001) && t.messages.get(0).text.equals("Passing by, hi!");
        assertTrue(sent);
    }
}
