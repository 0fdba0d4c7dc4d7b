package dalrerio.go;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings menu: each row opens its screen under its title; back (header or system) returns. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void menuReachesEverySettingAndBackReturns() throws Exception {
        backend.signUp(0, "Taro");
        SettingActivity settings = openSettings();
        Class<?>[] screens = {ProfileMenuFragment.class, MailAddressFragment.class, InviteCodeFragment.class,
                CrossingSettingFragment.class, OtherSettingFragment.class, ArticleFragment.class};
        int[] titles = {R.string.titleProfile, R.string.menuListMailAddress, R.string.menuListInviteCode,
                R.string.menuListCrossingSetting, R.string.menuListOtherSettings, R.string.menuListHelp};
        assertEquals(6, list(settings).getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(screens[i], click(settings, i).getClass());
            assertEquals(settings.getString(titles[i]), settings.headerTitle.getText().toString());
            assertTrue(settings.btnBack.isShown());
            if (i % 2 == 0) settings.btnBack.performClick(); else settings.onBackPressed();
            BackendRule.waitFor("the menu", () -> current(settings) instanceof SettingActivity.MenuFragment);
            assertEquals(settings.getString(R.string.titleSetting), settings.headerTitle.getText().toString());
            assertEquals(View.GONE, settings.btnBack.getVisibility());
        }
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // Without the invite feature its row is left out and the rows after it move up.
        ((AppController) settings.getApplication()).inviteFlag = false;
        SettingActivity noInvite = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(5, list(noInvite).getCount());
        assertEquals(CrossingSettingFragment.class, click(noInvite, 2).getClass());
    }

    /** MainActivity keeps the search results in static lists, which outlive a test: empty it for the next. */
    @After
    public void clearMain() {
        MainActivity.searchThumbnailItemInfos.clear();
    }

    /** MainActivity after the sign-up, once its getLoginUserData reply is stored (PROFILE_SEX_CD 0 or 1). */
    static MainActivity startMain() {
        Utilities.setPreference(org.robolectric.RuntimeEnvironment.getApplication(), "PREFS", "PROFILE_SEX_CD", -1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitFor("the search screen", () -> current(main) instanceof SearchThumbnailFragment
                && Utilities.getPreferenceInt(main, "PREFS", "PROFILE_SEX_CD") >= 0);
        return main;
    }

    /** The search screen's settings button opens SettingActivity on its menu. */
    static SettingActivity openSettings() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.btnSetting).performClick();
        SettingActivity settings = (SettingActivity) Screens.next(main);
        assertTrue(current(settings) instanceof SettingActivity.MenuFragment);
        assertEquals(settings.getString(R.string.titleSetting), settings.headerTitle.getText().toString());
        return settings;
    }

    static ListView list(SettingActivity settings) {
        return (ListView) current(settings).getView().findViewById(R.id.listView);
    }

    /** Taps a row of the shown list and returns the screen then shown. */
    static Fragment click(SettingActivity settings, int row) {
        ListView list = list(settings);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        BackendRule.waitFor("the tap to settle", () -> true);
        settings.getSupportFragmentManager().executePendingTransactions();
        return current(settings);
    }

    static Fragment current(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Presses the open dialog's positive button. */
    static void ok() {
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor("the dialog to close", () -> true);
    }

    /** The value a row of the shown list shows. */
    static String value(SettingActivity settings, int row) {
        ListView list = list(settings);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.menuListValue)).getText().toString();
    }
}
