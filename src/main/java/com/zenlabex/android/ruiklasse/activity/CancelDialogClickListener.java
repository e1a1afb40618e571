package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click handler that cancels the AlertDialog it was built with. The stored NewMainActivity
 * reference is not read in onClick.
 */
final class CancelDialogClickListener implements android.view.View.OnClickListener {
    final NewMainActivity activity;
    private final AlertDialog dialog;

    CancelDialogClickListener(NewMainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
