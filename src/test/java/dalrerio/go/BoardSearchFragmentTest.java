/*
 * Tests the Board tab: the criteria rows of BoardSearchFragment, a search through btnSearch into
 * BoardSearchResultFragment, and a pull-to-refresh. It also covers opening a post in
 * ProfileFragment and replying to it. The main field, set by openBoard or directly by a test, is
 * shared with the results helper. The point figures trace the charges from a 50-point start: each
 * search or refresh costs 10 and a reply 5. Further tests cover a balance too low to search, a
 * provisional member being redirected, and late replies arriving after the screens were left.
 */
package dalrerio.go;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatThread;

import static dalrerio.go.Screens.click;
import static dalrerio.go.Screens.ok;
import static dalrerio.go.Screens.tapRow;
import static dalrerio.go.Screens.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Board tab: board search criteria, the matching posts, and a reply to a post. */
@RunWith(RobolectricTestRunner.class)
public class BoardSearchFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private MainActivity main;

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
        assertEquals("Not specified", value(board.listView, 3));
        // The badge shows the search cost, the 10 points deducted after the search.
        assertEquals("10 pt", board.searchBadge.getText().toString());

        choose(board.listView, 0, 2);                 // sex: Female
        tapRow(board.listView, 1);                    // age: a lower bound mistyped with a letter is dropped
        ((RadioGroup) Screens.dialog().findViewById(R.id.radioGroup)).check(R.id.ageSelect1);
        ((EditText) Screens.dialog().findViewById(R.id.age1)).setText("2O");
        ((EditText) Screens.dialog().findViewById(R.id.age2)).setText("35");
        ok();
        // Only the valid upper bound reaches the row's summary.
        assertEquals("35 years or younger", value(board.listView, 1));
        choose(board.listView, 2, 13);                // area: Tokyo
        choose(board.listView, 3, 2);                 // category: Hobbies
        choose(board.listView, 7, 2);                 // with photo
        tapRow(board.listView, 8);                    // keyword
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("walk");
        ok();
        choose(board.listView, 9, 1);                 // chance posts only
        // The category row changed from "Not specified" to the chosen name.
        assertEquals("Hobbies", value(board.listView, 3));

        click(main, R.id.btnSearch);
        BoardSearchResultFragment result = results();
        // Only the two posts meeting every criterion are listed, in this order.
        assertEquals(list("Weekend walk", "Photo walk"), titles(result));
        assertEquals("2 posts", result.result.getText().toString());
        // One search: 50 - 10 = 40 points left.
        assertEquals(50 - 10, backend.store().member(me).points);
        // The chosen category id is saved in preferences for the next visit.
        assertEquals(2, Utilities.getPreferenceInt(main, "PREFS", "BOARD_CATEGORY_ID"));
    }

    @Test
    public void postsBrowsedRefreshedAndRepliedTo() throws Exception {
        int me = backend.signUp(1, "Hanako");
        openBoard();
        click(main, R.id.btnSearch);
        final BoardSearchResultFragment result = results();
        // With no criteria set, the five seeded posts are listed.
        assertEquals(list("Cafe hopping this Sunday", "Morning run buddies", "Photo walk", "Kyoto temple tour", "New in Osaka"),
                titles(result));

        // Added after the first search, so it can only appear through the refresh.
        int boardId = backend.store().addBoardPost(1007, 1, "Live music tonight", "Come along!", "", "", 0);
        layOut(result.listView, 100);   // a short screen: rows below the fold
        Screens.refresh(result.swipeRefreshLayout);
        for (int i = 0; i < 4; i++) result.listView.scrollListBy(90);   // scrolled before the reply: the list knows it was emptied
        // Six posts are the five seeds plus the new one; waiting for that text means the refresh's
        // reply was applied.
        BackendRule.waitFor("the refreshed list", () -> result.result.getText().toString().equals("6 posts") && Screens.dialog() == null);
        // The newest post comes first.
        assertEquals("Live music tonight", titles(result).get(0));
        // The refresh was charged like a search: 50 - 10 - 10 = 30.
        assertEquals(50 - 20, backend.store().member(me).points);

        tapRow(result.listView, 0);
        final ProfileFragment profile = Screens.profile(main);
        assertEquals("Live music tonight", profile.boardTitle.getText().toString());
        assertEquals("Come along!", profile.boardContent.getText().toString());
        // Opening the post counts one view on the backend.
        assertEquals(1, backend.store().post(boardId).viewCount);

        profile.message.setText("I'd love to come");
        click(profile.btnSendMessage);
        Screens.awaitDialog("Sent.");
        ChatThread.Message sent = backend.store().threadsOf(1007).get(0).last();
        // The reply lands in the poster's (1007) thread and carries the post's id as a string.
        assertEquals(list("I'd love to come", String.valueOf(boardId)), list(sent.text, sent.boardId));
        // The reply cost 5 more: 30 - 5 = 25.
        assertEquals(50 - 20 - 5, backend.store().member(me).points);
    }

    @Test
    public void aSearchWithTooFewPointsAsksToBuyPoints() throws Exception {
        int me = backend.signUp(0, "Taro");
        openBoard();
        // 9 points is one below the 10-point search cost.
        backend.store().setPoints(me, 9);
        click(main, R.id.btnSearch);
        Screens.awaitDialog(R.string.dialogPointErrorMessage);
        // The refused search deducted nothing.
        assertEquals(9, backend.store().member(me).points);
    }

    @Test
    public void aProvisionalMemberIsAskedToMakeAProfileFirst() throws Exception {
        backend.signUp(0, null);
        main = Screens.startMain();
        click(main, R.id.btnNavBoard);
        // A provisional member gets the create-profile prompt instead of the board.
        assertEquals(main.getString(R.string.dialogMessage21), Screens.dialogMessage());
        assertFalse(Screens.current(main) instanceof BoardSearchFragment);
    }

    private BoardSearchFragment openBoard() {
        main = Screens.startMain();
        // Clicked without idling: the screen's first frame comes before any reply.
        main.findViewById(R.id.btnNavBoard).performClick();
        final BoardSearchFragment board = (BoardSearchFragment) Screens.current(main);
        // The screen's first frame, before any reply: the list draws its rows (none until the categories came).
        layOut(board.listView, 800);
        // The criteria are ready once the adapter is set, no dialog is open and the cost badge is
        // visible.
        BackendRule.waitFor("the criteria", () -> board.listView.getAdapter() != null && Screens.dialog() == null
                && board.searchBadge.getVisibility() == View.VISIBLE);
        return board;
    }

    @Test
    public void repliesLandingAfterBackCrashNothing() throws Exception {
        backend.signUp(0, "Taro");
        main = Screens.startMain();
        // Back before the points and the categories came, then before the posts came.
        main.findViewById(R.id.btnNavBoard).performClick();
        // Lets the board fragment attach, so its requests go out before back is pressed.
        Screens.current(main);
        main.onBackPressed();
        // Waits until the point and category requests have each been answered once, after the
        // board was left.
        BackendRule.waitFor("the board's replies", () -> backend.calls("getActionPoint") == 1 && backend.calls("getCategories") == 1
                && Screens.dialog() == null);
        openBoard();
        // performClick without idling, so back is pressed before the search reply arrives.
        main.findViewById(R.id.btnSearch).performClick();
        assertTrue(Screens.current(main) instanceof BoardSearchResultFragment);
        main.onBackPressed();
        // The single search reply lands while the criteria screen is showing again.
        BackendRule.waitFor("the posts' reply", () -> backend.calls("searchBoard") == 1 && Screens.dialog() == null);
        assertTrue(Screens.current(main) instanceof BoardSearchFragment);
        // The categories list still holds its four entries after the late replies.
        assertEquals(4, MainActivity.boardCategories.size());
    }

    /** Lays the list out at that height, as a frame does. */
    private static void layOut(ListView list, int height) {
        // EXACTLY specs fix the size to 480 by height, so the ListView creates only the rows that
        // fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private BoardSearchResultFragment results() {
        final BoardSearchResultFragment result = (BoardSearchResultFragment) Screens.current(main);
        // The count text is empty until the posts' reply has been shown.
        BackendRule.waitFor("the posts", () -> result.result.getText().length() > 0 && Screens.dialog() == null);
        return result;
    }

    /** Picks an option of a row's single-choice dialog and confirms it. */
    private static void choose(ListView list, int position, int which) {
        tapRow(list, position);
        Screens.choose(which);
    }

    private static List<String> titles(BoardSearchResultFragment result) {
        List<String> titles = new ArrayList<>();
        // Reads the boardTitle view of every adapter position, in list order.
        for (int i = 0; i < result.listView.getAdapter().getCount(); i++) titles.add(Screens.text(result.listView, i, R.id.boardTitle));
        return titles;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
