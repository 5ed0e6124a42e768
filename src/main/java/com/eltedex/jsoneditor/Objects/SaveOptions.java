package com.eltedex.jsoneditor.Objects;

import android.content.Context;

import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Dialogs.SaveDialog;

/**
 * Save and share settings are kept under separate key prefixes, so each dialog remembers its own
 * choices.
 */
public class SaveOptions {

    public SaveOptions(Context context, SaveDialog.Type type) {
        this.type = type;
        this.context = context;

        // Share defaults to indented output and saving to compact. Both default to 3 spaces and
        // sorting on.
        if (type == SaveDialog.Type.Share) {
            should_indent = AppSettings.getPref(context, "SHARE_SHOULD_INDENT", true);
            numberOfSpaces = AppSettings.getPref(context, "SHARE_NUMBER_OF_SPACES", 3);
            should_sort = AppSettings.getPref(context, "SHARE_SHOULD_SORT", true);
        } else {
            should_indent = AppSettings.getPref(context, "SAVE_SHOULD_INDENT", false);
            numberOfSpaces = AppSettings.getPref(context, "SAVE_NUMBER_OF_SPACES", 3);
            should_sort = AppSettings.getPref(context, "SAVE_SHOULD_SORT", true);
            // Only saving reads a location type; for sharing it stays 0.
            save_location_type = AppSettings.getPref(context, "SAVE_LOCATION_TYPE", 0);
        }
    }

    /**
     * Writes back the same keys the constructor read. is_temp and save_file are not stored.
     */
    public void save() {
        if (type == SaveDialog.Type.Share) {
            AppSettings.savePref(context, "SHARE_SHOULD_INDENT", should_indent);
            AppSettings.savePref(context, "SHARE_NUMBER_OF_SPACES", numberOfSpaces);
            AppSettings.savePref(context, "SHARE_SHOULD_SORT", should_sort);
        } else {
            AppSettings.savePref(context, "SAVE_SHOULD_INDENT", should_indent);
            AppSettings.savePref(context, "SAVE_NUMBER_OF_SPACES", numberOfSpaces);
            AppSettings.savePref(context, "SAVE_SHOULD_SORT", should_sort);
            AppSettings.savePref(context, "SAVE_LOCATION_TYPE", save_location_type);
        }
    }

    private Context context;
    public SaveDialog.Type type;
    public int save_location_type;
    public boolean should_sort, should_indent, is_temp;
    public int numberOfSpaces;
    public String save_file;
}
