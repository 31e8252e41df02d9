/*
 * Runs UniversalActivity, which lists items of one type either filtered by an attribute name and
 * value or, with loadAll, in full. open builds the activity from the type plus extra pairs and
 * idles so the first load lands; TestData.item then adds an item and idling lets a running list
 * pick it up. Taps open Preview for channels and SliderPreview for stickers, and destroyed
 * activities keep the count they had.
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UniversalActivityTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
    }

    /**
     * Extras are read as name and value pairs, so open("channel", "loadAll", "True") puts loadAll
     * with True; an odd count throws on the last index.
     */
    private static ActivityController<UniversalActivity> open(String type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalActivity.class).putExtra("itemType", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<UniversalActivity> controller = Robolectric.buildActivity(UniversalActivity.class, intent).setup();
        TestData.idle();
        return controller;
    }

    private static String name(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so this only reads rows
        // on screen.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void attributeFilterListsTheMatchingItemsLive() {
        UniversalActivity activity = open("channel", "attributeName", "channelHome", "attributeValue", "True").get();
        RecyclerView list = activity.findViewById(R.id.universal_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Daily News", name(list, 0));
        assertEquals("Learn Kotlin", name(list, 1));

        // The added channel matches the filter, so the live list grows from 2 to 3 and the new row
        // is at position 2.
        TestData.item("channel", "c4", "Film Club", "news", "True", "False", "English");
        TestData.idle();
        assertEquals(3, list.getAdapter().getItemCount());

        TestData.tap(list, 2);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals("Film Club", preview.getStringExtra("name"));
        assertEquals("channel", preview.getStringExtra("itemType"));
    }

    @Test
    public void loadAllListsEveryItemAndAStickerOpensSliderPreview() {
        UniversalActivity activity = open("sticker", "loadAll", "True").get();
        RecyclerView list = activity.findViewById(R.id.universal_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // With loadAll any new sticker joins the list, taking it from 2 to 3.
        TestData.item("sticker", "s3", "Space Pack", "memes", "False", "False", "English");
        TestData.idle();
        assertEquals(3, list.getAdapter().getItemCount());

        TestData.tap(list, 0);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderPreview.class.getName(), slider.getComponent().getClassName());
        assertEquals("Happy Cats", slider.getStringExtra("name"));
        // The animated extra is passed on as the string True.
        assertEquals("True", slider.getStringExtra("animated"));
    }

    @Test
    public void emptyResultShowsNotFound() {
        // No bot matches Latin, so the not-found layout shows and the adapter holds no rows.
        UniversalActivity activity = open("bot", "attributeName", "botLanguage", "attributeValue", "Latin").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_found_layout).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.universal_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void leftListsNoLongerFollowTheDatabase() {
        ActivityController<?>[] lists = {open("channel", "attributeName", "channelHome", "attributeValue", "True"), open("channel", "loadAll", "True")};
        for (ActivityController<?> controller : lists) {
            controller.pause().stop().destroy();
        }
        TestData.item("channel", "c4", "Film Club", "news", "True", "False", "English");
        TestData.idle();
        // Film Club would match both lists, yet the filtered list keeps 2 and the full list keeps
        // 3, because both were destroyed before it was added.
        int[] counts = {2, 3};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView list = ((UniversalActivity) lists[i].get()).findViewById(R.id.universal_recyclerview);
            assertEquals(counts[i], list.getAdapter().getItemCount());
        }
    }
}
