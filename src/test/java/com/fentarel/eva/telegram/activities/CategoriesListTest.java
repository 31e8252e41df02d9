/*
 * Checks, for each of the four item types, the path from the category list to the filtered items.
 * It checks the number of categories, a chosen row's name, and the extras a tap puts on the
 * UniversalActivity intent. It then checks that UniversalActivity finds exactly one seeded item.
 * Each case builds its own activities over the same seeded database.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class CategoriesListTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
    }

    @Test
    public void eachTypeListsItsCategoriesAndACategoryListsItsItems() {
        // Type, row, category name and database value
        String[][] cases = {{"channel", "0", "News", "news"}, {"bot", "1", "Games", "games"},
                {"group", "2", "Travel", "travel"}, {"sticker", "0", "Animals", "animals"}};
        // With TestData.sample, each chosen category value matches exactly one item of its type,
        // hence the count of 1 at the end. For example, bot "games" matches only Quiz Bot, and
        // group "travel" only Travel Talk.
        for (String[] type : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoriesList.class).putExtra("itemType", type[0]);
            CategoriesList categories = Robolectric.buildActivity(CategoriesList.class, intent).setup().get();
            RecyclerView list = categories.findViewById(R.id.universal_recyclerview);
            // Each type's resources must hold exactly three categories.
            assertEquals(3, list.getAdapter().getItemCount());
            int position = Integer.parseInt(type[1]);
            // getChildAt indexes laid-out rows. It matches the adapter position here because the
            // newly built list is not scrolled.
            assertEquals(type[2], ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString());

            // tap sends a real down and up pair on the row's middle, so RecyclerTouchListener's
            // gesture detector sees a single tap and the click path runs as it does on a device.
            TestData.tap(list, position);
            Intent filtered = shadowOf(categories).getNextStartedActivity();
            assertEquals(UniversalActivity.class.getName(), filtered.getComponent().getClassName());
            assertEquals(type[2], filtered.getStringExtra("toolbarTitle"));
            assertEquals(type[0] + "Category", filtered.getStringExtra("attributeName"));
            assertEquals(type[3], filtered.getStringExtra("attributeValue"));
            assertEquals(type[0], filtered.getStringExtra("itemType"));

            UniversalActivity items = Robolectric.buildActivity(UniversalActivity.class, filtered).setup().get();
            // This lets UniversalActivity's database query deliver its data before the rows are
            // counted.
            TestData.idle();
            RecyclerView found = items.findViewById(R.id.universal_recyclerview);
            assertEquals(1, found.getAdapter().getItemCount());
        }
    }
}
