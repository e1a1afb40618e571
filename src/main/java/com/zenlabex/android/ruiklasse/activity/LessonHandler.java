/*
 * Handles messages on the lesson screen's UI thread. Message 2 reports a failed lesson load, and 1
 * delivers the loaded content and installs the start listeners. Message 7001 sets button
 * visibility from the animating flag, and 3 and 4 reset classroom state and open the teaching
 * screen. The installed listeners start delayed threads that send 3 or 4 to the activity's
 * handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;

final class LessonHandler extends BaseHandler{
	final LessonActivity activity;
	LessonHandler(LessonActivity lessonActivity) {
		super();
		activity = lessonActivity;
	}


	/**
	 * update the summary counts of the lesson's shortcut parts
	 * 
	 * @param fd lesson content
	 */
	private void updateSummaryCounts(LessonContent fd) {
		// Null content, null units or an empty unit list leave the counters as they are.
		if (fd == null || fd.units==null ||fd.units.size()<=0 )
			return;
		// Only parts of type 2 with items update the counters. Each such part overwrites all four
		// texts, so when there are several, the last one wins.
		for (int j = 0; j < fd.units.size(); j++) {
			LessonPart lp = fd.units.get(j);
			if (lp.type == 0) {
				if(activity.userRole == 2)continue;
			}else if(lp.type == 1){
				continue;
			}else if(lp.type == 2){
				if(lp.items == null || lp.items.size()<=0)continue;
				// count resources,activities,exercises
				int resourceCount = 0;
				int activityCount = 0;
				int practiceCount = 0;
				int teacherCount = 0;
				for (int i = 0; i < lp.items.size(); i++) {
					LessonShortcut ls = lp.items.get(i);
					// Positions 1, 3, 2 and 4 feed resources, activities, practice and teachers,
					// and any other position is not counted.
					switch (ls.position) {
					case 1:
						resourceCount++;
						break;
					case 3:
						activityCount++;
						break;
					case 2:
						practiceCount++;
						break;
					case 4:
						teacherCount++;
						break;
					}
				}
				activity.resourceCountText.setText(String.valueOf(resourceCount));
				activity.activityCountText.setText(String.valueOf(activityCount));
				activity.practiceCountText.setText(String.valueOf(practiceCount));
				activity.teacherCountText.setText(String.valueOf(teacherCount));
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Setting animating to true here makes a later 7001 message keep both buttons hidden.
		case 2:
			activity.animating = true;
			CommonUtils.showLongToast(activity.context, activity.context.getResources().getString(R.string.lesson_get_lessoninfo_error));
			activity.removeDialog(10001);
			activity.finishLoading();
			activity.browseButton.setVisibility(View.GONE);
			activity.startButton.setVisibility(View.GONE);
			AppLogger.logDebug(LessonActivity.TAG,"get msg GET_LESSONINFO_ERROR");
			break;
		case 7001:
			AppLogger.logDebug(LessonActivity.TAG,"get msg MSG_RETURN_ONBROWSE_RESULT");
			if(activity.animating){
				activity.startButton.setVisibility(View.GONE);
				activity.browseButton.setVisibility(View.GONE);
			}else{
				activity.startButton.setVisibility(View.VISIBLE);
				activity.browseButton.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			activity.animating = false;
			activity.removeDialog(10001);
			activity.finishLoading();
			// A null payload still closes the dialog and loading state but leaves the screen
			// unfilled.
			LessonContent fd = (LessonContent) msg.obj;
			if(fd!=null){
				LessonActivity.lessonList = fd.pages;
				// teachTime is multiplied by 1000, treating it as seconds for the
				// millisecond-based date formatter.
				activity.lessonInfoText.setText(fd.header.lessonName + "\n" + fd.header.className + "\n" + fd.header.teacherName+ "\n" + LessonActivity.formatDate(Long.valueOf(fd.header.teachTime*1000L), "yyyy-MM-dd HH:mm"));
				// For roles other than 2, only the start button is offered, and content version 2
				// hides it too. Role 2 gets both listeners, and no visibility is changed here.
				if (activity.userRole != 2) {
					activity.browseButton.setVisibility(View.GONE);
					activity.startButton.setVisibility(View.VISIBLE);
					if(fd.version!= 2){
						activity.startButton.setOnClickListener(new LoadClickListener(this));
					}else{
						activity.startButton.setVisibility(View.GONE);
					}
				} else {
					activity.startButton.setOnClickListener(new StartClickListener(this));
					activity.browseButton.setOnClickListener(new StartNoReloadClickListener(this));
				}
				//更新信息统计区域
				updateSummaryCounts(fd);
			}
			break;
		case 3:
		// Messages 3 and 4 share every step except the command byte sent below.
		case 4:
			activity.removeDialog(10001);
			// Only a session with role 2 clears rebroadcast, unlocks students and resets each
			// non-null player's level before the command is sent.
			if(RuiKlasseApplication.session!=null){
				if (RuiKlasseApplication.session.role == 2) {
					activity.controlApi.rebroadcastStudents(null);
					activity.controlApi.setRebroadcastState((byte) 0);
					// reset the level of all players
					List<Player> players = SocketCommandExecutor.getStudents();
					RuiKlasseApplication.studentsLocked = false;
					if (players != null) {
						for (int i = 0; i < players.size(); i++) {
							Player p = players.get(i);
							if (p != null)p.setLevel((byte) 0);
						}
					}
					// Message 3 comes from DelayedReloadThread and 4 from DelayedRefreshThread2.
					if (msg.what == 3) {
						new CommandThread((byte) 80,false).start();
					} else if (msg.what == 4) {
						new CommandThread((byte) 107,false).start();
					}
				}
			}
			// The teaching screen receives the lesson id and teaching=true. This activity
			// finishes, so back does not return to it.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			Bundle bundle = new Bundle();
			bundle.putString("lessonId",activity.lessonId);
			bundle.putBoolean("teaching",true);
			intent.putExtras(bundle);
			intent.setClass(activity.context, TeachingActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}	
	}
}
