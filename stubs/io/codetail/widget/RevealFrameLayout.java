// Stand-in for the CircularReveal library's RevealFrameLayout (no registry here serves it): a plain
// FrameLayout, since the platform's ViewAnimationUtils does the reveal.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
