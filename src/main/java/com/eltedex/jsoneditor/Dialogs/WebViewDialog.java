/*
 * Builds an alert dialog whose only content is a web view loading the given uri, with a Close
 * button.
 */
package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Shows the document at uri in a web view.
 */
public class WebViewDialog extends AlertDialog {

    public WebViewDialog(Activity activity, Uri uri) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setAllowContentAccess(true);
        webView.loadUrl(uri.toString());
        setView(webView);
        // The cast selects the listener overload over the Message one; a null listener just
        // dismisses the dialog.
        setButton(BUTTON_POSITIVE, "Close", (OnClickListener) null);
    }
}
