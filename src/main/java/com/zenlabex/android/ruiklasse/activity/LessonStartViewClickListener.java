/*
 * Start-button listener for user types other than 2 when the lesson version is not 2. If
 * checkAllDownloadFinish passes, it shows loading dialog 10001 and starts
 * LessonStartProgressThread; otherwise it toasts that resources are still downloading. It checks
 * no role or seating chart and leaves isEnabled unchanged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class LessonStartViewClickListener implements View.OnClickListener
{

	final LessonStartHandler handler;

	LessonStartViewClickListener(LessonStartHandler handler)
	{
		this.handler = handler;
	}

	public final void onClick(View view)
	{
		if (LessonStartActivity.checkAllDownloadFinish(handler.activity))
		{
			Bundle bd = new Bundle();
			bd.putString("message", handler.activity.context.getResources()
					.getString(R.string.lesson_loading_info));
			handler.activity.showDialog(10001,
					bd);
			new LessonStartProgressThread(handler.activity).start();
		}
		else
		{
			CommonUtils.showShortToast(handler.activity.context.getResources()
					.getString(R.string.lesson_resource_downloading));
		}
	}

}
