/*
 * Reuses the one-field text dialog with no preset text and an Open button. The field becomes
 * multi-line with room for five lines, and Open hands the pasted text to onSave.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.text.InputType;

/**
 * A multi-line field for pasted JSON text.
 */
public class JsonTextDialog extends EditTextDialog {

    public JsonTextDialog(Activity activity, OnAction onAction) {
        super(activity, Type.Text, null, "Paste Json text", "Open", onAction);
        editText.setSingleLine(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(5);
    }

    public interface OnAction extends EditTextDialog.OnAction {
    }
}
