/*
 * Toolbox button handler. Once students have synced, it opens InvestigationSettingActivity as a
 * new task, sends order 113, stamps the click time, and then finishes the teaching activity and
 * dismisses its popup. Before sync it only shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class InvestigationSettingClickListener2 implements View.OnClickListener {
    final TeachingToolboxClickListener owner;

    InvestigationSettingClickListener2(TeachingToolboxClickListener teachingToolboxClickListener) {
        owner = teachingToolboxClickListener;
    }

    @Override
    public final void onClick(View view) {
        if(RuiKlasseApplication.studentsSynced) {
            Intent intent = new Intent(owner.activity.context, com.zenlabex.android.ruiklasse.activity.InvestigationSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
            ControlApiImpl controlApiImpl = ControlApiImpl.getInstance();
            controlApiImpl.sendOrder113();
            owner.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            // This stamp is what AnswerDeviceClickListener2 compares against for its 1000 ms
            // guard. This handler never checks it itself.
            owner.activity.lastResourceClickTime = System.currentTimeMillis();
            owner.activity.finish();
            owner.activity.popupDialog.dismiss();
        } else {
            // The popup stays open here, unlike in AnswerDeviceClickListener2, which dismisses it
            // in the same case.
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
        }
    }
}
