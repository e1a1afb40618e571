/*
 * Called through PaletteListener.onSaveComplete. It records whether the question at lastIndex has
 * a drawn answer and refreshes the answered count. While the activity is loading, it stops
 * playback and asks the user to confirm submission. Otherwise it shows the question at
 * questionIndex, which the item-click and exit handlers set before saving. It may then start
 * HomeworkSaveThread when the exit dialog has raised answerVisible.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.view.PaletteListener;

public final class HomeworkAnswerListener
    implements PaletteListener
{
    final HomeworkActivity activity;

    public HomeworkAnswerListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onSaveComplete()
    {
        // lastIndex, not questionIndex, is updated here: it names the question whose drawing was
        // just saved, and an empty hint clears any earlier answer mark.
        if (activity.subjectiveAnswerView != null && activity.subjectiveAnswerView.isDrawn())
            activity.questions.get(activity.lastIndex).hint = "answer.png";
        else
            activity.questions.get(activity.lastIndex).hint = "";
        int i = activity.countAnswered();
        // Shows the label followed by answered/total; for example, 7 of 10 questions answered
        // gives the label plus "7/10".
        activity.progressText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.hw_completeProcess)))).append(String.valueOf(i)).append("/").append(String.valueOf(activity.questions.size())).toString());
        if (activity.loading)
        {
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
                activity.mediaPlayer.stop();
            Bundle bundle = new Bundle();
            bundle.putString("title", activity.getString(R.string.hw_submitconfirm));
            bundle.putString("message", activity.getString(R.string.hw_submitconfirm_msg));
            activity.showDialog(HomeworkActivity.SHOW_ALERT_DIALOG, bundle);
            activity.questionList.setEnabled(true);
            activity.submitButton.setEnabled(true);
        } else
        {
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
                activity.mediaPlayer.stop();
            // Students (userRole 0) lose the submit button once every question counts as answered.
            if (i == activity.questions.size() && RuiKlasseApplication.userRole == 0)
                activity.submitButton.setVisibility(View.GONE);
            activity.showQuestion(activity.questions.get(activity.questionIndex), activity.questionIndex);
            activity.answerView.setSelectedPosition(activity.questionIndex);
            if (activity.editable)
            {
                // Scrolls the chosen row to 4/5 of the list's inner height. A height of 500 with
                // paddings 20 and 30 gives (500 - 20 - 30) * 4 / 5 = 360 px below the top.
                activity.questionList.setSelectionFromTop(activity.questionIndex, ((activity.questionList.getHeight() - activity.questionList.getPaddingTop()) - activity.questionList.getPaddingBottom()) * 4 / 5);
                activity.editable = false;
            }
            if (activity.answerVisible)
            {
                // The flag is cleared before the thread starts, so a later save completion does
                // not start a second save.
                activity.answerVisible = false;
                (new HomeworkSaveThread(activity, false)).start();
            }
        }
    }
}
