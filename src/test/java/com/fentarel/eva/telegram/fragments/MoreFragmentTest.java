/*
 * Robolectric tests for the More page inside MainActivity, started on TestData's sample data. They
 * check that the banner shows its node's name and description, follows a later rewrite of that
 * node and opens its link in WebViewTemplate. They check that each horizontal menu position opens
 * CategoriesList for one item type and that editor-choice rows switch the main ViewPager or open
 * SettingsActivity. The view-more button must open UniversalActivity filtered to editor's-choice
 * channels.
 */
package com.fentarel.eva.telegram.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.activities.CategoriesList;
import com.fentarel.eva.telegram.activities.MainActivity;
import com.fentarel.eva.telegram.activities.SettingsActivity;
import com.fentarel.eva.telegram.activities.UniversalActivity;
import com.fentarel.eva.telegram.activities.WebViewTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    /**
     * Both fields are rebuilt by setUp for each test; the shadow records started intents, which
     * getNextStartedActivity hands out one at a time.
     */
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // The sample data is put before the activity starts, and the first banner assertions run
        // without any idle step in between.
        TestData.startHost();
        TestData.sample();
        activity = TestData.startMain();
        shadow = shadowOf(activity);
    }

    @Test
    public void bannerFollowsItsNodeAndOpensItsLink() {
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Weekly picks", title.getText().toString());
        assertEquals("The best channels of the week", ((TextView) activity.findViewById(R.id.description)).getText().toString());

        // The same node is rewritten after the first bind, and the title is then expected to
        // change, so the banner must keep following the node rather than read it once.
        TestData.put("viewpager/english/1", "name", "New arrivals", "description", "Fresh this week",
                "image", "https://api.app.example/Eva/new.png", "link", "https://blog.example/eva/new");
        TestData.idle();
        assertEquals("New arrivals", title.getText().toString());

        // The click is expected to carry the rewritten link and name, not the ones shown at start.
        activity.findViewById(R.id.main_page).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebViewTemplate.class.getName(), web.getComponent().getClassName());
        assertEquals("https://blog.example/eva/new", web.getStringExtra("loading_link"));
        assertEquals("New arrivals", web.getStringExtra("title"));
    }

    @Test
    public void horizontalMenuOpensTheCategoriesOfEachType() {
        RecyclerView menu = activity.findViewById(R.id.recyclerViewProperty);
        // Menu positions 0 to 3 map, in this order, to the itemType extra that CategoriesList
        // receives.
        String[] types = {"channel", "bot", "group", "sticker"};
        for (int i = 0; i < types.length; i++) {
            TestData.tap(menu, i);
            Intent categories = shadow.getNextStartedActivity();
            assertEquals(CategoriesList.class.getName(), categories.getComponent().getClassName());
            assertEquals(types[i], categories.getStringExtra("itemType"));
        }
    }

    @Test
    public void rowsSwitchPagesOrOpenSettings() {
        RecyclerView rows = activity.findViewById(R.id.editor_choice_menu);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Rows 0 to 3 lead to pages 1, 2, 4 and 3, not in page order; row 4 starts
        // SettingsActivity instead of switching pages.
        int[] pages = {1, 2, 4, 3};
        for (int i = 0; i < pages.length; i++) {
            TestData.tap(rows, i);
            assertEquals(pages[i], pager.getCurrentItem());
        }
        TestData.tap(rows, 4);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewMoreOpensTheEditorsChoiceChannels() {
        activity.findViewById(R.id.view_more_button).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), more.getComponent().getClassName());
        // The filter travels as strings: channelHome must equal the text True, not a Boolean.
        assertEquals("channelHome", more.getStringExtra("attributeName"));
        assertEquals("True", more.getStringExtra("attributeValue"));
        assertEquals("channel", more.getStringExtra("itemType"));
    }
}
