/*
 * Loads an image from a file path for Html rendering and shrinks any image wider than a cap,
 * keeping its aspect ratio.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class DrawableImageGetter implements Html.ImageGetter {

	final TreasureTeacherActivity activity;

	DrawableImageGetter(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable d = Drawable.createFromPath(source);

		// A null drawable, from a path that cannot be decoded, is returned unchanged.
		if (d != null) {

			int screenHeight = activity.context.getResources()
					.getDisplayMetrics().heightPixels;
			// The cap is 300 px on a display 720 pixels tall, otherwise 400; e.g. an 800x600 image
			// with cap 400 gives ratio 2.0 and bounds 400x300.
			int maxWidth = (screenHeight == 720) ? 300 : 400;
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			if (w > maxWidth) {
				float ratio = (float) ((w * 1.0) / maxWidth);
				w = maxWidth;
				h = (int) (h * 1.0 / ratio);
			}
			d.setBounds(0, 0, w, h);

		}

		return d;
	}
}
