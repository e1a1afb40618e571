package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

// Handles the help button click
final class HelpClickListener implements View.OnClickListener {

    HelpClickListener(NewMainActivity that) {
        activity = that;
    }

    @Override
    public final void onClick(View v) {
    	// Only an isOnline value of 2 shows a toast; any other value leaves the click with no
    	// effect.
    	if (RuiKlasseApplication.session.isOnline == 2) {
    		CommonUtils.showShortToast("手机版不提供帮助功能，您可使用平板电脑版体验全部功能");
			return;
		} 
    }
    
    final NewMainActivity activity;
}
