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
    private String courseId;
    private String userId;

    /**
     * The first string is kept as courseId and the second as userId. Callers pass paperTemplateId,
     * then lessonId.
     */
    public HomeworkFetchThread3(HomeworkActivity homeworkactivity, String s, String s1)
    {
        super();
        extras = null;
        activity = homeworkactivity;
        courseId = s;
        userId = s1;
    }

    @Override
    public final void run()
    {
        // Any retry (uploadRetries below 3) waits 2 s before fetching again.
        if (activity.uploadRetries < 3)
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        extras = null;
        String s = courseId;
        String s1 = userId;
        activity.getHomeworkFromCache(s, s1);
        // Success is judged only by currentPaper being non-null after loadPaper. extras is always
        // null here.
        if (activity.currentPaper != null)
            Message.obtain(activity.handler, 0).sendToTarget();
        else
            Message.obtain(activity.handler, 1, extras).sendToTarget();
    }
}
