/*
 * Shows one class activity's posts either as a paged flat list or as an expandable grouped list,
 * with the selected post's image fitted into a large image view beside them, flower and egg
 * badges, sort tabs, a group selector and teacher-only controls. onCreate and onNewIntent build
 * the screen, load skin images for the buttons, send sendOrder82 through ControlApiImpl with the
 * activity id and browse group, and start GetActInfoThread. Scrolling to the bottom fetches
 * further pages of ten posts, and picking a post loads its image from the local buffer directory
 * or from the server. Replies open a paint, jigsaw or write-word plug-in, the camera or the
 * gallery. onActivityResult then uploads the returned image as a teacher comment, a child comment
 * or a student post update, or saves it offline for read-only users. listMode and toggleState are
 * static, so they persist across instances, and stopped blocks syncOneCommentById from onStop
 * until the next resume.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;
import com.zenlabex.android.ruiklasse.model.entity.Range;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.MsgExpendableListView;
import com.zenlabex.android.ruiklasse.view.MsgListView;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Roles are integers read from RuiKlasseApplication.session.role. Role 2 gets the teacher controls
 * (sync, edit toggle, extend menu, share, deleting teacher comments), and role 3 may delete its
 * own posts. isReadOnly comes from userRole 0. Fields are package-private, and the listener,
 * thread and task classes are each constructed with this activity.
 */
public class ActdemonActivity extends BaseActivity  {

	/**
	 * Static, so it is shared by every instance; showComment and syncOneCommentById both clear it
	 * before loading a post.
	 */
	static boolean isLoadingComment = false;
	static boolean imageDownloading = false;
	/**
	 * Static display mode read by refreshCommentList: 0 shows the flat listView with
	 * CommentAdapter, 1 shows the expandable commentElistView with CommentListAdapter. setListMode
	 * writes it and onCreate resets it to 0.
	 */
	static int listMode = 0;
	/**
	 * Static sort direction, 0 or 1, computed by updateSortTag from the tapped tab's tag;
	 * resetToggleState puts it back to 1.
	 */
	static int toggleState = 1;
	/**
	 * Activity id from the intent extra createId. It becomes RuiKlasseApplication.pendingUrl, is
	 * sent with sendOrder82, and is required by syncCommentDriver and AddChildCommentThread.
	 */
	String createId;
	/**
	 * This screen, under the name its code uses.
	 */
	final ActdemonActivity hostActivity = this;

	/**
	 * Flat post list used in list mode; initListeners gives it the paging scroll listener and the
	 * pull-to-refresh listener.
	 */
	MsgListView listView;
	/**
	 * Large image view for the selected post. initCommentImages fits commentSingleBitmap into it,
	 * and onActivityResult uses its size to scale gallery pictures and to decide whether a camera
	 * photo can be processed.
	 */
	ImageView commentStuImage;
	/**
	 * Hidden by initCommentImages whenever a post is shown; it and commentStuImage each get their
	 * own ImageZoomTouchListener.
	 */
	ImageView commentTeaImage;
	/**
	 * initViews creates the reply, photo, album, new-post, sync, edit-toggle and puzzle-statistics
	 * buttons in code instead of looking them up in the layout; the other buttons are found by id.
	 */
	Button replyButton;
	Button newCommentButton;
	/**
	 * Tappable areas for flowers and eggs. Their badges are flowersInfo and eggsInfo, filled from
	 * the post's level and score.
	 */
	LinearLayout flowersLayout;
	LinearLayout eggsLayout;
	TextView flowersInfo;
	TextView eggsInfo;
	Button displayTeacherCommentButton;
	Button orderByCreateTimeButton;
	Button orderByFlowerButton;
	Button orderByEggButton;
	Button orderBySelectedNameButton;
	Button replayModeButton;
	MsgExpendableListView commentElistView;

	/**
	 * Post currently shown in the large image; it is null before any post is chosen and again
	 * after onNewIntent. It decides what initCommentImages draws and whether reply and sync are
	 * allowed.
	 */
	public ActivityCache currentCache;
	/**
	 * Created in onCreate and created again in onNewIntent after the new layout is set. getHandler
	 * hands it out, and loadRightBigImage posts SHOW_SELECTED_COMMENT to it.
	 */
	ActdemonHandler handler;

	/**
	 * Adapter for list mode, rebuilt on every refreshCommentList. The expandable adapter below is
	 * created once and then refilled in place.
	 */
	CommentAdapter studentAdapter;
	CommentListAdapter groupAdapter;
	View.OnClickListener orderBySelectedNameListener;
	String pendingCommentId;
	/**
	 * The student whose posts the list is filtered to (seat panel check), null for all.
	 */
	String selectedUserName;
	/**
	 * When a post action (reply, photo, album, comment, rebroadcast) last ran: the next one waits
	 * a second.
	 */
	long lastClickTime;
	/**
	 * Set once the "check the network" toast was shown, so it is not repeated.
	 */
	boolean networkToastShown;
	/**
	 * Whether the teacher's mark is shown over the post instead of the student's image.
	 */
	static boolean matrixActive;
	/**
	 * Posts whose image was never downloaded show the placeholder image.
	 */
	boolean noDownloadImage;
	/**
	 * The student picked last on the seat panel.
	 */
	String lastFilterUser;
	/**
	 * Set while a pull to refresh reloads the list; more pages may follow until a short page
	 * arrives.
	 */
	boolean isRefreshing;
	static boolean hasMoreData = true;
	/**
	 * The page the last scroll to the bottom fetched (FetchCommentsByScrollThread); message 24
	 * appends its posts to the list.
	 */
	ActResult onePagedList;
	/**
	 * The groups of the activity's plugin (parsed from plugInfo, cached with it).
	 */
	List groupInfoList;
	/**
	 * Flags of the list refresh (ActdemonHandler): keep the loading dialog, refresh the adapter
	 * once, skip one scroll to the selection, scroll to the selection after the next load, the
	 * teacher's mark is on screen.
	 */
	boolean isHideDialog;
	boolean needRefresh;
	boolean skipScroll;
	static boolean needScroll;
	static boolean imageLoaded;






	/**
	 * Paging state: totalRecord is the server's post count, and currentPage is the zero-based page
	 * last requested. maxPage is derived from totalRecord at ten posts per page.
	 */
	int totalRecord;
	int currentPage;
	int maxPage;
	ActResult cachedResult;
	private LinearLayout groupLayout;
	/**
	 * Handed to the plug-in when replying; onNewIntent drops it.
	 */
	ArrayList commentList;
	private LinearLayout rightBottomLayout;
	private GroupSelectListener checkStateListener;
	Button syncCommentDriverButton;
	Button toggleCanEditButton;
	Button puzzleStatisticsButton;
	Button teacherExtendButton;
	Button commonExtendButton;
	private Button commentShareButton;
	Button photoCommentButton;
	Button selectAlbumButton;
	LinearLayout teacherExtendLayout;
	LinearLayout commonExtendLayout;
	/**
	 * Both popups are dismissed in onStop and onNewIntent, so they do not stay on screen over
	 * another state.
	 */
	PopupDialog commentPopup;
	PopupDialog extendPopup;
	/**
	 * Description of the activity. activityType selects the plug-in in dispatchPlugApkInfo, and
	 * activityId feeds PuzzleStatisticsTask. The whole object is also handed to the plug-in when
	 * replying.
	 */
	Activity2 plugInfo;
	/**
	 * Current page result. refreshCommentList shows its items, and its kind becomes selectedKind
	 * before a student upload.
	 */
	ActResult actResult;
	/**
	 * Bitmap drawn into commentStuImage; its width and height set the fit scale in
	 * initCommentImages.
	 */
	Bitmap commentSingleBitmap;

	/**
	 * Name of the file that loadRightBigImage looks for in the image buffer directory and, failing
	 * that, asks LoadSingleCommentThread to fetch.
	 */
	String pendingFileName;
	/**
	 * Title of the post being replied to or offered for deletion. In onActivityResult it decides
	 * whether an image becomes a teacher comment, a child comment under that post, or an update of
	 * the student's own post. clearPendingParentId resets it.
	 */
	String pendingParentId;

	/**
	 * Path returned by AppFileUtils.readStructFile for the cached image that loadRightBigImage
	 * shows.
	 */
	String bufferPath;

	/**
	 * These drawables wrap the skin bitmaps below, one for one. The plain and selected variants
	 * let setTabBackground and toggleCanEdit swap backgrounds without decoding the files again.
	 */
	private Drawable orderByCreateTimeDrawable;
	private Drawable orderByFlowerDrawable;
	private Drawable orderByEggDrawable;
	Drawable orderBySelectUserSelectedDrawable;
	private Drawable orderBySelectUserDrawable;
	private Drawable replayModeDrawable;
	Drawable orderByCreateTimeSelectedDrawable;
	Drawable orderByFlowerSelectedDrawable;
	Drawable orderByEggSelectedDrawable;
	Drawable replayModeSelectedDrawable;
	private Drawable actRightBottomBgDrawable;
	private Drawable flowersBtnBgDrawable;
	private Drawable eggsBtnBgDrawable;
	private Drawable teacherCommentBtnBgDrawable;
	private Drawable puzzleStatisticsDrawable;
	Drawable toggleCanEditDrawable;
	private Drawable toggleDisableEditDrawable;
	private Drawable syncCommentDriverDrawable;
	private Drawable newCommentBtnBgDrawable;
	private Drawable replyCommentBtnBgDrawable;
	private Drawable groupBtnBgDrawable;
	private Drawable teacherExtendDrawable;
	private Drawable commonExtendDrawable;
	private Drawable commentShareDrawable;
	private Drawable photoCommentDrawable;
	private Drawable selectAlbumDrawable;

	Button groupButton;

	/**
	 * Skin bitmaps decoded in loadButtonImages and released in onDestroy; they are recycled only
	 * when FilePaths.recycleBitmaps is set.
	 */
	private Bitmap orderByCreateTimeBitmap;
	private Bitmap orderByFlowerBitmap;
	private Bitmap orderByEggBitmap;
	private Bitmap orderBySelectUserBitmap;
	private Bitmap replayModeBitmap;
	private Bitmap orderByCreateTimeSelectedBitmap;
	private Bitmap orderByFlowerSelectedBitmap;
	private Bitmap orderByEggSelectedBitmap;
	private Bitmap orderBySelectUserSelectedBitmap;
	private Bitmap replayModeSelectedBitmap;
	private Bitmap actRightBottomBgBitmap;
	private Bitmap flowersBtnBgBitmap;
	private Bitmap eggsBtnBgBitmap;
	private Bitmap teacherCommentBtnBgBitmap;
	private Bitmap puzzleStatisticsBitmap;
	private Bitmap toggleCanEditBitmap;
	private Bitmap toggleDisableEditBitmap;
	private Bitmap syncCommentDriverBitmap;
	private Bitmap newCommentBtnBgBitmap;
	private Bitmap replyCommentBtnBgBitmap;
	private Bitmap actSelectGroupBgBitmap;
	private Bitmap teacherExtendBitmap;
	private Bitmap commonExtendBitmap;
	private Bitmap commentShareBitmap;
	private Bitmap photoCommentBitmap;
	private Bitmap selectAlbumBitmap;

	String logTag = "ActdemonActivity";
	/**
	 * Kind of the post last chosen or targeted, -1 before any. It is taken from the post in
	 * showComment and showCommentOptions, or from actResult before a student upload.
	 */
	int selectedKind = -1;
	/**
	 * Sort tab position compared in updateSortTag. onCreate and onNewIntent set it to 1 when they
	 * select the create-time tab.
	 */
	int currentTagPosition = 1;
	boolean dataLoaded = false;
	/**
	 * Defaults that onCreate replaces with the display's size in pixels.
	 */
	int screenWidth = 1280;
	int screenHeight = 800;
	/**
	 * True when the screen opened without an activityCommentID extra. A comment id clears it,
	 * because syncOneCommentById then loads that single post.
	 */
	boolean initialLoad = true;
	/**
	 * Whether students may edit. toggleCanEdit flips it and sends the new value with sendOrder66;
	 * resetCanEdit sets it back to true without sending anything.
	 */
	boolean canEdit = true;
	String pendingTag = null;
	/**
	 * Index of the selected row, -1 for none; syncOneCommentById and resetPaging clear it.
	 */
	int selectedIndex = -1;
	/**
	 * True from onStop until onResume, or until onNewIntent arrives with a comment id;
	 * syncOneCommentById does nothing while it is set.
	 */
	private boolean stopped = false;
	/**
	 * Value of RuiKlasseApplication.lastSeq when the group button was last built; onResume
	 * rebuilds the button when the two differ.
	 */
	private int lastGroupCount = 0;
	/**
	 * Group being browsed, 0 for all groups. Role 3 takes it from RuiKlasseApplication.retryCount
	 * when that is above 0, role 2 always uses 0, and other roles keep the previous value. Values
	 * 1 to 10 index chineseNumbers at browseGroup - 1 for the group button label.
	 */
	int browseGroup = 0;
	/**
	 * When set, onCreate builds the group button only if plugInfo is loaded and there is more than
	 * one group; onNewIntent clears it.
	 */
	boolean skipInit = false;
	/**
	 * Set by syncOneCommentById so that the next initPage wires the listeners but skips
	 * initCommentImages once.
	 */
	boolean needsFirstInit = false;

	/**
	 * The default plug-in is the paint app; dispatchPlugApkInfo switches all three names together
	 * according to the activity type.
	 */
	String plugPackageName = "com.zenlabex.android.ruipaint";
	String plugActivityName = "com.zenlabex.android.ruipaint.activity.PaintActivity";
	String plugApkName = "RuiPaint.apk";

	/**
	 * Evaluated once, when the activity object is built, from RuiKlasseApplication.userRole.
	 * Read-only users never page by scrolling, get disabled controls, and save their images
	 * offline instead of uploading them.
	 */
	boolean isReadOnly = RuiKlasseApplication.userRole == 0;
	/**
	 * Cleared by syncOneCommentById and set again by enableComment.
	 */
	boolean commentEnabled = true;

	/**
	 * Group numerals one to ten. initGroupInfo picks entry browseGroup - 1, so browseGroup 3 takes
	 * the third entry.
	 */
	final String[] chineseNumbers = new String[] { "一", "二", "三", "四", "五", "六",
			"七", "八", "九", "十" };

	/**
	 * Time of the last onResume, in milliseconds.
	 */
	long lastResumeTime = Long.valueOf(0);
	/**
	 * Zoom factor of the large image; reset to 1.0 whenever initCommentImages shows a post.
	 */
	float imageScale = 1.0f;
	/**
	 * Set by setTeacherPluginEnabled. While it is false, reply, photo and album actions are
	 * refused for every role other than 2.
	 */
	boolean teacherPluginEnabled = true;

	void showNetworkErrorToast() {
		CustomToast2.show(getApplicationContext(),
				getString(R.string.activity_newwork_error), 0).show();
	}

	/**
	 * 显示loading dialog
	 */
	final void showLoadingDialog() {
		// Shows the loading dialog, id 10006, with the getting-info message in its bundle. It is
		// skipped once the activity is finishing, and any exception from showDialog is only
		// printed. showLoadingIndicator does the same without the try.
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.activity_getting_info));
		if (isAlive()) {
			try {
				this.showDialog(10006, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the layout's views, creates the buttons that are not in the layout, and inflates
	 * two separate copies of the extend-menu layout. It must run after setContentView and before
	 * loadButtonImages, which sets backgrounds on these views.
	 */
	private void initViews() {
		listView = (MsgListView) this
				.findViewById(R.id.comment_listview);

		// 给评论列表设置动画效果：由一个渐显动画和一个Y轴方向的位移动画组成
		AnimationSet as;
		// 透明度变化对象.
		Animation myAlphaAnimation;

		as = new AnimationSet(true);
		// 设置渐显动画效果
		myAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// 设置动画持续时间
		myAlphaAnimation.setDuration(200);
		// 将变化添加到组合动画对象中.
		as.addAnimation(myAlphaAnimation);
		// 设置Y轴方向上的位移
		Animation myTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
		// 设置动画持续时间
		myTranslateAnimation.setDuration(200);
		// 将动画添加到动画组合对象中
		as.addAnimation(myTranslateAnimation);

		// Each row fades in over 200 ms while sliding down from one row height above. The 0.5
		// delay is a fraction of that duration, so row n starts n × 100 ms after the first.
		LayoutAnimationController animationController = new LayoutAnimationController(
				as, 0.5f);

		// 将动画组合给列表设置动画
		listView.setLayoutAnimation(animationController);

		commentStuImage = (ImageView) findViewById(R.id.comment_stu);
		commentTeaImage = (ImageView) findViewById(R.id.comment_tea);
		eggsLayout = (LinearLayout) findViewById(R.id.eggs);
		flowersLayout = (LinearLayout) findViewById(R.id.flowers);
		eggsInfo = (TextView) findViewById(R.id.eggs_info);
		flowersInfo = (TextView) findViewById(R.id.flowers_info);
		// Buttons built here have no attribute set; loadButtonImages gives them their skin
		// backgrounds.
		replyButton = new Button(this.hostActivity, null);
		replyButton.setText(R.string.act_reply_comment);
		photoCommentButton = new Button(this.hostActivity, null);
		selectAlbumButton = new Button(this.hostActivity, null);
		newCommentButton = new Button(this.hostActivity, null);
		newCommentButton.setText(R.string.act_new_comment);
		displayTeacherCommentButton = (Button) findViewById(R.id.display_teachercomment);
		syncCommentDriverButton = new Button(this.hostActivity, null);
		syncCommentDriverButton.setText(R.string.act_sync_comment);
		orderByCreateTimeButton = (Button) findViewById(R.id.orderbycreatetime);
		orderByFlowerButton = (Button) findViewById(R.id.orderbyflower);
		orderByEggButton = (Button) findViewById(R.id.orderbyegg);
		orderBySelectedNameButton = (Button) findViewById(R.id.orderbyselectedname);
		replayModeButton = (Button) findViewById(R.id.replaymode);
		commentElistView = (MsgExpendableListView) findViewById(R.id.comment_elistview);
		toggleCanEditButton = new Button(this.hostActivity, null);
		toggleCanEditButton.setText(R.string.act_toggle_edit);
		commentShareButton = (Button) findViewById(R.id.comment_display_btn);
		rightBottomLayout = (LinearLayout) findViewById(R.id.right_bottom_btn_layout);
		puzzleStatisticsButton = new Button(this.hostActivity, null);
		puzzleStatisticsButton.setText(R.string.act_puzzle_statistics);
		teacherExtendButton = (Button) findViewById(R.id.teacher_extend_btn);
		commonExtendButton = (Button) findViewById(R.id.common_extend_btn);

		// Two inflations of the same layout give the teacher and common extend menus their own
		// view trees.
		teacherExtendLayout = (LinearLayout) this.layoutInflater.inflate(
				R.layout.act_common_extend_layout, null);
		commonExtendLayout = (LinearLayout) this.layoutInflater.inflate(
				R.layout.act_common_extend_layout, null);
	}

	/**
	 * Each skin image goes through the same steps. The old bitmap is recycled if it is still live
	 * and FilePaths.recycleBitmaps allows it, then the file is decoded from the skin directory.
	 * Only when decoding returns a bitmap is it wrapped in a drawable and, for most images, set as
	 * a view background. A file that cannot be decoded leaves the view background as it was.
	 */
	private void loadButtonImages() {
		if (orderByCreateTimeBitmap != null && !orderByCreateTimeBitmap.isRecycled() && FilePaths.recycleBitmaps){
			orderByCreateTimeBitmap.recycle();
		}
		orderByCreateTimeBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "orderbycreatetime.png");
		if (orderByCreateTimeBitmap != null) {
			orderByCreateTimeDrawable = new BitmapDrawable(
					orderByCreateTimeBitmap);
		}
		if (orderByFlowerBitmap != null && !orderByFlowerBitmap.isRecycled() && FilePaths.recycleBitmaps){
			orderByFlowerBitmap.recycle();
		}
		orderByFlowerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "orderbyflower.png");
		if (orderByFlowerBitmap != null) {
			orderByFlowerDrawable = new BitmapDrawable(orderByFlowerBitmap);
		}

		if (orderByEggBitmap != null && !orderByEggBitmap.isRecycled() && FilePaths.recycleBitmaps){
			orderByEggBitmap.recycle();
		}
		orderByEggBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "orderbyegg.png");
		if (orderByEggBitmap != null) {
			orderByEggDrawable = new BitmapDrawable(orderByEggBitmap);
		}

		if (replayModeBitmap != null && !replayModeBitmap.isRecycled() && FilePaths.recycleBitmaps){
			replayModeBitmap.recycle();
		}
		replayModeBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "replaymode.png");
		if (replayModeBitmap != null) {
			replayModeDrawable = new BitmapDrawable(replayModeBitmap);
		}

		// The selected-tab variants only build drawables; setTabBackground applies them when a tab
		// is chosen.
		if (this.orderByCreateTimeSelectedBitmap != null
				&& !this.orderByCreateTimeSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.orderByCreateTimeSelectedBitmap.recycle();
		this.orderByCreateTimeSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "orderbycreatetime_selected.png");
		if (this.orderByCreateTimeSelectedBitmap != null)
			this.orderByCreateTimeSelectedDrawable = new BitmapDrawable(
					this.orderByCreateTimeSelectedBitmap);

		if (this.orderByFlowerSelectedBitmap != null
				&& !this.orderByFlowerSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.orderByFlowerSelectedBitmap.recycle();
		this.orderByFlowerSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "orderbyflower_selected.png");
		if (this.orderByFlowerSelectedBitmap != null)
			this.orderByFlowerSelectedDrawable = new BitmapDrawable(
					this.orderByFlowerSelectedBitmap);

		if (this.orderByEggSelectedBitmap != null
				&& !this.orderByEggSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.orderByEggSelectedBitmap.recycle();
		this.orderByEggSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "orderbyegg_selected.png");
		if (this.orderByEggSelectedBitmap != null)
			this.orderByEggSelectedDrawable = new BitmapDrawable(
					this.orderByEggSelectedBitmap);

		if (this.replayModeSelectedBitmap != null
				&& !this.replayModeSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.replayModeSelectedBitmap.recycle();
		this.replayModeSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "replaymode_selected.png");
		if (this.replayModeSelectedBitmap != null)
			this.replayModeSelectedDrawable = new BitmapDrawable(
					this.replayModeSelectedBitmap);

		if (this.actRightBottomBgBitmap != null
				&& !this.actRightBottomBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.actRightBottomBgBitmap.recycle();
		this.actRightBottomBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "act_right_bottom_bg.png");
		if (this.actRightBottomBgBitmap != null) {
			this.actRightBottomBgDrawable = new BitmapDrawable(
					this.actRightBottomBgBitmap);
			rightBottomLayout.setBackgroundDrawable(actRightBottomBgDrawable);
		}
		if (this.flowersBtnBgBitmap != null
				&& !this.flowersBtnBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.flowersBtnBgBitmap.recycle();
		this.flowersBtnBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "flowers_btn_bg.png");
		if (this.flowersBtnBgBitmap != null) {
			this.flowersBtnBgDrawable = new BitmapDrawable(
					this.flowersBtnBgBitmap);
			flowersLayout.setBackgroundDrawable(flowersBtnBgDrawable);
		}
		if (this.eggsBtnBgBitmap != null && !this.eggsBtnBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.eggsBtnBgBitmap.recycle();
		this.eggsBtnBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "eggs_btn_bg.png");
		if (this.eggsBtnBgBitmap != null) {
			this.eggsBtnBgDrawable = new BitmapDrawable(this.eggsBtnBgBitmap);
			eggsLayout.setBackgroundDrawable(eggsBtnBgDrawable);
		}
		if (this.teacherCommentBtnBgBitmap != null
				&& !this.teacherCommentBtnBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.teacherCommentBtnBgBitmap.recycle();
		this.teacherCommentBtnBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "teachercomment_btn_bg.png");
		if (this.teacherCommentBtnBgBitmap != null) {
			this.teacherCommentBtnBgDrawable = new BitmapDrawable(
					this.teacherCommentBtnBgBitmap);
			displayTeacherCommentButton
					.setBackgroundDrawable(teacherCommentBtnBgDrawable);
		}
		if (this.puzzleStatisticsBitmap != null
				&& !this.puzzleStatisticsBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.puzzleStatisticsBitmap.recycle();
		this.puzzleStatisticsBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "puzzle_statistics.png");
		if (this.puzzleStatisticsBitmap != null) {
			this.puzzleStatisticsDrawable = new BitmapDrawable(
					this.puzzleStatisticsBitmap);
			puzzleStatisticsButton
					.setBackgroundDrawable(puzzleStatisticsDrawable);
		}
		if (this.toggleCanEditBitmap != null
				&& !this.toggleCanEditBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.toggleCanEditBitmap.recycle();
		this.toggleCanEditBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "togglecanedit_btn_bg.png");
		if (this.toggleCanEditBitmap != null) {
			this.toggleCanEditDrawable = new BitmapDrawable(
					this.toggleCanEditBitmap);
			toggleCanEditButton.setBackgroundDrawable(toggleCanEditDrawable);
		}
		if (this.toggleDisableEditBitmap != null
				&& !this.toggleDisableEditBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.toggleDisableEditBitmap.recycle();
		this.toggleDisableEditBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "toggledisableedit_btn_bg.png");
		// Applied by toggleCanEdit when editing is switched off.
		if (this.toggleDisableEditBitmap != null)
			this.toggleDisableEditDrawable = new BitmapDrawable(
					this.toggleDisableEditBitmap);
		if (this.syncCommentDriverBitmap != null
				&& !this.syncCommentDriverBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.syncCommentDriverBitmap.recycle();
		this.syncCommentDriverBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "synccommentdriver_btn_bg.png");
		if (this.syncCommentDriverBitmap != null) {
			this.syncCommentDriverDrawable = new BitmapDrawable(
					this.syncCommentDriverBitmap);
			syncCommentDriverButton
					.setBackgroundDrawable(syncCommentDriverDrawable);
		}
		if (this.newCommentBtnBgBitmap != null
				&& !this.newCommentBtnBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.newCommentBtnBgBitmap.recycle();
		this.newCommentBtnBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "newcomment_btn_bg.png");
		if (this.newCommentBtnBgBitmap != null) {
			this.newCommentBtnBgDrawable = new BitmapDrawable(
					this.newCommentBtnBgBitmap);
			newCommentButton.setBackgroundDrawable(newCommentBtnBgDrawable);
		}

		if (this.photoCommentBitmap != null
				&& !this.photoCommentBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.photoCommentBitmap.recycle();
		this.photoCommentBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "photo_comment_btn_bg.png");
		if (this.photoCommentBitmap != null) {
			this.photoCommentDrawable = new BitmapDrawable(
					this.photoCommentBitmap);
			photoCommentButton.setBackgroundDrawable(photoCommentDrawable);
		}
		if (this.selectAlbumBitmap != null
				&& !this.selectAlbumBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.selectAlbumBitmap.recycle();
		this.selectAlbumBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "SelectAlbumBack.png");
		if (this.selectAlbumBitmap != null) {
			this.selectAlbumDrawable = new BitmapDrawable(this.selectAlbumBitmap);
			selectAlbumButton.setBackgroundDrawable(selectAlbumDrawable);
		}

		if (this.commentShareBitmap != null
				&& !this.commentShareBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.commentShareBitmap.recycle();
		this.commentShareBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "comment_share.png");
		if (this.commentShareBitmap != null) {
			this.commentShareDrawable = new BitmapDrawable(
					this.commentShareBitmap);
			commentShareButton.setBackgroundDrawable(commentShareDrawable);
		}

		if (this.teacherExtendBitmap != null
				&& !this.teacherExtendBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.teacherExtendBitmap.recycle();
		this.teacherExtendBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "teacher_extend_btn.png");
		if (this.teacherExtendBitmap != null) {
			this.teacherExtendDrawable = new BitmapDrawable(
					this.teacherExtendBitmap);
			teacherExtendButton.setBackgroundDrawable(teacherExtendDrawable);
		}
		if (this.commonExtendBitmap != null
				&& !this.commonExtendBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.commonExtendBitmap.recycle();
		this.commonExtendBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "common_extend_btn.png");
		if (this.commonExtendBitmap != null) {
			this.commonExtendDrawable = new BitmapDrawable(
					this.commonExtendBitmap);
			commonExtendButton.setBackgroundDrawable(commonExtendDrawable);
		}
		if (this.replyCommentBtnBgBitmap != null
				&& !this.replyCommentBtnBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.replyCommentBtnBgBitmap.recycle();
		this.replyCommentBtnBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "replycomment_btn_bg.png");
		if (this.replyCommentBtnBgBitmap != null) {
			this.replyCommentBtnBgDrawable = new BitmapDrawable(
					this.replyCommentBtnBgBitmap);
			replyButton.setBackgroundDrawable(replyCommentBtnBgDrawable);
		}
		if (this.actSelectGroupBgBitmap != null
				&& !this.actSelectGroupBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.actSelectGroupBgBitmap.recycle();
		this.actSelectGroupBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "act_select_group_bg.png");
		// Used by initGroupInfo for the group button, which is created later.
		if (this.actSelectGroupBgBitmap != null)
			this.groupBtnBgDrawable = new BitmapDrawable(
					this.actSelectGroupBgBitmap);

		if (this.orderBySelectUserSelectedBitmap != null
				&& !this.orderBySelectUserSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.orderBySelectUserSelectedBitmap.recycle();
		this.orderBySelectUserSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "orderbyselectuser_selected.png");
		if (this.orderBySelectUserSelectedBitmap != null)
			this.orderBySelectUserSelectedDrawable = new BitmapDrawable(
					this.orderBySelectUserSelectedBitmap);

		// Plain background of the selected-name tab, restored by setTabBackground whenever another
		// tab is chosen.
		if (this.orderBySelectUserBitmap != null
				&& !this.orderBySelectUserBitmap.isRecycled() && FilePaths.recycleBitmaps)
			this.orderBySelectUserBitmap.recycle();
		this.orderBySelectUserBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
				+ "orderbyselectuser.png");
		if (this.orderBySelectUserBitmap != null)
			this.orderBySelectUserDrawable = new BitmapDrawable(
					this.orderBySelectUserBitmap);
	}

	void resetCanEdit() {
		this.canEdit = true;
	}

	/**
	 * Puts actResult's items on screen in the mode that listMode names; it does nothing until a
	 * result with items exists.
	 */
	final void refreshCommentList() {
		if (this.actResult == null || this.actResult.items == null)
			return;
		if (listMode == 0) {
			// List mode builds a new CommentAdapter over the items list on every call and removes
			// the list divider.
			this.setListMode(true);
			AppLogger.logInfo(this.logTag, "获取的是全部的帖子,并设置adapter.......");
			List items = this.actResult.items;
			this.studentAdapter = new CommentAdapter(this,
					this.hostActivity, items);
			if (this.listView != null) {
				this.listView.setAdapter(this.studentAdapter);
				this.studentAdapter.notifyDataSetChanged();
				this.listView.setDivider(null);
			}
		} else {
			// Expandable mode keeps one CommentListAdapter. Its groups are replaced in place and
			// it is told to refresh, so the expandable view keeps the same adapter object across
			// reloads.
			this.setListMode(false);
			AppLogger.logInfo(this.logTag, "获取的是主贴的类型,并设置adapter.......");
			List items = this.actResult.items;
			if (this.groupAdapter != null) {
				this.groupAdapter.groups.clear();
				this.groupAdapter.groups.addAll(items);
				this.groupAdapter.notifyDataSetChanged();
			} else {
				this.groupAdapter = new CommentListAdapter(this, items);
				this.commentElistView.setAdapter(this.groupAdapter);
			}
			// The group indicator and divider are removed on every refresh, including the first
			// one when the adapter is new.
			this.commentElistView.setGroupIndicator(null);
			this.commentElistView.setDivider(null);
		}
	}

	final void showNewCommentButtons() {
		// 1、显示回复按钮，2、显示新发表按钮
		this.newCommentButton.setVisibility(View.VISIBLE);
		this.replyButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the large image's matrix and attaches zoom listeners to both image views, then shows
	 * currentCache. With no post, both badges are hidden; with one, commentSingleBitmap is fitted
	 * and faded in, and the level and score go to the badges. It also sets the click listeners of
	 * every post button, so it must run after initViews.
	 */
	final void initCommentImages() {
		this.commentStuImage.setImageMatrix(new Matrix());
		ImageZoomTouchListener imageStuTouch = new ImageZoomTouchListener(this);
		ImageZoomTouchListener imageTeaTouch = new ImageZoomTouchListener(this);
		commentStuImage.setOnTouchListener(imageStuTouch);
		commentTeaImage.setOnTouchListener(imageTeaTouch);

		System.out.println("getBig initCommentBigImageAndCommentListener");
		if (this.currentCache == null) {
			this.commentStuImage.setVisibility(View.VISIBLE);
			this.commentTeaImage.setVisibility(View.GONE);
			ActdemonActivity.setBadge(this.flowersInfo, 0);
			ActdemonActivity.setBadge(this.eggsInfo, 0);
		} else {
			System.out.println("getBig initCommentBigImageAndCommentListener 2222222222");
			this.commentStuImage.setImageMatrix(new Matrix());
			imageScale = 1.0f;
			AppLogger.logDebug(this.logTag,
					"@@@@@@@@@@@@@@@@@@@@@@@ comment_stu setImageBitmap!!!!!!!");
			Matrix matrix = this.commentStuImage.getImageMatrix();
			if (this.commentSingleBitmap != null && this.commentSingleBitmap.getWidth() != 0
					&& this.commentSingleBitmap.getHeight() != 0) {
				// Example: an 800×600 view and a 1600×800 bitmap give xscale 0.5 and yscale 0.75.
				float xscale;
				float yscale;
				xscale = (float) this.commentStuImage.getWidth()
						/ (float) this.commentSingleBitmap.getWidth();
				yscale = (float) this.commentStuImage.getHeight()
						/ (float) this.commentSingleBitmap.getHeight();
				AppLogger.logDebug(this.logTag, "mira@@@@@@@@@@ xscale = "
						+ xscale
						+ " comment_stu.getWidth() = "
						+ this.commentStuImage.getWidth()
						+ " commentSingleImg.getWidth() = "
						+ this.commentSingleBitmap.getWidth());
				AppLogger.logDebug(this.logTag, "mira@@@@@@@@@@ yscale = "
						+ yscale
						+ " comment_stu.getHeight() = "
						+ this.commentStuImage.getHeight()
						+ " commentSingleImg.getHeight() = "
						+ this.commentSingleBitmap.getHeight());
				// 按较小的比例等比缩放，保证图片完整显示
				xscale = (yscale = Math.min(xscale, yscale));
				// 居中显示的X偏移
				float materialXOffset = (this.commentStuImage.getWidth() - this.commentSingleBitmap
						.getWidth() * xscale) / 2.0f;
				// 居中显示的Y偏移
				float materialYOffset = (this.commentStuImage.getHeight() - this.commentSingleBitmap
						.getHeight() * yscale) / 2.0f;
				AppLogger.logDebug(this.logTag,
						"mira@@@@@@@@@@@@@@@@@@@@@@@ x scale "
								+ xscale + " comment_stu.getWidth() "
								+ this.commentStuImage.getWidth()
								+ " commentSingleImg.getWidth() "
								+ this.commentSingleBitmap.getWidth()
								+ " xoffset " + materialXOffset);
				AppLogger.logDebug(this.logTag,
						"mira@@@@@@@@@@@@@@@@@@@@@@@ y scale " + yscale
								+ " comment_stu.getHeight() "
								+ this.commentStuImage.getHeight()
								+ " commentSingleImg.getHeight() "
								+ this.commentSingleBitmap.getHeight()
								+ " yoffset " + materialYOffset);
				// Continuing the example, both scales become 0.5 and the bitmap draws at 800×400.
				// The offsets are 0 and (600 − 400) / 2 = 100, which centres it vertically.
				// Scaling is posted before the translation, so the offsets are in view pixels.
				matrix.postScale(xscale, yscale);
				matrix.postTranslate(materialXOffset, materialYOffset);
			}
			// A missing or zero-sized bitmap skips the fit, and the matrix is set without scaling.
			this.commentStuImage.setImageMatrix(matrix);
			this.commentStuImage.setImageBitmap(this.commentSingleBitmap);
			this.commentStuImage.setVisibility(View.VISIBLE);
			// 设置缓入动画
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_in);
			animation.setDuration(500);
			// 启动动画
			this.commentStuImage.startAnimation(animation);
			this.commentTeaImage.setVisibility(View.GONE);
			// The flower badge shows the post's level and the egg badge its score; setBadge hides
			// either one when the value is 0 or less.
			ActdemonActivity.setBadge(this.flowersInfo,
					this.currentCache.level);
			ActdemonActivity.setBadge(this.eggsInfo, this.currentCache.score);
		}
		// Flowers and eggs can be tapped only once the post is finished; otherwise both areas stop
		// taking clicks.
		if (this.currentCache != null && this.currentCache.finished == true) {
			this.eggsLayout.setClickable(true);
			this.flowersLayout.setClickable(true);
			VoteClickListener voteListener = new VoteClickListener(this);
			FlowerClickListener flowerListener = new FlowerClickListener(this);
			this.eggsLayout.setOnClickListener(voteListener);
			this.flowersLayout.setOnClickListener(flowerListener);
		} else {
			this.eggsLayout.setClickable(false);
			this.flowersLayout.setClickable(false);
		}
		// The teacher's-mark toggle appears only for posts whose enabled flag is set, the same
		// flag that showCommentOptions and replyCurrentComment treat as already commented by the
		// teacher.
		if (this.currentCache != null && this.currentCache.enabled) {
			this.displayTeacherCommentButton.setVisibility(View.VISIBLE);
		} else {
			this.displayTeacherCommentButton.setVisibility(View.INVISIBLE);
		}
		// New listener objects are created on each call, and each setter replaces the listener the
		// view had before.
		this.displayTeacherCommentButton
				.setOnClickListener(new ImageToggleClickListener(this));
		//点评统计按钮
		this.puzzleStatisticsButton.setOnClickListener(new PuzzleStatisticsClickListener(this));
		this.newCommentButton.setOnClickListener(new CommentClickListener(this));
		this.replyButton
				.setOnClickListener(new ActdemonNextClickListener(this));
		this.photoCommentButton
				.setOnClickListener(new ActdemonPlayClickListener(this));
		this.selectAlbumButton
				.setOnClickListener(new ActdemonReviewClickListener(this));
		this.teacherExtendButton
				.setOnClickListener(new TeacherExtendClickListener(this));
		this.commonExtendButton
				.setOnClickListener(new ExtendMenuClickListener(this));
		this.syncCommentDriverButton
				.setOnClickListener(new SyncClickListener(this));
		this.toggleCanEditButton
				.setOnClickListener(new EditToggleListener(this));
		this.commentShareButton
				.setOnClickListener(new CommentSubmitClickListener(this));
		this.commentElistView
				.setOnGroupClickListener(new ChapterGroupClickListener(this));
		this.commentElistView
				.setOnChildClickListener(new ActdemonChildClickListener(this));
	}

	/**
	 * Wires the sort tabs, the replay-mode button, and the scroll and refresh listeners of both
	 * lists; listView is null-checked here as it is elsewhere.
	 */
	final void initListeners() {
		orderByCreateTimeButton
				.setOnClickListener(new SortByTimeClickListener(this));
		orderByFlowerButton
				.setOnClickListener(new ActdemonStartClickListener(this));
		orderByEggButton
				.setOnClickListener(new ActdemonSortClickListener(this));
		// The selected-name listener is also kept in orderBySelectedNameListener.
		this.orderBySelectedNameListener = new StartDemonLessonClickListener(this);
		this.orderBySelectedNameButton
				.setOnClickListener(this.orderBySelectedNameListener);
		this.replayModeButton
				.setOnClickListener(new BundleDialogConfirmListener(this));

		if (this.listView != null) {
			this.listView
					.setOnScrollListener(new ActdemonScrollListener(this));
			this.listView
					.setOnRefreshListener(new CommentRefreshListener(this));
		}

		this.commentElistView.setOnScrollListener(new ScrollListener(this));
		this.commentElistView
				.setRefreshListener(new ActdemonRefreshListener(this));
	}

	/**
	 * Shows the same loading dialog as showLoadingDialog, but an exception from showDialog is not
	 * caught here.
	 */
	final void showLoadingIndicator() {
		Bundle bundle = new Bundle();
		bundle.putString("message",
				this.hostActivity.getString(R.string.activity_getting_info));
		if (isAlive()) {
			this.showDialog(10006, bundle);
		}
	}

	public static Range createRange(int col, int row) {
		Range range = new Range();
		range.column = col;
		range.row = row;
		return range;
	}

	/**
	 * 选中排序状态，更新行为
	 * 
	 * @param selectedButton
	 *            选中的按钮
	 * @param selectedDrawable
	 *            选中的按钮的背景
	 */
	void setTabBackground(Button selectedButton, Drawable selectedDrawable) {
		// Resets the three sort tabs, the replay tab and the selected-name tab to their plain
		// backgrounds, then gives only the chosen button its selected drawable. Nothing changes if
		// the chosen button or any of the first three tabs is null.
		if (this.orderByCreateTimeButton != null
				&& this.orderByFlowerButton != null
				&& this.orderByEggButton != null && selectedButton != null) {

			this.orderByCreateTimeButton
					.setBackgroundDrawable(orderByCreateTimeDrawable);
			this.orderByFlowerButton.setBackgroundDrawable(orderByFlowerDrawable);
			this.orderByEggButton.setBackgroundDrawable(orderByEggDrawable);
			this.replayModeButton.setBackgroundDrawable(replayModeDrawable);
			this.orderBySelectedNameButton
					.setBackgroundDrawable(orderBySelectUserDrawable);

			selectedButton.setBackgroundDrawable(selectedDrawable);
		}
	}

	/**
	 * Shows count on a badge sized to its digits. A value of 0 or less hides the badge, 7 gets
	 * one_number_bg, 42 gets two_number_bg, and any value from 100 up gets three_number_bg with
	 * the full number as text.
	 */
	public static void setBadge(TextView t, int count) {
		t.setVisibility(View.VISIBLE);
		if (count <= 0) {
			t.setVisibility(View.GONE);
		} else if (count < 10) {
			t.setBackgroundResource(R.drawable.one_number_bg);
			t.setText(count + "");
		} else if (count < 100) {
			t.setBackgroundResource(R.drawable.two_number_bg);
			t.setText(count + "");
		} else {
			t.setBackgroundResource(R.drawable.three_number_bg);
			t.setText(count + "");
		}
	}

	// 根据当前选中的排序位置切换按钮的升降序标记
	void updateSortTag(View view, int position) {
		// The tag holds the tab's direction, 0 or 1. Tapping the tab at currentTagPosition flips
		// it, so tag 1 becomes (1 + 1) % 2 = 0. Any other position keeps tag % 2, and a tab
		// without a tag starts at 1. The result is stored in the static toggleState and back on
		// the view; currentTagPosition itself is not changed here.
		if (view != null) {
			if (view.getTag() != null) {
				if (this.currentTagPosition == position) {
					toggleState = (((Integer) view.getTag()).intValue() + 1) % 2;
				} else {
					toggleState = ((Integer) view.getTag()).intValue() % 2;
				}
			} else {
				toggleState = 1;
			}
			view.setTag(Integer.valueOf(toggleState));
		}
	}

	// 列表滚动到底部时加载下一页
	void onCommentListScrollStateChanged(AbsListView view, int scrollState) {
		AppLogger.logDebug(this.logTag, "scrollListenerInvokeMethod scrollState "
				+ scrollState + " view.getCount() " + view.getCount());
		// State 0 is SCROLL_STATE_IDLE, and a count equal to last visible position + 1 means the
		// last row is on screen. Read-only users never fetch more, and without a network only a
		// toast appears.
		if (scrollState == 0
				&& view.getCount() == view.getLastVisiblePosition() + 1
				&& !this.isReadOnly) {
			AppLogger.logInfo(this.logTag, "滚动到底部信息：mMaxPage:" + this.maxPage
					+ ",mCurrentPage:" + this.currentPage + ",mTotalRecord:"
					+ this.totalRecord + ",listView总数:" + view.getCount()
					+ ",mPageSize:10");
			AppLogger.logInfo(this.logTag, "listView滚动事件");
			if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
				CustomToast2.show(getApplicationContext(),
						this.getString(R.string.activity_check_network), 1).show();
			} else {
				// maxPage is the ceiling of totalRecord / 10: 25 records give 2 + 1 = 3 pages, and
				// 30 give exactly 3.
				if (this.totalRecord % 10 == 0) {
					this.maxPage = this.totalRecord / 10;
				} else {
					this.maxPage = this.totalRecord / 10 + 1;
				}
				// Before the last page, the page number advances and execution falls through to
				// FetchCommentsByScrollThread. On the last page, once the list holds at least totalRecord rows,
				// UpdateTotalRecordThread runs instead and the method returns. With totalRecord 0,
				// maxPage is 0, neither branch matches, and page 0 is requested again.
				if (this.currentPage < this.maxPage - 1) {
					AppLogger.logInfo(this.logTag, "当前页数加一了");
					AppLogger.logInfo(this.logTag, " before mCurrentPage:" + this.currentPage);
					// With 25 records and currentPage 1, 1 < 3 − 1 holds, so page 2 is requested
					// next.
					this.currentPage++;
					AppLogger.logInfo(this.logTag, " after mCurrentPage:" + this.currentPage);
				} else if (this.currentPage == this.maxPage - 1
						&& this.totalRecord <= this.listView.getCount()) {
					// The loading dialog is removed before either thread starts, and a failure to
					// remove it is ignored.
					if (isAlive()) {
						try {
							AppLogger.logInfo("mira bug showLoadingDialog() 6 ");
							this.removeDialog(10006);
						} catch (Exception e) {
						}
					}
					new UpdateTotalRecordThread(this).start();
					return;
				}
				if (isAlive()) {
					try {
						AppLogger.logInfo("mira bug showLoadingDialog() 7 ");
						this.removeDialog(10006);
					} catch (Exception e) {
					}
				}
				// Runs for every page before the last. It also runs when the last page still holds
				// fewer rows than totalRecord; in that case the same page number is requested
				// again.
				new FetchCommentsByScrollThread(this, this.currentPage).start();
			}
		}
	}

	// 选中一条评论并加载其大图
	void showComment(ActivityCache comment) {
		// A post can be opened offline only when its image is already in the buffer directory
		// under its title, unless the user is read-only. Otherwise a check-network toast is shown
		// and nothing changes.
		if (!CommonUtils.isNetworkAvailable(getApplicationContext())
				&& !AppFileUtils.fileExists("/mnt/sdcard/RuiKlasse/act_image_buff/", comment.title)
				&& !this.isReadOnly) {
			CustomToast2.show(getApplicationContext(),
					this.getString(R.string.activity_check_network), 1).show();
		} else {
			// Both large images are cleared and the loading dialog is shown before the load
			// starts, so the previous post's image does not stay on screen.
			isLoadingComment = false;
			this.currentCache = comment;
			this.selectedKind = comment.kind;
			this.commentStuImage.setImageBitmap(null);
			this.commentTeaImage.setImageBitmap(null);
			this.showLoadingIndicator();
			AppLogger.logInfo("mira bug showBundleDialog() 16 ");
			// When the image is not cached and the user is not read-only, LoadSingleCommentThread
			// fetches the post by title. When it is cached, or for any read-only user,
			// ImageLoadThread is given the whole post object.
			if (!AppFileUtils.fileExists("/mnt/sdcard/RuiKlasse/act_image_buff/", comment.title)
					&& !this.isReadOnly) {
				new LoadSingleCommentThread(this, comment.title).start();
			} else {
				new ImageLoadThread(this, comment).start();
			}
		}
	}

	/**
	 * Decides whether the installed plug-in is older than the version this app expects. The
	 * expected version code comes from a string resource chosen by apk name; names not listed use
	 * "1", and a value that does not parse counts as 0. A missing package always counts as
	 * outdated. For example, expected "5" returns true against versionCode 4 and false against 5.
	 */
	boolean isPluginOutdated(String pkgName, PackageInfo packageInfo) {
		int toolsVersionCode;
		String toolsVersion = "1";
		if (pkgName.equals("RuiPaint.apk")) {
			toolsVersion = this.getString(R.string.ruipaint_version);
		} else if (pkgName.equals("RuiJigsaw.apk")) {
			toolsVersion = this.getString(R.string.ruijigsaw_version);
		} else if (pkgName.equals("RuiklasseWriteWord.apk")) {
			toolsVersion = this.getString(R.string.ruiklassewriteword_version);
		}

		try {
			AppLogger.logDebug(this.logTag, "tools LastVersion code is "
					+ toolsVersion);
			toolsVersionCode = Integer.valueOf(toolsVersion);
		} catch (Exception e) {
			e.printStackTrace();
			toolsVersionCode = 0;
		}

		return packageInfo == null || toolsVersionCode > packageInfo.versionCode;
	}

	// 回复当前评论：启动对应的插件进行编辑
	void replyCurrentComment() {
		// Students must wait while the teacher has plug-ins disabled; role 2 is never blocked
		// here.
		if (!this.teacherPluginEnabled && RuiKlasseApplication.session.role != 2) {
			CustomToast2.show(getApplicationContext(), "等待老师启用.....", 0).show();
		} else {
			AppLogger.logInfo(this.logTag, "回复按键按钮事件");
			if (this.currentCache != null) {
				// A teacher cannot reply to a post that already has a teacher comment. Nothing
				// starts without mounted external storage, because the edit file lives there.
				if (this.currentCache.enabled && RuiKlasseApplication.session.role == 2) {
					CustomToast2.show(this, this.hostActivity
							.getString(R.string.activity_commenthasteachercomment), 1).show();
				} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					CustomToast2.show(this.hostActivity,
							this.hostActivity.getString(R.string.has_no_sdcard), 1).show();
				} else {
					String packageName;
					String apkName;
					String activityName;
					// Only non-teachers in a jigsaw activity use the jigsaw plug-in; teachers, and
					// every other activity type, use the paint plug-in.
					if (RuiKlasseApplication.session.role != 2
							&& this.plugPackageName.equals("com.zenlabex.android.ruijigsaw.activity")) {
						packageName = "com.zenlabex.android.ruijigsaw.activity";
						apkName = "RuiJigsaw.apk";
						activityName = "com.zenlabex.android.ruijigsaw.activity.MainActivity";
					} else {
						packageName = "com.zenlabex.android.ruipaint";
						apkName = "RuiPaint.apk";
						activityName = "com.zenlabex.android.ruipaint.activity.PaintActivity";
					}
					PackageInfo packageInfo = AppFileUtils.findPackageInfo(this, packageName);
					// A missing or outdated plug-in starts PluginInitTask for the matching apk
					// instead of launching it.
					if (packageInfo != null && !this.isPluginOutdated(apkName, packageInfo)) {
						// Remembered so that onActivityResult attaches the image the plug-in
						// returns to this post.
						this.pendingParentId = this.currentCache.title;
						String editPath;
						// The jigsaw plug-in edits the post's .struct file, and the paint plug-in
						// edits the image file named after the post title. Both files are in the
						// image buffer directory.
						if (RuiKlasseApplication.session.role != 2
								&& this.plugPackageName.equals("com.zenlabex.android.ruijigsaw.activity")) {
							editPath = "/mnt/sdcard/RuiKlasse/act_image_buff/" + this.currentCache.title + ".struct";
						} else {
							editPath = "/mnt/sdcard/RuiKlasse/act_image_buff/" + this.currentCache.title;
						}
						AppLogger.logDebug(this.logTag, "user click reply btn, editPath " + editPath
								+ " user " + RuiKlasseApplication.session.role
								+ " plug_packageName " + this.plugPackageName);
						AppLogger.logDebug(this.logTag, "mira line3773 replayCommentEvent myGourp "
								+ RuiKlasseApplication.retryCount + " browseGourp " + this.browseGroup);
						int myGourp = RuiKlasseApplication.retryCount;
						// The plug-in receives the activity description, the post list and the
						// edit path.
						AppFileUtils.startPluginActivity(this, packageName, activityName,
								this.plugInfo, this.commentList, editPath);
					} else {
						// Installs or updates the plug-in from the named apk instead of launching
						// it.
						new PluginInitTask(this, apkName).execute(new Void[0]);
					}
				}
			} else {
				CustomToast2.show(this.hostActivity, this.hostActivity
						.getString(R.string.activity_displayingnocomment), 1).show();
			}
		}
	}

	// 拍照点评
	void takePhotoComment() {
		if (!this.teacherPluginEnabled && RuiKlasseApplication.session.role != 2) {
			CustomToast2.show(getApplicationContext(), "等待老师启用.....", 0).show();
		} else {
			AppLogger.logInfo(this.logTag, "拍照按键按钮事件");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AppLogger.logInfo(this.logTag, "take photo 11111111111");
				// The camera writes its result to paletteBitmapTemp/PalettePhoto.png on external
				// storage. This is the same path that the 1000001 branch of onActivityResult reads
				// and then deletes.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File dir = new File(Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp");
				AppLogger.logInfo(this.logTag, "take photo 2222222222222222");
				// The directory is created when missing, so the output file can be written into
				// it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				AppLogger.logInfo(this.logTag, "take photo 33333333333");
				intent.putExtra("output", Uri.fromFile(new File(dir, "PalettePhoto.png")));
				AppLogger.logInfo(this.logTag, "take photo 4444444444");
				this.hostActivity.startActivityForResult(intent, 1000001);
				AppLogger.logInfo(this.logTag, "take photo 55555555555555");
			} else {
				AppLogger.logInfo(this.logTag, "take photo aaaaaaaaaa");
				CommonUtils.showShortToast(this.hostActivity.getString(R.string.no_sd_card));
			}
		}
	}

	// 从图库选择图片点评
	void pickAlbumPicture() {
		if (!this.teacherPluginEnabled && RuiKlasseApplication.session.role != 2) {
			CustomToast2.show(getApplicationContext(), "等待老师启用.....", 0).show();
		} else {
			AppLogger.logInfo(this.logTag, "读取图库按键按钮事件");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AppLogger.logInfo(this.logTag, "load local pic 11111111111");
				Intent intent = new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				AppLogger.logInfo(this.logTag, "load local pic 22222222222222");
				// The result arrives in onActivityResult under request code 1000002, with the
				// picked image's URI as its data.
				this.hostActivity.startActivityForResult(intent, 1000002);
				AppLogger.logInfo(this.logTag, "load local pic 33333333333333");
			} else {
				AppLogger.logInfo(this.logTag, "load local pic aaaaaaaaaa");
				CommonUtils.showShortToast(this.hostActivity.getString(R.string.no_sd_card));
			}
		}
	}

	// 读取图片属性：旋转的角度
	private static int readExifRotation(String filePath) {

		int orientation = 0;
		int exifrotation = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(filePath);
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			AppLogger.logDebug("ActdemonActivity ", "orientation = "
					+ orientation);
			// Only the three pure rotations map to degrees. Normal, mirrored and transposed
			// orientations give 0, and so does a file whose EXIF cannot be read.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				exifrotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				exifrotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				exifrotation = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return exifrotation;
	}

	/**
	 * 用来控制列表和可展开列表的显示和隐藏 如果是列表模式的话，那么可展开列表就隐藏. 否则显示可展开列表，隐藏列表
	 * 
	 * @param isListMode
	 *            标志变量，记录要显示的schema ，为true时为列表显示模式，为false则为可展开列表模式
	 */
	final void setListMode(boolean isListMode) {
		// listMode is static and changes only when listView exists.
		if (this.listView != null) {

			if (isListMode) {
				listMode = 0;
				this.listView.setVisibility(View.VISIBLE);
				this.commentElistView.setVisibility(View.GONE);
			} else {
				listMode = 1;
				this.listView.setVisibility(View.GONE);
				this.commentElistView.setVisibility(View.VISIBLE);
			}
		}
	}

	static void resetToggleState() {
		toggleState = 1;
	}

	// 根据活动类型确定使用的插件
	void dispatchPlugApkInfo() {
		// Does nothing before plugInfo is loaded. activityType 1 selects RuiPaint, 2 RuiJigsaw and
		// 3 RuiklasseWriteWord; any other type keeps whichever plug-in was set before.
		if (this.plugInfo != null) {
			switch (this.plugInfo.activityType) {
			case 1:
				this.plugPackageName = "com.zenlabex.android.ruipaint";
				this.plugActivityName = "com.zenlabex.android.ruipaint.activity.PaintActivity";
				this.plugApkName = "RuiPaint.apk";
				break;
			case 2:
				this.plugPackageName = "com.zenlabex.android.ruijigsaw.activity";
				this.plugActivityName = "com.zenlabex.android.ruijigsaw.activity.MainActivity";
				this.plugApkName = "RuiJigsaw.apk";
				break;
			case 3:
				this.plugPackageName = "com.zenlabex.android.ruiklasse.plug.activity_write_word";
				this.plugActivityName = "com.zenlabex.android.ruiklasse.plug.activity_write_word.MainWriteWorldActivity";
				this.plugApkName = "RuiklasseWriteWord.apk";
				break;
			default:
				break;
			}
			AppLogger.logDebug(this.logTag, "dispatchPlugApkInfo plug_packageName = "
					+ this.plugPackageName + " plug_activityName = " + this.plugActivityName
					+ " plug_apkName " + this.plugApkName + " activityType "
					+ this.plugInfo.activityType);
		}
	}

	void clearPendingParentId() {
		this.pendingParentId = null;
	}

	void enableComment() {
		this.commentEnabled = true;
	}

	void markSkipInit() {
		this.skipInit = true;
	}

	/**
	 * Shows the loaded list and wires its listeners. After syncOneCommentById, needsFirstInit
	 * makes this call skip initCommentImages once and clears the flag; every other call also
	 * redraws the large image. The loading dialog is removed at the end.
	 */
	void initPage() {
		this.refreshCommentList();
		if (this.needsFirstInit) {
			System.out.println("getBig initPage() 1111111");
			this.needsFirstInit = false;
			this.initListeners();
		} else {
			System.out.println("getBig initPage() 2222222");
			this.initListeners();
			this.initCommentImages();
		}
		if (isAlive()) {
			this.removeDialog(10006);
			AppLogger.logInfo("mira bug removeDialog(DIALOG_LOADING) 23 ");
		}
	}

	@Override
	public final Handler getHandler() {
		return this.handler;
	}

	/**
	 * Offers deletion for a post. Role 3 may delete only its own post, and only while the post has
	 * no teacher comment. Role 2 may delete the post or its teacher comment unless a lesson replay
	 * is running. Other roles, and role 3 on other users' posts, get nothing.
	 */
	public final void showCommentOptions(final ActivityCache currentItem,
			final CommentViewHolder viewHolder) {
		if (RuiKlasseApplication.session.userId.equals(currentItem.userId)
				&& RuiKlasseApplication.session.role == 3) {
			if (currentItem.enabled) {
				CustomToast2.show(
						this.hostActivity,
						this.hostActivity
								.getString(R.string.hasbeenteachercommented), 1)
						.show();
			} else {
				// The post's title and kind are stored before the dialog opens, so they name the
				// post that the chosen action applies to.
				this.pendingParentId = currentItem.title;
				this.selectedKind = currentItem.kind;
				String[] commands = { this.hostActivity
						.getString(R.string.activity_deletecomment) };
				if (isAlive()) {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setItems(
									commands,
									new DeletePostListener(this,
											viewHolder)).create();
					dialog.show();
				}
			}
		} else if (RuiKlasseApplication.session.role == 2) {
			if (RuiKlasseApplication.lessonReplayMode) {
				CommonUtils.showShortToast("课程回放模式下不能删帖");
			} else {
				this.pendingParentId = currentItem.title;
				this.selectedKind = currentItem.kind;
				if (isAlive()) {
					String[] items = {
							this.hostActivity
									.getString(R.string.activity_deletecomment),
							this.hostActivity
									.getString(R.string.activity_deleteteachercomment) };
					AlertDialog dialog = new AlertDialog.Builder(this)
							.setItems(items,
									new PluginActionListener(this,
											viewHolder)).create();
					dialog.show();
				}
			}
		}
	}

	/** 根据ID拉取指定的点评信息 **/
	public final void syncOneCommentById(String activityCommentId) {
		// Ignored after onStop until the next onResume or new intent. needsFirstInit makes initPage skip the
		// image setup once. commentEnabled stays false until enableComment is called.
		if (this.stopped) {
			return;
		}

		// Shows the reply and new-post buttons and the loading dialog, clears the selected row and
		// tells the list adapter to redraw. It then starts ActdemonLoadTask with the id as its
		// argument.
		this.showNewCommentButtons();
		ActdemonActivity.isLoadingComment = false;
		AppLogger.logDebug(this.logTag,
				"mira line2948 syncOneCommentByCommentId myGourp "
						+ RuiKlasseApplication.retryCount + " browseGourp "
						+ this.browseGroup);
		this.needsFirstInit = true;
		this.commentEnabled = false;
		this.showLoadingDialog();
		AppLogger.logInfo("mira bug showLoadingDialog() 3 ");
		this.selectedIndex = -1;
		if (this.studentAdapter != null) {
			this.studentAdapter.notifyDataSetChanged();
		}
		ActdemonLoadTask task = new ActdemonLoadTask(this,
				activityCommentId);
		task.execute(activityCommentId);
	}

	/**
	 * Switching off also broadcasts the closePlug action; switching on sends nothing.
	 */
	public final void setTeacherPluginEnabled(boolean enabled) {
		AppLogger.logInfo(this.logTag,
				"toggleAllStudentPlugByServer state is " + enabled);
		if (enabled) {
			this.teacherPluginEnabled = true;
		} else {
			this.teacherPluginEnabled = false;
			Intent intent = new Intent(
					"com.zenlabex.android.ruiklasse.activityPage.closePlug");
			this.sendBroadcast(intent);
		}
	}

	/**
	 * Restarts paging from page 0 and empties both adapters in place, so the lists stay attached
	 * to the same adapter objects.
	 */
	public final void resetPaging() {
		this.selectedIndex = -1;
		this.currentPage = 0;
		if (this.studentAdapter != null && this.studentAdapter.comments != null) {
			this.studentAdapter.comments.clear();
			this.studentAdapter.notifyDataSetChanged();
		}
		if (this.groupAdapter != null && this.groupAdapter.groups != null) {
			this.groupAdapter.groups.clear();
			this.groupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes the tapped view and runs PuzzleStatisticsTask for plugInfo's activityId, but only
	 * while that view is enabled.
	 */
	public void btn_Puzzle_statistics(View v){
		if(v.isEnabled()){
			PuzzleStatisticsTask task = new PuzzleStatisticsTask(this);
			task.execute(this.plugInfo.activityId);
		}
	}

	/**
	 * Dialog calls are guarded by this check, so no dialog is shown or removed once the activity
	 * is finishing.
	 */
	public final boolean isAlive() {
		return !isFinishing();
	}

	public final void initGroupInfo() {
		AppLogger.logDebug(this.logTag,
				"mira line4768 initGroupInfo2 myGourp "
						+ RuiKlasseApplication.retryCount + " browseGourp "
						+ this.browseGroup);
		// Rebuilds the group area from scratch: the hsll container is emptied and a single button
		// is added that fills it.
		this.groupLayout = (LinearLayout) findViewById(R.id.hsll);
		this.groupLayout.removeAllViews();
		this.groupButton = new Button(this);
		this.groupButton.setGravity(Gravity.CENTER);
		this.groupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.getResources().getDimension(R.dimen.dimen_26_dip));
		this.groupButton.setBackgroundDrawable(this.groupBtnBgDrawable);
		this.groupButton.setPadding(0, 0, 0, 0);

		AppLogger.logDebug(this.logTag,
				"mira line4781 initGroupInfo2 myGourp "
						+ RuiKlasseApplication.retryCount + " browseGourp "
						+ this.browseGroup);
		// browseGroup 2 shows the activity_th string, the second numeral and activity_group; 0
		// shows the all-groups label.
		if (this.browseGroup > 0) {
			this.groupButton.setText(this.getString(R.string.activity_th)
					+ this.chineseNumbers[this.browseGroup - 1]
					+ this.getString(R.string.activity_group));
		} else {
			this.groupButton.setText("所有组");
		}
		if (this.isReadOnly) {
			this.groupButton.setEnabled(false);
		}

		GroupSelectClickListener gClickListener = new GroupSelectClickListener(this);
		AppLogger.logDebug(this.logTag,
				"mira line4856 initGroupInfo2  groupsCount "
						+ RuiKlasseApplication.lastSeq);
		// The button opens the group picker only when RuiKlasseApplication.lastSeq reports more
		// than one group; with one group it is only a label.
		if (RuiKlasseApplication.lastSeq > 1) {
			this.groupButton.setOnClickListener(gClickListener);
		}
		this.groupLayout.addView(this.groupButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
	}

	/**
	 * Shows the post named pendingFileName. If its image is in the buffer directory and reads
	 * back, a local ActivityCache is built as a finished post with status 1 and the handler is
	 * asked to show it. Otherwise the loading dialog opens and LoadSingleCommentThread fetches the
	 * post.
	 */
	public final void loadRightBigImage() {
		byte[] bigImgData;
		String bigImgPath;
		bigImgPath = "/mnt/sdcard/RuiKlasse/act_image_buff/";
		if (AppFileUtils.fileExists(bigImgPath, this.pendingFileName)) {
			bigImgData = AppFileUtils.loadCachedImage(this.pendingFileName);
			if (bigImgData != null) {
				this.bufferPath = AppFileUtils.readStructFile(bigImgPath,
						this.pendingFileName);
				this.currentCache = new ActivityCache();
				this.currentCache.title = this.pendingFileName;
				this.currentCache.status = 1;
				this.currentCache.data = bigImgData;
				this.currentCache.finished = true;
				// The cached bytes become the post's data, so the handler can show the post
				// without a download.
				Message.obtain(this.handler, this.handler.SHOW_SELECTED_COMMENT).sendToTarget();
				return;
			}
		}
		AppLogger.logInfo(this.logTag, "开启心的线程获取右侧的大图片");
		this.showLoadingIndicator();
		AppLogger.logInfo("mira bug showBundleDialog() 17 ");
		new LoadSingleCommentThread(this, this.pendingFileName).start();
	}

	@Override
	public void finish() {
		// Leaving the screen clears the activity id that onCreate and onNewIntent published.
		RuiKlasseApplication.pendingUrl = null;
		super.finish();
	}

	/**
	 * 活动主要的回调函数
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// While a lesson replay runs, every result is refused with a toast, and results other than
		// RESULT_OK are ignored. Request 100001 carries resultURL and puzzleStruct extras, 1000001
		// is the camera photo, and 1000002 is a gallery pick. Any other code with RESULT_OK shows
		// the no-SD-card toast.
		if (RuiKlasseApplication.lessonReplayMode) {
			CommonUtils.showShortToast("课程回放模式下不能发表任何作品");
		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100001) {
				String[] resultURLs = data.getExtras().getStringArray(
						"resultURL");
				String puzzleStruct = data.getExtras().getString(
						"puzzleStruct");
				if (resultURLs != null && resultURLs.length > 0) {
					// Only the first returned URL is used; it names a file that is read from the
					// paletteBitmapTemp folder.
					String fileName = resultURLs[0];
					// A teacher with a target post uploads the image as that post's teacher
					// comment; everyone else takes the student branch below.
					if (RuiKlasseApplication.session.role == 2
							&& this.pendingParentId != null) {
						AppLogger.logInfo(this.logTag, "comment_teacher");
						AppLogger.logInfo(this.logTag, this.pendingParentId);
						// update teacher image to server
						if (Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED)) {
							try {
								byte[] pngBytes = LocalDataManager
										.readFileBytes(
												"paletteBitmapTemp",
												fileName);
								Bundle bundle = new Bundle();
								bundle.putString("message", this.hostActivity
										.getString(R.string.activity_updatainginfo));
								if (isAlive()) {
									this.showDialog(10006, bundle);
								}
								// 向服务器更新图片
								if (!isReadOnly) {
									new UploadCommentThread(this,
											pngBytes).start();
									AppLogger.logInfo(this.logTag,
											"UpdataCommentTeaThread");
									// The method returns with the updating dialog still open once
									// the upload thread has started.
									return;
								}
								// Read-only users keep the image in the offline buffer folder
								// instead, and the toast tells them where it was saved.
								boolean isSuccess = AppFileUtils
										.saveOfflineImage(pngBytes);
								if (isSuccess) {
									Toast toast = CustomToast2
											.show(this.getApplicationContext(),
													this.getString(R.string.activity_offline_local_save)
															+ "/mnt/sdcard/RuiKlasse/act_offline_buff/",
													1);
									toast.show();
								}
								if (!isAlive()) {
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtils.showShortToast("图片处理失败");
							}
							// The dialog is removed after an offline save or a failed read; errors
							// while removing it are ignored.
							try {
								this.removeDialog(10006);
								AppLogger.logInfo("mira bug removeDialog(DIALOG_LOADING) 27 ");
							} catch (Exception e) {
							}
						} else {
							Toast toast = CustomToast2
									.show(this.hostActivity,
											this.hostActivity
													.getString(R.string.has_no_sdcard),
											1);
							toast.show();
						}
					} else {
						AppLogger.logInfo(this.logTag, "comment_student");
						// Student uploads take their kind from the current page result when one is
						// loaded.
						if (this.actResult != null) {
							this.selectedKind = this.actResult.kind;
						}
						// 更新学生的图片
						if (Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED)) {
							String removeDialogLog;
							try {
								byte[] pngBytes = LocalDataManager
										.readFileBytes(
												"paletteBitmapTemp",
												fileName);
								Bundle bundle = new Bundle();
								bundle.putString("message", this.hostActivity
										.getString(R.string.activity_updatainginfo));
								if (isAlive()) {
									this.showDialog(10006, bundle);
								}
								// A pending parent id sends the image as a child comment under
								// that parent. Without one it goes through UpdateStudentCommentThread
								// with the puzzle struct.
								if (this.pendingParentId != null) {
									if (!isReadOnly) {
										new AddChildCommentThread(
												this,
												this.createId,
												this.pendingParentId,
												pngBytes, puzzleStruct)
												.start();
										AppLogger.logInfo(this.logTag,
												"addChildComment.Thread");
										return;
									}
									boolean isSuccess = AppFileUtils
											.saveOfflineImage(pngBytes);
									if (isSuccess) {
										Toast toast = CustomToast2
												.show(this.getApplicationContext(),
														this.getString(R.string.activity_offline_local_save)
																+ "/mnt/sdcard/RuiKlasse/act_offline_buff/",
														1);
										toast.show();
									}
									removeDialogLog = "mira bug removeDialog(DIALOG_LOADING) 28 ";
								} else {
									if (!isReadOnly) {
										new UpdateStudentCommentThread(this,
												pngBytes, puzzleStruct)
												.start();
										AppLogger.logInfo(this.logTag,
												"UpdataCommentStuThread");
										return;
									}
									boolean isSuccess = AppFileUtils
											.saveOfflineImage(pngBytes);
									if (isSuccess) {
										Toast toast = CustomToast2
												.show(this.getApplicationContext(),
														this.getString(R.string.activity_offline_local_save)
																+ "/mnt/sdcard/RuiKlasse/act_offline_buff/",
														1);
										toast.show();
									}
									removeDialogLog = "mira bug removeDialog(DIALOG_LOADING) 29 ";
								}
								if (!isAlive()) {
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								CommonUtils.showShortToast("图片处理失败");
								removeDialogLog = "mira bug removeDialog(DIALOG_LOADING) 30 ";
							}
							try {
								this.removeDialog(10006);
								AppLogger.logInfo(removeDialogLog);
							} catch (Exception e) {
							}
						} else {
							Toast toast = CustomToast2
									.show(this.hostActivity,
											this.hostActivity
													.getString(R.string.has_no_sdcard),
											1);
							toast.show();
						}
					}
				}

			} else if (requestCode == 1000001) {
				AppLogger.logInfo(this.logTag, "comment_student_only_photo");
				if (this.actResult != null) {
					this.selectedKind = this.actResult.kind;
				}
				// 更新学生的图片
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Reads the photo that the camera wrote for takePhotoComment.
					String fileName = Environment
							.getExternalStorageDirectory()
							+ "/RuiKlasse/paletteBitmapTemp/PalettePhoto.png";
					// If the large image view has not been laid out yet, the photo is only logged
					// and nothing is uploaded.
					if (this.commentStuImage == null
							|| this.commentStuImage.getWidth() <= 0
							|| this.commentStuImage.getHeight() <= 0) {
						AppLogger
								.logInfo(this.logTag,
										"comment_student_only_photo comment_stu == null || comment_stu width height = 0");
						AppLogger
								.logDebug(
										this.logTag,
										"comment_stu null "
												+ (this.commentStuImage == null)
												+ "comment_stu width "
												+ this.commentStuImage
														.getWidth()
												+ " "
												+ this.commentStuImage
														.getHeight());
					} else {
						// inJustDecodeBounds is cleared again before decoding, so the photo is
						// decoded at full size with sample size 1.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						opts.inSampleSize = 1;
						opts.inJustDecodeBounds = false;
						int rotation = readExifRotation(fileName);
						try {
							AppLogger
									.logInfo(this.logTag,
											"comment_student_only_photo load pic file");
							Bundle bundle = new Bundle();
							bundle.putString("message", this.hostActivity
									.getString(R.string.activity_updatainginfo));
							if (isAlive()) {
								this.showDialog(10006, bundle);
							}
							Bitmap rotateBitmap = BitmapFactory.decodeFile(
									fileName, opts);
							// A 90° EXIF rotation turns, for example, a 4000×3000 photo into a
							// 3000×4000 bitmap before it is encoded.
							if (rotation != 0) {
								Matrix mMatrix = new Matrix();
								mMatrix.postRotate(rotation);
								AppLogger.logDebug("ActdemonActivity ",
										"rotaingImageView angle " + rotation);
								rotateBitmap = Bitmap.createBitmap(rotateBitmap,
										0, 0, rotateBitmap.getWidth(),
										rotateBitmap.getHeight(), mMatrix, true);
							}
							AppLogger
									.logInfo(this.logTag,
											"comment_student_only_photo submit to UpdataCommentStuThread");
							// The upright bitmap is JPEG-encoded at quality 75 and sent as a post
							// update with no struct, then the temporary file is deleted.
							byte[] pngBytes = ImageItem.encodeJpeg(
									rotateBitmap, 75);
							new UpdateStudentCommentThread(this, pngBytes, null)
									.start();
							LocalDataManager.deleteFile(
									"paletteBitmapTemp",
									"PalettePhoto.png");
						} catch (OutOfMemoryError e) {
							// Running out of memory removes the dialog and tells the user the
							// picture is too large; an IOException is only logged.
							AppLogger.logError(this.logTag,
									"OutOfMemory in setCameraPhoto !!!!", e);
							if (isAlive()) {
								try {
									this.removeDialog(10006);
								} catch (Exception ex) {
								}
							}
							CommonUtils.showShortToast("图片过大，无法处理");
						} catch (IOException e) {
							AppLogger.logError(this.logTag,
									"IOException in setCameraPhoto !!!!", e);
						}
					}
				} else {
					Toast toast = CustomToast2.show(this.hostActivity,
							this.hostActivity.getString(R.string.has_no_sdcard),
							1);
					toast.show();
				}
			} else if (requestCode == 1000002) {
				AppLogger.logInfo(this.logTag,
						"comment_student_load_local_pic");
				// 更新学生的图片
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED) && data != null) {
					// The URI of the picked image is turned into a file path; the path stays null
					// when no branch can resolve it.
					String fileName = null;
					if (Build.VERSION.SDK_INT >= 19) {// api >= 19
						AppLogger
								.logInfo(
										this.logTag,
										"comment_student_load_local_pic Build.VERSION_CODES "
												+ Build.VERSION.SDK_INT
												+ " >= Build.VERSION_CODES.KITKAT "
												+ Build.VERSION_CODES.KITKAT);
						Context context = getApplicationContext();
						Uri uri = data.getData();
						boolean isKitKat = Build.VERSION.SDK_INT >= 19;
						// DocumentProvider
						if (isKitKat
								&& DocumentsContract.isDocumentUri(context,
										uri)) {
							// ExternalStorageProvider
							if ("com.android.externalstorage.documents"
									.equals(uri.getAuthority())) {
								// An external-storage id such as primary:DCIM/a.jpg becomes the
								// storage root plus /DCIM/a.jpg; ids on other volumes leave the
								// path null.
								String docId = DocumentsContract
										.getDocumentId(uri);
								String[] split = docId.split(":");
								String type = split[0];

								if ("primary".equalsIgnoreCase(type)) {
									fileName = Environment
											.getExternalStorageDirectory()
											+ "/" + split[1];
								}
							}
							// DownloadsProvider
							else if ("com.android.providers.downloads.documents"
									.equals(uri.getAuthority())) {

								final String id = DocumentsContract
										.getDocumentId(uri);
								// The downloads document id is parsed as a long and appended to
								// the public downloads URI. An id that is not numeric falls back
								// to the column lookup on the picked URI.
								try {
									final Uri contentUri = ContentUris
											.withAppendedId(Uri
													.parse("content://downloads/public_downloads"),
													Long.valueOf(id));

									fileName = AppFileUtils.getDataColumn(
											context, contentUri, null, null);
								} catch (NumberFormatException e) {
									fileName = AppFileUtils.getDataColumn(
											context, uri, null, null);
								}
							}
							// MediaProvider
							else if ("com.android.providers.media.documents"
									.equals(uri.getAuthority())) {
								String docId = DocumentsContract
										.getDocumentId(uri);
								// A media id such as image:42 queries the image table with _id =
								// 42. Types other than image, video and audio pass a null URI to
								// the lookup.
								String[] split = docId.split(":");
								String type = split[0];

								Uri uriInner = null;
								if ("image".equals(type)) {
									uriInner = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								} else if ("video".equals(type)) {
									uriInner = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
								} else if ("audio".equals(type)) {
									uriInner = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								}

								String selection = "_id=?";
								String[] selectionArgs = new String[] { split[1] };

								fileName = AppFileUtils.getDataColumn(
										context, uriInner, selection,
										selectionArgs);
							}
						}
						// MediaStore (and general)
						else if ("content".equalsIgnoreCase(uri
								.getScheme())) {

							// Photo-app content URIs use their last path segment as the path.
							// Other content URIs are looked up through the data column, and file
							// URIs use their own path.
							if ("com.google.android.apps.photos.content"
									.equals(uri.getAuthority()))
								fileName = uri.getLastPathSegment();
							else
								fileName = AppFileUtils.getDataColumn(context,
										uri, null, null);
						}
						// File
						else if ("file".equalsIgnoreCase(uri.getScheme())) {
							fileName = uri.getPath();
						}

					} else {
						AppLogger
								.logInfo(
										this.logTag,
										"comment_student_load_local_pic Build.VERSION_CODES "
												+ Build.VERSION.SDK_INT
												+ " < Build.VERSION_CODES.KITKAT "
												+ Build.VERSION_CODES.KITKAT);
						// Before API 19 the picked URI is looked up directly through its data
						// column.
						fileName = AppFileUtils.getDataColumn(
								getApplicationContext(), data.getData(),
								null, null);
					}
					// An unresolved path ends here with only a log entry.
					if (fileName == null || fileName.length() <= 0) {
						AppLogger.logInfo(this.logTag,
								"comment_student_load_local_pic fileName is null ");
					} else {
						AppLogger
								.logInfo(
										this.logTag,
										"comment_student_load_local_pic fileName "
												+ fileName
												+ " comment_stu.getWidth() "
												+ this.commentStuImage
														.getWidth()
												+ " comment_stu.getHeight() "
												+ this.commentStuImage
														.getHeight());
						// The picked file is decoded at the size of the student image view,
						// JPEG-encoded at quality 75 and sent through UpdateStudentCommentThread with no
						// struct.
						Bitmap photoBitmap = AppFileUtils.loadScaledBitmap(
								fileName, this.commentStuImage.getWidth(),
								this.commentStuImage.getHeight());
						// When loadScaledBitmap returns null, nothing is sent.
						if (photoBitmap != null) {
							byte[] pngBytes = ImageItem.encodeJpeg(
									photoBitmap, 75);
							AppLogger
									.logInfo(this.logTag,
											"comment_student_only_photo submit to UpdataCommentStuThread");
							new UpdateStudentCommentThread(this, pngBytes, null)
									.start();
						} else {
							AppLogger
									.logInfo(this.logTag,
											"comment_student_load_local_pic photoBitmap null ");
						}
					}
				} else {
					Toast toast = CustomToast2.show(this.hostActivity,
							this.hostActivity.getString(R.string.has_no_sdcard),
							1);
					toast.show();
				}

			} else {
				Toast toast = CustomToast2.show(this.hostActivity,
						this.hostActivity.getString(R.string.has_no_sdcard), 1);
				toast.show();
			}
		}
	}

	/**
	 * Teachers close the action popup, send sendOrder83 and return to TeachingActivity at the
	 * current lesson and page. Others return the same way only when TeachingActivity.isStudentSync
	 * is false; while it is true, back does nothing, because super.onBackPressed is never called.
	 */
	@Override
	public void onBackPressed() {
		AppLogger.logDebug(this.logTag, "finish actdemonActivity,0");
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logDebug(this.logTag, "finish actdemonActivity,2");
			if (this.actionPopupMenu.isShowing()) {
				this.actionPopupMenu.dismiss();
			}
			ControlApiImpl.getInstance().sendOrder83();

			Intent intent = new Intent("android.intent.action.MAIN");
			Bundle bundle = new Bundle();
			bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
			bundle.putString("page",
					String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
			intent.putExtras(bundle);
			intent.setClass(this.hostActivity, TeachingActivity.class);
			startActivity(intent);
			finish();
		} else if (!TeachingActivity.isStudentSync) {
			AppLogger.logDebug(this.logTag, "finish actdemonActivity,1");
			Intent intent = new Intent("android.intent.action.MAIN");
			Bundle bundle = new Bundle();
			bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
			bundle.putString("page",
					String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
			intent.putExtras(bundle);
			intent.setClass(this.hostActivity, TeachingActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String TAG = "Actdemonactivity";
		AppLogger.logDebug(TAG, "onConfigurationChanged");
	}

	/**
	 * Builds the screen from the intent extras createId and activityCommentID. The order matters:
	 * the handler exists before anything can post to it, initViews runs after setContentView and
	 * before loadButtonImages, and the loading dialog is shown before GetActInfoThread starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onCreate begin ");
		this.initialLoad = true;
		super.onCreate(savedInstanceState);

		this.pendingCommentId = null;
		this.handler = new ActdemonHandler(this);
		this.setContentView(R.layout.actdetail);
		listMode = 0;
		this.backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBackgroundImage("act_background.jpg");
		// Role 3 browses the group in RuiKlasseApplication.retryCount when it is positive, role 2
		// browses all groups, and other roles keep the default 0.
		if (RuiKlasseApplication.session.role != 2) {
			if (RuiKlasseApplication.session.role == 3) {
				if (RuiKlasseApplication.retryCount > 0) {
					this.browseGroup = RuiKlasseApplication.retryCount;
				} else {
					this.browseGroup = 0;
				}
			}
		} else {
			this.browseGroup = 0;
		}
		this.lastGroupCount = RuiKlasseApplication.lastSeq;

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenHeight = metrics.heightPixels;
		this.screenWidth = metrics.widthPixels;

		this.initViews();
		this.loadButtonImages();
		this.checkStateListener = new GroupSelectListener(this);
		// Only teachers get the student-check panel drawer, with checkStateListener as its
		// callback.
		if (RuiKlasseApplication.session.role == 2) {
			setupPanelDrawerWithPaths("checkstudentnew.png", "checkstudentnew_gray.png",
					this.checkStateListener);
		}
		Bundle thisBunble = this.getIntent().getExtras();
		this.createId = thisBunble.getString("createId");
		String activityCommentID = thisBunble.getString("activityCommentID");
		// Without a comment id, the reply and new-post buttons are shown directly. With one,
		// syncOneCommentById loads that single post and shows them itself.
		if (activityCommentID == null || activityCommentID.trim().equals("")) {
			AppLogger.logDebug(this.logTag, " actID = " + this.createId);

			AppLogger
					.logDebug(
							this.logTag,
							"mira line308 isShowCreateBtnAndReplyBtn myGourp "
									+ RuiKlasseApplication.retryCount
									+ " browseGourp " + this.browseGroup);
			int myGourp = RuiKlasseApplication.retryCount;
			this.showNewCommentButtons();
		} else {
			AppLogger.logDebug(this.logTag, " actID = " + this.createId
					+ " for2CommentId + " + activityCommentID);
			this.initialLoad = false;
			thisBunble.getInt("groupsNum");
			this.syncOneCommentById(activityCommentID);
		}
		// onStart reads this back into the config manager, and finish clears it.
		RuiKlasseApplication.pendingUrl = this.createId;
		this.currentTagPosition = 1;
		// 进入活动的时候必须是按照时间排序
		this.orderByCreateTimeButton.setTag(this.currentTagPosition);
		AppLogger
				.logDebug(this.logTag,
						"mira line316 goActivityIfSynStatus myGourp "
								+ RuiKlasseApplication.retryCount
								+ " browseGourp " + this.browseGroup);
		// Sends the activity id and browse group through ControlApiImpl before the activity info
		// is fetched.
		ControlApiImpl.getInstance().sendOrder82(
				RuiKlasseApplication.pendingUrl, null, false, this.browseGroup);
		this.showLoadingDialog();
		AppLogger.logInfo("mira bug showLoadingDialog() 1 ");
		this.setTabBackground(this.orderByCreateTimeButton,
				this.orderByCreateTimeSelectedDrawable);

		new GetActInfoThread(this).start();
		if (RuiKlasseApplication.session.role == 2) {
			this.syncCommentDriverButton.setVisibility(View.VISIBLE);
			this.toggleCanEditButton.setVisibility(View.VISIBLE);
			this.teacherExtendButton.setVisibility(View.VISIBLE);
			this.commentShareButton.setVisibility(View.VISIBLE);
		} else {
			this.teacherExtendButton.setVisibility(View.GONE);
			this.commentShareButton.setVisibility(View.GONE);
		}
		AppLogger.logDebug(this.logTag,
				"mira line332 goActivityIfSynStatus groupsCount "
						+ RuiKlasseApplication.lastSeq);
		// Builds the group button unless markSkipInit has been called; even then, it is built when
		// plugInfo is loaded and there are several groups.
		if (!this.skipInit
				|| (this.plugInfo != null && RuiKlasseApplication.lastSeq > 1)) {
			this.initGroupInfo();
		}
		this.disableControlsIfReadOnly();

		AppLogger.logDebug(this.logTag, "ActdemonActivity onCreate end");
	}

	/**
	 * For read-only users, disables the voting areas, the teacher's-mark toggle, every sort tab
	 * except selected-name, and the sync and edit toggles.
	 */
	private void disableControlsIfReadOnly() {
		if (this.isReadOnly) {
			// 只读模式下禁用所有操作按钮
			this.flowersLayout.setEnabled(false);
			this.eggsLayout.setEnabled(false);
			this.displayTeacherCommentButton.setEnabled(false);
			this.orderByCreateTimeButton.setEnabled(false);
			this.orderByFlowerButton.setEnabled(false);
			this.orderByEggButton.setEnabled(false);
			this.replayModeButton.setEnabled(false);
			this.syncCommentDriverButton.setEnabled(false);
			this.toggleCanEditButton.setEnabled(false);
		}
	}

	/**
	 * Id 3 is a yes/cancel dialog whose title and message come from the args bundle; every other
	 * id, including the loading dialog 10006, is left to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 3:
			dialog = DialogUtils.createCustomTwoButtonDialog(this.hostActivity,

					args.getString("title"), args.getString("message"),
					this.getString(R.string.yes), new ActdemonDialogListener(
							this), this.getString(R.string.cancel),
					new LessonStartDialogListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	/**
	 * Releases each skin bitmap that is still live. A bitmap is recycled only when
	 * FilePaths.recycleBitmaps is set, and the views that used it get a transparent background.
	 * The bitmap and drawable fields are nulled either way, and the method ends with a System.gc()
	 * request.
	 */
	@Override
	public void onDestroy() {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onDestroy begin");
		super.onDestroy();
		if (this.orderByCreateTimeBitmap != null
				&& !this.orderByCreateTimeBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByCreateTimeBitmap.recycle();
			this.orderByCreateTimeBitmap = null;
			this.orderByCreateTimeDrawable = null;
		}

		if (this.orderByFlowerBitmap != null
				&& !this.orderByFlowerBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByFlowerBitmap.recycle();
			this.orderByFlowerBitmap = null;
			this.orderByFlowerDrawable = null;
		}

		if (this.orderByEggBitmap != null
				&& !this.orderByEggBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByEggBitmap.recycle();
			this.orderByEggBitmap = null;
			this.orderByEggDrawable = null;
		}

		if (this.replayModeBitmap != null
				&& !this.replayModeBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.replayModeBitmap.recycle();
			this.replayModeBitmap = null;
			this.replayModeDrawable = null;
		}

		if (this.orderByCreateTimeSelectedBitmap != null
				&& !this.orderByCreateTimeSelectedBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByCreateTimeSelectedBitmap.recycle();
			this.orderByCreateTimeSelectedBitmap = null;
			this.orderByCreateTimeSelectedDrawable = null;
		}

		if (this.orderByFlowerSelectedBitmap != null
				&& !this.orderByFlowerSelectedBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByFlowerSelectedBitmap.recycle();
			this.orderByFlowerSelectedBitmap = null;
			this.orderByFlowerSelectedDrawable = null;
		}

		if (this.orderByEggSelectedBitmap != null
				&& !this.orderByEggSelectedBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderByEggSelectedBitmap.recycle();
			this.orderByEggSelectedBitmap = null;
			this.orderByEggSelectedDrawable = null;
		}

		if (this.replayModeSelectedBitmap != null
				&& !this.replayModeSelectedBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.replayModeSelectedBitmap.recycle();
			this.replayModeSelectedBitmap = null;
			this.replayModeSelectedDrawable = null;
		}

		if (this.flowersBtnBgBitmap != null
				&& !this.flowersBtnBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.flowersBtnBgBitmap.recycle();
			if (this.flowersLayout != null) {
				this.flowersLayout.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.flowersBtnBgBitmap = null;
			this.flowersBtnBgDrawable = null;
		}

		if (this.eggsBtnBgBitmap != null
				&& !this.eggsBtnBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.eggsBtnBgBitmap.recycle();
			if (this.eggsLayout != null) {
				this.eggsLayout.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.eggsBtnBgBitmap = null;
			this.eggsBtnBgDrawable = null;
		}

		if (this.teacherCommentBtnBgBitmap != null
				&& !this.teacherCommentBtnBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.teacherCommentBtnBgBitmap.recycle();
			if (this.displayTeacherCommentButton != null) {
				this.displayTeacherCommentButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.teacherCommentBtnBgBitmap = null;
			this.teacherCommentBtnBgDrawable = null;
		}

		if (this.puzzleStatisticsBitmap != null
				&& !this.puzzleStatisticsBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.puzzleStatisticsBitmap.recycle();
			if (this.puzzleStatisticsButton != null) {
				this.puzzleStatisticsButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.puzzleStatisticsBitmap = null;
			this.puzzleStatisticsDrawable = null;
		}

		if (this.toggleCanEditBitmap != null
				&& !this.toggleCanEditBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.toggleCanEditBitmap.recycle();
			if (this.toggleCanEditButton != null) {
				this.toggleCanEditButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.toggleCanEditBitmap = null;
			this.toggleCanEditDrawable = null;
		}

		if (this.toggleDisableEditBitmap != null
				&& !this.toggleDisableEditBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.toggleDisableEditBitmap.recycle();
			if (this.toggleCanEditButton != null) {
				this.toggleCanEditButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.toggleDisableEditBitmap = null;
			this.toggleDisableEditDrawable = null;
		}

		if (this.syncCommentDriverBitmap != null
				&& !this.syncCommentDriverBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.syncCommentDriverBitmap.recycle();
			if (this.syncCommentDriverButton != null) {
				this.syncCommentDriverButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.syncCommentDriverBitmap = null;
			this.syncCommentDriverDrawable = null;
		}

		if (this.newCommentBtnBgBitmap != null
				&& !this.newCommentBtnBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.newCommentBtnBgBitmap.recycle();
			if (this.newCommentButton != null) {
				this.newCommentButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.newCommentBtnBgBitmap = null;
			this.newCommentBtnBgDrawable = null;
		}

		if (this.photoCommentBitmap != null
				&& !this.photoCommentBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.photoCommentBitmap.recycle();
			if (this.newCommentButton != null) {
				this.photoCommentButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.photoCommentBitmap = null;
			this.photoCommentDrawable = null;
		}

		if (this.selectAlbumBitmap != null
				&& !this.selectAlbumBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.selectAlbumBitmap.recycle();
			if (this.newCommentButton != null) {
				this.selectAlbumButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.selectAlbumBitmap = null;
			this.selectAlbumDrawable = null;
		}

		if (this.replyCommentBtnBgBitmap != null
				&& !this.replyCommentBtnBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.replyCommentBtnBgBitmap.recycle();
			if (this.replyButton != null) {
				this.replyButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.replyCommentBtnBgBitmap = null;
			this.replyCommentBtnBgDrawable = null;
		}

		if (this.commentShareBitmap != null
				&& !this.commentShareBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.commentShareBitmap.recycle();
			if (this.commentShareButton != null) {
				this.commentShareButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			}
			this.commentShareBitmap = null;
			this.commentShareDrawable = null;
		}

		if (this.teacherExtendBitmap != null
				&& !this.teacherExtendBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.teacherExtendBitmap.recycle();
			if (this.teacherExtendButton != null)
				this.teacherExtendButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			this.teacherExtendBitmap = null;
			this.teacherExtendDrawable = null;
		}
		if (this.commonExtendBitmap != null
				&& !this.commonExtendBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.commonExtendBitmap.recycle();
			if (this.commonExtendButton != null)
				this.commonExtendButton.setBackgroundColor(this.hostActivity
						.getResources().getColor(
								R.color.transparent));
			this.commonExtendBitmap = null;
			this.commonExtendDrawable = null;
		}

		if (this.actSelectGroupBgBitmap != null
				&& !this.actSelectGroupBgBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.actSelectGroupBgBitmap.recycle();
			this.actSelectGroupBgBitmap = null;
			this.groupBtnBgDrawable = null;
		}

		if (this.orderBySelectUserBitmap != null
				&& !this.orderBySelectUserBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderBySelectUserBitmap.recycle();
			if (this.orderBySelectedNameButton != null)
				this.orderBySelectedNameButton
						.setBackgroundColor(this.hostActivity
								.getResources().getColor(
										R.color.transparent));
			this.orderBySelectUserBitmap = null;
			this.orderBySelectUserDrawable = null;
		}

		if (this.orderBySelectUserSelectedBitmap != null
				&& !this.orderBySelectUserSelectedBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				this.orderBySelectUserSelectedBitmap.recycle();
			if (this.orderBySelectedNameButton != null)
				this.orderBySelectedNameButton
						.setBackgroundColor(this.hostActivity
								.getResources().getColor(
										R.color.transparent));
			this.orderBySelectUserSelectedBitmap = null;
			this.orderBySelectUserSelectedDrawable = null;
		}

		System.gc();
		AppLogger.logDebug(this.logTag, "ActdemonActivity onDestroy end");
	}

	/**
	 * Reuses this instance for another activity. It redoes most of onCreate, including
	 * setContentView, so the views, listeners, skin images, group button and handler are all
	 * rebuilt; currentCache is cleared before GetActInfoThread reloads.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onNewIntent begin");
		this.initialLoad = true;
		super.onNewIntent(intent);
		if (RuiKlasseApplication.session.role != 2) {
			if (RuiKlasseApplication.session.role == 3) {
				if (RuiKlasseApplication.retryCount > 0) {
					this.browseGroup = RuiKlasseApplication.retryCount;
				} else {
					this.browseGroup = 0;
				}
			}
		} else {
			this.browseGroup = 0;
		}
		this.lastGroupCount = RuiKlasseApplication.lastSeq;
		this.pendingCommentId = null;
		this.setIntent(intent);
		this.skipInit = false;
		Bundle thisBunble = this.getIntent().getExtras();
		this.createId = thisBunble.getString("createId");
		String activityCommentID = thisBunble.getString("activityCommentID");

		System.out.println("onNewIntent groupsNum = "
				+ thisBunble.getInt("groupsNum"));
		if (activityCommentID != null && !activityCommentID.trim().equals("")) {
			this.initialLoad = false;
			thisBunble.getInt("groupsNum");

			// stopped is cleared first, so syncOneCommentById is not ignored when the intent
			// arrives while the screen is stopped.
			this.stopped = false;
			this.syncOneCommentById(activityCommentID);
		}
		// The previous activity's post list is dropped, so it is not passed to a plug-in for the
		// new activity.
		if (this.commentList != null) {
			this.commentList = null;
		}
		RuiKlasseApplication.pendingUrl = this.createId;
		this.currentTagPosition = 1;
		if (this.commentPopup != null && this.commentPopup.isShowing())
			this.commentPopup.dismiss();

		if (this.extendPopup != null && this.extendPopup.isShowing())
			this.extendPopup.dismiss();
		AppLogger
				.logDebug(this.logTag, "mira line425 onNewIntent myGourp "
						+ RuiKlasseApplication.retryCount + " browseGourp "
						+ this.browseGroup);
		ControlApiImpl.getInstance().sendOrder82(
				RuiKlasseApplication.pendingUrl, null, false, this.browseGroup);

		// The config manager is pointed at the new activity id here, as onStart does for the first
		// one.
		RuiKlasseApplication.configManager
				.setActivityId(RuiKlasseApplication.pendingUrl);
		// A fresh layout replaces the old views, so everything that referenced them is set up
		// again below.
		this.setContentView(R.layout.actdetail);
		if (RuiKlasseApplication.session.role == 2) {
			setupPanelDrawerWithPaths("checkstudentnew.png", "checkstudentnew_gray.png",
					this.checkStateListener);
		}
		this.backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBackgroundImage("act_background.jpg");
		this.initViews();
		this.loadButtonImages();
		this.initGroupInfo();
		this.disableControlsIfReadOnly();
		// The handler is replaced only after the new views exist.
		this.handler = new ActdemonHandler(this);
		this.showLoadingDialog();
		AppLogger.logInfo("mira bug showLoadingDialog() 2 ");

		AppLogger.logInfo("TAG","onNewIntentDialog");
		this.currentCache = null;
		this.setTabBackground(this.orderByCreateTimeButton,
				this.orderByCreateTimeSelectedDrawable);
		if (RuiKlasseApplication.session.role == 2) {
			this.syncCommentDriverButton.setVisibility(View.VISIBLE);
			this.toggleCanEditButton.setVisibility(View.VISIBLE);
			this.teacherExtendButton.setVisibility(View.VISIBLE);
			this.commentShareButton.setVisibility(View.VISIBLE);
		} else {
			this.teacherExtendButton.setVisibility(View.GONE);
			this.commentShareButton.setVisibility(View.GONE);
		}

		new GetActInfoThread(this).start();
		AppLogger.logDebug(this.logTag, "ActdemonActivity onNewIntent end");
	}

	@Override
	protected void onPause() {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onPause begin");
		super.onPause();
		AppLogger.logDebug(this.logTag, "ActdemonActivity onPause end");

	}

	/**
	 * Clears stopped. When the number of groups has changed since the button was built, it
	 * recomputes browseGroup by role, as onCreate does, and rebuilds the group button.
	 */
	@Override
	protected void onResume() {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onresume begin");
		setBackgroundImage("act_background.jpg");
		if (this.backgroundView == null) {
			this.backgroundView = (LinearLayout) findViewById(R.id.bg);
		}
		super.onResume();
		this.stopped = false;
		this.lastResumeTime = System.currentTimeMillis();
		if (this.lastGroupCount != RuiKlasseApplication.lastSeq) {
			AppLogger
					.logDebug(this.logTag, "onResume , totalGroup "
							+ this.lastGroupCount + " RuiKlasseApplication.lastSeq "
							+ RuiKlasseApplication.lastSeq
							+ " browseCommentgourp " + this.browseGroup
							+ " RuiKlasseApplication.retryCount "
							+ RuiKlasseApplication.retryCount);
			if (RuiKlasseApplication.session.role != 2) {
				if (RuiKlasseApplication.session.role == 3) {
					if (RuiKlasseApplication.retryCount > 0) {
						this.browseGroup = RuiKlasseApplication.retryCount;
					} else {
						this.browseGroup = 0;
					}
				}
			} else {
				this.browseGroup = 0;
			}
			this.lastGroupCount = RuiKlasseApplication.lastSeq;
			this.initGroupInfo();
		}

		AppLogger.logDebug(this.logTag, "ActdemonActivity onresume end");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(this.logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Each start republishes pendingUrl as the config manager's activity id.
	 */
	@Override
	protected void onStart() {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onstart begin");
		super.onStart();

		RuiKlasseApplication.configManager
				.setActivityId(RuiKlasseApplication.pendingUrl);
		AppLogger.logDebug(this.logTag, "ActdemonActivity onstart end");
	}

	/**
	 * Popups are dismissed before the stop, and stopped then blocks syncOneCommentById until
	 * onResume.
	 */
	@Override
	protected void onStop() {
		AppLogger.logDebug(this.logTag, "ActdemonActivity onstop begin");
		if (this.commentPopup != null && this.commentPopup.isShowing())
			this.commentPopup.dismiss();

		if (this.extendPopup != null && this.extendPopup.isShowing())
			this.extendPopup.dismiss();
		super.onStop();
		this.stopped = true;
		AppLogger.logDebug(this.logTag, "ActdemonActivity onstop end");
	}

	/**
	 * Requires a shown post with a title, a known activity id and a network connection. Then, only
	 * if the tapped view is enabled, PostLoadTask runs with the post title and is given the view.
	 */
	public void syncCommentDriver(View view) {
		if (this.currentCache == null
				|| this.currentCache.title == null
				|| this.createId == null) {
			Toast toast = CustomToast2.show(getApplicationContext(),
					this.getString(R.string.acitvity_choose_sync_comment), 1);
			toast.show();
			return;
		}
		if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
			Toast toast = CustomToast2.show(getApplicationContext(),
					this.getString(R.string.activity_check_network), 1);
			toast.show();
			return;
		}
		if (view.isEnabled()) {
			PostLoadTask task = new PostLoadTask(this, view);
			task.execute(this.currentCache.title);
		}
	}

	/**
	 * Flips canEdit, shows the matching background and sends the new value with sendOrder66; the
	 * first tap after start sends false.
	 */
	public void toggleCanEdit(View view) {
		String oldCanEditButtonText = this.toggleCanEditButton.getText()
				.toString();
		if (this.canEdit) {
			this.canEdit = false;
			this.toggleCanEditButton.setBackgroundDrawable(
					this.toggleDisableEditDrawable);
		} else {
			this.canEdit = true;
			this.toggleCanEditButton
					.setBackgroundDrawable(this.toggleCanEditDrawable);
		}
		ControlApiImpl.getInstance().sendOrder66(this.canEdit);
	}

}
