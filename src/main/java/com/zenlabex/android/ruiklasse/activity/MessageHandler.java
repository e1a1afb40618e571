/*
 * Runs on the activity's handler and drives the screen by message code: courseware fetch results
 * (61201, 61202), mux results (61203, 61204), upload results (61205, 61206, 61207) and showing or
 * hiding progress dialog 10006 (61208, 61209). Worker threads only send these codes, so the
 * dialogs, toasts, navigation and finish calls all happen here. Final outcomes start
 * NewMainActivity in a new task and finish this activity. Both upload failure codes decrement the
 * activity's single retryCount, so they share one retry budget.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FileUploadManager;

final class MessageHandler extends BaseHandler {

    final MicroLessonRecordActivity activity;

    private MessageHandler(final MicroLessonRecordActivity activity) {
        this.activity = activity;
    }

    MessageHandler(final MicroLessonRecordActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 61203:
            // 61203 arrives after MuxThread has written the output; the progress dialog is queued
            // for removal and dialog 0 asks the user to confirm submission.
            Message.obtain(activity.handler, 61209).sendToTarget();
            CommonUtils.showShortToast("混音成功");
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.lessonrecord_submitconfirm));
            bundle.putString("message", activity.getString(R.string.lessonrecord_submitconfirm_msg));
            // The isFinishing checks keep a message that arrives after finish from showing a
            // dialog on a closing window.
            if (!activity.isFinishing()) {
                activity.showDialog(0, bundle);
            }

            break;
        case 61204:
            Message.obtain(activity.handler, 61209).sendToTarget();
            CommonUtils.showShortToast("混音失败，请重新尝试录制");

            break;
        case 61205:
            CommonUtils.showShortToast("上传微课成功");
            if ((null != activity.progressDialog) && (activity.progressDialog.isShowing()) && (!activity.isFinishing())) {
                activity.progressDialog.dismiss();
            }

            // After a successful upload the user returns to NewMainActivity, opened as a new task,
            // and this screen is closed.
            Intent newIntent = new Intent(activity.activity, NewMainActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(newIntent);

            activity.finish();

            break;
        case 61207:

            // 61207 comes from UploadThread when the task id or the submit call fails; each retry
            // starts a fresh UploadThread, which reuses uploadTaskId if it is already set.
            if (activity.retryCount > 0) {
                --activity.retryCount;
                new UploadThread(activity).start();
            } else {
                CommonUtils.showShortToast("上传微课失败，下次登录自动重试");
                if ((null != activity.progressDialog) && (activity.progressDialog.isShowing()) && (!activity.isFinishing())) {
                    activity.progressDialog.dismiss();
                }
                Intent intent = new Intent(activity.activity, NewMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                activity.finish();
            }

            break;
        case 61206:
            // 61206 comes from UploadTaskListener on a failed status; a retry resets the dialog to
            // 0 and asks FileUploadManager to resume failed tasks instead of submitting again.
            if (activity.retryCount > 0) {
                --activity.retryCount;

                if ((null != activity.progressDialog) && (activity.progressDialog.isShowing()) && (!activity.isFinishing())) {
                    activity.progressDialog.setMessage("正在重试上传，请稍候...");
                    activity.progressDialog.setProgress(0);
                }

                FileUploadManager.getInstance().resumeFailedTasks();
            } else {
                CommonUtils.showShortToast("上传微课失败，下次登录自动重试");
                if ((null != activity.progressDialog) && (activity.progressDialog.isShowing()) && (!activity.isFinishing())) {
                    activity.progressDialog.dismiss();
                }
                Intent intent = new Intent(activity.activity, NewMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                activity.finish();
            }

            break;

        case 61201:
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "GET_COURSEWARE_RESOURCE_SUCC");
            Message.obtain(activity.handler, 61209).sendToTarget();
            // The hide message is only queued here, so the dialog is removed after
            // initView returns.
            MicroLessonRecordActivity.initView(activity);
            break;
        case 61202:
            // A fetch failure ends the screen: it returns to NewMainActivity and finishes.
            AppLogger.logDebug(MicroLessonRecordActivity.TAG, "GET_COURSEWARE_RESOURCE_FAIL");

            // hide progress dialog
            Message.obtain(activity.handler, 61209).sendToTarget();

            CommonUtils.showShortToast("下载录制微课所需数据失败");

            Intent mainIntent = new Intent(activity.activity, NewMainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mainIntent);
            activity.finish();

            break;
        case 61208:
            // show progress dialog
            if (!activity.isFinishing()) {
                Bundle dialogInfo = new Bundle();
                // msg.obj must be a String; it becomes the dialog's message through the bundle.
                dialogInfo.putString("message", (String) msg.obj);
                activity.showDialog(10006, dialogInfo);
            }

            break;
        case 61209:
            // hide progress dialog
            if (!activity.isFinishing()) {
                // removeDialog rather than dismissDialog, so the next 61208 creates dialog 10006
                // again with its new message.
                activity.removeDialog(10006);
            }

            break;
        default:
            break;
        }
    }

}
