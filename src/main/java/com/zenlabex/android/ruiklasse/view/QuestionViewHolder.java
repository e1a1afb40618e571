/*
 * Holds one question row's number text, three mode buttons and row layout so getView can skip
 * repeated lookups; the constructor ignores its argument.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

final class QuestionViewHolder {
  public TextView serialNumberView;
  public ImageButton hardModeButton;
  public ImageButton normalModeButton;
  public ImageButton easyModeButton;
  public LinearLayout itemLayout;
  
  QuestionViewHolder(QuestionListAdapter2 adapter) {}
}
