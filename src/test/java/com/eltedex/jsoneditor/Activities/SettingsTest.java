/*
 * Covers the settings screen and the links to outside apps and pages. The settings screen is
 * reached by replaying the intent MainActivity started, and preferences are clicked by calling
 * their click listeners directly. Each link is checked through the intent the activity starts,
 * read back from the shadow activity.
 */
package com.eltedex.jsoneditor.Activities;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.eltedex.jsoneditor.AppHelper;
import com.eltedex.jsoneditor.AppSettings;
import com.eltedex.jsoneditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private void click(SettingsActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        // Throws NullPointerException if the key has no preference or the preference has no click
        // listener.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    @Test
    public void themeChoiceRestylesSettingsAndMainScreen() {
        start("{}");
        drawer(R.id.nav_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        // The premium purchase entry is absent from this screen.
        assertNull(settings.get().findPreference("preference_buy_premium"));
        click(settings.get(), AppSettings.THEME);
        pick(1);
        // Position 1 in the theme list must match AppHelper.themes index 1, whose id is stored
        // under THEME.
        int dark = AppHelper.themes.get(1).id;
        assertEquals(dark, AppSettings.getPref(app(), AppSettings.THEME, 0));
        // The summary read after recreating comes from the stored choice.
        settings.recreate();
        assertEquals("Dark", settings.get().findPreference(AppSettings.THEME).getSummary());

        // Pausing and resuming, without recreating, is enough for the main screen to apply the new
        // theme.
        controller.pause().resume();
        idle();
        assertEquals(dark, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void settingsLinksOpenStoreAndShareSheet() {
        // Built on its own, without going through MainActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "preference_rate");
        assertEquals("market://details?id=com.eltedex.jsongenie.premium", shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, "preference_mgc");
        assertEquals("market://details?id=com.eltedex.mygamecollection", shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, "preference_share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerLinksOpenStoreShareAndBrowser() {
        start((String) null);
        // The support-us item is not in the drawer menu.
        assertNull(activity.navigationView.getMenu().findItem(R.id.nav_support_us));
        drawer(R.id.nav_rate_app);
        assertEquals("market://details?id=com.eltedex.jsongenie.premium", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer(R.id.nav_share_app);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.eltedex.jsongenie.premium"));
        drawer(R.id.nav_what_is_json);
        assertEquals("http://www.w3schools.com/json/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
