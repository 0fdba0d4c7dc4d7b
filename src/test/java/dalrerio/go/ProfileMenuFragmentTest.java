package dalrerio.go;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Member;

import static dalrerio.go.SettingActivityTest.click;
import static dalrerio.go.SettingActivityTest.current;
import static dalrerio.go.SettingActivityTest.value;
import static org.junit.Assert.assertEquals;

/** The profile menu, and the visibility ProfileOpenSettingFragment saves (OPEN_LOCATION) shown on its row. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearMain() {
        MainActivity.searchThumbnailItemInfos.clear();
    }

    @Test
    public void visibilityIsSavedAndShownOnTheMenuRow() throws Exception {
        Member me = backend.store().member(backend.signUp(0, "Taro"));
        SettingActivity settings = SettingActivityTest.openSettings();
        assertEquals(ProfileMenuFragment.class, click(settings, 0).getClass());
        assertEquals(BasicProfileFragment.class, click(settings, 0).getClass());
        settings.btnBack.performClick();
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        String[] openCds = settings.getResources().getStringArray(R.array.profileOpenCds);
        assertEquals(openCds[1], value(settings, 2));

        assertEquals(ProfileOpenSettingFragment.class, click(settings, 2).getClass());
        assertEquals(settings.getString(R.string.titleProfileOpenSetting), settings.headerTitle.getText().toString());
        assertEquals(settings.getString(R.string.menuListSelected), value(settings, 1));
        click(settings, 2);
        assertEquals("", value(settings, 1));
        settings.findViewById(R.id.btnRegist).performClick();
        BackendRule.waitFor("the saved message", () -> settings.getString(R.string.dialogMessage29).equals(Screens.dialogMessage()));
        SettingActivityTest.ok();
        assertEquals(2, me.profileOpen);
        settings.onBackPressed();
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        assertEquals(openCds[2], value(settings, 2));

        // The next start reads it back from getLoginUserData.
        Utilities.setPreference(settings, "PREFS", "OPEN_LOCATION", 0);
        SettingActivity again = SettingActivityTest.openSettings();
        click(again, 0);
        assertEquals(openCds[2], value(again, 2));
    }
}
