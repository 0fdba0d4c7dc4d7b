/*
 * Checks the history screen's visitor log. Visits are made through the real getUserData call with
 * each viewer's session key, then the clock is advanced. The log lists visitors newest first,
 * switches among the visit, crossing and favorite tabs, picks up new visits only on a swipe
 * refresh, and opens a row as a profile. After a block on that profile it rebuilds the log without
 * the blocked member.
 */
package dalrerio.go;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.names;
import static dalrerio.go.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** History: the visitors' log, the three tabs, refresh and the rebuild after a block. */
@RunWith(RobolectricTestRunner.class)
public class VisitLogFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void visitorsOfMyProfileAreListedNewestFirst() throws Exception {
        int me = backend.signUp(0, "Taro");
        // Member 1001 visits first and 1002 second, so newest first gives Yui (1002) above Sakura
        // (1001).
        visit(1001, me);
        visit(1002, me);
        MainActivity main = Screens.startMain();
        click(main, R.id.btnNavHistory);
        shown(main, VisitLogFragment.class, 2);
        assertEquals(Arrays.asList("Yui", "Sakura"), names(list(main)));
        // Row 1 shows Sakura's name, the relative time, and then the area and profile text joined
        // by a newline.
        assertEquals(Arrays.asList("Sakura", "just now", "Tokyo\nI like cafes and long walks."), Screens.rowTexts(list(main), 1));
    }

    @Test
    public void tabsSwitchRefreshFetchesNewVisitsARowOpensTheProfileAndABlockRebuildsTheLog() throws Exception {
        int me = backend.signUp(0, "Taro");
        visit(1001, me);
        MainActivity main = Screens.startMain();
        click(main, R.id.btnNavHistory);
        shown(main, VisitLogFragment.class, 1);
        // The crossing and favorite tabs each show their own fragment with zero rows for this new
        // member.
        click(main, R.id.btnTabCrossing);
        shown(main, CrossingLogFragment.class, 0);
        click(main, R.id.btnTabFavorite);
        shown(main, FavoriteFragment.class, 0);
        click(main, R.id.btnTabVisit);

        // A visit made after the log loaded stays hidden until a refresh; the visit tab still
        // shows one row.
        visit(1002, me);
        Fragment visits = shown(main, VisitLogFragment.class, 1);
        SwipeRefreshLayout swipe = visits.getView().findViewById(R.id.swipeRefreshLayout);
        Screens.refresh(swipe);
        shown(main, VisitLogFragment.class, 2);
        assertEquals(Arrays.asList("Yui", "Sakura"), names(list(main)));
        // The swipe layout is still enabled after the refresh, so the user can pull again.
        assertTrue(swipe.isEnabled());

        // Row 0 is the newest visitor, 1002, and the profile it opens gets the "VisitLog" origin
        // and that userId.
        Screens.tapRow(list(main), 0);
        ProfileFragment profile = Screens.profile(main);
        assertEquals("VisitLog", profile.getArguments().getString("from"));
        assertEquals(1002, profile.getArguments().getInt("userId"));
        // Blocks from the profile: choose option 1, confirm, then accept dialogMessage40. After
        // that the log holds only Sakura.
        click(main, R.id.btnBlock);
        Screens.choose(1);
        Screens.ok();
        Screens.ok(R.string.dialogMessage40);
        shown(main, VisitLogFragment.class, 1);
        assertEquals(Arrays.asList("Sakura"), names(list(main)));
    }

    /** The member views my profile through the app's own call with their own session key. */
    private void visit(int viewer, int target) throws Exception {
        BackendRule.api().getUserData(backend.key(viewer), target, 0, null).execute();
        // Moving the clock 60 s after each visit gives every visit a later time, so the
        // newest-first order is fixed.
        backend.store().advanceClock(60000);
    }
}
