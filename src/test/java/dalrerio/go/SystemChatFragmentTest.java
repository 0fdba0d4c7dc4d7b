/*
 * Checks the system thread: 51 operator notices are added for a new member, and the thread is
 * opened from the inbox's system tab. The header shows the system title, the input form is hidden,
 * the first page ends at the newest notice, btnNext loads the older one, and nothing is left
 * unread.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ChatThread;

import static org.junit.Assert.assertEquals;

/** The operator's thread (type 3), opened from the inbox's system tab with only its messageId. */
@RunWith(RobolectricTestRunner.class)
public class SystemChatFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void systemThreadShowsTheOperatorsMessagesPageByPage() throws Exception {
        int me = backend.signUp(0, "Ken");
        // Each addSystemMessage returns the thread, so after the loop this holds the thread that
        // the unread check reads at the end.
        ChatThread notices = null;
        for (int i = 1; i <= 51; i++) notices = backend.store().addSystemMessage(me, "Notice " + i);
        MainActivity main = Screens.startMain();
        Screens.click(main, R.id.btnNavHome);
        ListView inbox = Screens.list(main, R.id.messageList, 1);
        Screens.click(main, R.id.btnTabSystemMessage);
        Screens.tapRow(inbox, 0);

        // Expects 51 rows: row 0 carries btnNext, and Notice 51 is the last row, at index 50.
        ListView chat = Screens.list(main, R.id.chatList, 51);
        assertEquals(main.getString(R.string.titleSystemMessage), ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.inputForm).getVisibility());
        assertEquals("Notice 51", Screens.rowTexts(chat, 50).get(0));
        Screens.click(Screens.row(chat, 0).findViewById(R.id.btnNext));
        // One more row after the tap, and the oldest notice, Notice 1, sits just below row 0.
        Screens.list(main, R.id.chatList, 52);
        assertEquals("Notice 1", Screens.rowTexts(chat, 1).get(0));
        // Reading the thread marks every operator message as read for this member.
        assertEquals(0, notices.unreadFor(me));
    }
}
