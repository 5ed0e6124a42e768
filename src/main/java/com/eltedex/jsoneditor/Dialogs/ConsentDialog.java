package com.eltedex.jsoneditor.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.eltedex.jsoneditor.AppSettings;

/**
 * Asked on the first start: agreeing stores CONSENT_GIVEN. It cannot be dismissed without an
 * answer.
 */
public class ConsentDialog extends DialogFragment {

    private final OnAction onAction;

    public ConsentDialog(OnAction onAction) {
        this.onAction = onAction;
        setCancelable(false);
    }

    /**
     * Used when the activity is recreated; that activity asks again with a dialog of its own.
     */
    public ConsentDialog() {
        this(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onAction == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Before you start")
                .setMessage("This app may send crash reports to help fix errors. You can turn them off in Settings (Send crash reports).")
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.savePref(getActivity(), AppSettings.CONSENT_GIVEN, true);
                        onAction.onAgree();
                    }
                })
                .create();
    }

    public interface OnAction {
        void onAgree();
    }
}
