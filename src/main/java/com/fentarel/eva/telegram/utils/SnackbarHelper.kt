/*
 * Holds one helper that recolours a given snackbar in place, resolving both colours against the
 * caller's context.
 */
package com.fentarel.eva.telegram.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.fentarel.eva.telegram.R
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /**
     * Gives the snackbar the app's colours: primary background, white action.
     */
    fun configSnackbar(context: Context, snackbar: Snackbar) {
        snackbar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // Only the action text is recoloured here. The message keeps its default colour.
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.white))
    }
}
