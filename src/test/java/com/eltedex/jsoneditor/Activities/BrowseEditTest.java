/*
 * Exercises browsing and editing a loaded JSON tree through MainActivity's screen. Each test
 * starts from a saved last-opened text and acts through rows, row menus and dialogs. It then
 * checks the row labels, the breadcrumb path and the visibility of the buttons and bars. In a row,
 * text1 holds a name or a #index label and text2 holds a value or a summary.
 */
package com.eltedex.jsoneditor.Activities;

import android.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.util.JsonToken;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.eltedex.jsoneditor.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrowseEditTest extends AppTestBase {
    /**
     * Root rows in order are name (the string x), items (an array of three objects) and o (an
     * object). o holds k and n plus the array arr, which gives row 2 the summary "2 properties, 1
     * array".
     */
    private static final String DOC = "{\"name\":\"x\",\"items\":[{\"a\":1},{\"b\":2},{\"e\":null,\"c\":3,\"d\":\"c\"}],\"o\":{\"k\":\"v\",\"n\":2.5,\"arr\":[1]}}";

    @Test
    public void newFileStartsAnEmptyRoot() {
        start((String) null);
        drawer(R.id.nav_new_file);
        // Position 1 of the new-file list gives an Object root; StartTest picks 0 for an Array.
        pick(1);
        assertEquals("Root", activity.text_element_active.getText().toString());
        assertEquals("Object", activity.text_json_type.getText().toString());
        assertEquals(View.GONE, activity.text_info.getVisibility());
    }

    @Test
    public void browseShowsSummariesPathAndGoesUp() {
        start(DOC);
        assertEquals("2 properties, 1 array", rowText(2, R.id.text2));
        tapRow(1);
        // Inside items the third element is labelled #3, so array labels count from 1.
        assertEquals("#3", rowText(2, R.id.text1));
        tapRow(2);
        assertEquals("Root > items > #3", activity.text_element_path.getText().toString());
        assertEquals("#3", activity.text_element_active.getText().toString());
        // Level-up and back each climb one level, and at Root the level-up image is hidden.
        activity.image_level_up.performClick();
        assertEquals("Root > items", activity.text_element_path.getText().toString());
        activity.onBackPressed();
        assertEquals("Root", activity.text_element_path.getText().toString());
        assertEquals(View.GONE, activity.image_level_up.getVisibility());
    }

    @Test
    public void addButtonHiddenOnScrollComesBackOnNextLevel() {
        StringBuilder doc = new StringBuilder("[{}");
        // Sixty-one empty objects make the list taller than the 800-pixel layout, so it can
        // scroll.
        for (int i = 0; i < 60; i++) doc.append(",{}");
        start(doc.append("]").toString());
        rows();
        activity.recycler_view.scrollBy(0, 300);
        // Advancing the clock one second lets the time-based work posted by the scroll finish
        // before translationY is read; a positive value means the button has moved down out of
        // view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.fab_add.getTranslationY() > 0);
        tapRow(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.fab_add.getTranslationY(), 0f);
    }

    @Test
    public void editValueSavesIntoTreeAndRejectsBadNumber() {
        start(DOC);
        tapRow(0);
        // With radio button 1 selected, "abc" is rejected, and the dialog stays open with "Not a
        // number" on the value box.
        field(EditText.class, 1).setText("abc");
        field(RadioButton.class, 1).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().isShowing());
        assertEquals("Not a number", field(EditText.class, 1).getError().toString());

        // The same open dialog accepts a valid number, which then appears as the row's value.
        field(EditText.class, 1).setText("42");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("42", rowText(0, R.id.text2));
    }

    @Test
    public void addAsksNameInObjectAndValueThroughValueDialog() {
        start("{}");
        activity.fab_add.performClick();
        idle();
        // Choice 0 adds an entry that only needs a name. Choice 2 below opens a value dialog in
        // which radio 2 stores "true", shown as true.
        pick(0);
        field(EditText.class, 0).setText("list");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("list", rowText(0, R.id.text1));

        activity.fab_add.performClick();
        idle();
        pick(2);
        field(EditText.class, 0).setText("flag");
        field(EditText.class, 1).setText("true");
        field(RadioButton.class, 2).setChecked(true);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("flag", rowText(1, R.id.text1));
        assertEquals("true", rowText(1, R.id.text2));
        // The empty-object notice is hidden once the object has entries.
        assertEquals(View.GONE, activity.text_no_results.getVisibility());
    }

    @Test
    public void rowMenuRenamesDeletesAndClones() {
        start(DOC);
        rowMenu(2, R.id.menu_change_name);
        field(EditText.class, 0).setText("obj");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("obj", rowText(2, R.id.text1));

        // The clone is appended after the last row under the same name, giving four rows.
        rowMenu(2, R.id.menu_clone);
        assertEquals(4, rows().size());
        assertEquals("obj", rowText(3, R.id.text1));

        // Delete asks for confirmation; removing name leaves items first.
        rowMenu(0, R.id.menu_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, rows().size());
        assertEquals("items", rowText(0, R.id.text1));
    }

    @Test
    public void rowMenuMovesWrapping() {
        start("{\"a\":1,\"b\":2,\"c\":3}");
        // Move wraps: moving the first row up turns a,b,c into b,c,a, and moving the last row down
        // then restores a,b,c.
        rowMenu(0, R.id.menu_move_up);
        assertEquals("b", rowText(0, R.id.text1));
        assertEquals("a", rowText(2, R.id.text1));
        rowMenu(2, R.id.menu_move_down);
        assertEquals("a", rowText(0, R.id.text1));
        assertEquals("b", rowText(1, R.id.text1));
    }

    @Test
    public void copyThenPasteTwiceAndClear() {
        start(DOC);
        rowMenu(0, R.id.menu_copy);
        assertEquals(View.VISIBLE, activity.layout_clipboard.getVisibility());
        // Entering items, which has three elements, and pasting the copied name twice appends two
        // elements, so there are five rows with x at indexes 3 and 4.
        tapRow(1);
        activity.action_clipboard_paste.performClick();
        activity.action_clipboard_paste.performClick();
        assertEquals(5, rows().size());
        assertEquals("x", rowText(3, R.id.text2));
        assertEquals("x", rowText(4, R.id.text2));
        activity.action_clipboard_clear.performClick();
        assertEquals(View.GONE, activity.layout_clipboard.getVisibility());
    }

    @Test
    public void filterMatchesNameOrValueOnceIgnoringCase() {
        start(DOC);
        MenuItem search = activity.toolbar.getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("X", false);
        assertEquals("name", rowText(0, R.id.text1));
        assertEquals(1, rows().size());
        search.collapseActionView();
        // Collapsing the search clears the filter and brings back all three rows.
        assertEquals(3, rows().size());

        tapRow(1);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("C", false);
        assertEquals("#3", rowText(0, R.id.text1));
        assertEquals(1, rows().size());
    }
}
