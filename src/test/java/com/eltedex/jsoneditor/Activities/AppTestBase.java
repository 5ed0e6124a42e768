/*
 * Drives MainActivity under Robolectric the way a user would. resetApp clears static state, start
 * launches the activity, and helpers then act through the drawer, the toolbar options, rows, row
 * menus and dialogs before reading results back from the screen. AsyncTask work goes to one paused
 * executor and runs only when runTasks drains it. Every helper that taps something then idles the
 * main looper, so posted UI work has landed before the test asserts.
 */
package com.eltedex.jsoneditor.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does and taps through it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Held paused, so AsyncTask bodies queue here and run only when runTasks calls runAll.
     */
    protected final PausedExecutorService executor = new PausedExecutorService();
    /**
     * Replaced on every start call; after controller.recreate() a test must refresh activity from
     * controller.get() itself, as StartTest does.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Runs before every test. The reflected names must match private static fields in AppSettings
     * and FileProvider; if either is renamed, getDeclaredField throws NoSuchFieldException and
     * every test fails before it starts.
     */
    @Before
    public void resetApp() throws Exception {
        // AppSettings and FileProvider keep what they read from the first app; each test has a
        // new one.
        Field prefs = AppSettings.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Resets the shared clipboard static, which would otherwise carry a copied element from
        // one test into the next.
        AppHelper.clipboard = null;
        // Must be set before start, since the activity may launch a task while it is being set up.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    protected void grantStorage() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts with consent given and, when json is not null, that text as the last one opened.
     */
    protected MainActivity start(String json) {
        // Presetting consent skips the first-run consent dialog; StartTest calls start(Intent)
        // directly to see that dialog.
        AppSettings.savePref(app(), AppSettings.CONSENT_GIVEN, true);
        if (json != null) AppSettings.savePref(app(), AppSettings.TEXT_LAST_LOADED, json);
        return start(new Intent(app(), MainActivity.class));
    }

    protected MainActivity start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // shown when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Flushes work posted during startup, such as dialogs, before the test looks.
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the started background tasks finish and their results reach the screen.
     */
    protected void runTasks() {
        // Each round runs the queued tasks and then delivers their results on the main looper. A
        // result that starts another task queues it for the next round, so a chain of up to five
        // such hand-offs completes.
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            idle();
        }
    }

    protected void drawer(int id) {
        // Fires the item's handler as a tap would, without opening the drawer; 0 passes no flags.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected void option(int id) {
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected List<TextView> rows() {
        // The RecyclerView creates child views only during layout, so it is laid out at a fixed
        // 480x800. Rows below 800 pixels are not children, so the row indexes in these helpers
        // count only visible rows.
        activity.recycler_view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recycler_view.layout(0, 0, 480, 800);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < activity.recycler_view.getChildCount(); i++) {
            // findViewById returns null for a row without text1, and that null is added to the
            // list.
            rows.add((TextView) activity.recycler_view.getChildAt(i).findViewById(R.id.text1));
        }
        return rows;
    }

    protected String rowText(int index, int textId) {
        // Called for its layout side effect, so getChildAt sees the rows after the last change.
        rows();
        return ((TextView) activity.recycler_view.getChildAt(index).findViewById(textId)).getText().toString();
    }

    protected void tapRow(int index) {
        rows();
        activity.recycler_view.getChildAt(index).performClick();
        idle();
    }

    protected void rowMenu(int index, int menuId) {
        rows();
        activity.recycler_view.getChildAt(index).findViewById(R.id.image_overflow).performClick();
        idle();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's click listener is called directly with the chosen item instead of tapping
        // the shown menu.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(menuId));
        idle();
    }

    protected AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If no dialog was ever shown, getLatestDialog returns null and this throws. A dismissed
        // dialog fails the assertion, so no helper acts on a stale one.
        assertTrue(dialog.isShowing());
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) dialog;
    }

    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * The index-th view of that class in the latest dialog, in layout order.
     */
    protected <T extends View> T field(Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        // Index 0 is the first match in a depth-first walk of the decor view. For example, two
        // EditTexts in one LinearLayout are at index 0 and index 1, and an index past the count
        // throws IndexOutOfBoundsException.
        collect(dialog().getWindow().getDecorView(), type, found);
        return found.get(index);
    }

    protected void pick(int position) {
        ListView list = field(ListView.class, 0);
        // The item-click listener receives a null view, and position serves as both position and
        // id.
        list.performItemClick(null, position, position);
        idle();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Pre-order: a match is added before its children are visited, which gives the layout
        // order that field relies on. A matching ViewGroup is both added and searched.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
