/*
 * Toggles one vote row's selection when clicked, keeping the adapter's selected count within its
 * ballot limit. It updates the Score's active flag and the count, and restarts the default
 * animation on a new selection. It then rewrites the remaining-ballots text and refreshes the
 * activity's list so backgrounds follow the enabled state.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Score;

final class VoteItemClickListener implements android.view.View.OnClickListener {
    private final int position;

	VoteItemClickListener(VoteListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		
		return;
	}

	@Override
	public final void onClick(View view) {
        // An active row can always be deselected; an inactive one can be selected only while the
        // adapter is enabled.
        if(((Score)adapter.items.get(position)).isActive()||
           !((Score)adapter.items.get(position)).isActive() && adapter.enabled) {
	        if(!((Score)adapter.items.get(position)).isActive()) {
	        	adapter.holder.backgroundLayout.setBackgroundDrawable(adapter.selectedDrawable);
	            adapter.selectedCount++;
	            ((Score)adapter.items.get(position)).setActive(true);
	            if(adapter.activity.animation != null)
	            {
	                adapter.activity.animation.stop();
	                adapter.activity.animation.start();
	            }
	        } else {
	        	adapter.holder.backgroundLayout.setBackgroundDrawable(adapter.itemDrawable);
	            adapter.selectedCount--;
	            ((Score)adapter.items.get(position)).setActive(false);
	        }
	    	// ?3 shows the ballots left; for example, a limit of 3 with 2 selected shows 1.
	    	adapter.activity.infoText.setText(adapter.activity.context.getResources().getString(R.string.vote_info).replace("?1", String.valueOf(adapter.candidateCount)).
					 replace("?2", String.valueOf(adapter.maxBallotCount)).replace("?3", String.valueOf(adapter.maxBallotCount-adapter.selectedCount)));	        
	            // With a limit of 3, the third selection makes the count 3 and sets enabled to
	            // false. Deselecting one brings it to 2 and re-enables.
	            if(adapter.selectedCount >= adapter.maxBallotCount) {
	            	adapter.enabled = false;
	            } else {
	            	adapter.enabled = true;
	            }
	            adapter.activity.listAdapter.setEnabled(adapter.enabled);
	            adapter.activity.listAdapter.notifyDataSetChanged();
	        }
        return;
	}

	final VoteListAdapter adapter;
}
