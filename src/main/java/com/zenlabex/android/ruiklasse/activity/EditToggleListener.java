/*
 * Click listener that closes the activity's extendPopup when it is showing, then passes the
 * clicked view to the activity's toggleCanEdit.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class EditToggleListener implements View.OnClickListener {
	
	final ActdemonActivity activity;
	
	EditToggleListener( ActdemonActivity a ) {
		this.activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.activity.extendPopup != null && this.activity.extendPopup.isShowing()) {
			this.activity.extendPopup.dismiss();
		}
		this.activity.toggleCanEdit(v);
	}
}
