/*
 * Fills and saves the settings dialog's fields. showServerSettings loads host, port, proxy host
 * and the welcome page box from LocalDataManager before the dialog opens. onClick trims the edited
 * values, saves them back and clears the cached serverAddress.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

/**
 * Positive button of the user settings dialog. The dialog closes after the click either way.
 * Saves the server host and port, the interactive (classroom) server host and whether the welcome
 * page opens at start.
 */
class SettingsOkListener implements OnClickListener{

	private final View settingsView;

    SettingsOkListener(View settingsView) {
        this.settingsView = settingsView;
    }

	/**
	 * 在设置对话框中显示当前的服务器设置
	 */
	static void showServerSettings(View settingsView) {
		// A null proxy host is shown as an empty field. Saving unchanged then passes an empty
		// string to saveProxyHost.
		LocalDataManager ldm = LocalDataManager.getInstance();
		((EditText) settingsView.findViewById(R.id.set_server_host)).setText(ldm.getServerHost());
		((EditText) settingsView.findViewById(R.id.set_server_port)).setText(String.valueOf(ldm.getServerPort()));
		String proxyHost = ldm.getProxyHost();
		((EditText) settingsView.findViewById(R.id.set_proxy_host)).setText(proxyHost == null ? "" : proxyHost);
		((CheckBox) settingsView.findViewById(R.id.set_welcome_page)).setChecked(ldm.isWelcomePage());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LocalDataManager ldm = LocalDataManager.getInstance();
		String host = ((EditText) settingsView.findViewById(R.id.set_server_host)).getText().toString().trim();
		String port = ((EditText) settingsView.findViewById(R.id.set_server_port)).getText().toString().trim();
		String proxyHost = ((EditText) settingsView.findViewById(R.id.set_proxy_host)).getText().toString().trim();
		// 端口按整数保存
		int portNum;
		try {
			// An empty port is saved as 0 and "8080 " trims to 8080. "-1" is saved as -1, while
			// "80a" or a number beyond int range keeps the stored port.
			portNum = port.length() > 0 ? Integer.parseInt(port) : 0;
		} catch (NumberFormatException e) {
			portNum = ldm.getServerPort();
		}
		// The host is saved as typed after trimming, even when it is empty.
		ldm.saveServerInfo(host, portNum);
		ldm.saveProxyHost(proxyHost);
		ldm.saveWelcomePage(((CheckBox) settingsView.findViewById(R.id.set_welcome_page)).isChecked());
		// 下次登录时重新解析互动服务器地址
		RuiKlasseApplication.serverAddress = null;
	  }
}
