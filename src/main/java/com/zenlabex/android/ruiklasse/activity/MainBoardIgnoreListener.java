/*
 * Dialog click handler for MainBoardActivity whose onClick is empty, so choosing this button has
 * no effect here.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class MainBoardIgnoreListener implements DialogInterface.OnClickListener{

	final MainBoardActivity activity;

	MainBoardIgnoreListener(MainBoardActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface d, int c) {
		//do nothing
	}
}
