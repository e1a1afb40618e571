package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 登录画面的事件：登录按钮、设置按钮和记住密码
 */
final class LoginListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	final LoginActivity activity;

	LoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * 获取互动服务器地址，代理服务器地址优先级高于服务器地址
	 * 
	 * @return 地址无法解析时返回 false
	 */
	static boolean resolveServerAddress() {
		String saddr = LocalDataManager.getInstance().getProxyHost();
		if (saddr == null || saddr.equals("")) {
			saddr = LocalDataManager.getInstance().getServerHost();
		}
		try {
			RuiKlasseApplication.serverAddress = InetAddress.getByName(saddr);
			RuiKlasseApplication.serverHost = saddr;
			return true;
		} catch (UnknownHostException e) {
			AppLogger.logError("LoginActivity", "UnknownHostException " + e);
			return false;
		}
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			String userName = this.activity.usernameInput.getText().toString().trim();
			String password = this.activity.passwordInput.getText().toString();
			new LoginTask(this).execute(new String[] { userName, password });
		} else if (v.getId() == R.id.btn_help) {
			// 服务器设置对话框，与主画面的设置对话框相同
			View settingsView = this.activity.getLayoutInflater().inflate(R.layout.user_set, null);
			settingsView.findViewById(R.id.user_set_uploadlog).setVisibility(View.GONE);
			SettingsOkListener.showServerSettings(settingsView);
			new AlertDialog.Builder(this.activity)
					.setTitle(R.string.login_set)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(settingsView)
					.setPositiveButton(R.string.set_ok, new SettingsOkListener(settingsView))
					.setNegativeButton(R.string.set_cancel, null)
					.show();
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.dataManager.saveSavePassword(isChecked);
	}
}
