/*
 * Fires 5 seconds after NextQuestionClickListener schedules it: posts handler message 7 only while
 * showAnswerFlag is true, then cancels the shared refreshTimer, nulls it and resets the flag so
 * nothing is posted twice.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 下一个试题超时任务
 */
final class NextQuestionTimeoutTask extends TimerTask
{
    final NextQuestionClickListener owner;
    
    NextQuestionTimeoutTask(NextQuestionClickListener listener)
    {
        owner = listener;
    }
    
    @Override
    public final void run()
    {
        if (owner.owner.showAnswerFlag)
        {
            owner.owner.handler.obtainMessage(7).sendToTarget();
        }
        
        if (owner.owner.refreshTimer != null)
        {
            // Cancelling the timer from within its own task is allowed; this run still completes.
            owner.owner.refreshTimer.cancel();
        }
        
        owner.owner.refreshTimer = null;
        owner.owner.showAnswerFlag = false;
    }
    
}
