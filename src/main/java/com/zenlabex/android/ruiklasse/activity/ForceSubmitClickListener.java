/*
 * Button listener that sends order 67 through the ControlApiImpl singleton and then disables
 * finishButton. The button also gets the disabled drawable, so further taps produce no clicks
 * while it stays disabled.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ForceSubmitClickListener implements View.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    ForceSubmitClickListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("TreasureTeacherActivity", "challenge forceSubmitBtn click");
        com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl.getInstance().sendOrder67();
        // Disabling happens after the order is sent and is not undone here, so the button stays
        // greyed out after one press.
        activity.finishButton.setEnabled(false);
        activity.finishButton
                .setBackgroundDrawable(activity.forceSubmitDisableDrawable);
    }
}
