package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Member;

import static dalrerio.go.Screens.choose;
import static dalrerio.go.Screens.current;
import static dalrerio.go.Screens.list;
import static dalrerio.go.Screens.ok;
import static dalrerio.go.Screens.tapRow;
import static dalrerio.go.Screens.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detailed profile (text, height, attributes, an uploaded picture or video) and my profile showing it. */
@RunWith(RobolectricTestRunner.class)
public class DetailedProfileFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void detailsAndUploadsAreSavedAndShownOnMyProfile() throws Exception {
        Member me = backend.store().member(backend.signUp(1, "Hanako"));
        SettingActivity settings = Screens.openSettings();
        // Row 0 of the settings menu opens the profile menu. Its row 1 is the detailed profile.
        tapRow(settings, 0);
        assertTrue(tapRow(settings, 1) instanceof DetailedProfileFragment);
        // Settings.DETAIL_PARAMS has no "avatar", so no avatar row.
        ListView rows = list(settings);
        // Six rows: text, height, attribute, and so on up to the attachment at 5.
        assertEquals(6, rows.getCount());
        assertEquals(settings.getString(R.string.menuListAttachment), Screens.texts(Screens.row(rows, 5)).get(0));

        tapRow(settings, 0);
        ((EditText) Screens.dialog().findViewById(R.id.text)).setText("Hiking & cafés, 100%");
        ok();
        // A non-numeric height is refused and the row keeps its earlier 170 cm.
        height(settings, "abc");
        assertEquals("170 cm", value(rows, 1));
        height(settings, "162");
        tapRow(settings, 2);
        // Entry 2 is stored as 2 in params[0]. My profile later shows entry [2] of the attribute
        // array.
        choose(2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG, so it passes as an image. The stored file must match it byte for byte.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        pick(settings, 0, "me.png", png.toByteArray());
        assertEquals(settings.getString(R.string.menuListSelected), value(rows, 5));
        save(settings, settings.getString(R.string.dialogMessage24));
        assertEquals("Hiking & cafés, 100%", me.selfIntroduction);
        assertEquals(162, me.height);
        assertEquals(2, me.params[0]);
        assertArrayEquals(png.toByteArray(), file(me.imagePath));
        // Only the bytes' round trip is checked, so a short stub is enough for the video.
        byte[] movie = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        pick(settings, 1, "me.mp4", movie);
        save(settings, settings.getString(R.string.dialogMessage24));
        assertArrayEquals(movie, file(me.moviePath));

        // The replacement refuses a height it can't take, and the screen shows why.
        height(settings, "50");
        // The refusal comes from the backend after confirmation. The stored height stays 162.
        save(settings, "The height is not valid.");
        assertEquals(162, me.height);

        settings.onBackPressed();
        // The profile menu appears only after the back transaction has run.
        BackendRule.waitFor("the profile menu", () -> current(settings) instanceof ProfileMenuFragment);
        MyProfileFragment profile = (MyProfileFragment) tapRow(settings, 3);
        // Picasso's dispatcher hands its results over in timed batches: let the clock run.
        BackendRule.waitFor("the photo", () -> {
            // Each poll advances the clock 250 ms, so Picasso's batched results get delivered.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return profile.progressBar.getVisibility() == View.GONE;
        });
        // The picture was really fetched from the backend's image path.
        assertTrue(backend.server.getCallLog().contains("GET " + me.imagePath));
        List<String> shown = Screens.texts(profile.getView());
        // The first text is skipped. Name, area and points follow in that order.
        assertEquals(Arrays.asList("Hanako", "Tokyo", "Points: " + me.points), shown.subList(1, 4));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(Utilities.getAge(me.birthDate) + " years", "162 cm",
                settings.getResources().getStringArray(R.array.profileParamsFemale1)[2], "Hiking & cafés, 100%")));
        Screens.click(profile.btnMovie);
        // The movie button starts a viewer on the movie's URL.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith(me.moviePath));
        Screens.click(settings, R.id.btnProfile);
        assertTrue(current(settings) instanceof DetailedProfileFragment);
    }

    /**
     * A height of two digits reopens its dialog and one too long for an int is refused; an attachment
     * choice cancelled in the dialog or the picker keeps the file chosen; the avatar chosen is sent.
     */
    @Test
    public void keepsTheHeightAttachmentAndAvatarChosen() throws Exception {
        Member me = backend.store().member(backend.signUp(1, "Hanako"));
        SettingActivity settings = Screens.openSettings();
        tapRow(settings, 0);
        DetailedProfileFragment detail = (DetailedProfileFragment) tapRow(settings, 1);
        ListView rows = list(settings);
        // Too long for an int: refused, and the row still shows 170 cm.
        height(settings, "99999999999");
        assertEquals("170 cm", value(rows, 1));
        height(settings, "50");
        height(settings, "165");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        pick(settings, 0, "me.png", png.toByteArray());
        tapRow(settings, 5);
        // Cancelling the choice dialog keeps the PNG picked above.
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        tapRow(settings, 5);
        choose(1);
        // The picker comes back cancelled, and the PNG is still selected.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(settings.getString(R.string.menuListSelected), value(rows, 5));
        // SelectAvatarActivity's result, as the fragment gets it (no row of DETAIL_PARAMS starts it)
        detail.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("avatarCd", "2"));
        save(settings, settings.getString(R.string.dialogMessage24));
        assertEquals(165, me.height);
        assertArrayEquals(png.toByteArray(), file(me.imagePath));
        // No video was picked in this test, so none is stored.
        assertEquals("", me.moviePath);
        assertEquals("2", me.avatarCd);
    }

    /** The screen left while saving: a SUCCESS answered then still saves the values, a failure just ends. */
    @Test
    public void aSaveAnsweredAfterLeavingKeepsItsValues() throws Exception {
        backend.signUp(1, "Hanako");
        SettingActivity settings = Screens.openSettings();
        tapRow(settings, 0);
        tapRow(settings, 1);
        height(settings, "164");
        // The replacement answers only once the screen has gone.
        synchronized (backend.store()) {
            saveAndLeave(settings);
        }
        BackendRule.waitFor("the saved values", () -> Utilities.getPreferenceInt(settings, "PREFS", "PROFILE_HEIGHT") == 164
                && Screens.dialog() == null);

        tapRow(settings, 1);
        synchronized (backend.store()) {
            saveAndLeave(settings);
            // Stopped while the request is still held, so it fails after the screen is gone.
            backend.server.stop();
        }
        BackendRule.waitFor("the failure", () -> Screens.dialog() == null);
        assertTrue(Screens.current(settings) instanceof ProfileMenuFragment);
    }

    private static void saveAndLeave(SettingActivity settings) {
        Screens.click(settings, R.id.btnRegist);
        ok();
        settings.onBackPressed();
        // Runs the back transaction so the menu is current.
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.current(settings) instanceof ProfileMenuFragment);
    }

    /** SelectAvatarActivity as DetailedProfileFragment would start it: the avatars from getAvatars, a tap returns one. */
    @Test
    public void selectAvatarReturnsTheTappedAvatar() throws Exception {
        backend.signUp(1, "Hanako");
        Activity avatars = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        GridView grid = (GridView) avatars.findViewById(R.id.thumbnailGrid);
        // The seed provides three avatars. Waiting on the count means the list has arrived.
        BackendRule.waitFor("the seed's avatars", () -> grid.getAdapter().getCount() == 3);
        // Position 1 returns avatarCd "1" and finishes the activity.
        tapRow(grid, 1);
        assertTrue(avatars.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(avatars).getResultCode());
        assertEquals("1", shadowOf(avatars).getResultIntent().getStringExtra("avatarCd"));
    }

    private static void height(SettingActivity settings, String text) {
        tapRow(settings, 1);
        ((EditText) Screens.dialog().findViewById(R.id.height)).setText(text);
        ok();
    }

    /** The attachment row: a picture (0) or a video (1) picked on the device, a file made here. */
    private static void pick(SettingActivity settings, int kind, String name, byte[] data) throws Exception {
        tapRow(settings, 5);
        choose(kind);
        // The picker is asked for an image or a video according to kind.
        assertEquals(kind == 0 ? "image/*" : "video/*", Screens.pick(settings, name, data).getType());
    }

    /** Save, confirm, and wait for the reply's message (then closed). */
    private static void save(SettingActivity settings, String reply) {
        Screens.click(settings, R.id.btnRegist);
        // Saving first asks for confirmation. Only then is the request sent and its reply shown.
        assertEquals(settings.getString(R.string.dialogMessage38), Screens.dialogMessage());
        ok();
        ok(reply);
    }

    /** A stored file where the replacement serves the member's image or movie. */
    private byte[] file(String path) throws Exception {
        // The file is fetched over HTTP from the backend's local port.
        return BackendRule.fetch("http://127.0.0.1:" + backend.server.getPort() + path);
    }
}
