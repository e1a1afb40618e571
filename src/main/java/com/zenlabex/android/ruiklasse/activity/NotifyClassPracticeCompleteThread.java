/*
 * Background thread that finishes answer submission when practice ends, choosing its steps from
 * two flags on the activity. It first normalizes the answers and does nothing when no question is
 * answered. If the server submit has not succeeded, buildAnswerList decides: on true it submits to
 * the platform and then, if the teacher submit has not succeeded, notifies class practice
 * complete; on false it sends message 500003 to the handler. If the server submit already
 * succeeded, only the teacher-side notification is retried when its flag is still false.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 上传回答内容
 * 平台 提交成功 ，教师端提交失败，把答案提交到教师端
 */
final class NotifyClassPracticeCompleteThread extends Thread {
    final TreasureStudentActivity activity;

    NotifyClassPracticeCompleteThread(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void run() {
        TreasureStudentActivity.getNormalizedAnswers(activity);
        if (activity.countAnsweredQuestions() > 0) {
            if (!activity.submitToServerSucceeded) {
                AppLogger.logDebug(TreasureStudentActivity.TAG,
                        " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false");
                // buildAnswerList must return true before anything is sent to the platform or the
                // teacher side.
                if (activity.buildAnswerList()) {
                    AppLogger.logDebug(TreasureStudentActivity.TAG,
                            " NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS succ");
                    // case2 submit answer to ps succ
                    TreasureStudentActivity.submitAnswerToPlatform(activity);
                    if (!activity.submitToTeacherSucceeded) {
                        AppLogger.logDebug(TreasureStudentActivity.TAG,
                                "  NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submitAnswerToTeacherSuccFlag = false, submit to IS");
                        TreasureStudentActivity.notifyClassPracticeComplete(activity);
                    }
                } else {// case3 submit answer to ps failed
                    AppLogger.logDebug(TreasureStudentActivity.TAG,
                            "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = false, submit to PS failed");
                    // Message 500003 carries no object or arguments; the handler alone decides how
                    // to react.
                    Message msg = Message
                            .obtain(activity.handler,
                                    500003);
                    msg.sendToTarget();
                }
            } else {// case1 submitAnswerToServerSuccFlag
                AppLogger.logDebug(TreasureStudentActivity.TAG,
                        "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true ");
                if (!activity.submitToTeacherSucceeded) {
                    AppLogger.logDebug(TreasureStudentActivity.TAG,
                            "NotifyClassPracticeCompleteThread submitAnswerToServerSuccFlag = true,submitAnswerToTeacherSuccFlag = false ,submit to IS  ");
                    TreasureStudentActivity.notifyClassPracticeComplete(activity);
                }
            }
        }
    }
}
