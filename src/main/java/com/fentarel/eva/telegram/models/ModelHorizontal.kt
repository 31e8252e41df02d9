package com.fentarel.eva.telegram.models

import android.graphics.drawable.Drawable

/**
 * An entry of the home screen's horizontal menu: name, circle colour resource and icon.
 */
class ModelHorizontal(val name: String, val background: Int, val image: Drawable?)
