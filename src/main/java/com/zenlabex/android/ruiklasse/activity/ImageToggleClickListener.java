/*
 * Toggles between the student image and the teacher's comment overlay. With no network, or no
 * enabled comment, it only shows a toast. When the static matrixActive flag is off, it sets the
 * flag and starts FetchCommentThread behind a loading dialog. When the flag is on, it rescales the
 * teacher image to the student image's size, shows the student image and the display button again,
 * and clears the flag.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Matrix;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class ImageToggleClickListener implements View.OnClickListener {

	ImageToggleClickListener(final ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
			CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), 1).show();
	} else if (activity.currentCache == null || !activity.currentCache.enabled) {
					CustomToast2.show(activity.context, activity.context.getString(R.string.activity_hasnoteachercomment), 1).show();
					
				} else if (!ActdemonActivity.matrixActive) {
					ActdemonActivity.matrixActive = true;
					new FetchCommentThread(activity,
							activity.currentCache.title).start();
					activity.showLoadingDialog();
					AppLogger.logDebug("jdoe bug showBundleDialog() 5 ");
				} else {

					// The student image's own matrix object is reset and then applied to the
					// teacher image.
					Matrix matrix = activity.commentStuImage.getImageMatrix();

					AppLogger.logDebug(activity.logTag,"@@@@@@@@@@ reset matrix ");

					matrix.reset();
					// Skips scaling while a size is zero, as before layout; for example, student
					// 800x600 over teacher 400x300 gives a scale of 2 on both axes.
					if (activity.commentTeaImage.getWidth() != 0&& activity.commentTeaImage.getHeight() != 0) {
						matrix.postScale(
								(float) activity.commentStuImage.getWidth()/ activity.commentTeaImage.getWidth(),
								(float) activity.commentStuImage.getHeight()/ activity.commentTeaImage.getHeight(), 0, 0);
					}

					activity.commentTeaImage.setImageMatrix(matrix);

					activity.commentStuImage.setVisibility(View.VISIBLE);
					activity.commentTeaImage.setVisibility(View.GONE);
					activity.displayTeacherCommentButton.setVisibility(View.VISIBLE);

					ActdemonActivity.matrixActive = false;
				}
	}

	// Member Field
	final ActdemonActivity activity;
}
