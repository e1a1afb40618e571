/*
 * Dispatches the exam screen's handler messages by their what code. Codes 0 and 1 report a
 * question load from HomeworkLoadThread or HomeworkTimeoutTask2, 2 closes the screen after a
 * submit, 3 and 5 end a submit attempt, 6 only removes the retry notice, and 1001 carries a
 * datagram from the interactive server. A failed load is retried through a new HomeworkLoadThread
 * while defaultLimit and firstLoad allow; otherwise a confirm-retry dialog is shown. Server
 * command 10 applies the final submit result, and command 67 forces a submit, either by first
 * saving the drawing or querying the fill-in page, or by starting SubmitThread directly.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.net.DatagramPacket;

final class ExamMessageHandler extends ExamBaseMessageHandler
{
    /**
     * Typed reference to the activity that is also passed to the base class; this class and
     * QuestionItemClickListener5 reach the exam fields through it.
     */
    final ExamActivity exam;
    
    ExamMessageHandler(ExamActivity activity)
    {
        super(activity);
        exam = activity;
    }

    /**
     * Runs the base handling first; the palette listener, the per-question match offsets and the
     * progress text are set up only when the answer map has at least one key.
     */
    protected final void onQuestionsLoaded(Message msg)
    {
        super.onQuestionsLoaded(msg);

        if (exam.answerMap != null && exam.answerMap.keySet().size() > 0)
        {
            if (exam.questionList != null && exam.questionList.size() > 0)
            {
                // Two ints per question; with a null or empty question list the array is left as
                // it was.
                exam.matchColumnOffsets = new int[exam.questionList.size()][2];
            }
            exam.questionListView.setOnItemClickListener(new QuestionItemClickListener5(this));
            if (exam.questionList != null)
            {
                // Progress is reported against the full question count.
                ExamActivity.updateProgressText(exam, exam.questionList.size());
            }
        }
        // For a paper not in progress (paperStatus other than 1) the timer is hidden and the score
        // is shown in its place; in-progress papers keep the timer.
        if (exam.paperStatus != 1)
        {
            exam.questionListAdapter.refresh();
            exam.chronometerLayout.setVisibility(LinearLayout.GONE);
            exam.scoreLayout.setVisibility(LinearLayout.VISIBLE);
            // The score text is the value from getQuestionScore followed by the localized points
            // suffix.
            exam.scoreText.setText(String.valueOf(exam.getQuestionScore(exam.questionList)) + exam.activity.getResources().getString(R.string.hw_result_score_point));
        }
    }
    /**
     * The base handler sees every message first; the codes below then add the exam-specific steps,
     * and codes not listed do nothing further here.
     */
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                // loading the questions failed
                if (exam.isActivityAlive())
                {
                    // Dialog 10006 is the retry notice shown below; any exception from removing it
                    // is ignored so that the failure handling still runs.
                    try
                    {
                        exam.removeDialog(10006);
                    } catch (Exception e)
                    {
                    }
                }
                exam.dismissLoadingDialog();
                AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg");
                // 0: off-line mode
                if (RuiKlasseApplication.userRole == 0)
                {
                    // Offline, the questions come only from the cache, so no retry is attempted;
                    // dialog 5 shows the offline failure text with an empty title.
                    Bundle errorDialogParams = new Bundle();
                    errorDialogParams.putString("title", "");
                    errorDialogParams.putString("message", exam.context.getString(R.string.hw_getquestfail_offline));
                    if (!exam.isFinishing())
                        exam.showDialog(5, errorDialogParams);
                } else
                {
                    // Each failure spends one attempt. A retry starts only while the count stays
                    // at zero or above and firstLoad is set, which HomeworkLoadThread does after a
                    // failed network fetch. For example, a count of 2 becomes 1, the notice ends
                    // with 1, and a new load starts.
                    exam.defaultLimit--;
                    if (exam.defaultLimit >= 0 && exam.firstLoad)
                    {
                        // Cleared so that HomeworkTimeoutTask2 posts no further failure for this
                        // attempt unless the new load fails and sets it again.
                        exam.firstLoad = false;
                        Bundle errorDialogParams = new Bundle();
                        errorDialogParams.putString("message", exam.context.getString(R.string.hw_getquestion_fail) + exam.defaultLimit);
                        if (!exam.isFinishing())
                            exam.showDialog(10006, errorDialogParams);
                        AppLogger.logDebug("HomeworkLoadingDialog", "show loading dialog retry get homework");
                        new HomeworkLoadThread(exam, exam.paperId, exam.lessonId).start();
                    } else
                    {
                        // Reached when the attempts are used up or firstLoad is not set; dialog 4
                        // asks the user to confirm a retry.
                        Bundle errorParams = new Bundle();
                        errorParams.putString("title", exam.context.getString(R.string.failed));
                        errorParams.putString("message", exam.context.getString(R.string.hw_getquestfail_confirmretry));
                        if (!exam.isFinishing())
                            exam.showDialog(4, errorParams);
                    }
                }
                break;
            case 0:
                // questions loaded
                if (exam.isActivityAlive())
                {
                    try
                    {
                        exam.removeDialog(10006);
                    } catch (Exception e)
                    {
                    }
                }
                exam.dismissLoadingDialog();
                AppLogger.logDebug("HomeworkLoadingDialog", "remove loading dialog receive msg GET_HOMEWORK_NORMAL");
                // Applies the loaded data before the button and timer steps below read
                // questionList and paperStatus.
                onQuestionsLoaded(msg);
                // The button gets the next-style background while any question is unanswered,
                // after submission, or for a paper not in progress; it gets the submit-style
                // background only when the answered count equals the question count.
                if ((exam.questionList != null && exam.questionList.size() > exam.countAnswered()) || exam.isSubmitted || exam.paperStatus != 1)
                {
                    exam.submitButton.setBackgroundDrawable(exam.nextButtonBackground);
                } else
                if (exam.questionList != null && exam.questionList.size() == exam.countAnswered())
                {
                    exam.submitButton.setBackgroundDrawable(exam.submitButtonBackground);
                }
                // The timer runs only while the paper is in progress.
                if (exam.paperStatus == 1)
                {
                    exam.chronometer.start();
                }
                break;
            // The submit is finished and the screen closes: the request flag is cleared, the
            // progress bar is completed and hidden, audio and the timer are stopped, and then the
            // activity finishes.
            case 2:
                exam.dismissLoadingDialog();
                exam.submitRequested = false;
                if (exam.progressDialog != null && exam.progressDialog.isShowing())
                {
                    exam.progressDialog.setProgress(100);
                    exam.progressDialog.dismiss();
                    AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 111");
                }
                if (exam.audioPlayer != null)
                {
                    exam.audioPlayer.release();
                    exam.resetAudioPlayer();
                }
                if (exam.chronometer != null)
                {
                    exam.chronometer.stop();
                }
                exam.finish();
                break;
            // Sent by SubmitThread when submitAnswers fails; the button is enabled again so a
            // submit can be started again.
            case 3:
                exam.dismissLoadingDialog();
                if (exam.progressDialog != null && exam.progressDialog.isShowing())
                {
                    exam.progressDialog.dismiss();
                    AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 222");
                }
                startPraise(3);
                exam.submitButton.setEnabled(true);
                break;
            // Same as code 3, except that the loading dialog is left alone.
            case 5:
                if (exam.progressDialog != null && exam.progressDialog.isShowing())
                {
                    exam.progressDialog.dismiss();
                    AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 444");
                }
                startPraise(5);
                exam.submitButton.setEnabled(true);
                break;
            case 6:
                // Only removes the retry notice; no other state changes.
                if (exam.isActivityAlive())
                {
                    try
                    {
                        exam.removeDialog(10006);
                    } catch (Exception e)
                    {
                    }
                }
                break;
            // packet from the interactive server
            case 1001:
                exam.dismissLoadingDialog();
                byte[] data;
                // msg.obj must hold the received DatagramPacket, whose data array is parsed from
                // its start.
                DatagramPacket incomingPacket = (DatagramPacket) msg.obj;
                data = incomingPacket.getData();
                ByteReader byteReader = new ByteReader(data);
                try
                {
                    // The packet is read in this order: an unsigned short that is skipped, a
                    // 9-byte class id, the command byte, one skipped byte, then a flag byte that,
                    // when non-zero, is followed by a skipped int. Command-specific fields come
                    // after these.
                    byteReader.readUnsignedShort();
                    byte[] classIdArray = byteReader.readBytes(9);
                    // The class id bytes are decoded with the platform default charset; a packet
                    // for another class is logged and dropped by the break, which leaves the
                    // switch.
                    String classId = new String(classIdArray);
                    if (!RuiKlasseApplication.session.classId.equals(classId))
                    {
                        AppLogger.logInfo(ExamActivity.TAG, "parseCmdPacket classId is " + classId);
                        AppLogger.logInfo(ExamActivity.TAG, "parseCmdPacket user.classId is " + RuiKlasseApplication.session.classId);
                        break;
                    }
                    byte cmd = byteReader.readByte();
                    byteReader.readByte();
                    if (byteReader.readByte() != 0)
                    {
                        byteReader.readInt();
                    }
                    AppLogger.logInfo(ExamActivity.TAG, "receive a msg from interactive server ... cmd = " + cmd);
                    if (cmd == 10)
                    {
                        // receive final result
                        if (exam.progressDialog != null && exam.progressDialog.isShowing())
                        {
                            exam.progressDialog.setProgress(100);
                            exam.progressDialog.dismiss();
                            AppLogger.logDebug(ExamActivity.TAG, "pBar dismiss 333");
                        }
                        if (exam.chronometer != null)
                        {
                            exam.chronometer.stop();
                        }
                        // The exam is marked submitted and the upload flags are cleared before the
                        // result byte is read, whatever its value turns out to be.
                        exam.submitted = true;
                        // the server answered: NotifyTeacherTimerTask stops resending
                        exam.uploading = false;
                        exam.submitRequested = false;
                        exam.isSubmitted = true;
                        ExamActivity.updateProgressText(exam, exam.questionList.size());
                        // 0 means the submit was accepted and the score is shown; 1 is a duplicate
                        // submit carrying a list of option bytes; any other value only runs the
                        // common steps after these branches.
                        byte submitResult = byteReader.readByte();
                        if (submitResult == 0)
                        {
                            AppLogger.logDebug(ExamActivity.TAG, "submit successful");
                            CommonUtils.showShortToast(exam.context.getString(R.string.hw_submit_success));
                            exam.questionListAdapter.refresh();
                            exam.chronometerLayout.setVisibility(LinearLayout.GONE);
                            exam.scoreLayout.setVisibility(LinearLayout.VISIBLE);
                            exam.scoreText.setText(String.valueOf(exam.getQuestionScore(exam.questionList)) + exam.activity.getResources().getString(R.string.hw_result_score_point));
                        } else if (submitResult == 1)
                        {
                            AppLogger.logDebug(ExamActivity.TAG, "duplicate submit result");
                            // An unsigned short count, then that many bytes, become
                            // selectedOptions; a count of zero leaves an empty array and a
                            // progress of 0.
                            int candidateIndexs = byteReader.readUnsignedShort();
                            exam.selectedOptions = new byte[candidateIndexs];
                            for (int i = 0; i < exam.selectedOptions.length; i++)
                            {
                                exam.selectedOptions[i] = byteReader.readByte();
                            }
                            int answerSize = 0;
                            // Counts the bytes strictly between -128 and 0; for example, {-1, 0,
                            // -128, -5} gives 2.
                            for (int i = 0; i < exam.selectedOptions.length; i++)
                            {
                                if (exam.selectedOptions[i] < 0 && exam.selectedOptions[i] > -128)
                                {
                                    answerSize++;
                                }
                            }
                            // In this branch the timer view is hidden, but no score is shown in
                            // its place.
                            if (exam.chronometer != null)
                            {
                                exam.chronometer.setVisibility(View.GONE);
                            }
                            exam.progressText.setText(exam.getString(R.string.hw_completeProcess) + String.valueOf(answerSize) + "/" + exam.questionList.size());
                            // set the completion of the progress information
                            exam.progressText.setText(String.valueOf(answerSize) + "/" + exam.questionList.size());
                            // refresh the paper pad
                            exam.questionListAdapter.refresh();
                            CommonUtils.showShortToast(exam.context.getString(R.string.hw_submit_success));
                        }
                        // Whatever the result, the button returns to the next-style background and
                        // is enabled again, and the upload directory is cleaned.
                        exam.submitButton.setBackgroundDrawable(exam.nextButtonBackground);
                        exam.submitButton.setEnabled(true);
                        exam.cleanUploadDirectory();
                    } else if (cmd == 67)
                    {
                        AppLogger.logInfo(ExamActivity.TAG, "receive MessageConstants.MSG_FORCE_STUDENTS_TO_SUBMIT_EXERCISE");
                        // ignored once submitted or when the paper is not in progress
                        if (!exam.isSubmitted && exam.paperStatus == 1 && !exam.examLoaded)
                        {
                            // the teacher forces the answers to be submitted
                            exam.retryCount = 3;
                            // retryCount is set to 3 because SubmitThread submits nothing when it
                            // is zero; lockCurrentQuestion is called before the answer of the
                            // current question is gathered.
                            ExamActivity.lockCurrentQuestion(exam);
                            // How the answer is gathered depends on the current question's type.
                            // Types 1 and 3 start a drawing save or a page query and do not start
                            // SubmitThread here. Type 4 stores the match-column answer, and type 4
                            // and every other type start SubmitThread at once.
                            if (exam.questionList.get(exam.currentIndex).type == 1)
                            {
                                // The request is raised first because onSaveComplete keeps
                                // submitRequested for an empty drawing only when submitConfirmed
                                // is set.
                                exam.submitRequested = true;
                                exam.markSubmitConfirmed();
                                // selectedIndex must point at the current question, because
                                // onSaveComplete writes the answer hint to
                                // questionList.get(selectedIndex).
                                exam.selectedIndex = exam.currentIndex;
                                if (exam.imageAnswerView != null)
                                {

                                   // The save path is Paper/userId/lessonId/paperTemplateId/title
                                   // with the file answer.png; QuestionItemClickListener5 uses the
                                   // same path, and onSaveComplete sets the same name as the hint.
                                   exam.imageAnswerView.savePicture("Paper/" + RuiKlasseApplication.session.userId + "/" + exam.lessonId + "/" + exam.paperTemplateId + "/" + exam.questionList.get(exam.selectedIndex).title, "answer.png", true);
                                }
                            } else if (exam.questionList.get(exam.currentIndex).type == 3)
                            {
                                exam.submitRequested = true;
                                exam.markSubmitConfirmed();
                                exam.selectedIndex = exam.currentIndex;
                                if (exam.contentWebView != null)
                                {
                                    // The page's getQuestionAnswer script is called with the
                                    // question index; its answer comes back asynchronously and is
                                    // not handled in this class.
                                    exam.contentWebView.loadUrl("javascript:getQuestionAnswer(" + exam.selectedIndex + ")");
                                }
                            } else if (exam.questionList.get(exam.currentIndex).type == 4)
                            {
                                // The match-column answer is stored in the question's label before
                                // SubmitThread starts.
                                if (exam.matchColumnView != null)
                                    exam.questionList.get(exam.currentIndex).label = exam.matchColumnView.getAnswer();
                                // show a waiting window
                                if (exam.progressDialog != null && !exam.progressDialog.isShowing() && !exam.isFinishing())
                                {
                                    // The dialog is set up only when it is not already showing and
                                    // the activity is not finishing; it cannot be cancelled, so it
                                    // stays until a submit-end path dismisses it.
                                    exam.progressDialog.setTitle(exam.activity.getString(R.string.hw_submiting_title));
                                    exam.progressDialog.setMessage(exam.activity.getString(R.string.update_download_waiting));
                                    exam.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    exam.progressDialog.setMax(100);
                                    exam.progressDialog.setCancelable(false);
                                    exam.progressDialog.setCanceledOnTouchOutside(false);
                                    exam.progressDialog.show();
                                    AppLogger.logDebug(ExamActivity.TAG, "pBar show 333");
                                }
                                // stop the audio
                                if (exam.audioPlayer != null && exam.audioPlayer.isPlaying())
                                {
                                    exam.audioPlayer.stop();
                                }
                                // run submit the thread
                                new SubmitThread(exam).start();
                                // The button stays disabled until code 3 or 5, command 10 or
                                // SubmitFinishTask enables it again.
                                exam.submitButton.setEnabled(false);
                            } else
                            {
                                // show a waiting window
                                if (exam.progressDialog != null && !exam.progressDialog.isShowing() && !exam.isFinishing())
                                {
                                    // For every other type nothing is collected first; the dialog,
                                    // the audio stop and SubmitThread follow as for type 4.
                                    exam.progressDialog.setTitle(exam.activity.getString(R.string.hw_submiting_title));
                                    exam.progressDialog.setMessage(exam.activity.getString(R.string.update_download_waiting));
                                    exam.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    exam.progressDialog.setMax(100);
                                    exam.progressDialog.setCancelable(false);
                                    exam.progressDialog.setCanceledOnTouchOutside(false);
                                    exam.progressDialog.show();
                                    AppLogger.logDebug(ExamActivity.TAG, "pBar show 444");
                                }
                                // stop the audio
                                if (exam.audioPlayer != null && exam.audioPlayer.isPlaying())
                                {
                                    exam.audioPlayer.stop();
                                }
                                // run submit thread
                                new SubmitThread(exam).start();
                                exam.submitButton.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Any exception while parsing or handling the packet is printed and the packet
                    // is dropped; flags already set stay set.
                    e.printStackTrace();
                }
                break;
        }
    }
}
