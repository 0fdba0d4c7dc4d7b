/*
 * Tests registering a provisional member's basic profile under Robolectric, against the backend
 * that BackendRule provides for each test. The first test pre-fills the profile in
 * SharedPreferences, presses Register and pops the screen straight away. It checks that the late
 * reply is still stored, and that with the server stopped the failure leaves the profile menu
 * standing. The second test takes the full path from the Board tab's prompt. It enters the
 * nickname, birth date and area, the area through ProfileAddressActivity with its result fed back
 * by hand. It then checks the backend member and the saved preferences after registration.
 */
package dalrerio.go;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Member;

import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.current;
import static dalrerio.go.Screens.ok;
import static dalrerio.go.Screens.tapRow;
import static dalrerio.go.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basic profile: a provisional member registers from the board's "create profile" prompt. */
@RunWith(RobolectricTestRunner.class)
public class BasicProfileFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens the basic profile from the settings menu, taps Register and leaves at once. */
    private static void registerAndLeave(SettingActivity settings) {
        // Row 0 of the profile menu opens the basic profile. Popping back returns to that menu, so
        // this helper can be called a second time without navigating again.
        tapRow(settings, 0);
        assertTrue(current(settings) instanceof BasicProfileFragment);
        // performClick rather than Screens.click, so nothing runs on the main looper between the
        // click and the pop below.
        settings.findViewById(R.id.btnRegist).performClick();
        // Removes the fragment synchronously, so the registration's reply can only arrive after
        // the screen is gone.
        settings.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void registrationAnsweredAfterTheScreenWasLeftIsKeptAndAFailureCrashesNothing() throws Exception {
        Member me = backend.store().member(backend.signUp(0, null));
        // The nickname and birth date are stored before the activity starts, so Register passes
        // its checks without any typing; commit() writes them synchronously.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefs.edit().putString("PROFILE_NICK_NAME", "Ken").putInt("PROFILE_BIRTH_YEAR", 1990)
                .putInt("PROFILE_BIRTH_MONTH", 4).putInt("PROFILE_BIRTH_DAY", 7).commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 0 of the settings screen leads to the menu whose own row 0 registerAndLeave taps.
        tapRow(settings, 0);
        registerAndLeave(settings);
        // A reply handled after leaving shows up as the backend member's registState reaching 2
        // with no dialog left open.
        BackendRule.waitFor("the registration's reply", () -> me.registState == 2 && Screens.dialog() == null);
        // REGIST_CD reads 0 if the reply was never stored on the device.
        assertEquals(2, prefs.getInt("REGIST_CD", 0));

        // With the server down, the second registration can only fail.
        backend.server.stop();
        registerAndLeave(settings);
        BackendRule.waitFor("the registration's failure", () -> Screens.dialog() == null);
        // The failure's dialog closed and the activity still shows the profile menu, so nothing
        // crashed.
        assertTrue(current(settings) instanceof ProfileMenuFragment);
    }

    @Test
    public void provisionalMemberBecomesRegistered() throws Exception {
        Member me = backend.store().member(backend.signUp(0, null));
        MainActivity main = Screens.startMain();
        click(main, R.id.btnNavBoard);
        // A provisional member tapping Board gets dialogMessage21; confirming it leads to
        // SettingActivity on the basic profile.
        ok(R.string.dialogMessage21);
        SettingActivity settings = (SettingActivity) Screens.next(main);
        assertTrue(current(settings) instanceof BasicProfileFragment);
        assertEquals(settings.getString(R.string.titleBasicProfile), settings.headerTitle.getText().toString());

        // The replacement refuses an empty nickname and the screen shows why.
        click(settings, R.id.btnRegist);
        ok("Please enter a nickname.");
        // The refused attempt leaves the member in state 1.
        assertEquals(1, me.registState);

        tapRow(settings, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Ken");
        ok();
        tapRow(settings, 3);
        ((DatePickerDialog) Screens.dialog()).updateDate(1990, 3, 7);
        ok();
        tapRow(settings, 1);
        // Robolectric records the started intent without launching it, so the test builds
        // ProfileAddressActivity from that intent itself.
        Intent area = shadowOf(settings).getNextStartedActivity();
        ProfileAddressActivity address = Robolectric.buildActivity(ProfileAddressActivity.class, area).setup().get();
        click(address, R.id.btnRegist);
        // An empty address is refused with dialogMessage44 and the activity stays open.
        assertEquals(address.getString(R.string.dialogMessage44), Screens.dialogMessage());
        ok();
        ((EditText) address.findViewById(R.id.addressText)).setText("Shibuya, Tokyo");
        click(address, R.id.btnRegist);
        assertTrue(address.isFinishing());
        // Hands the address activity's result back to settings, as the system would, so the area
        // row updates.
        shadowOf(settings).receiveResult(area, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        ListView rows = Screens.list(settings);
        // Row 2 is never touched here and reads Male.
        assertEquals("[Ken, Shibuya, Tokyo, Male, 1990-04-07]", "[" + value(rows, 0) + ", " + value(rows, 1)
                + ", " + value(rows, 2) + ", " + value(rows, 3) + "]");

        click(settings, R.id.btnLink);
        assertEquals(TermsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.btnRegist);
        Screens.awaitDialog(R.string.dialogMessage31);
        // registState goes from 1 to 2; profileOpen is 1.
        assertEquals("[2, Ken, Shibuya, Tokyo, 1990-04-07, 1]", Arrays.asList(me.registState, me.nickName, me.address,
                me.birthDate, me.profileOpen).toString());
        String[] keys = {"REGIST_CD", "OPEN_LOCATION", "SEARCH_SEX", "CROSSING_FLAG", "PROFILE_BIRTH_MONTH"};
        int[] values = {2, 1, 2, 1, 4};
        // PROFILE_BIRTH_MONTH is stored as 4, the calendar month, not the picker's zero-based 3.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], Utilities.getPreferenceInt(settings, "PREFS", keys[i]));
        ok();
        click(settings.btnBack);
        // Back from the basic profile finishes the whole SettingActivity.
        assertTrue(settings.isFinishing());
    }
}
