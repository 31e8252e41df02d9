/*
 * Base of builder-style dialogs. The constructor inflates the subclass's layout and wraps it in an
 * AppCompat AlertDialog, and each setter writes straight into that view. Each setter returns the
 * subclass type through the self-bound parameter, so calls chain, as in new
 * X(context).setTitle(...).setMessage(...).show(). Buttons that subclasses wire up go through
 * ClickListenerDecorator, which can close this same dialog after the given listener runs.
 */
package com.fentarel.eva.telegram.lovely;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fentarel.eva.telegram.R;

/**
 * Base of the lovely dialogs: a coloured top with an icon, then a title and a message, in the
 * layout the subclass names with getLayout().
 */
@SuppressWarnings("unchecked")
public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
    private final View dialogView;
    private final Dialog dialog;

    public AbsLovelyDialog(Context context) {
        // getLayout() is called from this constructor before the subclass's fields are set, so it
        // must return a fixed id and read no subclass state.
        dialogView = LayoutInflater.from(context).inflate(getLayout(), null);
        dialog = new AlertDialog.Builder(context).setView(dialogView).create();
    }

    @LayoutRes
    public abstract int getLayout();

    /** Finds a view of the dialog's layout. */
    protected View findView(int id) {
        return dialogView.findViewById(id);
    }

    /** Reads a string resource. */
    protected String string(@StringRes int res) {
        return dialogView.getContext().getString(res);
    }

    /** Reads a colour resource. */
    protected int color(@ColorRes int res) {
        return ContextCompat.getColor(dialogView.getContext(), res);
    }

    public T setTopColorRes(@ColorRes int colorRes) {
        findView(R.id.ld_color_area).setBackgroundColor(color(colorRes));
        // The cast to T holds as long as each subclass names itself as T, as in class X extends
        // AbsLovelyDialog<X>.
        return (T) this;
    }

    public T setIcon(@DrawableRes int iconRes) {
        ((ImageView) findView(R.id.ld_icon)).setImageResource(iconRes);
        return (T) this;
    }

    public T setIcon(Bitmap bitmap) {
        ((ImageView) findView(R.id.ld_icon)).setImageBitmap(bitmap);
        return (T) this;
    }

    public T setTitle(@StringRes int title) {
        return setText(R.id.ld_title, title);
    }

    public T setMessage(@StringRes int message) {
        return setText(R.id.ld_message, message);
    }

    private T setText(int viewId, @StringRes int text) {
        TextView textView = (TextView) findView(viewId);
        // Visibility is set as well as the text, so a text view that the layout hides appears once
        // it is given text.
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        return (T) this;
    }

    public T show() {
        // This shows the one Dialog made in the constructor. Calling it again after a dismiss
        // shows the same views again.
        dialog.show();
        return (T) this;
    }

    /**
     * Runs the button's listener, if any, then closes the dialog when closeOnClick is set.
     */
    protected class ClickListenerDecorator implements View.OnClickListener {
        private final View.OnClickListener clickListener;
        private final boolean closeOnClick;

        protected ClickListenerDecorator(View.OnClickListener clickListener, boolean closeOnClick) {
            this.clickListener = clickListener;
            this.closeOnClick = closeOnClick;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            // A decorator built with closeOnClick false leaves the dialog open, and the button's
            // own listener decides what happens next.
            if (closeOnClick) {
                dialog.dismiss();
            }
        }
    }
}
