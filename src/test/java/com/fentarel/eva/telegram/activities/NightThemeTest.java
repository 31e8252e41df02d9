/*
 * Checks that, with the night_theme preference switched on before any screen starts, activities
 * resolve their window background to the night background color and draw item texts in white.
 * setUp stores the preference first; each test then opens a screen, checks its theme through
 * assertDark and reads the text colors of specific views.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.fragments.StickersFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NightThemeTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
        // commit writes synchronously, so the value is already stored when PreviewTest.open or
        // TestData.startMain creates the activity and picks its theme.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("night_theme", true).commit();
    }

    private static void assertDark(Activity activity) {
        TypedValue background = new TypedValue();
        // With resolveRefs true the attribute is followed to its final value, so background.data
        // holds the ARGB color that is compared with the night background below.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(ContextCompat.getColor(activity, R.color.night_background), background.data);
    }

    @Test
    public void previewTakesTheDarkThemeWithWhiteTexts() {
        Preview preview = PreviewTest.open("channel", "True", "English", "https://t.me/daily_news");
        assertDark(preview);
        assertEquals(Color.WHITE, ((TextView) preview.findViewById(R.id.name_text)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) preview.findViewById(R.id.description_text)).getCurrentTextColor());
    }

    @Test
    public void stickersTabShowsWhiteNamesOnTheDarkTheme() {
        MainActivity activity = TestData.startMain();
        assertDark(activity);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Index 3 above selects the fourth page of the pager; the test idles before looking the
        // page up so its list has rows to read.
        TestData.idle();
        RecyclerView stickers = TestData.page(activity, StickersFragment.class, R.id.recyclerAll);
        TextView name = stickers.getChildAt(0).findViewById(R.id.name);
        assertEquals("Happy Cats", name.getText().toString());
        assertEquals(Color.WHITE, name.getCurrentTextColor());
    }
}
