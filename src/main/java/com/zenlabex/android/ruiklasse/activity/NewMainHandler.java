/*
 * Main-thread handler of NewMainActivity that turns message codes from listeners and worker
 * threads into UI steps. 61201 and 61202 show and remove loading dialog 10006, and most flows end
 * by queuing 61202. Starting a lesson runs 61220, which starts a worker with 61223; case 61223
 * then refreshes the lessons and starts a worker with 61222. 7001 leads through LessonLoader to
 * 7007, which opens TeachingActivity and finishes this activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.VCLogger;
import com.zenlabex.android.ruiklasse.view.CourseListAdapter;
import com.zenlabex.android.ruiklasse.view.LessonListAdapter;
import com.zenlabex.android.ruiklasse.view.RecordListAdapter;

final class NewMainHandler extends BaseHandler {

    final NewMainActivity activity;
    
    NewMainHandler(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void handleMessage(Message msg) {
        // BaseHandler's handling runs before the switch for every message code.
        super.handleMessage(msg);
        Message msgz = null;
        switch (msg.what) {
            case 61201:
                //显示对话框
                Bundle dialogArgs = new Bundle();
                // msg.obj must be a String, because it becomes the dialog's "message" argument and
                // any other type makes this cast throw.
                dialogArgs.putString("message", (String) msg.obj);
                activity.showDialog(10006, dialogArgs);
                break;
            case 61202:
                //关闭对话框
                activity.removeDialog(10006);
                break;
            case 61203:
                //出现网络异常
                AppLogger
                        .logError(NewMainActivity.TAG,
                                "some error occurred when getting data!");
                activity.removeDialog(10006);
                // The error is shown only when no log upload is under way. During one, one
                // error is ignored and the flag is cleared.
                if (!activity.logUploading) {
                    CommonUtils
                            .showShortToast(activity
                                    .getString(R.string.error_newmain_network));
                    NewMainActivity.showRetryButton(activity);
                } else {
                    activity.logUploading = false;
                }
                break;
            case 7001:
                AppLogger.logDebug(NewMainActivity.TAG,
                        "get msg MSG_RETURN_ONBROWSE_RESULT");
                // Only a reload goes on to start teaching. Role 2 loads seating off the main
                // thread through LessonLoader, and role 3 clears isEnabled and shows the loading
                // dialog. Without a reload, dialog 60206 is shown. session.role is read with no
                // null check, so a reload requires a session.
                if (RuiKlasseApplication.isReloading) {
                    if (RuiKlasseApplication.session.role == 2) {
                    	new Thread(new LessonLoader(this)).start();
                        
                    } else if (RuiKlasseApplication.session.role == 3) {
                        RuiKlasseApplication.isEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString(
                                "message",
                                activity.context.getResources().getString(
                                        R.string.lesson_loading_info));
                        activity.showDialog(10006, bundle);
                    }
                } else {
                    activity.showDialog(60206);
                }
                break;
            case 7007:
                //开始准备上课,进入上课状态
                AppLogger.logInfo("MSG_GO_TO_TEACHING ..... ");
                // The close request is queued, so the dialog is removed when 61202 is handled
                // after this case returns. The intent carries currentLessonId and teaching=true to
                // TeachingActivity.
                msgz = Message.obtain(activity.handler, 61202);
                msgz.sendToTarget();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                Bundle bundle = new Bundle();
                bundle.putString("lessonId", activity.currentLessonId);
                bundle.putBoolean("teaching", true);
                intent.putExtras(bundle);
                intent.setClass(activity.context, TeachingActivity.class);
                if (RuiKlasseApplication.session.role == 2) {
                    RuiKlasseApplication.studentsSynced = true;
                }
                activity.startActivity(intent);
                activity.finish();
                break;
            case 61220:
                //准备上课,点击开始上课后的事件
                activity.createLessonLayout.setVisibility(View.GONE);
                activity.toolboxPopup.onPanelClosed();
                // The lock on lessonItems covers clearing it, queuing the loading dialog and
                // starting the worker with 61223, so other code synchronized on the list waits
                // until all three are done.
                synchronized (activity.lessonItems) {
                    if (activity.lessonItems != null) {
                        activity.lessonItems.clear();
                        if (activity.lessonAdapter != null)
                            activity.lessonAdapter.notifyDataSetChanged();

                    }
                    Message.obtain(activity.handler, 61201)
                            .sendToTarget();
                    new ActionWorkerThread(activity, 61223).start();
                }
                break;
            case 61221:
                //点击备课后的事件
                activity.toolboxPopup.onPanelOpened();
                activity.createLessonLayout.setVisibility(View.VISIBLE);
                activity.microlessonRecordLayout.setVisibility(View.GONE);
                // A new CourseListAdapter over teacherLessons is built each time the panel opens.
                // LessonItemClickListener2 indexes the same list by position.
                activity.createLessonAdapter = new CourseListAdapter(activity.context,
                        activity.teacherLessons);
                activity.createLessonList.setAdapter(activity.createLessonAdapter);
                activity.createLessonList
                        .setOnItemClickListener(new LessonItemClickListener2(this));
                break;
            case 61222:
                // 61222 needs no UI step in this handler.
                break;
            // Lessons are refreshed, a worker is started with 61222 and the loading dialog opened
            // by 61220 is closed, in that order.
            case 61223:
                //启动课程
                activity.updateOrigLessons();
                new ActionWorkerThread(activity, 61222).start();
                Message.obtain(activity.handler, 61202)
                        .sendToTarget();
                break;
            // The adapter built here is the one that 61227 only notifies. 61224 must therefore
            // come first, or case 61227 hits a null lessonAdapter.
            case 61224:
                //加载课程数据给adapter
                activity.lessonAdapter = new LessonListAdapter(activity.context, activity.lessonItems);
                activity.lessonListView.setAdapter(activity.lessonAdapter);
                break;
            case 61228:
            	activity.showDialog(60205);
                break;
            // With an empty or null replayLessons the toolbox panel is opened but the list stays
            // hidden and no adapter is attached.
            case 61230:
                //点击预习后的事件
                activity.toolboxPopup.onPanelOpened();
                if ((activity.replayLessons == null) || (activity.replayLessons.size() <= 0)) {
                    break;
                }
                activity.createLessonLayout.setVisibility(View.GONE);
                activity.microlessonRecordLayout.setVisibility(View.VISIBLE);
                
                activity.microlessonRecordAdapter = 
                        new RecordListAdapter(activity.context,
                        		activity.replayLessons);
                activity.microlessonRecordList.setAdapter(activity.microlessonRecordAdapter);
                activity.microlessonRecordList.setOnItemClickListener(new MicroLessonClickListener(this));
                break;
            case 61227:
            	activity.lessonAdapter.notifyDataSetChanged();
                break;
            // After a reset succeeds, the previous dialog is closed, a toast is shown and the
            // loading dialog is reopened. The list is then cleared under its lock before a worker
            // with 61223 reloads the lessons.
            case 61231:	// 清除成功
                Message.obtain(activity.handler, 61202)
                        .sendToTarget();
                CommonUtils.showToastById(R.string.reset_lesson_data_succ);
                Message.obtain(activity.handler, 61201).sendToTarget();
                synchronized (activity.lessonItems) {
                    activity.lessonItems.clear();
                    new ActionWorkerThread(activity, 61223).start();
                }
                break;
            case 61232:	// 清除失败
                Message.obtain(activity.handler, 61202).sendToTarget();
                CommonUtils.showToastById(R.string.reset_lesson_data_failed);
                break;
            default:
                // Unknown codes are only logged, so a new code needs its own case here.
                VCLogger.logMessage("Not handled message.[" + msg.what + "]");
                break;
        }
    }
}
