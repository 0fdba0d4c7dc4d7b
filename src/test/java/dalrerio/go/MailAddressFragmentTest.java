/*
 * Tests the mail-address screen, row 1 of the settings menu. save fills the address and password,
 * taps Save, and closes the dialog that shows the expected message. The first test checks that an
 * empty password or a malformed address leaves the member's stored address empty. It then checks
 * that a valid pair reaches the store and that only the address is kept in PREFS. The second test
 * leaves the screen right after Save and checks that the address is still stored on the server and
 * on the device, with no dialog left open.
 */
package dalrerio.go;

import android.content.Context;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Registering a mail address and password (settings menu → e-mail address). */
@RunWith(RobolectricTestRunner.class)
public class MailAddressFragmentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the field's current text as a String, used to read back what the reopened screen
     * shows.
     */
    private static String field(SettingActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Enters both fields, taps Save and waits for the dialog with that message, then closes it. */
    private static void save(SettingActivity activity, String mail, String password, String expected) {
        ((EditText) activity.findViewById(R.id.mailAddress)).setText(mail);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Screens.click then ok(expected) waits for the reply's dialog before the next step.
        Screens.click(activity, R.id.btnSave);
        Screens.ok(expected);
    }

    @Test
    public void registersMailAddressAfterEmptyAndMalformedInput() throws Exception {
        Member m = backend.store().member(backend.signUp(0, "Taro"));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.tapRow(activity, 1);

        // An empty password with a well-formed address is answered by dialogMessage26.
        save(activity, "taro@example.com", "", activity.getString(R.string.dialogMessage26));
        save(activity, "taro@example", "secret1", "Please enter a valid mail address.");
        // The store's address is still the empty string, so neither refused input reached it.
        assertEquals("", m.mailAddress);
        save(activity, "taro@example.com", "secret1", activity.getString(R.string.dialogMessage27));
        // Joining with a space lets one assertion check both stored values.
        assertEquals("taro@example.com secret1", m.mailAddress + " " + m.password);
        assertEquals("taro@example.com", Utilities.getPreferenceString(activity, "PREFS", "MAIL_ADDRESS"));

        // No password is kept on the device: the screen shows the saved address again and an empty password.
        assertFalse(activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).contains("PASSWORD"));
        // Going back and reopening makes the fragment fill its fields again from what was saved.
        Screens.click(activity, R.id.btnBack);
        Screens.tapRow(activity, 1);
        // The password field comes back empty while the address is shown again.
        assertEquals("[taro@example.com, ]", "[" + field(activity, R.id.mailAddress) + ", " + field(activity, R.id.password) + "]");
    }

    @Test
    public void addressSavedAfterTheScreenWasLeftIsStillStored() throws Exception {
        Member m = backend.store().member(backend.signUp(0, "Taro"));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.tapRow(activity, 1);
        ((EditText) activity.findViewById(R.id.mailAddress)).setText("taro@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        // performClick does not wait for a dialog, so the pop below happens before the save reply.
        activity.findViewById(R.id.btnSave).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();

        // PREFS gaining the address shows the reply was still handled after the fragment had left.
        BackendRule.waitFor("the stored address", () -> "taro@example.com".equals(Utilities.getPreferenceString(activity, "PREFS", "MAIL_ADDRESS")));
        // One more idle pass lets anything queued by the reply run before no dialog is asserted.
        ShadowLooper.idleMainLooper();
        assertEquals("taro@example.com", m.mailAddress);
        // Even on this late path no password is written to PREFS.
        assertFalse(activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).contains("PASSWORD"));
        assertNull(Screens.dialog());
    }
}
