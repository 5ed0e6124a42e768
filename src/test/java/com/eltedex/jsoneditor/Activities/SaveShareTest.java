/*
 * Checks that the save, share and as-text actions write the loaded document with the chosen
 * formatting. Each test grants storage access, or answers the permission request itself, and fills
 * the options dialog by field index. It then confirms and drains the paused executor with runTasks
 * before reading the output file or the started intent.
 */
package com.eltedex.jsoneditor.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Dialogs.SaveDialog;
import com.eltedex.jsoneditor.Dialogs.WebViewDialog;
import com.eltedex.jsoneditor.Objects.SaveOptions;
import com.eltedex.jsoneditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SaveShareTest extends AppTestBase {
    /**
     * Key b comes before a and one string has inner spaces, so the output shows whether it was
     * sorted, indented or kept as loaded.
     */
    private static final String DOC = "{\"b\":[\" s \",2],\"a\":1.5}";

    private String read(Uri uri) throws IOException {
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            // The \A delimiter makes next() return the whole stream as one token; an empty stream
            // throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void saveWritesFileWithOptionsAndRemembersThem() throws IOException {
        grantStorage();
        start(DOC);
        option(R.id.menu_save);
        field(EditText.class, 0).setText("out");
        field(CheckBox.class, 0).setChecked(true);
        field(EditText.class, 1).setText("2");
        field(RadioButton.class, 0).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        runTasks();

        String path = AppHelper.getSaveLocation("out.json");
        // With these options the keys are sorted (a before b) and indented two spaces.
        String expected = "{\n  \"a\": 1.5,\n  \"b\": [\n    \" s \",\n    2\n  ]\n}";
        assertEquals(expected, new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        String uri = Uri.fromFile(new java.io.File(path)).toString();
        assertEquals("File saved: " + uri, ShadowToast.getTextOfLatestToast());
        // A successful save also stores the file's URI as the last loaded document.
        assertEquals(uri, AppSettings.getPref(app(), AppSettings.URI_LAST_LOADED, (String) null));
        // A fresh SaveOptions for the Save type reads back 2, so the spaces choice was stored.
        assertEquals(2, new SaveOptions(activity, SaveDialog.Type.Save).numberOfSpaces);
    }

    @Test
    public void saveCanOverwriteTheOpenedDocument() throws IOException {
        java.io.File file = java.io.File.createTempFile("opened", ".json");
        Files.write(file.toPath(), "[true]".getBytes(StandardCharsets.UTF_8));
        grantStorage();
        // The activity opens this URI at start through a background task, so runTasks must run
        // before row 0 exists.
        AppSettings.savePref(app(), AppSettings.URI_LAST_LOADED, Uri.fromFile(file).toString());
        start((String) null);
        runTasks();
        tapRow(0);
        field(EditText.class, 0).setText("false");
        press(AlertDialog.BUTTON_POSITIVE);
        option(R.id.menu_save);
        field(CheckBox.class, 0).setChecked(false);
        // Radio 2 writes back into the opened file, which then holds the edit in compact form.
        field(RadioButton.class, 2).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        runTasks();
        assertEquals("[false]", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void shareHandsTemporaryFileToShareSheet() throws IOException {
        grantStorage();
        start(DOC);
        option(R.id.menu_share);
        field(EditText.class, 0).setText("shared");
        field(CheckBox.class, 0).setChecked(false);
        field(CheckBox.class, 1).setChecked(false);
        press(AlertDialog.BUTTON_POSITIVE);
        runTasks();

        // Share starts a chooser that wraps an ACTION_SEND intent. With both boxes cleared, the
        // streamed text equals DOC exactly, key order and spacing included.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("{\"b\":[\" s \",2],\"a\":1.5}", read(stream));
    }

    @Test
    public void asTextAfterGrantShowsIndentedCopy() throws IOException {
        start(DOC);
        option(R.id.menu_as_text);
        // As-text first requests storage permission; the test answers that request with its own
        // code, as the system would.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        grantStorage();
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        runTasks();

        assertTrue(dialog() instanceof WebViewDialog);
        Uri shown = Uri.parse(shadowOf(field(WebView.class, 0)).getLastLoadedUrl());
        // The WebView loads a content URI whose text is indented three spaces and sorted, with a
        // first.
        assertTrue(read(shown).startsWith("{\n   \"a\": 1.5"));
    }
}
