/*
 * Toolbox button handler. Once students have synced, it opens VoteSettingActivity as a new task,
 * sends order 84, stamps the click time, and then finishes the teaching activity and dismisses its
 * popup. Before sync it only shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class VoteSettingClickListener2 implements View.OnClickListener {
    final TeachingToolboxClickListener owner;

    VoteSettingClickListener2(TeachingToolboxClickListener teachingToolboxClickListener) {
        owner = teachingToolboxClickListener;
    }

    @Override
    public final void onClick(View view) {
        if(RuiKlasseApplication.studentsSynced) {
            Intent intent = new Intent(owner.activity.context, VoteSettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
            ControlApiImpl controlApiImpl = ControlApiImpl.getInstance();
            controlApiImpl.sendOrder84();
            owner.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            // AnswerDeviceClickListener2's 1000 ms guard reads this stamp.
            owner.activity.lastResourceClickTime = System.currentTimeMillis();
            owner.activity.finish();
            // popupDialog is not null here, because TeachingToolboxClickListener creates it before
            // attaching this listener.
            owner.activity.popupDialog.dismiss();
        } else {
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
        }
    }
}
