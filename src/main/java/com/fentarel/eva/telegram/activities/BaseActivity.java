package com.fentarel.eva.telegram.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fentarel.eva.telegram.R;

/**
 * Base of every screen: gives the default preferences, where Settings keeps night_theme, and
 * applies the dark theme before the views are made when it is on.
 */
public class BaseActivity extends AppCompatActivity {

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getPreferences().getBoolean("night_theme", false)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
    }
}
