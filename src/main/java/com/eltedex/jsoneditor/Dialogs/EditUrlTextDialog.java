/*
 * Adds a URL keyboard and a list of earlier URLs below the inherited field. Tapping an entry
 * copies it into the field without closing the dialog. The inherited button still saves whatever
 * the field holds.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A URL field with the previous URLs under it; picking one fills the field.
 */
public class EditUrlTextDialog extends EditTextDialog {

    public EditUrlTextDialog(Activity activity, String value, String title, String button, final List<String> previous, OnAction onAction) {
        super(activity, Type.Text, value, title, button, onAction);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, previous));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes previous directly, because the adapter shows that same list
                // in its order.
                editText.setText(previous.get(position));
            }
        });
        layout.addView(listView);
    }

    public interface OnAction extends EditTextDialog.OnAction {
    }
}
