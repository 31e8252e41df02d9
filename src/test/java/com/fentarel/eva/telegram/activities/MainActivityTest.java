package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.fentarel.eva.telegram.fragments.ChannelsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestData.startHost();
        TestData.sample();
    }

    @Test
    public void startShowsFiveTabsAndTheChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        RecyclerView channels = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelsFragment) {
                channels = fragment.requireView().findViewById(R.id.recyclerAll);
            }
        }
        assertEquals(3, channels.getAdapter().getItemCount());
        TextView firstName = channels.getChildAt(0).findViewById(R.id.name);
        assertEquals("Daily News", firstName.getText().toString());
    }
}
