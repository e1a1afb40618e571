/*
 * UI-thread handler for MainBoardActivity that applies the course highlight carried by message
 * 60201 and shows or removes progress dialog 10001. For 60201 it gives the new course's view the
 * highlighted background, restores the previous course's normal background, and remembers the new
 * id. A failure to find or change a view is logged and reported through
 * activity.fileHelper.onError instead of being thrown.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.VCLogger;

final class HighlightHandler extends BaseHandler {
	/**
	 * Id from the last 60201 message; -1 means nothing is highlighted yet.
	 */
	private int previousCourseId = -1;
	final MainBoardActivity activity;

	HighlightHandler(MainBoardActivity activity){
		this.activity   = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		//update the today course's highlight
		case 60201:

			// obj must be an Integer; anything else makes the cast throw before either try block.
			int courseId = Integer.class.cast(msg.obj).intValue();
			AppLogger.logDebug("MainBoard", "Updating highlight course. id=" + courseId);
			RelativeLayout csRoot = (RelativeLayout)activity.findViewById(R.id.cs_root);
			try{
				// Course ids double as view ids under cs_root. Negative ids mean no highlight.
				if (courseId >= 0) {
					// If no view has this id, findViewById returns null and setBackgroundResource
					// throws into the catch below.
					TextView textView = (TextView)csRoot.findViewById(courseId);
					textView.setBackgroundResource(R.drawable.mb_img_course_bg_1);
				}// no highlight
			}catch(Exception e){
				VCLogger.logMessage("exception while trying to highlight a course");
				VCLogger.logException(e);
				activity.fileHelper.onError(activity.getString(R.string.cs_highlight_exception));
			}
			
			try{
				// Skipped when the id repeats, so a course is not reset right after being
				// highlighted: 202 followed by 202 leaves 202 highlighted.
				if (previousCourseId >= 0 && previousCourseId != courseId) {
					AppLogger.logDebug("MainBoard", "resume background color of previous course. tvIdPre=" + previousCourseId);
					TextView tv = (TextView)csRoot.findViewById(previousCourseId);
					tv.setBackgroundResource(R.drawable.mb_img_course_bg);
				}// no previous course to resume
			}catch(Exception e){
				VCLogger.logMessage("exception while trying to resume the background color of previous course");
				VCLogger.logException(e);
				activity.fileHelper.onError(activity.getString(R.string.cs_highlight_exception));
			}
			// Updated even if either step failed, so the next message tries to restore this id.
			previousCourseId = courseId;
			break;
		// show progress dialog
		case 60205:
			Bundle bundle = new Bundle();
			// msg.obj must be a String; showDialog receives it under the bundle's "message" key.
			bundle.putString("message", (String)msg.obj);
			activity.showDialog(10001, bundle);
			break;
		// cancel progress dialog
		case 60206:
			activity.removeDialog(10001);
			break;
		default:
			VCLogger.logMessage("Not handled message.[" + msg.what + "]");
			break;
		}

	}

}
