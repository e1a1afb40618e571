/*
 * Html.ImageGetter that loads each image from a file path and shrinks wide images to a cap,
 * keeping the aspect ratio. The cap is 500 pixels when the display height in pixels is exactly
 * 720, and 600 otherwise. Narrower images keep their own size, and a path that yields no drawable
 * returns null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ScaledImageGetter implements Html.ImageGetter {
    final WrongQuestionActivity activity;

    ScaledImageGetter(final WrongQuestionActivity activity) {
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
                // Example with cap 600: a 1200x900 image gives ratio 2.0, so the bounds become
                // 600x450.
                final float ratioWidth = (float) (instrinsicWidth * 1.0 / width);
                intrinsicHeight = (int) (intrinsicHeight * 1.0 / ratioWidth);
                instrinsicWidth = width;
            }
            drawable.setBounds(0, 0, instrinsicWidth, intrinsicHeight);
        }
        return drawable;
    }
}
