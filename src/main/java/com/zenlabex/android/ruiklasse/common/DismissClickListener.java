/*
 * Dialog button handler that only dismisses the dialog, without running its cancel listener.
 */
package com.zenlabex.android.ruiklasse.common;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener{

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
