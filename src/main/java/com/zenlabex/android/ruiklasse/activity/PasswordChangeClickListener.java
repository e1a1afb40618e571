/*
 * Validates the change-password dialog when its button is pressed. It reads the old, new and
 * repeated passwords from the dialog view. Empty fields, a wrong old password or mismatched new
 * ones are each rejected with a toast. Only when all checks pass does it store the new password
 * through the settings' password field and refresh the list. Every failure passes false to
 * setDialogShowing, and success passes true.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class PasswordChangeClickListener
    implements android.content.DialogInterface.OnClickListener {
    private final View view;

	PasswordChangeClickListener(UserInfoSettings settings,
	        View view) {
		this.settings = settings;
		this.view = view;
		return;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		String oldPassword = ((EditText)view.findViewById(R.id.et_oldPassword)).getText().toString();
		String newPassword = ((EditText)view.findViewById(R.id.et_newPassword)).getText().toString();
		String newPassword2 = ((EditText)view.findViewById(R.id.et_newPassword2)).getText().toString();
		// Any empty field fails here, before the old password is compared.
		if("".equals(oldPassword) || "".equals(newPassword) || "".equals(newPassword2))
		{
			UserInfoSettings.setDialogShowing(settings, dialoginterface, false);
			CommonUtils.showShortToast(R.string.user_info_input_password);
			return;
		}
		// The old password must equal the stored value exactly. For example, stored abc with old
		// abd fails here even if the new and repeated fields match.
		if(!oldPassword.equals(settings.passwordItem.accessor.getValue()))
		{
			UserInfoSettings.setDialogShowing(settings,  dialoginterface,  false);
			CommonUtils.showShortToast(R.string.user_info_password_incorrect);
			
		}else if(!newPassword.equals(newPassword2))
		{
			UserInfoSettings.setDialogShowing(settings, dialoginterface, false);
			CommonUtils.showShortToast(R.string.user_info_password_did_not_match);
		}else
		{
			UserInfoSettings.setDialogShowing(settings, dialoginterface, true);
			// The new value is written before populateList, so the refreshed list shows it.
			settings.passwordItem.accessor.setValue(newPassword);
			settings.populateList();
			CommonUtils.showShortToast(R.string.user_info_password_change_success);
		}
			
		
		return;
	}

	final UserInfoSettings settings;
}
