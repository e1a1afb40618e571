/*
 * Opens VoteSettingActivity from the toolbox while students are synced. It calls sendOrder84 on
 * the ControlApiImpl singleton, applies the zoom transition and collapses the toolbox.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 投票设置按钮点击事件的处理类
 */
final class VoteSettingClickListener implements View.OnClickListener
{
    private final BaseActivity activity;

    VoteSettingClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        // Without synced students the vote screen never opens, and the toast reuses the
        // answer-device message.
        if(RuiKlasseApplication.studentsSynced)
        {
            Intent intent = new Intent(activity.context,
                    VoteSettingActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is set on the launch intent, the same as for the
            // questionnaire settings screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            // The order goes out after startActivity, which only queues the launch, so the vote
            // screen has not been created yet.
            ControlApiImpl.getInstance().sendOrder84();
            // overridePendingTransition must follow startActivity so that the zoom animations
            // apply to this launch.
            activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            activity.toolboxLayer.dismiss();
            BaseActivity.hideToolbox(activity);
        }
        else
        {
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
        }

    }
}
