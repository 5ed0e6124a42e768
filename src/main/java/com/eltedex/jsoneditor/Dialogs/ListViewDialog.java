/*
 * Shows a plain list of strings in an AlertDialog with no buttons. A row tap first dismisses the
 * dialog, then passes the row position to onSelected.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the given texts; a tap closes the dialog and hands on the row's index.
 */
public class ListViewDialog extends AlertDialog {

    public ListViewDialog(Activity activity, List<String> items, final OnAction onAction) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position equals the index in items, because the adapter shows the list in its
                // order.
                onAction.onSelected(position);
            }
        });
        setView(listView);
    }

    public interface OnAction {
        void onSelected(int which);
    }
}
