package dalrerio.go;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Member;

import static dalrerio.go.SettingActivityTest.click;
import static dalrerio.go.SettingActivityTest.current;
import static dalrerio.go.SettingActivityTest.ok;
import static dalrerio.go.SettingActivityTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basic profile: a provisional member registers from the board's "create profile" prompt. */
@RunWith(RobolectricTestRunner.class)
public class BasicProfileFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearMain() {
        MainActivity.searchThumbnailItemInfos.clear();
    }

    @Test
    public void provisionalMemberBecomesRegistered() throws Exception {
        Member me = backend.store().member(backend.signUp(0, null));
        MainActivity main = SettingActivityTest.startMain();
        main.findViewById(R.id.btnNavBoard).performClick();
        BackendRule.waitFor("the prompt", () -> main.getString(R.string.dialogMessage21).equals(Screens.dialogMessage()));
        ok();
        SettingActivity settings = (SettingActivity) Screens.next(main);
        assertTrue(current(settings) instanceof BasicProfileFragment);
        assertEquals(settings.getString(R.string.titleBasicProfile), settings.headerTitle.getText().toString());

        // The replacement refuses an empty nickname and the screen shows why.
        settings.findViewById(R.id.btnRegist).performClick();
        BackendRule.waitFor("the refusal", () -> "Please enter a nickname.".equals(Screens.dialogMessage()));
        ok();
        assertEquals(1, me.registState);

        click(settings, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Ken");
        ok();
        click(settings, 3);
        ((DatePickerDialog) Screens.dialog()).updateDate(1990, 3, 7);
        ok();
        click(settings, 1);
        Intent area = shadowOf(settings).getNextStartedActivity();
        ProfileAddressActivity address = Robolectric.buildActivity(ProfileAddressActivity.class, area).setup().get();
        address.findViewById(R.id.btnRegist).performClick();
        assertEquals(address.getString(R.string.dialogMessage44), Screens.dialogMessage());
        ok();
        ((EditText) address.findViewById(R.id.addressText)).setText("Shibuya, Tokyo");
        address.findViewById(R.id.btnRegist).performClick();
        assertTrue(address.isFinishing());
        shadowOf(settings).receiveResult(area, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("[Ken, Shibuya, Tokyo, Male, 1990-04-07]", "[" + value(settings, 0) + ", " + value(settings, 1)
                + ", " + value(settings, 2) + ", " + value(settings, 3) + "]");

        BackendRule.waitFor("the click to settle", () -> true);
        settings.findViewById(R.id.btnLink).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        BackendRule.waitFor("the click to settle", () -> true);
        settings.findViewById(R.id.btnRegist).performClick();
        BackendRule.waitFor("the saved message", () -> settings.getString(R.string.dialogMessage31).equals(Screens.dialogMessage()));
        assertEquals("[2, Ken, Shibuya, Tokyo, 1990-04-07, 1]", Arrays.asList(me.registState, me.nickName, me.address,
                me.birthDate, me.profileOpen).toString());
        String[] keys = {"REGIST_CD", "OPEN_LOCATION", "SEARCH_SEX", "CROSSING_FLAG", "PROFILE_BIRTH_MONTH"};
        int[] values = {2, 1, 2, 1, 4};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], Utilities.getPreferenceInt(settings, "PREFS", keys[i]));
        ok();
        settings.btnBack.performClick();
        assertTrue(settings.isFinishing());
        BackendRule.waitFor("the click to settle", () -> true);
    }
}
