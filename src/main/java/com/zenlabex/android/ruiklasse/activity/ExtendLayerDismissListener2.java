/*
 * Click handler that closes the comment popup of the activity reached through the given
 * ExtendMenuClickListener when that popup exists and is showing, and logs the dismissal in either
 * case.
 */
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

        if (owner.activity.commentPopup != null
            && owner.activity.commentPopup.isShowing()) {
            owner.activity.commentPopup.dismiss();

        }
        AppLogger.logDebug(owner.activity.logTag,
            "common_extend_btn extend_btn_Layer dismiss");
    }
}
