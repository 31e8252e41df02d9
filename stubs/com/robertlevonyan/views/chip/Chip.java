// Stand-in for the MaterialChipView library's Chip (no registry here serves it): a TextView that
// shows its text on a rounded grey-blue chip.
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class Chip extends TextView {
    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x54, 0x6E, 0x7A));
        background.setCornerRadius(16 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
    }
}
