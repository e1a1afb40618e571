/*
 * Html.ImageGetter for ExamTeacherActivity that loads an image from a file path. It bounds the
 * image to at most 300 px wide on screens 720 px tall and 400 px wide otherwise, keeping the
 * aspect ratio.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ImageSizeGetter implements Html.ImageGetter {
    final ExamTeacherActivity activity;

    ImageSizeGetter(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = Drawable.createFromPath(source);
        // A path that cannot be decoded gives null, which is returned unchanged.
        if (drawable != null) {
            int imageSize;
            if (activity.context.getResources().getDisplayMetrics().heightPixels == 720) {
                imageSize = 300;
            } else {
                imageSize = 400;
            }
            int displayLongImageSide = drawable.getIntrinsicWidth();
            int displayShortImageSide = drawable.getIntrinsicHeight();
            // Scale wide images down to the maximum width, keeping the aspect ratio
            if (displayLongImageSide > imageSize) {
                // For example, with a 400 px limit an 800x600 image has a rate of 2 and gets
                // bounds of 400x300, while a 300x200 image keeps 300x200.
                float rate = (float) ((displayLongImageSide * 1.0d) / imageSize);
                displayShortImageSide = (int) ((displayShortImageSide * 1.0d) / rate);
            } else {
                imageSize = displayLongImageSide;
            }
            drawable.setBounds(0, 0, imageSize, displayShortImageSide);
        }
        return drawable;
    }
}
