/*
 * Feeds AppsFlyer conversion data to the listener the application registered, then goes through
 * three launch steps: splash to registration, sign-up, and a second splash. After each step it
 * reads the member stored under the app's UID. The member's media source and campaign must equal
 * the latest data given to the listener. New data are delivered before the second and third steps,
 * so each step must send the values current at that moment.
 */
package dalrerio.go;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.igaworks.IgawCommon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AppController's attribution at launch: the conversion data it keeps reach the backend with activate, sign-up and init. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void conversionDataIsKeptAndSentWithActivateSignUpAndInit() throws Exception {
        // The app must have turned on IgawCommon's session tracking for its application class; the
        // test library keeps each call as a string.
        assertTrue(IgawCommon.getRecordedCalls().contains("autoSessionTracking(" + AppController.class.getName() + ")"));
        AppsFlyerConversionListener listener = AppsFlyerLib.getInstance().getConversionListener();
        // Calls the listener as the SDK would on install; the values are then kept in PREFS.
        listener.onInstallConversionDataLoaded(data("googleadwords_int", "spring"));
        assertEquals("googleadwords_int", Utilities.getPreferenceString(app, "PREFS", "APPSFLYER_MEDIA_SOURCE"));
        assertEquals("spring", Utilities.getPreferenceString(app, "PREFS", "APPSFLYER_CAMPAIGN"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Accepts the consent dialog so the splash can move on to registration.
        Screens.consent();
        RegistActivity regist = Screens.follow(splash, RegistActivity.class);
        assertEquals("googleadwords_int/spring", attribution());

        // Replaces the kept values, so sign-up must send facebook/summer rather than the launch's
        // values.
        listener.onInstallConversionDataLoaded(data("facebook", "summer"));
        Screens.click(regist, R.id.btnMale);
        Screens.click(regist, R.id.btnSignUp);
        assertEquals(MainActivity.class.getName(), Screens.started(regist).getComponent().getClassName());
        assertEquals("facebook/summer", attribution());

        listener.onInstallConversionDataLoaded(data("tiktok", "autumn"));
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The member is now registered, so the second splash goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), Screens.started(again).getComponent().getClassName());
        assertEquals("tiktok/autumn", attribution());
    }

    private static Map<String, String> data(String mediaSource, String campaign) {
        Map<String, String> data = new HashMap<>();
        data.put("media_source", mediaSource);
        data.put("campaign", campaign);
        // Marks the data non-organic; only the media source and campaign are checked.
        data.put("af_status", "Non-organic");
        return data;
    }

    private String attribution() {
        // Reads the member the backend stored for the app's current UID.
        Member m = backend.store().memberByUid(Utilities.getPreferenceString(app, "PREFS", "UID"));
        return m.mediaSource + "/" + m.campaign;
    }
}
