/*
 * A DialogFragment that builds its AlertDialog in onCreateDialog. Yes calls
 * AppHelper.openGooglePlay, which tries the store app first and falls back to the store web page.
 * No only closes. The fragment keeps no state of its own.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eltedex.jsoneditor.AppHelper;

/**
 * Asks the user to rate the app; yes opens its store page.
 */
public class RateUsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Rate this app")
                .setMessage("Do you like this app? Please rate it in the store.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppHelper.openGooglePlay(getActivity());
                    }
                })
                .setNegativeButton("No", null)
                .create();
    }
}
