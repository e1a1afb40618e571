/*
 * Adapts a list of ActivityCache groups, each holding its children in its items list, to an
 * expandable comment list. The constructor decodes six skin backgrounds once. getGroupView and
 * getChildView then build or reuse rows through a CommentViewHolder tagged on the view, size them
 * from the activity's screen dimensions, and highlight the row whose title equals the activity's
 * currentCache title. They also pick a bottom background by position or expand state. Each row's
 * image comes from the entry's data bytes, else from a file under act_con_buff named by its title,
 * else from a ThumbnailLoadTask that fills the holder later.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

import java.io.File;
import java.util.List;

final class CommentListAdapter extends BaseExpandableListAdapter {

	/**
	 * Keeps the given list itself rather than a copy. Each background is decoded from the skin
	 * path with a fixed file name appended, with no separator inserted. A file that is missing or
	 * fails to decode leaves that bitmap null and its drawable unset, so rows using it get a null
	 * background.
	 */
	public CommentListAdapter(ActdemonActivity commentListActivity, List list) {
		this.commentListActivity = commentListActivity;
		groups = list;
		if (selectedBgBitmap != null && !selectedBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			selectedBgBitmap.recycle();
		selectedBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("act_listview_selected_bg.png").toString());
		if (selectedBgBitmap != null)
			selectedBgDrawable = new BitmapDrawable(selectedBgBitmap);
		if (listBgBitmap != null && !listBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			listBgBitmap.recycle();
		listBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("act_listview_bg.png").toString());
		if (listBgBitmap != null)
			listBgDrawable = new BitmapDrawable(listBgBitmap);
		if (expandBgBitmap != null && !expandBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			expandBgBitmap.recycle();
		expandBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("comment_parent_bottom_expand_bg.png").toString());
		if (expandBgBitmap != null)
			expandBgDrawable = new BitmapDrawable(expandBgBitmap);
		if (foldBgBitmap != null && !foldBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			foldBgBitmap.recycle();
		foldBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("comment_parent_bottom_fold_bg.png").toString());
		if (foldBgBitmap != null)
			foldBgDrawable = new BitmapDrawable(foldBgBitmap);
		if (childMidBgBitmap != null && !childMidBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			childMidBgBitmap.recycle();
		childMidBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("comment_child_bottom_expand_mid_bg.png").toString());
		if (childMidBgBitmap != null)
			childMidBgDrawable = new BitmapDrawable(childMidBgBitmap);
		if (childEndBgBitmap != null && !childEndBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			childEndBgBitmap.recycle();
		childEndBgBitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(
				RuiKlasseApplication.getSkinPath()))).append("comment_child_bottom_expand_end_bg.png").toString());
		if (childEndBgBitmap != null)
			childEndBgDrawable = new BitmapDrawable(childEndBgBitmap);
	}

	/**
	 * Returns the child from the items list of the group at groupPosition; neither index is
	 * checked, so an out-of-range one throws.
	 */
	public final Object getChild(int groupPosition, int childPosition) {
		return ((ActivityCache) groups.get(groupPosition)).items.get(childPosition);
	}

	/**
	 * The id is the child's position within its group, so children of different groups share ids.
	 */
	public final long getChildId(int i, int j) {
		return j;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
			ViewGroup viewgroup) {
		CommentViewHolder viewholder;
		if (view == null) {
			viewholder = new CommentViewHolder(commentListActivity);
			view = commentListActivity.getLayoutInflater().inflate(R.layout.commentsingle_replay_mode_child, null);
			// Row height is 138/752 of the screen height with integer division, e.g. 752 px gives
			// 138 and 800 px gives 146 (110400 / 752 = 146.8, truncated).
			AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(138 * commentListActivity.screenHeight) / 752);
			view.setLayoutParams(layoutparams);
			AppFileUtils.bindCommentViews(viewholder, view);
			// The bottom spacer is 15/752 of the height and the branch strip 10/1280 of the width,
			// e.g. 800 px high gives 15 and 800 px wide gives 6.
			viewholder.bottomBlankLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (15 * commentListActivity.screenHeight) / 752));
			viewholder.branchLayout.setLayoutParams(new LinearLayout.LayoutParams(10 * commentListActivity.screenWidth / 1280, LinearLayout.LayoutParams.MATCH_PARENT));
			// A reused view brings back its holder from the tag, so binding views and setting
			// sizes happen only when a row is first inflated.
			view.setTag(viewholder);
		} else {
			viewholder = (CommentViewHolder) view.getTag();
		}
		ActivityCache activitycache = (ActivityCache) ((ActivityCache) groups.get(groupPosition)).items.get(childPosition);
		// The selected comment is matched by title, not by position, so the highlight stays on the
		// same entry when positions change.
		if (commentListActivity.currentCache != null && commentListActivity.currentCache.title.equals(activitycache.title))
			viewholder.bodyLayout.setBackgroundDrawable(selectedBgDrawable);
		else
			viewholder.bodyLayout.setBackgroundDrawable(listBgDrawable);
		int i = childPosition;
		int k = ((ActivityCache) groups.get(groupPosition)).items.size() - 1;
		// The last child of a group gets the end background and all others the middle one, e.g.
		// with 3 children positions 0 and 1 get mid and 2 gets end.
		if (i == k)
			viewholder.bottomBgLayout.setBackgroundDrawable(childEndBgDrawable);
		else
			viewholder.bottomBgLayout.setBackgroundDrawable(childMidBgDrawable);
		// A child shows its parent group's number, so every child of the first group reads #1.
		viewholder.commentNo.setText((new StringBuilder("#")).append(groupPosition + 1).toString());
		// The entry's data must be non-null, since its length is read. An undecodable array yields
		// a null bitmap and falls through to the disk and download paths below.
		Bitmap bitmap = BitmapFactory.decodeByteArray(activitycache.data, 0, activitycache.data.length);
		viewholder.commentStuInfo.setText(activitycache.content);
		ActdemonActivity.setBadge(viewholder.countFlowers, activitycache.level);
		ActdemonActivity.setBadge(viewholder.countEggs, activitycache.score);
		if (activitycache.enabled)
			viewholder.commentTeacher.setVisibility(View.VISIBLE);
		else
			viewholder.commentTeacher.setVisibility(View.GONE);
		// The title in the tag lets ThumbnailLoadTask check that the recycled view still shows
		// this entry before setting a downloaded image.
		viewholder.commentContract.setTag(activitycache.title);
		if (bitmap != null)
			viewholder.commentContract.setImageBitmap(bitmap);
		if (bitmap == null) {
			// A thumbnail cached on disk is used before any download; ThumbnailLoadTask writes its
			// downloads into this same directory.
			String s = (new StringBuilder("/mnt/sdcard/RuiKlasse/act_con_buff/")).append(activitycache.title).toString();
			File file = new File(s);
			if (file.exists())
				viewholder.commentContract.setImageBitmap(BitmapFactory.decodeFile(s));
			else
				(new ThumbnailLoadTask(commentListActivity, viewholder)).execute(new String[] { activitycache.title });
		}
		viewholder.commentId = activitycache.title;
		return view;
	}

	/**
	 * Reads the size of the group's items list; a group with no items shows no children.
	 */
	public final int getChildrenCount(int i) {
		return ((ActivityCache) groups.get(i)).items.size();
	}

	public final Object getGroup(int i) {
		return groups.get(i);
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final long getGroupId(int i) {
		return i;
	}

	public final View getGroupView(int groupPosition, boolean isexpanded, View view,
			ViewGroup viewgroup) {
		CommentViewHolder viewholder;
		if (view == null) {
			viewholder = new CommentViewHolder(commentListActivity);
			view = commentListActivity.getLayoutInflater().inflate(R.layout.commentsingle_replay_mode_parent, null);
			AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(138 * commentListActivity.screenHeight) / 752);
			view.setLayoutParams(layoutparams);
			AppFileUtils.bindCommentViews(viewholder, view);
			viewholder.bottomBlankLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (15 * commentListActivity.screenHeight) / 752));
			viewholder.branchLayout.setLayoutParams(new LinearLayout.LayoutParams(10 * commentListActivity.screenWidth / 1280, LinearLayout.LayoutParams.MATCH_PARENT));
			view.setTag(viewholder);
		} else {
			viewholder = (CommentViewHolder) view.getTag();
		}
		AppLogger.logDebug("getGroupView", (new StringBuilder("getGroupView position = ")).append(groupPosition).append(
				" isexpanded = ").append(String.valueOf(isexpanded)).toString());
		ActivityCache activitycache = (ActivityCache) groups.get(groupPosition);
		if (commentListActivity.currentCache != null && commentListActivity.currentCache.title != null
				&& commentListActivity.currentCache.title.equals(activitycache.title))
			viewholder.bodyLayout.setBackgroundDrawable(selectedBgDrawable);
		else
			viewholder.bodyLayout.setBackgroundDrawable(listBgDrawable);
		// An order above zero picks the expand or fold bottom by the expanded flag; zero or below
		// gives a transparent bottom whatever the state.
		if (isexpanded && activitycache.order > 0)
			viewholder.bottomBgLayout.setBackgroundDrawable(expandBgDrawable);
		else if (!isexpanded && activitycache.order > 0)
			viewholder.bottomBgLayout.setBackgroundDrawable(foldBgDrawable);
		else
			viewholder.bottomBgLayout.setBackgroundColor(commentListActivity.context.getResources().getColor(R.color.transparent));
		Bitmap bitmap = BitmapFactory.decodeByteArray(activitycache.data, 0, activitycache.data.length);
		// Groups are numbered from one by position, e.g. the first group reads #1.
		viewholder.commentNo.setText((new StringBuilder("#")).append(groupPosition + 1).toString());
		viewholder.commentStuInfo.setText(activitycache.content);
		ActdemonActivity.setBadge(viewholder.countFlowers, activitycache.level);
		ActdemonActivity.setBadge(viewholder.countEggs, activitycache.score);
		if (activitycache.enabled)
			viewholder.commentTeacher.setVisibility(View.VISIBLE);
		else
			viewholder.commentTeacher.setVisibility(View.GONE);
		viewholder.commentContract.setTag(activitycache.title);
		if (bitmap != null)
			viewholder.commentContract.setImageBitmap(bitmap);
		// Same fallback as for children: the disk cache under act_con_buff by title, then a
		// background download.
		if (bitmap == null) {
			String s = (new StringBuilder("/mnt/sdcard/RuiKlasse/act_con_buff/")).append(activitycache.title).toString();
			File file = new File(s);
			if (file.exists())
				viewholder.commentContract.setImageBitmap(BitmapFactory.decodeFile(s));
			else
				(new ThumbnailLoadTask(commentListActivity, viewholder)).execute(new String[] { activitycache.title });
		}
		viewholder.commentId = activitycache.title;
		return view;
	}

	public final boolean hasStableIds() {
		return true;
	}

	/**
	 * Every child is selectable, so child rows receive click and selection events.
	 */
	public final boolean isChildSelectable(int i, int j) {
		return true;
	}

	final ActdemonActivity commentListActivity;
	/**
	 * Public and unparameterized; every element is cast to ActivityCache, so any other type throws
	 * when a row is built.
	 */
	public List groups;
	/**
	 * Each bitmap below is paired with the drawable that wraps it; the drawables are what the rows
	 * use.
	 */
	private Bitmap selectedBgBitmap;
	private Drawable selectedBgDrawable;
	private Bitmap listBgBitmap;
	private Drawable listBgDrawable;
	private Bitmap expandBgBitmap;
	private Drawable expandBgDrawable;
	private Bitmap foldBgBitmap;
	private Drawable foldBgDrawable;
	private Bitmap childMidBgBitmap;
	private Drawable childMidBgDrawable;
	private Bitmap childEndBgBitmap;
	private Drawable childEndBgDrawable;
}
