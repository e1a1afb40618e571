package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class GroupChangeClickListener implements DialogInterface.OnClickListener {

    final GroupSelectClickListener owner;

    private final CharSequence[] items;

    GroupChangeClickListener(GroupSelectClickListener owner, CharSequence[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no network, no group state changes and dismiss() is not called; the toast is
        // skipped when suppressNetworkToast is set.
        if (!CommonUtils.isNetworkAvailable(owner.activity
                .getApplicationContext())) {
            if (!owner.activity.suppressNetworkToast) {
                CustomToast2.makeText(
                        owner.activity.getApplicationContext(),
                        owner.activity
                                .getString(R.string.activity_check_network),
                        1).show();

            }
        } else {
            owner.activity.clearGroupData();
            // which is the tapped item's position; it becomes the group index and also picks
            // items[which] for the status text below.
            owner.activity.browseGroup = which;
            AppLogger
                    .logDebug(
                            owner.activity.logTag,
                            "devuser line4813 initGroupInfo2 changeGroupListener browseCommentgourp "
                                    + owner.activity.browseGroup + " mygroup "
                                    + RuiKlasseApplication.retryCount);
            ActdemonActivity.access$3300(owner.activity,
                    owner.activity.groupView, owner.activity.groupData);
            // The page number restarts at 1 for the new group; both fields are set before
            // loadGroupInfo is called.
            owner.activity.groupChanged = true;
            owner.activity.currentPage = 1;
            owner.activity.initGroupInfo();
            // 显示进度对话框
            AppLogger.logDebug("devuser bug showBundleDialog() 15 ");
            owner.activity.showLoadingDialog();
            // 清除当前的绘图
            if (owner.activity.currentDrawing != null) {
                owner.activity.saveButton.setClickable(false);
                owner.activity.shareButton.setClickable(false);
                owner.activity.drawingImage.setImageBitmap(null);
                owner.activity.overlayImage.setImageBitmap(null);
                ActdemonActivity.setPanelState(owner.activity.upperPanel, 0);
                ActdemonActivity.setPanelState(owner.activity.lowerPanel, 0);
                owner.activity.drawingToolbar.setVisibility(View.INVISIBLE);
                owner.activity.currentDrawing = null;
            }
            ActdemonActivity.access$10100();
            owner.activity.resetViews(true);

            if (owner.activity.groupView != null) {
                owner.activity.groupView.setTag(ActdemonActivity.currentGroupTag);
            }
            if (owner.activity.answerView != null) {
                owner.activity.answerView.setTag(null);
            }
            if (owner.activity.commentView != null) {
                owner.activity.commentView.setTag(null);
            }
            // Set before GetActInfoThread starts, so the new thread sees needReload and the view
            // tags already updated.
            owner.activity.needReload = true;
            AppLogger.logDebug(owner.activity.logTag,
                    "initGroupInfo2 -> GetActInfoThread ");
            new GetActInfoThread(owner.activity).start();
            // 状态消息表示
            owner.activity.statusText.setText(items[which]);
            dialog.dismiss();

        }

    }
}
