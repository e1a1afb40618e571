/*
 * Submit handler for the investigation settings. It saves the option count and score through
 * LocalDataManager and sends both in order 115. It then opens InvestigationResultActivity with the
 * two values as extras and finishes the settings screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class SubmitInvestigationListener implements View.OnClickListener {
	final InvestigationSettingActivity activity;

	SubmitInvestigationListener(InvestigationSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// 1. 保存调查设置并发送到课程控制服务模块中
		LocalDataManager.getInstance().saveInvestigationOptionCount(activity.optionCount);
		LocalDataManager.getInstance().saveInvestigationOptionScore(activity.optionScore);
		// Both values are sent as single bytes. The buttons shown here never move a value from the
		// range 1 to 10 to outside it.
		ControlApiImpl.getInstance().sendStateOrder115((byte) activity.optionCount, (byte) activity.optionScore);

		// 2. 进入统计结果界面
		Intent intent = new Intent(activity.context, InvestigationResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extras = new Bundle();
		// The result screen receives the same count and score that were just saved and sent.
		extras.putInt("investigation_option_count", activity.optionCount);
		extras.putInt("investigation_option_score", activity.optionScore);
		intent.putExtras(extras);
		activity.startActivity(intent);
		activity.finish();
	}
}
