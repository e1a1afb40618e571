package com.zenlabex.android.ruiklasse.activity;

import android.widget.SeekBar;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class CourseSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final PrepareLessonsActivity activity;

  CourseSeekBarListener(PrepareLessonsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Progress starts at 0 and the count at 1, so progress 0 shows 1. The count is stored even
    // when no course is selected.
    this.activity.paletteGroupCount = (progress + 1);
    this.activity.paletteGroupNum.setText(String.valueOf(this.activity.paletteGroupCount));
    // Runs on every change, including changes made in code. Without a selected course only a toast
    // is shown.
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
