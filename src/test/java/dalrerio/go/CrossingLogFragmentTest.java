package dalrerio.go;

import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static dalrerio.go.VisitLogFragmentTest.*;
import static org.junit.Assert.assertEquals;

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
        login(me);
        MainActivity main = history();
        tap(main, R.id.btnTabCrossing);
        Fragment crossings = shown(main, CrossingLogFragment.class, 2);
        assertEquals(new HashSet<>(Arrays.asList("Hanako", "Mika")), new HashSet<>(names(crossings)));
        assertEquals("just now", row(crossings, 0).get(1));

        // The third range, "Within 1 km", takes Sakura in at my next login.
        assertEquals("Within 1 km", main.getResources().getStringArray(R.array.crossingArea)[2]);
        api().crossingRegistSettings(key(), 1, 2, null, null, null, null, null, null, null, null, null, null,
                null, null, 0, "").execute();
        login(me);
        tap(main, R.id.btnReload);
        crossings = shown(main, CrossingLogFragment.class, 3);
        Fragment profile = clickRow(main, crossings, names(crossings).indexOf("Sakura"));
        assertEquals("CrossingLog", profile.getArguments().getString("from"));
        assertEquals(1001, profile.getArguments().getInt("userId"));
        BackendRule.waitFor("the profile", () -> Screens.dialog() == null);
    }

    /** The start's login (init), sending the position the app keeps. */
    private void login(int member) throws Exception {
        api().init(Utilities.getOnetimePassword(backend.store().member(member).uid, 4), "35.68", "139.76", null, "", "",
                "dalrerio.go", "", "", "", "").execute();
    }
}
