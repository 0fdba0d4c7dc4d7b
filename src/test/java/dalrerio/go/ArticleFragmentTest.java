/*
 * Drives SettingActivity's help screens against the backend replacement. The helpers open help
 * from menu row 5, wait for its articles and tap rows; the tests then check what the screens show
 * and what the backend stored. The activity field is set by openHelp, so openHelp must run before
 * send or sendAndLeave. Row 4 of help opens the inquiry screen, with its message field and send
 * button. Row 5 opens withdrawal, with its reason group and secession button.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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

import static dalrerio.go.BackendRule.waitFor;
import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help (settings menu → help): the articles, an inquiry, and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
    /**
     * A fresh backend for each test. The rule's after step waits for calls in flight, so the
     * replies of one test reach its own screens.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Set by openHelp and read by every helper and assertion below.
     */
    private SettingActivity activity;

    /** Opens help from the settings menu, waits for its articles and taps a row. */
    private Fragment openHelp(int row) {
        // setup() takes the activity through creation to resumed, so the settings menu is on
        // screen.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(activity, 5);
        // Waits until the list has more than three rows, which comes with the articles' reply.
        waitFor("the articles", () -> Screens.list(activity).getAdapter().getCount() > 3);
        // A negative row leaves help on its list and returns the fragment now shown. Otherwise the
        // fragment opened by the tapped row is returned.
        return row >= 0 ? tapRow(activity, row) : Screens.current(activity);
    }

    /** Taps a button and waits for the dialog with that message, then closes it. */
    private void send(int id, String expected) {
        click(activity, id);
        Screens.ok(expected);
    }

    @Test
    public void listsArticlesOpensOneAndSendsAnInquiryButNotAnEmptyOne() throws Exception {
        // A nickname is given, so the member is fully registered (REGIST_CD 2) before help opens.
        int me = backend.signUp(0, "Taro");
        openHelp(-1);
        ListView list = Screens.list(activity);
        List<String> rows = new ArrayList<>();
        // The texts of all rows are flattened in row order into one list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(Screens.rowTexts(list, i));
        assertEquals(Arrays.asList("What are points?", "What is a random message?", "What is crossing?",
                activity.getString(R.string.menuListInquiry), activity.getString(R.string.menuListSecession)), rows);
        Fragment detail = tapRow(activity, 2);
        assertTrue(detail instanceof ArticleDetailFragment);
        assertEquals(Arrays.asList("What is crossing?", "Members who come near you are listed in the crossing history."),
                Screens.texts(detail.getView()));

        // Back returns to the article list; idling the main looper lets that pop finish before the
        // next tap.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        tapRow(activity, 4);
        // The first send has an empty message. It must show dialog 30 and store nothing, which the
        // single stored inquiry below confirms.
        send(R.id.btnSend, activity.getString(R.string.dialogMessage30));
        EditText message = activity.findViewById(R.id.message);
        message.setText("How do I buy points?");
        send(R.id.btnSend, activity.getString(R.string.dialogMessage11));
        // A successful send empties the message field.
        assertEquals("", message.getText().toString());
        assertEquals(1, backend.store().inquiries().size());
        // Only the first two stored columns, the sender's userId and the text, are compared.
        assertEquals(Arrays.asList(String.valueOf(me), "How do I buy points?"), Arrays.asList(backend.store().inquiries().get(0)).subList(0, 2));
    }

    /** Sends an inquiry and leaves at once, before its reply has come. */
    private void sendAndLeave(String text) {
        tapRow(activity, 4);
        ((EditText) activity.findViewById(R.id.message)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
        // Leaves the inquiry screen in the same step as the send, before its reply can arrive.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void repliesAfterTheScreenWasLeftCrashNothing() throws Exception {
        int me = backend.signUp(0, "Taro");
        openHelp(-1);
        sendAndLeave("How do I buy points?");
        // Done once the backend holds the inquiry and no dialog is left showing.
        waitFor("the inquiry's reply", () -> backend.store().inquiries().size() == 1 && Screens.dialog() == null);
        assertEquals(String.valueOf(me), backend.store().inquiries().get(0)[0]);

        // With the server gone, the inquiry and the help articles fail after their screens were left.
        backend.server.stop();
        sendAndLeave("Are you there?");
        waitFor("the inquiry's failure", () -> Screens.dialog() == null);
        // Back to the settings menu, so help can be opened again while the server is down.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ListView menu = Screens.list(activity);
        // Reopens help from menu row 5. Its article request now fails, and the screen is left at
        // once.
        menu.performItemClick(Screens.row(menu, 5), 5, 5);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Screens.current(activity) instanceof ArticleFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor("the articles' failure", () -> Screens.dialog() == null);
        // The late failure must leave the app on the settings menu.
        assertTrue(Screens.current(activity) instanceof SettingActivity.MenuFragment);
    }

    @Test
    public void withdrawsWithTheReasonAfterAnEmptyRowAndGoesBackToMain() throws Exception {
        int me = backend.signUp(0, "Taro");
        // Another member, 1001, holds the new member in favourites and crossings, so the test can
        // check that withdrawal removes both.
        backend.store().member(1001).favourites.add(me);
        backend.store().member(1001).crossings.put(me, backend.store().now());
        openHelp(5);
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // commit writes at once, so the mail address is stored before withdrawal starts; the last
        // checks find it emptied.
        prefs.edit().putString("MAIL_ADDRESS", "taro@example.com").commit();
        RadioGroup reasons = activity.findViewById(R.id.radioGroup);
        // The reasons are added to the group only after their reply arrives.
        waitFor("the reasons", () -> reasons.getChildCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < reasons.getChildCount(); i++) labels.add(((RadioButton) reasons.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("I found a partner.", "I do not use the app any more.", "Other"), labels);
        // The first reason is checked by default.
        assertTrue(((RadioButton) reasons.getChildAt(0)).isChecked());
        reasons.getChildAt(2).performClick();   // "Other" (id 3), after the seed's empty row
        // The secession button is pressed twice; only after the second press does the test wait
        // for dialog 32.
        click(activity, R.id.btnSecession);
        send(R.id.btnSecession, activity.getString(R.string.dialogMessage32));

        // The stored reason is 3, the id of "Other".
        assertEquals(Arrays.asList(String.valueOf(me), "3"), Arrays.asList(backend.store().secessions().get(0)).subList(0, 2));
        assertNull(backend.store().member(me));
        // The same UID now belongs to a new member with registState 1.
        assertEquals(1, backend.store().memberByUid(prefs.getString("UID", "")).registState);
        assertFalse(backend.store().member(1001).favourites.contains(me) || backend.store().member(1001).crossings.containsKey(me));
        // REGIST_CD falls back to 1 from the 2 that signUp set.
        assertEquals(1, prefs.getInt("REGIST_CD", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The main screen goes on as a provisional member of the same UID, whose own data has no mail address.
        Screens.startMain(Robolectric.buildActivity(MainActivity.class, next));
        assertEquals("", prefs.getString("MAIL_ADDRESS", null));
        assertEquals("", prefs.getString("PROFILE_NICK_NAME", null));
    }
}
