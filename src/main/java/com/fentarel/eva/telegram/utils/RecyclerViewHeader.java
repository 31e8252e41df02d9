/*
 * Lets a view appear as if it were the list's first row. attachTo adds top spacing to the first
 * row equal to the header's height. It shifts the header up by the list's scroll offset so the two
 * move together, and it redoes the spacing whenever the header's height changes.
 */
package com.fentarel.eva.telegram.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A header laid over a RecyclerView: attachTo keeps room for it above the list's first row and
 * moves it with the list's scrolling.
 */
public class RecyclerViewHeader extends LinearLayout {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(final RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // In a grid, the first row holds spanCount items, so 3 spans pad positions 0, 1
                // and 2. Any other layout manager, or none, pads only position 0.
                int firstRow = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                if (parent.getChildAdapterPosition(view) < firstRow) {
                    // getHeight() is 0 until the header is laid out. The layout listener below
                    // reapplies the decorations once the real height arrives.
                    outRect.top = getHeight();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The offset grows as the list scrolls down, so 120 px of scrolling moves the
                // header 120 px up, keeping it level with the gap it left.
                setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a height change matters here, since the height is the size of the gap above the
            // first row.
            if (bottom - top != oldBottom - oldTop) {
                recyclerView.invalidateItemDecorations();
            }
        });
    }
}
