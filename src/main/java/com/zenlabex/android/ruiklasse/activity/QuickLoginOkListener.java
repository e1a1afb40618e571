package com.zenlabex.android.ruiklasse.activity;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class QuickLoginOkListener implements android.view.View.OnClickListener {

	final LoginActivity activity;
	
	QuickLoginOkListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		String loginNum = this.activity.popupInputText.getText().toString();
		
		// 存在皮肤设置时使用默认皮肤目录
		LocalDataManager ldm = LocalDataManager.getInstance();
		if (ldm.getSkin() != null) {
			RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
		}
		// 获取服务器地址
		if (RuiKlasseApplication.serverAddress == null || RuiKlasseApplication.serverHost.equals("")) {
			// 获取服务器地址，代理服务器地址优先级高于服务器地址
			String saddr = LocalDataManager.getInstance().getProxyHost();
			if (saddr == null || saddr.equals("")) {
				saddr = LocalDataManager.getInstance().getServerHost();
			}

			// 将域名转换成IP
			try {
				RuiKlasseApplication.serverAddress = InetAddress.getByName(saddr);
				RuiKlasseApplication.serverHost = saddr;
				new LoginTask2(this.activity).execute(new String[] { loginNum} );
			} catch (UnknownHostException e) {
				Log.e("QuickLoginOkListener", "Unable to resolve server host: " + saddr, e);
				Toast.makeText(this.activity, "无法解析服务器地址: " + saddr, Toast.LENGTH_LONG).show();
				this.activity.quickLoginPopup.dismiss();
			}
		} else {
			new LoginTask2(this.activity).execute(new String[] { loginNum} );
		}
	}
}
