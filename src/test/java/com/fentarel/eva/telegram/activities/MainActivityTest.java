/*
 * Checks MainActivity's start-up behaviour on the seeded database. It covers the five tabs and the
 * channels page, and the tab icon tints as the selection moves. It also covers a launch snackbar
 * whose action opens WebViewTemplate and which a second start does not show, the dialogs tied to
 * the start count, and the quit dialog on back. Each test resets and reseeds the host first.
 * Several starts within one test share the application's state, which the snackbar and start-count
 * tests depend on.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.fragments.ChannelsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
    }

    @Test
    public void startShowsFiveTabsAndTheChannels() {
        MainActivity activity = TestData.startMain();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // Three channels are seeded, so all three must be in the list, with c1, Daily News, in the
        // first row.
        RecyclerView channels = TestData.page(activity, ChannelsFragment.class, R.id.recyclerAll);
        assertEquals(3, channels.getAdapter().getItemCount());
        TextView firstName = channels.getChildAt(0).findViewById(R.id.name);
        assertEquals("Daily News", firstName.getText().toString());
    }

    @Test
    public void selectedTabIconTakesTheAccentAndTheOthersTheInactiveTint() {
        MainActivity activity = TestData.startMain();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        BlendModeColorFilter inactive = new BlendModeColorFilter(ContextCompat.getColor(activity, R.color.tabs_notactivie), BlendMode.SRC_ATOP);
        // BlendModeColorFilter compares equal by colour and mode, so a newly built filter matches
        // the one on the icon.
        assertNull(tabs.getTabAt(0).getIcon().getColorFilter());
        for (int i = 1; i < 5; i++) {
            assertEquals(inactive, tabs.getTabAt(i).getIcon().getColorFilter());
        }
        // Selecting tab 2 must move the pager and swap the tints. The new tab gets the accent
        // colour, and tab 0 goes back to the inactive tint.
        tabs.getTabAt(2).select();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(new BlendModeColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), BlendMode.SRC_ATOP),
                tabs.getTabAt(2).getIcon().getColorFilter());
        assertEquals(inactive, tabs.getTabAt(0).getIcon().getColorFilter());
    }

    @Test
    public void snackbarShowsOnceAndItsActionOpensTheUpdate() {
        MainActivity activity = TestData.startMain();
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("Eva Catalog The End", text.getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewTemplate.class.getName(), update.getComponent().getClassName());
        assertEquals(activity.getString(R.string.update_link), update.getStringExtra("loading_link"));
        assertEquals("Eva Catalog The End", update.getStringExtra("title"));

        // A second start must show no snackbar at all, so its text view is absent from the
        // hierarchy.
        assertNull(TestData.startMain().findViewById(R.id.snackbar_text));
    }

    @Test
    public void ninthStartAsksToFollowAndEleventhToRate() {
        // This is Activity's one-argument getPreferences, a per-activity file separate from the
        // default preferences BaseActivity.getPreferences() returns. Setting the counter to 7
        // makes the five starts below starts 8 to 12.
        TestData.startMain().getPreferences(Context.MODE_PRIVATE).edit().putInt("counter", 7).commit();
        String[] titles = new String[5];
        for (int launch = 0; launch < 5; launch++) {
            // A start that opens no dialog leaves the latest dialog unchanged, and the loop
            // records that start as null.
            Dialog before = ShadowDialog.getLatestDialog();
            TestData.startMain();
            Dialog dialog = ShadowDialog.getLatestDialog();
            titles[launch] = dialog == before ? null : ((TextView) dialog.findViewById(R.id.ld_title)).getText().toString();
        }
        // Starts 8 to 12
        assertEquals(null, titles[0]);
        assertEquals("Follow us", titles[1]);
        assertEquals(null, titles[2]);
        assertEquals("Do you like the catalogue?", titles[3]);
        assertEquals(null, titles[4]);
    }

    @Test
    public void backAsksToQuitAndYesFinishes() {
        MainActivity activity = TestData.startMain();
        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to quit?", ((TextView) quit.findViewById(R.id.ld_title)).getText().toString());
        // Pressing the Yes button must finish the activity, which is checked through isFinishing.
        quit.findViewById(R.id.ld_btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
