/*
 * Click handler on the login screen that opens a single-choice dialog of activity.skinNames with
 * the saved skin checked, leaving the choice to activity.skinSelectListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class SkinButtonListener implements View.OnClickListener{
	
	final LoginActivity activity;

	SkinButtonListener(LoginActivity activity){
		this.activity  = activity;
	}

	@Override
	public final void onClick(View v) {
		// indexOf returns -1 when the saved name is not in the list, and Math.max raises that to
		// 0.
		int skin = Math.max(0, java.util.Arrays.asList(activity.skinNames).indexOf(LocalDataManager.getInstance().getSkin()));
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		 builder.setTitle(activity.getString(R.string.change_skin));
		 // The saved skin is preselected; the default skin, not in the list, keeps item 0.
		 builder.setSingleChoiceItems(activity.skinNames, skin,activity.skinSelectListener);
		 builder.create().show();

	}

}
