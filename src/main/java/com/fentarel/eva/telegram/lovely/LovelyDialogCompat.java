package com.fentarel.eva.telegram.lovely;

import android.content.DialogInterface;
import android.view.View;

/**
 * Provides the capability to use new Lovely* dialogs with listeners written for the old
 * {@link android.app.AlertDialog.Builder}.
 */
public class LovelyDialogCompat {
    /**
     * DialogInterface simulator for buttons
     */
    public static class DialogOnClickListenerAdapter implements View.OnClickListener {

        /**
         * This may stay null, and the DialogInterface-style onClick then does nothing.
         */
        public DialogInterface.OnClickListener adapted;

        /**
         * Passes the dialog and button index unchanged to the adapted listener.
         */
        public void onClick(DialogInterface dialog, int which) {
            if(this.adapted != null){
                adapted.onClick(dialog, which);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
}
