/*
 * Shows one lesson on a teaching screen: a WebView that pages through the HTML files of the
 * lesson's courseware, plus a list of the lesson's other items, each of which opens another
 * screen. onCreate and onNewIntent look for the lesson xml in the local data dir and either start
 * LessonFetchThread or call showTeaching or reloadTeaching. Those parse the lesson, take a
 * courseware id from each position-4 item, parse its xml.xml into coursewareList and linkMap, and
 * end in initWebView. Swipes in onTouch move currentPage through linkMap, and every page change is
 * handed to loadPageWithDelay. Many fields are package-private so the helper classes built with
 * this activity can read and write them.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LessonParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.view.CCWebView2;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.LessonComponentAdapter;
import com.zenlabex.android.ruiklasse.view.MainMenuListener;
import com.zenlabex.android.ruiklasse.view.MenuItem;
import com.zenlabex.android.ruiklasse.view.PopupDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own touch and list-item listener. onClick and onMenuItemClick are empty, so
 * the zoom, audio and toolbox buttons are served by clickListener and
 * TeachingToolboxClickListener, which bindListeners sets.
 */
public class TeachingActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, MainMenuListener {

	/**
	 * Static, so every instance shares it. While true, onTouch ignores swipes and taps,
	 * onItemClick ignores rows unless the session role is 2, and onBackPressed shows no dialog
	 * unless the role is 2.
	 */
	public static boolean isStudentSync = false;

	/**
	 * Looked up in bindLessonList as the CCWebView2 with id web_content. Every page load, timer
	 * pause and touch listener goes through it, so bindLessonList must run before initWebView.
	 */
	WebView contentWebView;

	private LinearLayout nullLayout;

	private Button showAudioButton, toolboxButton;

	LinearLayout rightLayout, coursewareLayout;

	Button zoomButton, progressButton;

	private Bitmap toolboxBitmap, answerBitmap, urlBitmap;

	/**
	 * Filled by onTouch, the down values on ACTION_DOWN and the up values on ACTION_UP, and
	 * compared there to tell swipes from taps.
	 */
	float touchDownX, touchUpX, touchDownY, touchUpY;

	/**
	 * When it was touched.
	 */
	private long touchDownTime;

	/**
	 * coursewareId is the first tag of a position-4 lesson item and names the courseware folder.
	 * resourcePath is that folder, and file names are appended to it directly, as in resourcePath
	 * + "xml.xml". page is the start page from the intent as a string. paperTemplateId is set when
	 * an exercise row is clicked.
	 */
	String coursewareId, resourcePath, lessonId, page, paperTemplateId;

	/**
	 * One-based page number, used as the key String.valueOf(currentPage) into linkMap. Swipes keep
	 * it between 1 and the size of linkMap, and initWebView resets it to 1 when no start page is
	 * known.
	 */
	int currentPage = 1;

	private ListView lessonComponentList;

	/**
	 * Set when a start page is known.
	 */
	boolean hasPage = false;
	/**
	 * Whether the courseware xml of the lesson exists.
	 */
	boolean coursewareExists = true;

	/**
	 * Becomes true once showTeaching or reloadTeaching meets a position-4 item, even if that
	 * item's xml.xml is absent. Swipes, taps and the page lookup in onStart all require it.
	 */
	boolean hasCoursewareItem = false;

	/**
	 * Raw map from CourseParser.getLinkMap. Its keys are page numbers as strings ("1", "2", ...),
	 * and its values are page file names relative to resourcePath. It stays null until a
	 * courseware xml.xml is parsed, and onNewIntent clears it in place when the lesson changes.
	 */
	Map linkMap;

	/**
	 * Parsed courseware pages. initWebView reads element 0 as a LessonDetail whose title is the
	 * first page's file name.
	 */
	List coursewareList;

	/**
	 * Items of the lesson's third unit (units.get(2)). initLessonComponent removes position-4
	 * entries from this same list, and onItemClick indexes it by row position.
	 */
	List lessonItems;

	/**
	 * Boxed Boolean, set to true only when RuiKlasseApplication.webFullScreen hides the courseware
	 * list at start.
	 */
	Boolean isFullScreen = false;

	private LessonComponentAdapter lessonComponentAdapter;

	/**
	 * One listener object serves both zoomButton and showAudioButton. It is built during field
	 * initialisation with this activity.
	 */
	public View.OnClickListener clickListener = new TeachingZoomClickListener(
			this);

	private LinearLayout answerUrlLayout;

	/**
	 * Value of the "teaching" extra, default false. When true, showTeaching sets
	 * RuiKlasseApplication.studentsSynced.
	 */
	private boolean forceSync;

	private List questions;

	PopupDialog popupDialog;

	MediaPlayer mediaPlayer = null;

	PopupWindow audioPopup;

	/**
	 * Created first in onCreate, before any thread this activity starts; getHandler returns it.
	 */
	CoursewareHandler handler;

	String extraText;

	List downloadItems = null;

	List downloadedItems = null;

	int downloadCount = 0;

	int downloadedCount = 0;

	/**
	 * Ids of courseware still to download. checkAllDownloadFinish looks for each one's xml.xml
	 * under RuiKlasse/resource/rklasse on external storage.
	 */
	List coursewareDownloadIds = new ArrayList();

	List coursewareDownloadedIds = new ArrayList();

	/**
	 * Starts as null, unlike the other id lists. checkAllDownloadFinish checks resources only when
	 * this list is non-null and non-empty.
	 */
	List resourceDownloadIds = null;

	List resourceDownloadedIds = new ArrayList();

	String downloadMessage = "";

	LessonContent lessonContent = null;

	boolean downloadStarted = false;

	boolean downloadFinished = false;

	/**
	 * Filled by CourseLoadThread: counts and lists of the lesson's courseware and resources still
	 * to download, and the combined resource download url.
	 */
	int coursewareCount = 0;

	int exerciseCount = 0;

	/**
	 * Passed to LocalDataManager.findMissingResourceNames by checkAllDownloadFinish.
	 */
	ArrayList exerciseList;

	List displayList;

	List resourceList;

	String resourceUrls;

	/**
	 * Status of the lesson's exercise (ExerciseStatusThread); 1 keeps a student on this page.
	 */
	int exerciseStatus;

	/**
	 * Id of the temporary activity that ActivityCreateThread created.
	 */
	String activityId;

	/**
	 * Set while a page sync from the teacher is being loaded.
	 */
	boolean pageLoading = false;


	/**
	 * The steps run in a set order. The handler is made before any thread starts, setContentView
	 * runs before bindLessonList looks views up, and lessonId, page and forceSync are read from
	 * the extras before showTeaching uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug("TeachingActivity",
				"TeachingActivity onCreate begin");
		super.onCreate(savedInstanceState);
		AppLogger.logInfo("TeachingActivity", "-------------onCreate------------");
		AppLogger.logInfo("TeachingActivity", "----onCreate----isStudentSync----"+isStudentSync);
		handler = new CoursewareHandler(this);
		setContentView(R.layout.courseware);
		// the teacher's seating chart drawer: who is online, praise, remind, rebroadcast
		if (RuiKlasseApplication.session.role == 2) {
			setupPanelDrawer();
		}
		Bundle extras = getIntent().getExtras();

		lessonId = extras.getString("lessonId");
		backgroundView = (LinearLayout) findViewById(R.id.bg);
		setBgPath("teaching_bg.jpg");
		bindLessonList();

		forceSync = extras.getBoolean("teaching", false);
		page = extras.getString("page");

		// Both start null. initWebView reads them only while coursewareExists is true, and
		// showTeaching leaves that true only after a successful xml.xml parse.
		coursewareList = null;
		linkMap = null;

		lessonItems = new ArrayList();
		LocalDataManager ldm = LocalDataManager.getInstance();
		String filePath = ldm.getLocalDataDir("lesson")
				+ lessonId + ".xml";
		File file = new File(filePath);
		// If the file is absent, LessonFetchThread is started and showTeaching is not called here.
		// This call passes 61202, while onNewIntent passes 61203.
		if (!file.exists()) {
			// File doesn't exist.
			new LessonFetchThread(this, 61202)
					.start();
		} else {
			showTeaching();
		}
		
	}

	/**
	 * Parses the lesson file, scans its items for courseware, then sets up the views. A failed
	 * parse of either the lesson or a courseware xml.xml shows a toast, starts NewMainActivity and
	 * finishes this activity, returning before any view setup.
	 */
	final void showTeaching() {
		AppLogger.logInfo("TeachingActivity", "onCreateShowTeaching() start");
		LocalDataManager ldm = LocalDataManager.getInstance();
		String lessonFile = "file://"
				+ ldm.getLocalDataDir("lesson")
				+ lessonId + ".xml";
		Context context = RuiKlasseApplication.getAppContext();
		LessonParser parser = new LessonParser(context, lessonId);

		try {
			LessonContent lessonContent = parser.parseLesson(lessonFile);
			// Only AppException is caught, so a lesson with fewer than three units throws
			// IndexOutOfBoundsException out of this method.
			lessonItems = lessonContent.units.get(2).items;
			questions = lessonContent.questions;
		} catch (AppException e) {
			e.printStackTrace();
			CommonUtils.showToastById(R.string.lesson_parser_failed);
			Intent intent = new Intent(activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			TeachingActivity.this.finish();
			return;
		}
		
		// CourseLoadThread runs alongside the rest of this method; it starts before the courseware
		// scan below.
		CourseLoadThread courseLoader = new CourseLoadThread(this,lessonId);
		courseLoader.start();

		// page must be a decimal integer string; otherwise Integer.valueOf throws
		// NumberFormatException. For example, "3" gives currentPage 3 and sets hasPage.
		if (page != null) {
			hasPage = true;
			currentPage = Integer.valueOf(page);
		}
		// Only items with position 4 describe courseware; every other item reaches continue. With
		// several position-4 items, coursewareId, resourcePath, coursewareList and linkMap end as
		// those of the last one parsed, and one absent xml.xml leaves coursewareExists false.
		for (int i = 0; i < lessonItems.size(); i++) {
			if (((LessonShortcut) lessonItems.get(i)).position != 4) {
				if (((LessonShortcut) lessonItems.get(i)).position != 1
						&& ((LessonShortcut) lessonItems.get(i)).position != 2) {
					int position = ((LessonShortcut) lessonItems.get(i)).position;
				}
				continue;
			}
			hasCoursewareItem = true;

			coursewareId = ((LessonShortcut) lessonItems.get(i)).tags.get(
					0).toString();

			ldm = LocalDataManager.getInstance();
			resourcePath = ldm.getLocalDataDir(
					"resource/rklasse", coursewareId);
			// determine if courseware is available
			File courseFile = new File(resourcePath + "xml.xml");
			// An absent xml.xml only clears coursewareExists and moves on to the next item.
			// hasCoursewareItem stays true, but swipes also need linkMap, which stays null unless
			// an earlier item was parsed.
			if (!courseFile.exists()) {
				coursewareExists = false;
				continue;
			}

			context = RuiKlasseApplication.getAppContext();
			CourseParser courseParser = new CourseParser();
			try {
				coursewareList = courseParser.parse("file://" + resourcePath
						+ "xml.xml");
				linkMap = courseParser.getLinkMap();
			} catch (AppException ae) {
				AppLogger.logError("TeachingActivity",
						"Parse Course failed", ae);
				CommonUtils.showToastById(R.string.courseware_parser_failed);
				Intent intent = new Intent(activity, NewMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				TeachingActivity.this.finish();
				return;
			}

		}
		// With no position-4 item at all, there is no courseware to show.
		if (!hasCoursewareItem) {
			coursewareExists = false;
		}

		findLessonListView();

		RuiKlasseApplication.configManager.setLessonId(lessonId);

		// The literal "nulllllll" is stored as the courseware id when there is none. onNewIntent
		// treats an incoming coursewareId equal to it like null.
		if (coursewareId == null) {
			RuiKlasseApplication.configManager.setCoursewareId("nulllllll");
		} else {
			RuiKlasseApplication.configManager.setCoursewareId(coursewareId);
		}

		// A forced sync marks the students as synced.
		if (forceSync) {
			System.out
					.println("!!!!!!!!!!!!!!!!!!!!!!!! qiangzhi tongbu !!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			RuiKlasseApplication.studentsSynced = true;
		}
		
		// initWebView runs only after the scan because it reads hasPage, coursewareExists,
		// linkMap, coursewareList and resourcePath. bindListeners needs the buttons that
		// bindLessonList found in onCreate.
		initWebView(page);
		bindListeners();
		
		// Full-screen mode hides the courseware list column, gives rightLayout the whole width and
		// height, and switches the zoom button to its teaching_zoom_s background.
		if (RuiKlasseApplication.webFullScreen == true) {
			coursewareLayout.setVisibility(View.GONE);
			rightLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			zoomButton.setBackgroundResource(R.drawable.teaching_zoom_s);
			isFullScreen = true;
		}

		// Roles 2 and 3 are handled the same here: both hide answerUrlLayout and nullLayout, then
		// show and fill the lesson component list. Any other role leaves these views as the layout
		// declares them.
		if (RuiKlasseApplication.session.role == 2) {

			answerUrlLayout.setVisibility(View.GONE);
			nullLayout.setVisibility(View.GONE);

			lessonComponentList.setVisibility(View.VISIBLE);

			initLessonComponent();
		} else if (RuiKlasseApplication.session.role == 3) {
			answerUrlLayout.setVisibility(View.GONE);
			nullLayout.setVisibility(View.GONE);

			lessonComponentList.setVisibility(View.VISIBLE);

			initLessonComponent();
		}

	}

	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method, an
	 * access failure or an exception thrown by the method is only logged, and the caller carries
	 * on in every case.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (contentWebView != null) {

			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(contentWebView);
			} catch (NoSuchMethodException e) {
				AppLogger.logInfo("No such method: " + methodName,
						e.toString());
			} catch (IllegalAccessException e) {
				AppLogger.logInfo("Illegal Access: " + methodName,
						e.toString());
			} catch (InvocationTargetException e) {
				AppLogger.logDebug("Invocation Target Exception: "
						+ methodName, e.toString());
			}
		}
	}

	/**
	 * A different lessonId resets the courseware state, then reloads or fetches the lesson. The
	 * same lessonId only takes coursewareId and page from the extras and moves the WebView to that
	 * page.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onNewIntent begin");
		super.onNewIntent(intent);
		AppLogger.logInfo("TeachingActivity", "-------------onNewIntent------------");
		// On API 11 and above, the window is flagged for hardware acceleration each time an intent
		// arrives.
		if (CommonUtils.getAndroidSDKVersion() >= 11) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Bundle extras = intent.getExtras();
		String lessonId = extras.getString("lessonId");

		// Reset to true for each intent, because the courseware checks below start from that value
		// and clear it only when an xml.xml is absent.
		coursewareExists = true;

		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}

		// The local lessonId here comes straight from the extras, so a missing "lessonId" extra
		// throws NullPointerException on equals. The lists are cleared in place rather than
		// replaced.
		if (!lessonId.equals(this.lessonId)) {
			this.lessonId = extras.getString("lessonId");
			this.coursewareId = null;
			this.resourcePath = null;
			this.page = null;
			this.hasCoursewareItem = false;
			if (this.coursewareList != null)
				this.coursewareList.clear();
			if (this.linkMap != null)
				this.linkMap.clear();

			LocalDataManager ldm = LocalDataManager.getInstance();
			String filePath = ldm
					.getLocalDataDir("lesson")
					+ this.lessonId + ".xml";
			File file = new File(filePath);
			if (!file.exists()) {
				// File doesn't exist.
				new LessonFetchThread(this, 61203)
						.start();
			} else {
				reloadTeaching();
			}
		} else {
			// For the same lesson, coursewareId comes from the extras rather than from the lesson
			// xml, so the sender picks which courseware folder opens.
			this.lessonId = extras.getString("lessonId");
			this.coursewareId = extras.getString("coursewareId");
			this.page = extras.getString("page");

			AppLogger.logInfo("TeachingActivity", "onNewIntent coursewareId is " + this.coursewareId + ",lessonId is " + this.lessonId);
			RuiKlasseApplication.configManager.setLessonId(lessonId);
			RuiKlasseApplication.configManager.setCoursewareId(coursewareId);

			if (page != null) {
				hasPage = true;
				currentPage = Integer.valueOf(page);
			}
			// A null or "nulllllll" courseware id skips all page work, leaving the WebView on
			// whatever it showed before.
			if (coursewareId != null && !coursewareId.equals("nulllllll")) {
				LocalDataManager ldm = LocalDataManager.getInstance();
				this.resourcePath = ldm.getLocalDataDir(
						"resource/rklasse", coursewareId);

				File courseFile = new File(resourcePath + "xml.xml");
				if (!courseFile.exists()) {
					coursewareExists = false;
				} else {
					Context context = RuiKlasseApplication.getAppContext();
					CourseParser courseParser = new CourseParser();
					coursewareList = null;
					try {
						coursewareList = courseParser.parse("file://"
								+ resourcePath + "xml.xml");
						linkMap = courseParser.getLinkMap();
					} catch (AppException ae) {
						AppLogger.logError("TeachingActivity",
								"Parse Course failed", ae);
						CommonUtils
								.showToastById(R.string.courseware_parser_failed);
						Intent intentMain = new Intent(activity,
								NewMainActivity.class);
						intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentMain);
						TeachingActivity.this.finish();
						return;
					}
					String url = (String) linkMap.get(page);
					// initWebView reapplies the WebView settings and, with hasPage set, loads
					// linkMap's file for the page from the intent.
					initWebView(page);
					AppLogger.logInfo("TeachingActivity", "call updateState in onNewIntent");
				}
				// Reached whether or not xml.xml exists, so the page number is passed on even when
				// nothing can be shown.
				loadPageWithDelay(page);
			}

		}
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onNewIntent end");
	}

	/**
	 * Rebuilds the screen for a lesson that replaced the previous one in onNewIntent. Unlike
	 * showTeaching, it also treats a null parse result as failure, opens each courseware at page
	 * "1", calls bindLessonList again and does not start CourseLoadThread.
	 */
	final void reloadTeaching() {
		LocalDataManager ldm = LocalDataManager.getInstance();
		String filePath = "file://"
				+ ldm.getLocalDataDir("lesson") + lessonId
				+ ".xml";
		Context context = RuiKlasseApplication.getAppContext();
		LessonParser parser = new LessonParser(context, lessonId);
		LessonContent lessonContent = null;
		try {
			lessonContent = parser.parseLesson(filePath);
			// A null result is handled the same way as AppException: toast, NewMainActivity,
			// finish and return.
			if (lessonContent == null) {
				CommonUtils.showToastById(R.string.lesson_parser_failed);
				Intent intent = new Intent(activity, NewMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				TeachingActivity.this.finish();
				return;
			}
			lessonItems = lessonContent.units.get(2).items;
			questions = lessonContent.questions;

		} catch (AppException e) {
			e.printStackTrace();
			CommonUtils.showToastById(R.string.lesson_parser_failed);
			Intent intent = new Intent(activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			TeachingActivity.this.finish();
			return;
		}
		for (int i = 0; i < lessonItems.size(); i++) {
			if (((LessonShortcut) lessonItems.get(i)).position != 4) {
				if (((LessonShortcut) lessonItems.get(i)).position != 1
						&& ((LessonShortcut) lessonItems.get(i)).position != 2) {
					int position = ((LessonShortcut) lessonItems.get(i)).position;
				}
				continue;
			}
			// Each position-4 item forces the start page to "1", so a changed lesson always opens
			// its courseware at the first page.
			this.page = "1";
			hasPage = true;
			currentPage = Integer.valueOf(page);
			hasCoursewareItem = true;
			coursewareId = ((LessonShortcut) lessonItems.get(i)).tags
					.get(0).toString();

			ldm = LocalDataManager.getInstance();
			resourcePath = ldm.getLocalDataDir(
					"resource/rklasse", coursewareId);

			AppLogger.logInfo("TeachingActivity",
					"set coursewareId as " + coursewareId + " in onCreate");

			// determine if courseware is available
			File courseFile = new File(resourcePath + "xml.xml");

			if (!courseFile.exists()) {
				coursewareExists = false;
				continue;
			}

			context = RuiKlasseApplication.getAppContext();
			CourseParser courseParser = new CourseParser();
			try {
				coursewareList = courseParser.parse("file://" + resourcePath
						+ "xml.xml");
				linkMap = courseParser.getLinkMap();
			} catch (AppException ae) {
				AppLogger.logError("TeachingActivity",
						"Parse Course failed", ae);
				CommonUtils.showToastById(R.string.courseware_parser_failed);
				Intent intent = new Intent(activity, NewMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				TeachingActivity.this.finish();
				return;
			}
		}

		// The final check uses the resourcePath of the last position-4 item. If that item's
		// xml.xml exists, coursewareExists becomes true again even when an earlier item's file was
		// absent. For example, item A absent then item B present ends with coursewareExists true
		// and B's linkMap.
		if (!hasCoursewareItem) {
			this.coursewareExists = false;
		} else {
			File courseFile = new File(resourcePath + "xml.xml");
			if (courseFile.exists()) {
				this.coursewareExists = true;
			}
		}

		findLessonListView();

		RuiKlasseApplication.configManager.setLessonId(lessonId);
		if (coursewareId == null) {
			RuiKlasseApplication.configManager.setCoursewareId("nulllllll");
			AppLogger.logInfo("TeachingActivity", "coursewareId is nulllllll,lessonId is "+this.lessonId);
		} else {
			RuiKlasseApplication.configManager.setCoursewareId(coursewareId);
			AppLogger.logInfo("TeachingActivity", "coursewareId is "+coursewareId+",lessonId is "+this.lessonId);
		}

		initWebView(page);
		// Runs after initWebView, which therefore uses the view fields found earlier.
		// bindLessonList then looks the views up again and inflates a new toolboxView.
		bindLessonList();
		bindListeners();
		if (RuiKlasseApplication.webFullScreen == true) {
			coursewareLayout.setVisibility(View.GONE);
			rightLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			zoomButton.setBackgroundResource(R.drawable.teaching_zoom_s);
			isFullScreen = true;
		}

		// Role 2 only shows the component list here; answerUrlLayout and nullLayout keep their
		// current visibility. Role 3 hides both, as in showTeaching.
		if (RuiKlasseApplication.session.role == 2) {
			lessonComponentList.setVisibility(View.VISIBLE);
			initLessonComponent();
		} else if (RuiKlasseApplication.session.role == 3) {
			answerUrlLayout.setVisibility(View.GONE);
			nullLayout.setVisibility(View.GONE);
			lessonComponentList.setVisibility(View.VISIBLE);
			initLessonComponent();
		}

	}

	/**
	 * Looks up the views of the courseware layout, so it must run after setContentView.
	 * progressButton is hidden for role 2, and toolboxView is inflated from popup_toolbox with no
	 * parent.
	 */
	private void bindLessonList() {
		answerUrlLayout = (LinearLayout) findViewById(R.id.answer_url_layout);
		toolboxButton = (Button) findViewById(R.id.toolbox);

		nullLayout = (LinearLayout) findViewById(R.id.null_layout);
		contentWebView = (CCWebView2) findViewById(R.id.web_content);
		rightLayout = (LinearLayout) findViewById(R.id.cw_rightLayout);
		coursewareLayout = (LinearLayout) findViewById(R.id.cw_Layout);

		zoomButton = (Button) findViewById(R.id.web_zoom);

		showAudioButton = (Button) findViewById(R.id.show_audio);
		progressButton = (Button) findViewById(R.id.show_progress);
		if (RuiKlasseApplication.session.role == 2)
			progressButton.setVisibility(View.GONE);

		toolboxView = (LinearLayout) layoutInflater.inflate(R.layout.popup_toolbox,
				null);

	}

	LinearLayout toolboxView;

	/**
	 * Needs the buttons found by bindLessonList. Zoom and audio share clickListener, while the
	 * toolbox gets its own listener object.
	 */
	private void bindListeners() {
		zoomButton.setOnClickListener(clickListener);

		showAudioButton.setOnClickListener(clickListener);
		toolboxButton.setOnClickListener(new TeachingToolboxClickListener(this));
	}

	private void findLessonListView() {
		lessonComponentList = (ListView) findViewById(R.id.lessonComponent);
	}

	/**
	 * These static setters let the helper classes change the flags on a given activity.
	 */
	static void clearCoursewareItem(TeachingActivity activity) {
		activity.hasCoursewareItem = false;
	}

	static void markHasPage(TeachingActivity activity) {
		activity.hasPage = true;
	}

	/**
	 * Builds the audio list popup of the current page.
	 */
	static void showAudioList(TeachingActivity activity) {
		int i = 0;
		View view = activity.getLayoutInflater().inflate(R.layout.audio_list,
				null, false);
		// Displays wider than 1280 px get a 300 by 305 popup, others 200 by 203. The popup is
		// focusable and stored in audioPopup; this method does not show it.
		if (activity.getWindowManager().getDefaultDisplay().getWidth() > 1280) {
			activity.audioPopup = new PopupWindow(view, 300, 305, true);
		} else {
			activity.audioPopup = new PopupWindow(view, 200, 203, true);
		}
		activity.audioPopup.setBackgroundDrawable(new BitmapDrawable());
		// The current page's file comes from linkMap with currentPage as the key, so linkMap and
		// resourcePath must be set. The audio names returned are relative to resourcePath.
		String fileName = (String) activity.linkMap.get(String
				.valueOf(activity.currentPage));
		List audioNames = LocalDataManager
				.extractAudioSrcs(activity.resourcePath + fileName);
		List audioPaths = new ArrayList();
		// audioPaths is built in the same order as audioNames, so a row's position picks the
		// matching full path in LessonItemClickListener3.
		for (; i < audioNames.size(); i++) {
			audioPaths.add(activity.resourcePath + (String) audioNames.get(i));
		}
		ArrayAdapter adapter = new ArrayAdapter(activity.activity,
				R.layout.audio_list_item, audioNames);
		ListView audioListView = (ListView) view.findViewById(R.id.audioList);
		audioListView.setAdapter(adapter);
		audioListView.setOnItemClickListener(new LessonItemClickListener3(
				activity, audioPaths));
	}

	/**
	 * Releases any earlier player first, so only one MediaPlayer is held at a time. Failures in
	 * setDataSource and prepare are printed, not rethrown, and prepare runs synchronously on the
	 * calling thread.
	 */
	static void playAudio(TeachingActivity activity, String path) {
		try {
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.release();
			}
			activity.mediaPlayer = new MediaPlayer();
			activity.mediaPlayer.reset();
			activity.mediaPlayer.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.mediaPlayer != null) {
			try {
				activity.mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.mediaPlayer.start();
		}
	}

	/**
	 * Returns true only when both resource and courseware downloads look complete. Resources are
	 * checked only when resourceDownloadIds is non-empty, by asking LocalDataManager which
	 * exerciseList resources are missing. Courseware is checked by the presence of each id's
	 * xml.xml. For example, ids ["a", "b"] with only a's xml.xml on disk return false.
	 */
	static boolean checkAllDownloadFinish(TeachingActivity activity) {
		boolean resourceFinished;
		if (activity.resourceDownloadIds != null
				&& activity.resourceDownloadIds.size() > 0) {
			new ArrayList();
			LocalDataManager.getInstance();
			ArrayList missingFiles = (ArrayList) LocalDataManager
					.findMissingResourceNames(activity.exerciseList);

			if (missingFiles != null && missingFiles.size() > 0) {
				for (int i = 0; i < missingFiles.size(); i++) {
					AppLogger.logInfo("TeachingActivity",
							"checkAllDownloadFinish resource need download file: "
									+ (String) missingFiles.get(i));
				}
				resourceFinished = false;
			} else {
				resourceFinished = true;
			}
		} else {
			resourceFinished = true;
		}
		boolean coursewareFinished;
		if (activity.coursewareDownloadIds != null
				&& activity.coursewareDownloadIds.size() > 0) {
			coursewareFinished = true;
			for (int i = 0; i < activity.coursewareDownloadIds.size(); i++) {
				AppLogger.logInfo("TeachingActivity",
						"checkAllDownloadFinish courseware need download file: "
								+ (String) activity.coursewareDownloadIds.get(i));
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + "RuiKlasse" + File.separator
						+ "resource" + File.separator + "rklasse"
						+ File.separator
						+ (String) activity.coursewareDownloadIds.get(i)
						+ File.separator + "xml.xml";
				// exists() is evaluated first for every id, so each path is checked, and one
				// absent file keeps the result false for the rest of the loop.
				coursewareFinished = new File(path).exists() && coursewareFinished;
			}
		} else {
			coursewareFinished = true;
		}
		// This is a non-short-circuit &, but on booleans it gives the same result as &&.
		return coursewareFinished & resourceFinished;
	}

	/**
	 * Drops courseware items from lessonItems before building the list, so the list shows only the
	 * lesson's other items.
	 */
	private void initLessonComponent() {
		AppLogger.logInfo("TeachingActivity", "initLessonComponent() start");

		// Removing an item shifts the later items left, so i is decremented to recheck the same
		// index. For example, positions [4, 4, 1] remove index 0 twice and keep 1.
		for (int i = 0; i < lessonItems.size(); i++) {
			if (((LessonShortcut) lessonItems.get(i)).position == 4) {
				lessonItems.remove(i);
				i--;
			}
		}
		// The adapter wraps lessonItems itself, which is why onItemClick can index that list by
		// row position.
		lessonComponentAdapter = new LessonComponentAdapter(activity,
				lessonItems);
		lessonComponentList.setAdapter(lessonComponentAdapter);
		// 选择教学场景列表选项
		lessonComponentList.setOnItemClickListener(this);
	}

	/**
	 * Starts a new thread on every call, so RebroadcastRunnable runs off the UI thread.

	 */
	final void loadPageWithDelay(String page) {
		new Thread(new RebroadcastRunnable(this, page)).start();
	}

	int index;

	/**
	 * Configures the WebView and loads the first page to show. JavaScript is on with
	 * TeachingActivityHolder exposed as "JSI", plugins are on, and rendering uses a software
	 * layer. The page comes from linkMap when hasPage is set, or else from the first
	 * coursewareList entry. Without courseware, the WebView is hidden and page 1 is still passed
	 * to loadPageWithDelay.
	 */
	private void initWebView(final String url) {

		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.addJavascriptInterface(new TeachingActivityHolder(this),
				"JSI");
		contentWebView.getSettings().setBuiltInZoomControls(false);
		contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		contentWebView.setOnTouchListener(this);
		contentWebView.setClickable(true);
		contentWebView.setLongClickable(true);

		contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Low density uses ZoomDensity.CLOSE and high uses FAR. Medium, or any other density such
		// as extra-high, keeps MEDIUM.
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		contentWebView.getSettings().setDefaultZoom(zoomDensity);

		contentWebView.setWebChromeClient(new TeachingChromeClient(this));
		contentWebView.setWebViewClient(new TeachingWebViewClient(this));

		if (hasPage) {

			if (coursewareExists) {

				String fileName = (String) linkMap.get(url);
				AppLogger.logInfo("TeachingActivity", "initWebView log 1111111");
				// A page absent from linkMap loads nothing and leaves the WebView and audio button
				// as they were.
				if (fileName != null) {

					contentWebView.loadUrl("file://" + resourcePath + fileName);
					contentWebView.setVisibility(View.VISIBLE);
					loadPageWithDelay(url);

					// The audio button is updated only above API 15; below that it keeps its
					// previous visibility. Any playing audio is stopped before the new page's
					// audio list is read.
					if (CommonUtils.getAndroidSDKVersion() > 15) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}

						String fullFileName = resourcePath + fileName;

						List audioList = LocalDataManager
								.extractAudioSrcs(fullFileName);

						if (audioList.size() > 0) {
							showAudioButton.setVisibility(View.VISIBLE);
						} else {
							showAudioButton.setVisibility(View.GONE);
						}
					}
				}

			} else {
				contentWebView.setVisibility(View.GONE);
				showAudioButton.setVisibility(View.GONE);
				loadPageWithDelay("" + 1);

			}

		} else {

			// Without a start page, the first entry of coursewareList is shown and currentPage
			// goes back to 1.
			if (coursewareExists) {
				currentPage = 1;
				LessonDetail detail = (LessonDetail) coursewareList.get(0);
				String fileName = detail.getTitle();
				contentWebView.loadUrl("file://" + resourcePath + fileName);
				loadPageWithDelay("" + 1);
				contentWebView.setVisibility(View.VISIBLE);
				if (CommonUtils.getAndroidSDKVersion() > 15) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}

					String fullFileName = resourcePath + fileName;

					List audioList = LocalDataManager
							.extractAudioSrcs(fullFileName);

					if (audioList.size() > 0) {
						showAudioButton.setVisibility(View.VISIBLE);
					} else {
						showAudioButton.setVisibility(View.GONE);
					}
				}

			} else {
				contentWebView.setVisibility(View.GONE);
				showAudioButton.setVisibility(View.GONE);
				loadPageWithDelay("" + 1);

			}
		}
	}

	@Override
	public final void onMenuItemClick(MenuItem item) {

	}

	/**
	 * Returns the CoursewareHandler made in onCreate, or null if called before onCreate assigns
	 * it.
	 */
	@Override
	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Two-button dialog: the positive button runs the given listener and the other button uses
	 * TeachingBackExitListener. It is not shown while the activity is finishing.
	 */
	private void showConfirmDialog(String title, String msg,
			DialogInterface.OnClickListener onPosBtnClickListener) {
		final Dialog dialog = DialogUtils.createTwoButtonDialog(activity, title, msg,
				onPosBtnClickListener,
				new TeachingBackExitListener(TeachingActivity.this));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * super.onBackPressed is never called, so Back alone does not close this activity. During a
	 * student sync nothing happens unless the role is 2. Online shows the offline-message dialog.
	 * Offline role 2 picks a dialog by versionNum, and other offline roles submit through
	 * TeachingSubmitListener.
	 */
	@Override
	public void onBackPressed() {
		AppLogger.logInfo("TeachingActivity", "----onBackPressed----isStudentSync----"+isStudentSync);
		if (!isStudentSync || RuiKlasseApplication.session.role == 2) {
			if (RuiKlasseApplication.isOnline) {
				showConfirmDialog(getString(R.string.courseware_exit_title),
						getString(R.string.courseware_exit_offline_msg),
						new BackPressedPositiveListener(this));

			} else {
				if (RuiKlasseApplication.session.role == 2) {
					// 118 * 10 is 1180. Versions up to 1180 get the plain two-button dialog; later
					// versions get a three-button dialog offering stop class, stop class with
					// investigation, or cancel.
					if (RuiKlasseApplication.session.versionNum <= 118 * 10) {
						showConfirmDialog(
								getString(R.string.courseware_exit_title),
								getString(R.string.courseware_exit_msg),
								new BackPressedListener(this));
					} else {
						String title = getString(R.string.courseware_exit_title);
						String message = getString(R.string.courseware_exit_msg);
						TeachingBackUploadListener stopClassListener = new TeachingBackUploadListener(this);
						StopClassInvestigateListener investigateListener = new StopClassInvestigateListener(
								this);
						Activity activity = this.activity;
						TeachingDialogClickListener cancelListener = new TeachingDialogClickListener(this);
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						// Not cancelable, so Back or an outside touch cannot close it, and one of
						// the three buttons must be chosen.
						builder.setCancelable(false);
						if (title != null) {
							builder.setTitle(title);
						}
						builder.setMessage(message == null ? "" : message);
						builder.setPositiveButton(
								activity.getString(R.string.stopclass),
								stopClassListener);
						builder.setNeutralButton(
								activity.getString(R.string.stopclass_and_investigated),
								investigateListener);
						builder.setNegativeButton(
								activity.getString(R.string.cancel),
								cancelListener);
						Dialog dialog = builder.create();
						if (!isFinishing()) {
							dialog.show();
						}
					}
				} else {
					showConfirmDialog(
							getString(R.string.courseware_exit_title),
							getString(R.string.courseware_exit_msg),
							new TeachingSubmitListener(this));
				}
			}
		}
	}

	/**
	 * Time of the last resource row launch; onItemClick uses it to ignore resource clicks less
	 * than 1000 ms apart.
	 */
	long lastResourceClickTime;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onPause() {
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onPause begin");
		super.onPause();

		// pauseTimers pauses WebView timers for the whole process, and onResume resumes them. When
		// finishing, the WebView is emptied with about:blank before it leaves the window.
		contentWebView.pauseTimers();
		if (isFinishing()) {
			contentWebView.loadUrl("about:blank");
			/* remove webview from window to release unnecessary resources */
			setContentView(new FrameLayout(this));
		}
		invokeWebViewMethod("onPause");
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onPause end");
	}

	@Override
	protected void onRestart() {
		AppLogger.logInfo("TeachingActivity", "TeachingActivity onRestart begin");
		super.onRestart();
		AppLogger.logInfo("TeachingActivity", "TeachingActivity onRestart end");
	}

	/**
	 * Registers this activity as both current and previous and sets activity type 2 before
	 * super.onResume. Skin bitmaps are decoded from the skin path; when a file is absent,
	 * decodeFile returns null and the matching background is left unchanged.
	 */
	@Override
	protected void onResume() {
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onResume begin");
		setBgPath("teaching_bg.jpg");
		if(backgroundView == null){
			backgroundView = (LinearLayout) findViewById(R.id.bg);
		}
		RuiKlasseApplication.setCurrentActivity(activity);
		RuiKlasseApplication.setPreviousActivity(activity);	
		RuiKlasseApplication.configManager.setActivityType(2);
		AppLogger.logDebug("TeachingActivity", "TeachingActivity Current activity is  "
				+ RuiKlasseApplication.getCurrentActivity().getClass()
						.getSimpleName());
		super.onResume();
		AppLogger.logInfo("TeachingActivity", "setBackground() start");
		// Skin images are decoded again on every resume. Old bitmaps are recycled only when
		// FilePaths.recycleBitmaps is set.
		if (toolboxBitmap != null && !toolboxBitmap.isRecycled() && FilePaths.recycleBitmaps)
			toolboxBitmap.recycle();
		toolboxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() +"toolbox_button.png");
		if (toolboxBitmap != null) {
			@SuppressWarnings("deprecation")
			BitmapDrawable	 drawable = new BitmapDrawable(toolboxBitmap);
			toolboxButton.setBackgroundDrawable(drawable);
		}
		if (answerBitmap != null && !answerBitmap.isRecycled() && FilePaths.recycleBitmaps)
			answerBitmap.recycle();
		answerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() +"teaching_answer.png");
		if (answerBitmap != null) {
			@SuppressWarnings("deprecation")
			BitmapDrawable drawable = null;
			drawable = new BitmapDrawable(
					answerBitmap);

		}
		if (urlBitmap != null && !urlBitmap.isRecycled() && FilePaths.recycleBitmaps)
			urlBitmap.recycle();
		urlBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath()+"teaching_url.png");
		if (urlBitmap != null) {
			@SuppressWarnings("deprecation")
			BitmapDrawable drawable = null;
			drawable = new BitmapDrawable(
					urlBitmap);
		}

		// Pairs with pauseTimers in onPause; the WebView's own onResume is called by reflection.
		contentWebView.resumeTimers();
		invokeWebViewMethod("onResume");
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onResume end");
	}

	@Override
	protected void onStart() {
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onStart begin");
		super.onStart();
		if (linkMap != null && page == null && lessonItems.size() != 0
				&& hasCoursewareItem) {
			Set set = linkMap.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				Object value = entry.getValue();
				String currentURL = "file://" + resourcePath + value;
				if (currentURL.equals(contentWebView.getUrl())) {
					String currentPage = (String) entry.getKey();
					int pageInt = Integer.parseInt(currentPage);
					RuiKlasseApplication.configManager.setPageIndex(pageInt);
					break;
				}

			}
		} else if (page != null) {
			// A page from the intent takes precedence and is parsed directly; a non-numeric value
			// throws NumberFormatException.
			int pageInt = Integer.valueOf(page);
			RuiKlasseApplication.configManager.setPageIndex(pageInt);
		}
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onStop begin");
		super.onStop();
		// Stops playback when the activity leaves the screen but keeps the player; onDestroy
		// releases it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		AppLogger.logDebug("TeachingActivity", "TeachingActivity onStop end");
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Always returns false, so the WebView still receives every event for its own scrolling and
	 * clicks.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();

			touchDownTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Down events are always recorded, but swipes and taps are acted on only outside a
			// student sync and outside RuiKlasseApplication.isSyncing.
			if (!isStudentSync && !RuiKlasseApplication.isSyncing) {
				// The horizontal distance decides the swipe. Below -100 px is next page, above 100
				// is previous; a tap also needs under 20 px vertically; 20 to 100 does nothing.
				// Example: down at x 500 and up at x 350 gives -150, a next-page swipe.
				touchUpX = event.getX();
				touchUpY = event.getY();

				/* switch page control */
				if (touchUpX - touchDownX < -100) {
					// left swipe
					if (this.hasCoursewareItem && linkMap != null) {
						Set set = linkMap.entrySet();
						Iterator iter = set.iterator();
						int corareSum = set.size();
						// Page keys are assumed to run from "1" to the map size. For example, with
						// 5 entries, currentPage 5 shows the last-page toast, while currentPage 2
						// loads the file for key "3". currentPage changes only when that key has a
						// file.
						if (currentPage < corareSum) {
							String url = (String) linkMap.get(String
									.valueOf(currentPage + 1));

							if (url != null) {

								contentWebView.loadUrl("file://" + resourcePath
										+ url);

								if (CommonUtils.getAndroidSDKVersion() > 15) {
									if (mediaPlayer != null
											&& mediaPlayer.isPlaying()) {
										mediaPlayer.stop();
									}

									String fullFileName = resourcePath + url;

									List audioList = LocalDataManager
											.extractAudioSrcs(fullFileName);

									if (audioList.size() > 0) {
										showAudioButton
												.setVisibility(View.VISIBLE);
									} else {
										showAudioButton
												.setVisibility(View.GONE);
									}
								}

								// Passed as currentPage + 1 before the increment, so the delayed
								// load gets the new page number.
								loadPageWithDelay("" + (currentPage + 1));

								currentPage++;
							}
						} else {
							CustomToast2
									.makeText(activity, R.string.is_last_page,
											Toast.LENGTH_SHORT).show();
						}
						// Called after every left swipe on courseware, including one that only
						// shows the last-page toast.
						ScreenStream.requestCapture();
					}
				} else if (touchUpX - touchDownX > 100) {
					// right swipe
					if (this.hasCoursewareItem && linkMap != null) {
						Set set = linkMap.entrySet();
						Iterator iter = set.iterator();
						// Moving to the previous page needs currentPage above 1; on page 1, the
						// first-page toast shows instead.
						if (currentPage > 1) {
							String url = (String) linkMap.get(String
									.valueOf(currentPage - 1));
							if (url != null) {
								contentWebView.loadUrl("file://" + resourcePath
										+ url);

								if (CommonUtils.getAndroidSDKVersion() > 15) {
									if (mediaPlayer != null
											&& mediaPlayer.isPlaying()) {
										mediaPlayer.stop();
									}

									String fullFileName = resourcePath + url;

									List audioList = LocalDataManager
											.extractAudioSrcs(fullFileName);

									if (audioList.size() > 0) {
										showAudioButton
												.setVisibility(View.VISIBLE);
									} else {
										showAudioButton
												.setVisibility(View.GONE);
									}
								}

								loadPageWithDelay("" + (currentPage - 1));
								currentPage--;
							}
						} else {
							CustomToast2
									.makeText(activity, R.string.is_first_page,
											Toast.LENGTH_SHORT).show();
						}
						ScreenStream.requestCapture();
					}
				}

				// A tap counts only when the finger moved less than 20 px either way and stayed
				// down under 1000 ms. It then calls sendOrder109 and runs the page's stepAnimation
				// script.
				if (Math.abs(touchUpX - touchDownX) < 20 && Math.abs(touchUpY - touchDownY) < 20) {
					// Checked after the swipe branches. A move under 20 px cannot also count as a
					// swipe, so at most one of the two runs.
					if (this.hasCoursewareItem
							&& System.currentTimeMillis() - touchDownTime < 1000) {
						ControlApiImpl.getInstance().sendOrder109();
						contentWebView.loadUrl("javascript:stepAnimation();");
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Role 2 passes this check even during a sync; other roles are ignored while isStudentSync
		// or isSyncing is set.
		if (!isStudentSync && !RuiKlasseApplication.isSyncing
				|| RuiKlasseApplication.session.role == 2) {
			if (parent.getId() == lessonComponentList.getId()) {
				// position indexes lessonItems, the same list the adapter was built on after
				// position-4 entries were removed, so rows and items stay aligned. Any later
				// change to lessonItems must also refresh the adapter.
				int sortInt = ((LessonShortcut) lessonItems.get(position)).position;
				// Position 1 shows dialog 10006 with the loading message and hands the row index
				// to DelayedPageMessageThread. Codes 2, 3, 5, 6 and 7 open other screens below,
				// and any other code does nothing.
				if (sortInt == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("message",
							getString(R.string.lesson_loading_info));
					showDialog(10006, bundle);
					new DelayedPageMessageThread(this, position).start();
				} else if (sortInt == 2) {
					// For role 2, the item key is sent as both "PaperTemplateid" and "templateId",
					// and the lesson id as both "lessonId" and "lessonid". This activity then
					// finishes.
					if (RuiKlasseApplication.session.role == 2) {
						Intent intent = new Intent(activity,
								ExamTeacherActivity.class);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("PaperTemplateid",
								((LessonShortcut) lessonItems.get(position)).key);
						bundle.putString("lessonId", lessonId);
						bundle.putString("templateId",
								((LessonShortcut) lessonItems.get(position)).key);
						bundle.putString("lessonid", lessonId);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter,
								R.anim.zoom_exit);
						TeachingActivity.this.finish();

					} else if (RuiKlasseApplication.session.role == 3) {

						// userRole 0 opens ExamActivity with type "2" and finishes. Any other
						// userRole starts ExerciseStatusThread and stays on this screen.
						if (RuiKlasseApplication.userRole == 0) {// 学生
							paperTemplateId = ((LessonShortcut) lessonItems
									.get(position)).key;

							Intent intent = new Intent(activity, ExamActivity.class);
							intent.putExtra("type", String.valueOf(2));
							intent.putExtra("PaperTemplateid",
									paperTemplateId);
							intent.putExtra("lessonId", lessonId);
							startActivity(intent);
							finish();
						} else {// 老师

							paperTemplateId = ((LessonShortcut) lessonItems
									.get(position)).key;

							ExerciseStatusThread exerciseStatusThread = new ExerciseStatusThread(
									this, paperTemplateId, lessonId);
							exerciseStatusThread.start();
						}
					}
				} else if (sortInt == 3) {
					// The item key is sent as createId with isPassed false, and this activity
					// finishes after the zoom transition.
					Intent intent = new Intent(activity, ActdemonActivity.class);
					intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

					Bundle bundle = new Bundle();
					bundle.putString("createId",
							((LessonShortcut) lessonItems.get(position)).key);
					bundle.putBoolean("isPassed", false);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter,
							R.anim.zoom_exit);
					TeachingActivity.this.finish();

				} else if (sortInt == 5) {
					// Resource rows open only outside a student sync and at least 1000 ms after
					// the last launch; lastResourceClickTime is updated only when a launch
					// happens. resourceItemIndex is always sent as byte 0.
					if (!isStudentSync
							&& System.currentTimeMillis()
									- lastResourceClickTime >= 1000) {
						Intent intent = new Intent(activity, ResourceActivity.class);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

						Bundle bundle = new Bundle();
						bundle.putString("lessonId", lessonId);
						bundle.putByte("resourceItemIndex",
								(byte) 0);
						bundle.putString("urlId",
								((LessonShortcut) lessonItems.get(position)).key);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter,
								R.anim.zoom_exit);
						lastResourceClickTime = System.currentTimeMillis();
						TeachingActivity.this.finish();
					}
				} else if (sortInt == 6) {
					if (RuiKlasseApplication.session.role == 2) {
						Intent intent = new Intent(activity,
								ChallengeTeacherActivity.class);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("PaperTemplateid",
								((LessonShortcut) lessonItems.get(position)).key);
						bundle.putString("lessonId", lessonId);
						bundle.putString("templateId",
								((LessonShortcut) lessonItems.get(position)).key);
						bundle.putString("lessonid", lessonId);

						// The shortcut's width and height fields carry the frozen time and the
						// challenge count to the challenge screen.
						bundle.putInt("frozenTime",
								((LessonShortcut) lessonItems.get(position)).width);
						bundle.putInt(
								"challengeTimes",
								((LessonShortcut) lessonItems.get(position)).height);

						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter,
								R.anim.zoom_exit);
						TeachingActivity.this.finish();

					} else if (RuiKlasseApplication.session.role == 3) {
						// Role 3 with userRole 0 gets a toast only; other role 3 users get
						// nothing.
						if (RuiKlasseApplication.userRole == 0) // 学生
							CommonUtils
									.showToastById(R.string.offline_can_not_use_challenge);

					}
				} else if (sortInt == 7) {

					if (RuiKlasseApplication.session.role == 2) {
						Intent intent = new Intent(activity,
								TreasureTeacherActivity.class);
						intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("templateId",
								((LessonShortcut) lessonItems.get(position)).key);
						bundle.putString("lessonid", lessonId);
						// The shortcut's url field is sent as treasureInfo.
						bundle.putString("treasureInfo",
								((LessonShortcut) lessonItems.get(position)).url);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter,
								R.anim.zoom_exit);
						TeachingActivity.this.finish();
					} else if (RuiKlasseApplication.session.role == 3) {
						if (RuiKlasseApplication.userRole == 0) // 学生
							CommonUtils
									.showToastById(R.string.offline_can_not_use_treasure);

					}
				}
			}
		}
	}

	/**
	 * Only logs and calls super. No lesson or page state is added, so a recreated activity
	 * rebuilds itself from its intent extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug("TeachingActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
}
