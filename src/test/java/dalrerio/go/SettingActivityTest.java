/*
 * Steps through the six rows of the settings menu, checking the fragment each opens, the header
 * title and the back button, then returns to the menu by alternating the header button and system
 * back. A final back finishes the activity, and a second activity built with inviteFlag off shows
 * five rows.
 */
package dalrerio.go;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static dalrerio.go.Screens.current;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.tapRow;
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
        SettingActivity settings = Screens.openSettings();
        // The two arrays are in menu order: index i holds the screen and title of row i.
        Class<?>[] screens = {ProfileMenuFragment.class, MailAddressFragment.class, InviteCodeFragment.class,
                CrossingSettingFragment.class, OtherSettingFragment.class, ArticleFragment.class};
        int[] titles = {R.string.titleProfile, R.string.menuListMailAddress, R.string.menuListInviteCode,
                R.string.menuListCrossingSetting, R.string.menuListOtherSettings, R.string.menuListHelp};
        assertEquals(6, list(settings).getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(screens[i], tapRow(settings, i).getClass());
            assertEquals(settings.getString(titles[i]), settings.headerTitle.getText().toString());
            assertTrue(settings.btnBack.isShown());
            // Even rows return with the header button and odd rows with system back, so each path
            // is used three times.
            if (i % 2 == 0) settings.btnBack.performClick(); else settings.onBackPressed();
            BackendRule.waitFor("the menu", () -> current(settings) instanceof SettingActivity.MenuFragment);
            assertEquals(settings.getString(R.string.titleSetting), settings.headerTitle.getText().toString());
            // The header back button is hidden on the menu itself.
            assertEquals(View.GONE, settings.btnBack.getVisibility());
        }
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // Without the invite feature its row is left out and the rows after it move up.
        ((AppController) settings.getApplication()).inviteFlag = false;
        // The flag is set on the shared application before this activity is built, so its menu is
        // made without the invite row.
        SettingActivity noInvite = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(5, list(noInvite).getCount());
        assertEquals(CrossingSettingFragment.class, tapRow(noInvite, 2).getClass());
    }
}
