package dalrerio.go;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help (settings menu → help): the articles, an inquiry, and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private SettingActivity activity;

    /** Opens help from the settings menu, waits for its articles and taps a row. */
    private Fragment openHelp(int row) {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(5);
        ListView list = activity.findViewById(R.id.listView);
        waitFor("the articles", () -> list.getAdapter().getCount() > 3);
        if (row >= 0) tapRow(row);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void tapRow(int row) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** Taps a button and waits for the dialog with that message, then closes it. */
    private void click(int id, String expected) {
        activity.findViewById(id).performClick();
        waitFor(expected, () -> expected.equals(Screens.dialogMessage()));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsArticlesOpensOneAndSendsAnInquiryButNotAnEmptyOne() throws Exception {
        int me = backend.signUp(0, "Taro");
        openHelp(-1);
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        assertEquals(Arrays.asList("What are points?", "What is a random message?", "What is crossing?",
                activity.getString(R.string.menuListInquiry), activity.getString(R.string.menuListSecession)), rows);
        tapRow(2);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(detail instanceof ArticleDetailFragment);
        assertEquals(Arrays.asList("What is crossing?", "Members who come near you are listed in the crossing history."),
                Screens.texts(detail.getView()));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        tapRow(4);
        click(R.id.btnSend, activity.getString(R.string.dialogMessage30));
        EditText message = activity.findViewById(R.id.message);
        message.setText("How do I buy points?");
        click(R.id.btnSend, activity.getString(R.string.dialogMessage11));
        assertEquals("", message.getText().toString());
        assertEquals(1, backend.store().inquiries().size());
        assertEquals(Arrays.asList(String.valueOf(me), "How do I buy points?"), Arrays.asList(backend.store().inquiries().get(0)).subList(0, 2));
    }

    @Test
    public void withdrawsWithTheReasonAfterAnEmptyRowAndGoesBackToMain() throws Exception {
        int me = backend.signUp(0, "Taro");
        backend.store().member(1001).favourites.add(me);
        backend.store().member(1001).crossings.put(me, backend.store().now());
        openHelp(5);
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", 0);
        prefs.edit().putString("MAIL_ADDRESS", "taro@example.com").commit();
        RadioGroup reasons = activity.findViewById(R.id.radioGroup);
        waitFor("the reasons", () -> reasons.getChildCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < reasons.getChildCount(); i++) labels.add(((RadioButton) reasons.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("I found a partner.", "I do not use the app any more.", "Other"), labels);
        assertTrue(((RadioButton) reasons.getChildAt(0)).isChecked());
        reasons.getChildAt(2).performClick();   // "Other" (id 3), after the seed's empty row
        activity.findViewById(R.id.btnSecession).performClick();
        ShadowLooper.idleMainLooper();
        click(R.id.btnSecession, activity.getString(R.string.dialogMessage32));

        assertEquals(Arrays.asList(String.valueOf(me), "3"), Arrays.asList(backend.store().secessions().get(0)).subList(0, 2));
        assertNull(backend.store().member(me));
        assertEquals(1, backend.store().memberByUid(prefs.getString("UID", "")).registState);
        assertFalse(backend.store().member(1001).favourites.contains(me) || backend.store().member(1001).crossings.containsKey(me));
        assertEquals(1, prefs.getInt("REGIST_CD", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The main screen goes on as a provisional member of the same UID, whose own data has no mail address.
        MainActivity.searchThumbnailItemInfos.clear();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor("own data", () -> prefs.getString("MAIL_ADDRESS", "").isEmpty());
        assertEquals("", prefs.getString("PROFILE_NICK_NAME", null));
        waitFor("no error", () -> Screens.dialog() == null);
    }
}
