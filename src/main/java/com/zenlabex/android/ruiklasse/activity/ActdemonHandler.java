/*
 * Turns numbered messages into updates on one ActdemonActivity. It mainly clears the loading
 * dialog (id 10006), refreshes the comment lists and detail pane, and starts the next worker. Most
 * cases first remove dialog 10006, but only while the activity is alive. They then change the
 * activity's fields and adapters, or start GetCommentListThread, FetchChildCommentsThread,
 * FetchCommentsByScrollThread or ImageCacheTask. State is shared through activity fields:
 * selectedIndex, pendingCommentId, skipScroll and currentCache, plus the static listMode and
 * needScroll. A pendingCommentId stored when a comment is added or a reload is requested stays set
 * until REFRESH_LISTVIEW or FETCH_CHILD_COMMENTS consumes and clears it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.view.CustomToast2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.List;

final class ActdemonHandler extends BaseHandler {
	/**
	 * The one activity every case reads and changes. No case checks it for null, so the
	 * constructor argument must be non-null.
	 */
	final ActdemonActivity activity;
	/**
	 * These message codes are instance fields, but they are final with constant initializers, so
	 * Java treats them as constants and the switch can use them as case labels. Codes 1102, 8003,
	 * 1001, 60205 and 60206 are written as literals in the switch instead.
	 */
	public final int GET_ACTINFO_NORMAL = 0;
	public final int NET_ERROR = 1;
	public final int REFRESH_LISTVIEW = 2;
	public final int GET_COMMENTS_FAIL = 3;
	public final int NOTIFY_SELECTION = 4;
	public final int COMMENT_DEL = 5;
	public final int COMMENT_DEL_SUCCESS = 6;
	public final int COMMENT_DEL_FAIL = 7;
	public final int COMMENT_ADD_SUCCESS = 8;
	public final int COMMENT_ADD_FAIL = 9;
	public final int COMMENT_REMOVE_SUCCESS = 10;
	public final int COMMENT_REMOVE_FAIL = 11;
	public final int SHOW_TEACHER_IMAGE = 12;
	public final int GET_TEACHER_IMAGE_FAIL = 13;
	public final int COMMENT_SCORE_SUCCESS = 14;
	public final int COMMENT_SCORE_FAIL = 15;
	public final int DETAIL_REMOVE_SUCCESS = 16;
	public final int DETAIL_REMOVE_FAIL = 17;
	public final int SHOW_SELECTED_COMMENT = 18;
	public final int SHOW_SELECTED_COMMENT_FAIL = 19;
	public final int FETCH_CHILD_COMMENTS = 20;
	public final int GET_CHILD_COMMENT_FAIL = 21;
	public final int RELOAD_FOR_PENDING = 22;
	public final int RELOAD_FOR_PENDING_FAIL = 23;
	public final int UPDATE_DONE = 24;
	public final int SHOW_COMMENTS = 25;
	public final int FETCH_MORE_DONE = 26;
	public final int FETCH_MORE_FAIL = 27;

	ActdemonHandler(ActdemonActivity act) {
		super();
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The base handler sees every message before the switch below runs.
		super.handleMessage(msg);
		switch (msg.what) {
		// The dialog clean-up sits in an outer try. If it throws, the break skips the whole page
		// setup below, and neither list has its refresh finished.
		case GET_ACTINFO_NORMAL:
			if (activity.isAlive()) {
				try {
					// With isHideDialog set, only dialog 10006 is removed. Otherwise the loading
					// dialog is dismissed first and then removed.
					if (activity.isHideDialog) {
						if (activity.isAlive()) {
							try {
								activity.removeDialog(10006);
							} catch (Exception e) {
							}
						}
						AppLogger.logDebug("jdoe bug removeLoadingdialog() 1 ");
					} else {
						activity.dismissLoadingDialog();
						if (activity.isAlive()) {
							try {
								activity.removeDialog(10006);
							} catch (Exception e) {
							}
						}
						AppLogger.logDebug("jdoe bug removeLoadingdialog() 1 isHideDialog false");
					}
				} catch (Exception e) {
					break;
				}
			}
			AppLogger.logInfo("TAG", "GET_ACTINFO_NORMAL removeOnCreate newIntent Dialog");


			// The puzzle statistics button shows only when both the session role and the plugin
			// type equal 2. Every other combination hides it.
			if (RuiKlasseApplication.session.role == 2 && activity.plugInfo.type == 2) {
				activity.puzzleStatisticsButton.setVisibility(View.VISIBLE);
			} else {
				activity.puzzleStatisticsButton.setVisibility(View.GONE);
			}
			AppLogger.logDebug(activity.logTag, "jdoe line1634 ActHandler case GET_ACTINFO_NORMAL myGourp " +
					RuiKlasseApplication.retryCount + " browseGourp " + activity.browseGroup);
			try {
				// the list, and the page's listeners (and, after the first load, its images)
				activity.initPage();
				// needRefresh is a one-shot flag. It triggers one adapter redraw after initPage
				// and is then cleared.
				if (activity.needRefresh && activity.studentAdapter != null) {
					activity.studentAdapter.notifyDataSetChanged();
					activity.needRefresh = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Finishes the refresh on whichever of the two list views is visible, so a
			// pull-to-refresh does not stay spinning after the load.
			if (activity.listView != null && activity.listView.getVisibility() == View.VISIBLE)
				activity.listView.onRefreshComplete();
			if (activity.commentElistView != null && activity.commentElistView.getVisibility() == View.VISIBLE) {
				activity.commentElistView.onRefreshComplete();
			}
			break;
		case NET_ERROR:
			/* 有网错误，提示用户重新下载评论 */
			if (activity.isAlive()) {
				try {
					if (activity.isHideDialog) {
						AppLogger.logDebug("jdoe bug removeLoadingdialog() 2 ");
						if (activity.isAlive()) {
							activity.removeDialog(10006);
						}
						activity.dismissLoadingDialog();
					} else {
						activity.dismissLoadingDialog();
					}
				} catch (Exception e) {
					break;
				}
			}

			// Once the loading dialog is gone, dialog id 3 shows the retry prompt, with its title
			// and message passed in the Bundle.
			Bundle bundle = new Bundle();
			bundle.putString("title", activity.context.getString(R.string.activity_alarm));
			bundle.putString("message", activity.context.getString(R.string.activity_retry_info));
			if (activity.isAlive()) {
				try {
					activity.showDialog(3, bundle);
				} catch (Exception e) {
					break;
				}
			}

			if (activity.listView != null && activity.listView.getVisibility() == View.VISIBLE)
				activity.listView.onRefreshComplete();
			if (activity.commentElistView != null && activity.commentElistView.getVisibility() == View.VISIBLE) {
				activity.commentElistView.onRefreshComplete();
			}
			break;
		case REFRESH_LISTVIEW:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 7 ");
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 2 ");
				} catch (Exception e) {
					break;
				}
			}
			activity.refreshCommentList();
			// Scrolls to the selection only when skipScroll is false and fewer than 10 rows are
			// loaded. In every other case skipScroll is reset to false, which makes it a one-shot
			// suppression. The % 50 maps selectedIndex to a row in the loaded window; for example,
			// selectedIndex 57 gives row 7.
			if (!activity.skipScroll && activity.listView != null && activity.listView.getCount() < 10) {
				if (activity.selectedIndex != -1) {
					int position = activity.selectedIndex % 50;
					activity.listView.setSelectionFromTop(position, 0);
				}
			} else {
				activity.skipScroll = false;
			}
			// needScroll is static, so a request set anywhere forces one scroll here, whatever the
			// row count. It is then cleared.
			if (activity.selectedIndex != -1 && ActdemonActivity.needScroll) {
				int selectedPos = activity.selectedIndex % 50;
				if (activity.listView != null) {
					activity.listView.setSelectionFromTop(selectedPos, 0);
				}
				ActdemonActivity.needScroll = false;
			}
			// A comment id left pending by COMMENT_ADD_SUCCESS or RELOAD_FOR_PENDING is synced
			// once here and then dropped.
			if (activity.pendingCommentId != null) {
				activity.syncOneCommentById(activity.pendingCommentId);
				activity.pendingCommentId = null;
			}
			if (activity.listView != null && activity.listView.getVisibility() == View.VISIBLE)
				activity.listView.onRefreshComplete();
			break;
		case GET_COMMENTS_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 8 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context,
					activity.context.getString(R.string.obtaindatafailed),
					Toast.LENGTH_LONG).show();
			break;
		case COMMENT_DEL_SUCCESS:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 3 ");
				} catch (Exception e) {
					break;
				}
			}

			// msg.obj carries the title of the deleted comment. Any other type leaves deleted
			// null, and then no list entry is touched.
			String deleted = null;
			if (msg.obj != null && msg.obj instanceof String) {
				deleted = (String) msg.obj;
			}
			if (activity.displayTeacherCommentButton.getVisibility() == View.INVISIBLE) {
				activity.displayTeacherCommentButton.setVisibility(View.VISIBLE);
			}

			if (ActdemonActivity.listMode == 1) {
				if (activity.groupAdapter != null
						&& activity.groupAdapter.groups != null
						&& deleted != null) {
					// currentCache is flagged as deleted whenever the adapter and title are
					// present, even if no list entry matches. Entries are flagged and redrawn, not
					// removed from the list.
					if (activity.currentCache != null) {
						activity.currentCache.deleted = true;
					}
					int len = activity.groupAdapter.groups.size();
					// In grouped mode the search covers each group and then its child items. A
					// null group ends the search, and the labelled break stops both loops at the
					// first child that matches.
					outer:
					for (int i = 0; i < len; i++) {
						ActivityCache comment = (ActivityCache) activity.groupAdapter.groups
								.get(i);
						if (comment == null) {
							break;
						}
						if (comment.title.equals(deleted)) {
							comment.deleted = true;
							activity.groupAdapter.notifyDataSetChanged();
							break;
						}
						int length = comment.items.size();
						for (int j = 0; j < length; j++) {
							ActivityCache childComment = (ActivityCache) comment.items
									.get(j);
							if (childComment.title.equals(deleted)) {
								childComment.deleted = true;
								activity.groupAdapter.notifyDataSetChanged();
								break outer;
							}
						}
					}
				}
			} else {
				if (activity.studentAdapter != null
						&& activity.studentAdapter.comments != null
						&& deleted != null) {
					if (activity.currentCache != null) {
						activity.currentCache.deleted = true;
					}
					// In flat mode only the top-level comments are searched, and the first entry
					// whose title matches is flagged.
					int length = activity.studentAdapter.comments.size();
					for (int i = 0; i < length; i++) {
						if (((ActivityCache) activity.studentAdapter.comments
								.get(i)).title.equals(deleted)) {
							((ActivityCache) activity.studentAdapter.comments
									.get(i)).deleted = true;
							activity.studentAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		case COMMENT_DEL_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 4 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}

			CustomToast2.show(activity.context, activity.context.getString(R.string.updatafailed), Toast.LENGTH_LONG).show();
			break;
		case COMMENT_ADD_SUCCESS:
			/*
			 * 计算应该跳转的评论位置，从服务器获取新评论的列表，并定位到该位置
			 */
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 5 ");
				} catch (Exception e) {
					break;
				}
			}
			// msg.obj is taken as the new comment's id. A non-String payload would throw
			// ClassCastException here.
			activity.pendingCommentId = (String) msg.obj;

			// Lists longer than 10 rows jump straight to the new comment. Shorter ones reload the
			// first 10 items, and that reload shows the pending comment once it arrives. This path
			// requires listView to be set.
			if (activity.listView.getCount() > 10) {
				if (activity.pendingCommentId != null) {
					activity.syncOneCommentById(activity.pendingCommentId);
				}
			} else {
				// Moves the selection down one row so that the scroll after the reload lands on
				// the new position, for example 4 becomes 5. The comment list is then reloaded
				// behind a fresh loading dialog.
				activity.selectedIndex = activity.selectedIndex + 1;
				int limitPage = activity.selectedIndex;
				int currentPage = activity.selectedIndex;
				activity.showLoadingDialog();
				AppLogger.logDebug("jdoe bug showBundleDialog() 18 ");
				AppLogger.logDebug("jdoe bug GetCommentListThread 222222222222222 ");
				Range range = ActdemonActivity.createRange(0, 10);
				new GetCommentListThread(activity, range, activity.selectedUserName).start();
			}

			break;
		case COMMENT_ADD_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 6 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}

			CustomToast2.show(
					activity.context,
					activity.context
							.getString(R.string.updatafailed),
					Toast.LENGTH_LONG).show();
			break;
		case COMMENT_REMOVE_SUCCESS:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 7 ");
					// The loading dialog is shown again straight after removal because this case
					// always ends by reloading the comment list.
					activity.showLoadingDialog();
					AppLogger.logDebug("jdoe bug showBundleDialog() 19 ");
				} catch (Exception e) {
					break;
				}
			}
			String removed = null;
			if (msg.obj != null && msg.obj instanceof String) {
				removed = (String) msg.obj;
			}
			// If the removed comment is the one shown in the detail pane, the pane is reset. Both
			// images are cleared, both badges go to 0, the flower and egg areas stop taking
			// clicks, the teacher-comment button is hidden, and currentCache becomes null.
			if (removed != null && activity.currentCache != null && removed.equals(activity.currentCache.title)) {
				activity.flowersLayout.setClickable(false);
				activity.eggsLayout.setClickable(false);
				activity.commentStuImage.setImageBitmap(null);
				activity.commentTeaImage.setImageBitmap(null);
				ActdemonActivity.setBadge(activity.eggsInfo, 0);
				ActdemonActivity.setBadge(activity.flowersInfo, 0);
				activity.displayTeacherCommentButton.setVisibility(View.INVISIBLE);
				activity.currentCache = null;
			}
			Range removeRange = ActdemonActivity.createRange(0, 10);
			new GetCommentListThread(activity, removeRange, activity.selectedUserName).start();
			break;
		case COMMENT_REMOVE_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 8 ");
				} catch (Exception e) {
					break;
				}
			}

			CustomToast2.show(activity.context, activity.context.getString(R.string.activity_delete_comment_failed), Toast.LENGTH_LONG).show();
			break;
		case SHOW_TEACHER_IMAGE:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 9 ");
				} catch (Exception e) {
					break;
				}
			}
			// msg.obj must be an ImageData with non-null data. If the bytes do not decode, the
			// pane is left unchanged and the case ends early.
			ImageData imageData = (ImageData) msg.obj;
			Bitmap teacherCommentDetail = BitmapFactory.decodeByteArray(
					imageData.data, 0, imageData.data.length);
			if (teacherCommentDetail == null) {
				break;
			}

			AppLogger.logDebug(activity.logTag, "@@@@@@@@@@@@@@@@@@@@@@@ comment_tea setImageBitmap!!!!!!!");

			// 缩放的matrix操作
			Matrix matrix = activity.commentTeaImage.getImageMatrix();
			matrix.reset();
			if (teacherCommentDetail.getWidth() != 0
					&& teacherCommentDetail.getHeight() != 0) {
				float scaleWidth = ((float) activity.commentTeaImage.getWidth())
						/ teacherCommentDetail.getWidth();
				float scaleHeight = ((float) activity.commentTeaImage.getHeight())
						/ teacherCommentDetail.getHeight();
				AppLogger.logDebug(activity.logTag, "@@@@@@@@@@ xscale = "
						+ scaleWidth + " comment_tea.getWidth() = "
						+ activity.commentTeaImage.getWidth() + " teacherCommentDetail.getWidth() = "
						+ teacherCommentDetail.getWidth());
				AppLogger.logDebug(activity.logTag, "@@@@@@@@@@ yscale = "
						+ scaleHeight + " comment_tea.getHeight() = "
						+ activity.commentTeaImage.getHeight() + " teacherCommentDetail.getHeight() = "
						+ teacherCommentDetail.getHeight());
				matrix.postScale(scaleWidth, scaleHeight, 0, 0);
			}
			activity.commentTeaImage.setImageMatrix(matrix);

			activity.commentTeaImage.setImageBitmap(teacherCommentDetail);
			// Showing the teacher's image hides the student's image in the same spot, and the
			// static imageLoaded records that a teacher image has been displayed.
			activity.commentTeaImage.setVisibility(View.VISIBLE);
			activity.commentStuImage.setVisibility(View.GONE);
			activity.displayTeacherCommentButton.setVisibility(View.VISIBLE);
			ActdemonActivity.imageLoaded = true;
			break;
		case GET_TEACHER_IMAGE_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 10 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(
					activity.context,
					activity.context
							.getString(R.string.obtaindatafailed),
					Toast.LENGTH_LONG).show();
			break;
		case COMMENT_SCORE_SUCCESS:
			// msg.obj must be an int[] with at least two entries. Entry 0 fills the flowers badge
			// and the matching comment's level, and entry 1 fills the eggs badge and its score.
			final int[] score = (int[]) msg.obj;
			ActdemonActivity.setBadge(activity.flowersInfo, score[0]);
			ActdemonActivity.setBadge(activity.eggsInfo, score[1]);

			// Both branches compare against currentCache.title, so currentCache must be non-null
			// here. A match also sets finished to false on that entry.
			if (ActdemonActivity.listMode == 0) {
				for (int i = 0; activity.studentAdapter != null
						&& activity.studentAdapter.comments != null
						&& i < activity.studentAdapter.comments.size(); i++) {
					if (((ActivityCache) activity.studentAdapter.comments
							.get(i)).title.equals(activity.currentCache.title)) {
						((ActivityCache) activity.studentAdapter.comments
								.get(i)).finished = false;
						((ActivityCache) activity.studentAdapter.comments
								.get(i)).level = score[0];
						((ActivityCache) activity.studentAdapter.comments
								.get(i)).score = score[1];
						break;
					}
				}
				if (activity.studentAdapter != null)
					activity.studentAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; activity.groupAdapter != null
						&& activity.groupAdapter.groups != null
						&& i < activity.groupAdapter.groups.size(); i++) {
					ActivityCache comment = (ActivityCache) activity.groupAdapter.groups
							.get(i);
					if (comment.title.equals(activity.currentCache.title)) {
						comment.finished = false;
						comment.level = score[0];
						comment.score = score[1];
						break;
					}
					// In grouped mode, a match among a group's children ends only the inner loop.
					// The outer loop then goes on through the later groups, while a match on a
					// group itself stops everything.
					int length = comment.items.size();
					for (int j = 0; j < length; j++) {
						ActivityCache childComment = (ActivityCache) comment.items.get(j);
						if (childComment.title.equals(activity.currentCache.title)) {
							childComment.finished = false;
							childComment.level = score[0];
							childComment.score = score[1];
							break;
						}
					}
				}
				if (activity.groupAdapter != null)
					activity.groupAdapter.notifyDataSetChanged();
			}

			// After a score is recorded, the flower and egg controls stop taking clicks. Dialog
			// errors here are swallowed, so the score update above always stays applied.
			activity.flowersLayout.setClickable(false);
			activity.eggsLayout.setClickable(false);

			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 11 ");
				} catch (Exception e) {
				}
			}
			break;
		case COMMENT_SCORE_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 12 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context, activity.context.getString(R.string.obtaindatafailed), Toast.LENGTH_LONG).show();
			break;
		case DETAIL_REMOVE_SUCCESS:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 13 ");
					activity.showLoadingDialog();
					AppLogger.logDebug("jdoe bug showBundleDialog() 20 ");
				} catch (Exception e) {
					break;
				}
			}
			// The teacher-comment button is hidden whatever was removed. The loading dialog stays
			// up while the first range of comments reloads.
			activity.displayTeacherCommentButton.setVisibility(View.INVISIBLE);
			Range detailRange = ActdemonActivity.createRange(0, 10);
			new GetCommentListThread(activity, detailRange, activity.selectedUserName).start();
			break;
		case DETAIL_REMOVE_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 14 ");
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context, activity.context.getString(R.string.activity_delete_comment_failed), Toast.LENGTH_LONG).show();
			break;
		case SHOW_SELECTED_COMMENT:
			if (activity.currentCache != null) {
				// With a selection, the detail is loaded by ImageCacheTask. Without one, the
				// detail pane is reset instead.
				new ImageCacheTask(this).execute(new Void[0]);
			} else {
				activity.currentCache = null;
				// Without a selection the comment images go back to their initial state, and the
				// loading dialog is removed. Any failure in removing it is swallowed.
				activity.initCommentImages();
				if (activity.isAlive()) {
					try {
						if (activity.isAlive()) {
							try {
								AppLogger.logDebug("jdoe bug removeLoadingdialog() 10 ");
								activity.removeDialog(10006);
							} catch (Exception e) {
							}
						}
						AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 16 ");
					} catch (Exception e) {
						break;
					}
				}
			}
			// In grouped mode the group list is redrawn on both paths, so the selection highlight
			// updates whether or not a detail load was started.
			if (ActdemonActivity.listMode == 1 && activity.groupAdapter != null) {
				activity.groupAdapter.notifyDataSetChanged();
			}
			break;
		case SHOW_SELECTED_COMMENT_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 17 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context, activity.context.getString(R.string.obtaindatafailed), Toast.LENGTH_LONG).show();
			break;
		case FETCH_CHILD_COMMENTS:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 11 ");
					activity.removeDialog(10006);
				} catch (Exception e) {
				}
			}
			activity.refreshCommentList();
			// Unlike REFRESH_LISTVIEW, this case scrolls to the selected row whatever the row
			// count, unless skipScroll asks to skip it once.
			if (!activity.skipScroll) {
				if (activity.selectedIndex != -1) {
					int position = activity.selectedIndex % 50;
					if (activity.listView != null) {
						activity.listView.setSelectionFromTop(position, 0);
					}
				}
			} else {
				activity.skipScroll = false;
			}
			if (activity.selectedIndex != -1 && ActdemonActivity.needScroll) {
				int selectedPos = activity.selectedIndex % 50;
				if (activity.listView != null) {
					activity.listView.setSelectionFromTop(selectedPos, 0);
				}
				ActdemonActivity.needScroll = false;
			}
			// A pending id starts a child-comment fetch behind the loading dialog, and the id is
			// then cleared. If showing the dialog throws, the thread is not started and the id
			// stays pending.
			if (activity.pendingCommentId != null) {
				try {
					activity.showLoadingDialog();
					AppLogger.logDebug("jdoe bug showBundleDialog() 21 ");
				} catch (Exception e) {
					break;
				}
				new FetchChildCommentsThread(activity, activity.pendingCommentId).start();
				activity.pendingCommentId = null;
			}
			break;
		case GET_CHILD_COMMENT_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 19 ");
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context, activity.context.getString(R.string.activity_getchildcomment_failed), Toast.LENGTH_LONG).show();
			break;
		case RELOAD_FOR_PENDING:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 20 ");
				} catch (Exception e) {
					break;
				}
			}
			// The reload happens only when the list has at most 10 rows. Longer lists are left as
			// they are here. The pending id and the selection bump match what COMMENT_ADD_SUCCESS
			// does for short lists.
			if (activity.listView.getCount() <= 10) {
				activity.selectedIndex = activity.selectedIndex + 1;
				activity.pendingCommentId = (String) msg.obj;
				Bundle loadingBundle = new Bundle();
				loadingBundle.putString("message", activity.context.getString(R.string.activity_getting_info));
				if (activity.isAlive()) {
					try {
						// Dialog 10006 is shown with a "getting info" message in its Bundle. It is
						// the same id that the other cases remove.
						activity.showDialog(10006, loadingBundle);
					} catch (Exception e) {
						break;
					}
				}
				Range pendingRange = ActdemonActivity.createRange(0, 10);
				new GetCommentListThread(activity, pendingRange, activity.selectedUserName).start();
			}
			break;
		case RELOAD_FOR_PENDING_FAIL:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 21 ");
					activity.dismissLoadingDialog();
				} catch (Exception e) {
					break;
				}
			}
			CustomToast2.show(activity.context, activity.context.getString(R.string.updatafailed), Toast.LENGTH_LONG).show();
			break;
		case UPDATE_DONE:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 5 ");
					activity.removeDialog(10006);
				} catch (Exception e) {
					break;
				}
			}

			AppLogger.logInfo("TAG", "removeOnCreate newIntent Dialog");
			// Merges the staged page in onePagedList into the adapter's list. Each staged entry
			// that the list's contains check does not find is appended. The staged list is then
			// cleared, so the next page starts empty. In the chosen mode, the adapter and
			// onePagedList must be non-null.
			if (ActdemonActivity.listMode == 0) {
				List<ActivityCache> studentItemsList = activity.studentAdapter.comments;
				List<ActivityCache> pengdingItemsList = activity.onePagedList.items;
				for (ActivityCache pendingCache : pengdingItemsList) {
					if (!studentItemsList.contains(pendingCache)) {
						studentItemsList.add(pendingCache);
					}
				}
				if (activity.onePagedList != null && pengdingItemsList != null) {
					pengdingItemsList.clear();
				}
				activity.studentAdapter.notifyDataSetChanged();
			} else if (ActdemonActivity.listMode == 1) {
				List<ActivityCache> studentItemsList = activity.groupAdapter.groups;
				List<ActivityCache> pengdingItemsList = activity.onePagedList.items;
				for (ActivityCache pendingCache : pengdingItemsList) {
					if (!studentItemsList.contains(pendingCache)) {
						studentItemsList.add(pendingCache);
					}
				}
				if (activity.onePagedList != null && pengdingItemsList != null) {
					pengdingItemsList.clear();
				}
				activity.groupAdapter.notifyDataSetChanged();
			}
			break;
		case SHOW_COMMENTS:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 6 ");
					activity.removeDialog(10006);
				} catch (Exception e) {
					break;
				}
			}
			AppLogger.logInfo("TAG", "removeOnCreate newIntent Dialog");
			try {
				activity.refreshCommentList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FETCH_MORE_DONE:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 3 ");
					if (activity.isAlive()) {
						activity.removeDialog(10006);
					}
				} catch (Exception e) {
					break;
				}
			}

			AppLogger.logInfo(activity.logTag, "子线程更新到的总字条目数为:" + activity.totalRecord
					+ ",listview的条目数为:" + activity.listView.getCount());

			// Loads more only while the server reports more records than the list holds. maxPage
			// is totalRecord divided by 10, rounded up; for example, 23 records give 3 pages and
			// 30 give 3.
			if (activity.totalRecord > activity.listView.getCount()) {
				if (activity.totalRecord % 10 == 0) {
					activity.maxPage = activity.totalRecord / 10;
				} else {
					activity.maxPage = activity.totalRecord / 10 + 1;
				}
				if (activity.isAlive()) {
					try {
						AppLogger.logDebug("jdoe bug showLoadingDialog() 5 ");
						activity.removeDialog(10006);
					} catch (Exception e) {
					}
				}
				// currentPage moves on only when the row count is a multiple of 10, meaning the
				// last page came back full. For example, 20 rows fetch the next page, while 23
				// rows fetch the same partly filled page again.
				if (activity.listView.getCount() % 10 == 0) {
					activity.currentPage = activity.currentPage + 1;
				}
				new FetchCommentsByScrollThread(activity, activity.currentPage).start();
			}
			break;
		// A failed "load more" only clears the loading dialog and shows no message.
		case FETCH_MORE_FAIL:
			if (activity.isAlive()) {
				try {
					AppLogger.logDebug("jdoe bug removeLoadingdialog() 4 ");
					activity.removeDialog(10006);
				} catch (Exception e) {
				}
			}
			break;
		case 1102:
			// Sync was switched off (BaseActivity sends 1102): the students keep the teacher's
			// current edit permission.
			ControlApiImpl.getInstance().sendOrder66(activity.canEdit);
			break;
		case 8003:
			// Starts FetchSubmittedStudentIdsThread directly, without showing or removing any
			// dialog.
			new FetchSubmittedStudentIdsThread(activity).start();
			break;
		case 1001:
			// The teacher allows (0) or forbids (1) editing with the plugins: order 20/66, which
			// reaches the students as a classroom datagram (header, command, sync flag, sequence
			// flag and number, then the value).
			if (RuiKlasseApplication.session.role == 3 && msg.obj instanceof DatagramPacket) {
				ByteReader reader = new ByteReader(((DatagramPacket) msg.obj).getData());
				try {
					reader.readUnsignedShort();
					reader.readBytes(9);
					byte cmd = reader.readByte();
					reader.readByte();
					// A non-zero sequence flag means a 4-byte sequence number follows, and it is
					// skipped so that the value byte is read next. Commands other than 66 are
					// parsed and then ignored.
					if (reader.readByte() != 0) {
						reader.readInt();
					}
					if (cmd == 66) {
						activity.setTeacherPluginEnabled(reader.readByte() == 0);
					}
				} catch (IOException e) {
					AppLogger.logDebug(activity.logTag, "bad teacher command packet", e);
				}
			}
			break;

		case 60205:
			// Shows dialog 10006 with msg.obj as its message text. Code 60206 below removes the
			// same dialog, and errors in either are swallowed.
			Bundle messageBundle = new Bundle();
			messageBundle.putString("message", (String) msg.obj);
			if (activity.isAlive()) {
				try {
					activity.showDialog(10006, messageBundle);
				} catch (Exception e) {
				}
			}
			break;
		case 60206:
			if (activity.isAlive()) {
				try {
					activity.removeDialog(10006);
					AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 22 ");
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}
}
