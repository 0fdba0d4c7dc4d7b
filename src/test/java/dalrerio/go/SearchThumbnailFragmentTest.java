/*
 * Exercises the photo grid on MainActivity against the backend. The first test pages from six to
 * ten results, reorders them by making member 1005 newest, reaches an empty page that hides the
 * show-more button, reloads to page again and opens a profile. The others check that a reload
 * reply arriving after a profile opened is harmless, that a resume with REGIST_RELOAD set restarts
 * paging, that a failure row's message is shown through a proxied ApiService, and a provisional
 * member's block, profile setup and map access. Progress is read from the size of
 * MainActivity.searchThumbnailItemInfos and from backend.calls counts.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static dalrerio.go.Screens.choose;
import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.ok;
import static dalrerio.go.Screens.searchIds;
import static dalrerio.go.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photo grid: paging, reload, a profile; a provisional member's grid, block and first profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchThumbnailFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void gridPagesOnReloadsAndOpensAProfile() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        assertEquals(Arrays.asList(1008, 1004, 1002, 1010, 1006, 1001), searchIds());   // SEARCH_ORDER 0: newest members
        View next = main.findViewById(R.id.btnNextSearch);
        click(next);
        // The second page is appended, so the list grows from six to ten.
        BackendRule.waitFor("the second page", () -> MainActivity.searchThumbnailItemInfos.size() == 10 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1007, 1003, 1005, 1009), searchIds().subList(6, 10));

        // Making 1005 the newest moves it to the front after a reload and shifts each other member
        // one place back, which is why 1001 drops to the second page.
        backend.store().member(1005).createdAt = backend.store().now();
        click(main, R.id.btnReload);
        // A reload replaces the list with a fresh first page, so any size other than ten marks it
        // done.
        BackendRule.waitFor("the reload", () -> MainActivity.searchThumbnailItemInfos.size() != 10 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1005, 1008, 1004, 1002, 1010, 1006), searchIds());
        click(next);
        BackendRule.waitFor("the second page", () -> MainActivity.searchThumbnailItemInfos.size() == 10 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1001, 1007, 1003, 1009), searchIds().subList(6, 10));
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        // The wait below relies on scrolling to the last of the ten items to bring the show-more
        // button back.
        grid.setSelection(9);
        BackendRule.waitFor("show more", () -> next.getVisibility() == View.VISIBLE);
        click(next);
        // Fifth thumbnailSearch call: first page, second page, reload, second page again, then
        // this page that returns nothing.
        BackendRule.waitFor("the empty page", () -> backend.calls("thumbnailSearch") == 5 && Screens.dialog() == null);
        assertEquals(10, searchIds().size());
        assertEquals(View.GONE, next.getVisibility());
        click(main, R.id.btnReload);
        BackendRule.waitFor("paging again", () -> searchIds().size() == 6 && next.getVisibility() == View.VISIBLE && Screens.dialog() == null);
        // Row 1 of the reloaded grid is 1008, the member right after 1005.
        tapRow(grid, 1);
        ProfileFragment profile = Screens.profile(main);
        assertEquals(1008, profile.getArguments().getInt("userId"));
        assertEquals("SearchThumbnail", profile.getArguments().getString("from"));
    }

    @Test
    public void aReloadAnsweredAfterAProfileOpenedCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        // The reload is started and, without waiting for its reply, row 1 of the first page (1004)
        // is opened.
        main.findViewById(R.id.btnReload).performClick();
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        grid.performItemClick(Screens.row(grid, 1), 1, 1);
        assertTrue(Screens.current(main) instanceof ProfileFragment);
        // Two calls, the first page and the reload; once that reply is in, the open profile still
        // shows 1004.
        BackendRule.waitFor("the reload's reply", () -> backend.calls("thumbnailSearch") == 2 && Screens.dialog() == null);
        assertEquals(1004, Screens.profile(main).getArguments().getInt("userId"));
    }

    /** After the last page, the reload that follows a registration (REGIST_RELOAD) opens paging again. */
    @Test
    public void theReloadAfterARegistrationPagesAgain() throws Exception {
        backend.signUp(0, "Taro");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = Screens.startMain(controller);
        View next = main.findViewById(R.id.btnNextSearch);
        click(next);
        BackendRule.waitFor("the second page", () -> MainActivity.searchThumbnailItemInfos.size() == 10 && Screens.dialog() == null);
        ((GridView) main.findViewById(R.id.thumbnailGrid)).setSelection(9);
        BackendRule.waitFor("show more", () -> next.getVisibility() == View.VISIBLE);
        click(next);
        // Three calls: first page, second page, empty page.
        BackendRule.waitFor("the empty page", () -> backend.calls("thumbnailSearch") == 3 && Screens.dialog() == null);
        Utilities.setPreference(main, "PREFS", "REGIST_RELOAD", 1);   // as a registration leaves it
        // After pausing and resuming with REGIST_RELOAD set, the test expects a fresh first page
        // of six and the show-more button again.
        controller.pause().resume();
        BackendRule.waitFor("paging again", () -> searchIds().size() == 6 && next.getVisibility() == View.VISIBLE && Screens.dialog() == null);
    }

    /** A failure row with only its status and message (no code column): its message is shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailureRowWithOnlyAMessageIsShown() throws Exception {
        backend.signUp(0, "Taro");
        MainActivity main = Screens.startMain();
        SearchThumbnailFragment grid = (SearchThumbnailFragment) Screens.current(main);
        // The real service is kept so every other method can be forwarded to it by reflection.
        ApiService api = grid.apiService;
        // Only thumbnailSearch is replaced: it returns a Call proxy whose enqueue posts onResponse
        // to the main looper with a body of one row holding a status and a message; every other
        // Call method returns null.
        grid.apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class},
                (p, m, a) -> !m.getName().equals("thumbnailSearch") ? m.invoke(api, a)
                        : Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (call, cm, ca) -> {
                            // Posting instead of calling at once keeps the callback asynchronous,
                            // as enqueue is.
                            if (cm.getName().equals("enqueue")) new Handler(Looper.getMainLooper()).post(() -> ((Callback<String>) ca[0])
                                    .onResponse((Call<String>) call, Response.success("[[\"FAILED\",\"Search is resting.\"]]")));
                            return null;
                        }));
        click(main, R.id.btnReload);
        Screens.awaitDialog("Search is resting.");
    }

    /** A provisional member blocks from the grid, then makes a profile without an area: LATITUDE/LONGITUDE stay usable for the map. */
    @Test
    public void provisionalMemberBlocksThenMakesAProfileWithoutAnArea() throws Exception {
        int me = backend.signUp(1, null);
        Context app = RuntimeEnvironment.getApplication();
        Utilities.setPreference(app, "PREFS", "LATITUDE", "0.0");        // as SplashActivity sets it without a fix
        Utilities.setPreference(app, "PREFS", "LONGITUDE", "0.0");
        MainActivity main = Screens.startMain();
        assertEquals(Arrays.asList(1001, 1002, 1006, 1007, 1003, 1009), searchIds());   // nearest first
        click(main, R.id.btnTabMap);
        // A provisional member's map tab shows this dialog; its negative button dismisses it
        // before the grid is used.
        assertEquals(main.getString(R.string.dialogMessage21), Screens.dialogMessage());
        Screens.press(AlertDialog.BUTTON_NEGATIVE);

        GridView grid = main.findViewById(R.id.thumbnailGrid);
        // Row 0 (1001) opens a menu where choice 1 asks to confirm a block, then reports it done;
        // the backend's block list then holds 1001.
        tapRow(grid, 0);
        choose(1);
        assertEquals(main.getString(R.string.dialogMessage42), Screens.dialogMessage());
        ok();
        Screens.awaitDialog(R.string.dialogMessage43);
        assertTrue(backend.store().member(me).blocks.contains(1001));
        ok();
        // The grid reloads without 1001: six members again, with 1008 filling the sixth place.
        BackendRule.waitFor("the grid again", () -> MainActivity.searchThumbnailItemInfos.size() == 6 && Screens.dialog() == null);
        assertEquals(Arrays.asList(1002, 1006, 1007, 1003, 1009, 1008), searchIds());

        tapRow((GridView) main.findViewById(R.id.thumbnailGrid), 0);   // the reloaded grid
        // Choice 0 of the row menu leads to SettingActivity, where row 0 takes the name and row 3
        // the birth date.
        choose(0);
        SettingActivity setting = (SettingActivity) Screens.next(main);
        tapRow(setting, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Hanako");
        ok();
        // DatePickerDialog months are zero-based.
        tapRow(setting, 3);
        ((DatePickerDialog) Screens.dialog()).updateDate(1990, 3, 1);
        ok();
        click(setting, R.id.btnRegist);
        // REGIST_CD reaching 2 is what the test takes as the registration finishing.
        BackendRule.waitFor("the registration", () -> Utilities.getPreferenceInt(app, "PREFS", "REGIST_CD") == 2);
        assertEquals("0.0", Utilities.getPreferenceString(app, "PREFS", "LATITUDE"));
        click(main, R.id.btnTabMap);
        assertTrue(Screens.current(main) instanceof SearchMapFragment);
        // After registration the map tab opens the map rather than the dialog, and its search
        // yields five results.
        BackendRule.waitFor("the map's search for men", () -> MainActivity.searchListItemInfos.size() == 5 && Screens.dialog() == null);
    }
}
