/*
 * Dialog button handler tied to an InvestigationSettingActivity. Its onClick body is empty, so
 * pressing this button changes no state here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelClickListener4 implements DialogInterface.OnClickListener {
	final InvestigationSettingActivity activity;

	CancelClickListener4(InvestigationSettingActivity investigationsettingactivity) {
		super();
		activity = investigationsettingactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {

	}
}
