/*
 * Starts an AddActivityThread for the activity and collapses the toolbox, but only while students
 * are synced.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * 启动后台线程的按钮点击事件处理类
 */
final class LaunchThreadClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    LaunchThreadClickListener(BaseActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onClick(View v) {
        // Without synced students no thread is started and the answer-device toast is shown.
        if(RuiKlasseApplication.studentsSynced)
        {
            // A new AddActivityThread is built on every click because a Thread instance can be
            // started only once.
            new AddActivityThread(activity).start();
            //收起工具箱
            activity.toolboxLayer.dismiss();
            BaseActivity.hideToolbox(activity);
        }else{
            CommonUtils.showToastById(R.string.can_not_start_answerdevice);
        }
    }
}
