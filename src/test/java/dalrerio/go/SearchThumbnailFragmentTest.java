package dalrerio.go;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photo grid: paging, reload, a profile; a provisional member's grid, block and first profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchThumbnailFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static MainActivity start() {
        MainActivity.searchThumbnailItemInfos.clear();
        MainActivity.searchListItemInfos.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitFor("the grid", () -> MainActivity.searchThumbnailItemInfos.size() == 6 && Screens.dialog() == null);
        return main;
    }

    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (SearchThumbnailFragment.SearchThumbnailItemInfo item : MainActivity.searchThumbnailItemInfos) ids.add(item.userId);
        return ids;
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void choose(int which) {
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        tap(dialog.getListView(), which);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void gridPagesOnReloadsAndOpensAProfile() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = start();
        assertEquals(Arrays.asList(1008, 1004, 1002, 1010, 1006, 1001), ids());   // SEARCH_ORDER 0: newest members
        View next = main.findViewById(R.id.btnNextSearch);
        click(next);
        BackendRule.waitFor("the second page", () -> MainActivity.searchThumbnailItemInfos.size() == 10);
        assertEquals(Arrays.asList(1007, 1003, 1005, 1009), ids().subList(6, 10));

        backend.store().member(1005).createdAt = backend.store().now();
        click(main.findViewById(R.id.btnReload));
        BackendRule.waitFor("the reload", () -> MainActivity.searchThumbnailItemInfos.size() != 10 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1005, 1008, 1004, 1002, 1010, 1006), ids());
        click(next);
        BackendRule.waitFor("the second page", () -> MainActivity.searchThumbnailItemInfos.size() == 10);
        assertEquals(Arrays.asList(1001, 1007, 1003, 1009), ids().subList(6, 10));
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        grid.setSelection(9);
        BackendRule.waitFor("show more", () -> next.getVisibility() == View.VISIBLE);
        click(next);
        BackendRule.waitFor("the empty page", () -> Screens.dialog() == null);
        assertEquals(10, ids().size());
        assertEquals(View.GONE, next.getVisibility());
        click(main.findViewById(R.id.btnReload));
        BackendRule.waitFor("paging again", () -> ids().size() == 6 && next.getVisibility() == View.VISIBLE);
        tap(grid, 1);
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1008, profile.getArguments().getInt("userId"));
        assertEquals("SearchThumbnail", profile.getArguments().getString("from"));
    }

    /** Also MISSING.md §3.E1: a profile made without an area must leave LATITUDE/LONGITUDE usable for the map. */
    @Test
    public void provisionalMemberBlocksThenMakesAProfileWithoutAnArea() throws Exception {
        int me = backend.signUp(1, null);
        Context app = RuntimeEnvironment.getApplication();
        Utilities.setPreference(app, "PREFS", "LATITUDE", "0.0");        // as SplashActivity sets it without a fix
        Utilities.setPreference(app, "PREFS", "LONGITUDE", "0.0");
        MainActivity main = start();
        assertEquals(Arrays.asList(1001, 1002, 1006, 1007, 1003, 1009), ids());   // nearest first
        click(main.findViewById(R.id.btnTabMap));
        assertEquals(main.getString(R.string.dialogMessage21), Screens.dialogMessage());
        click(((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));

        GridView grid = main.findViewById(R.id.thumbnailGrid);
        tap(grid, 0);
        choose(1);
        assertEquals(main.getString(R.string.dialogMessage42), Screens.dialogMessage());
        click(((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        BackendRule.waitFor("the block", () -> main.getString(R.string.dialogMessage43).equals(Screens.dialogMessage()));
        assertTrue(backend.store().member(me).blocks.contains(1001));
        click(((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        BackendRule.waitFor("the grid again", () -> MainActivity.searchThumbnailItemInfos.size() == 6);
        assertEquals(Arrays.asList(1002, 1006, 1007, 1003, 1009, 1008), ids());

        tap((GridView) main.findViewById(R.id.thumbnailGrid), 0);   // the reloaded grid
        choose(0);
        SettingActivity setting = (SettingActivity) Screens.next(main);
        ListView rows = setting.findViewById(R.id.listView);
        tap(rows, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Hanako");
        click(((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        tap(rows, 3);
        ((DatePickerDialog) Screens.dialog()).updateDate(1990, 3, 1);
        click(((DatePickerDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        click(setting.findViewById(R.id.btnRegist));
        BackendRule.waitFor("the registration", () -> Utilities.getPreferenceInt(app, "PREFS", "REGIST_CD") == 2);
        assertEquals("0.0", Utilities.getPreferenceString(app, "PREFS", "LATITUDE"));
        click(main.findViewById(R.id.btnTabMap));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchMapFragment);
        BackendRule.waitFor("the map's search for men", () -> MainActivity.searchListItemInfos.size() == 5);
    }
}
