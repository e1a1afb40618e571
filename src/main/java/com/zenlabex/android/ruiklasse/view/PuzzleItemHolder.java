/*
 * Caches one statistics row's views and its background bitmap, so that the adapter can refill a
 * reused row without looking its views up again. The adapter stores each holder as its row's tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PuzzleItemHolder    {  
    public Bitmap bitmap;
    public LinearLayout imageLayout;
    public LinearLayout textLayout;
    public LinearLayout countLayout;
    public ImageView image;
    public TextView text;
    public TextView count;
    final PuzzleStatisticsAdapter owner;
    public PuzzleItemHolder(PuzzleStatisticsAdapter puzzleAdapter)
    {
    super();
        owner = puzzleAdapter;
    }
}
