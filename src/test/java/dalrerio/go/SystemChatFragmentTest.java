package dalrerio.go;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        ChatThread notices = null;
        for (int i = 1; i <= 51; i++) notices = backend.store().addSystemMessage(me, "Notice " + i);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNavHome).performClick();
        BackendRule.waitFor("the inbox", () -> main.findViewById(R.id.messageList) != null && ((ListView) main.findViewById(R.id.messageList)).getCount() == 1);
        main.findViewById(R.id.btnTabSystemMessage).performClick();
        ListView inbox = main.findViewById(R.id.messageList);
        inbox.performItemClick(inbox.getAdapter().getView(0, null, inbox), 0, 0);

        BackendRule.waitFor("the first page", () -> main.findViewById(R.id.chatList) != null && ((ListView) main.findViewById(R.id.chatList)).getCount() == 51);
        final ListView chat = main.findViewById(R.id.chatList);
        assertEquals(main.getString(R.string.titleSystemMessage), ((TextView) main.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.inputForm).getVisibility());
        assertEquals("Notice 51", Screens.texts(chat.getAdapter().getView(50, null, chat)).get(0));
        chat.getAdapter().getView(0, null, chat).findViewById(R.id.btnNext).performClick();
        BackendRule.waitFor("the older page", () -> chat.getCount() == 52);
        assertEquals("Notice 1", Screens.texts(chat.getAdapter().getView(1, null, chat)).get(0));
        assertEquals(0, notices.unreadFor(me));
    }
}
