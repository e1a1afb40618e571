/*
 * Worker thread that runs one loading pass chosen by the activity's outlineClicked value. A value
 * of 0 fetches the course list, 1 selects a course named in the intent extras and fetches its
 * lessons when none are loaded, and 2 selects both a course and an outline by name. Progress is
 * shown through 61201 messages, and results are announced to courseHandler with 61204 or 61212. An
 * AppException becomes a 61203 message. After either caught exception, the pass still ends with a
 * 61202 post that removes the progress dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.VCLogger;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

/**
 * Thread to load data from server
 *
 */
final class CourseListLoaderThread extends Thread {

    /**
     * Activity whose fields this thread reads and writes outside the UI thread.
     */
    final CourseListActivity activity;

    CourseListLoaderThread(CourseListActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        try {
            // With no data service only an error is logged, and the pass still reaches the final
            // 61202 post.
            if (this.activity.dataService == null) {
                AppLogger.logError(CourseListActivity.logTag, "mManager is null!!!!");
            } else if (this.activity.outlineClicked == 0) {
					/* Initial */
                Message.obtain(
                        this.activity.courseHandler,
                        61201,
                        this.activity.context.getString(R.string.cl_get_course_list))
                        .sendToTarget();

				/* Load courses */
                this.activity.courses = this.activity.dataService.getCourses();
                // 61204 makes the handler show the newly assigned activity.courses.
                Message.obtain(this.activity.courseHandler,
                        61204).sendToTarget();
					/* Get Extra Info */
                Bundle bundle = this.activity.context.getIntent().getExtras();
                if (bundle == null) {
                    AppLogger.logWarn(CourseListActivity.logTag,
                            this.activity
                                    .getString(R.string.type_value_not_set));
                    // Returning here ends run before the final 61202 post.
                    return;
                } else {
                    bundle.getString("course");
                }
            } else if (this.activity.outlineClicked == 1) {
					/* Get Extra Info */
                Bundle bundle = this.activity.context.getIntent().getExtras();
                // Without intent extras no course name is read and the course lookup is skipped.
                String courseName = bundle == null ? null : bundle.getString("course");
                // The scan visits every course and calls setSelectedPosition on each name match,
                // so the last match wins. With names [A, B, A] and courseName A, index 2 is
                // selected.
                if (courseName != null) {
                    int i = 0;
                    while (i < this.activity.courses.size()) {
                        if (courseName.equals(((LessonRecord) this.activity.courses.get(i)).name)) {
                            this.activity.setSelectedPosition(i);
                        }
                        i++;
                    }
                    // A negative selected position after the scan is logged as a missing course,
                    // and loading continues either way.
                    if (this.activity.getSelectedPosition() < 0) {
                        VCLogger.logMessage("Specified Course was not found: "+ courseName);
                    }

                }

                // Lessons are fetched only while outlineLoaded is 0. The 61212 post then makes the
                // handler start the cache count that ends in the outline list.
                if (this.activity.outlineLoaded == 0) {
					/*
					 * Update UI
					 */
                    Message.obtain(
                            this.activity.courseHandler,
                            61201,
                            this.activity.context
                                    .getString(R.string.cl_get_outline_list))
                            .sendToTarget();

					/* Execute API */
                    this.activity.lessons = this.activity.dataService
                            .getLessonByCourse(this.activity.getSelectedCourse().name);
					/*
					 * Update UI
					 */
                    Message.obtain(this.activity.courseHandler,
                            61212)
                            .sendToTarget();
                }
            } else if (this.activity.outlineClicked == 2) {
					/* Get Extra Info */
                Bundle bundle = this.activity.context.getIntent().getExtras();
                String courseName = bundle.getString("course");
                if (courseName != null) {
                    int i = 0;
                    while (i < this.activity.courses.size()) {
                        if (courseName.equals(((LessonRecord) this.activity.courses.get(i)).name)) {
                            this.activity.setSelectedPosition(i);
                        }
                        i++;
                    }
                    if (this.activity.getSelectedPosition() < 0) {
                        VCLogger.logMessage("Specified Course was not found: "+ courseName);
                    }

                }
                // Outline matching runs only when the extras hold an outline name and
                // outlineLoaded is 0. Otherwise only the course index check below runs.
                String outlineName = bundle.getString("outline");
                if (outlineName != null) {
                    if (this.activity.outlineLoaded == 0) {
                        // Pauses two seconds before reading activity.lessons. An interrupt here
                        // skips the scan and lands in the InterruptedException handler.
                        Thread.sleep(2000);

                        int i = 0;
                        // As with courses, the last lesson whose name matches sets the course
                        // index.
                        while (i < this.activity.lessons.size()) {
                            if (outlineName.equals(((LessonInfo) this.activity.lessons.get(i)).name)) {
                                this.activity.setCourseIndex(i);
                            }
                            i++;
                        }
                    }
                    if (this.activity.getCourseIndex() < 0) {
                        VCLogger.logMessage("Specified Outline was not found: "+ outlineName);
                    }
                }
            }
        } catch (AppException at) {
            Message.obtain(this.activity.courseHandler,
                    61203, at)
                    .sendToTarget();
        } catch (InterruptedException e) {
            // An interrupted sleep is only printed, and control still falls through to the 61202
            // post.
            e.printStackTrace();
        }

        // Reached after normal completion and after either caught exception, so the progress
        // dialog opened by a 61201 above is removed.
        Message.obtain(this.activity.courseHandler,
                61202).sendToTarget();
    }
}
