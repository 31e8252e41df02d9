/*
 * Checks the settings screen: its night theme switch stores night_theme, and each of three entries
 * starts its own screen with the expected extras. Entry click listeners are called directly and
 * the changed flag is read after all of them. A second test checks that the about screen shows the
 * app name and version.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.TextView;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestData.startHost();
    }

    @Test
    public void switchSetsTheNightThemeAndEntriesOpenAboutAndTheirPages() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment sits in android.R.id.content; the cast fails if something else
        // is there.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The switch keeps night_theme where every screen reads it
        ((SwitchPreference) settings.findPreference("night_theme")).setChecked(true);
        // setChecked stores the value at once, so the activity's preferences read true right away.
        assertTrue(activity.getPreferences().getBoolean("night_theme", false));

        // Each row holds the key, the started class, the loading_link extra and the title extra;
        // about sends neither extra, so both are expected null.
        String[][] entries = {{"about", AboutActivity.class.getName(), null, null},
                {"open_source", WebViewTemplate.class.getName(), "https://api.app.example/Eva/open_source.html", "Open source"},
                {"gratefulness", WebViewTemplate.class.getName(), "https://api.app.example/Eva/thanks_activity.html", "Thanks"}};
        for (String[] entry : entries) {
            Preference preference = settings.findPreference(entry[0]);
            // Calling the listener directly needs no preference row laid out on screen.
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(entry[1], opened.getComponent().getClassName());
            assertEquals(entry[2], opened.getStringExtra("loading_link"));
            assertEquals(entry[3], opened.getStringExtra("title"));
        }
        // changed is kept as the string true in the default preferences, not as a boolean, and is
        // set by the end of these steps.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(activity).getString("changed", null));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Eva Catalog 4.1", ((TextView) about.findViewById(R.id.name)).getText().toString());
    }
}
