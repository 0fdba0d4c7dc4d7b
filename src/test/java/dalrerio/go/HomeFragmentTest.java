package dalrerio.go;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.ChatThread;

import static org.junit.Assert.assertEquals;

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
        api().sendMessage(key(aki), me, 1, 5, null, "Hello Ken").execute();
        api().sendRandomMessage(key(ren), "Hi from Ren", "0", null, null, null, null).execute();
        api().favoriteRegist(key(me), aki).execute();
        backend.store().addSystemMessage(me, "Notice");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNavHome).performClick();
        return rows(3);
    }

    private static ApiService api() {
        return ((AppController) RuntimeEnvironment.getApplication()).getApiService();
    }

    private String key(int member) {
        return backend.store().login(backend.store().member(member));
    }

    private ListView rows(final int count) {
        BackendRule.waitFor(count + " rows", () -> main.findViewById(R.id.messageList) != null
                && ((ListView) main.findViewById(R.id.messageList)).getCount() == count && Screens.dialog() == null);
        return main.findViewById(R.id.messageList);
    }

    /** The texts of each row on the tab, with "fav" added for a favourite's background. */
    private static List<List<String>> texts(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(Screens.texts(row));
            if (row.findViewById(R.id.layout).getBackground() instanceof ColorDrawable) rows.get(i).add("fav");
        }
        return rows;
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void press(int button) {
        ((AlertDialog) Screens.dialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inboxShowsTabsUnreadMarksAndFavouritesAndOpensThreads() throws Exception {
        ListView list = inbox();
        assertEquals("[[Notice, just now, New], [Ren, 0.0km Tokyo, Hi from Ren, just now, New], "
                + "[Aki, 0.0km Tokyo, Hello Ken, just now, New, fav]]", texts(list).toString());
        tab(R.id.btnTabRandom);
        assertEquals("Hi from Ren", texts(list).get(0).get(2));
        tab(R.id.btnTabSystemMessage);
        assertEquals("[[Notice, just now, New]]", texts(list).toString());
        tab(R.id.btnTabIndividual);
        assertEquals(1, list.getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BackendRule.waitFor("Aki's thread", () -> main.findViewById(R.id.chatList) != null && ((ListView) main.findViewById(R.id.chatList)).getCount() == 1);
        assertEquals("Aki", ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        main.findViewById(R.id.btnBack).performClick();
        assertEquals("[[Aki, 0.0km Tokyo, Hello Ken, just now, fav]]", texts(rows(1)).toString());
    }

    @Test
    public void deletesOneThreadThenAllButFavourites() throws Exception {
        ListView list = inbox();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        list = rows(2);
        assertEquals("Aki", texts(list).get(1).get(0));
        for (ChatThread t : backend.store().threadsOf(me)) assertEquals(t.type == ChatThread.RANDOM, t.deletedBy.contains(me));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) Screens.dialog()).getListView().performItemClick(null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.dialogMessage14), Screens.dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        BackendRule.waitFor("the deletes", () -> backend.store().threadsOf(me).stream().allMatch(t -> t.deletedBy.contains(me) != (t.partnerOf(me) == aki)));
        main.findViewById(R.id.btnReload).performClick();
        list = rows(1);
        assertEquals("Aki", texts(list).get(0).get(0));

        // The thread was deleted meanwhile on another device: the server's reason is shown.
        for (ChatThread t : backend.store().threadsOf(me)) api().deleteMessages(key(me), t.id, t.type).execute();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) Screens.dialog()).getListView().performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        BackendRule.waitFor("the reason", () -> "This conversation is no longer available.".equals(Screens.dialogMessage()));
    }
}
