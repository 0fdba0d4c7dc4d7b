package dalrerio.go;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static dalrerio.go.VisitLogFragmentTest.*;
import static org.junit.Assert.assertEquals;

/** History: my favourites, and removing one with a long press. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void favouritesAreListedAndALongPressRemovesOne() throws Exception {
        int me = backend.signUp(0, "Taro");
        api().favoriteRegist(key(), 1001).execute();
        api().favoriteRegist(key(), 1002).execute();
        MainActivity main = history();
        tap(main, R.id.btnTabFavorite);
        Fragment favorites = shown(main, FavoriteFragment.class, 2);
        assertEquals(Arrays.asList("Yui", "Sakura"), names(favorites));
        assertEquals(Arrays.asList("Yui", "Tokyo\nPhotographer. Looking for friends to shoot with."), row(favorites, 0));

        remove(favorites, 0, main.getString(R.string.dialogMessage19));
        assertEquals(Arrays.asList("Sakura"), names(shown(main, FavoriteFragment.class, 1)));
        assertEquals(Collections.singleton(1001), backend.store().member(me).favourites);

        // Removed meanwhile elsewhere: the server's refusal is shown and the row stays.
        api().favoriteRemove(key(), 1001).execute();
        remove(favorites, 0, "This member is not in your favorites.");
        assertEquals(Arrays.asList("Sakura"), names(favorites));

        Fragment profile = clickRow(main, favorites, 0);
        assertEquals("Favorite", profile.getArguments().getString("from"));
        assertEquals(1001, profile.getArguments().getInt("userId"));
        BackendRule.waitFor("the profile", () -> Screens.dialog() == null);
    }

    private static void remove(Fragment favorites, int i, String result) {
        ListView list = list(favorites);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        press(AlertDialog.BUTTON_POSITIVE);
        BackendRule.waitFor(result, () -> result.equals(Screens.dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
    }
}
