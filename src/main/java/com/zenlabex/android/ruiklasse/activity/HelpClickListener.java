package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

// Handles the help button click
final class HelpClickListener implements View.OnClickListener {

    HelpClickListener(NewMainActivity that) {
        activity = that;
    }

    @Override
    public final void onClick(View v) {
    	// The phone edition shows a toast for role 2 only and otherwise ignores the click.
    	if (RuiKlasseApplication.phoneEdition) {
    		if (RuiKlasseApplication.session.role == 2) {
    			CommonUtils.showShortToast("手机版不提供帮助功能，您可使用平板电脑版体验全部功能");
    		}
			return;
		}
    	activity.startActivity(new Intent(activity, HelpGuideActivity.class));
    }
    
    final NewMainActivity activity;
}
