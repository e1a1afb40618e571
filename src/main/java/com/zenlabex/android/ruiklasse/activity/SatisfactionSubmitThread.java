/*
 * Sends the idea and understand answers for the current lesson through dataService on its own
 * thread and logs the returned result. An AppException is printed, and the submission is not
 * retried.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SatisfactionSubmitThread extends Thread {
    final BaseActivity activity;
    private Boolean idea;
    private Boolean understand;

    public SatisfactionSubmitThread(BaseActivity baseActivity, Boolean idea, Boolean understand) {
        super();
        this.activity = baseActivity;
        this.idea = idea;
        this.understand = understand;
    }

    @Override
    public final void run() {
        try {
            // The lesson id is read from configManager when the thread runs, not when it is
            // created.
            Boolean result = this.activity.dataService
                    .submitSatisfactionForLesson(RuiKlasseApplication.configManager.lessonId, this.idea, this.understand);
            AppLogger.logInfo("submitSatisfactionForLesson infolessonId is: "
                    + RuiKlasseApplication.configManager.lessonId + "idea" + this.idea + "understand"
                    + this.understand + "result is:" + result);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
}
