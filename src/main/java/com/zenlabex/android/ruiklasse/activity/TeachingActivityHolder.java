package com.zenlabex.android.ruiklasse.activity;

/**
 * Holds a reference to the TeachingActivity.
 */
final class TeachingActivityHolder
{
  /**
   * Holds only the activity reference and stores nothing else.
   */
  final TeachingActivity activity;

  TeachingActivityHolder(TeachingActivity activity) {
    this.activity = activity;
  }
}
