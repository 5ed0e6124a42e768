/*
 * Downloads the URL given as the first execute argument into the app's download location on a
 * background thread, returning that path, or null on failure. onPreExecute calls onAction.pre and
 * shows a progress dialog. onPostExecute toasts any failure, dismisses the dialog and passes the
 * path and failure message to onAction.post. failureMessage is written on the worker thread and
 * read only after the task finishes.
 */
package com.eltedex.jsoneditor.Async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eltedex.jsoneditor.AppHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<String, Integer, String> {

	private Context context;
	private ProgressDialog progressDialog;
	private String failureMessage;
	private OnAction onAction;

	public DownloadAsync(Context context, OnAction onAction) {
		this.context = context;
		this.onAction = onAction;
	}

	@Override
	protected String doInBackground(String... params) {
		FileOutputStream fileOutStream = null;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		String path = AppHelper.getDownloadLocation();

		try {
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// A non-200 response returns before the output file is opened, so an existing file at
			// the path is not touched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				failureMessage = "Server returned HTTP " + connection.getResponseCode()
						+ " " + connection.getResponseMessage();
				return null;
			}

			int fileLength = connection.getContentLength();
			inputStream = connection.getInputStream();
			fileOutStream = new FileOutputStream(path);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = inputStream.read(data)) != -1) {
				// Cancellation is checked after each read and returns null without setting
				// failureMessage. Bytes already written stay in the file.
				if (isCancelled()) {
					inputStream.close();
					return null;
				}
				total += count;

				// Progress is published only when the server reports a length. For example, 2048
				// of 8192 bytes gives 25. Because total is a long, total*100 cannot overflow.
				if (fileLength > 0)
					publishProgress((int) (total * 100 / fileLength));

				fileOutStream.write(data, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			failureMessage = e.toString();
			return null;
		} finally {
			try {
				if (fileOutStream != null)
					fileOutStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return path;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!AppHelper.isNullOrEmpty(failureMessage))
			Toast.makeText(context, "Download failed: " + failureMessage, Toast.LENGTH_LONG).show();

		progressDialog.dismiss();
		onAction.post(result, failureMessage);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onAction.pre();
		progressDialog = ProgressDialog.show(context, "", "Downloading file ...", true);
	}

	public interface OnAction {
		void post(String path, String failureMessage);

		void pre();
	}
}
