/*
 * Dialog button handler that cancels the dialog, so its cancel listener also runs, unlike a plain
 * dismiss.
 */
package com.zenlabex.android.ruiklasse.common;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
