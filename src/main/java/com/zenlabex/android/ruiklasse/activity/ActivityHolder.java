package com.zenlabex.android.ruiklasse.activity;

/**
 * To keep reference of Activity object.
 */
final class ActivityHolder {

    /**
     * Activity object.
     */
    final MicroLessonRecordActivity activity;

    /**
     * Keeps the activity reference; the holder has no behaviour of its own.
     */
    ActivityHolder(final MicroLessonRecordActivity theActivity) {
        this.activity = theActivity;
    }
}
