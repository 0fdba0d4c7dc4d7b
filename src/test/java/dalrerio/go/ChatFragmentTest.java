package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import backend.ChatThread;
import backend.Member;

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

    private ApiService api() {
        return ((AppController) RuntimeEnvironment.getApplication()).getApiService();
    }

    private String key(int member) {
        return backend.store().login(backend.store().member(member));
    }

    /** Aki, Ren and me (Ken, the app's member); Aki writes n messages to me. Returns the thread's messageId. */
    private int thread(int n) throws Exception {
        aki = backend.signUp(1, "Aki");
        ren = backend.signUp(1, "Ren");
        me = backend.signUp(0, "Ken");
        backend.store().setPoints(aki, 1000);
        String key = key(aki);
        for (int i = 1; i <= n; i++) api().sendMessage(key, me, 1, 5, null, "m" + i).execute();
        return backend.store().threadsOf(me).get(1).id;
    }

    private ListView list(final int id, final int rows) {
        BackendRule.waitFor(rows + " rows", () -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() == rows);
        return main.findViewById(id);
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ListView list, int i) {
        return Screens.texts(row(list, i)).get(0);
    }

    /** MainActivity's Home tab, then the inbox row showing the text; returns the chat's list once it has rows. */
    private ListView openFromHome(String text, int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNavHome).performClick();
        BackendRule.waitFor("the inbox", () -> main.findViewById(R.id.messageList) != null && ((ListView) main.findViewById(R.id.messageList)).getCount() > 1);
        ListView inbox = main.findViewById(R.id.messageList);
        for (int i = 0; i < inbox.getCount(); i++) {
            if (Screens.texts(row(inbox, i)).contains(text)) inbox.performItemClick(row(inbox, i), i, i);
        }
        return list(R.id.chatList, rows);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the dialog with that message and presses its button. */
    private void answer(final String message, int button) {
        BackendRule.waitFor(message, () -> message.equals(Screens.dialogMessage()));
        press(button);
    }

    private void yes(int message) {
        answer(main.getString(message), AlertDialog.BUTTON_POSITIVE);
    }

    private static void press(int button) {
        ((AlertDialog) Screens.dialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void send(String text) {
        ((EditText) main.findViewById(R.id.message)).setText(text);
        click(R.id.btnSendMessage);
    }

    /** Then the gap: a send after paging reloaded at the older page, and makeList's remove(0) hit the cleared list. */
    @Test
    public void readsThreadFromPushPageByPageAndSendsAfterPaging() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("messageId", thread(60)).putExtra("type", 2);
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        ListView chat = list(R.id.chatList, 51);
        assertEquals("Aki", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.btnNext).getVisibility());
        assertEquals("m11", text(chat, 1));
        assertEquals("m60", text(chat, 50));
        ChatThread read = backend.store().threadsOf(me).get(1);
        assertEquals(10, read.unreadFor(me));

        row(chat, 0).findViewById(R.id.btnNext).performClick();
        list(R.id.chatList, 60);
        assertEquals("m1", text(chat, 0));
        assertEquals(0, read.unreadFor(me));
        send("reply");
        list(R.id.chatList, 51);
        assertEquals("reply", text(chat, 50));
        assertEquals("m12", text(chat, 1));
    }

    @Test
    public void sendsTextAndPictureAndRepliesFreeToARandomMessage() throws Exception {
        thread(2);
        api().sendRandomMessage(key(ren), "Hi from Ren", "0", null, null, null, null).execute();
        ListView chat = openFromHome("m2", 2);

        click(R.id.btnSendMessage);
        yes(R.string.dialogMessage10);

        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), png);
        click(R.id.btnAttachment);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Member ken = backend.store().member(me);
        int points = ken.points;
        send("photo");
        list(R.id.chatList, 3);
        assertEquals(points - 5, ken.points);
        assertEquals("photo", text(chat, 2));
        row(chat, 2).findViewById(R.id.senderAttachmentFrame).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
        try (InputStream in = new URL(view.getStringExtra("imageURL")).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        final ImageView image = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get().findViewById(R.id.imageView);
        BackendRule.waitFor("the picture", () -> image.getDrawable() != null);

        openFromHome("Hi from Ren", 1);
        points = ken.points;
        send("Hi Ren");
        list(R.id.chatList, 2);
        assertEquals(points, ken.points);
        assertEquals(View.GONE, main.findViewById(R.id.inputForm).getVisibility());
    }

    @Test
    public void pointErrorRowProfileFavouriteLimitReportAndBlock() throws Exception {
        backend.store().addPointErrorMessage(thread(1), me, "Buy points to read this");
        Member ken = backend.store().member(me);
        backend.store().setPoints(me, 10);
        ListView chat = openFromHome("Buy points to read this", 2);
        row(chat, 1).findViewById(R.id.receiverMessage).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btnProfile);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.container);
        Bundle args = profile.getArguments();
        assertEquals("ProfileFragment " + aki + " 1 Chat", profile.getClass().getSimpleName() + " " + args.getInt("userId") + " " + args.getInt("messageSendCd") + " " + args.getString("from"));
        main.getSupportFragmentManager().popBackStack();
        list(R.id.chatList, 2);

        click(R.id.btnFavorite);
        yes(R.string.dialogMessage5);
        yes(R.string.dialogMessage6);
        assertTrue(ken.favourites.contains(aki));
        click(R.id.btnLimit);
        answer(main.getString(R.string.dialogMessage3, 30), AlertDialog.BUTTON_POSITIVE);
        answer(main.getString(R.string.dialogPointErrorMessage), AlertDialog.BUTTON_NEGATIVE);
        backend.store().setPoints(me, 100);
        click(R.id.btnLimit);
        answer(main.getString(R.string.dialogMessage3, 30), AlertDialog.BUTTON_POSITIVE);
        yes(R.string.dialogMessage4);
        assertTrue(ken.freeUsers.contains(aki));
        assertEquals(70, ken.points);

        click(R.id.btnBlock);
        press(AlertDialog.BUTTON_POSITIVE);
        yes(R.string.dialogMessage7);
        yes(R.string.dialogMessage8);
        assertTrue(ken.warnings.containsKey(aki));
        click(R.id.btnBlock);
        yes(R.string.dialogMessage39);
        yes(R.string.dialogMessage40);
        assertTrue(ken.blocks.contains(aki));
        ListView inbox = list(R.id.messageList, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertFalse(Screens.texts(row(inbox, 0)).contains("Aki"));
    }
}
