package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Group;

import java.util.Timer;

final class NextQuestionRunnable implements Runnable {
   final NextQuestionTask task;

   NextQuestionRunnable(NextQuestionTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // Replay mode never advances or finishes.
      if (task.activity.isReplayMode) {
         return;
      }
      task.activity.waitingView.setVisibility(8);
      task.activity.resultView.setVisibility(8);
      task.activity.submitButton.setVisibility(0);
      task.activity.submitButton.setEnabled(true);
      // A null or empty group list only resets the footer views.
      if ((task.activity.groups != null) && (task.activity.groups.size() > 0)) {
         // With 3 groups, indexes 0 and 1 advance and index 2 finishes.
         if (task.activity.groupIndex < task.activity.groups.size() - 1) {
            task.activity.groupIndex = task.activity.groupIndex + 1;
            task.activity.answerPanel.setVisibility(0);
            task.activity.groupView.showGroup((Group) task.activity.groups.get(task.activity.groupIndex));
            if (task.activity.groupPager != null) {
               task.activity.groupPager.setPage(task.activity.groupIndex);
            }
            task.activity.questionListView.setSelectionFromTop(task.activity.groupIndex, (task.activity.questionListView.getHeight() - task.activity.questionListView.getPaddingTop() - task.activity.questionListView.getPaddingBottom()) * 5 / 6);
         } else {
            // last group answered: finish and wait for the pending submissions
            TreasureStudentActivity.onLastGroupFinished(task.activity);
            if ((task.activity.audioPlayer != null) && (task.activity.audioPlayer.isPlaying())) {
               task.activity.audioPlayer.stop();
            }
            if (!RuiKlasseApplication.isPlaybackMode) {
               // The completion notice is sent only outside playback mode.
               new NotifyClassPracticeCompleteThread(task.activity).start();
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", task.activity.context.getString(R.string.challenge_submit_loading));
            if (task.activity.isFinishing()) {
               CommonUtils.showShortToast("\u8bfe\u7a0b\u56de\u653e\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u63d0\u4ea4");
            } else {
               // Dialog 10006 is the one the poll runnables and SubmitFinishRunnable remove.
               task.activity.showDialog(10006, bundle);
            }
            AppLogger.logDebug(TreasureStudentActivity.TAG, "mira showDialog 111111");
            // A new timer checks the submit queue at once and then every 1000 ms.
            // SubmitFinishRunnable cancels it.
            Timer interactiveTimer = new Timer();
            interactiveTimer.schedule(new SubmitQueueWaitTask(this, interactiveTimer), 0L, 1000L);
         }
      }
   }
}
