/*
 * Robolectric tests of the search list tab. The first test checks the rows' name, age and
 * distance, then runs a paid search through SearchSettingActivity by passing its result back to
 * MainActivity, and opens a profile from a row. The second test presses back before the search
 * reply lands and checks that nothing breaks.
 */
package dalrerio.go;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static dalrerio.go.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list tab: the saved search as rows with age and distance, a paid search from the criteria, a member's profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listShowsAgeAndDistanceSearchesAgainAndOpensAProfile() throws Exception {
        int me = backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        Screens.click(main, R.id.btnTabList);
        // The list is ready once MainActivity's shared item list holds 10 entries and no dialog is
        // showing.
        BackendRule.waitFor("the list", () -> MainActivity.searchListItemInfos.size() == 10 && Screens.dialog() == null);
        ListView list = main.findViewById(R.id.searchList);
        // The expected age is computed from the store's clock, so the assertion does not depend on
        // the real date.
        assertEquals("Ren " + backend.store().member(1008).age(backend.store().now()) + " yrs", text(list, 0, R.id.userName));
        assertEquals("369 km", text(list, 0, R.id.distance));
        assertEquals("Sakura", text(list, 5, R.id.userName).split(" ")[0]);
        // Distances show in km for far members (369 km) and in m for near ones (655 m).
        assertEquals("655 m", text(list, 5, R.id.distance));

        Screens.click(main, R.id.btnTabSearch);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The search tab's intent is used to build SearchSettingActivity directly, and the badge
        // wait lets the cost reply arrive first.
        SearchSettingActivity setting = Robolectric.buildActivity(SearchSettingActivity.class, started).setup().get();
        BackendRule.waitFor("the cost", () -> setting.findViewById(R.id.searchBadge).getVisibility() == View.VISIBLE);
        // The self-introduction is changed before the search, so seeing it in row 5 proves the
        // list was reloaded.
        backend.store().member(1001).selfIntroduction = "Back from Kyoto.";
        Screens.click(setting, R.id.btnSearch);
        // The settings screen's result code and intent are handed to main, as the activity result
        // would deliver them.
        shadowOf(main).receiveResult(started, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // The member's points reaching 40, with no dialog, marks the paid search as charged and
        // finished.
        BackendRule.waitFor("the paid search", () -> backend.store().member(me).points == 40 && Screens.dialog() == null);
        assertEquals(10, MainActivity.searchListItemInfos.size());
        assertEquals("Back from Kyoto.", text(list, 5, R.id.selfIntroduction));

        Screens.tapRow(list, 5);
        ProfileFragment profile = Screens.profile(main);
        assertEquals(1001, profile.getArguments().getInt("userId"));
        assertEquals("SearchList", profile.getArguments().getString("from"));
    }

    @Test
    public void aSearchAnsweredAfterBackCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        // The click is made without idling, so back is pressed before the search reply lands.
        main.findViewById(R.id.btnTabList).performClick();
        assertTrue(Screens.current(main) instanceof SearchListFragment);
        main.onBackPressed();
        BackendRule.waitFor("the search's reply", () -> backend.calls("search") == 1 && Screens.dialog() == null);
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
    }
}
