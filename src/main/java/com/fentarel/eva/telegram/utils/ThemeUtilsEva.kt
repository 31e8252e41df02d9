package com.fentarel.eva.telegram.utils

import android.content.Context
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.fentarel.eva.telegram.R

/**
 * The night theme for web pages.
 */
object ThemeUtilsEva {

    fun backgroundColorStyle(context: Context, webView: WebView) {
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.night_background))
    }

    /**
     * Adds a style element that gives the page a dark background and light text.
     */
    fun pageStarted(context: Context, webView: WebView) {
        val background = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, R.color.night_background))
        val css = "html,body{background:$background !important;color:#EEEEEE !important}a{color:#90CAF9 !important}"
        webView.evaluateJavascript("(function(){var s=document.createElement('style');s.innerHTML='$css';" +
                "(document.head||document.documentElement).appendChild(s);})()", null)
    }
}
