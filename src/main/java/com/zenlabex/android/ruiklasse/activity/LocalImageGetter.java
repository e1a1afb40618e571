/*
 * Html.ImageGetter that loads an image from a file path and scales it down to a target width,
 * keeping its aspect ratio; a file that cannot be decoded yields null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 加载本地图片
 * 
 */
final class LocalImageGetter implements Html.ImageGetter {

	final ChallengeTeacherActivity activity;
	
	LocalImageGetter(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = Drawable.createFromPath(source);

		if (drawable != null) {
			int displayWidth = activity.context.getResources()
					.getDisplayMetrics().heightPixels;
			// The target is 300 when the display metrics' pixel height is exactly 720, otherwise
			// 400.
			int toWidth = displayWidth == 720 ? 300 : 400;
			int oldWidth = drawable.getIntrinsicWidth();
			int oldHeight = drawable.getIntrinsicHeight();
			int newWidth = oldWidth;
			int newHeight = oldHeight;

			if (oldWidth > toWidth) {
				newWidth = toWidth;
				// An 800 by 600 image with a target of 400 becomes 400 wide and 600 / (800 / 400)
				// = 300 high; narrower images keep their size.
				newHeight = (int) ((oldHeight * 1.0) / (float) ((oldWidth * 1.0) / newWidth));
			}
			drawable.setBounds(0, 0, newWidth, newHeight);
		}
		return drawable;
	}
}
