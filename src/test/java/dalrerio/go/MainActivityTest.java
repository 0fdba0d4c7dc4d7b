/*
 * Drives MainActivity end to end under Robolectric, against the backend reached through
 * BackendRule. Each test signs members up in the backend's store and launches the app through
 * SplashActivity, the way a real start runs. It then taps or feeds events and checks the "PREFS"
 * preferences the app writes, the current fragment, started intents or the store. launch keeps the
 * ActivityController in a field, so later steps can pause, resume or deliver new intents to that
 * same activity. Replies arrive asynchronously, so the tests wait with BackendRule.waitFor instead
 * of asserting at once.
 */
package dalrerio.go;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.ChatThread;
import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: own data, the footer tabs, its background jobs, buying points and push deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test class instance for each test method, so every test gets its own rule
     * instance; signUp, store and key act on it.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Set by launch each time, so it refers to the most recently launched activity; the tests use
     * it for pause().resume() and newIntent on that activity.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the app as a signed-up member does (SplashActivity's checks and sign-in), with a push's extras. */
    private MainActivity launch(Intent extras) {
        AppController app = app();
        // The push extras are copied into a new intent aimed at SplashActivity, so the same entry
        // point as a tapped notification runs its checks and sign-in first.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(extras).setClass(app, SplashActivity.class)).setup().get();
        // Screens.started yields the intent SplashActivity started; the next assertion fails at
        // once if it led anywhere but MainActivity.
        Intent started = Screens.started(splash);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is only built here; Screens.startMain drives it through its lifecycle, and
        // the controller is kept for later lifecycle calls.
        controller = Robolectric.buildActivity(MainActivity.class, started);
        return Screens.startMain(controller);
    }

    /** The screen once its data has come (its progress dialog closed). */
    private static Fragment settled(MainActivity main) {
        // Both conditions are needed: a fragment can already be current while its progress dialog
        // is still open and its data not yet shown.
        BackendRule.waitFor("the screen's data", () -> Screens.current(main) != null && Screens.dialog() == null);
        return Screens.current(main);
    }

    /**
     * Returns whatever fragment is current after the tap; it stays unchanged when the tap only
     * shows a dialog or starts another activity.
     */
    private static Fragment click(MainActivity main, int id) {
        Screens.click(main, id);
        return Screens.current(main);
    }

    private static String started(MainActivity main, String extra) {
        Intent intent = Screens.started(main);
        // Builds the short class name plus a space and the named string extra, or just the name
        // when extra is null. For example, ".SettingActivity regist" for the "mode" extra, so one
        // string comparison checks both the target and the extra.
        return intent.getComponent().getShortClassName() + (extra == null ? "" : " " + intent.getStringExtra(extra));
    }

    private static String get(String url) throws Exception {
        // The backend's bytes are decoded as UTF-8 so the tests can search the page text.
        return new String(BackendRule.fetch(url), StandardCharsets.UTF_8);
    }

    private static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    private static int pref(String key) {
        // Reads through the app's own Utilities and the same "PREFS" file the app writes, so the
        // test sees exactly what the app stored.
        return Utilities.getPreferenceInt(app(), "PREFS", key);
    }

    private static String text(String key) {
        return Utilities.getPreferenceString(app(), "PREFS", key);
    }

    @Test
    public void ownDataIsStoredAndTheSearchGridComesFirst() throws Exception {
        // The store's member object is changed in place before launch, so the values the app later
        // stores can be checked against these.
        Member me = backend.store().member(backend.signUp(1, "Taro"));
        me.mailAddress = "taro@example.com";
        me.password = "secret1";
        MainActivity main = launch(new Intent());
        assertEquals("Taro", text("PROFILE_NICK_NAME"));
        // The mail address is kept for the mail address screen, the password is not kept on the device.
        assertEquals("taro@example.com", text("MAIL_ADDRESS"));
        assertFalse(app().getSharedPreferences("PREFS", Context.MODE_PRIVATE).contains("PASSWORD"));
        // This member has a nickname and ends with REGIST_CD 2, where the nickname-less member in
        // the next test ends with 1.
        assertEquals(1990, pref("PROFILE_BIRTH_YEAR"));
        assertEquals(2, pref("REGIST_CD"));
        // The search grid is the fragment shown first after launch.
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
    }

    @Test
    public void provisionalMemberIsAskedToMakeAProfileForBoardAndHistory() throws Exception {
        // The member is signed up with no nickname, the condition that makes a member provisional.
        backend.signUp(0, null);
        // a stale mark: the empty nickname makes the member provisional again
        Utilities.setPreference(app(), "PREFS", "REGIST_CD", 2);
        MainActivity main = launch(new Intent());
        // Launch recomputes the mark and overwrites the stale 2.
        assertEquals(1, pref("REGIST_CD"));
        // Both tabs behave alike: the screen stays on the search grid, a dialog asks for a
        // profile, and its OK starts SettingActivity with mode "regist".
        for (int tab : new int[] {R.id.btnNavBoard, R.id.btnNavHistory}) {
            assertTrue(click(main, tab) instanceof SearchThumbnailFragment);
            assertEquals(main.getString(R.string.dialogMessage21), Screens.dialogMessage());
            Screens.ok();
            assertEquals(".SettingActivity regist", started(main, "mode"));
        }
    }

    @Test
    public void footerTabsReachTheirScreens() throws Exception {
        backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        List<String> shown = new ArrayList<>();
        // While random messages are on, the Point tab is hidden and the Random tab takes its
        // place.
        assertEquals(View.GONE, main.findViewById(R.id.btnNavPoint).getVisibility());
        // Each tab's screen is awaited before the next tap, so the list records the order in which
        // screens were actually shown.
        for (int tab : new int[] {R.id.btnNavHome, R.id.btnNavHistory, R.id.btnNavRandom, R.id.btnNavSearch}) {
            click(main, tab);
            shown.add(settled(main).getClass().getSimpleName());
        }
        assertEquals("[HomeFragment, VisitLogFragment, RandomFragment, SearchThumbnailFragment]", shown.toString());
        // random messages switched off: the Point tab instead, which goes to buying points
        backend.store().setFunctionSwitch(1, "0");
        // The app is relaunched after the switch change; from here on, controller refers to this
        // second activity.
        main = launch(new Intent());
        assertEquals(View.GONE, main.findViewById(R.id.btnNavRandom).getVisibility());
        assertTrue(click(main, R.id.btnNavPoint) instanceof SearchThumbnailFragment);
        assertEquals(".BillingActivity", started(main, null));
    }

    @Test
    public void unreadBadgeCountsWaitingMessages() throws Exception {
        int hanako = backend.signUp(0, "Hanako");
        int me = backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        TextView badge = main.findViewById(R.id.unreadBadge);
        // the operator's welcome message
        BackendRule.waitFor("one unread", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
        String key = backend.key(hanako);
        // Two direct messages sent through the activity's own API service, on top of the welcome
        // message, give the expected count of 3.
        main.apiService.sendMessage(key, me, 1, 5, null, "Hello Taro").execute();
        main.apiService.sendMessage(key, me, 1, 5, null, "Are you there?").execute();
        // After this tap the badge is expected to move from 1 to 3.
        click(main, R.id.btnNavHome);
        BackendRule.waitFor("three unread", () -> badge.getText().toString().equals("3"));
        // The test ends with the Home screen's data loaded and its dialog closed.
        settled(main);
    }

    @Test
    public void campaignBannerLinkOpensInTheInAppBrowser() throws Exception {
        backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        WebView banner = main.findViewById(R.id.footerWebBanner);
        // The banner is loaded asynchronously and becomes VISIBLE only once a campaign page has
        // arrived.
        BackendRule.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        String page = shadowOf(banner).getLastLoadedUrl();
        // (?s) lets .* span newlines, and the greedy leading .* makes the capture the last href
        // attribute in the page. new URL(base, spec) then resolves a relative href against the
        // banner page's own address.
        String url = new URL(new URL(page), get(page).replaceAll("(?s).*href=\"([^\"]+)\".*", "$1")).toString();
        // The banner's WebViewClient must claim the link by returning true, instead of letting the
        // small banner WebView navigate, and it starts an activity.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, url));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The link travels in the "url" extra, which WebViewActivity loads into its own WebView.
        assertEquals(url, intent.getStringExtra("url"));
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(get(url).contains("Spring campaign"));
        // no campaign running: no banner
        backend.store().setCampaignBanner("");
        // Pausing and resuming fetches the banner again; it now comes back empty, which hides the
        // banner.
        controller.pause().resume();
        BackendRule.waitFor("no banner", () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void newsPopupShowsTheServersNewsAndCloses() throws Exception {
        backend.signUp(1, "Taro");
        backend.store().addNews("Summer sale", "Double points this Sunday.");
        MainActivity main = launch(new Intent());
        // The popup's WebView exists in the view tree only while the popup is up, so its presence
        // signals the popup.
        BackendRule.waitFor("the news", () -> main.findViewById(R.id.webContent) != null);
        String url = shadowOf((WebView) main.findViewById(R.id.webContent)).getLastLoadedUrl();
        // The page is requested with the one-time key stored in preferences; the URL is passed as
        // the assertion message to show it on failure.
        assertTrue(url, url.endsWith("/articles/getAndroidInformations/?id=" + text("ONETIME_KEY")));
        String page = get(url);
        assertTrue(page, page.contains("Summer sale") && page.contains("Spring campaign"));
        Screens.click(main, R.id.btnClose);
        // Closing removes the popup's views from the tree instead of just hiding them.
        assertNull(main.findViewById(R.id.webContent));
        // read now; a newer item brings the popup back on the next resume
        backend.store().addNews("Autumn", "New avatars.");
        controller.pause().resume();
        BackendRule.waitFor("the newer news", () -> main.findViewById(R.id.webContent) != null);
    }

    @Test
    public void pushTokenIsSentOnce() throws Exception {
        int me = backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        // The token Firebase reports in this run; the store must end up holding exactly this
        // value.
        String token = FirebaseInstanceId.getInstance().getToken();
        Member member = backend.store().member(me);
        BackendRule.waitFor("the token", () -> token.equals(member.fcmToken));
        // The token is cleared in the store, so any second send would show up as a non-empty value
        // again.
        member.fcmToken = "";
        // The test waits for the news popup, which comes after the token step, and closes it so
        // the next resume can show it again.
        BackendRule.waitFor("the news", () -> main.findViewById(R.id.btnClose) != null);
        Screens.click(main, R.id.btnClose);
        // the next resume checks the news (after the token step) but sends no token
        controller.pause().resume();
        BackendRule.waitFor("the news again", () -> main.findViewById(R.id.btnClose) != null);
        // The token is still empty after the second resume, so it was sent on the first resume
        // only.
        assertEquals("", member.fcmToken);
    }

    @Test
    public void locationFixIsStored() throws Exception {
        backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        // Robolectric's shadow lets the test enable providers, inject fixes and inspect the
        // registered listeners.
        ShadowLocationManager locations = shadowOf(main.getSystemService(LocationManager.class));
        assertEquals("34.69,135.5", fix(locations, LocationManager.GPS_PROVIDER, 34.69, 135.5));
        // After storing the fix the app has removed its listener, so none is left registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // the network provider is asked first when it is on
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.pause().resume();
        // The second fix, delivered only through the network provider, replaces the stored
        // position, which shows that the app listened on that provider.
        assertEquals("43.06,141.35", fix(locations, LocationManager.NETWORK_PROVIDER, 43.06, 141.35));
    }

    /** A fix from the provider; the position then stored. */
    private static String fix(ShadowLocationManager locations, String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is delivered to listeners registered for its provider; idling the main looper
        // lets work posted to the main thread run before the preferences are read.
        locations.simulateLocation(location);
        ShadowLooper.idleMainLooper();
        return text("LATITUDE") + "," + text("LONGITUDE");
    }

    @Test
    public void footerHidesWhileTheKeyboardIsOpen() throws Exception {
        backend.signUp(1, "Taro");
        MainActivity main = launch(new Intent());
        View footer = main.findViewById(R.id.footerLayout);
        View banner = main.findViewById(R.id.footerWebBanner);
        BackendRule.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        View content = main.findViewById(android.R.id.content);
        // what a keyboard does: the window's visible frame loses its lower part
        int height = content.getRootView().getHeight();
        // Three keyboard heights are tried: one twentieth of the window keeps footer and banner
        // shown, half hides both, and 0 (keyboard closed) shows them again. So the hiding
        // threshold lies between 5% and 50% of the root view's height.
        for (int keyboard : new int[] {height / 20, height / 2, 0}) {
            // The shadow display loses the keyboard's height, then a global layout pass is
            // dispatched, the event the activity reacts to.
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height - keyboard);
            content.getViewTreeObserver().dispatchOnGlobalLayout();
            int shown = keyboard == height / 2 ? View.GONE : View.VISIBLE;
            assertEquals(shown, footer.getVisibility());
            assertEquals(shown, banner.getVisibility());
        }
    }

    @Test
    public void notEnoughPointsLeadsToBuyingPoints() throws Exception {
        int hanako = backend.signUp(0, "Hanako");
        int me = backend.signUp(1, "Taro");
        // With a zero balance, any paid message fails with the point error.
        backend.store().setPoints(me, 0);
        // A "userId" in the launch extras opens that member's profile, where buyPoints sends its
        // message.
        assertEquals(".BillingActivity", buyPoints(launch(new Intent().putExtra("userId", hanako)), null));
        // the web payment mode: the server's payment page in the in-app browser
        backend.store().setReject(true);
        // With setReject(true), saying Yes opens WebViewActivity with the payment page in its
        // "url" extra instead of BillingActivity.
        String url = buyPoints(launch(new Intent().putExtra("userId", hanako)), "url");
        assertTrue(url, url.startsWith(".WebViewActivity http://"));
        // The part after the space is the URL; the fetched payment page reports the zero balance.
        assertTrue(get(url.split(" ")[1]).contains("Balance: 0 points"));
    }

    /** Sends a message from the profile, says Yes to buying points: what opens. */
    private static String buyPoints(MainActivity main, String extra) {
        // The profile fragment is the current one after launch; after the failed send, Screens.ok
        // confirms the point error dialog by its message, and the started intent is returned in
        // the format of started.
        Fragment profile = Screens.profile(main);
        ((EditText) profile.getView().findViewById(R.id.message)).setText("Hello Hanako");
        Screens.click(profile.getView().findViewById(R.id.btnSendMessage));
        Screens.ok(R.string.dialogPointErrorMessage);
        return started(main, extra);
    }

    @Test
    public void pushDeepLinksOpenTheConversationOrProfile() throws Exception {
        int hanako = backend.signUp(0, "Hanako");
        int me = backend.signUp(1, "Taro");
        // The sendMessage reply, parsed by Utilities.getSingleArray, holds the thread id at index
        // 1; that id becomes the push's "messageId".
        int chat = Integer.parseInt(Utilities.getSingleArray(BackendRule.api().sendMessage(backend.key(hanako), me, 1, 5, null,
                "Hello Taro").execute().body()).get(1));
        // "messageId" with type 2 opens the individual chat; further down, type 3 opens the system
        // chat.
        MainActivity main = launch(new Intent().putExtra("messageId", chat).putExtra("type", 2));
        assertTrue(Screens.current(main) instanceof ChatFragment);
        BackendRule.waitFor("the message", () -> Screens.texts(main.getWindow().getDecorView()).contains("Hello Taro"));
        // The system thread's id is looked up in the store, as the first thread of type SYSTEM.
        int system = backend.store().threadsOf(me).stream().filter(t -> t.type == ChatThread.SYSTEM).findFirst().get().id;
        // newIntent delivers the extras to the running activity, as a push does while the app is
        // open.
        controller.newIntent(new Intent().putExtra("messageId", system).putExtra("type", 3));
        assertTrue(settled(main) instanceof SystemChatFragment);
        controller.newIntent(new Intent().putExtra("userId", hanako));
        Fragment profile = Screens.profile(main);
        assertTrue(Screens.texts(profile.getView()).contains("Hanako"));
        // the send code goes under "messageSendCd", the key ProfileFragment reads
        assertEquals(1, profile.getArguments().getInt("messageSendCd", -1));
        // a message push without its type opens nothing
        controller.newIntent(new Intent().putExtra("messageId", chat));
        // Reference equality: the very same profile fragment instance stays current.
        assertTrue(Screens.current(main) == profile);
    }
}
