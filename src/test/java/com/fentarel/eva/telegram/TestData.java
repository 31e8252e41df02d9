package com.fentarel.eva.telegram;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.activities.MainActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data for the Firebase stand-in, and the host's part of a start: a fresh database, an empty
 * snackbar queue and Picasso's provider, which Robolectric does not install from the manifest.
 */
public final class TestData {

    private TestData() {
    }

    public static void startHost() {
        try {
            Field instance = FirebaseDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // The snackbar queue is a static singleton that outlives a test: a launch snackbar left
            // current there would queue the next one, and a queued one is only weakly held.
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Writes a node from key, value pairs. */
    public static void put(String path, String... keysAndValues) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            node.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseDatabase.getInstance().getReference(path).setValue(node);
    }

    /** An item of a type under its list, with the fields the app reads; editor's choice packs are animated. */
    public static void item(String type, String key, String name, String category, String home, String ad, String language) {
        String text = type.equals("sticker") ? "Author" : "Description";
        put(type + "s/english/" + type + "s_list/" + key,
                type + "Name", name,
                type + "Link", "tg://resolve?domain=" + name.toLowerCase().replace(" ", "_"),
                type + "Category", category,
                type + "Image", "https://api.app.example/Eva/images/" + key,
                type + text, "About " + name,
                type + "Home", home,
                type + "Ad", ad,
                type + "Language", language,
                type + "Animated", home);
    }

    /** The home banner, which the home page needs whole. */
    public static void banner() {
        put("viewpager/english/1", "name", "Weekly picks", "description", "The best channels of the week",
                "image", "https://api.app.example/Eva/banner.png", "link", "https://blog.example/eva/picks");
    }

    /** The home banner, a few channels, bots, groups and sticker packs. */
    public static void sample() {
        banner();
        item("channel", "c1", "Daily News", "news", "True", "False", "English");
        item("channel", "c2", "Music Hub", "music", "False", "True", "null");
        item("channel", "c3", "Learn Kotlin", "education", "True", "False", "English");
        item("bot", "b1", "Weather Bot", "tools", "True", "False", "English");
        item("bot", "b2", "Quiz Bot", "games", "False", "True", "Spanish");
        item("group", "g1", "Travel Talk", "travel", "False", "False", "English");
        item("group", "g2", "Kotlin Devs", "programming", "True", "False", "English");
        item("sticker", "s1", "Happy Cats", "animals", "True", "True", "English");
        item("sticker", "s2", "Meme Pack", "memes", "False", "False", "null");
    }

    /** Starts the app's main screen and lets it read the database. */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has due within a second, as the app would see it pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a row of a list the way a finger does, down and up on its middle. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The list of a page of MainActivity's pager. */
    public static RecyclerView page(FragmentActivity activity, Class<? extends Fragment> page, int listId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(listId);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }
}
