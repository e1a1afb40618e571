/*
 * Opens the comment extend menu as a popup. Any popup already showing is closed, and the shared
 * menu layout is refilled with the activity's reusable buttons. The single PopupDialog kept on the
 * activity is created on first use and shown again on later taps.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

final class ExtendMenuClickListener implements View.OnClickListener {
    final ActdemonActivity activity;

    ExtendMenuClickListener(ActdemonActivity actdemonActivity) {
        this.activity = actdemonActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.commentPopup != null && this.activity.commentPopup.isShowing()) {
            this.activity.commentPopup.dismiss();
        }
        // A fresh ExtendLayerDismissListener2 is attached to the layout on every tap.
        this.activity.commonExtendLayout.setOnClickListener(new ExtendLayerDismissListener2(this));
        LinearLayout linearLayout = (LinearLayout) this.activity.commonExtendLayout
                .findViewById(R.id.rightscreen_common_extend_mainlayout);
        // Clearing first detaches the reused button views, because adding a view that still has a
        // parent throws. Without it, a second tap would also stack duplicate buttons.
        linearLayout.removeAllViews();
        // Rows span the full width (-1) and are 1.2 times the tapped extend button's height, so a
        // 50 px button gives 60 px rows.
        linearLayout.addView(this.activity.newCommentButton,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (view.getHeight() * 1.2f)));
        linearLayout.addView(this.activity.replyButton,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (view.getHeight() * 1.2f)));
        // The third and fourth items appear only when plugInfo is type 1.
        if (this.activity.plugInfo != null && this.activity.plugInfo.type == 1) {
            linearLayout.addView(this.activity.photoCommentButton,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (view.getHeight() * 1.2f)));
            linearLayout.addView(this.activity.selectAlbumButton,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (view.getHeight() * 1.2f)));
        }
        // The popup is created once with this layout and kept on the activity, so later taps reuse
        // it.
        if (this.activity.commentPopup == null) {
            this.activity.commentPopup = new PopupDialog(this.activity.context, this.activity.commonExtendLayout, false);
        }
        AppLogger.logDebug(this.activity.logTag, "common_extend_btn click");
        this.activity.commentPopup.show();
    }
}
