package dalrerio.go;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatThread;
import backend.Filter;
import backend.Member;

import static dalrerio.go.Screens.choose;
import static dalrerio.go.Screens.ok;
import static dalrerio.go.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Crossing settings (settings menu → crossing settings), and the crossing log that follows them. */
@RunWith(RobolectricTestRunner.class)
public class CrossingSettingFragmentTest {
    /**
     * Each test gets its own backend, reached through this rule.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    private SettingActivity activity;

    /** Taps a row of the list on screen; in its choice dialog picks an entry and confirms. */
    private void set(int row, int entry) {
        tapRow(activity, row);
        choose(entry);
    }

    private static void type(int id, String text) {
        ((EditText) Screens.dialog().findViewById(id)).setText(text);
    }

    private void save(String expected) {
        Screens.click(activity, R.id.btnRegist);
        Screens.ok(expected);
    }

    @Test
    public void savesSettingsAndTheCrossingLogFollowsThem() throws Exception {
        int me = backend.signUp(0, "Taro");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Stored values of rows this screen does not list (height, keyword): saving must keep them.
        prefs.edit().putInt("CROSSING_HEIGHT1_U", 150).putInt("CROSSING_HEIGHT2_U", 180).putString("CROSSING_WORD", "").commit();
        // Row 3 of the settings menu opens the crossing settings. From here on, row numbers refer
        // to that screen's own list.
        tapRow(activity, 3);
        set(0, 1);              // notice: on
        set(1, 2);              // range: within 1 km
        set(2, 2);              // sex: female
        // The age row opens a dialog with a radio group and two fields rather than a choice list,
        // so set() does not fit it.
        tapRow(activity, 3);    // age: 20 to 40
        ((RadioGroup) Screens.dialog().findViewById(R.id.radioGroup)).check(R.id.ageSelect1);
        type(R.id.age1, "20");
        type(R.id.age2, "40");
        ok();
        set(4, 2);              // attribute 1: its first option (sent as 1)
        set(7, 2);              // with photo
        set(8, 1);              // send a message on crossing, but none written yet
        // A message flag that is on with no message written is refused before anything is sent.
        save("Please enter the message to send on crossing.");
        tapRow(activity, 9);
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

        // The second argument is the distance in km. Only Sakura is within 1 km and passes every
        // filter, so only she appears in the log.
        backend.logIn(1001, 0.5);   // Sakura: female, 20-40, with photo, attribute 1 = 1: crossed
        backend.logIn(1004, 3);     // Aoi: matches too, but 3 km away
        backend.logIn(1002, 0.2);   // Yui: another attribute 1
        List<String> names = new ArrayList<>();
        for (List<String> row : Utilities.getMultipleArray(BackendRule.api().getCrossingLogs(BackendRule.ownKey())
                .execute().body())) names.add(row.get(1));
        assertEquals(Arrays.asList("Sakura"), names);
        boolean sent = false;
        // Each thread is checked. The flag becomes true once any thread with Sakura starts with
        // the crossing message.
        for (ChatThread t : backend.store().threadsOf(me)) sent |= t.has(1001) && t.messages.get(0).text.equals("Passing by, hi!");
        assertTrue(sent);
    }

    @Test
    public void aSaveAnsweredAfterBackIsKeptAndAFailureCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(activity, 3);
        set(0, 1);              // notice: on
        // Click and back at once, without waiting, so the save's reply arrives after the screen is
        // gone.
        activity.findViewById(R.id.btnRegist).performClick();
        activity.onBackPressed();
        assertTrue(Screens.current(activity) instanceof SettingActivity.MenuFragment);
        // The save still lands in the preferences. No dialog is left open on the menu.
        BackendRule.waitFor("the save", () -> Utilities.getPreferenceInt(activity, "PREFS", "CROSSING_NOTICE") == 1
                && Screens.dialog() == null);

        tapRow(activity, 3);
        // The second save fails for lack of a server. Passing means the failure leaves no dialog
        // and nothing throws.
        backend.server.stop();  // no network
        activity.findViewById(R.id.btnRegist).performClick();
        activity.onBackPressed();
        assertTrue(Screens.current(activity) instanceof SettingActivity.MenuFragment);
        BackendRule.waitFor("the failure", () -> Screens.dialog() == null);
    }
}
