/*
 * Turns a file path into a Drawable for Html rendering, scaled by widthScale. The width is capped
 * at 400 scaled units, or at 300 when the display height is exactly 720 pixels.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class ScaledHtmlImageGetterC implements Html.ImageGetter {
	final SubmitResultsAdapter adapter;

	ScaledHtmlImageGetterC(SubmitResultsAdapter adapter) {
		this.adapter = adapter;
	}

	public Drawable getDrawable(String source) {
		Drawable drawable = Drawable.createFromPath(source);
		// Sizing is skipped when the image cannot be loaded; the null result goes back to the
		// caller.
		if (drawable != null) {

			int maxWidth = 400;

			if (this.adapter.activity.getResources().getDisplayMetrics().heightPixels == 720) {
				maxWidth = 300;

			} else {
				maxWidth = (int) (maxWidth * this.adapter.widthScale);
			}

			int w = (int) (drawable.getIntrinsicWidth() * this.adapter
					.widthScale);
			int h = (int) (drawable.getIntrinsicHeight() * this.adapter
					.widthScale);

			// Only over-wide images are reduced, keeping their proportions; for example, w 600
			// against 400 gives a zoom of 1.5, so h 300 becomes 200.
			if (w > maxWidth) {
				float zoom = (float) (w * 1.0 / maxWidth);

				w = maxWidth;
				h = (int) (h * 1.0 / zoom);
			}

			drawable.setBounds(0, 0, w, h);
		}

		return drawable;
	}
}
