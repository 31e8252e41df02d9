/*
 * Covers searching from the main screen and the SearchActivity that shows results. openSearch
 * starts the main activity and opens the search panel from its menu; the filter checkboxes pick
 * the item type a submitted query looks for, and submitting hides the panel and starts
 * SearchActivity with the query and that type. The search helper builds SearchActivity straight
 * from those two extras and idles before assertions. Other tests check the order of back presses
 * and that a destroyed search stops updating.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Same order as the types array in the first test, so index i pairs a box with its type.
     */
    private static final int[] BOXES = {R.id.filter_bots_check, R.id.filter_channels_check, R.id.filter_groups_check, R.id.filter_stickers_check};

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
    }

    private static MainActivity openSearch() {
        MainActivity activity = TestData.startMain();
        shadowOf(activity).clickMenuItem(R.id.search_box);
        TestData.idle();
        // Fails early if the menu item did not show the panel, before any test clicks a filter
        // box.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        return activity;
    }

    @Test
    public void filterBoxesActAsARadioGroupAndPickTheSearchedType() {
        MainActivity activity = openSearch();
        String[] types = {"bot", "channel", "group", "sticker"};
        // Clicking box i must leave only box i checked; a query submitted then carries types[i],
        // for example i 2 checks groups and sends group.
        for (int i = 0; i < BOXES.length; i++) {
            activity.findViewById(BOXES[i]).performClick();
            for (int box : BOXES) {
                assertEquals(box == BOXES[i], ((CheckBox) activity.findViewById(box)).isChecked());
            }
            ((SearchView) activity.findViewById(R.id.search_view)).setQuery("kot", true);
            TestData.idle();
            assertEquals(View.GONE, activity.findViewById(R.id.search_layout).getVisibility());
            Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("kot", search.getStringExtra("attributeValue"));
            assertEquals(types[i], search.getStringExtra("typeValue"));
            // Submitting closed the panel, so it is reopened before the next box is clicked.
            shadowOf(activity).clickMenuItem(R.id.search_box);
            TestData.idle();
        }
        // Unchecking the last box leaves none checked, which searches stickers too
        activity.findViewById(R.id.filter_stickers_check).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("cats", true);
        assertEquals("sticker", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("typeValue"));
    }

    @Test
    public void backClosesTheOpenSearchBeforeAskingToQuit() {
        MainActivity activity = openSearch();
        // The first back press only closes the open panel and shows no dialog; only a second press
        // shows one.
        activity.onBackPressed();
        TestData.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.search_layout).getVisibility());
        assertFalse(activity.isSearchOpened$telegram());
        assertEquals(null, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ActivityController<SearchActivity> search(String query, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("attributeValue", query).putExtra("typeValue", type);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // Robolectric filters at once, so a second covers the load and the filter
        TestData.idle();
        return controller;
    }

    @Test
    public void searchShowsTheMatchesIgnoringCaseAndOpensThem() {
        // The query KOT still finds Kotlin Devs, so matching ignores case.
        SearchActivity activity = search("KOT", "group").get();
        RecyclerView list = activity.findViewById(R.id.universal_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kotlin Devs", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        TestData.tap(list, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        // A group opens Preview with its itemType, while the sticker tapped below opens
        // SliderPreview with its name.
        assertEquals("group", preview.getStringExtra("itemType"));

        SearchActivity stickers = search("cat", "sticker").get();
        TestData.tap(stickers.findViewById(R.id.universal_recyclerview), 0);
        Intent slider = shadowOf(stickers).getNextStartedActivity();
        assertEquals(SliderPreview.class.getName(), slider.getComponent().getClassName());
        assertEquals("Happy Cats", slider.getStringExtra("name"));
    }

    @Test
    public void searchWithoutMatchesShowsNotFound() {
        SearchActivity activity = search("nothing like this", "bot").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_found_layout).getVisibility());
        // With no match the not-found layout replaces the list.
        assertEquals(View.GONE, activity.findViewById(R.id.universal_recyclerview).getVisibility());
    }

    @Test
    public void aClosedSearchNoLongerFollowsTheDatabase() {
        ActivityController<SearchActivity> controller = search("kot", "group");
        RecyclerView list = controller.get().findViewById(R.id.universal_recyclerview);
        controller.pause().stop().destroy();
        TestData.item("group", "g3", "Kotlin Jobs", "programming", "False", "False", "English");
        TestData.idle();
        // The added group would be a second match for kot, yet the count stays at 1 because the
        // activity was destroyed first.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
