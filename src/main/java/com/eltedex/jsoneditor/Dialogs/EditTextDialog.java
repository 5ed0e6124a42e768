/*
 * Builds an AlertDialog whose view is a padded vertical form with one single-line field, preset to
 * value. The positive button passes the field's current text to onAction.onSave; Cancel only
 * closes. Subclasses reach layout and editText to add views or change input settings after this
 * constructor has run.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * One text field under a title; the button hands on the field's text.
 */
public class EditTextDialog extends AlertDialog {

    public enum Type {
        Text
    }

    protected final LinearLayout layout;
    protected final EditText editText;

    public EditTextDialog(Activity activity, Type type, String value, String title, String button, final OnAction onAction) {
        super(activity);
        layout = createForm(activity);
        editText = new EditText(activity);
        editText.setSingleLine();
        editText.setText(value);
        layout.addView(editText);

        setTitle(title);
        setView(layout);
        setButton(BUTTON_POSITIVE, button, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAction.onSave(editText.getText().toString());
            }
        });
        // A null listener still closes the dialog, as AlertDialog buttons do.
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }

    /**
     * The padded column that the dialogs' fields stand in.
     */
    static LinearLayout createForm(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: a density of 2.0 gives 32 px. The bottom padding stays at 0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        return layout;
    }

    public interface OnAction {
        void onSave(String text);
    }
}
