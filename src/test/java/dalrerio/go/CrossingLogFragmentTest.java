/*
 * Tests the crossing tab of History. Members whose login position falls within Taro's crossing
 * range are listed. Widening the range through the crossingRegistSettings API and logging in again
 * adds Sakura. Her row opens ProfileFragment with "CrossingLog" as its origin. A second test
 * presses back before the log's reply arrives and checks that the visit log is still showing.
 */
package dalrerio.go;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.names;
import static dalrerio.go.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** History: members whose login positions came within my crossing range. */
@RunWith(RobolectricTestRunner.class)
public class CrossingLogFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void membersWhoLoggedInWithinMyRangeAreListed() throws Exception {
        backend.signUp(1, "Hanako");
        backend.signUp(1, "Mika");
        int me = backend.signUp(0, "Taro");
        // Hanako and Mika logged in here; Sakura is 0.7 km away, outside the first range, "Within 100 m".
        backend.logIn(me, 0);
        MainActivity main = Screens.startMain();
        click(main, R.id.btnNavHistory);
        // History opens on the visit log, which has no rows here.
        shown(main, VisitLogFragment.class, 0);
        click(main, R.id.btnTabCrossing);
        shown(main, CrossingLogFragment.class, 2);
        // Compared as sets, since the test does not rely on the row order.
        assertEquals(new HashSet<>(Arrays.asList("Hanako", "Mika")), new HashSet<>(names(list(main))));
        assertEquals("just now", Screens.rowTexts(list(main), 0).get(1));

        // The third range, "Within 1 km", takes Sakura in at my next login.
        assertEquals("Within 1 km", main.getResources().getStringArray(R.array.crossingArea)[2]);
        // The second argument, 2, is the index of "Within 1 km" in crossingArea, as asserted just
        // above.
        BackendRule.api().crossingRegistSettings(BackendRule.ownKey(), 1, 2, null, null, null, null, null, null, null, null,
                null, null, null, null, 0, "").execute();
        // The wider range only applies at the next login, so Taro logs in again before reloading.
        backend.logIn(me, 0);
        click(main, R.id.btnReload);
        shown(main, CrossingLogFragment.class, 3);
        List<String> names = names(list(main));
        // Sakura's row is found by name, since the order is not fixed.
        Screens.tapRow(list(main), names.indexOf("Sakura"));
        ProfileFragment profile = Screens.profile(main);
        assertEquals("CrossingLog", profile.getArguments().getString("from"));
        // 1001 is Sakura's member id.
        assertEquals(1001, profile.getArguments().getInt("userId"));
    }

    @Test
    public void theLogAnsweredAfterBackCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        click(main, R.id.btnNavHistory);
        shown(main, VisitLogFragment.class, 0);
        // performClick without idling, so back is pressed before the log's reply arrives.
        main.findViewById(R.id.btnTabCrossing).performClick();
        assertTrue(Screens.current(main) instanceof CrossingLogFragment);
        main.onBackPressed();
        BackendRule.waitFor("the log's reply", () -> backend.calls("getCrossingLogs") == 1 && Screens.dialog() == null);
        // The single late reply leaves the visit log showing and crashes nothing.
        assertTrue(Screens.current(main) instanceof VisitLogFragment);
    }
}
