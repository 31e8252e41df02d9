/*
 * Pairs a display name with a Drawable image and an int background. All three are set once by the
 * only constructor and read back through getters, but the fields stay public and can be
 * reassigned.
 */
package com.fentarel.eva.telegram.models;

import android.graphics.drawable.Drawable;

public class ModelMain {

    public String name;
    public Drawable image;
    public int background;

    public ModelMain(String name, Drawable image, int background) {
        this.name = name;
        this.image = image;
        this.background = background;
    }

    public int getBackground() {
        return background;
    }

    public Drawable getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
