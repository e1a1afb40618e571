/*
 * Receives the row position and the mode code (1, 2 or 3) chosen by a box click.
 */
package com.zenlabex.android.ruiklasse.view;

public abstract interface OnModeSelectListener
{
  public abstract void onModeSelected(int position, int mode);
}
