/*
 * Provides a static wrapper over the app's default SharedPreferences, with named keys and defaults
 * for save, share, display and theme options, plus typed get and save overloads. The
 * SharedPreferences instance is fetched from the first context passed in and cached in a static
 * field shared by all calls. String lists are stored as a single string joined with "@@@" and
 * split again on read. Writes go through apply, so they are visible in memory at once and reach
 * disk asynchronously.
 */
package com.eltedex.jsoneditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {

    /**
     * Stays null until the first getPrefs call; after that, every overload reads and writes
     * through this one instance.
     */
    private static SharedPreferences prefs;

    public static final String SAVE_SHOULD_INDENT = "SAVE_SHOULD_INDENT";
    public static final boolean SAVE_SHOULD_INDENT_DEFAULT = false;

    public static final String SAVE_NUMBER_OF_SPACES = "SAVE_NUMBER_OF_SPACES";
    public static final int SAVE_NUMBER_OF_SPACES_DEFAULT = 3;

    public static final String SAVE_SHOULD_SORT = "SAVE_SHOULD_SORT";
    public static final boolean SAVE_SHOULD_SORT_DEFAULT = true;

    public static final String SAVE_SHOULD_OVERWRITE_ORIGINAL = "SAVE_SHOULD_OVERWRITE_ORIGINAL";
    public static final boolean SAVE_SHOULD_OVERWRITE_ORIGINAL_DEFAULT = true;

    public static final String SAVE_SHOULD_BACKUP_ORIGINAL = "SAVE_SHOULD_BACKUP_ORIGINAL";
    public static final boolean SAVE_SHOULD_BACKUP_ORIGINAL_DEFAULT = true;

    public static final String SAVE_LOCATION = "SAVE_LOCATION";
    public static final String SAVE_LOCATION_TYPE = "SAVE_LOCATION_TYPE";
    public static final String SAVE_FILE = "SAVE_FILE";

    public static final String URI_LAST_LOADED = "URI_LAST_LOADED";
    public static final String TEXT_LAST_LOADED = "TEXT_LAST_LOADED";

    public static final String SHARE_SHOULD_INDENT = "SHARE_SHOULD_INDENT";
    public static final boolean SHARE_SHOULD_INDENT_DEFAULT = true;

    public static final String SHARE_NUMBER_OF_SPACES = "SHARE_NUMBER_OF_SPACES";
    public static final int SHARE_NUMBER_OF_SPACES_DEFAULT = 3;

    public static final String SHARE_SHOULD_SORT = "SHARE_SHOULD_SORT";
    public static final boolean SHARE_SHOULD_SORT_DEFAULT = true;

    public static final String SETTINGS_RUNCOUNT = "SETTINGS_RUNCOUNT";

    public static final String HIDE_FAB_ON_SCROLL = "preference_hide_fab";
    public static final boolean HIDE_FAB_ON_SCROLL_DEFAULT = true;

    public static final String ASK_TO_EXIT = "preference_ask_to_exit";
    public static final boolean ASK_TO_EXIT_DEFAULT = true;

    public static final String PREVIOUS_URLS = "PREVIOUS_URLS";

    public static final String SEND_CRASH_REPORTS = "preference_send_crash_reports";
    public static final boolean SEND_CRASH_REPORTS_DEFAULT = true;

    public static final String CONSENT_GIVEN = "CONSENT_GIVEN";

    /**
     * The settings screen looks up its theme entry by this same key, so the stored int and the
     * preference row share one name.
     */
    public static final String THEME = "preference_theme";
    public static final int THEME_DEFAULT = 1;

    public static void clearPref(Context context, String key)
    {
        // After removal, later getPref calls for this key return the caller's default.
        getPrefs(context).edit().remove(key).apply();
    }

    public static int getPref(Context context, String key, int defaultValue)
    {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static String getPref(Context context, String key, String defaultValue)
    {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static List<String> getPref(Context context, String key, ArrayList<String> defaultValue)
    {
        String temp = getPrefs(context).getString(key, null);

        if(!AppHelper.isNullOrEmpty(temp))
        {
            ArrayList<String> data = new ArrayList<>();
            // String.split drops trailing empty strings, so a stored "a@@@" reads back as [a].
            String [] items = temp.split("@@@");

            for (String item : items) {
                data.add(item);
            }

            defaultValue = data;
        }

        return defaultValue;
    }

    public static boolean getPref(Context context, String key, boolean defaultValue)
    {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    private static SharedPreferences getPrefs(Context context)
    {
        // The first context passed decides the instance; later calls ignore their context
        // argument.
        if(prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return prefs;
    }

    public static void savePref(Context context, String key, int value)
    {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void savePref(Context context, String key, String value)
    {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void savePref(Context context, String key, List<String> value)
    {
        StringBuilder finalString = new StringBuilder();

        for(String temp: value)
        {
            // The separator is added only once the builder has text, so none leads the string. As
            // a result, an empty first item adds no separator: ["", "b"] is stored as "b".
            if(finalString.length() > 0) {
                finalString.append("@@@");
            }

            finalString.append(temp);
        }

        savePref(context, key, finalString.toString());
    }

    public static void savePref(Context context, String key, boolean value)
    {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
