/*
 * Click handler that closes NewMainActivity's initHelpDialog if it exists and is showing. With a
 * null or hidden dialog the click does nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class PopupDismissClickListener2 implements View.OnClickListener {
        final NewMainActivity owner;

        PopupDismissClickListener2(NewMainActivity activity) {
            owner = activity;
        }

        @Override
        public void onClick(View v) {
            if (owner.initHelpDialog != null && owner.initHelpDialog.isShowing()) {
                owner.initHelpDialog.dismiss();
            }
        }
    }
