package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

/**
 * Switches the reply list to sort mode 1 and reloads it on a background thread.
 */
final class BundleDialogConfirmListener implements OnClickListener {
  final ActdemonActivity activity;

  public final void onClick(View v) {
    AppLogger.logInfo(this.activity.logTag, "设置回复模式排序的事件");
    // Cleared before the network check, so an offline click still drops the old order.
    this.activity.replySortOrder = null;
    
	if(!CommonUtils.isNetworkAvailable(this.activity.getApplicationContext()))
	{
		// A paused screen gets no toast, but the click still returns.
		if(!activity.isPaused)
		{
			CustomToast2.show(
					this.activity.getApplicationContext(),
					this.activity.getString(R.string.activity_check_network), Toast.LENGTH_LONG).show();
		}
		return;
	}
   
    // Only reached when online, so the offline path never disables the controls.
    this.activity.setControlsEnabled(false);
	  
    ActdemonActivity.access$3300(
          this.activity,
          this.activity.replyModeView,
          this.activity.replyModeData);
    this.activity.clearReplyViews();
    AppLogger.logInfo("jdoe bug showBundleDialog() 10 ");
    this.activity.showLoadingDialog();
    // Set before the thread starts so ReplyModeLoadThread sees mode 1 and an unloaded list.
    ActdemonActivity.replySortMode = 1;
    ActdemonActivity.replyListLoaded = false;
    ActdemonActivity.access$10100();
    new ReplyModeLoadThread(
      this.activity).start();
  }

  BundleDialogConfirmListener(ActdemonActivity activity)
  {
    this.activity = activity;
  }
}
