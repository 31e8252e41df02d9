package com.fentarel.eva.telegram.activities

import android.os.Bundle
import android.widget.TextView
import com.fentarel.eva.telegram.R

/**
 * Shows what the app is: its name, version and a line about it.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.name).text = getString(R.string.app_name) + " " + version
    }
}
