/*
 * Item click listener for the prepare-lesson list that NewMainHandler attaches under code 61220.
 * It stores the tapped record's name and coverUrl on the activity, marks that row as selected and
 * starts an ActionWorkerThread with code 61220.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.view.CourseListAdapter;

final class LessonItemClickListener2 implements OnItemClickListener {

	final NewMainHandler owner;

    LessonItemClickListener2(NewMainHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                      long id) {
    	owner.activity.currentLessonName = ((LessonRecord) owner.activity.teacherLessons.get(position)).name;
    	owner.activity.currentLessonTime = ((LessonRecord) owner.activity.teacherLessons.get(position)).coverUrl;
    	// The selection is set through a static CourseListAdapter method, so the notify below
    	// redraws the highlighted row.
    	CourseListAdapter.setSelectedPosition(position);
        owner.activity.createLessonAdapter.notifyDataSetChanged();
        new ActionWorkerThread(owner.activity, 61220).start();
        
    }
}
