package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Opens the plugin (subject tools) screen; the phone edition only shows a toast that it has none.
 */
final class ScienceToolsClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    ScienceToolsClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        if (RuiKlasseApplication.phoneEdition) {
            // 提示无此功能
            CommonUtils.showShortToast("手机版不提供学科工具功能，您可使用平板电脑版体验全部功能");
            return;
        }
        parent.activity.toolboxPopup.dismiss();
        parent.activity.startActivity(new Intent(parent.activity, PluginFrameActivity.class));
    }
}
