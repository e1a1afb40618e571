/*
 * Pauses lesson replay and opens the action picker dialog, listing only the visible entries of the
 * replay's action flow. It then swaps the button pair to hide showButton and show hideButton.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ImageButton;

import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.util.ArrayList;
import java.util.List;

final class ReplayErrorsListener implements View.OnClickListener {
    final BaseActivity activity;
    private final ImageButton showButton;
    private final ImageButton hideButton;

    ReplayErrorsListener(BaseActivity baseActivity, ImageButton button, ImageButton button2) {
        this.activity = baseActivity;
        this.showButton = button;
        this.hideButton = button2;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.lessonReplayBinder != null) {
            this.activity.lessonReplayBinder.pauseReplay();
            LessonReplayInfo lessonReplayInfo = this.activity.lessonReplayBinder.getReplayInfo();
            // Without replay info the replay stays paused, but no dialog opens and the buttons
            // keep their state.
            if (lessonReplayInfo != null) {
                List arrayList = new ArrayList();
                // For flows A (visible), B (hidden) and C (visible), the dialog gets [A, C]; a
                // null or empty flow list gives an empty dialog list.
                if (!(lessonReplayInfo.actionFlowList == null || lessonReplayInfo.actionFlowList.size() <= 0)) {
                    for (int i = 0; i < lessonReplayInfo.actionFlowList.size(); i++) {
                        if (lessonReplayInfo.actionFlowList.get(i).visible) {
                            arrayList.add(lessonReplayInfo.actionFlowList.get(i));
                        }
                    }
                }
                this.activity.showLessonReplayActionDialog(arrayList);
                this.showButton.setVisibility(View.GONE);
                this.hideButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
