/*
 * Switches the teacher screen to the score view: shows waiting dialog 10006, stops audio, shows
 * the score and exam info layouts while hiding the question, option, answer and question list
 * layouts, marks the score tab, asks ControlApiImpl to hide exercise results, and arms a 5-second
 * refreshTimer with ShowScoreTimeoutTask.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.util.Timer;

/**
 * 显示分数图标的点击事件监听器
 */
final class ShowScoreClickListener implements View.OnClickListener
{
    final ExamTeacherActivity owner;
    
    ShowScoreClickListener(ExamTeacherActivity activity)
    {
        owner = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The waiting text goes under the "message" key, the same key StudentIdInputListener uses
        // for dialog 10006.
        Bundle waitingBundle = new Bundle();// 显示菊花动画
        waitingBundle.putString("message", owner.context.getString(R.string.ctrl_waiting_msg));
        owner.showDialog(10006, waitingBundle);
        
        if (owner.mediaPlayer != null && owner.mediaPlayer.isPlaying())
        {
            owner.mediaPlayer.stop();
        }
        
        owner.submitTotalInfoLayout.setVisibility(View.VISIBLE);
        owner.studentDetailLayout.setVisibility(View.GONE);
        owner.scoreListLayout.setVisibility(View.VISIBLE);
        owner.isNormalMode = true;
        owner.teacherOptionLayout.setVisibility(View.GONE);
        // The selection is cleared only when answerMap has at least one key; otherwise scoreView
        // is not touched.
        if (null != owner.answerMap && owner.answerMap.keySet().size() > 0)
        {
            
            owner.scoreView.setSelectedPosition(-1);
            owner.scoreView.notifyDataSetChanged();
        }
        
        owner.teacherInfoHandleButton.setBackgroundDrawable(owner.leafDrawable);
        owner.scoreListHandleButton.setBackgroundDrawable(owner.redLeafDrawable);
        owner.questionListHandleButton.setBackgroundDrawable(owner.leafDrawable);
        
        owner.questionContentDisplayLayout.setVisibility(View.GONE);
        owner.studentExamInfoLayout.setVisibility(View.VISIBLE);
        
        AppLogger.logInfo(ExamTeacherActivity.TAG, "获取分数结果");
        
        ControlApiImpl.getInstance();
        ControlApiImpl.hideExerciseResults();
        
        owner.showAnswerFlag = true;
        owner.refreshTask = new ShowScoreTimeoutTask(this);
        // A still pending timer is cancelled so its task cannot fire as well; a cancelled Timer
        // rejects new tasks, so a fresh one is created.
        if (owner.refreshTimer != null)
        {
            owner.refreshTimer.cancel();
        }
        owner.refreshTimer = new Timer();
        owner.refreshTimer.schedule(owner.refreshTask, 5000L);
        
        owner.showAnswerLayout.setVisibility(View.GONE);
        owner.questionListLayout.setVisibility(View.GONE);
    }
}
