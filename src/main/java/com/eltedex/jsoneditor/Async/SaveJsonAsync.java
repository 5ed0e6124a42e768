/*
 * Writes a JSON tree to a target chosen from the save options on a background thread, returning
 * whether it succeeded. The target Uri is picked first, and the tree is sorted if requested. It is
 * then streamed through a JsonWriter opened on that Uri through the content resolver. onPreExecute
 * shows a progress dialog, and onPostExecute passes the Uri and any failure message to
 * onAction.onPost before dismissing the dialog. The uri field is set on the worker thread, so the
 * caller receives it even when writing fails.
 */
package com.eltedex.jsoneditor.Async;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.JsonWriter;
import android.util.Log;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Dialogs.SaveDialog;
import com.eltedex.jsoneditor.Objects.Base.JBase;
import com.eltedex.jsoneditor.Objects.SaveOptions;
import com.eltedex.jsoneditor.Objects.Stopwatch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class SaveJsonAsync extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private final SaveOptions saveOptions;
	private JBase jBase;
	private ProgressDialog progressDialog;
	private String failureMessage;
	private OnAction onAction;
	private Uri uri = null;

	public SaveJsonAsync(Context context, JBase jBase, SaveOptions options, OnAction onAction) {
		this.context = context;
		this.jBase = jBase;
		this.saveOptions = options;
		this.onAction = onAction;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = true;
		JsonWriter writer = null;

		try {
			Stopwatch stopwatch = new Stopwatch();

			// Location types: 0 = save location, 1 = temp (shareable), 2 = last loaded uri
			if (saveOptions.type == SaveDialog.Type.Share || saveOptions.save_location_type == 1) {
				// Sharing always writes a temp file behind a FileProvider Uri, whatever
				// save_location_type says, so other apps can be given the file.
				uri = FileProvider.getUriForFile(
						context,
						context.getApplicationContext().getPackageName() + ".com.eltedex.jsongenie.provider",
						new File(AppHelper.getTempLocation(saveOptions.save_file + ".json")));
			} else if (saveOptions.save_location_type == 0){
				uri = Uri.fromFile(new File(AppHelper.getSaveLocation(saveOptions.save_file + ".json")));
			} else if (saveOptions.save_location_type == 2) {
				// The Uri from the last load comes from settings, so a save overwrites that same
				// document.
				uri = Uri.parse(AppSettings.getPref(context, AppSettings.URI_LAST_LOADED, (String)null));
			}

			if (saveOptions.should_sort)
				jBase.sort();

			Log.d("SaveJSON", uri.toString());
			writer =
					new JsonWriter(new BufferedWriter(new OutputStreamWriter(context.getContentResolver().openOutputStream(uri))));

			// Indentation is used only when it is enabled and the space count is positive. An
			// empty indent makes JsonWriter write the whole tree on one line.
			if (saveOptions.should_indent && saveOptions.numberOfSpaces > 0)
				writer.setIndent(AppHelper.padRight(" ", saveOptions.numberOfSpaces, ' '));
			else
				writer.setIndent("");

			jBase.save(writer);
			writer.close();

			stopwatch.logTime("Saved");
		} catch (SecurityException ex) {
			result = false;
			// Only a SecurityException that names a permission denial gets the longer explanation.
			// Other security errors pass their own message through.
			if (AppHelper.containsIgnoreCase(ex.getMessage(), "Permission Denial")) {
				failureMessage = String.format("Permission denied: Android is very strict in permissions and apps aren't allowed to write to certain locations. Please use \"Pick a location after clicking 'Save'\" to save to that location.");
				ex.printStackTrace();
			} else {
				failureMessage = ex.getMessage();
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			// Any other error, including I/O failures while opening or writing the Uri, marks the
			// save as failed with the exception's message.
			result = false;
			failureMessage = ex.getMessage();
			ex.printStackTrace();
		} finally {
			// A save that failed part way still releases the file; closing twice does nothing.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// onAction is optional for this task, and with none the dialog is still dismissed.
		if (onAction != null)
			onAction.onPost(uri, failureMessage);
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "", "Saving ...", true);
	}

	public interface OnAction {
		void onPost(Uri uri, String failureMessage);
	}
}
