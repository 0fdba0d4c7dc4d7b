package dalrerio.go;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list tab: the saved search as rows with age and distance, a paid search from the criteria, a member's profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchListFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsAgeAndDistanceSearchesAgainAndOpensAProfile() throws Exception {
        MainActivity.searchThumbnailItemInfos.clear();
        MainActivity.searchListItemInfos.clear();
        int me = backend.signUp(0, "Taro");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitFor("the grid", () -> MainActivity.searchThumbnailItemInfos.size() == 6);
        main.findViewById(R.id.btnTabList).performClick();
        BackendRule.waitFor("the list", () -> MainActivity.searchListItemInfos.size() == 10 && Screens.dialog() == null);
        ListView list = main.findViewById(R.id.searchList);
        assertEquals("Ren " + backend.store().member(1008).age(backend.store().now()) + " yrs", text(list, 0, R.id.userName));
        assertEquals("369 km", text(list, 0, R.id.distance));
        assertEquals("Sakura", text(list, 5, R.id.userName).split(" ")[0]);
        assertEquals("655 m", text(list, 5, R.id.distance));

        main.findViewById(R.id.btnTabSearch).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchSettingActivity setting = Robolectric.buildActivity(SearchSettingActivity.class, started).setup().get();
        BackendRule.waitFor("the cost", () -> setting.findViewById(R.id.searchBadge).getVisibility() == View.VISIBLE);
        backend.store().member(1001).selfIntroduction = "Back from Kyoto.";
        setting.findViewById(R.id.btnSearch).performClick();
        shadowOf(main).receiveResult(started, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        BackendRule.waitFor("the paid search", () -> backend.store().member(me).points == 40 && Screens.dialog() == null);
        assertEquals(10, MainActivity.searchListItemInfos.size());
        assertEquals("Back from Kyoto.", text(list, 5, R.id.selfIntroduction));

        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        ShadowLooper.idleMainLooper();
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1001, profile.getArguments().getInt("userId"));
        assertEquals("SearchList", profile.getArguments().getString("from"));
    }
}
