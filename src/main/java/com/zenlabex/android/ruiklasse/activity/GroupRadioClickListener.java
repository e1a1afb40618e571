/*
 * On a dialog click, takes the text of the radio button checked in the group, writes it through
 * the settings' sex field accessor, then refreshes the settings list.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class GroupRadioClickListener
    implements android.content.DialogInterface.OnClickListener {
		private final RadioGroup group;

	GroupRadioClickListener(UserInfoSettings settings, RadioGroup radiogroup) {
		this.settings = settings;
		group = radiogroup;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		RadioButton radiobutton = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());
		String str = radiobutton.getText().toString();
        // The label must be text the accessor accepts; with GenderAccessor, only 男 and 女 change
        // the stored value.
        settings.sexItem.accessor.setValue(str);
        settings.populateList();
		return;
	}

	final UserInfoSettings settings;
}
