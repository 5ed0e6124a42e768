package com.eltedex.jsoneditor.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The drawer's support item; this premium build removes that item, so it only thanks the user.
 */
public class GoPremiumDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Support us")
                .setMessage("Thank you for using the premium version.")
                .setPositiveButton("Close", null)
                .create();
    }
}
