/*
 * Handles a tap on the flower vote button of ActdemonActivity. It checks the network, a loaded
 * entry, that the entry belongs to someone other than the session user, and that replay mode is
 * off, and stops at the first failed check after a toast. When every check passes, it raises the
 * entry's count locally, starts a FetchVoteCountsThread for the entry's title and shows the
 * loading dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class FlowerClickListener implements View.OnClickListener {
   final ActdemonActivity activity;

   FlowerClickListener(ActdemonActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AppLogger.logInfo(activity.TAG, "\u70b9\u51fb\u6295\u7968\u82b1");
      if (!CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
         // When networkToastShown is set, the tap ends with no further toast.
         if (activity.networkToastShown) {
            return;
         }
         CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_check_network), 1).show();
         return;
      }
      if (activity.currentCache == null) {
         CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_refresh_list), 1).show();
         return;
      }
      // a user cannot give a flower to himself
      if ((activity.currentCache.userId == null) || (activity.currentCache.userId.equals(RuiKlasseApplication.session.userId))) {
         CustomToast2.show(activity.getApplicationContext(), activity.getString(R.string.activity_dont_flower_self), 1).show();
         return;
      }
      if (RuiKlasseApplication.lessonReplayMode) {
         CustomToast2.show(activity.getApplicationContext(), "\u8bfe\u7a0b\u56de\u653e\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u70b9\u8d5e", 1).show();
         return;
      }
      // The cached entry is marked unfinished and its count raised before the thread starts, so
      // the local count already includes this vote while the request runs.
      activity.currentCache.finished = false;
      activity.currentCache.count = activity.currentCache.count + 1;
      new FetchVoteCountsThread(activity, activity.currentCache.title, 1).start();
      activity.showLoadingDialog();
      AppLogger.logDebug("mira bug showBundleDialog() 4 ");
   }
}
