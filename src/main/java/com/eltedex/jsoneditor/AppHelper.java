/*
 * Holds app-wide state (the copy clipboard, the theme list and the cache folder) beside stateless
 * helpers. initialize must run before getDownloadLocation or getTempLocation, which build paths
 * under the stored cache folder; with a null parent, File gives a bare relative path instead. JSON
 * text and byte streams both funnel into loadJson(Context, Reader). It peeks the first token and
 * hands the same reader to the matching container's constructor.
 */
package com.eltedex.jsoneditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.JsonReader;
import android.util.JsonToken;

import com.eltedex.jsoneditor.Objects.Base.JBase;
import com.eltedex.jsoneditor.Objects.JArray;
import com.eltedex.jsoneditor.Objects.JObject;
import com.eltedex.jsoneditor.Objects.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the activities, dialogs and tasks: text checks, JSON loading, file
 * locations, dialogs, permissions and the intents that leave the app.
 */
public class AppHelper {

    /**
     * The entry the row menu's Copy stored; Paste adds a clone of it.
     */
    public static JBase clipboard;

    /**
     * findTheme falls back to the first entry, so order matters. Arrays.asList gives a fixed-size
     * list, so adding or removing a theme means editing this literal.
     */
    public static final List<ThemeItem> themes = Arrays.asList(
            new ThemeItem(R.style.AppTheme_Light, "Indigo", true),
            new ThemeItem(R.style.AppTheme_Dark, "Midnight", false));

    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";

    private static File cacheDir;

    public static void initialize(Activity activity) {
        cacheDir = activity.getCacheDir();
    }

    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as not empty, which is why SaveDialog trims before calling
        // this.
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(String lhs, String rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    public static boolean containsIgnoreCase(String text, String part) {
        // A null on either side gives false. An empty part matches any non-null text, because
        // contains("") is true.
        return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
    }

    public static boolean startsWithIgnoreCase(String text, String prefix) {
        // An empty prefix is true for any non-null text.
        return text != null && prefix != null && text.toLowerCase().startsWith(prefix.toLowerCase());
    }

    /**
     * Null-safe order for sort(): nulls come first and two nulls are equal, so unnamed array
     * items keep their order.
     */
    public static int compareTo(String lhs, String rhs) {
        if (lhs == null) return rhs == null ? 0 : -1;
        if (rhs == null) return 1;
        return lhs.compareTo(rhs);
    }

    /**
     * Text already at or past length comes back unchanged, never cut. For example, ("ab", 4, '.')
     * gives "ab..". A null text throws from the StringBuilder constructor.
     */
    public static String padRight(String text, int length, char padding) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length) sb.append(padding);
        return sb.toString();
    }

    /**
     * Reads a whole document. A root object or array gives the tree, any other root null; broken
     * JSON throws.
     */
    public static JBase loadJson(Context context, Reader input) throws IOException {
        JsonReader reader = new JsonReader(input);
        try {
            // peek reads only the first token. The tree is then built from this same reader before
            // finally closes it.
            JsonToken token = reader.peek();
            if (token == JsonToken.BEGIN_OBJECT) return new JObject(null, reader);
            if (token == JsonToken.BEGIN_ARRAY) return new JArray(null, reader);
            // A bare string, number, boolean or null root lands here, so callers must handle a
            // null result as well as IOException.
            return null;
        } finally {
            // Closing the JsonReader also closes the Reader beneath it, including the stream given
            // to loadFile.
            reader.close();
        }
    }

    public static JBase loadJson(Context context, String text) throws IOException {
        return loadJson(context, new StringReader(text));
    }

    public static JBase loadFile(Context context, InputStream stream) throws IOException {
        // The bytes are decoded as UTF-8 whatever the device's default charset.
        return loadJson(context, new InputStreamReader(stream, "UTF-8"));
    }

    public static String getJType(JBase jBase) {
        // Gives the enum constant's name, such as "Object", or null when there is no tree.
        return jBase == null ? null : jBase.getJType().name();
    }

    public static String getDownloadLocation() {
        // The name is fixed, so each download replaces the previous one.
        return new File(cacheDir, "download.json").getPath();
    }

    /**
     * A file in the folder the FileProvider serves (xml/file_paths).
     */
    public static String getTempLocation(String name) {
        File dir = new File(cacheDir, "temp");
        // mkdirs runs on every call and does nothing when the folder already exists.
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    public static String getSaveLocation(String name) {
        // On devices that enforce storage permissions, writing under the external storage root
        // needs the write permission granted first (see checkPermissions).
        File dir = new File(Environment.getExternalStorageDirectory(), "JsonEditor");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    public static String generateFilename() {
        // Locale.US keeps the digits ASCII on every device locale. The resolution is one second,
        // so two names made within the same second are equal.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static boolean showDialog(Activity activity, Dialog dialog) {
        dialog.show();
        return true;
    }

    public static boolean showDialog(AppCompatActivity activity, DialogFragment dialog) {
        // The class's simple name serves as the fragment tag, so two dialogs of one class share a
        // tag.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        return true;
    }

    public static void showConfirmationDialog(Activity activity, String title, String message, final OnActionConfirmation onAction) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onYes receives the dialog so the caller can use it. Either button still
                        // closes the dialog after its callback, as AlertDialog buttons do.
                        onAction.onYes(dialog);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction.onNo();
                    }
                })
                .show();
    }

    /**
     * True when the permission is held; otherwise asks for it, and the answer reaches the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean checkPermissions(Activity activity, int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean checkPermissionsGranted(int[] grantResults) {
        // An empty result array counts as denied. A single denied permission among several fails
        // the whole request.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void startFileBrowser(Activity activity, int requestCode, String title) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }

    public static void shareJson(Activity activity, Uri uri, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share " + name));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE_URL + BuildConfig.APPLICATION_ID);
        activity.startActivity(Intent.createChooser(intent, "Share app"));
    }

    public static void openGooglePlay(Activity activity) {
        openGooglePlay(activity, BuildConfig.APPLICATION_ID);
    }

    public static void openGooglePlay(Activity activity, String packageName) {
        // Tries the store app first. With none installed, startActivity throws
        // ActivityNotFoundException and the store web page opens instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openExternalBrowser(activity, STORE_PAGE_URL + packageName);
        }
    }

    public static void openExternalBrowser(Activity activity, String url) {
        // There is no fallback here: with no app for the url, this throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
        // The call needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first theme stands for any id that is no theme, such as the stored default.
     */
    public static ThemeItem findTheme(int id) {
        // Resource ids are never 0, so findTheme(0) matches nothing and returns the first theme,
        // Indigo.
        for (ThemeItem theme : themes) {
            if (theme.id == id) return theme;
        }
        return themes.get(0);
    }

    /**
     * This premium build shows no ads: only the callback runs.
     */
    public static void showInterstitialAd(Activity activity, Runnable callback) {
        if (callback != null) callback.run();
    }

    public interface OnActionConfirmation {
        void onYes(DialogInterface dialog);

        void onNo();
    }
}
