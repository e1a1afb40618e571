/*
 * Toggles group "8" in selectedGroups, the list the other group toggles share, and updates
 * checkView's background to match. GroupSelectionSubmitListener sends and clears these strings.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;

final class ToggleGroup8Listener implements View.OnClickListener {
    final BaseActivity activity;
    private final ImageView checkView;

    ToggleGroup8Listener(BaseActivity baseActivity, ImageView view) {
        this.activity = baseActivity;
        this.checkView = view;
    }

    @Override
    public final void onClick(View view) {
        // Because "8" is only added when absent, the list never holds it twice, and a single
        // remove on the next tap undoes the add.
        if (!this.activity.selectedGroups.contains("8")) {
            this.activity.selectedGroups.add("8");
            this.checkView.setBackgroundResource(R.drawable.group_check_btn);
            return;
        }
        this.activity.selectedGroups.remove("8");
        this.checkView.setBackgroundResource(R.drawable.group_uncheck_btn);
    }
}
