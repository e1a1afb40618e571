/*
 * Closes the toolbox popup when the toolbox view is clicked. The null and isShowing checks make a
 * click with no popup, or with a closed one, do nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ToolboxCloseClickListener implements View.OnClickListener {

    final TeachingToolboxClickListener owner;

    ToolboxCloseClickListener(TeachingToolboxClickListener teachingToolboxClickListener) {
        owner = teachingToolboxClickListener;
    }

    @Override
    public final void onClick(View view)
    {
        if(owner.activity.popupDialog != null && owner.activity.popupDialog.isShowing())
            owner.activity.popupDialog.dismiss();
    }

}
