/*
 * Dialog choice handler that takes the tapped index as the skin, shows its name in a toast, closes
 * the dialog, saves the name and reloads the login images.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

final class SkinSelectListener implements android.content.DialogInterface.OnClickListener{
	final LoginActivity activity;
	private int selectedSkinID;
	public SkinSelectListener(LoginActivity activity) {	
		this.activity         = activity;
		this.selectedSkinID   = 1;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.selectedSkinID = which;
		CustomToast2.show(activity, activity.getString(R.string.your_skin)+":"+activity.skinNames[selectedSkinID], Toast.LENGTH_LONG).show();
    	dialog.dismiss();
		// which indexes activity.skinNames, so that array must match the dialog's items in order.
		LocalDataManager.getInstance().saveSkin(activity.skinNames[selectedSkinID]);
		activity.loadSkinImages();
	}
	
}
