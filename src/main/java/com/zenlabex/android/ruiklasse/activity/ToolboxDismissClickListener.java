/*
 * Click handler on the toolbox layout that closes the toolbox popup through ToolboxClickListener's
 * activity. It does nothing when the popup is null or already hidden.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ToolboxDismissClickListener implements android.view.View.OnClickListener {
    final ToolboxClickListener parent;

    ToolboxDismissClickListener(ToolboxClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // 弹出框在显示则隐藏
        if (parent.activity.toolboxPopup != null && parent.activity.toolboxPopup.isShowing()) {
            parent.activity.toolboxPopup.dismiss();
        }
    }
}
