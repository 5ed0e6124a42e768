package com.eltedex.jsoneditor.Dialogs;

import android.app.Activity;

import com.eltedex.jsoneditor.Objects.ThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the themes by name, each marked Light or Dark; a tap hands on the theme's index.
 */
public class ThemeDialog extends ListViewDialog {

    public ThemeDialog(Activity activity, List<ThemeItem> themes, OnAction onAction) {
        super(activity, getNames(themes), onAction);
        setTitle("Theme");
    }

    private static List<String> getNames(List<ThemeItem> themes) {
        List<String> names = new ArrayList<>();
        for (ThemeItem theme : themes) {
            names.add(String.format("%s (%s)", theme.name, theme.isLight ? "Light" : "Dark"));
        }
        return names;
    }

    public interface OnAction extends ListViewDialog.OnAction {
    }
}
