package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Only shows a toast saying the phone edition has no subject tools.
 */
final class ScienceToolsClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    ScienceToolsClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // 提示无此功能
        CommonUtils.showShortToast("手机版不提供学科工具功能，您可使用平板电脑版体验全部功能");
    }
}
