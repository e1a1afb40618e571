/*
 * Opens InvestigationSettingActivity from the toolbox while students are synced. It then calls
 * sendOrder113 on the ControlApiImpl singleton, applies the zoom transition and collapses the
 * toolbox.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 问卷设置按钮点击事件处理类
 */
final class InvestigationSettingClickListener implements View.OnClickListener
{
    private final BaseActivity activity;

    InvestigationSettingClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
            // The questionnaire screen opens only while the students are synced; otherwise the
            // toast reuses the answer-device message.
            if(RuiKlasseApplication.studentsSynced)
            {
                Intent intent = new Intent(activity.context,
                    InvestigationSettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set on the launch intent, the same as for the vote
                // settings screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

                // The order goes out after startActivity returns, and startActivity only queues
                // the launch, so the new screen has not been created at this point.
                ControlApiImpl.getInstance().sendOrder113();

                // overridePendingTransition must follow startActivity so that the zoom animations
                // apply to the launch just requested.
                activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                //收起工具箱
                activity.toolboxLayer.dismiss();
                BaseActivity.hideToolbox(activity);
            }
            else
            {
                CommonUtils.showToastById(R.string.can_not_start_answerdevice);
            }


    }
}
