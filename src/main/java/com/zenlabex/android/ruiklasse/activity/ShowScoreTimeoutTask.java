/*
 * Scheduled 5 seconds ahead by ShowScoreClickListener; on firing it posts message 7 to the
 * activity's handler if showAnswerFlag is set, then tears down refreshTimer and clears
 * showAnswerFlag.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * 显示分数超时任务
 */
final class ShowScoreTimeoutTask extends TimerTask
{
    
    final ShowScoreClickListener owner;
    
    ShowScoreTimeoutTask(ShowScoreClickListener listener)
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
            owner.owner.refreshTimer.cancel();
        }
        
        // With the field null, ShowScoreClickListener's null check skips cancelling a timer that
        // is already finished.
        owner.owner.refreshTimer = null;
        owner.owner.showAnswerFlag = false;
    }
}
