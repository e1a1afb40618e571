package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class GroupSelectClickListener
    implements android.view.View.OnClickListener {
	GroupSelectClickListener(ActdemonActivity actdemonactivity) {
		this.activity = actdemonactivity;
	}

	@Override
	public final void onClick(View view) {
		String s = "所有组";

		String groups[];
		// A lastSeq of -1 leaves only the fixed first entry. Otherwise lastSeq more entries
		// follow, so lastSeq 3 gives 4 entries.
		if(RuiKlasseApplication.lastSeq == -1)
			groups = new String[1];
		else
			groups = new String[1 + RuiKlasseApplication.lastSeq];
		groups[0] = s;

		// Entry j uses chineseNumbers[j-1], so lastSeq must not exceed its ten values.
		for(int j = 1; j < groups.length; j++)
			groups[j] = (new StringBuilder(String.valueOf(activity.getString(R.string.activity_th)))).append(activity.chineseNumbers[j-1]).append(activity.getString(R.string.activity_group)).toString();
		

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.activity_select_group_num_for_list_comment));
		builder.setSingleChoiceItems(groups, activity.browseGroup, new GroupChangeClickListener(this, groups));
		AlertDialog alertdialog = builder.create();
        // The dialog is built every time but shown only while the activity is alive.
        if(activity.isAlive())
            alertdialog.show();
		

		return;
	}

	final ActdemonActivity activity;
}
