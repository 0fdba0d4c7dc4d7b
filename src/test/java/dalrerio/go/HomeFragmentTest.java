package dalrerio.go;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.ChatThread;

import static dalrerio.go.BackendRule.api;
import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The inbox: its tabs, unread marks and favourites, opening a thread, deleting threads. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private int aki;
    private int me;
    private MainActivity main;

    /**
     * Aki (a favourite) and Ren write to me (Ken), Ren by a random message, and the operator adds a notice to the
     * welcome one; then MainActivity's Home tab. Returns the inbox once it shows the three threads.
     */
    private ListView inbox() throws Exception {
        aki = backend.signUp(1, "Aki");
        int ren = backend.signUp(1, "Ren");
        me = backend.signUp(0, "Ken");
        // Aki writes directly, so this thread is a favourite's once Ken adds her below.
        api().sendMessage(backend.key(aki), me, 1, 5, null, "Hello Ken").execute();
        api().sendRandomMessage(backend.key(ren), "Hi from Ren", "0", null, null, null, null).execute();
        api().favoriteRegist(backend.key(me), aki).execute();
        // Added straight into the store, so no sender is involved; it is the row shown as
        // "Notice".
        backend.store().addSystemMessage(me, "Notice");
        main = Screens.startMain();
        click(main, R.id.btnNavHome);
        // Waits until the inbox lists all three threads.
        return Screens.list(main, R.id.messageList, 3);
    }

    /** The texts of each row on the tab, with "fav" added for a favourite's background. */
    private static List<List<String>> texts(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = Screens.row(list, i);
            rows.add(Screens.texts(row));
            // Only a favourite's row has a ColorDrawable background.
            if (row.findViewById(R.id.layout).getBackground() instanceof ColorDrawable) rows.get(i).add("fav");
        }
        return rows;
    }

    @Test
    public void inboxShowsTabsUnreadMarksAndFavouritesAndOpensThreads() throws Exception {
        ListView list = inbox();
        // Newest first: the notice, then Ren, then Aki, all unread.
        assertEquals("[[Notice, just now, New], [Ren, 0.0km Tokyo, Hi from Ren, just now, New], "
                + "[Aki, 0.0km Tokyo, Hello Ken, just now, New, fav]]", texts(list).toString());
        click(main, R.id.btnTabRandom);
        assertEquals("Hi from Ren", texts(list).get(0).get(2));
        click(main, R.id.btnTabSystemMessage);
        assertEquals("[[Notice, just now, New]]", texts(list).toString());
        click(main, R.id.btnTabIndividual);
        assertEquals(1, list.getCount());

        Screens.tapRow(list, 0);
        Screens.list(main, R.id.chatList, 1);
        assertEquals("Aki", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        click(main, R.id.btnBack);
        // After the thread was opened, "New" is gone from Aki's row.
        assertEquals("[[Aki, 0.0km Tokyo, Hello Ken, just now, fav]]", texts(Screens.list(main, R.id.messageList, 1)).toString());
    }

    @Test
    public void deletesOneThreadThenAllButFavourites() throws Exception {
        ListView list = inbox();
        // Row 1 is Ren's random thread. A null view is enough for the listener.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        list = Screens.list(main, R.id.messageList, 2);
        assertEquals("Aki", texts(list).get(1).get(0));
        // Only the random thread is marked deleted by me; the others stay.
        for (ChatThread t : backend.store().threadsOf(me)) assertEquals(t.type == ChatThread.RANDOM, t.deletedBy.contains(me));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Entry 1 deletes every thread except favourites'.
        Screens.choose(1);
        assertEquals(main.getString(R.string.dialogMessage14), Screens.dialogMessage());
        // Load count before the deletes, to show exactly one reload follows them.
        long loads = backend.calls("getAllMessages");
        // The progress dialog stays while the deletes are on their way (the backend answers under its store's lock,
        // held here); after them the inbox reloads, once.
        synchronized (backend.store()) {
            Screens.ok();
            assertEquals(main.getString(R.string.sendingMessage), Screens.dialogMessage());
        }
        list = Screens.list(main, R.id.messageList, 1);
        assertEquals("Aki", texts(list).get(0).get(0));
        for (ChatThread t : backend.store().threadsOf(me)) assertEquals(t.partnerOf(me) != aki, t.deletedBy.contains(me));
        List<String> log = backend.server.getCallLog();
        assertEquals(loads + 1, backend.calls("getAllMessages"));
        // The reload comes after the last delete, not before or between.
        assertTrue(log.lastIndexOf("api/getAllMessages") > log.lastIndexOf("api/deleteMessages"));

        // The thread was deleted meanwhile on another device: the server's reason is shown.
        for (ChatThread t : backend.store().threadsOf(me)) api().deleteMessages(backend.key(me), t.id, t.type).execute();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Screens.choose(0);
        Screens.ok("This conversation is no longer available.");
        // The refusal must not leave a progress dialog showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The inbox left before its list arrives: the late reply touches nothing. */
    @Test
    public void inboxLeftBeforeItsListArrives() throws Exception {
        backend.signUp(0, "Ken");
        main = Screens.startMain();
        main.findViewById(R.id.btnNavHome).performClick();
        assertTrue(Screens.current(main) instanceof HomeFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        BackendRule.waitFor("the inbox's reply", () -> backend.calls("getAllMessages") == 1);
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
        // The start screen is current again after the pop and the late reply.
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
    }
}
