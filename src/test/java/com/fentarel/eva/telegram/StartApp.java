/*
 * Drives one full start of the main screen and dumps what it shows for a person to read. It
 * asserts nothing, so it fails only if a step throws. The host is reset and seeded through
 * TestData before MainActivity starts. startMain then lets the main looper run for a second, so
 * queued work such as database callbacks is done. The console gets each tab's page class, icon and
 * selection state, the banner's title and description, and each channel row. The whole window is
 * then drawn into a PNG.
 */
package com.fentarel.eva.telegram;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.activities.MainActivity;
import com.fentarel.eva.telegram.fragments.ChannelsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start under Robolectric (the host): fills the Firebase stand-in with the sample data,
 * launches MainActivity, prints what the main screen shows and saves it to target/main-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // startHost must come first. It clears the database instance, so sample writes into a
        // fresh one rather than into one left over from an earlier test.
        TestData.startHost();
        TestData.sample();
        MainActivity activity = TestData.startMain();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Fragment page = ((MainActivity.SectionsPagerAdapter) ((androidx.viewpager.widget.ViewPager)
                    activity.findViewById(R.id.view_pager)).getAdapter()).getItem(i);
            System.out.println("Tab " + i + ": " + page.getClass().getSimpleName()
                    + (tabs.getTabAt(i).getIcon() != null ? " (icon)" : "") + (tabs.getTabAt(i).isSelected() ? " selected" : ""));
        }
        System.out.println("Banner: " + ((TextView) activity.findViewById(R.id.title)).getText()
                + " - " + ((TextView) activity.findViewById(R.id.description)).getText());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelsFragment) {
                RecyclerView channels = fragment.requireView().findViewById(R.id.recyclerAll);
                // getChildCount counts only the rows currently laid out, so items scrolled off
                // screen are not printed.
                for (int i = 0; i < channels.getChildCount(); i++) {
                    View row = channels.getChildAt(i);
                    System.out.println("Channel row: " + ((TextView) row.findViewById(R.id.name)).getText()
                            + " | " + ((TextView) row.findViewById(R.id.description)).getText()
                            + " | " + ((TextView) row.findViewById(R.id.category)).getText());
                }
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 480 by 800, the same size as the bitmap
        // below, so the drawing fills it with nothing cut off.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
