/*
 * Item click listener for the replay list that NewMainHandler builds under code 61230. It hides
 * the create-lesson panel and closes the toolbox panel. It then opens MicroLessonRecordActivity
 * with the tapped lesson's courseware id, micro lesson id and name as extras, and finishes
 * NewMainActivity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.MicroLesson;

final class MicroLessonClickListener implements OnItemClickListener {

	final NewMainHandler owner;
    
    MicroLessonClickListener(NewMainHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.activity.createLessonLayout.setVisibility(View.GONE);
        owner.activity.toolboxPopup.onPanelClosed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        // position indexes replayLessons directly, so it only matches the row when the adapter
        // wraps that same list, as case 61230 sets it up.
        AppLogger.logDebug(NewMainActivity.TAG,"start MicroLessonRecordActivity coursewareId "+
				((MicroLesson) owner.activity.replayLessons.get(position)).coursewareId+" microLessonId "+
				((MicroLesson) owner.activity.replayLessons.get(position)).microLessonId+" microLessonName "+
				((MicroLesson) owner.activity.replayLessons.get(position)).microLessonName);
        bundle.putString("coursewareId", ((MicroLesson) owner.activity.replayLessons.get(position)).coursewareId);
        bundle.putString("microLessonId", ((MicroLesson) owner.activity.replayLessons.get(position)).microLessonId);
        bundle.putString("microLessonName", ((MicroLesson) owner.activity.replayLessons.get(position)).microLessonName);
        intent.putExtras(bundle);
        // The three extras are read under the keys coursewareId, microLessonId and
        // microLessonName, so a key renamed here must be renamed in the receiving activity too.
        intent.setClass(owner.activity.context, MicroLessonRecordActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }

}
