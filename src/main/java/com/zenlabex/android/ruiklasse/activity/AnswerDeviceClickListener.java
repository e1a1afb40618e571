/*
 * Handles a tap on the answer-device mode button of a BaseActivity. While
 * RuiKlasseApplication.studentsSynced is true it calls sendOrder14 on the ControlApiImpl
 * singleton, opens AnswerDeviceTeacher with a zoom transition and collapses the toolbox; otherwise
 * it only shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 答题器模式按钮点击事件处理类
 */
final class AnswerDeviceClickListener implements View.OnClickListener
{
    private final BaseActivity activity;

    AnswerDeviceClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Answer-device mode starts only while the students are synced; otherwise a toast is shown
        // and the toolbox stays open.
        if(RuiKlasseApplication.studentsSynced)
        {
            ControlApiImpl.getInstance().sendOrder14();
            Intent it = new Intent(activity.context, AnswerDeviceTeacher.class);
            activity.startActivity(it);
            // overridePendingTransition is called right after startActivity so that the zoom
            // animations apply to this launch.
            activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            //收起工具箱
            activity.toolboxLayer.dismiss();
            BaseActivity.hideToolbox(activity);
        }else{
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
        }
    }
}
