/*
 * Covers MainActivity's start and exit behaviour. This includes the consent question on first run,
 * reopening the last text and the rate prompt on the tenth run. It also covers the confirmation
 * before exit and keeping an unsaved tree when the activity is recreated.
 */
package com.eltedex.jsoneditor.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.R;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstStartAsksConsentThenShowsEmptyEditor() {
        // Calling start(Intent) directly leaves consent unset, so the consent dialog appears.
        start(new Intent(app(), MainActivity.class));
        // Turning the phone before answering brings the question back, not a crash.
        controller.recreate();
        // recreate builds a new instance, so the field must be refreshed before use.
        activity = controller.get();
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppSettings.getPref(app(), AppSettings.CONSENT_GIVEN, false));
        assertEquals("Open the navigation menu to open a file", activity.text_element_active.getText().toString());
        assertEquals(View.VISIBLE, activity.text_info.getVisibility());
    }

    @Test
    public void laterStartReopensLastText() {
        start("{\"a\":1,\"b\":\"x\"}");
        assertEquals(2, rows().size());
        assertEquals("Root", activity.text_element_active.getText().toString());
        assertEquals("x", rowText(1, R.id.text2));
    }

    @Test
    public void tenthRunCountAsksToRateAndOpensStore() {
        // A stored count of 10 shows the rate prompt on this start and counts the run, leaving 11.
        AppSettings.savePref(app(), AppSettings.SETTINGS_RUNCOUNT, 10);
        start((String) null);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.eltedex.jsongenie.premium", intent.getDataString());
        assertEquals(11, AppSettings.getPref(app(), AppSettings.SETTINGS_RUNCOUNT, 0));
    }

    @Test
    public void backAtRootAsksBeforeExitWhenSet() {
        start("{\"a\":{}}");
        tapRow(0);
        activity.onBackPressed();
        // The first back only leaves the child level; the second, at Root, asks before finishing.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        AppSettings.savePref(app(), AppSettings.ASK_TO_EXIT, false);
        // The second start replaces controller and activity, and with ASK_TO_EXIT off, back at
        // Root finishes at once.
        start((String) null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityKeepsUnsavedDocument() {
        start((String) null);
        drawer(R.id.nav_new_file);
        // Choice 0 makes an Array root, and adding with choice 1 appends element #1, which must
        // survive recreate.
        pick(0);
        activity.fab_add.performClick();
        idle();
        pick(1);
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("Array", activity.text_json_type.getText().toString());
        assertEquals("#1", rowText(0, R.id.text1));
    }
}
