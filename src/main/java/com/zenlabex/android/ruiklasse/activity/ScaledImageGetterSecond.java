/*
 * Html.ImageGetter that builds a drawable from a file path and bounds it at its own size, unless
 * its width exceeds the cap. The cap is 500 when the display height in pixels is 720 and 600
 * otherwise; a wider image is reduced to the cap with its height scaled by the same ratio.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ScaledImageGetterSecond implements Html.ImageGetter {
    final WrongQuestionActivity activity;

    ScaledImageGetterSecond(final WrongQuestionActivity activity) {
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
                // Example with cap 600: a 1000x800 image gives ratio about 1.667, so the height
                // becomes 480 and the bounds are 600x480.
                final float ratioWidth = (float) (instrinsicWidth * 1.0 / width);
                intrinsicHeight = (int) (intrinsicHeight * 1.0 / ratioWidth);
                instrinsicWidth = width;
            }
            drawable.setBounds(0, 0, instrinsicWidth, intrinsicHeight);
        }
        return drawable;
    }

}
