/*
 * Runs when the comment list's pull-down refresh finishes. It resets paging, steps the current
 * page back by one and starts a background fetch of that page. The fetch is filtered by the
 * selected user name when one is set and is otherwise unfiltered.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.view.FinishListener;

final class CommentRefreshListener implements FinishListener {

	final ActdemonActivity activity;

	CommentRefreshListener(ActdemonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		this.activity.resetPaging();
		AppLogger.logDebug("zhangsan bug showBundleDialog() 11 ");
		AppLogger.logDebug(this.activity.logTag, "commentList setonRefreshListener!!!!!!!!!!!!");
		AppLogger.logInfo(this.activity.logTag, "顶部下拉信息："+"mMaxPage:"+this.activity.maxPage+",mCurrentPage:"+this.activity.currentPage+
				",mTotalRecord:"+this.activity.totalRecord+",listView总数:"+this.activity.listView.getCount()+",mPageSize:10");
		AppLogger.logInfo(this.activity.logTag, "listView滚动事件");
		// The page never goes below 0: a page of 3 becomes 2, and a page of 0 is fetched again as
		// 0.
		if(this.activity.currentPage > 0){
            	this.activity.currentPage--;
            }
		// Set before the thread starts, so the flag is already up when the fetch result arrives.
		this.activity.isRefreshing = true;
		// Page size is fixed at 10, matching the mPageSize value written to the log above.
		final Range range = ActdemonActivity.createRange(this.activity.currentPage, 10);
		// Null and empty names both mean no user filter.
		if(this.activity.selectedUserName == null || this.activity.selectedUserName.length() ==0){
        	new GetCommentListThread(this.activity,range,null).start();
        }else{
 	       	new GetCommentListThread(this.activity,range,this.activity.selectedUserName).start();
        }
	}

}
