package com.zenlabex.android.ruiklasse.activity;

import android.widget.AbsListView;

/**
 * Scroll listener that forwards scroll state changes to ActdemonActivity.
 */
final class ScrollListener implements AbsListView.OnScrollListener {

    /**
     * Activity object.
     */
    final ActdemonActivity activity;

    /**
     * Constructor.
     *
     * @param activity
     *        Activity object.
     */
    ScrollListener(final ActdemonActivity activity) {
        this.activity = activity;
    }

    /**
     * Per-scroll callbacks are ignored; only state changes are forwarded.
     */
    @Override
    public final void onScroll(final AbsListView view,
            final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view,
            final int scrollState) {
        // The activity is passed explicitly because handleScrollState is static.
        activity.onCommentListScrollStateChanged(view, scrollState);
    }
}
