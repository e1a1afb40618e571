/*
 * Dialog click handler for MainBoardActivity whose onClick is empty, so clicking adds no action of
 * its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class MainBoardCancelListener implements DialogInterface.OnClickListener{
	final MainBoardActivity activity;

	MainBoardCancelListener(MainBoardActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface d, int c) {
		//do nothing
	}
}
