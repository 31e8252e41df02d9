/*
 * Robolectric tests for the channel, bot, group and sticker tabs of MainActivity, filled by
 * items() with numbered entries of one type. Channels must show the first forty in key order,
 * reveal an open-all button once scrolled to the end and open Preview with the item's fields. Bots
 * and groups must stay empty until their page is shown, then hold 30 and 20. Stickers must bind
 * only once shown, mark the sponsored pack and open SliderPreview. After recreate() the old
 * channel page must stop receiving updates.
 */
package com.fentarel.eva.telegram.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.activities.MainActivity;
import com.fentarel.eva.telegram.activities.Preview;
import com.fentarel.eva.telegram.activities.SliderPreview;
import com.fentarel.eva.telegram.activities.UniversalActivity;
import com.fentarel.eva.telegram.adapters.SearchAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.banner();
    }

    /**
     * Items get numbers 1 to count, category news, editor False and language English; the sixth
     * argument is True only for item 1, which the sticker test expects to be drawn as sponsored.
     */
    private static void items(String type, int count) {
        for (int i = 1; i <= count; i++) {
            TestData.item(type, String.valueOf(i), type + " " + i, "news", "False", i == 1 ? "True" : "False", "English");
        }
    }

    @Test
    public void channelsTabShowsTheFirstFortyInKeyOrderAndOpensAllAtTheEnd() {
        items("channel", 41);
        MainActivity activity = TestData.startMain();
        RecyclerView list = TestData.page(activity, ChannelsFragment.class, R.id.recyclerAll);
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        // 41 channels exist, so one is left out.
        assertEquals(40, adapter.getItemCount());
        // Keys 1 to 41 ordered as integers put channel 2 at index 1 and channel 40 at index 39;
        // compared as strings, "10" would have come second.
        assertEquals("channel 2", adapter.getFilteredList().get(1).getName());
        assertEquals("channel 40", adapter.getFilteredList().get(39).getName());

        // The open-all button sits beside the list in its parent and starts hidden.
        View button = ((View) list.getParent()).findViewById(R.id.action_button);
        assertEquals(View.GONE, button.getVisibility());
        // Scrolling far past the end reaches the last row, which is when the button must appear.
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), all.getComponent().getClassName());
        // loadAll is passed as the string True.
        assertEquals("True", all.getStringExtra("loadAll"));
        assertEquals("channel", all.getStringExtra("itemType"));

        // Each field of the tapped item reaches Preview as a string extra; editor stays the string
        // False.
        TestData.tap(list, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals("channel 1", preview.getStringExtra("name"));
        assertEquals("About channel 1", preview.getStringExtra("description"));
        assertEquals("tg://resolve?domain=channel_1", preview.getStringExtra("link"));
        assertEquals("news", preview.getStringExtra("category"));
        assertEquals("False", preview.getStringExtra("editor"));
        assertEquals("English", preview.getStringExtra("language"));
        assertEquals("channel", preview.getStringExtra("itemType"));
    }

    @Test
    public void botsAndGroupsLoadOnlyOnceTheirTabIsShown() {
        items("bot", 31);
        items("group", 21);
        MainActivity activity = TestData.startMain();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Each row holds the fragment class, pager page, expected count and type; 31 bots and 21
        // groups exist, so the counts show each tab caps its list one below that.
        Object[][] tabs = {{BotsFragment.class, 2, 30, "bot"}, {GroupsFragment.class, 4, 20, "group"}};
        for (Object[] tab : tabs) {
            @SuppressWarnings("unchecked")
            RecyclerView list = TestData.page(activity, (Class<BotsFragment>) tab[0], R.id.recyclerAll);
            // Before its page is shown the adapter must be empty, so loading waits until the tab
            // is visible.
            assertEquals(0, list.getAdapter().getItemCount());
            pager.setCurrentItem((Integer) tab[1]);
            TestData.idle();
            assertEquals(tab[2], list.getAdapter().getItemCount());

            // Position 1 holds item 2.
            TestData.tap(list, 1);
            Intent preview = shadowOf(activity).getNextStartedActivity();
            assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
            assertEquals(tab[3] + " 2", preview.getStringExtra("name"));
            assertEquals(tab[3], preview.getStringExtra("itemType"));
        }
    }

    @Test
    public void turningTheScreenLetsTheOldPagesGo() {
        items("channel", 2);
        // Built directly rather than through TestData.startMain, so the controller is kept for
        // recreate().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        RecyclerView oldChannels = TestData.page(controller.get(), ChannelsFragment.class, R.id.recyclerAll);
        // recreate() destroys the activity and builds a new one, as a screen turn does;
        // oldChannels still points at the first page's list.
        controller.recreate();
        TestData.idle();
        items("channel", 3);
        TestData.idle();
        // After a third channel is added, the old list must still hold 2 while the new one holds
        // 3, so the old page no longer gets updates.
        assertEquals(2, oldChannels.getAdapter().getItemCount());
        assertEquals(3, TestData.page(controller.get(), ChannelsFragment.class, R.id.recyclerAll).getAdapter().getItemCount());
    }

    @Test
    public void stickersTabBindsTwentyPacksMarksSponsoredOnesAndOpensSliderPreview() {
        items("sticker", 21);
        MainActivity activity = TestData.startMain();
        RecyclerView list = TestData.page(activity, StickersFragment.class, R.id.recyclerAll);
        // Unlike the other tabs, the stickers list has no adapter at all until its page, index 3,
        // is shown.
        assertNull(list.getAdapter());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        TestData.idle();
        // 21 packs exist and 20 are bound.
        assertEquals(20, list.getAdapter().getItemCount());

        // findViewByPosition reads laid-out rows; row 0 is item 1, the only one marked True by
        // items().
        View sponsored = list.getLayoutManager().findViewByPosition(0);
        View plain = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, sponsored.findViewById(R.id.sponsored_text).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.md_amber_500),
                ((ColorDrawable) sponsored.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(View.GONE, plain.findViewById(R.id.sponsored_text).getVisibility());
        // A color of 0 is fully transparent, so plain rows keep no visible background.
        assertEquals(0, ((ColorDrawable) plain.findViewById(R.id.background).getBackground()).getColor());
        assertEquals("sticker 2", ((TextView) plain.findViewById(R.id.name)).getText().toString());

        TestData.tap(list, 1);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderPreview.class.getName(), slider.getComponent().getClassName());
        assertEquals("sticker 2", slider.getStringExtra("name"));
        assertEquals("About sticker 2", slider.getStringExtra("description"));
        assertEquals("tg://resolve?domain=sticker_2", slider.getStringExtra("link"));
        // Unlike Preview, SliderPreview also receives the image URL and the animated flag.
        assertEquals("https://api.app.example/Eva/images/2", slider.getStringExtra("image"));
        assertEquals("news", slider.getStringExtra("category"));
        assertEquals("False", slider.getStringExtra("editor"));
        assertEquals("English", slider.getStringExtra("language"));
        assertEquals("False", slider.getStringExtra("animated"));
    }
}
