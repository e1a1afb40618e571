/*
 * Dialog click handler for MainBoardActivity with an empty onClick, so pressing its button
 * triggers no extra work here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class MainBoardDismissListener implements DialogInterface.OnClickListener{
	final MainBoardActivity activity;

	MainBoardDismissListener(MainBoardActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface d, int c) {

	}
}
