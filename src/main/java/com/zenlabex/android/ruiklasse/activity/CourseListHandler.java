/*
 * Dispatches the messages that worker threads and its own cases post for the course list activity.
 * Progress dialog 10006 is shown by 61201 and removed by 61202, and most flows end with a 61202
 * post. Loader results come back as 61204, 61212 and 61213, and the 61212 case starts the cache
 * count that ends in 61213 showing the outline list. Browse results either start seating work or
 * show a dialog, and MSG_GO_TO_TEACHING replaces this activity with TeachingActivity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.VCLogger;

/**
 * Handler for CourseListActivity
 */
final class CourseListHandler extends BaseHandler {

    /**
     * Activity whose dialogs, fields and courseHandler the cases use; set once by the constructor.
     */
    final CourseListActivity activity;

    CourseListHandler(CourseListActivity a) {
        this.activity = a;
    }

    /**
     * Browse result received
     */
    private static final int MSG_RETURN_ONBROWSE_RESULT = 7001;

    /**
     * Go to Teaching page
     */
    static final int MSG_GO_TO_TEACHING = 7007;

    /**
     * Reset lesson data success
     */
    private static final int MSG_RESET_LESSON_DATA_SUCC = 61231;

    /**
     * Reset lesson data failed
     */
    private static final int MSG_RESET_LESSON_DATA_FAILED = 61232;

    @Override
    public void handleMessage(Message msg) {
        // The base class sees every message before this switch.
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_RETURN_ONBROWSE_RESULT:
                AppLogger.logDebug(CourseListActivity.logTag,
                        "get msg MSG_RETURN_ONBROWSE_RESULT");
                // Only a reload branches on role: role 2 moves seating work to OnBrowseRunnable,
                // role 3 clears RuiKlasseApplication.isEnabled and shows the loading dialog, and
                // any other role does nothing. Without a reload, dialog 60206 is shown.
                if (true == RuiKlasseApplication.isReloading) {
                    if (RuiKlasseApplication.session.role == 2) {
                        new Thread(new OnBrowseRunnable(this)).start();
                    } else if (RuiKlasseApplication.session.role == 3) {
                        RuiKlasseApplication.isEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", this.activity.context.getResources().getString(R.string.lesson_loading_info));

                        this.activity.showDialog(10006, bundle);
                    }
                } else {
                    this.activity.showDialog(60206);
                }
                break;

            case MSG_GO_TO_TEACHING:
                AppLogger.logInfo("MSG_GO_TO_TEACHING ..... ");
			/*cancel dialog*/
                Message.obtain(
                        this.activity.courseHandler,
                        61202).sendToTarget();

                // The dismissal above is posted rather than done inline, so it runs after this
                // case returns. The intent carries the selected lesson id and teaching=true to
                // TeachingActivity, and finish() closes this activity once the new one is started.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                Bundle bundle = new Bundle();
                bundle.putString("lessonId", this.activity.selectedLessonId);
                bundle.putBoolean("teaching", true);
                intent.putExtras(bundle);
                intent.setClass(this.activity.context, TeachingActivity.class);
                // studentsSynced is set only for state 2. Other states leave it unchanged.
                if (RuiKlasseApplication.session.role == 2) {
                    RuiKlasseApplication.studentsSynced = true;
                }
                this.activity.startActivity(intent);
                this.activity.finish();
                break;

            case 61201:// show progress dialog
                // msg.obj must be a String or null; any other type makes the cast throw
                // ClassCastException.
                bundle = new Bundle();
                bundle.putString("message", (String) msg.obj);
                this.activity.showDialog(10006, bundle);
                break;

            case 61202:// dismiss progress dialog
                this.activity.removeDialog(10006);
                break;

            case 61203:// loading error
                // Workers put the caught exception in msg.obj, but this case logs only a fixed
                // line.
                AppLogger.logError(CourseListActivity.logTag, "some error occurred when getting data!");
                break;

            case 61204:// load lessons
                // Posted after a loader thread has replaced activity.courses.
                CourseListActivity.showCourseList(this.activity);
                break;

            case 61212:// outlines loaded
                // A worker counts cached items for action 61213. When it finishes it posts 61213
                // back, which shows the outline list with those counts (showOutline).
                new OutlineLoaderThread(this.activity, 61213).start();
                break;

            case 61213:// load cache
                CourseListActivity.showOutline(this.activity);
                break;

            case 61227:// refresh outline list
                // Echoed by OutlineLoaderThread after its caching step changes the selected
                // outline's counts or pauses downloads.
                this.activity.outlineAdapter.notifyDataSetChanged();
                break;

            case 61228:// socket confirm time-out
                // Posted by ConfirmTimeoutTask when no login reply has arrived since its last run.
                this.activity.showDialog(60205);
                break;
            case MSG_RESET_LESSON_DATA_SUCC:
                // Both reset outcomes dismiss the progress dialog first, then show a toast with
                // the result.
                Message.obtain(
                        this.activity.courseHandler,
                        61202).sendToTarget();
                CommonUtils.showToastById(R.string.reset_lesson_data_succ);
                break;
            case MSG_RESET_LESSON_DATA_FAILED:
                Message.obtain(
                        this.activity.courseHandler,
                        61202).sendToTarget();
                CommonUtils.showToastById(R.string.reset_lesson_data_failed);
                break;
            default:
                // Unknown codes are only logged.
                VCLogger.logMessage("Not handled message.["
                        + msg.what + "]");
        }
    }
}
