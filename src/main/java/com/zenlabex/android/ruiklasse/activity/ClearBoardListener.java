/*
 * On click, sends an order through the ControlApiImpl singleton and then disables the force-submit
 * button. It also swaps in the disabled drawable, so the button both looks and acts inactive.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class ClearBoardListener implements View.OnClickListener {
    final ExamTeacherActivity activity;

    ClearBoardListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ControlApiImpl.getInstance().sendOrder67();
        activity.forceSubmitButton.setBackgroundDrawable(activity.forceSubmitDisabledDrawable);
        activity.forceSubmitButton.setEnabled(false);
    }
}
