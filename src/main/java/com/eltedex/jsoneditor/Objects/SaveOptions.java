/*
 * Loads the indent, space-count and sort choices for either sharing or saving from app
 * preferences, and writes them back with save. Share uses its own set of keys, and every other
 * dialog type uses the save keys plus a save location type. Callers may change the public fields
 * between construction and save. save writes the same keys the constructor read, so the next
 * SaveOptions of that type starts from those values.
 */
package com.eltedex.jsoneditor.Objects;

import android.content.Context;

import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Dialogs.SaveDialog;

public class SaveOptions {

    /**
     * Only type picks the key set: Share reads the share keys and any other type reads the save
     * keys; a missing location type defaults to 0, and for Share it stays 0.
     */
    public SaveOptions(Context context, SaveDialog.Type type) {
        this.type = type;
        this.context = context;

        if (type == SaveDialog.Type.Share) {
            should_indent = AppSettings.getPref(context, AppSettings.SHARE_SHOULD_INDENT, AppSettings.SHARE_SHOULD_INDENT_DEFAULT);
            numberOfSpaces = AppSettings.getPref(context, AppSettings.SHARE_NUMBER_OF_SPACES, AppSettings.SHARE_NUMBER_OF_SPACES_DEFAULT);
            should_sort = AppSettings.getPref(context, AppSettings.SHARE_SHOULD_SORT, AppSettings.SHARE_SHOULD_SORT_DEFAULT);
        } else {
            should_indent = AppSettings.getPref(context, AppSettings.SAVE_SHOULD_INDENT, AppSettings.SAVE_SHOULD_INDENT_DEFAULT);
            numberOfSpaces = AppSettings.getPref(context, AppSettings.SAVE_NUMBER_OF_SPACES, AppSettings.SAVE_NUMBER_OF_SPACES_DEFAULT);
            should_sort = AppSettings.getPref(context, AppSettings.SAVE_SHOULD_SORT, AppSettings.SAVE_SHOULD_SORT_DEFAULT);
            save_location_type = AppSettings.getPref(context, AppSettings.SAVE_LOCATION_TYPE, 0);
        }
    }

    /**
     * Persists the current fields under the key set the constructor chose; for Share,
     * save_location_type is not stored.
     */
    public void save() {
        if (type == SaveDialog.Type.Share) {
            AppSettings.savePref(context, AppSettings.SHARE_SHOULD_INDENT, should_indent);
            AppSettings.savePref(context, AppSettings.SHARE_NUMBER_OF_SPACES, numberOfSpaces);
            AppSettings.savePref(context, AppSettings.SHARE_SHOULD_SORT, should_sort);
        } else {
            AppSettings.savePref(context, AppSettings.SAVE_SHOULD_INDENT, should_indent);
            AppSettings.savePref(context, AppSettings.SAVE_NUMBER_OF_SPACES, numberOfSpaces);
            AppSettings.savePref(context, AppSettings.SAVE_SHOULD_SORT, should_sort);
            AppSettings.savePref(context, AppSettings.SAVE_LOCATION_TYPE, save_location_type);
        }
    }

    /**
     * Kept from construction because save needs it to reach preferences.
     */
    private Context context;
    public SaveDialog.Type type;
    public int save_location_type;
    /**
     * is_temp and save_file are neither loaded nor stored here; they hold whatever the caller
     * sets, false and null until then.
     */
    public boolean should_sort, should_indent, is_temp;
    public int numberOfSpaces;
    public String save_file;
}
