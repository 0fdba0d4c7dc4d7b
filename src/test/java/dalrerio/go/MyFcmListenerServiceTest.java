/*
 * Feeds data maps to MyFcmListenerService the way a push arrives, then reads the notification it
 * posts under id 1 and follows its tap. The content intent targets SplashActivity, which signs in
 * and leads to MainActivity, whose current fragment is then checked. The cases are a message push
 * opening its chat, a silent system push, a profile push, and a push without text that posts
 * nothing.
 */
package dalrerio.go;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push handed to MyFcmListenerService: its notification, and what tapping it opens after login. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both fields come from the Robolectric application and are built anew for each test instance.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void messagePushOpensItsThreadAfterLogin() throws Exception {
        int me = backend.signUp(1, "Aya");
        Store store = backend.store();
        // Member 1001 sends without a sign-up, so it is already in the backend's store. Index 1 of
        // the parsed reply is the thread id that the push carries.
        String thread = Utilities.getSingleArray(BackendRule.api().sendMessage(backend.key(1001), me, 1, 5, null,
                "Hello from Sakura").execute().body()).get(1);
        Notification n = push("Sakura: Hello from Sakura", "message_id", thread, "type", "2", "user_id", "1001");
        assertEquals("Sakura: Hello from Sakura", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // NOTIFICATION_SOUND was not set to 0, so the notification includes DEFAULT_SOUND.
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        Fragment chat = openFromNotification(n);
        assertTrue(chat instanceof ChatFragment);
        BackendRule.waitFor("the thread", () -> Screens.texts(chat.getView()).contains("Hello from Sakura"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // Logging in from the notification also sends the push token to the store.
        BackendRule.waitFor("the push token", () -> token.equals(store.member(me).fcmToken));
    }

    @Test
    public void systemAndProfilePushesWithoutSoundAndOneWithoutMessage() throws Exception {
        int me = backend.signUp(0, "Ken");
        // Setting NOTIFICATION_SOUND to 0 is what keeps DEFAULT_SOUND out of the notification
        // below.
        Utilities.setPreference(app, "PREFS", "NOTIFICATION_SOUND", 0);
        // The first thread of this new member is the operator's welcome, whose text is checked
        // below.
        String welcome = String.valueOf(backend.store().threadsOf(me).get(0).id);
        Notification n = push("A message from the operator", "message_id", welcome, "type", "3");
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        Fragment system = openFromNotification(n);
        assertTrue(system instanceof SystemChatFragment);
        BackendRule.waitFor("the welcome", () -> Screens.texts(system.getView()).toString().contains("Welcome!"));

        Fragment profile = openFromNotification(push("Sakura looked at your profile", "user_id", "1001"));
        assertTrue(profile instanceof ProfileFragment);
        // The push's "user_id" string arrives as the fragment's int "userId" argument.
        assertEquals(1001, profile.getArguments().getInt("userId"));
        Screens.profile(profile.getActivity());

        // With earlier notifications cleared, a null from getNotification(1) can only mean the
        // next push posted nothing.
        notifications.cancelAll();
        assertNull(push(null, "message_id", welcome, "type", "3"));
    }

    /** Hands the data (with "message" when given) to the service as the host would; the notification it shows, or null. */
    private Notification push(String message, String... pairs) {
        Map<String, String> data = new HashMap<>();
        if (message != null) data.put("message", message);
        // The strings are read as key then value; an odd count would make pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        // The notification is read at id 1, the id where this service's notification is expected.
        return shadowOf(notifications).getNotification(1);
    }

    /** Taps the notification: SplashActivity signs in and MainActivity opens; the fragment it shows. */
    private static Fragment openFromNotification(Notification n) throws Exception {
        // The saved intent is read before the cancel on the next line.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Android's FLAG_UPDATE_CURRENT replaces the extras of the next push's intent; Robolectric's merges them
        n.contentIntent.cancel();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // Screens.follow follows the started activities from SplashActivity to MainActivity, and
        // the fragment current there is returned.
        return Screens.current(Screens.follow(splash, MainActivity.class));
    }
}
