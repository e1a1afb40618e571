/*
 * Receives connectivity broadcasts and passes the result to every entry of the static
 * RuiKlasseService.tasks list. Each entry is cast to HeartBeat, so any other type there raises
 * ClassCastException.
 */
package com.zenlabex.android.ruiklasse.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 网络是否可用监测
 */
final class NetworkStateReceiver extends BroadcastReceiver {
    final RuiKlasseService ruiKlasseService;




    NetworkStateReceiver(RuiKlasseService service) {
      this.ruiKlasseService=service;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        // No active network and an active network that reports itself unavailable both count as
        // disabled, so each task gets onNetworkDisabled; otherwise each gets onNetworkEnabled.
        if ((activeNetInfo == null) || (!activeNetInfo.isAvailable())) {
            AppLogger.logWarn("RuiKlasseService", "Network disabled");
            for (int i = 0; i < RuiKlasseService.tasks.size(); i++) {
                ((HeartBeat) RuiKlasseService.tasks.get(i)).onNetworkDisabled();
            }
        } else {
            AppLogger.logWarn("RuiKlasseService", "Network enabled");
            for (int i = 0; i < RuiKlasseService.tasks.size(); i++) {
                ((HeartBeat) RuiKlasseService.tasks.get(i)).onNetworkEnabled();
            }
        }
    }
}
