/*
 * Handles the exit confirmation on the homework screen. It stops and releases any media player,
 * then finishes at once unless the paper's score field is 1. In that case it saves first: a drawn
 * answer goes through savePicture, after which HomeworkAnswerListener starts the save thread, and
 * any other question starts HomeworkSaveThread directly. The scoreVisible flag makes
 * HomeworkSaveSuccessTask finish the activity once the save succeeds.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkExitDialogListener implements DialogInterface.OnClickListener
{
    final HomeworkActivity activity;

    HomeworkExitDialogListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
            activity.mediaPlayer.stop();
        if (activity.mediaPlayer != null)
        {
            // wait for the playback updater to finish before releasing the player
            do
            {
                // Sleeps in 50 ms steps until timer is null and mediaPlayer is non-null.
                // The clicking thread blocks meanwhile, and an interrupt only prints a trace and
                // keeps waiting.
                try
                {
                    Thread.sleep(50L);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            } while (activity.timer != null || activity.mediaPlayer == null);
            // The player is released and the activity's reference cleared, so later null checks on
            // mediaPlayer skip it.
            activity.mediaPlayer.release();
            activity.clearMediaPlayer();
        }
        if (activity.currentPaper.score == 1)
        {
            Bundle bundle = new Bundle();
            bundle.putString("message", activity.getString(R.string.hw_save_loading));
            activity.showDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE, bundle);
            // lastIndex is set so that the save-completion handler writes the answer hint onto the
            // current question.
            activity.lastIndex = activity.questionIndex;
            activity.scoreVisible = true;
            if (activity.questions.get(activity.questionIndex).type == 1 && activity.subjectiveAnswerView != null)
            {
                // answerVisible tells HomeworkAnswerListener to start HomeworkSaveThread once the
                // picture has been saved.
                activity.answerVisible = true;
                activity.subjectiveAnswerView.savePicture((new StringBuilder("Paper/")).append(RuiKlasseApplication.session.userId).append("/").append(activity.lessonId).append("/").append(activity.paperTemplateId).append("/").append(activity.questions.get(activity.questionIndex).title).toString(), "answer.png", false);
            } else
            {
                (new HomeworkSaveThread(activity, false)).start();
            }
        } else
        {
            // With any score other than 1, nothing is saved before the activity finishes.
            activity.finish();
        }
    }
}
