package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

/**
 * 确认签名，或返回
 * 
 */
class HomeworkSignPasswordDialogListener implements android.content.DialogInterface.OnClickListener {

	private final EditText passwordField;
	final HomeworkActivity activity;

	HomeworkSignPasswordDialogListener(HomeworkActivity hActivity, EditText passwordField) {
		this.activity = hActivity;
		this.passwordField = passwordField;
	}

	/**
	 * Empty and wrong passwords show the same toast. Only a verified password sets the sign flag 1,
	 * updates the sign text and saves the signature.
	 */
	public void onClick(DialogInterface dialog, int which) {
		String password = passwordField.getText().toString();
		if (password == null || password.length() <= 0) {
			CommonUtils.showToastById(R.string.hw_sign_pwd_error);
		} else if (LocalDataManager.getInstance().verifyParentPassword(password)) {
			// The sign flag is set on currentPaper before it is saved.
			activity.currentPaper.setType(1);
			activity.signText.setText(activity.context.getString(R.string.hw_sign_title) + activity.context.getString(R.string.hw_sign_finish));
			// 保存签名
			activity.homeworkBiz.updatePaperSign(activity.currentPaper.description, activity.currentPaper.getType());
		} else {
			CommonUtils.showToastById(R.string.hw_sign_pwd_error);
		}
	}
}
