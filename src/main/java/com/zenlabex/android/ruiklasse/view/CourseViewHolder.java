/*
 * Holds the child views of one course row, found once when the row is inflated and cached in its
 * tag, plus the adapter that built it.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class CourseViewHolder
{
  public TextView classView;
  public LinearLayout background;
  public int position;
  public TextView nameView;
  final CourseListAdapter adapter;

  CourseViewHolder(CourseListAdapter paramPreparelessonCourseListAdapter)
  {
    this.adapter = paramPreparelessonCourseListAdapter;
  }
}
