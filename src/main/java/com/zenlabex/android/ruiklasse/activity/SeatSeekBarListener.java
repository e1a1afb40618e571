/*
 * Seek-bar listener that keeps the activity's wordpadGroupCount at progress + 1 and shows it in
 * wordpadGroupNum: progress 0 stores 1 and progress 4 stores 5. The lesson info is refreshed only
 * once a course name is selected; otherwise a toast is shown, but the count is still stored.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class SeatSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final PrepareLessonsActivity activity;

  SeatSeekBarListener(PrepareLessonsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.activity.wordpadGroupCount = (progress + 1);
    this.activity.wordpadGroupNum.setText(String.valueOf(this.activity.wordpadGroupCount));
    if (this.activity.selectedName != null)
      this.activity.updateLessonInfo();
    else
      CommonUtils.showToastById(R.string.preparelesson_need_course);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
