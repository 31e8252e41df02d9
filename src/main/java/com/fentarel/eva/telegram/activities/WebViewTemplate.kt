/*
 * Shows one web page in an in-app WebView, taking the toolbar title and the start URL from the
 * "title" and "loading_link" intent extras. When the night_theme preference is on, the
 * WebViewClient applies ThemeUtilsEva styling at page start and on a limited number of resource
 * loads. It uses cssInject as a per-page counter that onPageStarted resets. Links whose host is
 * outside the listed sites go to an external ACTION_VIEW activity, and the WebChromeClient drives
 * the progress bar.
 */
package com.fentarel.eva.telegram.activities

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.utils.ThemeUtilsEva

class WebViewTemplate : BaseActivity() {
    // Counts loaded resources since the last page start to limit night-theme CSS injections
    var cssInject: Int = 0
    /**
     * Back walks the WebView's history first, and only when there is no earlier page does the
     * activity's default back handling run.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }
    /**
     * The lint suppression covers turning JavaScript on for this WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Both values come from the launching intent: the title goes to the toolbar, and the link
        // is loaded only after both clients are attached.
        val title = intent.getStringExtra("title")
        val loadingLink = intent.getStringExtra("loading_link")

        supportActionBar!!.title = title
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        // The client is set before loadUrl, so the first page already passes through these
        // callbacks.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {

                // Counting happens only in night theme, so with it off cssInject stays at 0.
                if (preferences!!.getBoolean("night_theme", false)) {
                    this@WebViewTemplate.cssInject++
                    try {
                        // Example: after a reset, the first resource makes cssInject 1, so
                        // pageStarted runs for resources 1 to 4 and is skipped for 5 to 9. It runs
                        // once more at 10 and not again until the next page start.
                        if (this@WebViewTemplate.cssInject < 5)
                        ThemeUtilsEva.pageStarted(this@WebViewTemplate, view)
                        if (this@WebViewTemplate.cssInject == 10)
                            ThemeUtilsEva.pageStarted(this@WebViewTemplate, view)
                        }
                        catch (e: NullPointerException)
                    {
                        // A NullPointerException from the theme call is only logged, and resource
                        // loading continues.
                        e.printStackTrace()
                    }

                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // Styling is applied as soon as the page starts, before its resources arrive; a
                // NullPointerException here is dropped without logging.
                if (preferences!!.getBoolean("night_theme", false)) {
                   try {
                        ThemeUtilsEva.backgroundColorStyle(this@WebViewTemplate, view)
                        ThemeUtilsEva.pageStarted(this@WebViewTemplate, findViewById<WebView>(R.id.webView))
                }
                    catch (ignored: NullPointerException) {}
                }

                // The reset comes after the styling, so resource counting starts at 0 for every
                // new page.
                this@WebViewTemplate.cssInject = 0
            }

            // Links to hosts outside the known sites are opened in an external app
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Each host check is a substring match anywhere in the host; a link with no host,
                // such as mailto:, opens outside. Returning true keeps the WebView from loading the
                // URL; false lets it load in place.
                if (!Uri.parse(url).host.orEmpty().contains("blog.example") && !Uri.parse(url).host.orEmpty().contains("social.example") && !Uri.parse(url).host.orEmpty().contains("mirror.example")) {
                    // The system picks the app for the link; if none exists the error is only
                    // logged, and the URL is still kept out of the WebView.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }
                return false
            }
        }

        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // The bar is shown again when a new load begins after an earlier load hid it at
                // 100.
                if (progress < 100 && findViewById<ProgressBar>(R.id.progressBar).visibility == ProgressBar.GONE) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.VISIBLE
                }

                findViewById<ProgressBar>(R.id.progressBar).progress = progress
                // At 100 the bar is hidden, so it is visible only while a page is loading.
                if (progress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.GONE
                }
            }
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // The received title is not shown; the toolbar keeps the title from the intent.
                assert(title != null)
            }
        }
        findViewById<WebView>(R.id.webView).loadUrl(loadingLink)
    }
}
