/*
 * Handles a pick in the group chooser dialog owned by GroupSelectClickListener and switches the
 * activity to the chosen group. When the network is up, it stores the group index, restarts paging
 * at page 1 and relabels the group controls. It then shows the loading dialog, blanks any drawn
 * comment state, resets paging and starts a GetActInfoThread before dismissing the dialog. All
 * state it touches lives on owner.activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.view.View;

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
        // shown once.
        if (!CommonUtils.isNetworkAvailable(owner.activity
                .getApplicationContext())) {
            if (!owner.activity.networkToastShown) {
                CustomToast2.makeText(
                        owner.activity.getApplicationContext(),
                        owner.activity
                                .getString(R.string.activity_check_network),
                        1).show();

            }
        } else {
            // which is the tapped item's position; it becomes the group index (0 = all groups).
            owner.activity.browseGroup = which;
            AppLogger
                    .logDebug(
                            owner.activity.logTag,
                            "devuser line4813 initGroupInfo2 changeGroupListener browseCommentgourp "
                                    + owner.activity.browseGroup + " mygroup "
                                    + RuiKlasseApplication.retryCount);
            // The page number restarts at 1 for the new group before initGroupInfo relabels the
            // group button.
            owner.activity.currentPage = 1;
            owner.activity.initGroupInfo();
            // 显示进度对话框
            AppLogger.logDebug("devuser bug showBundleDialog() 15 ");
            owner.activity.showLoadingDialog();
            // 清除当前的绘图
            if (owner.activity.currentCache != null) {
                // Disabling the flower and egg layouts and blanking both images and badges keeps
                // the previous group's results from being shown or tapped while new data loads. A
                // null currentCache marks that no group data is held.
                owner.activity.flowersLayout.setClickable(false);
                owner.activity.eggsLayout.setClickable(false);
                owner.activity.commentStuImage.setImageBitmap(null);
                owner.activity.commentTeaImage.setImageBitmap(null);
                ActdemonActivity.setBadge(owner.activity.flowersInfo, 0);
                ActdemonActivity.setBadge(owner.activity.eggsInfo, 0);
                owner.activity.displayTeacherCommentButton.setVisibility(View.INVISIBLE);
                owner.activity.currentCache = null;
            }
            owner.activity.resetPaging();

            AppLogger.logDebug(owner.activity.logTag,
                    "initGroupInfo2 -> GetActInfoThread ");
            // The thread is started only after browseGroup, currentPage and paging have all been
            // set for the new group. The dialog is dismissed without waiting for the thread.
            new GetActInfoThread(owner.activity).start();
            dialog.dismiss();

        }

    }
}
