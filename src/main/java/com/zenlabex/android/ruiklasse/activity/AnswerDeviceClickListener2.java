/*
 * Toolbox button handler. Once students have synced, it sends order 14, opens AnswerDeviceTeacher
 * with a zoom transition, and closes the teaching activity and its popup. Before sync it shows a
 * toast and closes the popup.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class AnswerDeviceClickListener2 implements View.OnClickListener {
    final TeachingToolboxClickListener owner;

    AnswerDeviceClickListener2(TeachingToolboxClickListener teachingToolboxClickListener) {
        owner = teachingToolboxClickListener;
    }

    @Override
    public final void onClick(View view) {
        if(RuiKlasseApplication.studentsSynced) {
            // Ignore repeated clicks within one second
            if(System.currentTimeMillis() - owner.activity.lastResourceClickTime >= 1000L) {
                ControlApiImpl controlApiImpl = ControlApiImpl.getInstance();
                controlApiImpl.sendOrder14();
                Intent intent = new Intent(owner.activity, AnswerDeviceTeacher.class);
                owner.activity.startActivity(intent);
                owner.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                owner.activity.finish();
                // The stamp is taken after finish. For example, with a stamp at 5000 ms, a click
                // at 5600 gives 600 < 1000 and is ignored, while a click at 6000 gives exactly
                // 1000 and goes through.
                owner.activity.lastResourceClickTime = System.currentTimeMillis();
                owner.activity.popupDialog.dismiss();
            }
        } else {
            // Unlike the vote and investigation handlers, this one also dismisses the popup when
            // students are not yet synced.
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
            owner.activity.popupDialog.dismiss();
        }
    }
}
