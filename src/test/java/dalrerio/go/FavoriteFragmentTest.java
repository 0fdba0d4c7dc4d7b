/*
 * Tests the history screen's favourites tab against the backend replacement that BackendRule runs.
 * Favourites are registered through the API before MainActivity starts. The first test then opens
 * History and the Favorite tab, checks the rows, and removes one with a long press. It also checks
 * that a removal the server refuses leaves the row, and that tapping a row opens a profile with
 * its arguments. The second test leaves the tab before the getFavorites reply and checks that the
 * late reply changes nothing.
 */
package dalrerio.go;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import static dalrerio.go.BackendRule.api;
import static dalrerio.go.BackendRule.ownKey;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.names;
import static dalrerio.go.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** History: my favourites, and removing one with a long press. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void favouritesAreListedAndALongPressRemovesOne() throws Exception {
        // The returned id is used at the end to read my favourites straight from the store.
        int me = backend.signUp(0, "Taro");
        // Registering before startMain means the tab's first load already has both favourites.
        api().favoriteRegist(ownKey(), 1001).execute();
        api().favoriteRegist(ownKey(), 1002).execute();
        MainActivity main = Screens.startMain();
        Screens.click(main, R.id.btnNavHistory);
        // The history button first shows VisitLogFragment, and the favourites tab is reached from
        // there.
        shown(main, VisitLogFragment.class, 0);
        Screens.click(main, R.id.btnTabFavorite);
        shown(main, FavoriteFragment.class, 2);
        ListView favorites = list(main);
        // Yui (1002, registered last) is listed before Sakura (1001).
        assertEquals(Arrays.asList("Yui", "Sakura"), names(favorites));
        assertEquals(Arrays.asList("Yui", "Tokyo\nPhotographer. Looking for friends to shoot with."), Screens.rowTexts(favorites, 0));

        remove(favorites, 0, main.getString(R.string.dialogMessage19));
        shown(main, FavoriteFragment.class, 1);
        assertEquals(Arrays.asList("Sakura"), names(list(main)));
        // The member's set in the store is checked directly, so the removal reached the backend
        // and did not only change the screen.
        assertEquals(Collections.singleton(1001), backend.store().member(me).favourites);

        // Removed meanwhile elsewhere: the server's refusal is shown and the row stays.
        api().favoriteRemove(ownKey(), 1001).execute();
        // The list was not reloaded, so the row for 1001 is still there, and the long press sends
        // a removal the server now refuses.
        remove(favorites, 0, "This member is not in your favorites.");
        assertEquals(Arrays.asList("Sakura"), names(favorites));

        Screens.tapRow(favorites, 0);
        ProfileFragment profile = Screens.profile(main);
        // The profile learns where it was opened from and whose it is only through these two
        // arguments.
        assertEquals("Favorite", profile.getArguments().getString("from"));
        assertEquals(1001, profile.getArguments().getInt("userId"));
    }

    /** Favourites left before their list arrives: the late reply touches nothing, and the next visit lists them. */
    @Test
    public void favouritesLeftBeforeTheirListArrives() throws Exception {
        backend.signUp(0, "Taro");
        api().favoriteRegist(ownKey(), 1001).execute();
        MainActivity main = Screens.startMain();
        Screens.click(main, R.id.btnNavHistory);
        shown(main, VisitLogFragment.class, 0);
        main.findViewById(R.id.btnTabFavorite).performClick();
        assertTrue(Screens.current(main) instanceof FavoriteFragment);
        // Popping right after the click makes the getFavorites reply arrive after the fragment has
        // gone.
        main.getSupportFragmentManager().popBackStackImmediate();
        BackendRule.waitFor("the favourites' reply", () -> backend.calls("getFavorites") == 1);
        // A few idle passes let any queued callback from the late reply run before the screen is
        // checked.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
        assertTrue(Screens.current(main) instanceof VisitLogFragment);

        Screens.click(main, R.id.btnTabFavorite);
        shown(main, FavoriteFragment.class, 1);
        assertEquals(Arrays.asList("Sakura"), names(list(main)));
    }

    private static void remove(ListView list, int i, String result) {
        // The listener is called directly with position and id both set to i.
        list.getOnItemLongClickListener().onItemLongClick(list, Screens.row(list, i), i, i);
        // The first ok confirms the removal, and the second waits for the dialog with the result
        // and closes it.
        Screens.ok();
        Screens.ok(result);
    }
}
