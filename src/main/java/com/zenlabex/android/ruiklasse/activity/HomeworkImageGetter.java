/*
 * Loads images for Html rendering from file paths and shrinks any image wider than a cap, keeping
 * its aspect ratio. A path that cannot be decoded returns null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class HomeworkImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String string) {
		Drawable drawable = Drawable.createFromPath(string);
		if (drawable != null) {
			// The cap is 500 px on a display exactly 720 px high and 600 px otherwise. For
			// example, a 1000x800 image with a 600 cap is divided by 1000/600 and becomes 600x480.
			int maxWidth = activity.context.getResources().getDisplayMetrics().heightPixels == 720 ? 500 : 600;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			int scaledHeight = height;
			int scaledWidth = width;
			if (width > maxWidth) {
				scaledHeight = (int) ((height * 1.0D) / (float) ((width * 1.0D) / maxWidth));
				scaledWidth = maxWidth;
			}
			drawable.setBounds(0, 0, scaledWidth, scaledHeight);
		}
		return drawable;
	}

	HomeworkImageGetter(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
