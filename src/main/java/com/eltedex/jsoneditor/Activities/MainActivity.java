/*
 * Shows one JSON document as an editable tree, one level at a time, in a RecyclerView. The queue
 * field is a navigation stack: index 0 holds the root, the last entry is the node on screen, and
 * opening a container pushes it while Up or Back pops it. showCurrent rebuilds the displayed row
 * list from the top node's children, filtered by the search text. Edits such as add, clone,
 * delete, move, rename and paste change both that node's child list and the row list, then notify
 * the adapter. Loading fills the stack from a file, URI, URL or pasted text. Saving, sharing and
 * text view write out the root, and the last source is kept in AppSettings so it can be reopened.
 */
package com.eltedex.jsoneditor.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.eltedex.jsoneditor.Adapters.Base.RVAdapter;
import com.eltedex.jsoneditor.Adapters.JsonAdapter;
import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Async.DownloadAsync;
import com.eltedex.jsoneditor.Async.LoadJsonAsync;
import com.eltedex.jsoneditor.Async.SaveJsonAsync;
import com.eltedex.jsoneditor.Dialogs.ConsentDialog;
import com.eltedex.jsoneditor.Dialogs.EditTextDialog;
import com.eltedex.jsoneditor.Dialogs.EditUrlTextDialog;
import com.eltedex.jsoneditor.Dialogs.GoPremiumDialog;
import com.eltedex.jsoneditor.Dialogs.JValueDialog;
import com.eltedex.jsoneditor.Dialogs.JsonTextDialog;
import com.eltedex.jsoneditor.Dialogs.ListViewDialog;
import com.eltedex.jsoneditor.Dialogs.RateUsDialog;
import com.eltedex.jsoneditor.Dialogs.SaveDialog;
import com.eltedex.jsoneditor.Dialogs.WebViewDialog;
import com.eltedex.jsoneditor.Listeners.HidingScrollListener;
import com.eltedex.jsoneditor.Objects.Base.JBase;
import com.eltedex.jsoneditor.Objects.JArray;
import com.eltedex.jsoneditor.Objects.JObject;
import com.eltedex.jsoneditor.Objects.JValue;
import com.eltedex.jsoneditor.Objects.SaveOptions;
import com.eltedex.jsoneditor.R;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Key for the serialized root JSON, read from both the saved-instance bundle and an intent
     * extra in onPostCreate.
     */
    protected static final String OBJECT_VIEW = "OBJECT_VIEW";
    /**
     * Each request code below is passed to AppHelper.checkPermissions and matched in
     * onRequestPermissionsResult, which reruns the action once permission is granted.
     */
    private static final int PERMISSIONS_REQUEST_CODE_OPEN_FILE = 532;
    private static final int PERMISSIONS_REQUEST_CODE_SHARE = 533;
    private static final int PERMISSIONS_REQUEST_CODE_SAVE = 534;
    private static final int PERMISSIONS_REQUEST_CODE_OPEN_URL = 535;
    private static final int PERMISSIONS_REQUEST_CODE_REFRESHVIEW = 536;
    private static final int PERMISSIONS_REQUEST_CODE_AS_TEXT = 537;
    /**
     * The views in this group are bound by ButterKnife.bind in onCreate, so they are null before
     * that call.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.adView)
    public AdView adView;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    @BindView(R.id.recycler_view)
    public RecyclerView recycler_view;
    @BindView(R.id.text_element_active)
    public TextView text_element_active;
    @BindView(R.id.text_filename)
    public TextView text_filename;
    @BindView(R.id.text_no_results)
    public TextView text_no_results;
    @BindView(R.id.fab_add)
    public FloatingActionButton fab_add;
    @BindView(R.id.progressBar)
    public ProgressBar progress_bar;
    @BindView(R.id.text_element_path)
    public TextView text_element_path;
    @BindView(R.id.image_level_up)
    public ImageView image_level_up;
    @BindView(R.id.text_info)
    public TextView text_info;
    @BindView(R.id.text_user_message)
    public TextView text_user_message;
    @BindView(R.id.layout_clipboard)
    public View layout_clipboard;
    @BindView(R.id.action_clipboard_paste)
    public View action_clipboard_paste;
    @BindView(R.id.action_clipboard_clear)
    public View action_clipboard_clear;
    @BindView(R.id.text_json_type)
    public TextView text_json_type;
    /**
     * These stay null until onCreateOptionsMenu runs, so updateMenu checks each one before use.
     */
    protected MenuItem menu_save;
    protected MenuItem menu_share;
    protected MenuItem menu_search;
    protected MenuItem menu_show_as_text;
    private Unbinder unbind;
    private SearchView searchView;
    /**
     * Lower-cased filter text, or null or empty when no filter is set. getAdapter reads it each
     * time the rows are rebuilt.
     */
    private String searchText;

    /**
     * Rows currently shown: the top node's children that pass the filter. getAdapter fills it, and
     * the edit callbacks keep it in step with the model.
     */
    private final List<JBase> items = new ArrayList<>();
    private final HashSet items_shown = new HashSet<>();
    /**
     * Navigation stack, with the root at index 0 and the node on screen last. Whenever it is not
     * empty, every entry below the top is an ancestor container of the entry above it.
     */
    private final List<QueueItem> queue = new ArrayList<>();

    /**
     * The theme id applied in onCreate. onResume compares it with the stored setting and recreates
     * the activity when they differ.
     */
    private int current_theme;

    /**
     * Offers the choice of a new element. Choice indexes are 0 Array, 1 Object and 2 Value. Value
     * is offered only when a node is open, so an empty editor can only start with a container as
     * root.
     */
    private void addElement() {
        final List<String> items = new ArrayList<String>() {{
            add("Array");
            add("Object");
            if (queue.size() > 0) add("Value");
        }};

        ListViewDialog dialog = new ListViewDialog(this, items, new ListViewDialog.OnAction() {
            @Override
            public void onSelected(final int which) {
                // With nothing open, the choice becomes the new root and needs no name.
                if (queue.size() == 0) {
                    addNewJBase(null, which, false);
                } else if (which == 2) {
                    // For a value in an array, the number shown is one past the rows on screen.
                    // For example, with 3 rows shown the new value reads #4. Nothing is added
                    // unless the dialog is saved.
                    final JBase current_jBase = queue.get(queue.size() - 1).jBase;
                    final JValue newItem = new JValue();
                    if (current_jBase instanceof JArray) {
                        newItem.isArrayItem = true;
                        newItem.array_index = MainActivity.this.items.size() + 1;
                    }
                    JValueDialog dialog = new JValueDialog(MainActivity.this, newItem, new JValueDialog.OnAction() {
                        @Override
                        public void onSave(JValue jValue) {
                            // The value goes into the model and into the row list, so the adapter
                            // sees the same row the model holds.
                            current_jBase.items.add(newItem);
                            MainActivity.this.items.add(newItem);
                            if (recycler_view.getAdapter().getItemCount() > 0) {
                                recycler_view.getAdapter().notifyItemInserted(recycler_view.getAdapter().getItemCount() - 1);
                                recycler_view.scrollToPosition(recycler_view.getAdapter().getItemCount() - 1);
                                updateTexts();
                            }
                        }
                    });

                    AppHelper.showDialog(MainActivity.this, dialog);
                } else if (queue.get(queue.size() - 1).jBase instanceof JArray) {
                    addNewJBase(null, which, true);
                } else {
                    // Inside an object, a name is asked for first; addNewJBase runs only after the
                    // dialog is saved.
                    EditTextDialog dialog = new EditTextDialog(MainActivity.this, EditTextDialog.Type.Text, null, "Name", "Save", new EditTextDialog.OnAction() {
                        @Override
                        public void onSave(String name) {
                            addNewJBase(name, which, false);
                        }
                    });

                    AppHelper.showDialog(MainActivity.this, dialog);
                }
            }
        });

        AppHelper.showDialog(this, dialog);


    }

    /**
     * Appends an item to the open node or, when the stack is empty, makes it the root.
     */
    private void addItemToCurrentJson(boolean isArrayItem, JBase item) {
        // An empty stack means there is no parent, so the item becomes the root and showCurrent
        // builds a fresh adapter for it.
        if (queue.size() == 0) {
            queue.add(new QueueItem(item));
            showCurrent();
        } else {
            JBase top_item = queue.get(queue.size() - 1).jBase;
            top_item.items.add(item);
            items.add(item);
            // array_index is 1-based and equals the new row count. With 2 rows shown, the added
            // item becomes #3.
            if (isArrayItem) item.array_index = items.size();
        }

        // Rows are added only at the end, so the last position is the one reported as inserted and
        // scrolled to.
        if (recycler_view.getAdapter().getItemCount() > 0) {
            recycler_view.getAdapter().notifyItemInserted(recycler_view.getAdapter().getItemCount() - 1);
            recycler_view.scrollToPosition(recycler_view.getAdapter().getItemCount() - 1);
        }
        text_no_results.setVisibility(View.GONE);
    }

    /**
     * which_item follows the order of the choices built in addElement: 0 array, 1 object, 2 value.
     * New containers are marked as changed.
     */
    private void addNewJBase(String name, int which_item, boolean isArrayItem) {
        JBase item = null;
        switch (which_item) {
            case 0:
                item = new JArray();
                ((JArray) item).has_changes = true;
                break;
            case 1:
                item = new JObject();
                ((JObject) item).has_changes = true;
                break;
            case 2:
                item = new JValue();
                break;
        }

        // array items get a null name, and they show their #index instead.
        item.name = name;
        item.isArrayItem = isArrayItem;
        addItemToCurrentJson(isArrayItem, item);
    }

    /**
     * Lower-casing here matches the stored text against onQueryTextChange. The match itself uses
     * containsIgnoreCase.
     */
    private void doSearch(String query) {
        this.searchText = query.toLowerCase();
        filterList();
    }

    /**
     * Rebuilding the adapter re-runs the filter in getAdapter. As a side effect, the list scrolls
     * back to the position stored for this level.
     */
    private void filterList() {
        showCurrent();
    }

    /**
     * Rebuilds the shared row list from jBase's children and returns a new JsonAdapter over it.
     * The callbacks defined here edit the top node of the stack.
     */
    private RecyclerView.Adapter getAdapter(JBase jBase) {
        // The row list is reused, so it is emptied first. Otherwise rows from the previous level
        // would stay.
        items.clear();
        items_shown.clear();
        // In an object, a child matches on its key or, for a value, on the text of its value.
        // Deeper levels are not searched.
        if (jBase instanceof JObject) {
            JObject jObject = (JObject) jBase;
            if (!AppHelper.isNullOrEmpty(searchText)) {
                for (JBase item : jObject.items) {
                    if (AppHelper.containsIgnoreCase(item.name, searchText)) {
                        items.add(item);
                    } else if (item instanceof JValue) {
                        if (AppHelper.containsIgnoreCase(String.valueOf(((JValue) item).value), searchText)) {
                            items.add(item);
                        }
                    }
                }
            } else {
                items.addAll(jObject.items);
            }
        } else if (jBase instanceof JArray) {
            // Array elements are numbered from their place in the full array before filtering. A
            // match at index 4 still shows as #5 when it is the only row.
            JArray jArray = (JArray) jBase;
            for (int i = 0; i < jArray.items.size(); i++) {
                JBase item = jArray.items.get(i);
                item.array_index = i + 1;
                // In an array, an element matches on its own name or on the key or value text of
                // any direct child. It is added once, for the first child that matches.
                if (!AppHelper.isNullOrEmpty(searchText)) {
                    if (AppHelper.containsIgnoreCase(item.name, searchText)) {
                        items.add(item);
                    } else {
                        for (JBase subItem : item.items) {
                            if (AppHelper.containsIgnoreCase(subItem.name, searchText)) {
                                items.add(item);
                                break;
                            } else if (subItem instanceof JValue) {
                                if (AppHelper.containsIgnoreCase(String.valueOf(((JValue) subItem).value), searchText)) {
                                    items.add(item);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    items.add(item);
                }
            }
        }
        // The callbacks return false when the stack is empty, which means there is no parent to
        // edit.
        JsonAdapter jsonAdapter = new JsonAdapter(this, items,
                new RVAdapter.OnAction<JBase>() {

                    // Inserts the clone directly after the original in the model and in the row
                    // list. Each list uses its own indexOf, because filtering can make the two
                    // positions differ.
                    @Override
                    public boolean onCloneClicked(JBase item) {
                        final JBase newClone = item.cloneObject();
                        if (queue.size() != 0) {
                            final JBase top_item = queue.get(queue.size() - 1).jBase;
                            top_item.items.add(top_item.items.indexOf(item) + 1, newClone);
                            final int position = items.indexOf(item);
                            items.add(position + 1, newClone);
                            recycler_view.getAdapter().notifyItemInserted(position + 1);

                            return true;
                        } else return false;
                    }

                    // Stores the result of cloneObject in the static AppHelper.clipboard, which
                    // outlives this activity. It then shows the paste and clear bar.
                    @Override
                    public boolean onCopyClicked(JBase jBase) {
                        AppHelper.clipboard = jBase.cloneObject();
                        showHideClipboardFab();
                        return true;
                    }

                    // Asks for confirmation and returns true at once. The removal runs later in
                    // onYes.
                    @Override
                    public boolean onDeleteClicked(JBase item) {
                        if (queue.size() != 0) {

                            final JBase remove_item = item;
                            AppHelper.showConfirmationDialog(MainActivity.this, "Remove?", String.format("Are you sure you want to remove %s?", item.name), new AppHelper.OnActionConfirmation() {
                                @Override
                                public void onNo() {

                                }

                                @Override
                                public void onYes(DialogInterface dialog) {
                                    // The top of the stack is read at confirmation time, not when
                                    // the dialog opened.
                                    JBase top_item = queue.get(queue.size() - 1).jBase;

                                    top_item.items.remove(remove_item);

                                    // The rows come from the JsonAdapter wrapped inside the
                                    // AlphaInAnimationAdapter, which the adapter is cast to here.
                                    List<JBase> items = ((JsonAdapter) (((AlphaInAnimationAdapter) recycler_view.getAdapter()).getWrappedAdapter())).getItems();
                                    int removePosition = items.indexOf(remove_item);
                                    // A negative position means the row is not shown, so only the
                                    // model changes.
                                    if (removePosition >= 0) {
                                        items.remove(remove_item);
                                        recycler_view.getAdapter().notifyItemRemoved(removePosition);
                                    }
                                }
                            });

                            return true;
                        } else return false;
                    }

                    @Override
                    public boolean onEditClicked(JBase item) {
                        final JBase edit_object = item;

                        EditTextDialog dialog = new EditTextDialog(MainActivity.this, EditTextDialog.Type.Text, item.name, "Name", "Save", new EditTextDialog.OnAction() {
                            @Override
                            public void onSave(String name) {
                                edit_object.name = name;
                                recycler_view.getAdapter().notifyItemChanged(items.indexOf(edit_object));
                            }
                        });

                        AppHelper.showDialog(MainActivity.this, dialog);
                        return true;
                    }

                    // Moves the item one place later, and the last item wraps to the front. With
                    // children [A,B,C], moving A gives [B,A,C] and moving C gives [C,A,B].
                    @Override
                    public boolean onMoveDownClicked(JBase item) {
                        boolean result = true;
                        if (queue.size() != 0) {
                            JBase top_item = queue.get(queue.size() - 1).jBase;

                            int current_position = top_item.items.indexOf(item);

                            if (current_position >= 0) {
                                top_item.items.remove(current_position);
                                // After removal the list has one element fewer. A position equal
                                // to the new size was the last one, so the item wraps to index 0.
                                top_item.items.add(current_position < top_item.items.size() ? (current_position + 1) : 0, item);

                                // The rows get the same move. The last-place test compares against
                                // the model size after reinsertion, minus one.
                                List<JBase> items = ((JsonAdapter) (((AlphaInAnimationAdapter) recycler_view.getAdapter()).getWrappedAdapter())).getItems();
                                int removePosition = items.indexOf(item);
                                items.remove(item);
                                items.add(removePosition < top_item.items.size() - 1 ? (removePosition + 1) : 0, item);

                                if (removePosition >= 0) {
                                    recycler_view.getAdapter().notifyItemRemoved(removePosition);
                                    recycler_view.getAdapter().notifyItemInserted(removePosition < top_item.items.size() - 1 ? (removePosition + 1) : 0);
                                }

                                recycler_view.scrollToPosition(removePosition < top_item.items.size() - 1 ? (removePosition + 1) : 0);
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    // Moves the item one place earlier, and the first item wraps to the end. With
                    // children [A,B,C], moving C gives [A,C,B] and moving A gives [B,C,A].
                    @Override
                    public boolean onMoveUpClicked(JBase item) {
                        boolean result = true;
                        if (queue.size() != 0) {
                            JBase top_item = queue.get(queue.size() - 1).jBase;
                            int pos = top_item.items.indexOf(item);
                            // The item must be a child of the top node; indexOf is not checked
                            // here.
                            top_item.items.remove(pos);
                            top_item.items.add(pos > 0 ? (pos - 1) : top_item.items.size(), item);

                            List<JBase> items = ((JsonAdapter) (((AlphaInAnimationAdapter) recycler_view.getAdapter()).getWrappedAdapter())).getItems();
                            int removePosition = items.indexOf(item);
                            items.remove(item);
                            // When it was first, the item goes to the end of the list, which after
                            // removal has one element fewer. The notify and scroll calls use size
                            // minus one, since the row is already re-added.
                            items.add(removePosition > 0 ? (removePosition - 1) : items.size(), item);

                            if (removePosition >= 0) {
                                recycler_view.getAdapter().notifyItemRemoved(removePosition);
                                recycler_view.getAdapter().notifyItemInserted(removePosition > 0 ? (removePosition - 1) : items.size() - 1);
                            }


                            recycler_view.scrollToPosition(removePosition > 0 ? (removePosition - 1) : items.size() - 1);
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    // Opening a container pushes it and shows its children. Opening a value edits
                    // it in place.
                    @Override
                    public boolean onRowClicked(final JBase item) {
                        boolean result = true;
                        if (queue.size() != 0) {
                            if (item instanceof JArray || item instanceof JObject) {
                                final QueueItem top_item = queue.get(queue.size() - 1);
                                // The position is saved on the current level before the push, so
                                // showCurrent can scroll back near it when the user returns.
                                top_item.topPosition = ((LinearLayoutManager) recycler_view.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                                queue.add(new QueueItem(item));
                                item.clearCache();
                                showCurrent();
                            } else if (item instanceof JValue) {
                                JValueDialog dialog = new JValueDialog(MainActivity.this, (JValue) item, new JValueDialog.OnAction() {
                                    @Override
                                    public void onSave(JValue jValue) {
                                        recycler_view.getAdapter().notifyItemChanged(items.indexOf(item));
                                    }
                                });

                                AppHelper.showDialog(MainActivity.this, dialog);
                            } else {
                                result = false;
                            }
                        } else {
                            result = false;
                        }

                        return result;
                    }
                });

        return jsonAdapter;
    }

    /**
     * Returns the root, not the open level, written as JSON, or null when nothing is loaded or
     * writing fails. The navigation depth is therefore lost on restore.
     */
    private String getStateInstanceAsString() {
        if (queue.size() > 0) {
            try {
                StringWriter stringWriter = new StringWriter();
                JsonWriter jsonwriter = new JsonWriter(stringWriter);
                // The root is written with no options passed to JsonWriter, so the output is
                // compact.
                queue.get(0).jBase.save(jsonwriter);

                String jsonText = stringWriter.toString();
                stringWriter.close();
                return jsonText;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Sets up the level-up arrow, hiding of the add button on scroll, the clipboard paste and
     * clear actions, and the add button.
     */
    private void hookEvents() {
        image_level_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root is never popped, so the stack keeps at least one entry.
                if (queue.size() > 1) {
                    queue.remove(queue.size() - 1);
                    showCurrent();
                }
            }
        });

        // The add button is hidden only when the setting allows it. The flag records this so
        // showCurrent can bring the button back.
        recycler_view.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                boolean autoHideFab = AppSettings.getPref(MainActivity.this, AppSettings.HIDE_FAB_ON_SCROLL, AppSettings.HIDE_FAB_ON_SCROLL_DEFAULT);
                if (autoHideFab) {
                    // Moving the button down by its height plus its bottom margin takes it fully
                    // off screen.
                    fab_add.animate().translationY(fab_add.getHeight() + ((RelativeLayout.LayoutParams) fab_add.getLayoutParams()).bottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
                    isFabAddHidden = true;
                }
            }

            @Override
            public void onShow() {
                showFabAddAnimated();
            }
        });

        // The paste bar is visible only while the clipboard is set; showHideClipboardFab keeps it
        // that way.
        action_clipboard_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (queue.size() != 0) {
                    // A new clone is made on every paste, so the same clipboard content can be
                    // pasted many times as separate nodes.
                    JBase jBase = AppHelper.clipboard.cloneObject();
                    boolean isArrayItem = false;
                    if (queue.size() > 0) {
                        isArrayItem = queue.get(queue.size() - 1).jBase instanceof JArray;
                    }
                    jBase.isArrayItem = isArrayItem;
                    // An array element has no key, so any name copied from an object is dropped.
                    if (isArrayItem) jBase.name = null;
                    addItemToCurrentJson(isArrayItem, jBase);
                }
            }
        });
        // Clearing the clipboard also hides the paste and clear bar.
        action_clipboard_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.clipboard = null;
                showHideClipboardFab();
            }
        });

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addElement();
            }
        });
    }

    /**
     * Sets the toolbar and the drawer toggle, and hides the group_support group of the navigation
     * menu.
     */
    private void initialize() {
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().removeGroup(R.id.group_support);

        // showCurrent and onRowClicked cast the layout manager to LinearLayoutManager. Any
        // override of getLayoutManager keeps that type.
        recycler_view.setLayoutManager(getLayoutManager());
    }

    private void initializeAds() {
    }

    /**
     * Loads a document from a URI or file name in the background. The source is recorded first so
     * refreshView can reopen it.
     */
    private void loadJsonFile(final String filename, final Uri uri, final boolean showErrorOnFail) {
        // Only one source is remembered at a time: a URI clears any saved text. A downloaded file
        // is passed with a null URI, so nothing is stored for it.
        AppSettings.clearPref(this, AppSettings.TEXT_LAST_LOADED);
        AppSettings.savePref(this, AppSettings.URI_LAST_LOADED, uri != null ? uri.toString() : null);

        // pre hides the list and status texts and shows the progress bar while loading.
        final LoadJsonAsync async = new LoadJsonAsync(this, uri, filename, new LoadJsonAsync.OnAction() {
            @Override
            public void pre() {
                progress_bar.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
                text_element_path.setVisibility(View.GONE);
                text_no_results.setVisibility(View.GONE);
                text_info.setVisibility(View.GONE);

                text_element_active.setText("Loading ...");
                text_filename.setVisibility(View.VISIBLE);
                text_filename.setText(filename);
            }

            @Override
            public void post(JBase jBase, String message) {
                progress_bar.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);

                // The stack is cleared before the result is checked. The previous document is
                // dropped even when loading fails.
                queue.clear();
                if (jBase != null) {
                    queue.add(new QueueItem(jBase));
                    showCurrent();
                } else if (AppHelper.isNullOrEmpty(message)) {
                    resetJson();
                } else {
                    // Callers passing false get an empty view with no message; refreshView and the
                    // file picker both pass true.
                    if (showErrorOnFail) {
                        text_element_active.setText("Failed to load: " + message);
                    } else recycler_view.setAdapter(null);
                }
            }
        });

        async.execute();
    }

    /**
     * Parses pasted or saved text into a new root. The text is stored as the last source and the
     * saved URI is cleared.
     */
    private void loadJsonText(String text) {
        AppSettings.clearPref(this, AppSettings.URI_LAST_LOADED);
        AppSettings.savePref(this, AppSettings.TEXT_LAST_LOADED, text);

        try {
            // Newlines become spaces before parsing. Any other text is parsed as given. A parsed
            // tree replaces the whole stack; a parse failure only logs and toasts, and the stack
            // is left as it was.
            JBase jBase = AppHelper.loadJson(this, text.replace('\n', ' ').trim());
            if (jBase != null) {
                queue.clear();
                queue.add(new QueueItem(jBase));
                showCurrent();
            }
        } catch (IOException e) {
            Log.e("openJsonText", "Failed to read: " + text);
            Toast.makeText(this, "Invalid Json Text", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty stack, so addElement offers only Array or Object, and the choice
     * becomes the root.
     */
    private void newJsonFile() {
        resetJson();
        addElement();
    }

    /**
     * Request code 6 is matched in onActivityResult, which loads the picked URI.
     */
    private void openJsonFile() {
        AppHelper.startFileBrowser(this, 6, "Pick json File");
    }

    /**
     * The dialog's text goes through loadJsonText, so it is also saved as the last source.
     */
    private boolean openJsonText() {
        AppHelper.showDialog(this, new JsonTextDialog(this, new JsonTextDialog.OnAction() {
            @Override
            public void onSave(final String text) {
                loadJsonText(text);
            }
        }));
        return true;
    }

    /**
     * Returns true when there is no network and only a toast is shown. It returns false once the
     * URL dialog is opened.
     */
    private boolean openJsonURL() {
        if (!AppHelper.isNetworkAvailable(MainActivity.this)) {
            Toast.makeText(MainActivity.this, "No internet.", Toast.LENGTH_SHORT).show();
        } else {
            final List<String> previous = AppSettings.getPref(this, AppSettings.PREVIOUS_URLS, new ArrayList<String>());
            EditUrlTextDialog dialog = new EditUrlTextDialog(this, "", "Enter a url with a Json response", "Load", previous, new EditUrlTextDialog.OnAction() {
                @Override
                public void onSave(String text) {
                    if (!AppHelper.isNullOrEmpty(text)) {
                        if (!AppHelper.containsIgnoreCase(text, "://")) {
                            text = "http://" + text;
                        }
                        // Going backwards keeps the indexes valid while removing. Entries at index
                        // 5 or later are dropped, along with any copy of the new URL.
                        for (int i = previous.size() - 1; i >= 0; i--) {
                            if (i >= 5 || AppHelper.isEqual(previous.get(i), text))
                                previous.remove(i);
                        }
                        // The new URL goes first, leaving at most six entries. For example,
                        // [u0..u5] with u2 entered becomes [u2,u0,u1,u3,u4].
                        previous.add(0, text);
                        AppSettings.savePref(MainActivity.this, AppSettings.PREVIOUS_URLS, previous);

                        DownloadAsync download = new DownloadAsync(MainActivity.this, new DownloadAsync.OnAction() {
                            @Override
                            public void pre() {

                            }

                            @Override
                            public void post(String filename, String error) {
                                if (AppHelper.isNullOrEmpty(error)) {
                                    // A download error is not reported here. Only a successful
                                    // download is opened, and load failures show in the title.
                                    loadJsonFile(filename, null, true);
                                }
                            }
                        });

                        download.execute(text);
                    }
                }
            });

            AppHelper.showDialog(this, dialog);
            return false;
        }

        return true;
    }

    /**
     * Chooses what to show at start: the intent's data URI, then the last saved URI, then the last
     * saved text. When none applies, it shows the empty prompt.
     */
    private void refreshView() {
        image_level_up.setVisibility(View.GONE);
        text_element_path.setVisibility(View.GONE);
        text_filename.setVisibility(View.GONE);

        Uri uri_to_load = null;
        Intent intent = getIntent();
        if (intent != null) {
            // Without read permission the intent URI is skipped for now. A grant comes back
            // through onRequestPermissionsResult, which calls refreshView again.
            if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_REFRESHVIEW, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                uri_to_load = intent.getData();
            }
        }

        if (uri_to_load == null) {
            String uri = AppSettings.getPref(this, AppSettings.URI_LAST_LOADED, (String) null);
            if (!AppHelper.isNullOrEmpty(uri)) uri_to_load = Uri.parse(uri);
        }

        // A URI wins over saved text. loadJsonFile and loadJsonText each clear the other source,
        // so normally only one is set.
        if (uri_to_load != null) {
            loadJsonFile(null, uri_to_load, true);
        } else {
            String text_to_load = AppSettings.getPref(this, AppSettings.TEXT_LAST_LOADED, (String) null);
            if (!AppHelper.isNullOrEmpty(text_to_load)) {
                loadJsonText(text_to_load);
            } else {
                updateTexts();
            }
        }
    }

    /**
     * Forgets the document and both saved sources. showCurrent on an empty stack removes the
     * adapter and shows the open-file prompt.
     */
    private void resetJson() {
        queue.clear();
        AppSettings.savePref(this, AppSettings.URI_LAST_LOADED, (String) null);
        AppSettings.savePref(this, AppSettings.TEXT_LAST_LOADED, (String) null);
        showCurrent();
    }

    /**
     * Pushes the parsed root onto the stack without clearing it. It is called from onPostCreate
     * before anything else fills the stack, giving a single-level view.
     */
    private void restoreInstance(String jsonText) {
        try {
            JBase jBase = AppHelper.loadJson(this, jsonText);
            if (jBase != null) {
                queue.add(new QueueItem(jBase));
                showCurrent();
            }
        } catch (IOException e) {
            Log.e("restoreInstance", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the save dialog, and its options decide where SaveJsonAsync writes the root. It
     * returns whatever AppHelper.showDialog returns.
     */
    private boolean saveFile() {
        return AppHelper.showDialog(this, new SaveDialog(this, SaveDialog.Type.Save, new SaveDialog.OnAction() {
            @Override
            public void onSave(final SaveOptions saveOptions) {
                if (queue.size() > 0) {
                    SaveJsonAsync saveFile = new SaveJsonAsync(MainActivity.this, queue.get(0).jBase, saveOptions, new SaveJsonAsync.OnAction() {
                        @Override
                        public void onPost(Uri uri, String message) {
                            // Location type 1 hands the written file to a share intent. Any other
                            // type records the result as the file now being edited.
                            if (saveOptions.save_location_type != 1) {
                                // Recording the URI and clearing the text makes refreshView reopen
                                // the saved file next time.
                                AppSettings.savePref(MainActivity.this, AppSettings.URI_LAST_LOADED, uri.toString());
                                AppSettings.savePref(MainActivity.this, AppSettings.TEXT_LAST_LOADED, (String) null);
                                updateActionBarInfo();
                                if (AppHelper.isNullOrEmpty(message)) {
                                    Toast.makeText(MainActivity.this, "File saved: " + uri.toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    // Messages that start with "Permission denied: " stay on
                                    // screen for 15 seconds instead of showing as a short toast.
                                    if (AppHelper.startsWithIgnoreCase(message, "Permission denied: ")) {
                                        text_user_message.setVisibility(View.VISIBLE);
                                        text_user_message.setText(message);
                                        text_user_message.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                text_user_message.setVisibility(View.GONE);

                                            }
                                        }, 15000);
                                    } else {
                                        Toast.makeText(MainActivity.this, "Save failed: " + message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                AppHelper.shareJson(MainActivity.this, uri, saveOptions.save_file);
                            }
                        }
                    });
                    saveFile.execute();
                } else {
                    Toast.makeText(MainActivity.this, "No active json.", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Writes the root with the share dialog's options, then passes the resulting URI to a share
     * intent. It does not change the recorded source.
     */
    private boolean shareFile() {
        return AppHelper.showDialog(this, new SaveDialog(this, SaveDialog.Type.Share, new SaveDialog.OnAction() {
            @Override
            public void onSave(final SaveOptions saveOptions) {
                if (queue.size() > 0) {
                    SaveJsonAsync saveFile = new SaveJsonAsync(MainActivity.this, queue.get(0).jBase, saveOptions, new SaveJsonAsync.OnAction() {
                        @Override
                        public void onPost(Uri uri, String message) {
                            if (AppHelper.isNullOrEmpty(message)) {
                                AppHelper.shareJson(MainActivity.this, uri, saveOptions.save_file);
                            } else {
                                Toast.makeText(MainActivity.this, "Share failed: " + message, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    saveFile.execute();
                } else {
                    Toast.makeText(MainActivity.this, "No active json.", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Writes the root to a temporary file indented by 3 spaces, then shows that file in a
     * WebViewDialog. The file name comes from AppHelper.generateFilename.
     */
    private boolean showAsText() {
        final SaveOptions saveOptions = new SaveOptions(this, SaveDialog.Type.Share);
        saveOptions.is_temp = true;
        saveOptions.numberOfSpaces = 3;
        saveOptions.should_indent = true;
        saveOptions.save_file = AppHelper.generateFilename();

        if (queue.size() > 0) {
            SaveJsonAsync saveFile = new SaveJsonAsync(MainActivity.this, queue.get(0).jBase, saveOptions, new SaveJsonAsync.OnAction() {
                @Override
                public void onPost(Uri uri, String message) {
                    if (AppHelper.isNullOrEmpty(message)) {
                        AppHelper.showDialog(MainActivity.this, new WebViewDialog(MainActivity.this, uri));
                    } else {
                        Toast.makeText(MainActivity.this, "Filed to convert to text: " + message, Toast.LENGTH_LONG).show();
                    }
                }
            });
            saveFile.execute();
        } else {
            Toast.makeText(MainActivity.this, "No active json.", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Redraws everything for the top of the stack: title and path, a new adapter, the scroll
     * position, the empty-state texts and the menu visibility.
     */
    private void showCurrent() {
        updateActionBarInfo();

        if (queue != null && queue.size() > 0) {
            QueueItem current_queueItem = queue.get(queue.size() - 1);
            recycler_view.setAdapter(new AlphaInAnimationAdapter(getAdapter(current_queueItem.jBase)));
            ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(current_queueItem.topPosition, current_queueItem.scrollOffset);
            // A level change brings back an add button that was hidden while scrolling.
            if (isFabAddHidden) {
                showFabAddAnimated();
            }
        } else {
            recycler_view.setAdapter(null);
        }

        updateTexts();
        updateMenu();
    }

    /**
     * Set when the add button is scrolled out of view and cleared when it is animated back.
     */
    private boolean isFabAddHidden = false;

    /**
     * Undoes the translation applied in onHide, easing the button back to its place.
     */
    private void showFabAddAnimated() {
        fab_add.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        isFabAddHidden = false;
    }

    /**
     * Keeps the paste and clear bar in step with the static clipboard, which can already be set
     * when the activity is created.
     */
    private void showHideClipboardFab() {
        if (AppHelper.clipboard != null) layout_clipboard.setVisibility(View.VISIBLE);
        else layout_clipboard.setVisibility(View.GONE);
    }

    /**
     * Fills the title, file name, path and type label from the stack, or shows the open-file
     * prompt when the stack is empty.
     */
    private void updateActionBarInfo() {
        if (queue.size() > 0) {
            JBase current = queue.get(queue.size() - 1).jBase;
            image_level_up.setVisibility(queue.size() == 1 ? View.GONE : View.VISIBLE);
            if (queue.size() == 1) {
                text_element_active.setText("Root");
            } else {
                // A level below the root shows its name, then #index if it is an array element,
                // and otherwise a blank title.
                if (!AppHelper.isNullOrEmpty(current.name)) text_element_active.setText(current.name);
                else if (current.isArrayItem) text_element_active.setText(String.format("#%s", current.array_index));
                else text_element_active.setText(null);
            }

            text_filename.setVisibility(View.VISIBLE);
            String filename = AppSettings.getPref(this, AppSettings.URI_LAST_LOADED, (String) null);
            if (AppHelper.isNullOrEmpty(filename)) {
                text_filename.setText("New file");
            } else {
                text_filename.setText(filename);
            }

            // Joins one label per level. A root, a child "users" and an unnamed array element 3
            // give "Root > users > #3". A level with neither name nor array flag adds only the
            // separator.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < queue.size(); i++) {
                if (sb.length() > 0) sb.append(" > ");
                if (i == 0) sb.append("Root");
                else {
                    if (!AppHelper.isNullOrEmpty(queue.get(i).jBase.name))
                        sb.append(queue.get(i).jBase.name);
                    else if (queue.get(i).jBase.isArrayItem)
                        sb.append(String.format("#%s", queue.get(i).jBase.array_index));
                }
            }
            if (sb.length() > 0) {
                text_element_path.setVisibility(View.VISIBLE);
                text_element_path.setText(sb.toString());
            } else {
                text_element_path.setVisibility(View.GONE);
            }

            String jtype = AppHelper.getJType(current);
            text_json_type.setText(jtype);
        } else {
            image_level_up.setVisibility(View.GONE);
            text_element_path.setVisibility(View.GONE);
            text_element_active.setText("Open the navigation menu to open a file");

            text_filename.setVisibility(View.GONE);

            text_json_type.setText(null);
        }
    }

    /**
     * The menu items that need a document are shown only while an adapter is set. With an empty
     * stack there is none.
     */
    private void updateMenu() {
        boolean visible = recycler_view.getAdapter() != null;
        if (menu_save != null) menu_save.setVisible(visible);
        if (menu_share != null) menu_share.setVisible(visible);
        if (menu_search != null) menu_search.setVisible(visible);
        if (menu_show_as_text != null) menu_show_as_text.setVisible(visible);
    }

    /**
     * An adapter with no rows shows the no-results text, whether the node is empty or the filter
     * matched nothing. No adapter shows the general info text.
     */
    private void updateTexts() {
        if (recycler_view.getAdapter() != null) {
            text_info.setVisibility(View.GONE);
            if (recycler_view.getAdapter().getItemCount() > 0) {
                text_no_results.setVisibility(View.GONE);
            } else {
                text_no_results.setVisibility(View.VISIBLE);
            }
        } else {
            text_no_results.setVisibility(View.GONE);
            text_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept overridable so a subclass can supply its own linear layout manager.
     */
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The picked document comes back as a URI in the returned intent.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            if (resultData != null) {
                try {
                    if (resultData.getData() != null) {
                        loadJsonFile(null, resultData.getData(), true);
                    } else {
                        Toast.makeText(this, "Can't open file", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d("Error", e.getMessage());
                    Toast.makeText(this, "Failed to open: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Back closes the drawer first, then goes up one level, and only exits from the root.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (queue.size() > 1) {
                queue.remove(queue.size() - 1);
                showCurrent();
            } else {
                // With the exit prompt enabled, the default back action, which closes the
                // activity, runs only after the user confirms.
                boolean askToExit = AppSettings.getPref(this, AppSettings.ASK_TO_EXIT, AppSettings.ASK_TO_EXIT_DEFAULT);
                if (askToExit) {
                    AppHelper.showConfirmationDialog(this, "Exit?", "Are you sure you want to exit?", new AppHelper.OnActionConfirmation() {
                        @Override
                        public void onYes(DialogInterface dialog) {
                            MainActivity.super.onBackPressed();
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * The stored theme is applied before super.onCreate and setContentView so the views are built
     * with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        current_theme = AppSettings.getPref(this, AppSettings.THEME, AppSettings.THEME_DEFAULT);
        setTheme(current_theme);
        super.onCreate(savedInstanceState);
        if (AppSettings.getPref(this, AppSettings.SEND_CRASH_REPORTS, AppSettings.SEND_CRASH_REPORTS_DEFAULT)) {
        }
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because it looks up the bound views in the inflated
        // layout.
        unbind = ButterKnife.bind(this);

        Log.d(MainActivity.class.getSimpleName(), "onCreate " + false);

        initialize();
        hookEvents();
        AppHelper.initialize(this);
    }

    /**
     * Keeps references to the menu items for updateMenu and wires the search view to the list
     * filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        this.menu_show_as_text = menu.findItem(R.id.menu_as_text);
        this.menu_save = menu.findItem(R.id.menu_save);
        this.menu_share = menu.findItem(R.id.menu_share);
        this.menu_search = menu.findItem(R.id.menu_search);
        // Collapsing the search clears the query and the filter, then rebuilds the rows
        // unfiltered.
        MenuItemCompat.setOnActionExpandListener(menu_search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setQuery(null, false);
                searchText = "";
                filterList();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        this.searchView = (SearchView) menu_search.getActionView();
        searchView.setQueryHint("Filter");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // searchText is stored lower-case, so a query that differs only in case still
                // filters again. The result is the same.
                if (!(AppHelper.isEqual(searchText, newText))) {
                    MainActivity.this.doSearch(newText);
                }
                return true;
            }

            // Returning false leaves submission to the search view's default handling; the list
            // already filters as the user types.
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Content may have been shown before the menu existed, so visibility is applied again now
        // that the items are known.
        updateMenu();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbind != null) unbind.unbind();
    }

    /**
     * Runs the chosen drawer action, then always closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_new_file: {
                newJsonFile();
                break;
            }
            case R.id.nav_open_file: {
                // When permission is not yet granted, onRequestPermissionsResult runs the action
                // instead once it is granted.
                if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_OPEN_FILE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openJsonFile();
                }
                break;
            }
            case R.id.nav_open_text: {
                openJsonText();
                break;
            }
            case R.id.nav_open_url: {
                if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_OPEN_URL, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openJsonURL();
                }
                break;
            }
            case R.id.nav_rate_app: {
                AppHelper.openGooglePlay(this);
                break;
            }
            case R.id.nav_settings: {
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
            }
            case R.id.nav_share_app: {
                AppHelper.shareApp(this);
                break;
            }
            case R.id.nav_support_us: {
                AppHelper.showDialog(this, new GoPremiumDialog());
                break;
            }
            case R.id.nav_what_is_json: {
                AppHelper.openExternalBrowser(this, "http://www.w3schools.com/json/");
                break;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Save, share and text view need write permission before they run. Other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean consumed = true;
        switch (id) {
            case R.id.menu_save: {
                if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_SAVE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveFile();
                    // The interstitial is requested right after the dialog opens, and only when
                    // permission was already granted. The permission-result path calls saveFile
                    // without it.
                    AppHelper.showInterstitialAd(this, null);
                }
                break;
            }
            case R.id.menu_share: {
                if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_SHARE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareFile();
                    AppHelper.showInterstitialAd(this, null);
                }
                break;
            }
            case R.id.menu_as_text: {
                if (AppHelper.checkPermissions(this, PERMISSIONS_REQUEST_CODE_AS_TEXT, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAsText();
                    AppHelper.showInterstitialAd(this, null);
                }
                break;
            }
            default: {
                consumed = super.onOptionsItemSelected(item);
                break;
            }
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Loads content only after consent has been recorded. Until then the consent dialog runs
     * refreshView when the user agrees.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean gotConsent = AppSettings.getPref(this, AppSettings.CONSENT_GIVEN, false);
        if (gotConsent) {
            // Restores in this order: the state saved at onSaveInstanceState, then a JSON extra
            // passed in the intent, then refreshView's saved sources.
            if (savedInstanceState != null && savedInstanceState.containsKey(OBJECT_VIEW)) {
                restoreInstance(savedInstanceState.getString(OBJECT_VIEW));
            } else {
                if (getIntent() != null && !AppHelper.isNullOrEmpty(getIntent().getStringExtra(OBJECT_VIEW))) {
                    restoreInstance(getIntent().getStringExtra(OBJECT_VIEW));
                } else {
                    refreshView();
                }
            }

            initializeAds();
            // The count rises on every creation of the activity with consent, recreations
            // included. The rating dialog shows when the stored count is 10, on the eleventh
            // counted start.
            int run_count = AppSettings.getPref(this, AppSettings.SETTINGS_RUNCOUNT, 0);
            AppSettings.savePref(this, AppSettings.SETTINGS_RUNCOUNT, run_count + 1);
            if (run_count == 10) {
                AppHelper.showDialog(this, new RateUsDialog());
            }
        } else {
            // Without consent, the run count is not increased and nothing is loaded until onAgree.
            AppHelper.showDialog(this, new ConsentDialog(new ConsentDialog.OnAction() {
                @Override
                public void onAgree() {
                    refreshView();
                    initializeAds();
                }
            }));
        }

        // Called in both branches, so the clipboard bar matches AppHelper.clipboard from the first
        // frame.
        showHideClipboardFab();
    }

    /**
     * Each request code repeats its action after a grant. A denial shows a toast saying which
     * permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE_REFRESHVIEW) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                refreshView();
            } else {
                Toast.makeText(this, "Need permission to read for opening json file", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE_OPEN_FILE) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                openJsonFile();
            } else {
                Toast.makeText(this, "Need permission to read for opening json file", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE_OPEN_URL) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                openJsonURL();
            } else {
                Toast.makeText(this, "Need permission to read (caching) for opening json url", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE_SAVE) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                saveFile();
            } else {
                Toast.makeText(this, "Need permission to write for saving json file", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE_SHARE) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                shareFile();
            } else {
                Toast.makeText(this, "Need permission to write for temporary file", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CODE_AS_TEXT) {
            if (AppHelper.checkPermissionsGranted(grantResults)) {
                showAsText();
            } else {
                Toast.makeText(this, "Need permission to write for temporary file", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A theme changed in settings is applied by recreating the activity. The rows are then redrawn
     * from the current list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // This compares against the theme captured in onCreate, so returning from settings with
        // the same theme does not recreate.
        if (AppSettings.getPref(this, AppSettings.THEME, AppSettings.THEME_DEFAULT) != current_theme) {
            recreate();
        }

        // The recycler view can be null here if binding did not happen, so both checks guard the
        // redraw.
        if (recycler_view != null && recycler_view.getAdapter() != null)
            recycler_view.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only the root JSON is saved, and the key is left out when nothing is loaded or writing
     * fails.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(MainActivity.class.getSimpleName(), "onSaveInstanceState");
        String state = getStateInstanceAsString();
        if (state != null) outState.putString(OBJECT_VIEW, state);
    }

    /**
     * One level of the navigation stack: the node and where to scroll its list when it is shown
     * again.
     */
    public class QueueItem {
        public JBase jBase;
        /**
         * scrollOffset and topPosition are passed to scrollToPositionWithOffset in showCurrent.
         * Both start at 0 for a new level.
         */
        public int scrollOffset;
        public int topPosition;

        public QueueItem(JBase jBase) {
            this.jBase = jBase;
        }
    }
}
