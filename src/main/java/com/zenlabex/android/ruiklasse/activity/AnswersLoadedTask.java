/*
 * Runs on the activity's handler after GetStudentAnswersThread finishes: it removes waiting dialog
 * 10006 if the activity is still alive, then redraws the question at currentIndex when the
 * question content layout is visible.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 加载答案完成的任务
 */
final class AnswersLoadedTask implements Runnable
{

    final GetStudentAnswersThread owner;
    
    AnswersLoadedTask(GetStudentAnswersThread thread){
        owner = thread;
        
    }
    
    @Override
    public final void run()
    {
        if(owner.activity.isActivityAlive()){
            try{
                // Errors from removing the dialog are swallowed so the redraw below still runs.
                owner.activity.removeDialog(10006);
            }
            catch(Exception e)
            {
                
            }
        }
        if(owner.activity.questionContentDisplayLayout.getVisibility()==View.VISIBLE){
            
            owner.activity.showQuestion(owner.activity.questionList.get(owner.activity.currentIndex), owner.activity.currentIndex);
        }
    }
    
}
