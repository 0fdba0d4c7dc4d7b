package dalrerio.go;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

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

    private MainActivity main;
    private int me;

    @Before
    public void freshProcess() {
        MainActivity.searchThumbnailItemInfos.clear();
    }

    /** Signs up, opens the main screen and taps the member in the search grid. */
    private ProfileFragment openFromSearch(int userId) throws Exception {
        me = backend.signUp(0, "Taro");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tap(userId);
    }

    private ProfileFragment tap(int userId) {
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        waitFor("the search grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int i = 0;
        while (MainActivity.searchThumbnailItemInfos.get(i).userId != userId) i++;
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return shown();
    }

    private ProfileFragment shown() {
        waitFor("the profile", () -> profile() != null && profile().nickName.length() > 0);
        return profile();
    }

    private ProfileFragment profile() {
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof ProfileFragment ? (ProfileFragment) f : null;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void waitForDialog(String text) {
        waitFor(text, () -> text.equals(Screens.dialogMessage()));
    }

    private void waitForDialog(int message) {
        waitForDialog(main.getString(message));
    }

    private static void answer(int button) {
        ((AlertDialog) Screens.dialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The member's thread of that type, or null. */
    private ChatThread thread(int type) {
        for (ChatThread t : backend.store().threadsOf(me)) if (t.type == type) return t;
        return null;
    }

    private int points() {
        return backend.store().member(me).points;
    }

    @Test
    public void showsProfileAndRecordsVisit() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        List<String> texts = Screens.texts(p.getView());
        String age = String.valueOf(backend.store().member(1001).age(backend.store().now()));
        String bodyType = main.getResources().getStringArray(R.array.profileParamsFemale1)[1];
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Profile", "Sakura", main.getString(R.string.profileValueAge, age),
                "158 cm", p.profileParamTitles[0], bodyType, "I like cafes and long walks.")));
        String area = p.address.getText().toString();
        assertTrue(area, area.startsWith("Tokyo ") && area.endsWith(main.getString(R.string.textKM)));
        assertTrue(backend.store().member(1001).visitors.containsKey(me));
    }

    @Test
    public void viewsFullPhotoPaidThenFree() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        waitFor("the photo's cost", () -> p.imageBadge.getVisibility() == View.VISIBLE);
        assertEquals("5 pt", p.imageBadge.getText().toString());
        click(R.id.thumbnailImage);
        Intent intent = started();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("imageURL").endsWith("/files/seed-1001.png"));
        assertEquals(45, points());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        waitFor("the photo", () -> viewer.imageView.getDrawable() != null);
        viewer.findViewById(R.id.btnClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.isFinishing());

        // Paid once: back on the grid and in again, the photo costs nothing and opens at once.
        click(R.id.btnBack);
        ProfileFragment again = tap(1001);
        waitFor("the cost lookup", () -> backend.server.getCallLog().stream().filter("api/getActionPoint"::equals).count() == 2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.imageBadge.getVisibility());
        click(R.id.thumbnailImage);
        assertEquals(ImageViewActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(45, points());
    }

    @Test
    public void watchesMovie() throws Exception {
        ProfileFragment p = openFromSearch(1002);
        waitFor("the movie button", () -> p.btnMovie.getVisibility() == View.VISIBLE);
        assertEquals("10 pt", p.movieBadge.getText().toString());
        click(R.id.btnMovie);
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertTrue(intent.getDataString().endsWith("/files/seed-1002-movie.mp4"));
        assertEquals(40, points());
    }

    @Test
    public void sendsMessageButNotAnEmptyOne() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        click(R.id.btnSendMessage);
        waitForDialog(R.string.dialogMessage10);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(thread(ChatThread.INDIVIDUAL));
        p.message.setText("Hello Sakura");
        click(R.id.btnSendMessage);
        waitForDialog(R.string.dialogMessage11);
        assertEquals("Hello Sakura", thread(ChatThread.INDIVIDUAL).last().text);
        assertEquals(45, points());
        assertEquals("", p.message.getText().toString());
    }

    @Test
    public void boardPostWithPaidMediaAndReply() throws Exception {
        me = backend.signUp(0, "Taro");
        int board = backend.store().addBoardPost(1002, 1, "Photo walk", "Join me in Shibuya", "/files/seed-post-9.png", "/files/seed-post-9.mp4", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result list, as the board search's search button opens it.
        Bundle args = new Bundle();
        args.putInt("searchPoint", 0);
        BoardSearchResultFragment results = new BoardSearchResultFragment();
        results.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, results).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = results.listView;
        waitFor("the board posts", () -> list.getAdapter().getCount() > 0);
        int i = 0;
        while (((BoardSearchResultFragment.BoardListItemInfo) list.getAdapter().getItem(i)).boardId != board) i++;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ProfileFragment p = shown();
        List<String> texts = Screens.texts(p.getView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Board post", "Yui", "Photo walk", "Join me in Shibuya")));
        waitFor("the media costs", () -> p.imageBadge.getVisibility() == View.VISIBLE && p.btnBoardMovie.getVisibility() == View.VISIBLE);
        assertEquals("5 pt", p.imageBadge.getText().toString());
        assertEquals("10 pt", p.boardMovieBadge.getText().toString());

        click(R.id.thumbnailImage);
        assertTrue(started().getStringExtra("imageURL").endsWith("/files/seed-post-9.png"));
        click(R.id.btnBoardMovie);
        assertTrue(started().getDataString().endsWith("/files/seed-post-9.mp4"));
        assertEquals(35, points());

        p.message.setText("Count me in");
        click(R.id.btnSendMessage);
        waitForDialog(R.string.dialogMessage11);
        ChatThread.Message reply = thread(ChatThread.INDIVIDUAL).last();
        assertEquals("Count me in", reply.text);
        assertEquals(String.valueOf(board), reply.boardId);
        assertEquals(30, points());
    }

    @Test
    public void repliesOnceToRandomMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        me = backend.signUp(0, "Taro");
        String uid = Utilities.getPreferenceString(context, "PREFS", "UID");
        String key = Utilities.getPreferenceString(context, "PREFS", "ONETIME_KEY");
        backend.signUp(1, "Hanako");
        ((AppController) context).getApiService().sendRandomMessage(Utilities.getPreferenceString(context, "PREFS", "ONETIME_KEY"),
                "Hi from Hanako", "0", null, null, null, null).execute();
        Utilities.setPreference(context, "PREFS", "UID", uid);
        Utilities.setPreference(context, "PREFS", "ONETIME_KEY", key);
        ChatThread random = thread(ChatThread.RANDOM);
        // The push for the random message opens its chat; the chat's profile button opens the profile.
        Intent push = new Intent(context, MainActivity.class).putExtra("messageId", random.id).putExtra("type", 1);
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor("the chat", () -> chat.chatListItemInfos.size() > 0 && chat.headerTitle.getText().toString().contains("Hanako"));
        click(R.id.btnProfile);
        ProfileFragment p = shown();
        p.message.setText("Nice to meet you");
        click(R.id.btnSendMessage);
        waitForDialog(R.string.dialogMessage11);
        assertEquals("Nice to meet you", random.last().text);
        assertEquals(50, points());
        assertEquals(View.GONE, p.message.getVisibility());
        assertEquals(View.GONE, p.btnSendMessage.getVisibility());
    }

    @Test
    public void favouritesLiftsLimitReportsAndBlocks() throws Exception {
        ProfileFragment p = openFromSearch(1001);
        click(R.id.btnFavorite);
        waitForDialog(R.string.dialogMessage5);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.dialogMessage6);
        assertTrue(backend.store().member(me).favourites.contains(1001));
        answer(AlertDialog.BUTTON_POSITIVE);

        click(R.id.btnLimit);
        waitForDialog(main.getString(R.string.dialogMessage3, 30));
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.dialogMessage4);
        assertEquals(20, points());
        assertTrue(backend.store().member(me).freeUsers.contains(1001));
        answer(AlertDialog.BUTTON_POSITIVE);

        // Report (the first choice), then only the block is offered.
        click(R.id.btnBlock);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.dialogMessage7);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.dialogMessage8);
        assertTrue(backend.store().member(me).warnings.containsKey(1001));
        answer(AlertDialog.BUTTON_POSITIVE);

        click(R.id.btnBlock);
        waitForDialog(R.string.dialogMessage39);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForDialog(R.string.dialogMessage40);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(backend.store().member(me).blocks.contains(1001));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchThumbnailFragment);
        GridView grid = main.findViewById(R.id.thumbnailGrid);
        waitFor("the search grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (SearchThumbnailFragment.SearchThumbnailItemInfo item : MainActivity.searchThumbnailItemInfos) assertFalse(item.userId == 1001);
    }

    @Test
    public void tooFewPointsLeadToBuyPoints() throws Exception {
        ProfileFragment p = openFromSearch(1002);
        backend.store().setPoints(me, 3);
        waitFor("the movie button", () -> p.btnMovie.getVisibility() == View.VISIBLE);
        click(R.id.btnMovie);
        waitForDialog(R.string.dialogPointErrorMessage);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        p.message.setText("Hello Yui");
        click(R.id.btnSendMessage);
        waitForDialog(R.string.dialogPointErrorMessage);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BillingActivity.class.getName(), started().getComponent().getClassName());
        assertNull(thread(ChatThread.INDIVIDUAL));
        assertEquals(3, points());
    }
}
