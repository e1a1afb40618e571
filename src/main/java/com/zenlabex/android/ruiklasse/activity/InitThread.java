package com.zenlabex.android.ruiklasse.activity;

/**
 * 登录画面初始化完成后启用账号和密码输入框（在界面线程中）
 */
final class InitThread extends Thread {

	final LoginActivity activity;

	InitThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.usernameInput.setEnabled(true);
				activity.passwordInput.setEnabled(true);
			}
		});
	}
}
