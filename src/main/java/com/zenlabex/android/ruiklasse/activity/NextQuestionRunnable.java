/*
 * Runs on the handler after a NextQuestionTask tick, outside replay mode. It hides the submit
 * animations and re-enables the submit button. If more treasure units remain, it advances to the
 * next one with its stage animation and list selection. After the last unit, it marks the finish,
 * stops audio, starts the practice-complete notice and shows dialog 10006. It then starts a
 * one-second SubmitQueueWaitTask that waits for queued submissions before SubmitFinishRunnable
 * updates the footer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

import java.util.Timer;

final class NextQuestionRunnable implements Runnable {
   final NextQuestionTask task;

   NextQuestionRunnable(NextQuestionTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      if (RuiKlasseApplication.lessonReplayMode) {
         return;
      }
      task.activity.submitAnimImageView.setVisibility(View.GONE);
      task.activity.submitAnimLargeImageView.setVisibility(View.GONE);
      task.activity.submitButton.setVisibility(View.VISIBLE);
      task.activity.submitButton.setEnabled(true);
      // With no unit list, or an empty one, only the button reset above happens.
      if ((task.activity.treasureUnitList != null) && (task.activity.treasureUnitList.size() > 0)) {
         // With three units, indexes 0 and 1 advance to 1 and 2, and index 2 takes the finish
         // branch.
         if (task.activity.currentUnitIndex < task.activity.treasureUnitList.size() - 1) {
            task.activity.currentUnitIndex = task.activity.currentUnitIndex + 1;
            task.activity.animLayout.setVisibility(View.VISIBLE);
            task.activity.animSurfaceView.startAnimation(task.activity.treasureUnitList.get(task.activity.currentUnitIndex));
            if (task.activity.questionListAdapter != null) {
               task.activity.questionListAdapter.setSelectedPosition(task.activity.currentUnitIndex);
            }
            // Same five-sixths offset as a stage pick, but here the list row is the unit index
            // itself.
            task.activity.questionListView.setSelectionFromTop(task.activity.currentUnitIndex, (task.activity.questionListView.getHeight() - task.activity.questionListView.getPaddingTop() - task.activity.questionListView.getPaddingBottom()) * 5 / 6);
         } else {
            // last group answered: finish and wait for the pending submissions
            TreasureStudentActivity.markFinishRequested(task.activity);
            if ((task.activity.mediaPlayer != null) && (task.activity.mediaPlayer.isPlaying())) {
               task.activity.mediaPlayer.stop();
            }
            if (!RuiKlasseApplication.lessonReplayMode) {
               new NotifyClassPracticeCompleteThread(task.activity).start();
            }
            Bundle bundle = new Bundle();
            bundle.putString("message", task.activity.context.getString(R.string.challenge_submit_loading));
            // A finishing activity gets a short toast instead of the loading dialog.
            if (task.activity.isFinishing()) {
               CommonUtils.showShortToast("\u8bfe\u7a0b\u56de\u653e\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u63d0\u4ea4");
            } else {
               task.activity.showDialog(10006, bundle);
            }
            AppLogger.logDebug(TreasureStudentActivity.TAG, "mira showDialog 111111");
            Timer interactiveTimer = new Timer();
            // Polls every second from now on, on its own Timer, which SubmitFinishRunnable cancels
            // once the queue is empty.
            interactiveTimer.schedule(new SubmitQueueWaitTask(this, interactiveTimer), 0L, 1000L);
         }
      }
   }
}
