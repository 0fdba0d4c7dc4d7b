/*
 * Exercises ProfileFragment inside MainActivity against the backend reached through BackendRule. A
 * member signs up, opens the main screen and reaches another member's profile from the search
 * grid, a board post list or a random chat. Tests act on the fragment's views and then check the
 * store: points charged, threads and messages, favourites, limits, reports, blocks and visits. The
 * fields main and me are set on each test's setup path and read by the helpers, so that setup must
 * run before tap, thread or points. The balance starts at 50 points, for example 45 after a 5 pt
 * photo.
 */
package dalrerio.go;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ChatThread;

import static dalrerio.go.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another member's profile or board post, and what the viewer can do there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by openFromSearch or directly in a test; tap and click act on this activity.
     */
    private MainActivity main;
    /**
     * The viewer's member id, which thread and points look up in the store.
     */
    private int me;

    /** Signs up, opens the main screen and taps the member in the search grid. */
    private ProfileFragment openFromSearch(int userId) throws Exception {
        me = backend.signUp(0, "Taro");
        main = Screens.startMain();
        return tap(userId);
    }

    private ProfileFragment tap(int userId) {
        // The grid position is the member's index in Screens.searchIds, so the member must be
        // among the search results.
        Screens.tapRow((GridView) main.findViewById(R.id.thumbnailGrid), Screens.searchIds().indexOf(userId));
        return Screens.profile(main);
    }

    private void click(int id) {
        Screens.click(main, id);
    }

    /** The member's thread of that type, or null. */
    private ChatThread thread(int type) {
        // Returns the first thread of that type, or null when there is none, which is how the
        // tests show that nothing was sent.
        for (ChatThread t : backend.store().threadsOf(me)) if (t.type == type) return t;
        return null;
    }

    private int points() {
        // The balance is read from the store, so it reflects what the backend charged, not what
        // the screen shows.
        return backend.store().member(me).points;
    }

    @Test
    public void showsProfileAndRecordsVisit() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        List<String> texts = Screens.texts(p.getView());
        // The expected age uses the store's clock, so it matches what the app shows whatever the
        // real date.
        String age = String.valueOf(backend.store().member(1001).age(backend.store().now()));
        // Index 1 of the female body-type labels is the value expected for this member.
        String bodyType = main.getResources().getStringArray(R.array.profileParamsFemale1)[1];
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Profile", "Sakura", main.getString(R.string.profileValueAge, age),
                "158 cm", p.profileParamTitles[0], bodyType, "I like cafes and long walks.")));
        String area = p.address.getText().toString();
        // The area text starts with a place name and ends with the kilometre unit string.
        assertTrue(area, area.startsWith("Tokyo ") && area.endsWith(main.getString(R.string.textKM)));
        // Opening the profile records the viewer as a visitor of the viewed member.
        assertTrue(backend.store().member(1001).visitors.containsKey(me));
    }

    @Test
    public void viewsFullPhotoPaidThenFree() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        // The badge appears only once the photo's cost lookup has replied.
        waitFor("the photo's cost", () -> p.imageBadge.getVisibility() == View.VISIBLE);
        assertEquals("5 pt", p.imageBadge.getText().toString());
        click(R.id.thumbnailImage);
        Intent intent = Screens.started(main);
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("imageURL").endsWith("/files/seed-1001.png"));
        // Opening the photo charged 5 points, taking the balance from 50 to 45.
        assertEquals(45, points());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        waitFor("the photo", () -> viewer.imageView.getDrawable() != null);
        Screens.click(viewer, R.id.btnClose);
        assertTrue(viewer.isFinishing());

        // Paid once: back on the grid and in again, the photo costs nothing and opens at once.
        click(R.id.btnBack);
        ProfileFragment again = tap(1001);
        // the cost lookup's reply, then the thumbnail (Picasso hands it over in timed batches: let the clock run)
        waitFor("the cost lookup", () -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            // Two getActionPoint calls mean the second visit's lookup was served, and a hidden
            // progress bar means the thumbnail arrived.
            return backend.calls("getActionPoint") == 2 && again.progressBar.getVisibility() == View.GONE;
        });
        // No badge: the photo is already paid for.
        assertEquals(View.GONE, again.imageBadge.getVisibility());
        click(R.id.thumbnailImage);
        assertEquals(ImageViewActivity.class.getName(), Screens.started(main).getComponent().getClassName());
        // Still 45, so the second view cost nothing.
        assertEquals(45, points());
    }

    @Test
    public void watchesMovie() throws Exception {
        ProfileFragment p = openFromSearch(1002);
        waitFor("the movie button", () -> p.btnMovie.getVisibility() == View.VISIBLE);
        assertEquals("10 pt", p.movieBadge.getText().toString());
        click(R.id.btnMovie);
        Intent intent = Screens.started(main);
        // The movie is handed to another app by an ACTION_VIEW intent with a video MIME type, not
        // played inside the app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertTrue(intent.getDataString().endsWith("/files/seed-1002-movie.mp4"));
        // 50 minus the 10 pt movie leaves 40.
        assertEquals(40, points());
    }

    @Test
    public void sendsMessageButNotAnEmptyOne() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        // An empty message only shows dialogMessage10, and no thread is created.
        click(R.id.btnSendMessage);
        Screens.ok(R.string.dialogMessage10);
        assertNull(thread(ChatThread.INDIVIDUAL));
        p.message.setText("Hello Sakura");
        click(R.id.btnSendMessage);
        Screens.awaitDialog(R.string.dialogMessage11);
        assertEquals("Hello Sakura", thread(ChatThread.INDIVIDUAL).last().text);
        // A message costs 5 points, taking the balance from 50 to 45.
        assertEquals(45, points());
        // The input field is cleared after a successful send.
        assertEquals("", p.message.getText().toString());
    }

    @Test
    public void boardPostWithPaidMediaAndReply() throws Exception {
        me = backend.signUp(0, "Taro");
        int board = backend.store().addBoardPost(1002, 1, "Photo walk", "Join me in Shibuya", "/files/seed-post-9.png", "/files/seed-post-9.mp4", 0);
        main = Screens.startMain();
        // The result list, as the board search's search button opens it.
        Bundle args = new Bundle();
        args.putInt("searchPoint", 0);
        BoardSearchResultFragment results = new BoardSearchResultFragment();
        results.setArguments(args);
        // Replace plus addToBackStack, then executePendingTransactions, so the fragment's list
        // view exists before the next line reads it.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, results).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = results.listView;
        // The test waits for rows and for the loading dialog to close.
        waitFor("the board posts", () -> list.getAdapter().getCount() > 0 && Screens.dialog() == null);
        int i = 0;
        while (((BoardSearchResultFragment.BoardListItemInfo) list.getAdapter().getItem(i)).boardId != board) i++;
        Screens.tapRow(list, i);
        ProfileFragment p = Screens.profile(main);
        List<String> texts = Screens.texts(p.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Board post", "Yui", "Photo walk", "Join me in Shibuya")));
        waitFor("the media costs", () -> p.imageBadge.getVisibility() == View.VISIBLE && p.btnBoardMovie.getVisibility() == View.VISIBLE);
        assertEquals("5 pt", p.imageBadge.getText().toString());
        assertEquals("10 pt", p.boardMovieBadge.getText().toString());

        click(R.id.thumbnailImage);
        assertTrue(Screens.started(main).getStringExtra("imageURL").endsWith("/files/seed-post-9.png"));
        click(R.id.btnBoardMovie);
        assertTrue(Screens.started(main).getDataString().endsWith("/files/seed-post-9.mp4"));
        // 50 − 5 for the photo − 10 for the movie = 35.
        assertEquals(35, points());

        p.message.setText("Count me in");
        click(R.id.btnSendMessage);
        Screens.awaitDialog(R.string.dialogMessage11);
        ChatThread.Message reply = thread(ChatThread.INDIVIDUAL).last();
        assertEquals("Count me in", reply.text);
        // A reply from a board post carries the post's id, as a string.
        assertEquals(String.valueOf(board), reply.boardId);
        // The reply's 5 points take the balance from 35 to 30.
        assertEquals(30, points());
    }

    @Test
    public void repliesOnceToRandomMessage() throws Exception {
        int hanako = backend.signUp(1, "Hanako");
        me = backend.signUp(0, "Taro");
        // Sending a random message through the API gives the receiver a thread of type RANDOM.
        BackendRule.api().sendRandomMessage(backend.key(hanako), "Hi from Hanako", "0", null, null, null, null).execute();
        ChatThread random = thread(ChatThread.RANDOM);
        // The push for the random message opens its chat; the chat's profile button opens the profile.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("messageId", random.id).putExtra("type", 1);
        main = Screens.startMain(Robolectric.buildActivity(MainActivity.class, push));
        ChatFragment chat = (ChatFragment) Screens.current(main);
        // The test waits for the chat rows and for the header naming the sender before using the
        // profile button.
        waitFor("the chat", () -> chat.chatListItemInfos.size() > 0 && chat.headerTitle.getText().toString().contains("Hanako"));
        click(R.id.btnProfile);
        ProfileFragment p = Screens.profile(main);
        p.message.setText("Nice to meet you");
        click(R.id.btnSendMessage);
        Screens.awaitDialog(R.string.dialogMessage11);
        assertEquals("Nice to meet you", random.last().text);
        // Still 50: replying to the random message charged no points.
        assertEquals(50, points());
        // After one reply the input and send button are hidden, so no second reply can be sent
        // from this profile.
        assertEquals(View.GONE, p.message.getVisibility());
        assertEquals(View.GONE, p.btnSendMessage.getVisibility());
    }

    @Test
    public void favouritesLiftsLimitReportsAndBlocks() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        click(R.id.btnFavorite);
        // Favouriting asks for confirmation first, then reports success with dialogMessage6.
        Screens.ok(R.string.dialogMessage5);
        Screens.awaitDialog(R.string.dialogMessage6);
        assertTrue(backend.store().member(me).favourites.contains(1001));
        Screens.ok();

        click(R.id.btnLimit);
        // The confirmation names the 30 point price, and 50 − 30 leaves 20, so the favourite
        // before it cost nothing.
        Screens.ok(main.getString(R.string.dialogMessage3, 30));
        Screens.awaitDialog(R.string.dialogMessage4);
        assertEquals(20, points());
        assertTrue(backend.store().member(me).freeUsers.contains(1001));
        Screens.ok();

        // Report (the first choice), then only the block is offered.
        click(R.id.btnBlock);
        Screens.ok();
        Screens.ok(R.string.dialogMessage7);
        Screens.awaitDialog(R.string.dialogMessage8);
        // The report is kept as a warning keyed by the reported member.
        assertTrue(backend.store().member(me).warnings.containsKey(1001));
        Screens.ok();

        click(R.id.btnBlock);
        Screens.ok(R.string.dialogMessage39);
        Screens.ok(R.string.dialogMessage40);
        // After the block the app returns to the search grid.
        assertTrue(backend.store().member(me).blocks.contains(1001));
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
        // searchThumbnailItemInfos is a static list on MainActivity; once it is refilled, the
        // blocked member must be absent from it.
        waitFor("the search grid", () -> !MainActivity.searchThumbnailItemInfos.isEmpty() && Screens.dialog() == null);
        for (SearchThumbnailFragment.SearchThumbnailItemInfo item : MainActivity.searchThumbnailItemInfos) assertFalse(item.userId == 1001);
    }

    /** The profile left before its photo's cost arrives: the late reply touches nothing. */
    @Test
    public void leftBeforeThePhotosCostArrives() throws Exception {
        me = backend.signUp(0, "Taro");
        main = Screens.startMain();
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        int i = Screens.searchIds().indexOf(1001);
        // The row is clicked with performItemClick instead of tap, so no Screens.profile wait runs
        // at this point.
        grid.performItemClick(Screens.row(grid, i), i, i);
        assertTrue(Screens.current(main) instanceof ProfileFragment);
        // The backend answers under its store's lock: once it has answered the profile (recorded the visit; the main
        // looper left alone, so no reply is handled yet), holding the lock keeps the cost lookup's reply back until the
        // profile has gone.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The visit is checked under the store's lock, the same lock the backend answers
            // under.
            synchronized (backend.store()) {
                if (backend.store().member(1001).visitors.containsKey(me)) break;
            }
            assertTrue("the profile's reply", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // While the lock is held, the cost reply cannot be produced, so the profile is confirmed
        // and popped before that reply exists.
        synchronized (backend.store()) {
            Screens.profile(main);
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // Once the lock is released, the backend serves the one cost lookup.
        waitFor("the cost's reply", () -> backend.calls("getActionPoint") == 1);
        // Three idle passes let any queued reply callbacks run on the main thread; the screen must
        // still be the search grid afterwards.
        for (int k = 0; k < 3; k++) ShadowLooper.idleMainLooper();
        assertTrue(Screens.current(main) instanceof SearchThumbnailFragment);
    }

    @Test
    public void tooFewPointsLeadToBuyPoints() throws Exception {
        ProfileFragment p = openFromSearch(1002);
        // The balance is set after the profile opened, so both the 10 pt movie and the 5 pt
        // message exceed the 3 points left.
        backend.store().setPoints(me, 3);
        waitFor("the movie button", () -> p.btnMovie.getVisibility() == View.VISIBLE);
        click(R.id.btnMovie);
        Screens.awaitDialog(R.string.dialogPointErrorMessage);
        // Declining with the negative button starts no activity.
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        p.message.setText("Hello Yui");
        click(R.id.btnSendMessage);
        // Confirming the same error on the message path starts BillingActivity instead.
        Screens.ok(R.string.dialogPointErrorMessage);
        assertEquals(BillingActivity.class.getName(), Screens.started(main).getComponent().getClassName());
        assertNull(thread(ChatThread.INDIVIDUAL));
        // Neither failed attempt charged anything, so the balance is still 3.
        assertEquals(3, points());
    }
}
