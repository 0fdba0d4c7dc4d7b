/*
 * Tests ChatFragment inside MainActivity. It covers paging a 60-message thread opened from a push,
 * sending text and a picture with their point cost, and a free reply to a random message. It also
 * covers a point-error row, the partner actions (profile, favourite, limit, block) and replies
 * that arrive after the chat was left. thread() signs up the three members and fills the aki, ren
 * and me fields the tests use. The main field, set by openFromHome or by the push test, is shared
 * with tapInbox, leaveBefore and send.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;

import backend.ChatThread;
import backend.Member;

import static dalrerio.go.BackendRule.api;
import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A message thread: reading it a page at a time, sending, and what can be done about the partner. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private int aki;
    private int ren;
    private int me;
    private MainActivity main;

    /** Aki, Ren and me (Ken, the app's member); Aki writes n messages to me. Returns the thread's messageId. */
    private int thread(int n) throws Exception {
        aki = backend.signUp(1, "Aki");
        ren = backend.signUp(1, "Ren");
        me = backend.signUp(0, "Ken");
        // Aki gets enough points to pay for every message she sends.
        backend.store().setPoints(aki, 1000);
        String key = backend.key(aki);
        // execute() runs each request synchronously, so all n messages exist before any screen
        // opens.
        for (int i = 1; i <= n; i++) api().sendMessage(key, me, 1, 5, null, "m" + i).execute();
        return backend.store().threadsOf(me).get(1).id;
    }

    private static String text(ListView list, int i) {
        // The first text found in row i is taken as the message body.
        return Screens.rowTexts(list, i).get(0);
    }

    /** MainActivity's Home tab, then the inbox row showing the text; returns the chat's list once it has rows. */
    private ListView openFromHome(String text, int rows) {
        main = Screens.startMain();
        click(main, R.id.btnNavHome);
        tapInbox(text);
        return Screens.list(main, R.id.chatList, rows);
    }

    /** Taps the inbox row showing the text; the chat is then shown, its first request on its way. */
    private void tapInbox(String text) {
        // The inbox must exist and hold more than one row before it is searched.
        BackendRule.waitFor("the inbox", () -> main.findViewById(R.id.messageList) != null && ((ListView) main.findViewById(R.id.messageList)).getCount() > 1);
        ListView inbox = main.findViewById(R.id.messageList);
        for (int i = 0; i < inbox.getCount(); i++) {
            // Every row containing the text is clicked, not just the first.
            if (Screens.rowTexts(inbox, i).contains(text)) inbox.performItemClick(row(inbox, i), i, i);
        }
        assertTrue(Screens.current(main) instanceof ChatFragment);
    }

    /** Leaves the chat at once (back to the inbox), then lets the reply to the call it made land. */
    private void leaveBefore(String call, long calls) {
        // Popping synchronously means the reply to the chat's pending request arrives with the
        // chat already gone.
        main.getSupportFragmentManager().popBackStackImmediate();
        BackendRule.waitFor(call + "'s reply", () -> backend.calls(call) == calls);
        // Extra idling lets the reply's callbacks run, so a crash would surface before the
        // assertion.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
        assertTrue(Screens.current(main) instanceof HomeFragment);
    }

    /** Whether a progress dialog is still on screen, under any other dialog too. */
    private static boolean progressShown() {
        // Checks every shown dialog, so a ProgressDialog hidden beneath another dialog still
        // counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private void send(String text) {
        ((EditText) main.findViewById(R.id.message)).setText(text);
        click(main, R.id.btnSendMessage);
    }

    /** A push opens the thread's newest page; the older messages load on request; a send after paging reloads the newest page. */
    @Test
    public void readsThreadFromPushPageByPageAndSendsAfterPaging() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("messageId", thread(60)).putExtra("type", 2);
        main = Screens.startMain(Robolectric.buildActivity(MainActivity.class, push));
        // 51 rows: the 50 newest messages plus row 0, which holds the btnNext control for older
        // ones.
        ListView chat = Screens.list(main, R.id.chatList, 51);
        assertEquals("Aki", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.btnNext).getVisibility());
        // Rows 1 to 50 are m11 to m60, so m1 to m10 are not yet loaded.
        assertEquals("m11", text(chat, 1));
        assertEquals("m60", text(chat, 50));
        ChatThread read = backend.store().threadsOf(me).get(1);
        // The 10 unloaded messages are still unread.
        assertEquals(10, read.unreadFor(me));

        click(row(chat, 0).findViewById(R.id.btnNext));
        // Paging adds the 10 older messages: 60 rows, with m1 first and no btnNext row.
        Screens.list(main, R.id.chatList, 60);
        assertEquals("m1", text(chat, 0));
        // Loading the older page marks them read.
        assertEquals(0, read.unreadFor(me));
        send("reply");
        Screens.list(main, R.id.chatList, 51);
        assertEquals("reply", text(chat, 50));
        // After the send the newest page is reloaded: m12 to m60 (49 messages) plus "reply" make
        // 50, at rows 1 to 50.
        assertEquals("m12", text(chat, 1));
    }

    @Test
    public void sendsTextAndPictureAndRepliesFreeToARandomMessage() throws Exception {
        thread(2);
        api().sendRandomMessage(backend.key(ren), "Hi from Ren", "0", null, null, null, null).execute();
        ListView chat = openFromHome("m2", 2);

        click(main, R.id.btnSendMessage);
        // Sending with an empty message field is refused with dialogMessage10.
        Screens.ok(R.string.dialogMessage10);

        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        click(main, R.id.btnAttachment);
        Screens.ok();
        // The attachment goes through an ACTION_PICK intent; Screens.pick answers it with the png
        // bytes under the name pick.png.
        assertEquals(Intent.ACTION_PICK, Screens.pick(main, "pick.png", png).getAction());
        Member ken = backend.store().member(me);
        int points = ken.points;
        send("photo");
        Screens.list(main, R.id.chatList, 3);
        // The message with the picture cost 5 points.
        assertEquals(points - 5, ken.points);
        assertEquals("photo", text(chat, 2));
        click(row(chat, 2).findViewById(R.id.senderAttachmentFrame));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
        // The image URL passed to ImageViewActivity serves back exactly the picked bytes.
        assertArrayEquals(png, BackendRule.fetch(view.getStringExtra("imageURL")));
        final ImageView image = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get().findViewById(R.id.imageView);
        BackendRule.waitFor("the picture", () -> image.getDrawable() != null);

        openFromHome("Hi from Ren", 1);
        points = ken.points;
        send("Hi Ren");
        Screens.list(main, R.id.chatList, 2);
        // A reply to a random message costs nothing.
        assertEquals(points, ken.points);
        // After that reply the input form is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.inputForm).getVisibility());
    }

    @Test
    public void pointErrorRowProfileFavouriteLimitReportAndBlock() throws Exception {
        // Ken's thread gets a point-error row from the backend.
        backend.store().addPointErrorMessage(thread(1), me, "Buy points to read this");
        Member ken = backend.store().member(me);
        backend.store().setPoints(me, 10);
        ListView chat = openFromHome("Buy points to read this", 2);
        // Tapping the point-error row opens BillingActivity.
        click(row(chat, 1).findViewById(R.id.receiverMessage));
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.btnProfile);
        ProfileFragment profile = Screens.profile(main);
        Bundle args = profile.getArguments();
        // The profile is opened with Aki's id, messageSendCd 1 and "Chat" as its origin.
        assertEquals("ProfileFragment " + aki + " 1 Chat", profile.getClass().getSimpleName() + " " + args.getInt("userId") + " " + args.getInt("messageSendCd") + " " + args.getString("from"));
        main.getSupportFragmentManager().popBackStack();
        // Back on the chat, its two rows are shown again.
        Screens.list(main, R.id.chatList, 2);

        click(main, R.id.btnFavorite);
        Screens.ok(R.string.dialogMessage5);
        Screens.ok(R.string.dialogMessage6);
        assertTrue(ken.favourites.contains(aki));
        click(main, R.id.btnLimit);
        Screens.answer(main.getString(R.string.dialogMessage3, 30), AlertDialog.BUTTON_POSITIVE);
        // With 10 points the 30-point limit is refused; declining the buy-points offer leaves
        // points and free users unchanged.
        Screens.answer(main.getString(R.string.dialogPointErrorMessage), AlertDialog.BUTTON_NEGATIVE);
        backend.store().setPoints(me, 100);
        click(main, R.id.btnLimit);
        Screens.answer(main.getString(R.string.dialogMessage3, 30), AlertDialog.BUTTON_POSITIVE);
        Screens.ok(R.string.dialogMessage4);
        assertTrue(ken.freeUsers.contains(aki));
        // With 100 points the limit succeeds: 100 - 30 = 70.
        assertEquals(70, ken.points);

        click(main, R.id.btnBlock);
        Screens.ok();
        Screens.ok(R.string.dialogMessage7);
        Screens.ok(R.string.dialogMessage8);
        // The first block press only records a warning about Aki.
        assertTrue(ken.warnings.containsKey(aki));
        click(main, R.id.btnBlock);
        Screens.ok(R.string.dialogMessage39);
        Screens.ok(R.string.dialogMessage40);
        // The second press blocks Aki for real.
        assertTrue(ken.blocks.contains(aki));
        ListView inbox = Screens.list(main, R.id.messageList, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // After the block the app returns to Home, and the one remaining inbox row no longer shows
        // Aki.
        assertFalse(Screens.texts(row(inbox, 0)).contains("Aki"));
    }

    /** Replies that land after the chat has gone touch nothing; a refused favourite closes its progress dialog. */
    @Test
    public void repliesAfterLeavingAndARefusedFavourite() throws Exception {
        thread(1);
        openFromHome("m1", 1);
        // Sent, and left before the send's point lookup answers: the send goes no further.
        ((EditText) main.findViewById(R.id.message)).setText("bye");
        // performClick without idling, so the send's point lookup is still unanswered when the
        // chat is left.
        main.findViewById(R.id.btnSendMessage).performClick();
        leaveBefore("getActionPoint", 1);
        // Left before the thread's first reply.
        tapInbox("m1");
        // The count is 2: one thread request from the first opening, one from this one.
        leaveBefore("getThreadCounts", 2);

        tapInbox("m1");
        Screens.list(main, R.id.chatList, 1);
        // Aki blocks Ken through the API, so the favourite that follows is refused.
        api().userBlock(backend.key(aki), me).execute();
        click(main, R.id.btnFavorite);
        Screens.ok(R.string.dialogMessage5);
        Screens.ok("This member is no longer available.");
        assertFalse(progressShown());
        // The refusal left no progress dialog open and added no favourite.
        assertFalse(backend.store().member(me).favourites.contains(aki));
    }
}
