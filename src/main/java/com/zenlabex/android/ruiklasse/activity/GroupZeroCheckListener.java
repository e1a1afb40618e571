/*
 * Toggles group "0" in the activity's shared selectedGroups collection and swaps the given
 * ImageView between the checked and unchecked backgrounds, so membership and image flip together.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ImageView;

import com.zenlabex.android.ruiklasse.R;

final class GroupZeroCheckListener implements View.OnClickListener
{
    private final BaseActivity activity;
    private final ImageView view;

    GroupZeroCheckListener(BaseActivity activity,ImageView view){
        this.activity = activity;
        this.view = view;

    }

    @Override
    public final void onClick(View v) {
        // The keys are strings, so lookups must use "0" and not a number; for example, a first tap
        // adds it and shows group_check_btn, and a second tap removes it.
        if(!activity.selectedGroups.contains("0"))
        {
            activity.selectedGroups.add("0");
            view.setBackgroundResource(R.drawable.group_check_btn);
        }
        else
        {
            activity.selectedGroups.remove("0");
            view.setBackgroundResource(R.drawable.group_uncheck_btn);
        }
    }
}
