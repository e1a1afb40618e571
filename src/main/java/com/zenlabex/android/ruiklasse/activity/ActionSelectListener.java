/*
 * Handles a tap on a row of the replay action list. It moves the picker adapter to the tapped row
 * and reads back the action index the adapter then reports. It closes the dialog if it is still
 * showing, then asks the replay binder to jump to that action.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.LessonReplaySelectActionAdapter;

final class ActionSelectListener implements AdapterView.OnItemClickListener {
    final BaseActivity activity;
    private final LessonReplaySelectActionAdapter picker;
    private final AlertDialog dialog;

    ActionSelectListener(BaseActivity baseActivity,
            LessonReplaySelectActionAdapter lessonReplaySelectActionAdapter,
            AlertDialog alertDialog) {
        this.activity = baseActivity;
        this.picker = lessonReplaySelectActionAdapter;
        this.dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The index sent to the binder comes from the adapter after this call, not from the row
        // position i itself.
        this.picker.setCurrentPosition(i);
        int actionIndex = this.picker.getActionIndex();
        AppLogger.logDebug(BaseActivity.TAG,
                "select action index " + actionIndex + (new StringBuilder(
                        " listview postion "))
                        .append(i).toString());
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
        // With no bound replay service, the tap only closes the dialog.
        if (this.activity.lessonReplayBinder != null) {
            this.activity.lessonReplayBinder.gotoSelectedAction(actionIndex);
        }
    }
}
