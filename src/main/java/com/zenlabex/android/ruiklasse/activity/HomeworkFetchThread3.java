package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import java.util.Map;

/**
 * Loads the paper off the UI thread and reports to activity.handler: what 0 when currentPaper is
 * set, what 1 otherwise.
 */
final class HomeworkFetchThread3 extends Thread
{
    final HomeworkActivity activity;
    private Map extras;
    private String templateId;
    private String lessonId;

    /**
     * The first string is kept as templateId and the second as lessonId. Callers pass paperTemplateId,
     * then lessonId.
     */
    public HomeworkFetchThread3(HomeworkActivity homeworkactivity, String templateId, String lessonId)
    {
        super();
        extras = null;
        activity = homeworkactivity;
        this.templateId = templateId;
        this.lessonId = lessonId;
    }

    @Override
    public final void run()
    {
        // Any retry (loadRetries below 3) waits 2 s before fetching again.
        if (activity.loadRetries < 3)
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        extras = null;
        activity.getHomeworkFromCache(templateId, lessonId);
        // Success is judged only by currentPaper being non-null after loadPaper. extras is always
        // null here.
        if (activity.currentPaper != null)
            Message.obtain(activity.handler, 0).sendToTarget();
        else
            Message.obtain(activity.handler, 1, extras).sendToTarget();
    }
}
