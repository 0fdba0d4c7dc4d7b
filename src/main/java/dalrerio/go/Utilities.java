package dalrerio.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: reading the server's replies, the preference file, the
 * progress and alert dialogs, and a few device and view utilities.
 */
public class Utilities {

    /** The one progress dialog; showProgressDialog replaces it and hideProgressDialog clears it. */
    private static ProgressDialog sProgressDialog = null;

    /** Built on the first request and then reused; OkHttp's threads read it. */
    private static volatile String sUserAgent = null;

    /**
     * Reads a single reply, JSON array text such as ["SUCCESS","..."], into its elements as
     * strings. Numbers and booleans keep their text and a JSON null becomes "". An empty, null or
     * unparsable body, or one that is not an array, gives an empty list, so callers check size()
     * before reading [0].
     */
    public static ArrayList<String> getSingleArray(String body) {
        // Each call returns a new list, so callers may change it freely.
        JsonArray array = parseArray(body);
        return array == null ? new ArrayList<String>() : toStringList(array);
    }

    /**
     * Reads a multiple reply, a JSON array of arrays, into one list per row. A row that is not an
     * array becomes an empty row, which callers skip. Failures give an empty list, as in
     * getSingleArray.
     */
    public static ArrayList<ArrayList<String>> getMultipleArray(String body) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        JsonArray array = parseArray(body);
        if (array == null) return rows;
        for (JsonElement row : array) {
            // For example [["1","a"],"x"] gives [["1","a"],[]].
            rows.add(row.isJsonArray() ? toStringList(row.getAsJsonArray()) : new ArrayList<String>());
        }
        return rows;
    }

    /** The body's top-level array, or null when the body is empty, unparsable or not an array. */
    private static JsonArray parseArray(String body) {
        // A blank body returns null here before any parsing.
        if (body == null || body.trim().length() == 0) return null;
        try {
            JsonElement element = new Gson().fromJson(body, JsonElement.class);
            return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
        } catch (JsonParseException e) {
            Logger.d("Utilities.parseArray", e.toString());
            return null;
        }
    }

    private static ArrayList<String> toStringList(JsonArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonNull()) {
                list.add("");
            } else if (element.isJsonPrimitive()) {
                // For example [12,true,null,{"a":2}] gives ["12","true","","{\"a\":2}"].
                list.add(element.getAsString());
            } else {
                // A nested array or object is kept as its JSON text.
                list.add(element.toString());
            }
        }
        return list;
    }

    /** A string from the given preference file, or "" when the key is not stored. */
    public static String getPreferenceString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** An int from the given preference file, or 0 when the key is not stored. */
    public static int getPreferenceInt(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Stores a string. A null value is stored as null, so a later getPreferenceString returns "".
     * The write is committed before this returns.
     */
    public static void setPreference(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit, unlike apply, finishes the disk write before returning, so the calling thread
        // waits for it.
        editor.commit();
    }

    /** Stores an int. The write is committed before this returns. */
    public static void setPreference(Context context, String file, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Shows the shared progress dialog with the given message, replacing one that is still shown.
     * Nothing is shown for a missing or finishing activity, since its window can't take a dialog.
     */
    public static void showProgressDialog(Context context, String message) {
        // The old dialog is dismissed first so none stays on screen without a reference to close
        // it.
        hideProgressDialog();
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(message);
        // Back can't close it; only hideProgressDialog does.
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /**
     * Dismisses the shared progress dialog. It may be called when nothing is shown, repeatedly,
     * and after the dialog's activity has gone.
     */
    public static void hideProgressDialog() {
        ProgressDialog dialog = sProgressDialog;
        // Cleared before dismiss, so a throw from dismiss still leaves no stale reference.
        sProgressDialog = null;
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
            Logger.d("Utilities.hideProgressDialog", e.toString());
        }
    }

    /** Shows an alert with one button that only closes it. A titleRes of 0 means no title. */
    public static void showAlertDialog(Context context, int titleRes, int messageRes, int buttonRes) {
        if (context == null) return;
        // The null check comes before getString, which needs the context.
        showAlertDialog(context, titleRes, context.getString(messageRes), buttonRes);
    }

    /** Shows an alert with one button that only closes it. A titleRes of 0 means no title. */
    public static void showAlertDialog(Context context, int titleRes, String message, int buttonRes) {
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0) builder.setTitle(titleRes);
        builder.setMessage(message)
                .setPositiveButton(buttonRes, null)
                .show();
    }

    /**
     * The secret sent by init in place of the UID: SHA-256 of the UTF-8 text, written as
     * lowercase hex, applied n times in all, each round hashing the previous round's hex. The
     * server derives the same value.
     */
    public static String getOnetimePassword(String uid, int n) {
        MessageDigest digest;
        try {
            // SHA-256 is required on every Java platform, so this catch is not expected to run.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String value = uid;
        // An n of 0 or less returns uid unchanged; n of 2 hashes the 64-character hex text of the
        // first round, not its raw bytes.
        for (int i = 0; i < n; i++) {
            // digest() resets the MessageDigest after each call, so one instance serves every
            // round.
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask stops sign extension: byte -1 prints "ff" instead of "ffffffff".
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            value = hex.toString();
        }
        return value;
    }

    /**
     * Turns a server datetime ("yyyy/MM/dd HH:mm:ss" as ChatFragment splits it, device time zone) into the time shown in
     * lists: "just now", "N minutes ago", "N hours ago", "N days ago" within a week, and
     * "yyyy/MM/dd" after that. A time in the future counts as just now. Text that can't be parsed
     * is returned unchanged. No string resource is defined for these texts, so the context is
     * not read.
     */
    public static String getDisplayTime(String serverDatetime, Context context) {
        // Null in gives null out.
        if (serverDatetime == null) return null;
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
            // Strict parsing, so a month 13 fails and the text comes back unchanged instead of
            // rolling into the next year.
            format.setLenient(false);
            date = format.parse(serverDatetime);
        } catch (ParseException e) {
            return serverDatetime;
        }
        // Integer division floors: 59 minutes 59 seconds counts as 59 minutes. A future time gives
        // zero or less, shown as just now.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        if (minutes < 1) return "just now";
        if (minutes < 60) return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
        // For example 150 minutes gives "2 hours ago" and 1440 minutes "1 day ago".
        long hours = minutes / 60;
        if (hours < 24) return hours == 1 ? "1 hour ago" : hours + " hours ago";
        long days = hours / 24;
        // From 7 days on only the date is shown.
        if (days < 7) return days == 1 ? "1 day ago" : days + " days ago";
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }

    /**
     * The age in whole years today for a birth date written "yyyy-MM-dd".
     *
     * @throws ParseException when the date can't be read, for example when it is empty
     */
    public static String getAge(String birthDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects out-of-range fields instead of rolling them over.
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        birth.setTime(format.parse(birthDate));
        Calendar today = Calendar.getInstance();
        // For example, born in March and today is February thirty years later: 30 - 1 = 29.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less until this year's birthday has come.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The file path of an item picked with ACTION_PICK: the MediaStore DATA column for a content
     * uri, the path itself for a file uri. Returns "" when there is no result or no path.
     */
    public static String getAttachmentPath(Activity activity, Intent data) {
        if (activity == null || data == null || data.getData() == null) return "";
        Uri uri = data.getData();
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a bare file path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        // Any scheme other than file or content gives "".
        if (!"content".equals(scheme)) return "";
        String path = null;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no such column, leaving path null.
                if (index >= 0) path = cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // For example a provider that refuses the query or has no such column.
            Logger.d("Utilities.getAttachmentPath", e.toString());
        } finally {
            // Closed on every path, including after a caught exception.
            if (cursor != null) cursor.close();
        }
        return path == null ? "" : path;
    }

    /**
     * Fixes the list's height to the sum of its rows, dividers and padding, so that the whole
     * list shows inside a ScrollView. Does nothing while the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Before the first layout the width is 0, so rows are measured with no width limit.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each item; none is
            // reused.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // For example 3 rows of 100px, a 2px divider and 8px padding top and bottom give 300 + 4 +
        // 16 = 320.
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            // Used when the list has no layout params yet, such as before it is attached to a
            // parent.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Hides the soft keyboard shown for the given view's window. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Puts the text on the clipboard as plain text. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The User-Agent header of every API request: the system's HTTP agent followed by
     * " dalrerio.go/" and the version name. It is built once; it runs on OkHttp's threads, so it
     * creates no WebView. Characters a header can't carry become '?'.
     */
    public static String getUserAgent(Context context) {
        // The volatile field is read once into a local.
        String userAgent = sUserAgent;
        // Two threads may build it at the same time; both produce the same text, and either write
        // may be kept.
        if (userAgent == null) {
            String agent = System.getProperty("http.agent");
            // When http.agent is unset, the agent is only "dalrerio.go/" plus the version name.
            String text = (agent == null ? "" : agent + " ") + "dalrerio.go/" + getVersionName(context);
            StringBuilder safe = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Only printable ASCII, 0x20 to 0x7e, is kept; a tab or 'é' becomes '?'.
                safe.append(c >= 0x20 && c < 0x7f ? c : '?');
            }
            userAgent = safe.toString();
            sUserAgent = userAgent;
        }
        return userAgent;
    }

    /** The device's Settings.Secure.ANDROID_ID. */
    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The app's version name, or "" when the package can't be read or names no version. */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no version name gives "" as well.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
