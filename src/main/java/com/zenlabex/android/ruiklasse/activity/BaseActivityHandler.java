/*
 * Runs UI work that background threads request by message code. Codes 10092 and 10093 show and
 * remove the waiting dialog around AddActivityThread's server call, and 2009 shows the activity's
 * refresh dialog. The two dialog codes act only while isActivityValid is true, and all other codes
 * are ignored.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity baseActivity) {
        // The no-argument Handler constructor binds to the looper of the thread that creates this
        // object, so messages are handled on that thread.
        super();
        this.activity = baseActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        super.handleMessage(message);
        switch (message.what) {
            // Shows dialog 10006 with the waiting text, but only while isActivityValid is true. A
            // failing showDialog is logged and dropped.
            case 10092:
                AppLogger.logInfo(BaseActivity.TAG,
                        "111 activityIsValid is " + this.activity.isActivityValid());
                if (this.activity.isActivityValid()) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", this.activity.getString(R.string.waiting));
                        this.activity.showDialog(10006, bundle);
                    } catch (Exception e) {
                        AppLogger.logDebug("showDialog(DIALOG_LOADING_NEW_STYLE) ");
                    }
                }
                break;
            // Removes the same dialog 10006, under the same isActivityValid check and the same
            // log-and-drop handling.
            case 10093:
                AppLogger.logInfo(BaseActivity.TAG,
                        "222 activityIsValid is " + this.activity.isActivityValid());
                if (this.activity.isActivityValid()) {
                    try {
                        this.activity.removeDialog(10006);
                    } catch (Exception e2) {
                        AppLogger.logDebug("removeDialog(DIALOG_LOADING_NEW_STYLE) ");
                    }
                }
                break;
            // Shows refreshDialog only when one exists and the activity is not finishing, since
            // showing a dialog over a finishing activity's window can fail with a bad window
            // token.
            case 2009:
                if (this.activity.refreshDialog != null && !this.activity.isFinishing()) {
                    this.activity.refreshDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
