/*
 * Stand-in for the chart library's legend (class name as the app calls it; the library is not
 * served by any registry). Where the legend goes and the colour and size of its texts.
 */
package com.github.mikephil.charting.c;

import android.content.res.Resources;
import android.util.TypedValue;

public class c {
    private f position = f.RIGHT_OF_CHART_CENTER;
    private int textColor = 0xFF000000;
    private float textSize;

    public c() {
        textSize = dpToPx(9f);
    }

    /** Where the legend is drawn. */
    public void a(f position) {
        this.position = position;
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void q() {
    }

    /** A setting the app calls without a value; the stand-in keeps its defaults. */
    public void s() {
    }

    /** The colour of the legend texts. */
    public void a(int color) {
        this.textColor = color;
    }

    /** The size of the legend texts in dp. */
    public void a(float sizeDp) {
        this.textSize = dpToPx(sizeDp);
    }

    /** The size of the legend texts in px. */
    public float n() {
        return textSize;
    }

    public f getPosition() {
        return position;
    }

    public int getTextColor() {
        return textColor;
    }

    static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
