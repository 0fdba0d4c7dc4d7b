package dalrerio.go;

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
import static dalrerio.go.Screens.current;
import static dalrerio.go.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Withdrawal's reasons (settings menu → help → withdrawal): rows with no label, and a reply after leaving. */
@RunWith(RobolectricTestRunner.class)
public class SecessionSelectFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens help from the settings menu and waits for its articles. */
    private static SettingActivity openHelp() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 5 of the settings menu is help.
        tapRow(activity, 5);
        // More than three articles must be in before row 5 can be tapped.
        waitFor("the articles", () -> Screens.list(activity).getAdapter().getCount() > 3);
        return activity;
    }

    /** An empty first row and a row with only an id are skipped; the reason tapped after them goes on. */
    @Test
    public void rowsWithoutALabelAreSkipped() throws Exception {
        backend.signUp(0, "Taro");
        // Two reasons without a label are added to the stored ones.
        backend.store().addReason(0, 8, "");
        backend.store().addReason(2, 7, null);
        SettingActivity activity = openHelp();
        tapRow(activity, 5);
        RadioGroup reasons = activity.findViewById(R.id.radioGroup);
        waitFor("the reasons", () -> reasons.getChildCount() > 0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < reasons.getChildCount(); i++) labels.add(((RadioButton) reasons.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("I found a partner.", "I do not use the app any more.", "Other"), labels);
        reasons.getChildAt(1).performClick();
        click(activity, R.id.btnSecession);
        assertEquals(2, current(activity).getArguments().getInt("reasonId"));
    }

    /** Back before the reasons arrive: their reply then only closes the progress dialog. */
    @Test
    public void reasonsAnsweredAfterLeavingAreDropped() throws Exception {
        backend.signUp(0, "Taro");
        SettingActivity activity = openHelp();
        // The replacement answers only once the screen has gone.
        synchronized (backend.store()) {
            // Tapping, going back and idling all happen while the store's lock is held, so the
            // reply can only come after the screen has gone.
            assertTrue(tapRow(activity, 5) instanceof SecessionSelectFragment);
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        // Once the reply arrives, only the dialog closes and the articles stay.
        waitFor("the reasons' reply", () -> backend.calls("getSecessionOptions") == 1 && Screens.dialog() == null);
        assertTrue(current(activity) instanceof ArticleFragment);
    }
}
