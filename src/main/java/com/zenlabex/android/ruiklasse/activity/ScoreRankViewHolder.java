/*
 * Caches the three TextViews of one ranking row, so ScoreRankAdapter.getView can refill a recycled
 * row without lookups.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.TextView;

final class ScoreRankViewHolder
{
  public TextView positionView;
  public TextView nameView;
  public TextView scoreView;
  final ScoreRankAdapter adapter;

  ScoreRankViewHolder(ScoreRankAdapter adapter)
  {
    this.adapter = adapter;
  }
}
