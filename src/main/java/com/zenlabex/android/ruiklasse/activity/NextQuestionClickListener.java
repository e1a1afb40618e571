/*
 * Switches the teacher screen to the question view for currentIndex: stops playing audio, marks
 * the question list tab, shows the question and answer list, hides the score and summary layouts,
 * resets the session for that index, and arms a 5-second refreshTimer with
 * NextQuestionTimeoutTask.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.util.Timer;

/**
 * 下一个试题的点击事件监听器
 */
final class NextQuestionClickListener implements View.OnClickListener
{
	final ExamTeacherActivity owner;
	

	NextQuestionClickListener(ExamTeacherActivity activity)
	{
		owner = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		if(owner.mediaPlayer!=null&&owner.mediaPlayer.isPlaying())
    	  {
    		  owner.mediaPlayer.stop();
    	  }
		
		owner.teacherOptionLayout.setVisibility(View.VISIBLE);
		// isNormalMode is false in this view; ShowScoreClickListener sets it true for the score
		// view.
		owner.isNormalMode = false;
	      
	      owner.teacherInfoHandleButton
	          .setBackgroundDrawable(owner.leafDrawable);
	      owner.scoreListHandleButton
	          .setBackgroundDrawable(owner.leafDrawable);
	      // Only the question list tab gets the red drawable, marking it as the selected one.
	      owner.questionListHandleButton.setBackgroundDrawable(owner.redLeafDrawable);
	      
	      owner.showQuestion(owner.questionList.get(owner.currentIndex), owner.currentIndex);

	      owner.answerView.setCurrentQuestionNum(owner.currentIndex);
	      owner.answerView.notifyDataSetChanged();
	      
	      owner.studentDetailLayout.setVisibility(View.VISIBLE);
      	owner.questionContentDisplayLayout.setVisibility(View.VISIBLE);
      	owner.submitTotalInfoLayout.setVisibility(View.GONE);
      	owner.studentExamInfoLayout.setVisibility(View.GONE);
      	owner.scoreListLayout.setVisibility(View.GONE);
    	
	      owner.studentDetailImgLayout.setVisibility(View.VISIBLE);
	      owner.studentDetailImgLayout.removeAllViews();
	      ControlApiImpl.getInstance().resetSessionForStudent(owner.currentIndex);
	      // The flag is set before scheduling; after 5000 ms the timeout task posts message 7 only
	      // if the flag is still true.
	      owner.showAnswerFlag = true;
		  owner.refreshTimer = new Timer();
	      owner.refreshTask = new NextQuestionTimeoutTask(this);
	      owner.refreshTimer.schedule(owner.refreshTask, 5000L);
	      owner.questionListLayout.setVisibility(View.VISIBLE);
	}
}
