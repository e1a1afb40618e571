/*
 * Saves an edit dialog's text into one setting: on click it reads the EditText, writes the string
 * through the given SettingField's accessor, then calls populateList on the settings, after the
 * write, so the refreshed list shows it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class EditTextSaveListener
    implements android.content.DialogInterface.OnClickListener {
    private final EditText editText;
    private final SettingField settingField;
	EditTextSaveListener(UserInfoSettings settings, SettingField settingfield,
	        EditText edittext) {
		this.settings = settings;
		settingField = settingfield;
		editText = edittext;
		
		return;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		String s = editText.getText().toString();
		SettingField settingfield = settingField;
		settingfield.accessor.setValue(s);
		settings.populateList();
		return;
	}

	final UserInfoSettings settings;
}
