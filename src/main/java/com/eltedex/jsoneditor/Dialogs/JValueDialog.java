/*
 * Builds a form for one JValue: a name field unless it is an array item, a value field, and a
 * radio row for string, number and boolean. onCreate swaps in the positive button's listener so
 * that save can validate first. Only a valid save writes name, value and type back into the same
 * JValue and then calls onSave with it. A rejected value sets an error on the field and changes
 * nothing.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.JsonToken;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltedex.jsoneditor.Objects.JValue;

import java.math.BigDecimal;

/**
 * Edits a value in place: its name (not for array items), its text and its type. A value that
 * does not fit the type keeps the dialog open with a message.
 */
public class JValueDialog extends AlertDialog {

    /**
     * Radio button order follows this array, and save maps the checked button's child index back
     * into it, so the two must stay in step.
     */
    private static final JsonToken[] TYPES = {JsonToken.STRING, JsonToken.NUMBER, JsonToken.BOOLEAN};

    private final JValue jValue;
    private final OnAction onAction;
    private final EditText nameText;
    private final EditText valueText;
    private final RadioGroup typeGroup;

    public JValueDialog(Activity activity, JValue jValue, OnAction onAction) {
        super(activity);
        this.jValue = jValue;
        this.onAction = onAction;

        LinearLayout layout = EditTextDialog.createForm(activity);
        if (jValue.isArrayItem) {
            nameText = null;
        } else {
            nameText = new EditText(activity);
            nameText.setSingleLine();
            nameText.setHint("Name");
            nameText.setText(jValue.name);
            layout.addView(nameText);
        }
        valueText = new EditText(activity);
        valueText.setHint("Value");
        // A null value shows an empty field, because String.valueOf would otherwise show the text
        // "null".
        valueText.setText(jValue.value == null ? null : String.valueOf(jValue.getValue()));
        layout.addView(valueText);

        typeGroup = new RadioGroup(activity);
        typeGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (JsonToken type : TYPES) {
            RadioButton button = new RadioButton(activity);
            button.setText(type.name().toLowerCase());
            typeGroup.addView(button);
            button.setChecked(type == jValue.type);
        }
        // A type that is not in TYPES matches no button, so the first one, string, is checked
        // instead.
        if (typeGroup.getCheckedRadioButtonId() == View.NO_ID) {
            ((RadioButton) typeGroup.getChildAt(0)).setChecked(true);
        }
        layout.addView(typeGroup);

        setTitle("Value");
        setView(layout);
        // A null listener here; onCreate installs the real one.
        setButton(BUTTON_POSITIVE, "Save", (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "Cancel", (OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the button's closing click, so a rejected value keeps the dialog open.
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before onSave, so the callback runs while the dialog is already
                // closing.
                if (save()) {
                    dismiss();
                    onAction.onSave(jValue);
                }
            }
        });
    }

    private boolean save() {
        String text = valueText.getText().toString();
        // Finds the checked button by its generated id, then uses its child index. For example,
        // with the second button checked the index is 1, which is NUMBER.
        JsonToken type = TYPES[typeGroup.indexOfChild(typeGroup.findViewById(typeGroup.getCheckedRadioButtonId()))];
        // String values are stored exactly as typed, without trimming.
        Object value = text;
        if (type == JsonToken.NUMBER) {
            // trim lets " 12 " pass as 12. BigDecimal rejects empty text, so an empty field counts
            // as not a number.
            try {
                // Kept as typed, like numbers read from a file, so long ids stay exact.
                value = new BigDecimal(text.trim());
            } catch (NumberFormatException e) {
                valueText.setError("Not a number");
                return false;
            }
        } else if (type == JsonToken.BOOLEAN) {
            // Case is ignored, so "TRUE" saves true; anything else, such as "yes", is rejected.
            if (!text.trim().equalsIgnoreCase("true") && !text.trim().equalsIgnoreCase("false")) {
                valueText.setError("Enter true or false");
                return false;
            }
            value = Boolean.parseBoolean(text.trim());
        }

        // Every check has passed before any field is written, so a failed save leaves jValue as it
        // was.
        if (nameText != null) jValue.name = nameText.getText().toString();
        jValue.value = value;
        jValue.type = type;
        return true;
    }

    public interface OnAction {
        void onSave(JValue jValue);
    }
}
