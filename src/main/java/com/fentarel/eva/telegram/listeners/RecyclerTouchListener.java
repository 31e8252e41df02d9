/*
 * Turns raw touches on a RecyclerView into row clicks. A GestureDetector decides whether the
 * events so far form a single tap, and the row under the touch point is then reported with its
 * adapter position. The listener only watches and returns false, so scrolling and the rows' own
 * listeners still get the events.
 */
package com.fentarel.eva.telegram.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarel.eva.telegram.activities.MainActivity;

/**
 * Reports a tap on a row of a RecyclerView as onClick(row, adapter position).
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final MainActivity.ClickListener clickListener;

    public RecyclerTouchListener(Context context, MainActivity.ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the up event
                // of a single tap. The other callbacks keep their default of false, so a drag or a
                // down event never counts as a click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // This runs during interception, before the row itself handles the up event.
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
