/*
 * Robolectric tests of the settings' profile menu, run against the BackendRule store. The first
 * test leaves My Profile before its getLoginUserData call is answered and checks that the menu is
 * still the shown screen. The second test opens the basic profile and the visibility screen from
 * the menu and saves a visibility. It then checks that the stored member, the menu row and a
 * freshly started SettingActivity all reflect that choice.
 */
package dalrerio.go;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Member;

import static dalrerio.go.Screens.current;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.tapRow;
import static dalrerio.go.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile menu, and the visibility ProfileOpenSettingFragment saves (OPEN_LOCATION) shown on its row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuFragmentTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own rule, whose
     * calls(name) counts the requests made by name.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void myProfileAnsweredAfterTheScreenWasLeftCrashesNothing() throws Exception {
        backend.signUp(0, "Taro");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 0 of the settings menu opens the profile menu, as the second test asserts.
        tapRow(settings, 0);
        ListView menu = list(settings);
        // The row view is built from the adapter, and 3 is passed as both position and id; row 3
        // is expected to open MyProfileFragment.
        menu.performItemClick(Screens.row(menu, 3), 3, 3);
        settings.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(settings) instanceof MyProfileFragment);
        // Popping at once leaves My Profile while its request may still be unanswered.
        settings.getSupportFragmentManager().popBackStackImmediate();
        // The test passes once exactly one getLoginUserData call is counted and no dialog is
        // showing, with the menu back in the container.
        BackendRule.waitFor("my profile's reply", () -> backend.calls("getLoginUserData") == 1 && Screens.dialog() == null);
        assertTrue(current(settings) instanceof ProfileMenuFragment);
    }

    @Test
    public void visibilityIsSavedAndShownOnTheMenuRow() throws Exception {
        // signUp returns the member id, and the store's Member object is kept so that its
        // profileOpen can be read after the save.
        Member me = backend.store().member(backend.signUp(0, "Taro"));
        SettingActivity settings = Screens.openSettings();
        assertEquals(ProfileMenuFragment.class, tapRow(settings, 0).getClass());
        assertEquals(BasicProfileFragment.class, tapRow(settings, 0).getClass());
        // The back button leaves the basic profile, so the wait below is needed before reading the
        // menu's rows.
        settings.btnBack.performClick();
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        String[] openCds = settings.getResources().getStringArray(R.array.profileOpenCds);
        // Row 2 shows the profileOpenCds label at the member's code, so a new member shows entry 1
        // and shows entry 2 once 2 is saved.
        assertEquals(openCds[1], value(list(settings), 2));

        assertEquals(ProfileOpenSettingFragment.class, tapRow(settings, 2).getClass());
        assertEquals(settings.getString(R.string.titleProfileOpenSetting), settings.headerTitle.getText().toString());
        // In the visibility screen, the row holding the menuListSelected mark is the current
        // choice, which is row 1 at first.
        assertEquals(settings.getString(R.string.menuListSelected), value(list(settings), 1));
        tapRow(settings, 2);
        // Tapping row 2 moves the mark, which leaves row 1 without a value.
        assertEquals("", value(list(settings), 1));
        Screens.click(settings, R.id.btnRegist);
        Screens.ok(R.string.dialogMessage29);
        // The backend stored the chosen row's code, 2, after the dialogMessage29 confirmation.
        assertEquals(2, me.profileOpen);
        settings.onBackPressed();
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        assertEquals(openCds[2], value(list(settings), 2));

        // The next start reads it back from getLoginUserData.
        Utilities.setPreference(settings, "PREFS", "OPEN_LOCATION", 0);
        // OPEN_LOCATION was reset just before this start, so the openCds[2] seen on this screen
        // can only come from the backend's reply.
        SettingActivity again = Screens.openSettings();
        tapRow(again, 0);
        assertEquals(openCds[2], value(list(again), 2));
    }
}
