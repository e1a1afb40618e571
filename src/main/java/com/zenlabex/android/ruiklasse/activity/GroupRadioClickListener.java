package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Dialog OK handler for the gender choice. It stores the checked button's text through sexItem,
 * then redraws the settings list.
 */
final class GroupRadioClickListener
    implements android.content.DialogInterface.OnClickListener {
		private final RadioGroup group;

	GroupRadioClickListener(UserInfoSettings settings, RadioGroup radiogroup) {
		this.settings = settings;
		group = radiogroup;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		int j = group.getCheckedRadioButtonId();
		RadioButton radiobutton = (RadioButton)group.findViewById(j);
		String str = radiobutton.getText().toString();
		SettingField settingfield = settings.sexItem;
        settingfield.accessor.setValue(str);
        settings.populateList();
		return;
	}

	final UserInfoSettings settings;
}
