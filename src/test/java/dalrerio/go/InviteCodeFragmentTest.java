/*
 * Tests the invite-code screen, row 2 of the settings menu. Opening it loads my code through
 * getInvitationCode. Tapping the code copies it to the clipboard, and a friend's code typed into
 * the form is redeemed. Points are read from the store's Member objects, so every gain is checked
 * as a difference from values captured first. The activity field must be set before view, open or
 * send are used. One test leaves the screen while replies are still pending, and the other walks
 * through empty, wrong, valid and repeated codes.
 */
package dalrerio.go;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Member;

import static dalrerio.go.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My invite code and redeeming a friend's (settings menu → invite code). */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Set by each test; the helpers find their views through it.
     */
    private SettingActivity activity;

    private TextView view(int id) {
        // The generic findViewById returns a TextView here, which also covers the EditText, since
        // EditText is a TextView.
        return activity.findViewById(id);
    }

    private void open() {
        Screens.tapRow(activity, 2);
        // Opening counts as done only once the code text is filled in and no dialog remains open.
        waitFor("my invite code", () -> view(R.id.inviteCode).length() > 0 && Screens.dialog() == null);
    }

    /** Sends a code and waits for the dialog with that message, then closes it. */
    private void send(String code, String expected) {
        view(R.id.editText).setText(code);
        Screens.click(view(R.id.btnGetCoin));
        Screens.ok(expected);
    }

    @Test
    public void repliesAfterTheScreenWasLeftCrashNothing() throws Exception {
        Member mine = backend.store().member(backend.signUp(0, "Taro"));
        Member friend = backend.store().member(1001);
        // Captured before anything runs, so the redeem is checked as exactly +50.
        int myPoints = mine.points;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = Screens.list(activity);
        // performItemClick and executePendingTransactions are used instead of tapRow, so the
        // fragment can be popped at once, before the code's reply comes back.
        menu.performItemClick(Screens.row(menu, 2), 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The wait asserts that exactly one call was made and that the late reply opened no dialog
        // that stays open.
        waitFor("my invite code's reply", () -> backend.calls("getInvitationCode") == 1 && Screens.dialog() == null);

        open();
        view(R.id.editText).setText(friend.inviteCode);
        view(R.id.btnGetCoin).performClick();
        // Leaving right after the tap still lets the server credit the 50 points, and the activity
        // must stay on MenuFragment.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor("the redeemed code's reply", () -> mine.points == myPoints + 50 && Screens.dialog() == null);
        assertTrue(Screens.current(activity) instanceof SettingActivity.MenuFragment);
    }

    @Test
    public void showsAndCopiesMyCodeAndRedeemsOneFriendsCodeOnce() throws Exception {
        Member mine = backend.store().member(backend.signUp(0, "Taro"));
        Member friend = backend.store().member(1001);
        int myPoints = mine.points;
        int friendPoints = friend.points;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        open();
        assertEquals(mine.inviteCode, view(R.id.inviteCode).getText().toString());
        assertEquals(activity.getString(R.string.caption2, "100", "50"), view(R.id.inviteCaption).getText().toString());
        Screens.click(view(R.id.inviteCode));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(mine.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inviteForm).getVisibility());

        // An empty code gets dialogMessage22, and an unknown one gets the server's refusal.
        send("", activity.getString(R.string.dialogMessage22));
        send("WRONG234", "This invite code is not valid.");
        // A refused code clears the field.
        assertEquals("", view(R.id.editText).getText().toString());
        send(friend.inviteCode, activity.getString(R.string.dialogMessage23, "50"));
        // After a successful redeem the form is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.inviteForm).getVisibility());
        assertEquals(Arrays.asList(myPoints + 50, friendPoints + 100), Arrays.asList(mine.points, friend.points));

        // Back on the screen the form stays hidden; a second code sent through it anyway is refused.
        Screens.click(view(R.id.btnBack));
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.inviteForm).getVisibility());
        // The hidden form's fields still take the text and the click, so only the server's refusal
        // keeps both point totals unchanged.
        send(backend.store().member(1002).inviteCode, "You have already used an invite code.");
        assertEquals(Arrays.asList(myPoints + 50, friendPoints + 100), Arrays.asList(mine.points, friend.points));
    }
}
