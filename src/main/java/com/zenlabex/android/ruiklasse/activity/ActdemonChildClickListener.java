package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

/**
 * A reply tapped in the grouped list is shown large, as a tapped post is.
 */
final class ActdemonChildClickListener implements ExpandableListView.OnChildClickListener {
	final ActdemonActivity activity;

	ActdemonChildClickListener(ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		ActivityCache child = (ActivityCache) activity.groupAdapter.getChild(groupPosition, childPosition);
		if (child != null) {
			activity.showComment(child);
		}
		return true;
	}
}
