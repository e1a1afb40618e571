/*
 * Click handler for a row's gold box cell that passes the row position and the box's type on to
 * the adapter's box listener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;

final class GoldBoxClickListener implements View.OnClickListener {
	final TreasureProgressAdapter adapter;
	private final int position;
	private final InteractiveScoreInfo box;
	GoldBoxClickListener(TreasureProgressAdapter treasureProgressAdapter, int rowId, InteractiveScoreInfo info) {
		this.adapter = treasureProgressAdapter;
		position = rowId;
		this.box = info;
		}
	@Override
	public void onClick(View v) {
	    AppLogger.logDebug("TreasureProgressAdapter", "treasure_goldbox_infolayout click");
	    // The listener is read at click time, so one set after binding still gets the click.
	    if(adapter.listener != null){
	    	adapter.listener.onBoxClick(position,box.type);
	    }
		
	}

}
