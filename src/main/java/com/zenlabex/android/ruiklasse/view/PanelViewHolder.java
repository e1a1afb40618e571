/*
 * Holds the background layout and two text views of one row, together with the
 * ChallengeProgressAdapter that owns it.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class PanelViewHolder {
    public LinearLayout bgLayout;
    public TextView titleView;
    public TextView subtitleView;
    
    final ChallengeProgressAdapter owner;
    
    PanelViewHolder(ChallengeProgressAdapter owner) {
	this.owner = owner;
    }
}
