/*
 * Puts the Settings preference fragment in place as the whole content view, after BaseActivity has
 * applied the theme.
 */
package com.fentarel.eva.telegram.activities

import android.os.Bundle
import com.fentarel.eva.telegram.fragments.Settings

/**
 * Shows the Settings preference fragment.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the framework restores the fragment itself, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(android.R.id.content, Settings()).commit()
        }
    }
}
