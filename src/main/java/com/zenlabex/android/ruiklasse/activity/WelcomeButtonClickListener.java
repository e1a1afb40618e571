/*
 * Click listener for the welcome screen that opens LoginActivity when the clicked view's id is
 * bn_now. Clicks from any other view are ignored. The intent uses the activity's self field as its
 * context.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

/**
 * 在WelcomeActivity页面使用，进入登录页面
 */
final class WelcomeButtonClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    WelcomeButtonClickListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.bn_now:
            Intent intent = new Intent(activity.self, LoginActivity.class);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
    }

}
