/*
 * Applies result messages on the handler's thread: one kind updates the result view and the submit
 * count text, and the other adds a byte array into the per-option totals.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.view.InvestigationResultView;

import java.util.List;

final class ResultHandler extends BaseHandler {
	
	final InvestigationResultActivity activity;

	ResultHandler(InvestigationResultActivity investigationresultactivity) {
		super();
		activity = investigationresultactivity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int i;
		
		switch (msg.what) {
			case 900001: // update list
				List list = (List) msg.obj;
				// A null or empty list leaves both the view and the count text unchanged.
				if (list != null && list.size() > 0) {
					// The first child of resultBg is reused once it exists, so later updates only
					// swap its items.
					if (activity.resultBg.getChildCount() > 0) {
						((InvestigationResultView)activity.resultBg.getChildAt(0)).setItems(list);
					} else {
						InvestigationResultView resultView = new InvestigationResultView(activity.context, list);
						activity.resultBg.addView(resultView);
					}
					activity.infoText.setText(activity.context.getResources().getString(R.string.investigation_submit_count) + activity.submitCount);
				}
				break;
				
			case 900002: // update statistics
				byte datas[] = (byte [])msg.obj;
				// This runs under the results lock because ResultRefreshTask reads the same totals
				// and count from its timer thread.
				synchronized (activity.results) {
					++ activity.submitCount;
					// submitCount has already gone up even when this check drops the data.
					if(datas != null && datas.length == activity.optionCount) {
						for (i = 0; i < activity.optionCount; i++)
						{
							activity.results[i] += datas[i];
						}
					}
				}
				break;
				
			default:
				break;
		}
	}
}
