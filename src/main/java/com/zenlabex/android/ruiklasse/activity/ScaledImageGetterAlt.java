/*
 * Html.ImageGetter that reads each image from a file path and scales it down, keeping proportions,
 * when it is wider than 500 pixels (display height exactly 720) or 600 pixels (any other height).
 * A null drawable is returned unchanged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ScaledImageGetterAlt implements Html.ImageGetter {
    final WrongQuestionActivity activity;

    ScaledImageGetterAlt(final WrongQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Drawable getDrawable(final String source) {
        final Drawable drawable = Drawable.createFromPath(source);
        if (drawable != null) {
            int width = activity.context.getResources()
                    .getDisplayMetrics().heightPixels;
            if (width == 720) {
                width = 500;
            } else {
                width = 600;
            }
            int instrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (instrinsicWidth > width) {
                // Example with cap 500: a 900x300 image gives ratio 1.8, height 300/1.8 is about
                // 166.7 and truncates to 166, so the bounds are 500x166.
                final float ratioWidth = (float) (instrinsicWidth * 1.0 / width);
                intrinsicHeight = (int) (intrinsicHeight * 1.0 / ratioWidth);
                instrinsicWidth = width;
            }
            drawable.setBounds(0, 0, instrinsicWidth, intrinsicHeight);
        }
        return drawable;
    }
}
