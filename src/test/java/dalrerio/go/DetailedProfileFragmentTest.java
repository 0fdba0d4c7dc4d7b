package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Member;

import static dalrerio.go.SettingActivityTest.click;
import static dalrerio.go.SettingActivityTest.current;
import static dalrerio.go.SettingActivityTest.ok;
import static dalrerio.go.SettingActivityTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detailed profile (text, height, attributes, an uploaded picture or video) and my profile showing it. */
@RunWith(RobolectricTestRunner.class)
public class DetailedProfileFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void clearMain() {
        MainActivity.searchThumbnailItemInfos.clear();
    }

    @Test
    public void detailsAndUploadsAreSavedAndShownOnMyProfile() throws Exception {
        Member me = backend.store().member(backend.signUp(1, "Hanako"));
        SettingActivity settings = SettingActivityTest.openSettings();
        click(settings, 0);
        assertTrue(click(settings, 1) instanceof DetailedProfileFragment);
        // Settings.DETAIL_PARAMS has no "avatar", so no avatar row.
        ListView rows = SettingActivityTest.list(settings);
        assertEquals(6, rows.getCount());
        assertEquals(settings.getString(R.string.menuListAttachment), Screens.texts(rows.getAdapter().getView(5, null, rows)).get(0));

        click(settings, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Hiking & cafés, 100%");
        ok();
        height(settings, "abc");
        assertEquals("170 cm", value(settings, 1));
        height(settings, "162");
        click(settings, 2);
        ListView choices = ((AlertDialog) Screens.dialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        ok();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        pick(settings, 0, "me.png", png.toByteArray());
        assertEquals(settings.getString(R.string.menuListSelected), value(settings, 5));
        assertEquals(settings.getString(R.string.dialogMessage24), save(settings));
        assertEquals("Hiking & cafés, 100%", me.selfIntroduction);
        assertEquals(162, me.height);
        assertEquals(2, me.params[0]);
        assertArrayEquals(png.toByteArray(), get(me.imagePath));
        byte[] movie = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        pick(settings, 1, "me.mp4", movie);
        assertEquals(settings.getString(R.string.dialogMessage24), save(settings));
        assertArrayEquals(movie, get(me.moviePath));

        // The replacement refuses a height it can't take, and the screen shows why.
        height(settings, "50");
        assertEquals("The height is not valid.", save(settings));
        assertEquals(162, me.height);

        settings.onBackPressed();
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        MyProfileFragment profile = (MyProfileFragment) click(settings, 3);
        // Picasso's dispatcher hands its results over in timed batches: let the clock run.
        BackendRule.waitFor("the photo", () -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return profile.progressBar.getVisibility() == View.GONE;
        });
        assertTrue(backend.server.getCallLog().contains("GET " + me.imagePath));
        List<String> shown = Screens.texts(profile.getView());
        assertEquals(Arrays.asList("Hanako", "Tokyo", "Points: " + me.points), shown.subList(1, 4));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(Utilities.getAge(me.birthDate) + " years", "162 cm",
                settings.getResources().getStringArray(R.array.profileParamsFemale1)[2], "Hiking & cafés, 100%")));
        profile.btnMovie.performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith(me.moviePath));
        BackendRule.waitFor("the click to settle", () -> true);
        settings.findViewById(R.id.btnProfile).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(settings) instanceof DetailedProfileFragment);
    }

    /** SelectAvatarActivity as DetailedProfileFragment would start it: the avatars from getAvatars, a tap returns one. */
    @Test
    public void selectAvatarReturnsTheTappedAvatar() throws Exception {
        backend.signUp(1, "Hanako");
        Activity avatars = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        GridView grid = (GridView) avatars.findViewById(R.id.thumbnailGrid);
        BackendRule.waitFor("the seed's avatars", () -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(avatars.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(avatars).getResultCode());
        assertEquals("1", shadowOf(avatars).getResultIntent().getStringExtra("avatarCd"));
    }

    private static void height(SettingActivity settings, String text) {
        click(settings, 1);
        ((EditText) Screens.dialog().findViewById(R.id.height)).setText(text);
        ok();
    }

    /** The attachment row: a picture (0) or a video (1) picked on the device, a file made here. */
    private static void pick(SettingActivity settings, int kind, String name, byte[] data) throws Exception {
        click(settings, 5);
        ListView kinds = ((AlertDialog) Screens.dialog()).getListView();
        kinds.performItemClick(kinds.getAdapter().getView(kind, null, kinds), kind, kind);
        ok();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(kind == 0 ? "image/*" : "video/*", intent.getType());
        File file = new File(settings.getCacheDir(), name);
        Files.write(file.toPath(), data);
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Save, confirm, and return the reply's message (then closed). */
    private static String save(SettingActivity settings) {
        BackendRule.waitFor("the click to settle", () -> true);
        settings.findViewById(R.id.btnRegist).performClick();
        assertEquals(settings.getString(R.string.dialogMessage38), Screens.dialogMessage());
        ok();
        String sending = settings.getString(R.string.sendingMessage);
        BackendRule.waitFor("the reply", () -> Screens.dialogMessage() != null && !sending.equals(Screens.dialogMessage()));
        String message = Screens.dialogMessage();
        ok();
        return message;
    }

    /** GETs a stored file where the replacement serves the member's image or movie. */
    private byte[] get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + backend.server.getPort() + path).openStream()) {
            return in.readAllBytes();
        }
    }
}
