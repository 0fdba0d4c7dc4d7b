package dalrerio.go;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        visit(1001, me);
        visit(1002, me);
        MainActivity main = history();
        Fragment visits = shown(main, VisitLogFragment.class, 2);
        assertEquals(Arrays.asList("Yui", "Sakura"), names(visits));
        assertEquals(Arrays.asList("Sakura", "just now", "Tokyo\nI like cafes and long walks."), row(visits, 1));
    }

    @Test
    public void tabsSwitchRefreshFetchesNewVisitsARowOpensTheProfileAndABlockRebuildsTheLog() throws Exception {
        int me = backend.signUp(0, "Taro");
        visit(1001, me);
        MainActivity main = history();
        shown(main, VisitLogFragment.class, 1);
        tap(main, R.id.btnTabCrossing);
        shown(main, CrossingLogFragment.class, 0);
        tap(main, R.id.btnTabFavorite);
        shown(main, FavoriteFragment.class, 0);
        tap(main, R.id.btnTabVisit);

        visit(1002, me);
        SwipeRefreshLayout swipe = shown(main, VisitLogFragment.class, 1).getView().findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Fragment visits = shown(main, VisitLogFragment.class, 2);
        assertEquals(Arrays.asList("Yui", "Sakura"), names(visits));
        assertTrue(swipe.isEnabled());

        Fragment profile = clickRow(main, visits, 0);
        assertEquals("VisitLog", profile.getArguments().getString("from"));
        assertEquals(1002, profile.getArguments().getInt("userId"));
        BackendRule.waitFor("the profile", () -> Screens.dialog() == null);
        tap(main, R.id.btnBlock);
        AlertDialog choice = (AlertDialog) Screens.dialog();
        choice.getListView().performItemClick(null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        BackendRule.waitFor("the block", () -> main.getString(R.string.dialogMessage40).equals(Screens.dialogMessage()));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Sakura"), names(shown(main, VisitLogFragment.class, 1)));
    }

    /** The member views my profile through the app's own call with their own session key. */
    private void visit(int viewer, int target) throws Exception {
        api().getUserData(backend.store().login(backend.store().member(viewer)), target, 0, null).execute();
        backend.store().advanceClock(60000);
    }

    static ApiService api() {
        return ((AppController) RuntimeEnvironment.getApplication()).getApiService();
    }

    static String key() {
        return Utilities.getPreferenceString(RuntimeEnvironment.getApplication(), "PREFS", "ONETIME_KEY");
    }

    /** The History tab of the main screen, once its first screen, the visitors' log, has loaded. */
    static MainActivity history() {
        MainActivity.visitListItemInfos.clear();
        MainActivity.crossingListItemInfos.clear();
        MainActivity.favoriteListItemInfos.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitFor("the main screen", () -> Screens.dialog() == null);
        main.findViewById(R.id.btnNavHistory).performClick();
        BackendRule.waitFor("the visitors' log", () -> current(main) instanceof VisitLogFragment && Screens.dialog() == null);
        return main;
    }

    /** Clicks a view of the screen shown in the main screen's container. */
    static void tap(MainActivity main, int id) {
        current(main).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the alert dialog on screen. */
    static void press(int button) {
        ((AlertDialog) Screens.dialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment current(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the screen of the given class shows the given number of rows and no dialog. */
    static Fragment shown(MainActivity main, Class<?> screen, int rows) {
        BackendRule.waitFor(rows + " rows of " + screen.getSimpleName(), () -> screen.isInstance(current(main))
                && Screens.dialog() == null && list(current(main)).getAdapter().getCount() == rows);
        return current(main);
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.listView);
    }

    static List<String> row(Fragment f, int i) {
        return Screens.texts(list(f).getAdapter().getView(i, null, list(f)));
    }

    static List<String> names(Fragment f) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(f).getAdapter().getCount(); i++) names.add(row(f, i).get(0));
        return names;
    }

    static Fragment clickRow(MainActivity main, Fragment f, int i) {
        ListView list = list(f);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Fragment profile = current(main);
        assertTrue(profile instanceof ProfileFragment);
        return profile;
    }
}
