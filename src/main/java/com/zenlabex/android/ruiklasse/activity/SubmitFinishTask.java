package com.zenlabex.android.ruiklasse.activity;

import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class SubmitFinishTask implements Runnable
{
    final SubmitThread owner;
    
    SubmitFinishTask(SubmitThread thread)
    {
        this.owner = thread;
    }
    public final void run()
    {
        if (owner.exam.pBar != null && owner.exam.pBar.isShowing())
        {
            owner.exam.pBar.setProgress(100);
            owner.exam.pBar.dismiss();;
            AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 555");
        }
        // stop the timing 
        if (owner.exam.chronometer != null)
        {
            owner.exam.chronometer.stop();
        }
        owner.exam.submitted = true;
        owner.exam.submitRequested = false;
        owner.exam.isSubmitted = true;
        owner.exam.updateProgress();
        //update the palette
        owner.exam.answerPaletteHelper.refresh();
        owner.exam.chronometerLayout.setVisibility(LinearLayout.GONE);
        owner.exam.scoreLayout.setVisibility(LinearLayout.VISIBLE);
        owner.exam.scoreText.setText(String.valueOf(owner.exam.calculateScore(owner.exam.questionList)) + owner.exam.context.getResources().getString(R.string.hw_result_score_point));
        owner.exam.submitButton.setBackgroundDrawable(owner.exam.nextButtonBackground);
        owner.exam.submitButton.setEnabled(true);
        owner.exam.cleanDictionary();
    }
}
