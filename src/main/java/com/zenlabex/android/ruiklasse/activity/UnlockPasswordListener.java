/*
 * Confirm button of the unlock-password dialog. It compares the typed text with the stored unlock
 * password; on a match it clears the root activity and sends message 1005 to the lock screen's
 * handler, and otherwise it shows a wrong-password message.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

/**
 * 解锁密码对话框确定按钮监听器
 */
final class UnlockPasswordListener implements DialogInterface.OnClickListener {

	final LockScreenActivity activity;
	
	private final EditText passwordInput;
	
	UnlockPasswordListener(LockScreenActivity activity, EditText passwordInput) {
		this.activity = activity;
		this.passwordInput = passwordInput;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The match is exact and case-sensitive; if the stored password is null, the comparison is
		// false and every entry is rejected.
		if (this.passwordInput.getText().toString().equals(LocalDataManager.getInstance().getUnlockPassword())) {
			// The root activity is cleared before message 1005, the unlock command in
			// LockScreenHandler, is sent.
			RuiKlasseApplication.setRootActivity(null);
			// 发送自动解锁消息
			this.activity.handler.obtainMessage(1005, null).sendToTarget();
		} else {
			CommonUtils.showMessage(this.activity.context.getResources().getString(R.string.lockscreen_wrong_password));
		}
	}
}
