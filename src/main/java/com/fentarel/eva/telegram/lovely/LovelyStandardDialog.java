/*
 * Builds a dialog with up to three buttons (positive, negative and neutral) on the dialog_standard
 * layout. The constructor looks up the three buttons by id after the superclass constructor
 * returns. Each button setter makes its button visible, sets its text, wraps the listener in
 * ClickListenerDecorator and returns this, so calls can be chained. A button whose setter is never
 * called keeps the visibility the layout gives it.
 */
package com.fentarel.eva.telegram.lovely;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fentarel.eva.telegram.R;

/**
 * Standard dialog(with at max 3 buttons) with lovely user interface
 */
public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {

    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    public LovelyStandardDialog(Context context) {
        super(context);

        positiveButton = (Button) findView(R.id.ld_btn_yes);
        negativeButton = (Button) findView(R.id.ld_btn_no);
        neutralButton = (Button) findView(R.id.ld_btn_neutral);
    }

    /**
     * Each int overload turns the string resource into text with string() and hands off to the
     * String overload, so the show, text and listener steps live in one place.
     */
    public LovelyStandardDialog setNegativeButton(@StringRes int text, final View.OnClickListener listener) {
        return setNegativeButton(string(text), listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, @Nullable final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        // The listener is wrapped with the flag set to true and passed on unchanged. The parameter
        // is Nullable, so a null listener reaches the decorator as is.
        negativeButton.setOnClickListener(new ClickListenerDecorator(listener, true));
        return this;
    }

    public LovelyStandardDialog setNeutralButton(@StringRes int text, @Nullable final View.OnClickListener listener) {
        return setNeutralButton(string(text), listener);
    }

    public LovelyStandardDialog setNeutralButton(String text, @Nullable final View.OnClickListener listener) {
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(text);
        neutralButton.setOnClickListener(new ClickListenerDecorator(listener, true));
        return this;
    }

    public LovelyStandardDialog setPositiveButton(@StringRes int text, final View.OnClickListener listener) {
        return setPositiveButton(string(text), listener);
    }

    public LovelyStandardDialog setPositiveButton(String text, @Nullable final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new ClickListenerDecorator(listener, true));
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_standard;
    }

    /**
     * Sets the same text colour on all three buttons, hidden or visible, so a button shown later
     * keeps this colour.
     */
    public LovelyStandardDialog setButtonsColor(@ColorInt int color) {
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
        neutralButton.setTextColor(color);
        return this;
    }

    /**
     * Turns a colour resource id into a colour value through color() before applying it.
     */
    public LovelyStandardDialog setButtonsColorRes(@ColorRes int colorRes) {
        return setButtonsColor(color(colorRes));
    }
}
