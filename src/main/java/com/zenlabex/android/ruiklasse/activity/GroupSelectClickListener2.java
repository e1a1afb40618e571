/*
 * Collapses the toolbox, calls sendOrder74 on the ControlApiImpl singleton and opens
 * GroupSelectTeacherSetActivity; unlike the other toolbox buttons, it checks no sync state.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

/**
 * 分组选择按钮点击事件处理类
 */
final class GroupSelectClickListener2 implements View.OnClickListener
{
    final BaseActivity activity;

    GroupSelectClickListener2(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toolboxLayer.dismiss();
        BaseActivity.hideToolbox(activity);

        ControlApiImpl.getInstance().sendOrder74();

        // The intent is built with the application context and started from whatever activity
        // RuiKlasseApplication reports as current, not from the held activity.
        Intent intent = new Intent(RuiKlasseApplication.getAppContext(), GroupSelectTeacherSetActivity.class);
        RuiKlasseApplication.getCurrentActivity().startActivity(intent);
    }
}
