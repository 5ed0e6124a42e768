/*
 * Builds a form from a SaveOptions loaded for the given type and always proposes a fresh timestamp
 * file name. Only Save dialogs fill the location radio group; Share leaves it empty, so its
 * location type stays as loaded. The button copies every field back into the same SaveOptions,
 * stores it with save, then passes it to onSave. Cancel stores nothing.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Objects.SaveOptions;

/**
 * Asks how to write the document: file name, indent, sort and, for Save, where to. It starts
 * from the last choices and stores the new ones.
 */
public class SaveDialog extends AlertDialog {

    public enum Type {
        Save, Share
    }

    public SaveDialog(Activity activity, Type type, final OnAction onAction) {
        super(activity);
        final SaveOptions saveOptions = new SaveOptions(activity, type);

        LinearLayout layout = EditTextDialog.createForm(activity);
        final EditText fileText = new EditText(activity);
        fileText.setSingleLine();
        fileText.setHint("File name");
        fileText.setText(AppHelper.generateFilename());
        layout.addView(fileText);
        final CheckBox indentBox = new CheckBox(activity);
        indentBox.setText("Indent");
        indentBox.setChecked(saveOptions.should_indent);
        layout.addView(indentBox);
        final EditText spacesText = new EditText(activity);
        spacesText.setHint("Number of spaces");
        spacesText.setInputType(InputType.TYPE_CLASS_NUMBER);
        spacesText.setText(String.valueOf(saveOptions.numberOfSpaces));
        layout.addView(spacesText);
        final CheckBox sortBox = new CheckBox(activity);
        sortBox.setText("Sort by name");
        sortBox.setChecked(saveOptions.should_sort);
        layout.addView(sortBox);

        // Location types: 0 = save folder, 1 = temporary file that is shared, 2 = the opened file.
        final RadioGroup locationGroup = new RadioGroup(activity);
        if (type == Type.Save) {
            // A stored uri for the last loaded file is what makes overwriting possible.
            boolean hasOpenedFile = !AppHelper.isNullOrEmpty(AppSettings.getPref(activity, AppSettings.URI_LAST_LOADED, (String) null));
            for (String location : new String[]{"Save folder", "Temporary file to share", "Overwrite the opened file"}) {
                // Without an opened file, the loop stops after two buttons and leaves out the
                // overwrite choice.
                if (locationGroup.getChildCount() == 2 && !hasOpenedFile) break;
                RadioButton button = new RadioButton(activity);
                button.setText(location);
                locationGroup.addView(button);
            }
            // A stored choice of 2 with only two buttons falls back to 0, the save folder.
            int checked = saveOptions.save_location_type < locationGroup.getChildCount() ? saveOptions.save_location_type : 0;
            ((RadioButton) locationGroup.getChildAt(checked)).setChecked(true);
            layout.addView(locationGroup);
        }

        setTitle(type == Type.Save ? "Save" : "Share");
        setView(layout);
        setButton(BUTTON_POSITIVE, type == Type.Save ? "Save" : "Share", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String file = fileText.getText().toString().trim();
                // A blank name, such as spaces only, trims to empty and is replaced with a new
                // timestamp name.
                saveOptions.save_file = AppHelper.isNullOrEmpty(file) ? AppHelper.generateFilename() : file;
                saveOptions.should_indent = indentBox.isChecked();
                try {
                    // Any non-integer, such as 2.5, also keeps the last number. A negative number
                    // is accepted as typed.
                    saveOptions.numberOfSpaces = Integer.parseInt(spacesText.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                    // An empty field keeps the last number.
                }
                saveOptions.should_sort = sortBox.isChecked();
                // Share dialogs have no buttons here. For Save, the checked button's child index
                // (0 to 2) matches the location types.
                if (locationGroup.getChildCount() > 0) {
                    saveOptions.save_location_type = locationGroup.indexOfChild(locationGroup.findViewById(locationGroup.getCheckedRadioButtonId()));
                }
                saveOptions.save();
                onAction.onSave(saveOptions);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }

    public interface OnAction {
        void onSave(SaveOptions saveOptions);
    }
}
