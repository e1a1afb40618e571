/*
 * Toolbox button handler, created by TeachingToolboxClickListener, that reaches the teaching
 * activity through that owner.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class AddActivityClickListener implements View.OnClickListener {
    final TeachingToolboxClickListener owner;

    AddActivityClickListener(TeachingToolboxClickListener teachingToolboxClickListener) {
        owner = teachingToolboxClickListener;
    }

    @Override
    public final void onClick(View view) {
        // The studentsSynced flag gates the action. When it is set, an ActivityCreateThread is
        // started for the owner's activity. When it is not, only a toast is shown and the toolbox
        // popup stays open.
        if(RuiKlasseApplication.studentsSynced)
            (new ActivityCreateThread(owner.activity)).start();
        else
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
    }
}
