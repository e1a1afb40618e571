/*
 * Shows the details of one lesson, loads the lesson data off the UI thread, and skins the screen
 * with images read from the current skin directory. onCreate reads lessonId and classId from the
 * intent extras and scales the layout sizes to the display. It then shows loading dialog 10001 and
 * starts LessonLoadThread, while a LessonHandler built on the activity is exposed through
 * getHandler. onResume decodes the skin images and sets most of them as view backgrounds, and
 * onStop clears those backgrounds and drops the bitmaps, so the two methods must stay paired. For
 * role 2, onStart schedules a ConnectionCheckTask, onResume runs a 10-second
 * PeriodicScoreRefreshTask timer that onStop cancels, and the back key sends command 32.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.view.PopupDialog;
import com.zenlabex.android.ruiklasse.view.ScrollTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lesson screen. Lesson data loads on a background thread started in onCreate. Skin bitmaps are
 * decoded in every onResume and released in onStop, and teacher mode (session.role == 2) adds a score
 * refresh timer and extra socket commands.
 */
public class LessonActivity extends BaseActivity {

	/**
	 * Skin bitmaps decoded in onResume, each wrapped by a matching Drawable field below; they are
	 * fields so onStop and the next onResume can find them to recycle or drop them.
	 */
	private Bitmap lessonBaseInfoBitmap;
	private Bitmap downloadProgressBitmap;
	private Bitmap downloadProgressFullBitmap;
	private Bitmap downloadProgressErrorBitmap;
	private Bitmap startButtonBitmap;
	private Bitmap browseButtonBitmap;
	private Bitmap onlineStuCountBitmap;
	private Bitmap onlineStuCountStuBitmap;
	private Bitmap resourceCountBitmap;
	private Bitmap teachingCountBitmap;
	private Bitmap practiceCountBitmap;
	private Bitmap activityCountBitmap;

	/**
	 * Download animation images; whether downloadAnimBitmap decodes decides animState in onResume.
	 */
	private Bitmap downloadAnimBitmap;
	private Bitmap downloadAnimErrorBitmap;

	/**
	 * Drawable wrappers for the bitmaps above; they are rebuilt in onResume only when their bitmap
	 * decodes, so after a failed decode the old drawable object stays in the field.
	 */
	private Drawable lessonBaseInfoDrawable;
	private Drawable downloadProgressDrawable;
	/**
	 * Package-private, like downloadProgressErrorDrawable and the two animation drawables, so
	 * classes in this package can read them; the error drawables are only created in this file and
	 * not attached to any view.
	 */
	Drawable downloadProgressFullDrawable;
	Drawable downloadProgressErrorDrawable;
	private Drawable startButtonDrawable;
	private Drawable browseButtonDrawable;
	private Drawable onlineStuCountDrawable;
	private Drawable onlineStuCountStuDrawable;
	private Drawable resourceCountDrawable;
	private Drawable teachingCountDrawable;
	private Drawable practiceCountDrawable;
	private Drawable activityCountDrawable;
	Drawable downloadAnimDrawable;
	Drawable downloadAnimErrorDrawable;

	private LayoutInflater inflater;
	/**
	 * Defaults for a 1280x800 reference screen; onCreate replaces them with the real display size
	 * before the layout sizes are scaled from them.
	 */
	private int screenWidth = 1280;
	private int screenHeight = 800;

	TextView lessonInfoText = null;

	// 课程信息布局宽度
	private int infoWidth = 700;
	/**
	 * Teacher-mode timer for the score refresh task; replaced on every onResume and cancelled in
	 * onStop, and it is kept non-null after cancelling.
	 */
	private Timer timer;
	private TimerTask timerTask;

	// 课程信息布局中，每个列表项布局的高度
	private int itemHeight = 100;
	ImageButton startButton = null;
	ImageButton browseButton = null;
	private LinearLayout onlineNumLayout = null;
	TextView onlineStuNumText = null;
	private LinearLayout lessonInfoLayout = null;
	private LinearLayout resourceCountLayout = null;
	private LinearLayout activityCountLayout = null;
	private LinearLayout practiceCountLayout = null;
	private LinearLayout teacherCountLayout = null;
	TextView resourceCountText = null;
	TextView activityCountText = null;
	TextView practiceCountText = null;
	TextView teacherCountText = null;
	/**
	 * Package-private layouts of the download progress bar and its animation, so classes in this
	 * package can change them; onResume gives the value layout the full-progress skin and the
	 * middle animation layout the animation skin.
	 */
	LinearLayout downloadProgressValueLayout = null;
	LinearLayout downloadProgressBlankLayout = null;
	LinearLayout downloadAnimLayout = null;
	LinearLayout downloadAnimLeftLayout = null;
	LinearLayout downloadAnimMidLayout = null;
	LinearLayout downloadAnimRightLayout = null;

	private LinearLayout downloadProgressBaseLayout = null;
	private PopupDialog downloadProgressView = null;
	TextView downloadProgressText = null;
	private ScrollTextView scrollTextView = null;
	LessonContent lessonModel = null;

	/**
	 * Created in onCreate before the load thread starts and returned by getHandler; it is null
	 * before onCreate.
	 */
	LessonHandler handler = null;
	/**
	 * Filled from the "lessonId" extra in onCreate and copied into configManager.lessonId.
	 */
	String lessonId = "";
	String userAccount = "";
	private String classId = "";

	/**
	 * A copy of session.role taken in onCreate. onResume checks this copy for the timer, while
	 * other checks read the session directly.
	 */
	int userRole = 0;

	String courseTitle = "";

	/**
	 * Names checked by checkAllDownloadFinish; null or empty counts as nothing left to download.
	 */
	List resourceList = null;
	/** Number of resources of the lesson, set by LessonLoadThread */
	int resourceCount = 0;

	private List pendingDownloads = new ArrayList();

	int downloadedCount = 0;

	int totalCount = 0;

	List activityList = null;

	List practiceList = null;

	/**
	 * Folder names of coursewares; each counts as downloaded only when its folder under
	 * RuiKlasse/resource/rklasse holds an xml.xml file.
	 */
	List teacherList = new ArrayList();

	List coursewareList = new ArrayList();

	List downloadedFiles = new ArrayList();

	/**
	 * onBackPressed resets this to false right after the base class handles the key.
	 */
	boolean backPressed = false;

	boolean resumed = false;

	boolean animating = false;

	// 动画模式
	int animState = 0;
	
	/**
	 * Static, so the list outlives any single activity instance and is read through getLessonList
	 * without one.
	 */
	static List lessonList = null;
	
	/**
	 * Static flag, true from initTeacherMode until clearLoadPending; being static, code without an
	 * activity reference can test it.
	 */
	static boolean loadPending = false;

	/**
	 * Builds a new SimpleDateFormat in the default locale and time zone on each call, so no
	 * formatter is shared between threads; the Long is read as epoch milliseconds, and a null time
	 * makes format throw IllegalArgumentException.
	 */
	static String formatDate(Long time, String pattern) {
		return new SimpleDateFormat(pattern).format(time);
	}
	
	public static List getLessonList() {
		return lessonList;
	}

	static void clearLoadPending() {
		loadPending = false;
	}

	/**
	 * Teacher start-up: the lesson is loading until LessonHandler calls finishLoading, so the
	 * interactive-server check (ConnectionCheckTask) waits for it.
	 */
	final void initTeacherMode() {
		loadPending = true;
	}

	/** Called by LessonHandler once the lesson info has loaded or failed to load. */
	final void finishLoading() {
		// Delegates to the static clear so the instance and static paths reset the same flag.
		clearLoadPending();
	}

	/** ConnectionCheckTask fired while the lesson was still loading. */
	static void onLoadTimeout() {
		CommonUtils.showToastById(R.string.error_timeout);
	}

	// 检查资源和课件是否都已下载完成
	boolean checkAllDownloadFinish() {
		// Resource part: LocalDataManager reports which names in resourceList have no local file;
		// a non-empty answer logs each name and marks the resources unfinished.
		boolean resourceFinished;
		if (resourceList != null && resourceList.size() > 0) {
			new ArrayList();
			// The result is cast to ArrayList, so this relies on findMissingResourceNames
			// returning one; a null result counts as nothing missing.
			ArrayList needDownload = (ArrayList) LocalDataManager.findMissingResourceNames(resourceList);
			if (needDownload != null && needDownload.size() > 0) {
				for (int i = 0; i < needDownload.size(); i++) {
					AppLogger.logInfo(logTag,
							"checkAllDownloadFinish resource need download file: " + (String) needDownload.get(i));
				}
				resourceFinished = false;
			} else {
				resourceFinished = true;
			}
		} else {
			resourceFinished = true;
		}
		// Courseware part: the loop does not stop at the first missing file, and it logs every
		// entry as needing download before testing whether its xml.xml exists. Example: entries a
		// and b where only a/xml.xml exists gives false.
		boolean coursewareFinished = true;
		if (coursewareList != null && coursewareList.size() > 0) {
			for (int i = 0; i < coursewareList.size(); i++) {
				AppLogger.logInfo(logTag,
						"checkAllDownloadFinish courseware need download file: " + (String) coursewareList.get(i));
				String path = Environment.getExternalStorageDirectory() + File.separator + "RuiKlasse"
						+ File.separator + "resource" + File.separator + "rklasse" + File.separator
						+ (String) coursewareList.get(i) + File.separator + "xml.xml";
				if (!new File(path).exists()) {
					coursewareFinished = false;
				}
			}
		}
		// Both flags are already computed, so the non-short-circuit & only combines them: true
		// only when no resource name is missing and every courseware has its xml.xml.
		return coursewareFinished & resourceFinished;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only key-down events of BACK match, key repeats included, so a held back key can send
		// command 32 more than once; key-up events pass straight on.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (RuiKlasseApplication.session.role == 2) {
				new CommandThread((byte) 32, false).start();
			}
		}
		// The event always goes on to the default dispatch, so the back key still reaches
		// onBackPressed after the command thread starts.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backPressed = false;

		// RuiKlasseApplication.index picks where back leads: 0 or 1 opens NewMainActivity, 2 opens
		// CourseListActivity with extra type 0, and any other value starts no screen and only
		// finishes this one.
		if (RuiKlasseApplication.index == 1
				|| RuiKlasseApplication.index == 0) {
			AppLogger.logDebug(logTag, "lessonActivity onBackPressed finish to start newMainActivity");
			Intent intent = new Intent(activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (RuiKlasseApplication.index == 2) {
			AppLogger.logDebug(logTag, "lessonActivity onBackPressed finish to start CourseListActivity");
			Intent intent = new Intent(activity, CourseListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Runs in every branch, so this screen closes even when no other screen was started.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logInfo(logTag, "LessonActivity oncreate start");
		setContentView(R.layout.lesson_main);
		backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBgPath("lesson_main_bg.jpg");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads the real pixel size of the default display to replace the 1280x800 defaults.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		// Scales from the 1280x800 reference, multiplying before dividing to keep integer
		// precision. Example: on 1920x1200 infoWidth becomes 700*1920/1280 = 1050 and itemHeight
		// 100*1200/800 = 150; on 800x480 they become 437 and 60.
		infoWidth = (screenWidth * infoWidth) / 1280;
		itemHeight = (screenHeight * itemHeight) / 800;

		// Snapshot of the role at creation; onResume's timer check uses this copy.
		userRole = RuiKlasseApplication.session.role;

		userAccount = RuiKlasseApplication.session.userName;

		// The intent must carry extras: getExtras returns null when there are none, and the
		// getString call on it would then throw NullPointerException.
		Bundle bundle = getIntent().getExtras();
		lessonId = bundle.getString("lessonId");
		classId = bundle.getString("classId");

		RuiKlasseApplication.configManager.lessonId = lessonId;

		// A missing or zero newMainStart leaves index unchanged; a positive value overwrites it
		// and so changes where onBackPressed goes.
		int start = bundle.getInt("newMainStart", 0);
		if (start > 0)
			RuiKlasseApplication.index = start;

		// Teachers also store classId in configManager; lessonId is already set for every role
		// above.
		if (RuiKlasseApplication.session.role == 2) {
			RuiKlasseApplication.configManager.lessonId = lessonId;
			RuiKlasseApplication.configManager.setClassId(classId);
		}
		// Built before LessonLoadThread starts, so the handler already exists when the thread
		// reports back.
		handler = new LessonHandler(this);
		lessonInfoText = (TextView) findViewById(R.id.ls_LessonInfoTextview);

		// Lets the lesson info text scroll by touch when it is longer than its view.
		lessonInfoText.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		browseButton = (ImageButton) findViewById(R.id.ls_browseclass_btn);
		startButton = (ImageButton) findViewById(R.id.ls_startclass_btn);

		downloadProgressText = (TextView) findViewById(R.id.ls_downloadprogress_btn);

		onlineNumLayout = (LinearLayout) findViewById(R.id.online_num_layout);
		onlineStuNumText = (TextView) findViewById(R.id.ls_online_stu_num_Textview);

		resourceCountLayout = (LinearLayout) findViewById(R.id.info_resource_count_layout);
		activityCountLayout = (LinearLayout) findViewById(R.id.info_activity_count_layout);
		practiceCountLayout = (LinearLayout) findViewById(R.id.info_practice_count_layout);
		teacherCountLayout = (LinearLayout) findViewById(R.id.info_teacher_count_layout);
		resourceCountText = (TextView) findViewById(R.id.resource_count__num_Textview);
		activityCountText = (TextView) findViewById(R.id.activity_count__num_Textview);
		practiceCountText = (TextView) findViewById(R.id.practice_count__num_Textview);
		teacherCountText = (TextView) findViewById(R.id.teacher_count__num_Textview);

		downloadProgressBaseLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_base_layout);

		lessonInfoLayout = (LinearLayout) findViewById(R.id.lessoninfo_layout);

		downloadProgressValueLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_value_layout);
		downloadProgressBlankLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_blank_layout);

		downloadAnimLayout = (LinearLayout) findViewById(R.id.ls_download_anim_layout);
		downloadAnimLeftLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_anim_left_layout);
		downloadAnimMidLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_anim_mid_layout);
		downloadAnimRightLayout = (LinearLayout) findViewById(R.id.ls_downloadprogress_anim_right_layout);

		// Dialog 10001 has no case in onCreateDialog, so the base class builds it from this
		// message bundle.
		Bundle dialogInfo = new Bundle();
		dialogInfo.putString("message", getString(R.string.lesson_loading));
		showDialog(10001, dialogInfo);
		// The flag is raised before the load thread starts, so a fast load cannot clear it before
		// it is set.
		if (RuiKlasseApplication.session.role == 2) {
			initTeacherMode();
		}
		// 启动线程加载课程信息
		LessonLoadThread loadThread = new LessonLoadThread(this, lessonId);
		// Loading runs off the UI thread; the loading dialog stays up until that result arrives.
		loadThread.start();
		AppLogger.logInfo(logTag, "LessonActivity oncreate end");
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
		// Dialogs 90001 to 90003 read title and message from args, so they must be shown with a
		// bundle; as managed dialogs, each is built on its first showDialog call and then reused
		// by the activity.
		Dialog dialog = null;
		switch (dialogId) {

		// Reload prompt: confirm and cancel each get a listener bound to this activity.
		case 90001:
			dialog = DialogUtils.createTwoButtonDialog(activity,
					args.getString("title"), args.getString("message"),
					new ReloadLessonConfirmListener(this),
					new CancelReloadListener(this));
			break;
		// 90002 and 90003 share the "continue start lesson" and cancel buttons; 90002 continues
		// with the offline listener and dismisses on cancel, while 90003 continues with the online
		// listener and cancels.
		case 90002:
			dialog = DialogUtils.createCustomTwoButtonDialog(activity,
					args.getString("title"),
					args.getString("message"),
					activity.getString(R.string.continue_start_lesson),
					new LessonLoadOfflineListener(this), activity
							.getResources().getString(R.string.set_cancel),
					new LessonDialogDismissListener(this));
			break;
		case 90003:
			dialog = DialogUtils.createCustomTwoButtonDialog(activity,
					args.getString("title"),
					args.getString("message"),
					activity.getString(R.string.continue_start_lesson),
					new LessonLoadOnlineListener(this), activity
							.getResources().getString(R.string.set_cancel),
					new LessonDialogCancelListener(this));
			break;
		default:
			// Every other id, 10001 included, falls through to the base class.
			dialog = super.onCreateDialog(dialogId, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		AppLogger
				.logInfo(logTag, "LessonActivity onResume start");
		// 设置皮肤
		setBgPath("lesson_main_bg.jpg");
		// setBgPath runs first, and the layout is looked up again only if it was lost.
		// super.onResume then runs with the background already in place.
		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.bg);
		}
		// The base class resumes only after the background path is set and the view is found
		// again.
		super.onResume();


		// 设置课程信息详情皮肤
		if (lessonBaseInfoBitmap != null && !lessonBaseInfoBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				lessonBaseInfoBitmap.recycle();
		}
		// Every skin image is decoded again on each resume, so a changed skin path shows up when
		// the screen returns. The old bitmap is recycled only when FilePaths.recycleBitmaps is set;
		// otherwise it is left for the garbage collector. If decodeFile returns null for a missing
		// or unreadable file, the view keeps whatever background it had.
		lessonBaseInfoBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("lesson_baseinfo_bg.png").toString());
		if (lessonBaseInfoBitmap != null) {
			lessonBaseInfoDrawable = new BitmapDrawable(lessonBaseInfoBitmap);
			lessonInfoLayout.setBackgroundDrawable(lessonBaseInfoDrawable);
		}

		// 设置下载进度皮肤
		if (downloadProgressBitmap != null
				&& !downloadProgressBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				downloadProgressBitmap.recycle();
		}
		// Same recycle, decode and apply steps as above, for the download progress base layout.
		downloadProgressBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("lesson_downloadprogress.png").toString());
		if (downloadProgressBitmap != null) {
			downloadProgressDrawable = new BitmapDrawable(downloadProgressBitmap);
			downloadProgressBaseLayout
					.setBackgroundDrawable(downloadProgressDrawable);
		}
		
		// 设置下载进度皮肤（写满）
		if (downloadProgressFullBitmap != null && !downloadProgressFullBitmap.isRecycled()) {
			// bitmap内存优化
			if(FilePaths.recycleBitmaps)
				downloadProgressFullBitmap.recycle();
		}
		// The full-progress skin goes on the value layout, the part of the bar that shows
		// progress.
		downloadProgressFullBitmap 
			= BitmapFactory.decodeFile(
				new StringBuilder()
					.append(RuiKlasseApplication.getSkinPath())
					.append("lesson_downloadprogress_full.png").toString());
		if (downloadProgressFullBitmap != null) {
			downloadProgressFullDrawable = new BitmapDrawable(downloadProgressFullBitmap);
			downloadProgressValueLayout.setBackgroundDrawable(downloadProgressFullDrawable);
		}
		
		// 设置下载进度皮肤（错误）
		if(downloadProgressErrorBitmap!= null && !downloadProgressErrorBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				downloadProgressErrorBitmap.recycle();
		}
		// The progress error image is only wrapped in a drawable here; no view gets it in this
		// method.
		downloadProgressErrorBitmap = BitmapFactory.decodeFile(
				new StringBuilder().append(RuiKlasseApplication.getSkinPath()).append("lesson_downloadprogress_error.png").toString());
		if(downloadProgressErrorBitmap!= null ){
			downloadProgressErrorDrawable = new BitmapDrawable(downloadProgressErrorBitmap);
		}
		
		

		// 设置在线人数背景
		if (onlineStuCountBitmap != null && !onlineStuCountBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				onlineStuCountBitmap.recycle();
		}
		// onStop nulls this field, so after a stop the recycle check above finds null and only the
		// new decode runs.
		onlineStuCountBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("online_stu_count_bg.png").toString());
		if (onlineStuCountBitmap != null) {
			onlineStuCountDrawable = new BitmapDrawable(onlineStuCountBitmap);
			// The teacher background and the visible count apply only for role == 2. The
			// student version below applies only for 3. Any other value gets neither background.
			if (RuiKlasseApplication.session.role == 2) {
				onlineNumLayout.setBackgroundDrawable(onlineStuCountDrawable);
				onlineStuNumText.setVisibility(View.VISIBLE);
			}

		}

		// 设置在线人数（学生版）背景
		if (onlineStuCountStuBitmap != null
				&& !onlineStuCountStuBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				onlineStuCountStuBitmap.recycle();
		}
		// Decoded for every role, though only role 3 puts it on a view.
		onlineStuCountStuBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("online_stu_count_bg_stu.png").toString());
		if (onlineStuCountStuBitmap != null) {
			onlineStuCountStuDrawable = new BitmapDrawable(
					onlineStuCountStuBitmap);
			// Students get their own background and the count text is set GONE, so it takes no
			// space in the layout.
			if (RuiKlasseApplication.session.role == 3) {
				onlineNumLayout.setBackgroundDrawable(onlineStuCountStuDrawable);
				onlineStuNumText.setVisibility(View.GONE);
			}
		}

		if (resourceCountBitmap != null && !resourceCountBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				resourceCountBitmap.recycle();
		}
		resourceCountBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("resource_count_bg.png").toString());
		if (resourceCountBitmap != null) {
			resourceCountDrawable = new BitmapDrawable(resourceCountBitmap);
			resourceCountLayout.setBackgroundDrawable(resourceCountDrawable);

		}

		if (teachingCountBitmap != null && !teachingCountBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				teachingCountBitmap.recycle();
		}
		teachingCountBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("teaching_count_bg.png").toString());
		if (teachingCountBitmap != null) {
			teachingCountDrawable = new BitmapDrawable(teachingCountBitmap);
			teacherCountLayout.setBackgroundDrawable(teachingCountDrawable);

		}

		if (practiceCountBitmap != null && !practiceCountBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				practiceCountBitmap.recycle();
		}
		practiceCountBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("practice_count_bg.png").toString());
		if (practiceCountBitmap != null) {
			practiceCountDrawable = new BitmapDrawable(practiceCountBitmap);
			practiceCountLayout.setBackgroundDrawable(practiceCountDrawable);

		}

		if (activityCountBitmap != null && !activityCountBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				activityCountBitmap.recycle();
		}
		activityCountBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("activity_count_bg.png").toString());
		if (activityCountBitmap != null) {
			activityCountDrawable = new BitmapDrawable(activityCountBitmap);
			activityCountLayout.setBackgroundDrawable(activityCountDrawable);

		}

		// 设置“开始上课”皮肤
		if (startButtonBitmap != null && !startButtonBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				startButtonBitmap.recycle();
		}
		startButtonBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("ls_start_btn.png").toString());
		if (startButtonBitmap != null) {
			startButtonDrawable = new BitmapDrawable(startButtonBitmap);
			startButton.setBackgroundDrawable(startButtonDrawable);

		}

		// 设置浏览班级按钮皮肤
		if (browseButtonBitmap != null && !browseButtonBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				browseButtonBitmap.recycle();
		}
		browseButtonBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("lesson_browse_btn.png").toString());
		if (browseButtonBitmap != null) {
			browseButtonDrawable = new BitmapDrawable(browseButtonBitmap);
			browseButton.setBackgroundDrawable(browseButtonDrawable);

		}

		if (downloadAnimBitmap != null && !downloadAnimBitmap.isRecycled()) {
			// bitmap内存优化
			if (FilePaths.recycleBitmaps)
				downloadAnimBitmap.recycle();
		}
		downloadAnimBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("download_progress_anim.png").toString());
		// animState becomes 2 when the animation image decodes and is set on the middle layout,
		// and 1 when it is missing or unreadable; so the mode is chosen again on every resume.
		if (downloadAnimBitmap != null) {
			animState = 2;
			downloadAnimDrawable = new BitmapDrawable(downloadAnimBitmap);
			downloadAnimMidLayout.setBackgroundDrawable(downloadAnimDrawable);
		} else {
			animState = 1;
		}
		
		if(downloadAnimErrorBitmap!= null && !downloadAnimErrorBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				downloadAnimErrorBitmap.recycle();
		}
		// Like the progress error image, this one is only wrapped and not placed on a view here.
		downloadAnimErrorBitmap = BitmapFactory.decodeFile(new StringBuilder()
				.append(RuiKlasseApplication.getSkinPath())
				.append("lesson_DownloadProcess_anim_error.png").toString());
		if(downloadAnimErrorBitmap != null) {
			downloadAnimErrorDrawable = new BitmapDrawable(downloadAnimErrorBitmap);
		}
		
		
		// Uses the role snapshot from onCreate. A timer left from an earlier resume is cancelled
		// first, so two resumes in a row never run two refresh timers.
		if (userRole == 2) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The task runs at once, after a delay of 0, and then every 10000 ms on the Timer's
			// own background thread, not on the UI thread.
			timerTask = new PeriodicScoreRefreshTask(this);
			// 启动定时器，执行定时任务
			timer.schedule(timerTask, 0, 1000 * 10);
		}
		AppLogger.logInfo(logTag, "LessonActivity onResume end");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		AppLogger.logInfo(logTag, "LessonActivity onStart start");
		super.onStart();
		// 如果是老师身份，则发一个教师登陆的socket命令
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger
					.logInfo(logTag,
							"LessonActivity onStart,send teacher_login msg to interactive server...");
			// 延时2s发送
			Timer timer = new Timer();
			// This Timer is local and apart from the timer field, so onStop's cancel does not
			// touch it; it fires the check once after 2000 ms, and every onStart of a teacher
			// schedules a new one.
			ConnectionCheckTask checkTask = new ConnectionCheckTask(this);
			timer.schedule(checkTask, 2000);
		}
		AppLogger.logInfo(logTag, "LessonActivity onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logInfo(logTag, "LessonActivity onStop start");

		/* 回收内存 */
		if (lessonInfoLayout != null) {
			// Each view is switched to a transparent color before its bitmap may be recycled, so
			// no view is left drawing a recycled bitmap. A field is nulled only when its bitmap
			// was not already recycled, whether or not recycleBitmaps caused a recycle.
			lessonInfoLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (lessonBaseInfoBitmap != null
					&& !lessonBaseInfoBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					lessonBaseInfoBitmap.recycle();
				lessonBaseInfoBitmap = null;
			}

		}

		if (downloadProgressBaseLayout != null) {
			downloadProgressBaseLayout.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			if (downloadProgressBitmap != null
					&& !downloadProgressBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					downloadProgressBitmap.recycle();
				downloadProgressBitmap = null;
			}
		}

		if (onlineNumLayout != null) {
			onlineNumLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (onlineStuCountBitmap != null
					&& !onlineStuCountBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					onlineStuCountBitmap.recycle();
				onlineStuCountBitmap = null;
			}
		}
		// The role decides the second release: role 3 drops the student bitmap here, and for role
		// 2 the teacher bitmap was already nulled by the block above.
		if (onlineNumLayout != null) {
			onlineNumLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (RuiKlasseApplication.session.role == 2) {
				if (onlineStuCountBitmap != null
						&& !onlineStuCountBitmap.isRecycled()) {
					// bitmap内存优化
					if (FilePaths.recycleBitmaps)
						onlineStuCountBitmap.recycle();
					onlineStuCountBitmap = null;
				}
			}
			else if (RuiKlasseApplication.session.role == 3) {
				if (onlineStuCountStuBitmap != null
						&& !onlineStuCountStuBitmap.isRecycled()) {
					// bitmap内存优化
					if (FilePaths.recycleBitmaps)
						onlineStuCountStuBitmap.recycle();
					onlineStuCountStuBitmap = null;
				}
			}
		}

		if (resourceCountLayout != null) {
			resourceCountLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (resourceCountBitmap != null
					&& !resourceCountBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					resourceCountBitmap.recycle();
				resourceCountBitmap = null;
			}

		}

		if (teacherCountLayout != null) {
			teacherCountLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (teachingCountBitmap != null
					&& !teachingCountBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					teachingCountBitmap.recycle();
				teachingCountBitmap = null;
			}
		}

		if (practiceCountLayout != null) {
			practiceCountLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (practiceCountBitmap != null
					&& !practiceCountBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					practiceCountBitmap.recycle();
				practiceCountBitmap = null;
			}
		}

		if (activityCountLayout != null) {
			activityCountLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (activityCountBitmap != null
					&& !activityCountBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					activityCountBitmap.recycle();
				activityCountBitmap = null;
			}
		}

		if (startButton != null) {
			startButton.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (startButtonBitmap != null && !startButtonBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					startButtonBitmap.recycle();
				startButtonBitmap = null;
			}
		}

		if (browseButton != null) {
			browseButton.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (browseButtonBitmap != null
					&& !browseButtonBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					browseButtonBitmap.recycle();
				browseButtonBitmap = null;
			}
		}

		// Both animation images belong to the middle layout, so both releases first clear that
		// layout's background.
		if (downloadAnimMidLayout != null) {
			downloadAnimMidLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (downloadAnimBitmap != null && !downloadAnimBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					downloadAnimBitmap.recycle();
				downloadAnimBitmap = null;
			}
		}
		
		if (downloadAnimMidLayout != null) {
			downloadAnimMidLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (downloadAnimErrorBitmap != null && !downloadAnimErrorBitmap.isRecycled()) {
				// bitmap内存优化
				if (FilePaths.recycleBitmaps)
					downloadAnimErrorBitmap.recycle();
				downloadAnimErrorBitmap = null;
			}
		}

		// Timer.cancel has no further effect on later calls, so the onResume cancel of this same
		// object is harmless; the field keeps the cancelled timer and only the task reference is
		// dropped.
		if (timer != null) {
			timer.cancel();
			timerTask = null;
		}

		// The base class stops only after the views are cleared and the timer is cancelled.
		super.onStop();
		AppLogger.logInfo(logTag, "LessonActivity onStop end");
	}
}
