/*
 * Holds the views of one ranking row; TreasureScoreListAdapter.getView creates it and stores it as
 * the row's tag for reuse.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class  ScoreItemHolder{
    public TextView rankText;
    public TextView nameText;
    public TextView scoreText;
    public LinearLayout itemLayout;
    final TreasureScoreListAdapter adapter;

    ScoreItemHolder(TreasureScoreListAdapter adapter){
        this.adapter = adapter;
    }
}
