/*
 * Cancels ChampionToast's shared toast when a what-100 message arrives whose Long stamp still
 * equals lastShowTime. A delayed message from an earlier show is therefore ignored.
 */
package com.zenlabex.android.ruiklasse.view;

import android.os.Handler;
import android.os.Message;

/**
 * 定时销毁Toast处理类
 * 
 * 
 */
final class ToastDismissHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		// 获取处理标志
		int what = msg.what;

		// 若标志符是100，则执行Toast销毁处理
		if (what == 100 && ChampionToast.toast != null
				&& ((Long) msg.obj).longValue() == ChampionToast.lastShowTime) {
			// Toast销毁
			ChampionToast.toast.cancel();
		}
	}
}
