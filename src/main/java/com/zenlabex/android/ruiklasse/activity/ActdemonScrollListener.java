/*
 * Forwards only scroll-state changes of the comment list to ActdemonActivity; the per-position
 * scroll callback is left empty.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.AbsListView;

/**
 * 监听活动评论listview的滚动事件
 */
final class ActdemonScrollListener implements AbsListView.OnScrollListener
{

    final ActdemonActivity activity;

    ActdemonScrollListener(ActdemonActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int count,
            int totalCount) {

    }

    public final void onScrollStateChanged(AbsListView view,
            int scrollState) {
        // The list view and new state pass through unchanged, so the activity reacts only when
        // scrolling starts, flings or stops.
        activity.onCommentListScrollStateChanged(view, scrollState);
    }

}
