/*
 * Runnable posted on the exam message handler by FillInInvalidateThread2 after its one-second
 * wait; it redraws the fill-in question web view on the handler's thread when that view exists.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class FillInInvalidateTask implements Runnable
{
    final FillInInvalidateThread2 thread;

    FillInInvalidateTask(FillInInvalidateThread2 fillInInvalidateThread)
    {
        this.thread = fillInInvalidateThread;
    }

    public final void run()
    {
        if (thread.changeInterface.examActivity.contentWebView != null)
        {
            thread.changeInterface.examActivity.contentWebView.invalidate();
            AppLogger.logDebug(ExamActivity.TAG, "FILL_IN_QUESTION invalidate finish");
        }
    }
}
