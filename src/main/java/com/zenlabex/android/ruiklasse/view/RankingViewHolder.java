/*
 * Holds a ranking row's order, name and score text views and its layout; the constructor ignores
 * its argument.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class RankingViewHolder {
    public TextView nameView;
    public TextView orderView;
    public TextView scoreView;
    public LinearLayout itemLayout;

    RankingViewHolder(RankingListAdapter rankingListAdapter) {
    }
}
