/*
 * Shows the start screen for one lesson and tracks whether its files are on disk. onCreate reads
 * lessonId and classId from the intent extras and the role from RuiKlasseApplication.session,
 * builds the views, shows the loading dialog and starts LessonResourceDownloadThread with this
 * activity. For role 2 it also copies both ids into configManager and sets the static running
 * flag, and onStart schedules LessonStartConfirmTask to run once after 2000 ms, which onStop
 * cancels. checkAllDownloadFinish checks the resource names and the courseware folders against
 * external storage. onResume decodes the skin bitmaps again on every resume.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.view.ProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressWarnings("unused")
public class LessonStartActivity extends BaseActivity {
	/**
	 * Static, so the static checkAllDownloadFinish can log with it as well.
	 */
	static String logTag = "LessonStartActivity";
	/**
	 * Static, so one flag is shared by every instance; initTeacherSession sets it and
	 * clearRunning, through resetView, clears it.
	 */
	static boolean running = false;
	private LinearLayout loginStuInfoLayout;
	LinearLayout detailInClassLayout;
	private LinearLayout downloadProcessLayout;
	
	ImageButton startClassButton;
	ImageButton browseClassButton;
	TextView lessonInfoText;
	ProgressView progressView;
	
	private LayoutInflater inflater;
	private Bitmap lessonInfoBitmap;
	private Bitmap startButtonBitmap;
	private Bitmap browseButtonBitmap;
	private Bitmap detailBgBitmap;
	private Drawable lessonInfoDrawable;
	private Drawable startButtonDrawable;
	private Drawable browseButtonDrawable;
	private Drawable detailBgDrawable;
	
	
	LessonContent lesson = null;
	String lessonId = "";	
	String loginName = "";
	
	private String classId = "";
	int userType = 0;
	/**
	 * Null or empty means checkAllDownloadFinish treats resources as complete.
	 */
	List resourceFiles = null;
	private List pendingFiles = new ArrayList();
	
	int pageIndex = 0;
	int pageCount = 0;
	
	String courseTitle = "";
	
	List xmlFiles = new ArrayList();
	/**
	 * Each entry names a folder under RuiKlasse/resource/rklasse whose xml.xml file marks that
	 * courseware as present.
	 */
	List coursewareFiles = new ArrayList();
	List downloadedFiles = new ArrayList();
	
	boolean downloadFinished = false;
	
	LessonStartHandler handler;
	private Timer confirmTimer;

	/**
	 * The Long goes to Format.format(Object), which DateFormat reads as epoch milliseconds; a new
	 * formatter is built on each call, so no formatter is shared between threads.
	 */
	static String formatDate(Long time, String pattern) {
		return new SimpleDateFormat(pattern).format(time);
	}

	static void clearRunning() {
		running = false;
	}

	/** Teacher start-up: downloads run until LessonStartHandler resets the view. */
	final void initTeacherSession() {
		running = true;
	}

	/** Called by LessonStartHandler once the lesson info has loaded or failed to load. */
	final void resetView() {
		clearRunning();
	}

	/** LessonStartConfirmTask fired while the lesson was still downloading. */
	static void showWaitingToast() {
		CommonUtils.showToastById(R.string.lesson_resource_downloading);
	}

	// 检查资源文件和课件是否都已下载完成
	static boolean checkAllDownloadFinish(LessonStartActivity activity) {
		boolean resourceFinished;
		// A null or empty resourceFiles list skips the lookup and counts as finished.
		if (activity.resourceFiles != null && activity.resourceFiles.size() > 0) {
			ArrayList needDownload = new ArrayList();
			needDownload = (ArrayList) LocalDataManager.findMissingResourceNames(activity.resourceFiles);
			// A null or empty result from findMissingResourceNames also counts as finished;
			// otherwise each missing name is logged before returning false.
			if (needDownload != null && needDownload.size() > 0) {
				for (int i = 0; i < needDownload.size(); i++) {
					AppLogger.logInfo(logTag, "checkAllDownloadFinish resource need download file: " + (String) needDownload.get(i));
				}
				resourceFinished = false;
			} else {
				resourceFinished = true;
			}
		} else {
			resourceFinished = true;
		}
		boolean coursewareFinished;
		if (activity.coursewareFiles != null && activity.coursewareFiles.size() > 0) {
			// The flag is overwritten for each file, and the loop stops at the first missing
			// xml.xml. The result is true only if every file is present, or false from the first
			// gap; each file checked is logged as needing download, even when it exists.
			coursewareFinished = false;
			for (int i = 0; i < activity.coursewareFiles.size(); i++) {
				AppLogger.logInfo(logTag, "checkAllDownloadFinish courseware need download file: " + (String) activity.coursewareFiles.get(i));
				// For entry "c1" the path is <external
				// storage>/RuiKlasse/resource/rklasse/c1/xml.xml.
				String path = Environment.getExternalStorageDirectory() + File.separator + "RuiKlasse" + File.separator
						+ "resource/rklasse" + File.separator + (String) activity.coursewareFiles.get(i) + File.separator + "xml.xml";
				coursewareFinished = new File(path).exists();
				if (!coursewareFinished) break;
			}
		} else {
			coursewareFinished = true;
		}
		// Both flags are already computed, so the non-short-circuit & just returns true only when
		// resources and courseware are both finished.
		return coursewareFinished & resourceFinished;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换事件，注意设成activity的属性值
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logInfo(logTag,"LessonActivity oncreate");
		this.setContentView(R.layout.startlesson_main);
		this.backgroundView = (LinearLayout)this.findViewById(R.id.bg);
		loadBackground("lesson_main_bg.jpg");
		inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The handler exists before the download thread is started at the end of onCreate.
		handler = new LessonStartHandler(LessonStartActivity.this);
		userType = RuiKlasseApplication.session.role;
		loginName = RuiKlasseApplication.session.userName;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; a missing key leaves lessonId or classId null.
		lessonId = bundle.getString("lessonId");
		classId = bundle.getString("classId");
		
		// Only sessions with userType 2 pass the lesson and class ids to configManager and run
		// initTeacherSession below.
		if(RuiKlasseApplication.session.role==2){
			RuiKlasseApplication.configManager.lessonId = lessonId;
			RuiKlasseApplication.configManager.setClassId(classId);
		}
		// 初始化布局
		lessonInfoText = (TextView)findViewById(R.id.ls_LessonInfoTextview);	
		loginStuInfoLayout = (LinearLayout)findViewById(R.id.ls_LoginStuInfoLayout);
		detailInClassLayout = (LinearLayout)findViewById(R.id.ls_detailInClassLayout);
		downloadProcessLayout = (LinearLayout)findViewById(R.id.ls_downloadProcessLayout);
		browseClassButton = (ImageButton)findViewById(R.id.ls_browseclass_btn);
		startClassButton = (ImageButton)findViewById(R.id.ls_startclass_btn);		
		progressView = new ProgressView(context, null, 100);
		downloadProcessLayout .addView(progressView); 
		
		Bundle b=new Bundle();
		b.putString("message", getString(R.string.lesson_loading));
		// Dialog 10001 receives its text in the bundle under the key "message".
		showDialog(10001, b);
		
		if(RuiKlasseApplication.session.role==2){
			initTeacherSession();
		}
		
		// The download runs on its own thread, so onCreate returns while files are still being
		// fetched.
		LessonResourceDownloadThread downloadTask = new LessonResourceDownloadThread(this,lessonId);
		downloadTask.start();
	}
	
	@Override
	protected void onResume() {
		loadBackground("lesson_main_bg.jpg");		
		// If backgroundView is still unset, it is looked up again from R.id.bg.
		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.bg);
		}
		super.onResume();
		// 初始化背景图
		if (lessonInfoBitmap != null && !lessonInfoBitmap.isRecycled() && FilePaths.recycleBitmaps)
		{
			lessonInfoBitmap.recycle();
		}
		lessonInfoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "lesson_baseinfo_bg.png");
		if(lessonInfoBitmap!=null){
			lessonInfoDrawable = new BitmapDrawable(lessonInfoBitmap);
			lessonInfoText.setBackgroundDrawable(lessonInfoDrawable);
		}
		
		if (startButtonBitmap != null && !startButtonBitmap.isRecycled() && FilePaths.recycleBitmaps)
		{
			startButtonBitmap.recycle();
		}
		startButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "ls_start_btn.png");
		if(startButtonBitmap!=null){
			startButtonDrawable = new BitmapDrawable(startButtonBitmap);
			startClassButton.setBackgroundDrawable(startButtonDrawable);
		}
		
		if (browseButtonBitmap != null && !browseButtonBitmap.isRecycled() && FilePaths.recycleBitmaps)
		{
			browseButtonBitmap.recycle();
		}
		browseButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "lesson_browse_btn.png");
		if(browseButtonBitmap!=null){
			browseButtonDrawable = new BitmapDrawable(browseButtonBitmap);
			browseClassButton.setBackgroundDrawable(browseButtonDrawable);
		}
		
		if (detailBgBitmap != null && !detailBgBitmap.isRecycled() && FilePaths.recycleBitmaps)
		{
			detailBgBitmap.recycle();
		}
		detailBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "ls_detailinclass_bg.png");
		if(detailBgBitmap!=null){
			detailBgDrawable = new BitmapDrawable(detailBgBitmap);
			detailInClassLayout.setBackgroundDrawable(detailBgDrawable);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(RuiKlasseApplication.session.role==2){
			AppLogger.logInfo(logTag,"LessonActivity onStart,send teacher_login msg to interactive server...");
			// A new Timer is created on each onStart, and the task fires a single time 2000 ms
			// later.
			confirmTimer = new Timer();
			confirmTimer.schedule(new LessonStartConfirmTask(this), 2000L);
		}
	} 	

	@Override
	protected void onStop() {
		if (confirmTimer != null) {
			// Cancelling stops a pending confirm task from firing once the activity has stopped.
			// Clearing the field lets the next onStart create a fresh timer.
			confirmTimer.cancel();
			confirmTimer = null;
		}
		super.onStop();
	}

}
