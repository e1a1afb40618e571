/*
 * Creates a new in-class activity for the current lesson on a background thread. The server call
 * is bracketed by messages 10092 and 10093, which BaseActivityHandler turns into showing and
 * removing the waiting dialog. A usable id is handed to StartActivityRunnable on the current
 * activity's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class AddActivityThread extends Thread {
    final BaseActivity activity;

    public AddActivityThread(BaseActivity baseActivity) {
        super();
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        try {
            Message.obtain(BaseActivity.activityHandler, 10092).sendToTarget();
            this.activity.newActivityId = this.activity.dataService.createActivityInTeaching(RuiKlasseApplication.configManager.lessonId);
            // A null or empty id means creation failed, and only a toast is shown.
            if (this.activity.newActivityId == null || this.activity.newActivityId.equals("")) {
                CommonUtils.showToastById(R.string.create_activity_error);
            } else {
                RuiKlasseApplication.getCurrentActivity().getHandler().post(new StartActivityRunnable(this));
            }
        } catch (AppException e) {
            AppLogger
                    .logError("BaseActivity addActivityThread", e.getRawMessage());
            e.printStackTrace();
        }
        // This sits after the try, so the waiting dialog is removed on success, on an empty id and
        // after an AppException.
        Message.obtain(BaseActivity.activityHandler, 10093).sendToTarget();
    }
}
