/*
 * Opens ReportActivity for one bot item and checks that the send action stores a report in the
 * Firebase Realtime Database, shows a toast and finishes, and that the up arrow also finishes. The
 * database is read back with a value listener attached after the click, so the write must be
 * visible by the time idle returns.
 */
package com.fentarel.eva.telegram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentarel.eva.telegram.R;
import com.fentarel.eva.telegram.TestData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Built again in setUp for every test, already resumed, with fixed extras for one bot.
     */
    private ReportActivity report;

    @Before
    public void setUp() {
        TestData.startHost();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("name", "Quiz Bot").putExtra("link", "https://t.me/quiz_bot")
                .putExtra("description", "games").putExtra("image", "https://api.app.example/Eva/images/b2")
                .putExtra("type", "bot");
        report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void sendWritesTheReportToastsAndCloses() {
        assertEquals("Quiz Bot", ((TextView) report.findViewById(R.id.name)).getText().toString());
        assertEquals("games", ((TextView) report.findViewById(R.id.description_of_item)).getText().toString());
        ((EditText) report.findViewById(R.id.user_comment)).setText("The link is dead");
        // Goes through the activity's options item handling just as a tap on the send item would.
        shadowOf(report).clickMenuItem(R.id.action_send);

        List<DataSnapshot> reports = new ArrayList<>();
        // The expected path holds english and bot although the intent carries no language extra,
        // so that segment is chosen by the activity itself.
        FirebaseDatabase.getInstance().getReference("Reports/english/bot").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getChildren().forEach(reports::add);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        TestData.idle();
        // Exactly one child is expected, so the path must hold no reports before this test's
        // click.
        assertEquals(1, reports.size());
        DataSnapshot sent = reports.get(0);
        assertEquals("Quiz Bot", sent.child("name").getValue());
        assertEquals("https://t.me/quiz_bot", sent.child("link").getValue());
        assertEquals("The link is dead", sent.child("comment").getValue());
        // The date is stored as text, day-month-year with a three-letter English month, formatted
        // here the same way for comparison.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date()), sent.child("date").getValue());
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void upArrowGoesBack() {
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
    }
}
