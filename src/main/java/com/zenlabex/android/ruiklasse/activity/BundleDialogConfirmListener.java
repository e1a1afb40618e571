/*
 * Switches the activity's reply list to sort tag position 5 when the confirm button is clicked. If
 * the device is offline, it may show a network toast and then stops without changing anything. If
 * online, it updates the tab background and tag state, turns list mode off and resets paging. It
 * then shows a loading dialog and starts a background fetch for the selected user.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class BundleDialogConfirmListener implements OnClickListener {
  final ActdemonActivity activity;

  public final void onClick(View v) {
    AppLogger.logInfo(this.activity.logTag, "设置回复模式排序的事件");
    
	if(!CommonUtils.isNetworkAvailable(this.activity.getApplicationContext()))
	{
		// The toast is skipped when the activity already flags one as shown, but the return below
		// runs either way, so offline clicks never change the selection.
		if(!activity.networkToastShown)
		{
			CustomToast2.show(
					this.activity.getApplicationContext(),
					this.activity.getString(R.string.activity_check_network), Toast.LENGTH_LONG).show();
		}
		return;
	}
   
    // Only reached when online: the grouped reply list is loaded from its first page.
    this.activity.setTabBackground(this.activity.replayModeButton, this.activity.replayModeSelectedDrawable);
	  
    // Position 5 goes both to the view state through updateSortTag and to currentTagPosition, so
    // both stay in step.
    this.activity.updateSortTag(v, 5);
          this.activity.currentTagPosition = 5;
          this.activity.setListMode(false);
    // Paging is reset before the request is built, so the fetch starts from cleared paging state
    // rather than from the previous tab's page.
    this.activity.resetPaging();
    AppLogger.logInfo("jdoe bug showBundleDialog() 10 ");
    // The loading dialog is shown before the thread starts, so it is already visible when the
    // fetch begins on its own thread.
    this.activity.showLoadingDialog();
    new GetCommentListThread(this.activity, ActdemonActivity.createRange(0, 10),
      this.activity.selectedUserName).start();
  }

  BundleDialogConfirmListener(ActdemonActivity activity)
  {
    this.activity = activity;
  }
}
