/*
 * Loads a JSON tree in the background, from a content Uri when one is given or else from the file
 * path, and returns the tree or null. onAction.pre runs before the work starts. onAction.post then
 * receives the result and any failure message on the UI thread. permissionDenied is set when a
 * read fails with a permission error, so the caller can tell that case apart from other failures.
 */
package com.eltedex.jsoneditor.Async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.Objects.Base.JBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoadJsonAsync extends AsyncTask<Void, Void, JBase> {

	private Context context;
	private String filename;
	private String failureMessage;
	private Uri uri;
	public boolean permissionDenied = false;
	private OnAction onAction;

	public LoadJsonAsync(Context context, Uri uri, String filename, OnAction onAction) {
		this.context = context;
		this.filename = filename;
		this.uri = uri;
		this.onAction = onAction;
	}

	@Override
	protected JBase doInBackground(Void... params) {
		JBase jbase = null;
		try {
			// The Uri takes priority, and filename is then used only in the log messages.
			if (uri != null) {
				Log.d("LoadJSON", uri.toString());
				jbase = AppHelper.loadJson(context, new InputStreamReader(context.getContentResolver().openInputStream(uri)));
				// A null tree from a readable Uri is reported as an invalid file rather than left
				// without a message.
				if (jbase == null) {
					failureMessage = "Invalid file.";
				}
			} else {
				jbase = AppHelper.loadFile(context, new FileInputStream(filename));
			}
		} catch (IOException ex) {
			failureMessage = ex.getMessage();
			// An I/O message containing "(Permission denied)" is replaced with a short message and
			// raises the permissionDenied flag.
			if (AppHelper.containsIgnoreCase(failureMessage, "(Permission denied)")) {
				permissionDenied = true;
				failureMessage = "No permission to read file";
			}
			Log.e("LoadJsonAsync", String.format("Failed to load %s: %s", filename, ex.getMessage()));
			ex.printStackTrace();
		} catch (SecurityException ex) {
			// A denied document keeps its message, so post shows why nothing loaded.
			failureMessage = ex.getMessage();
			Log.e("LoadJsonAsync", String.format("Failed to load %s: %s", filename, ex.getMessage()));
			ex.printStackTrace();
		}
		return jbase;
	}

	@Override
	protected void onPostExecute(JBase result) {
		super.onPostExecute(result);
		onAction.post(result, failureMessage);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onAction.pre();
	}

	public interface OnAction {
		void pre();

		void post(JBase result, String failureMessage);
	}
}
