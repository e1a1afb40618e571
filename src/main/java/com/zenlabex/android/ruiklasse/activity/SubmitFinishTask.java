/*
 * Ends a submit on the handler's thread: completes and hides the progress dialog, stops the timer,
 * marks the exam submitted, refreshes the progress and the palette, shows the score, resets the
 * submit button and cleans the upload directory. SubmitThread posts it in lesson replay mode, and
 * its steps match the success branch of command 10 in ExamMessageHandler.
 */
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
        if (owner.exam.progressDialog != null && owner.exam.progressDialog.isShowing())
        {
            owner.exam.progressDialog.setProgress(100);
            owner.exam.progressDialog.dismiss();;
            AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 555");
        }
        // stop the timing 
        if (owner.exam.chronometer != null)
        {
            owner.exam.chronometer.stop();
        }
        // submitted keeps SubmitThread from notifying again, and isSubmitted makes forced-submit
        // commands and palette taps treat the paper as done.
        owner.exam.submitted = true;
        owner.exam.submitRequested = false;
        owner.exam.isSubmitted = true;
        ExamActivity.updateProgressText(owner.exam, owner.exam.questionList.size());
        //update the palette
        owner.exam.questionListAdapter.refresh();
        owner.exam.chronometerLayout.setVisibility(LinearLayout.GONE);
        owner.exam.scoreLayout.setVisibility(LinearLayout.VISIBLE);
        owner.exam.scoreText.setText(String.valueOf(owner.exam.getQuestionScore(owner.exam.questionList)) + owner.exam.activity.getResources().getString(R.string.hw_result_score_point));
        owner.exam.submitButton.setBackgroundDrawable(owner.exam.nextButtonBackground);
        owner.exam.submitButton.setEnabled(true);
        owner.exam.cleanUploadDirectory();
    }
}
