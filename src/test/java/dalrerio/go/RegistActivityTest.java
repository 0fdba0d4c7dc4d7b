package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.Member;

import static org.junit.Assert.assertEquals;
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
        Member inviter = backend.store().member(1001);
        int inviterPoints = inviter.points;
        RegistActivity regist = (RegistActivity) firstLaunch(RegistActivity.class);
        Member me = backend.store().memberByUid(Utilities.getPreferenceString(regist, "PREFS", "UID"));
        int myPoints = me.points;
        EditText code = (EditText) regist.findViewById(R.id.inviteCodeText);
        assertTrue(code.isShown());

        code.setText("NOSUCHCD");
        regist.findViewById(R.id.btnSignUp).performClick();
        BackendRule.waitFor("the refusal", () -> "This invite code is not valid.".equals(Screens.dialogMessage()));
        Screens.dialog().dismiss();
        assertEquals(0, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(0, me.registState);

        regist.findViewById(R.id.btnFemale).performClick();
        code.setText(inviter.inviteCode);
        BackendRule.waitFor("the click to settle", () -> true);
        regist.findViewById(R.id.btnSignUp).performClick();
        String bonus = regist.getString(R.string.dialogMessage2, "You received 50 bonus points for the invite code.");
        BackendRule.waitFor("the bonus dialog", () -> bonus.equals(Screens.dialogMessage()));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION_SOUND"));
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        BackendRule.waitFor("MainActivity", () -> (started[0] = shadowOf(regist).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(me, backend.store().memberByKey(Utilities.getPreferenceString(regist, "PREFS", "ONETIME_KEY")));
        assertEquals(1, me.sexCd);
        assertEquals(1, me.registState);
        assertEquals(myPoints + 50, me.points);
        assertEquals(inviterPoints + 100, inviter.points);
    }

    @Test
    public void termsRowsShowTheirPages() throws Exception {
        RegistActivity regist = (RegistActivity) firstLaunch(RegistActivity.class);
        ListView list = (ListView) regist.findViewById(R.id.menuList);
        int[] headlines = {R.string.menuListTerms, R.string.menuListPrivacy, R.string.menuListLaw};
        String[] titles = {"Terms of use", "Privacy policy", "Legal notice"};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent intent = shadowOf(regist).peekNextStartedActivity();
            assertEquals(i, intent.getIntExtra("articleCd", -1));
            TermsActivity terms = (TermsActivity) Screens.next(regist);
            assertEquals(regist.getString(headlines[i]), ((TextView) terms.findViewById(R.id.headline)).getText().toString());
            String url = shadowOf(terms.webView).getLastLoadedUrl();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                assertTrue(page, page.contains("<h1>" + titles[i] + "</h1>"));
            }
        }
    }

    @Test
    public void userRegistLeavesTheSignedInStateAndOpensTheProfile() throws Exception {
        backend.store().setFunctionSwitch(6, "1");
        RegistActivity regist = (RegistActivity) firstLaunch(UserRegistActivity.class);
        regist.findViewById(R.id.btnSignUp).performClick();
        Intent[] setting = new Intent[1];
        BackendRule.waitFor("the profile screen", () -> (setting[0] = shadowOf(regist).getNextStartedActivity()) != null);
        assertNull(Screens.dialog());
        assertEquals(SettingActivity.class.getName(), setting[0].getComponent().getClassName());
        assertEquals("regist", setting[0].getStringExtra("mode"));
        Intent mainIntent = shadowOf(regist).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "REGIST_CD"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION"));
        assertEquals(1, Utilities.getPreferenceInt(regist, "PREFS", "NOTIFICATION_SOUND"));
        Member me = backend.store().memberByKey(Utilities.getPreferenceString(regist, "PREFS", "ONETIME_KEY"));
        assertEquals(Utilities.getPreferenceString(regist, "PREFS", "UID"), me.uid);
        assertEquals(0, me.sexCd);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting[0]).setup().get();
        BackendRule.waitFor("the basic profile", () -> settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BasicProfileFragment);
        BackendRule.waitFor("the provisional search", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchThumbnailFragment
                && backend.server.getCallLog().contains("api/provisionalSearch"));
        assertTrue(backend.server.getCallLog().contains("api/getLoginUserData"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] started = new Intent[1];
        BackendRule.waitFor("the next start", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** The first launch: the consent dialog's OK activates the device and opens the registration screen. */
    private static Activity firstLaunch(Class<? extends Activity> expected) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BackendRule.waitFor("the consent dialog", () -> splash.getString(R.string.dialogMessage1).equals(Screens.dialogMessage()));
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.waitFor("the registration screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity regist = Screens.next(splash);
        assertEquals(expected, regist.getClass());
        return regist;
    }
}
