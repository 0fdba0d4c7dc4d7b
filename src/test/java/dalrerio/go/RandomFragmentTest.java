package dalrerio.go;

import android.view.View;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatThread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Random tab: a message to randomly chosen members, optionally within a distance. */
@RunWith(RobolectricTestRunner.class)
public class RandomFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private MainActivity main;
    private RandomFragment random;

    /**
     * Distance index 1 (1 km) reaches one member. Index 4 (50 km) reaches two more, skipping the
     * one who refuses, so receivers holds [1001], then [1001, 1001, 1002].
     */
    @Test
    public void aMessageReachesRandomMembersWithinTheChosenDistance() throws Exception {
        int me = backend.signUp(0, "Taro");
        openRandom();
        // Every bounded distance costs 20 points and "Any distance" shows no cost. The list is
        // filled only once the cost reply arrives.
        assertEquals(Arrays.asList("Any distance", "Within 1 km   20 pt", "Within 5 km   20 pt", "Within 10 km   20 pt",
                "Within 50 km   20 pt"), labels(random.roundSpinner));
        Screens.click(random.btnFemale);

        // From (35.68, 139.76): Sakura is 0.7 km away, Yui 5.3 km, Mio 28 km but refuses random messages.
        send(1, "Hello from nearby", R.string.dialogMessage11);
        assertEquals(Arrays.asList(1001), receivers(me));
        send(4, "Hello from Tokyo", R.string.dialogMessage11);
        assertEquals(Arrays.asList(1001, 1001, 1002), receivers(me));
        // Two bounded sends at 20 points each: 50 - 20 - 20 = 10.
        assertEquals(50 - 20 - 20, backend.store().member(me).points);

        // Reads the receiver's side through the API with that member's key: the first thread holds
        // the sender's id, name and text.
        ArrayList<String> inbox = Utilities.getMultipleArray(BackendRule.api().getAllMessages(backend.key(1002), 0).execute().body()).get(0);
        assertEquals(Arrays.asList("1", "Taro", "Hello from Tokyo"), Arrays.asList(inbox.get(1), inbox.get(3), inbox.get(7)));
    }

    @Test
    public void anEmptyMessageIsStoppedAndTooFewPointsAskToBuyPoints() throws Exception {
        int me = backend.signUp(1, "Hanako");
        openRandom();
        // An empty message is stopped on the device with dialogMessage10 before any send.
        Screens.click(main, R.id.btnSendMessage);
        assertEquals(main.getString(R.string.dialogMessage10), Screens.dialogMessage());
        Screens.ok();

        // 19 points is one short of the 20 a distance costs. Nothing is sent and the balance stays
        // 19.
        backend.store().setPoints(me, 19);
        send(4, "Hi", R.string.dialogPointErrorMessage);
        assertTrue(receivers(me).isEmpty());
        assertEquals(19, backend.store().member(me).points);
    }

    /** The tab left before its distances' cost arrives, and again right after a send: the late replies touch nothing. */
    @Test
    public void repliesAfterLeavingTouchNothing() throws Exception {
        int me = backend.signUp(0, "Taro");
        main = Screens.startMain();
        main.findViewById(R.id.btnNavRandom).performClick();
        assertTrue(Screens.current(main) instanceof RandomFragment);
        // Leaves before getActionPoint answers, so the distances' reply arrives for a detached
        // tab.
        leave("getActionPoint", 1);

        Screens.click(main, R.id.btnNavRandom);
        random = (RandomFragment) Screens.current(main);
        // The dialog check makes sure the earlier visit's reply has settled before the second
        // visit goes on.
        BackendRule.waitFor("the distances", () -> random.roundSpinner.getAdapter() != null && Screens.dialog() == null);
        random.message.setText("Anyone around?");
        Screens.click(main, R.id.btnSendMessage);
        // The backend answers under its store's lock: held here, the send's reply waits until the tab has gone.
        synchronized (backend.store()) {
            // Confirming starts the send. The pop runs while the reply is still held back by the
            // lock.
            Screens.ok();
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // The tab was already popped inside the lock, so leave only waits for the reply and checks
        // the grid.
        leave("sendRandomMessage", 1);
        // The send still went through on the backend even though its reply found no screen.
        assertTrue(receivers(me).size() > 0);
    }

    /** Leaves the tab at once if still shown, then lets the reply to the call it made land. */
    private void leave(String call, long calls) {
        // Pops only when the tab is still shown; a second pop would take the grid off the back
        // stack too.
        if (Screens.current(main) instanceof RandomFragment) main.getSupportFragmentManager().popBackStackImmediate();
        BackendRule.waitFor(call + "'s reply", () -> backend.calls(call) == calls);
        // A few idles let whatever the reply posted to the main looper run before the check.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
    }

    private void openRandom() {
        main = Screens.startMain();
        View tab = main.findViewById(R.id.btnNavRandom);
        assertEquals(View.VISIBLE, tab.getVisibility());
        Screens.click(tab);
        random = (RandomFragment) Screens.current(main);
        // The adapter is set only when the distances arrive; until then roundSpinner has none.
        BackendRule.waitFor("the distances", () -> random.roundSpinner.getAdapter() != null);
    }

    /** Chooses a distance, writes the message, sends it and confirms; returns once the reply's dialog shows. */
    private void send(int distance, String text, final int reply) {
        random.roundSpinner.setSelection(distance);
        // A Spinner reports a new selection to its listener only after a layout pass. Measuring,
        // laying out and idling here delivers index distance before the send.
        random.roundSpinner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        random.roundSpinner.layout(0, 0, 480, 100);
        random.message.setText(text);
        ShadowLooper.idleMainLooper();
        Screens.click(main, R.id.btnSendMessage);
        Screens.ok();
        Screens.awaitDialog(main.getString(reply));
    }

    /** The receivers of the member's random threads, oldest thread first. */
    private List<Integer> receivers(int me) {
        List<Integer> ids = new ArrayList<>();
        for (ChatThread t : backend.store().threadsOf(me)) {
            // Only random threads this member started; threads where the member is side b are left
            // out.
            if (t.type == ChatThread.RANDOM && t.a == me) ids.add(t.b);
        }
        return ids;
    }

    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) labels.add(spinner.getAdapter().getItem(i).toString());
        return labels;
    }
}
