/*
 * Shows the app's preference screen, themed from the saved theme setting before the screen is
 * built. onCreate applies the theme, loads the preferences from R.xml.settings, and then attaches
 * click handlers. The theme entry opens a ThemeDialog; a selection saves the chosen theme id and
 * recreates the activity so the new theme takes effect. Other entries open store pages or share
 * the app. The premium purchase entry is removed from whichever group holds it, which is found by
 * a recursive search of the preference tree.
 */
package com.eltedex.jsoneditor.Activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.Dialogs.ThemeDialog;
import com.eltedex.jsoneditor.Objects.ThemeItem;
import com.eltedex.jsoneditor.R;

public class SettingsActivity extends PreferenceActivity {

    private PreferenceGroup getParent(Preference preference)
    {
        return getParent(getPreferenceScreen(), preference);
    }

    /**
     * Depth-first search: compares each direct child by identity, descends into nested groups, and
     * returns the first group that directly contains the preference, or null if none does.
     */
    private PreferenceGroup getParent(PreferenceGroup  groupToLook, Preference preference)
    {
        for (int i = 0; i < groupToLook.getPreferenceCount(); i++)
        {
            Preference item = groupToLook.getPreference(i);

            if (item == preference)
            {
                return groupToLook;
            }

            if (PreferenceGroup.class.isInstance(item))
            {
                // A null result here only means the preference is not under this subgroup, so the
                // loop goes on to later siblings instead of returning.
                PreferenceGroup parent = getParent((PreferenceGroup)item, preference);

                if (parent != null)
                {
                    return parent;
                }
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeItem theme = AppHelper.findTheme(AppSettings.getPref(this, AppSettings.THEME, AppSettings.THEME_DEFAULT));
        // setTheme has to run before super.onCreate and before the preferences are inflated, or
        // the theme is not applied to this screen.
        setTheme(theme.id);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        Preference themePref = findPreference(AppSettings.THEME);
        themePref.setTitle(theme.name);
        themePref.setSummary(theme.isLight ? "Light" : "Dark");
        themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                AppHelper.showDialog(SettingsActivity.this, new ThemeDialog(SettingsActivity.this, AppHelper.themes, new ThemeDialog.OnAction() {
                    @Override
                    public void onSelected(int selected) {
                        // The index refers to AppHelper.themes, the same list passed to the
                        // dialog, so the selected position maps to the right theme id.
                        AppSettings.savePref(SettingsActivity.this, AppSettings.THEME, AppHelper.themes.get(selected).id);
                        // Recreating runs onCreate again, which reads the newly saved id and
                        // applies it.
                        SettingsActivity.this.recreate();
                    }
                }));
                // Returning true marks the click as handled.
                return true;
            }
        });
        findPreference("preference_mgc").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                AppHelper.openGooglePlay(SettingsActivity.this, "com.eltedex.mygamecollection");
                return true;
            }
        });
        findPreference("preference_mdic").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                AppHelper.openGooglePlay(SettingsActivity.this, "com.eltedex.mydisneyinfinitycollection");
                return true;
            }
        });
        Preference activatePremium = findPreference("preference_buy_premium");
        // removePreference works only on the group that directly contains the entry, and the entry
        // may sit inside a nested category, so its parent is looked up first.
        getParent(activatePremium).removePreference(activatePremium);
        findPreference("preference_share").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                AppHelper.shareApp(SettingsActivity.this);
                return true;
            }
        });
        findPreference("preference_rate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                AppHelper.openGooglePlay(SettingsActivity.this, "com.eltedex.jsongenie.premium");
                return true;
            }
        });
    }
}
