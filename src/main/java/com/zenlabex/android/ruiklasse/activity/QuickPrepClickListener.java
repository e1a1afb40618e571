package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Only shows a toast saying the phone edition has no quick lesson preparation.
 */
final class QuickPrepClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    QuickPrepClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // 提示无此功能
        CommonUtils.showShortToast("手机版不提供快速备课功能，您可使用平板电脑版体验全部功能");
    }
}
