package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class ExtendLayerDismissListener2 implements View.OnClickListener {
    ExtendLayerDismissListener2(ExtendMenuClickListener extendMenuClickListener) {
        super();
        owner = extendMenuClickListener;
    }

    final ExtendMenuClickListener owner;

    public final void onClick(View v) {

        // Dismisses the palette only if it exists and is showing; otherwise the click only logs.
        if (owner.activity.answerPaletteHelper != null
            && owner.activity.answerPaletteHelper.isShowing()) {
            owner.activity.answerPaletteHelper.dismiss();

        }
        AppLogger.logDebug(owner.activity.serviceConnection,
            "common_extend_btn extend_btn_Layer dismiss");
    }
}
