/*
 * Opens the teacher toolbox popup. It closes any showing popup, creates the PopupDialog once
 * around the toolbox layout, and shows it. It then wires four buttons to the answer device, vote,
 * investigation and add-activity handlers. Each of those handlers keeps this listener as owner to
 * reach the activity and the popup.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

final class TeachingToolboxClickListener implements View.OnClickListener {
    final TeachingActivity activity;

    TeachingToolboxClickListener(TeachingActivity teachingActivity) {
        activity = teachingActivity;
    }

    @Override
    public final void onClick(View view) {
        if(activity.popupDialog != null && activity.popupDialog.isShowing())
            activity.popupDialog.dismiss();
        // A click on the toolbox view itself closes the popup through ToolboxCloseClickListener.
        activity.toolboxView.setOnClickListener(new ToolboxCloseClickListener(this));
        LinearLayout linearLayout = (LinearLayout)activity.toolboxView.findViewById(R.id.toolboxLayout);
        Button button = (Button)linearLayout.findViewById(R.id.startAnswer);
        Button button1 = (Button)linearLayout.findViewById(R.id.startVote);
        Button button2 = (Button)linearLayout.findViewById(R.id.startInvestigation);
        Button button3 = (Button)linearLayout.findViewById(R.id.addActivity);
        // The PopupDialog is built only on the first open and reused afterwards with the same
        // layout.
        if(activity.popupDialog == null)
            activity.popupDialog = new PopupDialog(activity.activity, linearLayout, false);
        AppLogger.logDebug("TeachingActivity", "teacher_extend_btn click");
        activity.popupDialog.show();
        // Fresh listeners are attached on every open. setOnClickListener replaces the previous
        // one, so each button keeps a single handler.
        button.setOnClickListener(new AnswerDeviceClickListener2(this));
        button1.setOnClickListener(new VoteSettingClickListener2(this));
        button2.setOnClickListener(new InvestigationSettingClickListener2(this));
        button3.setOnClickListener(new AddActivityClickListener(this));
    }
}
