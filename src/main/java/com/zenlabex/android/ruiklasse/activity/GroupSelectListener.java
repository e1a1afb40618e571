/*
 * Handles a name picked from the seating drawer. It closes the drawer and sets the activity's
 * selectedUserName: "Teacher" maps to the session's user name, and a null or empty string clears
 * it. It then invokes orderBySelectedNameListener on its button when both exist.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.MessageCallback;

public final class GroupSelectListener implements MessageCallback {

	public GroupSelectListener(ActdemonActivity commentListActivity) {
		this.commentListActivity = commentListActivity;
	}

	public final void onMessage(String s) {
		RuiKlasseApplication.getCurrentActivity().closeSeatingDrawer();
		if (s != null && s.length() > 0) {
			if (s.equals("Teacher"))
				commentListActivity.selectedUserName = RuiKlasseApplication.session.userName;
			else
				commentListActivity.selectedUserName = s;
			// Updated only for a non-empty pick, so clearing the filter keeps the previous value.
			commentListActivity.lastFilterUser = commentListActivity.selectedUserName;
		} else {
			commentListActivity.selectedUserName = null;
		}
		if (commentListActivity.orderBySelectedNameButton != null && commentListActivity.orderBySelectedNameListener != null)
			commentListActivity.orderBySelectedNameListener.onClick(commentListActivity.orderBySelectedNameButton);
	}

	final ActdemonActivity commentListActivity;
}
