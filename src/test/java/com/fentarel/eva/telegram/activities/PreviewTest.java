/*
 * Drives the Preview activity, built from an intent whose extras describe one catalog item, and
 * checks what its views show and which intents its taps start. open fills in a fixed name,
 * description, image and category and takes the type, editor, language and link from the caller;
 * NightThemeTest reuses it. Each click is followed by reading the next started intent, so checks
 * must stay in the same order as the clicks that caused them.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestData.startHost();
    }

    /**
     * Static and package-private so other tests in this package can open a Preview with the same
     * fixed extras; setup() takes the activity through create, start, resume and visible.
     */
    static Preview open(String type, String editor, String language, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview.class)
                .putExtra("name", "Daily News").putExtra("description", "News every morning")
                .putExtra("link", link).putExtra("image", "https://api.app.example/Eva/images/c1")
                .putExtra("category", "news").putExtra("editor", editor)
                .putExtra("language", language).putExtra("itemType", type);
        return Robolectric.buildActivity(Preview.class, intent).setup().get();
    }

    private void assertOpens(String attributeName, String attributeValue) {
        // Takes the oldest unread started intent; if the preceding click started nothing this is
        // null and the next line fails.
        Intent list = application.getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(attributeName, list.getStringExtra("attributeName"));
        assertEquals(attributeValue, list.getStringExtra("attributeValue"));
    }

    @Test
    public void showsTheItemAndItsChipsOpenTheirLists() {
        Preview preview = open("channel", "True", "English", "tg://resolve?domain=daily_news");
        assertEquals("Daily News", ((TextView) preview.findViewById(R.id.name_text)).getText().toString());
        assertEquals("News every morning", ((TextView) preview.findViewById(R.id.description_text)).getText().toString());
        TextView language = preview.findViewById(R.id.chip_language);
        assertEquals(View.VISIBLE, language.getVisibility());
        assertEquals("English", language.getText().toString());

        preview.findViewById(R.id.chip_editor).performClick();
        // With type channel and editor True the editor chip opens the list keyed channelHome with
        // value True; the language chip then opens channelLanguage with the language text.
        assertOpens("channelHome", "True");
        language.performClick();
        assertOpens("channelLanguage", "English");
    }

    @Test
    public void chipsStayHiddenWithoutEditorsChoiceOrARealLanguage() {
        // Both the literal text "null" and the empty string count as no language, and editor False
        // hides the editor chip too.
        for (String language : new String[]{"null", ""}) {
            Preview preview = open("bot", "False", language, "https://t.me/weather");
            assertEquals(View.GONE, preview.findViewById(R.id.chip_editor).getVisibility());
            assertEquals(View.GONE, preview.findViewById(R.id.chip_language).getVisibility());
        }
    }

    @Test
    public void openGoesThroughTMeForTelegramLinks() {
        // Each pair is the link extra and the expected ACTION_VIEW data: a tg resolve link with
        // domain daily_news becomes the t.me address of daily_news, while a t.me link passes
        // through unchanged.
        String[][] links = {{"tg://resolve?domain=daily_news", "https://t.me/daily_news"}, {"https://t.me/weather", "https://t.me/weather"}};
        for (String[] link : links) {
            Preview preview = open("channel", "True", "English", link[0]);
            preview.findViewById(R.id.open).performClick();
            Intent view = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
    }

    @Test
    public void rowsReportListTheEditorsChoiceAndShare() {
        // Rows are tapped by position: 0 starts ReportActivity, 1 opens the type's Home list, 2
        // starts a share chooser whose text begins with the phrase paired with that type.
        String[][] shares = {{"bot", "Try the bot"}, {"channel", "Join the channel"}, {"group", "Join the group"}};
        for (String[] share : shares) {
            Preview preview = open(share[0], "True", "English", "https://t.me/daily_news");
            RecyclerView rows = preview.findViewById(R.id.more_recyclerview);

            TestData.tap(rows, 0);
            Intent report = application.getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
            assertEquals("Daily News", report.getStringExtra("name"));
            assertEquals("https://t.me/daily_news", report.getStringExtra("link"));
            // The report gets the category, news, under the description key, not the description
            // text.
            assertEquals("news", report.getStringExtra("description"));
            assertEquals("https://api.app.example/Eva/images/c1", report.getStringExtra("image"));
            assertEquals(share[0], report.getStringExtra("type"));

            TestData.tap(rows, 1);
            assertOpens(share[0] + "Home", "True");

            TestData.tap(rows, 2);
            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the SEND intent in EXTRA_INTENT; its text joins the phrase, the
            // item name and the link, then a fixed found-in suffix.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(share[1] + " Daily News: https://t.me/daily_news. Found in https://mirror.example/eva",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
