/*
 * Walks the paid search from the search tab. open captures the intent main starts, builds
 * SearchSettingActivity from it and waits for the cost badge; row and range set criteria through
 * their dialogs; search taps the button and hands the activity's result back to main, which then
 * runs the search. The helpers share main, started, setting and rows, so main must be set before
 * open, and open must run before the other helpers. The test checks the chosen values, that they
 * persist across reopening, the 10-point charge per search and the refusal when points run short.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static dalrerio.go.Screens.searchIds;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The criteria screen from the grid's search tab: its cost, the saved criteria, the paid search. */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private MainActivity main;
    private Intent started;
    private SearchSettingActivity setting;
    private ListView rows;

    private void open() {
        Screens.click(main, R.id.btnTabSearch);
        // Robolectric records the started activity without running it, so the test builds it
        // itself from the same intent.
        started = shadowOf(main).getNextStartedActivity();
        setting = Robolectric.buildActivity(SearchSettingActivity.class, started).setup().get();
        rows = setting.findViewById(R.id.listView);
        BackendRule.waitFor("the cost", () -> setting.findViewById(R.id.searchBadge).getVisibility() == View.VISIBLE);
        assertEquals("10 pt", ((TextView) setting.findViewById(R.id.searchBadge)).getText().toString());
    }

    private List<String> values() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) values.add(Screens.value(rows, i));
        return values;
    }

    /** Taps a criteria row and picks a choice in its dialog. */
    private void row(int row, int choice) {
        Screens.tapRow(rows, row);
        Screens.choose(choice);
    }

    /**
     * The radio picks how the range is bounded and the two fields take raw text, so malformed
     * input such as the typo below can be entered.
     */
    private void range(int row, int radio, int from, int to, String low, String high) {
        Screens.tapRow(rows, row);
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(radio);
        ((EditText) dialog.findViewById(from)).setText(low);
        ((EditText) dialog.findViewById(to)).setText(high);
        Screens.ok();
    }

    private void search() {
        Screens.click(setting, R.id.btnSearch);
        assertEquals(10, shadowOf(setting).getResultIntent().getIntExtra("searchPoint", 0));
        // Robolectric does not deliver activity results by itself; passing the same request
        // intent, code and data makes main handle it as if the setting screen had returned.
        shadowOf(main).receiveResult(started, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
    }

    @Test
    public void criteriaAreSavedAndThePaidSearchCharges() throws Exception {
        int me = backend.signUp(0, "Taro");
        main = Screens.startMain();
        open();
        row(0, 2);                                       // women
        range(1, R.id.ageSelect1, R.id.age1, R.id.age2, "25", "3O");        // a typo: no upper bound
        // An empty lower bound leaves only the upper one, shown below as "163 cm or shorter".
        range(3, R.id.heightSelect1, R.id.height1, R.id.height2, "", "163");
        row(7, 2);                                       // with photo
        row(8, 2);                                       // nearest first
        List<String> chosen = Arrays.asList("Female", "25 years or older", "Not specified", "163 cm or shorter",
                "Not specified", "Not specified", "Not specified", "With photo", "Nearest first");
        assertEquals(chosen, values());
        search();
        // Points drop to 40 here and to 30 after the second search, 10 each time, matching the
        // searchPoint extra.
        BackendRule.waitFor("the paid search", () -> backend.store().member(me).points == 40 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1001, 1002, 1004, 1005), searchIds());

        open();
        assertEquals(chosen, values());
        row(2, 13);                                      // Tokyo
        row(5, 3);                                       // blood type B
        search();
        BackendRule.waitFor("the second search", () -> backend.store().member(me).points == 30 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1001), searchIds());

        // With 5 points, less than the 10-point cost, the search is refused: an error dialog,
        // unchanged points and the billing screen started.
        backend.store().setPoints(me, 5);
        open();
        search();
        Screens.ok(R.string.dialogPointErrorMessage);
        assertEquals(5, backend.store().member(me).points);
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
