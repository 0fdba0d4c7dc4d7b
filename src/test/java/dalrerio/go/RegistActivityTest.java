/*
 * Robolectric tests of first launch and registration, driven through the real screens and checked
 * against the BackendRule store. Two tests start at the splash screen, where firstLaunch answers
 * the consent dialog and returns whichever registration activity comes next. The sign-up outcomes
 * are read from PREFS values, Member fields, dialog messages and the intents each activity starts.
 * The error test builds RegistActivity directly after writing its own UID, so the sign-up goes to
 * a member the store does not know.
 */
package dalrerio.go;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import backend.Member;

import static dalrerio.go.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: the provisional sign-up, the terms pages and the alternative registration screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void signUpRedeemsInviteCodeAndOpensMain() throws Exception {
        // Member 1001 already exists in the store; its invite code and its points before sign-up
        // are used to check the bonuses.
        Member inviter = backend.store().member(1001);
        int inviterPoints = inviter.points;
        RegistActivity regist = (RegistActivity) firstLaunch(RegistActivity.class);
        // The UID that first launch wrote to PREFS identifies this device's provisional member in
        // the store.
        Member me = backend.store().memberByUid(Utilities.getPreferenceString(regist, "PREFS", "UID"));
        int myPoints = me.points;
        EditText code = (EditText) regist.findViewById(R.id.inviteCodeText);
        assertTrue(code.isShown());

        // An unknown code gets an error dialog and changes nothing: REGIST_CD stays 0 and
        // registState stays 0.
        code.setText("NOSUCHCD");
        click(regist, R.id.btnSignUp);
        Screens.awaitDialog("This invite code is not valid.");
        Screens.dialog().dismiss();
        assertEquals(0, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(0, me.registState);

        // Female is picked before the valid code is sent, and sexCd is checked as 1 afterwards.
        click(regist, R.id.btnFemale);
        code.setText(inviter.inviteCode);
        click(regist, R.id.btnSignUp);
        Screens.awaitDialog(regist.getString(R.string.dialogMessage2, "You received 50 bonus points for the invite code."));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION_SOUND"));
        Screens.ok();
        // Pressing OK on the welcome dialog starts MainActivity, and the key the app then holds
        // maps back to the same member.
        assertEquals(MainActivity.class.getName(), Screens.started(regist).getComponent().getClassName());
        assertEquals(me, backend.store().memberByKey(BackendRule.ownKey()));
        assertEquals(1, me.sexCd);
        assertEquals(1, me.registState);
        // For example, with 200 points before, the new member ends with 250 and the inviter gains
        // 100.
        assertEquals(myPoints + 50, me.points);
        assertEquals(inviterPoints + 100, inviter.points);
    }

    /** A sign-up the server fails (HTTP 500, for a UID it does not know) or one with no UID stored shows the error alone. */
    @Test
    public void signUpThatCannotGoThroughShowsTheErrorAlone() throws Exception {
        // Both the failing server call and the start with an empty UID end in this same generic
        // error message.
        String error = RuntimeEnvironment.getApplication().getString(R.string.dialogErrorMessage);
        Utilities.setPreference(RuntimeEnvironment.getApplication(), "PREFS", "UID", "no-such-uid");
        // The activity is built directly rather than through the splash, so the UID written above
        // is the one sent to the backend.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        click(regist, R.id.btnSignUp);
        Screens.ok(error);
        // No progress dialog may still be showing after the error.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());

        Utilities.setPreference(RuntimeEnvironment.getApplication(), "PREFS", "UID", "");
        RegistActivity noUid = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // This activity shows the error as soon as it starts, and again when sign-up is tapped.
        Screens.ok(error);
        click(noUid, R.id.btnSignUp);
        Screens.ok(error);
        // Only the first activity reached the backend; the second made no provisionalRegist call.
        assertEquals(1, backend.calls("provisionalRegist"));
    }

    @Test
    public void termsRowsShowTheirPages() throws Exception {
        RegistActivity regist = (RegistActivity) firstLaunch(RegistActivity.class);
        ListView list = (ListView) regist.findViewById(R.id.menuList);
        // These are parallel arrays by row: the headline resource and the page's h1 title expected
        // for rows 0 to 2.
        int[] headlines = {R.string.menuListTerms, R.string.menuListPrivacy, R.string.menuListLaw};
        String[] titles = {"Terms of use", "Privacy policy", "Legal notice"};
        for (int i = 0; i < 3; i++) {
            Screens.tapRow(list, i);
            // The intent is only peeked, so Screens.next can still take it and start
            // TermsActivity.
            Intent intent = shadowOf(regist).peekNextStartedActivity();
            assertEquals(i, intent.getIntExtra("articleCd", -1));
            TermsActivity terms = (TermsActivity) Screens.next(regist);
            assertEquals(regist.getString(headlines[i]), ((TextView) terms.findViewById(R.id.headline)).getText().toString());
            // The URL the web view last loaded is fetched from the backend, and the page must
            // carry the row's title.
            String page = new String(BackendRule.fetch(shadowOf(terms.webView).getLastLoadedUrl()), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>" + titles[i] + "</h1>"));
        }
    }

    @Test
    public void userRegistLeavesTheSignedInStateAndOpensTheProfile() throws Exception {
        // With function switch 6 set to "1", first launch is expected to land on
        // UserRegistActivity.
        backend.store().setFunctionSwitch(6, "1");
        RegistActivity regist = (RegistActivity) firstLaunch(UserRegistActivity.class);
        click(regist, R.id.btnSignUp);
        // Sign-up starts SettingActivity in "regist" mode with no dialog shown, then starts
        // MainActivity; the intents are taken in that order.
        Intent setting = Screens.started(regist);
        assertNull(Screens.dialog());
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("regist", setting.getStringExtra("mode"));
        Intent mainIntent = shadowOf(regist).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION_SOUND"));
        Member me = backend.store().memberByKey(BackendRule.ownKey());
        assertEquals(Utilities.getPreferenceString(regist, "PREFS", "UID"), me.uid);
        // No sex button is pressed here, and the stored sexCd is 0.
        assertEquals(0, me.sexCd);
        // Both activities are built from the captured intents: main waits for its data, and
        // settings must settle on BasicProfileFragment.
        MainActivity main = Screens.startMain(Robolectric.buildActivity(MainActivity.class, mainIntent));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        BackendRule.waitFor("the basic profile", () -> Screens.current(settings) instanceof BasicProfileFragment);
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
        assertTrue(backend.calls("provisionalSearch") > 0 && backend.calls("getLoginUserData") > 0);

        // A new launch after registration goes straight to MainActivity, with no consent dialog to
        // answer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), Screens.started(splash).getComponent().getClassName());
    }

    /** The first launch: the consent dialog's OK activates the device and opens the registration screen. */
    private static Activity firstLaunch(Class<? extends Activity> expected) throws Exception {
        // The splash must show the consent dialog; after OK, follow waits for whatever activity
        // the splash starts, and the caller's expected class is asserted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.consent();
        Activity regist = Screens.follow(splash, Activity.class);
        assertEquals(expected, regist.getClass());
        return regist;
    }
}
