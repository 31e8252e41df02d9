/*
 * Builds the settings screen from the preferences XML resource and sends taps on three of its
 * entries to other screens. onCreate must run first: it keeps the activity as context, loads the
 * default shared preferences and registers this fragment as the click listener for the about,
 * open-source and gratitude entries. Each click then stores a "changed" flag in those preferences
 * and starts either AboutActivity or WebViewTemplate, giving the latter a page address and a title
 * as extras.
 */
package com.fentarel.eva.telegram.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.activities.AboutActivity;
import com.fentarel.eva.telegram.activities.WebViewTemplate;

/**
 * Preference settings class
 */
public class Settings extends PreferenceFragment implements Preference.OnPreferenceClickListener{
    /**
     * Name of the private preferences file opened in onCreate; the click flag is written to the
     * default preferences, not to this file.
     */
    public static final String mypreference = "mypref";
    public Context context;
    public boolean mListStyled;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
        // onPreferenceClick writes to this instance, so it must be assigned before any click can
        // arrive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // findPreference returns null when the XML has no entry with the key, and the listener
        // calls below would then throw, so these three keys must stay in R.xml.preferences.
        Preference about = findPreference("about"); // о программе
        Preference openSource = findPreference("open_source"); // опен сорс
        Preference gratefulness = findPreference("gratefulness"); // благодарности

        about.setOnPreferenceClickListener(this);
        openSource.setOnPreferenceClickListener(this);
        gratefulness.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Runs before the key is checked, so a key that falls to the default branch still sets
        // "changed" to "true".
        preferences.edit().putString("changed", "true").apply();
        Intent intent = null;
        switch (preference.getKey()) {

            case "about":
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;

            case "open_source":
                intent = new Intent(getActivity(), WebViewTemplate.class);
                // WebViewTemplate gets the page to load under "loading_link" and its screen title
                // under "title"; the gratitude case below uses the same two keys.
                intent.putExtra("loading_link", "https://api.app.example/Eva/open_source.html");
                intent.putExtra("title", getString(R.string.open_source));
                startActivity(intent);
                break;

            case "gratefulness":
                intent = new Intent(getActivity(), WebViewTemplate.class);
                intent.putExtra("loading_link", "https://api.app.example/Eva/thanks_activity.html");
                intent.putExtra("title", getString(R.string.thanks_to));
                startActivity(intent);
                break;

            default:
                break;
        }

        // Returning false reports the click as not consumed, even when an activity was started.
        return false;
    }
}
