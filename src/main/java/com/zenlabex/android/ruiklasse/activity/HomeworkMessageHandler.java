/*
 * Receives result codes from the homework worker threads and updates the homework screen on the
 * handler's thread. Code 0 means a paper was loaded and builds the question list, sign text,
 * review score and button state. Code 1 means loading failed and drives the retry logic. Code 2
 * ends the screen after a submission, codes 3 and 5 show an error dialog and re-enable submit, and
 * code 6 drops the progress dialog. HomeworkFetchThread3 and HomeworkSaveThread post these codes
 * with Message.obtain.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.ExamQuestionAdapter;

final class HomeworkMessageHandler extends BaseHandler
{
    final HomeworkActivity activity;

    HomeworkMessageHandler(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    /**
     * Builds an error dialog for a failure code: codes 1, 3 and 5 each pick a title and an error
     * message string. Any other code leaves the bundle empty, and dialog 10002 is shown in every
     * case.
     */
    private void startPraise(int i)
    {
        Bundle bundle = new Bundle();
        switch (i)
        {
        case 2: // '\002'
        case 4: // '\004'
        default:
            break;

        case 1: // '\001'
            bundle.putString("title", activity.getString(R.string.error));
            bundle.putString("message", activity.getString(R.string.error_network_gethwcontent));
            break;

        case 3: // '\003'
            bundle.putString("title", activity.getString(R.string.error));
            bundle.putString("message", activity.getString(R.string.error_network_submithwcontent));
            break;

        case 5: // '\005'
            bundle.putString("title", activity.getString(R.string.error));
            bundle.putString("message", activity.getString(R.string.error_network_nofitypracticecomplete));
            break;
        }
        activity.showDialog(10002, bundle);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        default:
            break;

        case 0: // '\0'
            activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
            activity.dismissLoadingDialog();
            AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg GET_HOMEWORK_NORMAL");
            // firstLoad is cleared on success, so a later failure goes straight to the retry
            // dialog instead of retrying automatically.
            activity.firstLoad = false;
            if (activity.currentPaper != null)
            {
                AppLogger.logInfo(HomeworkActivity.logTag, (new StringBuilder("homeworkPaper sign ")).append(activity.currentPaper.getType()).toString());
                // For type 0, the sign text gets the click prompt and a listener that opens the
                // parent sign dialog. Other types only show the finished text.
                if (activity.currentPaper.getType() == 0)
                {
                    activity.signText.setText((new StringBuilder(String.valueOf(activity.context.getString(R.string.hw_sign_title)))).append(activity.context.getString(R.string.hw_sign_click_sign)).toString());
                    activity.signText.setOnClickListener(new HomeworkSignClickListener(this));
                } else
                {
                    activity.signText.setText((new StringBuilder(String.valueOf(activity.context.getString(R.string.hw_sign_title)))).append(activity.context.getString(R.string.hw_sign_finish)).toString());
                }
                // The adapter and its click listener are rebuilt on every load, over the paper's
                // options list.
                activity.questions = activity.currentPaper.options;
                activity.answerView = new ExamQuestionAdapter(activity.context, activity.questions);
                activity.answerView.enableScoreDisplay();
                activity.questionList.setAdapter(activity.answerView);
                activity.questionList.setOnItemClickListener(new HomeworkItemClickListener(this));
                activity.titleText.setText(activity.currentPaper.content);
                if (activity.questions != null)
                    activity.updateProgress(activity.questions.size());
                if (activity.questions != null && activity.questions.size() > 0)
                {
                    activity.questionIndex = 0;
                    activity.showQuestion(activity.questions.get(0), 0);
                }
            }
            // Any status other than 1 puts the screen in review: the submit button is hidden, the
            // list shows review marks, and the score line replaces the progress line.
            if (activity.paperStatus != 1)
            {
                activity.submitButton.setVisibility(View.GONE);
                activity.answerView.showReview();
                activity.processLayout.setVisibility(View.GONE);
                activity.scoreLayout.setVisibility(View.VISIBLE);
                activity.scoreText.setText((new StringBuilder(String.valueOf(activity.activity.getResources().getString(R.string.hw_result_score)))).append(activity.computeScore(activity.questions)).toString());
            }
            // The button shows the next drawable while questions remain unanswered and the submit
            // drawable once all are answered; for example, 7 of 10 answered gives next.
            if (activity.questions != null && activity.questions.size() > activity.countAnswered())
            {
                activity.submitButton.setBackgroundDrawable(activity.nextButtonDrawable);
                return;
            }
            if (activity.questions != null && activity.questions.size() == activity.countAnswered())
                activity.submitButton.setBackgroundDrawable(activity.submitDrawable);
            break;

        case 1: // '\001'
            activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
            activity.dismissLoadingDialog();
            AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg");
            // Students (role 0) get a single offline failure message and no automatic retry.
            if (RuiKlasseApplication.userRole == 0)
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("message", activity.context.getString(R.string.hw_getquestfail_offline));
                activity.showDialog(HomeworkActivity.SHOW_SINGLE_MESSAGE_DIALOG, bundle);
                break;
            }
            // Each failure spends one retry. Only a failure during a first load retries
            // automatically, and that retry clears firstLoad, so at most one automatic retry
            // follows each reload. Trace: a reload sets loadRetries to 3 and sets firstLoad. The
            // first failure gives 2, shows the message ending in 2 and refetches after the
            // thread's 2 s delay. A second failure gives 1 and shows the retry dialog.
            activity.loadRetries = activity.loadRetries - 1;
            if (activity.loadRetries >= 0 && activity.firstLoad)
            {
                activity.firstLoad = false;
                Bundle bundle = new Bundle();
                bundle.putString("message", (new StringBuilder(String.valueOf(activity.context.getString(R.string.hw_getquestion_fail)))).append(activity.loadRetries).toString());
                activity.showDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE, bundle);
                AppLogger.logDebug("HomeworkLoadingDialog", "show loading dialog retry get homework");
                (new HomeworkFetchThread3(activity, activity.paperTemplateId, activity.lessonId)).start();
            } else
            {
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.context.getString(R.string.failed));
                bundle.putString("message", activity.context.getString(R.string.hw_getquestfail_confirmretry));
                activity.showDialog(HomeworkActivity.SHOW_RETRY_DIALOG, bundle);
            }
            break;

        case 2: // '\002'
            activity.dismissLoadingDialog();
            // Code 2 follows a successful submission: the progress dialog is filled to 100 before
            // it is dismissed, the player is released, and the activity finishes.
            activity.loading = false;
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
            {
                activity.progressDialog.setProgress(100);
                activity.progressDialog.dismiss();
            }
            if (activity.mediaPlayer != null)
            {
                activity.mediaPlayer.release();
                activity.clearMediaPlayer();
            }
            activity.finish();
            break;

        case 3: // '\003'
            activity.dismissLoadingDialog();
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            // Shows the error dialog for a failed submission and re-enables submit so the user can
            // try again.
            startPraise(3);
            activity.submitButton.setEnabled(true);
            break;

        // Same as case 3 but without dismissLoadingDialog.
        case 5: // '\005'
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            startPraise(5);
            activity.submitButton.setEnabled(true);
            break;

        case 6: // '\006'
            // Code 6 only closes the progress dialog; nothing else on screen changes.
            activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
            break;
        }
    }
}
