/*
 * Opens SliderPreview for one animated sticker pack and checks its image grid, its chips, the
 * report, download and back buttons, and the dialog for a tapped image. setUp builds the activity
 * and idles so the grid is filled before every test.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.adapters.StickersPreviewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SliderPreviewTest {
    /**
     * Base address of the pack; each image address is this plus a slash, a number counted from 1
     * and .png.
     */
    private static final String PACK = "https://api.app.example/Eva/images/s1";
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
    private SliderPreview slider;

    @Before
    public void setUp() {
        TestData.startHost();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SliderPreview.class)
                .putExtra("name", "Happy Cats").putExtra("description", "Anna")
                .putExtra("link", "tg://resolve?domain=happy_cats").putExtra("image", PACK)
                .putExtra("category", "animals").putExtra("editor", "True")
                .putExtra("language", "English").putExtra("animated", "True");
        slider = Robolectric.buildActivity(SliderPreview.class, intent).setup().get();
        TestData.idle();
    }

    @Test
    public void showsTwelveImagesInThreeColumns() {
        RecyclerView images = slider.findViewById(R.id.recycler);
        StickersPreviewAdapter adapter = (StickersPreviewAdapter) images.getAdapter();
        assertEquals(12, adapter.getItemCount());
        // Position 0 holds 1.png and position 11 holds 12.png, so numbers run from 1 to the item
        // count of 12.
        assertEquals(PACK + "/1.png", adapter.getAlbumList().get(0).getImage());
        assertEquals(PACK + "/12.png", adapter.getAlbumList().get(11).getImage());
        assertEquals(3, ((GridLayoutManager) images.getLayoutManager()).getSpanCount());
        // The header sits above the first row and scrolls with the list
        View header = slider.findViewById(R.id.header);
        // The first row's top must not be above the header's bottom.
        assertTrue(images.getChildAt(0).getTop() >= header.getBottom());
        images.scrollBy(0, 40);
        // Scrolling the list down 40 pixels moves the header up by exactly 40, a translation of
        // -40.
        assertEquals(-40f, header.getTranslationY(), 0f);
    }

    @Test
    public void chipsOpenTheirStickerLists() {
        int[] chips = {R.id.chip_editor, R.id.chip_language, R.id.chip_animated};
        // Each row goes with the chip at the same index; every list is opened with itemType
        // sticker.
        String[][] lists = {{"stickerHome", "True"}, {"stickerLanguage", "English"}, {"stickerAnimated", "True"}};
        for (int i = 0; i < chips.length; i++) {
            View chip = slider.findViewById(chips[i]);
            assertEquals(View.VISIBLE, chip.getVisibility());
            chip.performClick();
            Intent list = application.getNextStartedActivity();
            assertEquals(UniversalActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(lists[i][0], list.getStringExtra("attributeName"));
            assertEquals(lists[i][1], list.getStringExtra("attributeValue"));
            assertEquals("sticker", list.getStringExtra("itemType"));
        }
    }

    @Test
    public void reportOpenAndBack() {
        slider.findViewById(R.id.report_button).performClick();
        Intent report = application.getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("sticker", report.getStringExtra("type"));
        // The report carries the first image rather than the pack address, and the category as its
        // description.
        assertEquals(PACK + "/1.png", report.getStringExtra("image"));
        assertEquals("animals", report.getStringExtra("description"));

        slider.findViewById(R.id.download).performClick();
        // Download turns the tg resolve link for happy_cats into the t.me address, as Preview's
        // open button does.
        assertEquals("https://t.me/happy_cats", shadowOf(slider).getNextStartedActivity().getDataString());

        slider.findViewById(R.id.back_button).performClick();
        assertTrue(slider.isFinishing());
    }

    @Test
    public void tappedImageOpensInADialog() {
        // Position 4 is the fifth image; the dialog's icon must hold a bitmap once it is shown.
        TestData.tap(slider.findViewById(R.id.recycler), 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ImageView) dialog.findViewById(R.id.ld_icon)).getDrawable() instanceof BitmapDrawable);
    }
}
