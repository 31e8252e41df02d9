/*
 * Robolectric tests for the WebViewTemplate activity, each opening it fresh with a loading_link
 * and a title extra. They check that the link is loaded and titled, and that the progress bar
 * follows the WebChromeClient's progress callbacks. They check which links the WebViewClient keeps
 * in the page and which it hands to another activity, and that back walks the page history before
 * finishing. A stored night_theme preference must make page start apply a dark background and a
 * style script.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTemplateTest {

    @Before
    public void setUp() {
        TestData.startHost();
    }

    /**
     * setup() runs the whole create-to-resume cycle, so every test reads the WebView and its
     * clients from a ready activity.
     */
    private static WebViewTemplate open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewTemplate.class)
                .putExtra("loading_link", "https://blog.example/eva/picks").putExtra("title", "Weekly picks");
        return Robolectric.buildActivity(WebViewTemplate.class, intent).setup().get();
    }

    @Test
    public void loadsTheLinkUnderItsTitleAndShowsProgress() {
        WebViewTemplate activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://blog.example/eva/picks", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Weekly picks", activity.getSupportActionBar().getTitle());

        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // The two arrays pair by index: 40 shows the bar, 100 hides it, and a later 10 shows it
        // again, so a finished load must not hide it for good.
        int[] steps = {40, 100, 10};
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < steps.length; i++) {
            // The Chrome client is called by hand, as the WebView would call it during a load.
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, steps[i]);
            assertEquals(shown[i], progress.getVisibility());
            assertEquals(steps[i], progress.getProgress());
        }
    }

    @Test
    public void foreignHostsOpenOutsideAndKnownOnesInside() {
        WebViewTemplate activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // false from shouldOverrideUrlLoading lets the WebView load the link itself, which is
        // expected for these three hosts.
        for (String inside : new String[]{"https://blog.example/a", "https://social.example/b", "https://mirror.example/c"}) {
            assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, inside));
        }
        // Checked after the loop, so none of the three inside links may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // true means the app took the link; the test expects an intent whose data is the foreign
        // URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/d"));
        assertEquals("https://elsewhere.example/d", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link with no host opens outside too, and one that no app takes leaves the page as it is
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:eva@mail.example"));
        assertEquals("mailto:eva@mail.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // the next call stands for a link no app takes; it must still return true without throwing
        // and leave the activity open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/e"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWalksThePageHistoryFirst() {
        WebViewTemplate activity = open();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The shadow decides what canGoBack reports; with true, back must call goBack once and
        // keep the activity.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, back is expected to finish the activity.
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightThemeInjectsTheDarkStylesOnPageStart() {
        // commit() writes synchronously, so the preference is stored before open() creates the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("night_theme", true).commit();
        WebViewTemplate activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // onPageStarted is called by hand with a null favicon; this is where the dark background
        // and the injected script are expected.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://blog.example/eva/picks", null);
        assertEquals(ContextCompat.getColor(activity, R.color.night_background), shadowOf(webView).getBackgroundColor());
        // Only one rule of the evaluated script is matched, so the rest of it can change freely.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("background:#212121"));
    }
}
