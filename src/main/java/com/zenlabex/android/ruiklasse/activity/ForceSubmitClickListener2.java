/*
 * Force-submit button handler: it sends order 67 through ControlApiImpl, then disables the finish
 * button and shows its disabled drawable.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class ForceSubmitClickListener2 implements View.OnClickListener {

	final ChallengeTeacherActivity activity;

	ForceSubmitClickListener2(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		AppLogger.logInfo("ChallengeTeacherActivity",
				"challenge forceSubmitBtn click");
		ControlApiImpl.getInstance().sendOrder67();
		// Disabling right after sending keeps a second click from sending the order again.
		activity.finishButton.setEnabled(false);
		activity.finishButton.setBackgroundDrawable(activity.forceSubmitDisabledDrawable);
	}
}
