/*
 * Submits the vote when the submit area is clicked. It disables and blurs the button and, unless
 * in replay mode, sends the selections on a VoteSubmitThread. It then locks every vote row against
 * further clicks.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class VoteSubmitClickListener
    implements android.view.View.OnClickListener {
	VoteSubmitClickListener(VoteMessageHandler handler) {
		this.handler = handler;
		return;
	}

	@Override
	public final void onClick(View view) {
		handler.activity.submitLayout.setClickable(false);
		handler.activity.submitLayout.setBackgroundDrawable(handler.activity.blurredCloseBgDrawable);
				
		// In replay mode nothing is sent, but the button and rows are still locked.
		if(RuiKlasseApplication.lessonReplayMode)
		{
			CommonUtils.showShortToast("回放模式下不提交投票结果");
		}
		else
		{
			VoteSubmitThread votesubmitthread = new VoteSubmitThread(this);
			votesubmitthread.start();
	        
	        // The success toast appears as soon as the thread starts, not after the packet is
	        // sent.
	        CommonUtils.showShortToast(handler.activity.context.getResources().getString(R.string.vote_submit_success));
		}
		handler.activity.listAdapter.lockClicks();
		handler.activity.listAdapter.notifyDataSetChanged();
		return;
	}

	final VoteMessageHandler handler;
}
