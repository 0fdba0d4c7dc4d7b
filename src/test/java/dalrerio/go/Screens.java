package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reads what a screen shows, uses it as a person would (clicks followed by idling, so ButterKnife's debounce lets
 * the next click through) and follows the activities it opens. The waits wait for the screen or dialog meant.
 */
class Screens {

    /** The texts of the visible views under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view drops its whole subtree. Blank texts are left out and the rest are
        // trimmed.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The dialog on screen, or null. */
    static Dialog dialog() {
        // Only the latest dialog counts; one opened earlier and still showing under it is not
        // seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the alert or progress dialog on screen, or null. */
    static String dialogMessage() {
        Dialog dialog = dialog();
        // A ProgressDialog is an AlertDialog whose own message view stays empty.
        if (dialog instanceof ProgressDialog) {
            CharSequence message = shadowOf((ProgressDialog) dialog).getMessage();
            return message == null ? "" : message.toString();
        }
        if (!(dialog instanceof AlertDialog)) return null;
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Null for an alert with no message view, such as a choice list.
        return message == null ? null : message.getText().toString();
    }

    /** The screen's texts and its dialog, as lines to print. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] "
                + texts(activity.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null) out.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView()));
        return out.toString();
    }

    /** Starts the activity that the given one started last, or returns null when it started none. */
    static Activity next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component, for example an implicit one, counts as none started.
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity that the given one starts next and starts it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Activity[] next = new Activity[1];
        // next consumes the queued intent on each try, so a retry never starts the same activity
        // twice.
        BackendRule.waitFor(type.getSimpleName(), () -> (next[0] = next(from)) != null);
        return type.cast(next[0]);
    }

    /** Waits for the intent of the activity that the given one starts next. */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // one started after it.
        BackendRule.waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** MainActivity after the sign-up, once its first screen has shown its data. */
    static MainActivity startMain() {
        return startMain(Robolectric.buildActivity(MainActivity.class));
    }

    /**
     * Sets the main screen up and waits, as a person sees it load, for its own data (getLoginUserData's reply
     * stored) and, when the search grid comes first, for the grid's search reply, with no dialog left.
     */
    static MainActivity startMain(ActivityController<MainActivity> controller) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Removing the key lets the wait tell that this start's own reply stored it. A value left
        // by an earlier start would end the wait at once.
        prefs.edit().remove("PROFILE_SEX_CD").commit();
        MainActivity main = controller.setup().get();
        BackendRule.waitFor("the main screen's data", () -> prefs.contains("PROFILE_SEX_CD") && dialog() == null
                && !(current(main) instanceof SearchThumbnailFragment && MainActivity.searchThumbnailItemInfos.isEmpty()));
        return main;
    }

    /** The search screen's settings button opens SettingActivity on its menu. */
    static SettingActivity openSettings() {
        MainActivity main = startMain();
        click(main, R.id.btnSetting);
        SettingActivity settings = follow(main, SettingActivity.class);
        assertTrue(current(settings) instanceof SettingActivity.MenuFragment);
        assertEquals(settings.getString(R.string.titleSetting), settings.headerTitle.getText().toString());
        return settings;
    }

    /** The screen shown in the activity's container. */
    static Fragment current(FragmentActivity activity) {
        // Applies committed but pending transactions so the fragment returned is the one about to
        // show.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the container shows a member's profile or board post with its data and no dialog. */
    static ProfileFragment profile(FragmentActivity activity) {
        BackendRule.waitFor("the profile", () -> current(activity) instanceof ProfileFragment
                && ((ProfileFragment) current(activity)).nickName.length() > 0 && dialog() == null);
        return (ProfileFragment) current(activity);
    }

    static void click(View view) {
        view.performClick();
        // Idling after every click runs posted work and lets ButterKnife's debounce pass the next
        // click.
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Presses a button of the alert dialog on screen. */
    static void press(int button) {
        // An AlertDialog must be on screen; with none, dialog() returns null and the cast or call
        // fails.
        click(((AlertDialog) dialog()).getButton(button));
    }

    static void ok() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Waits for the dialog with that message. */
    static void awaitDialog(String message) {
        BackendRule.waitFor(message, () -> message.equals(dialogMessage()));
    }

    /** Waits for the dialog with that message and presses its button. */
    static void answer(String message, int button) {
        awaitDialog(message);
        press(button);
    }

    static void awaitDialog(int message) {
        awaitDialog(RuntimeEnvironment.getApplication().getString(message));
    }

    /** Waits for the dialog with that message and presses its positive button. */
    static void ok(String message) {
        answer(message, AlertDialog.BUTTON_POSITIVE);
    }

    static void ok(int message) {
        ok(RuntimeEnvironment.getApplication().getString(message));
    }

    /** The first launch's consent dialog: OK. */
    static void consent() {
        ok(R.string.dialogMessage1);
    }

    /** Picks an entry of the choice dialog on screen and confirms it. */
    static void choose(int which) {
        AlertDialog dialog = (AlertDialog) dialog();
        tapRow(dialog.getListView(), which);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static View row(AdapterView<?> list, int i) {
        // getView with no convertView builds a fresh row from the adapter's current data, not the
        // row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static void tapRow(AdapterView<?> list, int i) {
        // Passes i as both position and id, so it reflects only adapters whose ids equal
        // positions.
        list.performItemClick(row(list, i), i, i);
        ShadowLooper.idleMainLooper();
    }

    /** The list (R.id.listView) of the screen shown in the container. */
    static ListView list(FragmentActivity activity) {
        // The shown fragment must have a view containing R.id.listView.
        return (ListView) current(activity).getView().findViewById(R.id.listView);
    }

    /** Taps a row of the list of the screen shown and returns the screen then shown. */
    static Fragment tapRow(FragmentActivity activity, int i) {
        tapRow(list(activity), i);
        return current(activity);
    }

    /** The text of a view in a row. */
    static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The value a menu row shows. */
    static String value(ListView list, int i) {
        return text(list, i, R.id.menuListValue);
    }

    /** Waits until the list with that id shows the number of rows, with no progress dialog. */
    static ListView list(Activity activity, int id, int rows) {
        // findViewById is null until the screen is inflated, so it is checked before the cast.
        BackendRule.waitFor(rows + " rows", () -> activity.findViewById(id) != null
                && ((ListView) activity.findViewById(id)).getCount() == rows && !(dialog() instanceof ProgressDialog));
        return activity.findViewById(id);
    }

    /** The texts of a row. */
    static List<String> rowTexts(AdapterView<?> list, int i) {
        return texts(row(list, i));
    }

    /** The first text of each row: the members' names. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Takes each row's first visible text. A row with none throws IndexOutOfBoundsException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(rowTexts(list, i).get(0));
        return names;
    }

    /** Waits until the container shows the screen of that class with the number of rows in its list, with no dialog. */
    static Fragment shown(FragmentActivity activity, Class<? extends Fragment> screen, int rows) {
        BackendRule.waitFor(rows + " rows of " + screen.getSimpleName(), () -> screen.isInstance(current(activity))
                && dialog() == null && list(activity).getAdapter().getCount() == rows);
        return current(activity);
    }

    /** The userIds of the search grid's rows. */
    static List<Integer> searchIds() {
        List<Integer> ids = new ArrayList<>();
        for (SearchThumbnailFragment.SearchThumbnailItemInfo item : MainActivity.searchThumbnailItemInfos) ids.add(item.userId);
        return ids;
    }

    /** A pull to refresh: the layout's listener, as its gesture calls it. */
    static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // The private mListener field is read by reflection. Only the listener is called: no
        // gesture, animation or setRefreshing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Answers the picker the activity started with a file made here; returns the picker's intent. */
    static Intent pick(Activity activity, String name, byte[] data) throws Exception {
        // An activity must already have been started for a result; the file's Uri answers that
        // request with RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), data);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pick.intent;
    }
}
