/*
 * Background job that, in teacher view, fetches the session user's latest parent signing password
 * hash from the server and stores it locally. Outside teacher view it does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class PaperSyncThread extends Thread {
private PaperSyncThread(HomeworkListActivity activity) {
	super();
	this.activity = activity;
}

PaperSyncThread(HomeworkListActivity activity, byte unused) {
	this(activity);
}

final HomeworkListActivity activity;

  @Override
public final void run() {
    try {
    	if(activity.isTeacherView){
    		// 获取最新的服务器的签名
    		String newSignPwd = activity.dataService.getParentPwdMd5(RuiKlasseApplication.session.userId);
    		// A null or empty reply leaves the stored password unchanged.
    		if(newSignPwd != null && newSignPwd.length() > 0){
    			LocalDataManager.getInstance();
    			LocalDataManager.saveSignPassword(newSignPwd);
    		}
    	}
    } catch (AppException e) {
      e.printStackTrace();
      // A server failure posts code -1, so the handler removes the loading dialog and shows the
      // failure toast.
      Message.obtain(activity.handler, -1).sendToTarget();
    }
}
}
