package dalrerio.go;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatThread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Board tab: board search criteria, the matching posts, and a reply to a post. */
@RunWith(RobolectricTestRunner.class)
public class BoardSearchFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private MainActivity main;

    @Before
    public void firstOpen() {
        MainActivity.boardCategories.clear();
    }

    @Test
    public void criteriaSetOnTheBoardTabFindTheMatchingPosts() throws Exception {
        int me = backend.signUp(0, "Taro");
        // Female posters in Tokyo with a photo, category Hobbies, chance posts, "walk": seed post 3 (Yui) and this one;
        // the others each fail one criterion (sex, area, photo, category, chance).
        backend.store().addBoardPost(1001, 2, "Weekend walk", "Board games after", "/files/seed-post-9.png", "", 1);
        backend.store().addBoardPost(1006, 2, "Evening walk", "", "/files/seed-post-10.png", "", 1);
        backend.store().addBoardPost(1004, 2, "Osaka walk", "", "/files/seed-post-11.png", "", 1);
        backend.store().addBoardPost(1001, 2, "Walk without photo", "", "", "", 1);
        backend.store().addBoardPost(1001, 3, "Food walk", "", "/files/seed-post-12.png", "", 1);
        backend.store().addBoardPost(1001, 2, "Slow walk", "", "/files/seed-post-13.png", "", 0);
        final BoardSearchFragment board = openBoard();
        // On the first open the rows are drawn once the categories came; no category is chosen yet.
        assertEquals(4, MainActivity.boardCategories.size());
        assertEquals("Not specified", row(board.listView, 3));
        assertEquals("10 pt", board.searchBadge.getText().toString());

        choose(board.listView, 0, 2);                 // sex: Female
        openRow(board.listView, 1);                   // age: a lower bound mistyped with a letter is dropped
        ((RadioGroup) Screens.dialog().findViewById(R.id.radioGroup)).check(R.id.ageSelect1);
        ((EditText) Screens.dialog().findViewById(R.id.age1)).setText("2O");
        ((EditText) Screens.dialog().findViewById(R.id.age2)).setText("35");
        ok();
        assertEquals("35 years or younger", row(board.listView, 1));
        choose(board.listView, 2, 13);                // area: Tokyo
        choose(board.listView, 3, 2);                 // category: Hobbies
        choose(board.listView, 7, 2);                 // with photo
        openRow(board.listView, 8);                   // keyword
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("walk");
        ok();
        choose(board.listView, 9, 1);                 // chance posts only
        assertEquals("Hobbies", row(board.listView, 3));

        main.findViewById(R.id.btnSearch).performClick();
        BoardSearchResultFragment result = results();
        assertEquals(list("Weekend walk", "Photo walk"), titles(result));
        assertEquals("2 posts", result.result.getText().toString());
        assertEquals(50 - 10, backend.store().member(me).points);
        assertEquals(2, Utilities.getPreferenceInt(main, "PREFS", "BOARD_CATEGORY_ID"));
    }

    @Test
    public void postsBrowsedRefreshedAndRepliedTo() throws Exception {
        int me = backend.signUp(1, "Hanako");
        openBoard();
        main.findViewById(R.id.btnSearch).performClick();
        final BoardSearchResultFragment result = results();
        assertEquals(list("Cafe hopping this Sunday", "Morning run buddies", "Photo walk", "Kyoto temple tour", "New in Osaka"),
                titles(result));

        int boardId = backend.store().addBoardPost(1007, 1, "Live music tonight", "Come along!", "", "", 0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(result.swipeRefreshLayout)).onRefresh();
        BackendRule.waitFor("the refreshed list", () -> result.result.getText().toString().equals("6 posts"));
        assertEquals("Live music tonight", titles(result).get(0));
        assertEquals(50 - 20, backend.store().member(me).points);

        result.listView.performItemClick(result.listView.getAdapter().getView(0, null, result.listView), 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        final ProfileFragment profile = (ProfileFragment) current();
        BackendRule.waitFor("the post", () -> profile.boardTitle.getText().toString().equals("Live music tonight"));
        assertEquals("Come along!", profile.boardContent.getText().toString());
        assertEquals(1, backend.store().post(boardId).viewCount);

        profile.message.setText("I'd love to come");
        profile.btnSendMessage.performClick();
        BackendRule.waitFor("the sent dialog", () -> "Sent.".equals(Screens.dialogMessage()));
        ChatThread.Message sent = backend.store().threadsOf(1007).get(0).last();
        assertEquals(list("I'd love to come", String.valueOf(boardId)), list(sent.text, sent.boardId));
        assertEquals(50 - 20 - 5, backend.store().member(me).points);
    }

    @Test
    public void aSearchWithTooFewPointsAsksToBuyPoints() throws Exception {
        int me = backend.signUp(0, "Taro");
        openBoard();
        backend.store().setPoints(me, 9);
        main.findViewById(R.id.btnSearch).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        BackendRule.waitFor("the buy-points dialog", () -> main.getString(R.string.dialogPointErrorMessage).equals(Screens.dialogMessage()));
        assertEquals(9, backend.store().member(me).points);
    }

    @Test
    public void aProvisionalMemberIsAskedToMakeAProfileFirst() throws Exception {
        backend.signUp(0, null);
        start();
        main.findViewById(R.id.btnNavBoard).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.dialogMessage21), Screens.dialogMessage());
        assertFalse(current() instanceof BoardSearchFragment);
    }

    private void start() {
        MainActivity.searchThumbnailItemInfos.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitFor("the start screen", () -> !MainActivity.searchThumbnailItemInfos.isEmpty() && Screens.dialog() == null);
    }

    private BoardSearchFragment openBoard() {
        start();
        main.findViewById(R.id.btnNavBoard).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        final BoardSearchFragment board = (BoardSearchFragment) current();
        // The screen's first frame, before any reply: the list draws its rows (none until the categories came).
        board.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.listView.layout(0, 0, 480, 800);
        BackendRule.waitFor("the criteria", () -> board.listView.getAdapter() != null && Screens.dialog() == null
                && board.searchBadge.getVisibility() == View.VISIBLE);
        return board;
    }

    private BoardSearchResultFragment results() {
        main.getSupportFragmentManager().executePendingTransactions();
        final BoardSearchResultFragment result = (BoardSearchResultFragment) current();
        BackendRule.waitFor("the posts", () -> result.result.getText().length() > 0 && Screens.dialog() == null);
        return result;
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void openRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Picks an option of a row's single-choice dialog and confirms it. */
    private static void choose(ListView list, int position, int which) {
        openRow(list, position);
        ListView options = ((AlertDialog) Screens.dialog()).getListView();
        options.performItemClick(options.getAdapter().getView(which, null, options), which, which);
        ok();
    }

    private static void ok() {
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.menuListValue)).getText().toString();
    }

    private static List<String> titles(BoardSearchResultFragment result) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < result.listView.getAdapter().getCount(); i++) {
            titles.add(((TextView) result.listView.getAdapter().getView(i, null, result.listView).findViewById(R.id.boardTitle)).getText().toString());
        }
        return titles;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
