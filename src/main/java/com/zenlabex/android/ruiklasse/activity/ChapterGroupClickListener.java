/*
 * Reacts to a tap on a group row of the expandable list. It shows the comment for that group's
 * ActivityCache entry, then starts a LoadResultTask with the entry's title as its single argument.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

/**
 * Listens for clicks on a chapter and loads the list for that chapter
 */
final class ChapterGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final ActdemonActivity activity;

    ChapterGroupClickListener(ActdemonActivity a) {
        activity = a;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        AppLogger.logInfo(activity.logTag, "onGroupClick");
        activity.showComment((ActivityCache) activity.groupAdapter.groups.get(groupPosition));
        String url = ((ActivityCache) activity.groupAdapter.groups.get(groupPosition)).title;
        LoadResultTask task = new LoadResultTask(this, groupPosition);
        task.execute(new String[] {
                url
        });
        // Returning false leaves the click unconsumed, so the list still performs its default
        // expand or collapse of the group.
        return false;
    }
}
