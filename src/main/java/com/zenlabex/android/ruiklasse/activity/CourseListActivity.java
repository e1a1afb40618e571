/*
 * Shows either a list of courses or the outline (lessons) of the chosen course, and lets the user
 * start or try a lesson from an outline row. onResume reads the "type" extra, loads skin bitmaps
 * from the skin path and starts CourseListLoaderThread. A click on a course row stores its
 * position, puts the course name into the intent extras and, for type 0, starts
 * OutlineLoaderThread. The static showCourseList and showOutline helpers take the activity as an
 * argument, rebuild an adapter and swap which of the two lists is visible. Row buttons call
 * clickInItem, which checks the selected outline row and then acts according to the session role.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ErrorCallback;
import com.zenlabex.android.ruiklasse.common.ErrorDialogHandler;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.FileRecord;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.view.CourseListAdapter2;
import com.zenlabex.android.ruiklasse.view.ItemClickListener;
import com.zenlabex.android.ruiklasse.view.LessonListAdapter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ItemClickListener {
    
    /**
     * Tag used for every log call in this activity.
     */
    static String logTag = 
    		CourseListActivity.class.getSimpleName();
    /**
     * Gates only the log helper below; direct AppLogger and Log calls ignore it.
     */
    private static boolean LOG_ENABLED = true;
	
	private static void log(String msg) {
		if (LOG_ENABLED) {
			AppLogger.logInfo(logTag, msg);
		}
	}


	/**
	 * Stays -1 until onResume reads the "type" extra. A value of 0 enables the outline flow, and 2
	 * relabels the toggle button as the homework list.
	 */
	int type = -1;

	FileRecord courseModel = new FileRecord();
		
	/**
	 * Returned by getHandler and created in onCreate. It stays null when onCreate redirects an
	 * unknown user role.
	 */
	CourseListHandler courseHandler;
	
	ErrorCallback messageHelper;
	
	/**
	 * Created once by showOutline and cancelled in onDestroy, together with refreshTask.
	 */
	Timer refreshTimer;
	
	TimerTask refreshTask;
	
	/**
	 * Milliseconds a teacher waits after starting a lesson before ConfirmTimeoutTask runs.
	 */
	private static final long DELAY_TIME = 2000;
	
	// Data as DataSource
	List courses;
	
	List chapters;
	
	List lessonGroups;
		
	List courseTitles;
	
	/**
	 * Outline rows for the selected course. clickInItem indexes it by the row index stored in the
	 * clicked button's tag.
	 */
	List lessons;
	
	/**
	 * Lesson id of the row whose start or try button was pressed last.
	 */
	String selectedLessonId;
	
	CourseListAdapter2 courseAdapter;
		
	LessonListAdapter2 outlineAdapter;
		
	ListView courseListView;
	ListView outlineListView;
	TextView courseTitleView;
	private TextView lessonTitleView;
	
	TextView listToggleButton;
	TextView backButton;
	
	/**
	 * Precondition: a course row has been clicked. selectedPosition is -1 before that, and
	 * ArrayList.get(-1) throws IndexOutOfBoundsException.
	 */
	final LessonRecord getSelectedCourse() {
		return (LessonRecord)courses.get(this.selectedPosition);
	}
	
	/**
	 * Builds a new adapter over the current courses on every call and makes this activity the
	 * click listener. It shows the course list and hides the outline. It touches views, so it must
	 * run on the main thread.
	 */
	static void showCourseList(CourseListActivity activity) {
		activity.courseAdapter = new CourseListAdapter2(activity.context, activity.courses);
		activity.courseListView.setAdapter(activity.courseAdapter);
		activity.courseListView.setOnItemClickListener(activity);
		activity.courseListView.setVisibility(View.VISIBLE);
		activity.outlineListView.setVisibility(View.GONE);
	}

	/**
	 * Acts only for type 0. It puts the selected course's author and summary in the heading, shows
	 * the outline list in place of the course list, and shows the toggle button in place of the
	 * back button.
	 */
	static void showOutline(CourseListActivity activity) {
		if (activity.type == 0) {
			activity.courseTitleView.setText(activity.getSelectedCourse().author + "  "
					+ activity.getSelectedCourse().summary);
			activity.outlineAdapter = new LessonListAdapter2(activity.context, activity.lessons, activity);
			activity.outlineListView.setAdapter(activity.outlineAdapter);
			activity.outlineListView.setOnItemClickListener(activity);
			activity.outlineListView.setVisibility(View.VISIBLE);
			activity.courseListView.setVisibility(View.GONE);
			activity.listToggleButton.setText("返回");
			activity.listToggleButton.setVisibility(View.VISIBLE);
			activity.backButton.setVisibility(View.GONE);
			// Start the periodic outline refresh only once.
			if (activity.refreshTask == null && activity.refreshTimer == null) {
				if (activity.outlineAdapter != null) {
					activity.refreshTask = new RefreshCourseListTask(activity);
				}
				activity.refreshTimer = new Timer();
				// The first run comes 2000 ms after scheduling, then one every 3000 ms, on the
				// Timer's own background thread.
				activity.refreshTimer.schedule(activity.refreshTask, 2000L, 3000L);
			}
		}
	}


	/**
	 * The three skin bitmaps are decoded in onResume and released in onStop. They are recycled
	 * only when FilePaths.recycleBitmaps is set.
	 */
	private Bitmap titleBitmap;

	private Bitmap tvListBitmap;

	private LinearLayout courseTitleLayout;

	private LinearLayout listViewLayout;

	private LinearLayout tvListLayout;

	private Bitmap listBackgroundBitmap;
	
	@Override
	public final Handler getHandler() {
		return courseHandler;
	}

	/**
	 * Index into courses of the last clicked course row, or -1 before any click.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Set to the clicked outline row in onItemClick, or by either setter below.
	 */
	private int courseIndex = -1 ;
	
	public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
    
	public final int getSelectedPosition(){
    	return selectedPosition;
    }
	public final int getCourseIndex(){
    	return courseIndex;
    }
	
	public final void setCourseIndex(int courseIndex) {
		this.courseIndex = courseIndex;
	}
	
	LocalDataManager dataManager = LocalDataManager.getInstance();
	List pendingLessons = null;
	List cachedLessons = new ArrayList();
	List loadedLessons = new ArrayList();
				
	/**
	 * Outline row last clicked, or -1. clickInItem does nothing but log while it is -1.
	 */
	int outlineSelection = -1;
	
	/**
	 * The checks run in order: no selected row, selected lesson not ready (a short toast), start
	 * button, try button. Readiness is checked for outlineSelection, while the lesson acted on is
	 * the row index in the button's tag.
	 */
	@Override
	public void clickInItem(View view) {
		if(outlineSelection == -1){
			AppLogger.logInfo(logTag,"clickInItem onitemclickNum is -1");
		} else if(!outlineAdapter.isFinished(outlineSelection)){
			CommonUtils.showShortToast("课程准备中");
		} else if (view.getId() == R.id.newmain_start_lesson_btn
				&& outlineAdapter.isFinished(outlineSelection)) {
			
			// The start path sets this flag to true and the try path sets it to false. Message
			// 61201 is sent before the role check, so it is sent whatever the role.
			RuiKlasseApplication.isVisible = true;
			Message.obtain(courseHandler, 61201).sendToTarget();
			
			// The button's tag must hold the row index as an Integer. Any other tag throws
			// ClassCastException, and a null tag throws NullPointerException on unboxing.
			final int lessonNum = (Integer) view.getTag();
			selectedLessonId = ((LessonInfo) lessons.get(lessonNum)).lessonId;
			if(RuiKlasseApplication.session != null){
				// Role 2 passes the lesson id and code to the teacher executor, clears
				// loginReplyReceived and starts a CommandThread with command byte 80.
				if(RuiKlasseApplication.session.role == 2){
					AppLogger.logInfo(logTag, "teacher onclick goToClass");
					com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.teacher.setExtra((((LessonInfo) lessons
						.get(lessonNum)).lessonId));
					com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.teacher.setLessonCode((((LessonInfo) lessons
							.get(lessonNum)).code));
					RuiKlasseApplication.loginReplyReceived = false;
					new CommandThread((byte) 80, false).start();

				// One-shot timer: ConfirmTimeoutTask runs once after DELAY_TIME (2000 ms). The
				// finally block cancels the timer so its thread ends even if the task throws.
				final Timer timer = new Timer();
				final TimerTask confirmTask = new ConfirmTimeoutTask(this);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							confirmTask.run();
						} finally {
							timer.cancel();
						}
					}
				}, DELAY_TIME);
				} else if (RuiKlasseApplication.session.role == 3) {
					AppLogger.logInfo(logTag, "student onclick goToClass");
					Message.obtain(courseHandler, CourseListHandler.MSG_GO_TO_TEACHING).sendToTarget();
				}
			}
				 
		} else if (view.getId() == R.id.newmain_try_lesson_btn &&
				outlineAdapter.isFinished(outlineSelection)) { 
			
			RuiKlasseApplication.isVisible = false;
			AppLogger.logInfo(logTag, "teacher onclick newmain_try_lesson_btn");
			final int lessonNum = (Integer) view.getTag();
			selectedLessonId = ((LessonInfo) lessons.get(lessonNum)).lessonId;
			// Builds the confirmation dialog for the try path. OK and cancel each get a listener
			// that holds this activity and the dialog.
			LinearLayout confirmDialog = (LinearLayout) layoutInflater
					.inflate(R.layout.lesson_reset_confirm_layout, null);
			Button button = (Button) confirmDialog
					.findViewById(R.id.ok_btn);
			Button cancel = (Button) confirmDialog
					.findViewById(R.id.cancel_btn);
			confirmDialog
					.setBackgroundResource(R.drawable.cw_list_bg);
			button.setBackgroundResource(R.drawable.toggledisableedit_btn_bg);
			cancel.setBackgroundResource(R.drawable.togglecanedit_btn_bg);
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
     		WindowManager.LayoutParams p =    
     				window.getAttributes();
     		window.setGravity(Gravity.CENTER);
     		// Sizes are scaled from a 1280x800 reference. On a 1920x1200 screen, width is
     		// 1920*540/1280 = 810 and height is 1200*360/800 = 540. Multiplying before dividing
     		// keeps the integer precision.
     		p.width = screenWidth*540/1280;  
     		p.height = screenHeight*360/800;   
     		window.setAttributes(p); 
		    // Set after show(), because AlertDialog installs its own layout when it is first shown
		    // and would replace a view set earlier.
		    window.setContentView(confirmDialog);
			// AlertDialog may set this flag, which blocks the soft keyboard for its window.
			// Clearing it lets the dialog's views use input.
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);	
			button.setOnClickListener(new StartWaitingClickListener(this,
					dialog));
			cancel.setOnClickListener(new DismissDialogClickListener(this,
					dialog));
		}
	}
	
	public final void setCourseIndexFromOutline(int courseIndex) {
		this.courseIndex = courseIndex;
	}
	
	/**
	 * After the default handling, it explicitly launches NewMainActivity in a new task and
	 * finishes. overridePendingTransition comes after startActivity and finish so that the fade
	 * applies to this switch.
	 */
	@Override
	public void onBackPressed(){	
		 super.onBackPressed();
		 AppLogger.logDebug(logTag, "courseList onBackPressed finish to start NewMainActivity");
	     Intent i = new Intent(context,
	    			NewMainActivity.class);
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(i);
			finish();
			overridePendingTransition( R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * With userRole -1 it redirects and finishes without inflating the layout, so every view field
	 * stays null. Android then calls onDestroy directly, skipping onStart and onResume, which need
	 * those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "CourseListActivity onCreate begin");
		super.onCreate(savedInstanceState);
		if(RuiKlasseApplication.userRole == -1){
		     Intent i = new Intent(context,
		    			NewMainActivity.class);
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(i);
				finish();
				overridePendingTransition( R.anim.fade_in, R.anim.fade_out);
		}else{
		setContentView(R.layout.course_list);
	    
		backgroundView = (LinearLayout) this
				.findViewById(R.id.courselist_bg);
		loadBackground("courselist_bg.jpg");
		
		courseHandler = new CourseListHandler(this);
		
		messageHelper = new ErrorDialogHandler(
				context);
		
		
		// All lists start empty; showCourseList and showOutline display whatever they hold.
		this.courses = new ArrayList();
		this.chapters = new ArrayList();
		this.lessonGroups = new ArrayList();
		this.courseTitles = new ArrayList();
		this.lessons = new ArrayList();
		
		courseTitleLayout = (LinearLayout) findViewById(R.id.cl_lv_Course_title);
		listViewLayout = (LinearLayout) findViewById(R.id.listview_bg);
		courseTitleView = (TextView) findViewById(R.id.course_title);
		lessonTitleView = (TextView) findViewById(R.id.lesson_title);
		tvListLayout = (LinearLayout) findViewById(R.id.cl_tvListLayout);
		backButton = (TextView) findViewById(R.id.back_to_main);
		// The back button and the list toggle button each get a listener holding this activity.
		backButton.setOnClickListener(new BackToMainClickListener(this));
		
		listToggleButton = (TextView) findViewById(R.id.cl_tvList);
		listToggleButton.setOnClickListener(new ShowCourseListClickListener(this));

		this.courseListView = (ListView) findViewById(R.id.cl_lvCourse);
		
		this.outlineListView = (ListView) findViewById(R.id.cl_lvOutline);
		
		 log("onCreate");
		
		AppLogger.logDebug(logTag, "CourseListActivity onCreate end");
		}
	}

	/**
	 * Ids 60205 and 60206 build two-choice dialogs, and both first send message 61202 to the
	 * handler. Android caches a dialog created through showDialog, so this runs once per id until
	 * the dialog is removed. Any other id goes to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog retval;
		
		switch (id) {
		case 60205:
			Message.obtain(courseHandler, 61202).sendToTarget();
			
			AppLogger.logDebug(logTag, "onCreateDialog DIALOG_CHOOSE");
			
			retval = new AlertDialog.Builder(context).setTitle(R.string.choose_dialog_title)
					.setMessage(R.string.choose_dialog_continue)
					.setPositiveButton(R.string.choose_dialog_ok, new ConfirmClickListener(this))
					.setNegativeButton(R.string.choose_dialog_cancel, new CancelClickListener(this)).create();	
			break;
		case 60206:
			Message.obtain(courseHandler, 61202).sendToTarget();
			
			AppLogger.logDebug(logTag, "onCreateDialog DIALOG_CHOOSE");
			
			retval = new AlertDialog.Builder(context).setTitle(R.string.continue_dialog_title)
					.setMessage(R.string.continue_dialog_continue)
					.setPositiveButton(R.string.choose_dialog_ok, new ResetClickListener2(this))
					.setNegativeButton(R.string.choose_dialog_cancel, new ExitMessageDialogListener(this)).create();	
			break;
		default:
			retval = super.onCreateDialog(id, args);
			break;

		}
		
		return retval;
	}

	@Override
	protected void onDestroy() {
		AppLogger.logDebug(logTag, "CourseListActivity onDestroy begin");
		super.onDestroy();
		// Timer.cancel stops future runs of the refresh task; a run already in progress still
		// completes.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTask = null;
		log("onDestroy");
		AppLogger.logDebug(logTag, "CourseListActivity onDestroy end");
	}
	
	/**
	 * Callback when items in list are selected.
	 * 
	 * @param parent The list clicked.
	 * @param view The view clicked.
	 * @param position The position of the view.
	 * @param id The id of the view.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Both lists use this activity as their listener, so the parent's id tells which one was
		// clicked.
		if (parent.getId() == this.courseListView.getId()) {
			this.setSelectedPosition(position);

			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}

			Log.d(logTag, "courseList.size is " + courses.size() + "position is " + position);
			// Stores the course name under "course" in this activity's intent, so later code
			// reading getIntent() sees the current choice.
			bundle.putString("course", ((LessonRecord)courses.get(position)).name);
			intent.putExtras(bundle);
			setIntent(intent);
			
			if (this.type == 0) {
				// Only type 0 loads the outline, with code 61212. Other types only record the
				// position.
				new OutlineLoaderThread(this, 61212).start();
			}
		} else if (parent.getId() == this.outlineListView.getId()) {
			if (this.type == 0) {
				AppLogger.logError(logTag," ---onItemClick--- "+position);
				// The outline click drives three values: courseIndex, outlineSelection and the
				// adapter's highlight all become this position. Then the loader runs with code
				// 61227.
				courseIndex = position;
				outlineClicked = 1;
				outlineSelection = position;
				outlineAdapter.setSelectedPosition(position);
				
				new OutlineLoaderThread(this, 61227).start();
			} 
		}
	}

	/**
	 * Callback when the received a different Intent from the current one.
	 *
	 * @param intent Different Intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logDebug(logTag, "CourseListActivity onNewIntent begin");
		// onResume runs after onNewIntent, so replacing the intent here lets it read the new
		// "type" extra.
		super.onNewIntent(intent);
		setIntent(intent);
		AppLogger.logDebug(logTag, "CourseListActivity onNewIntent end");
	}

	/**
	 * Callback when the course list page is suspended or switched to other
	 * views.
	 */
	@Override
	protected void onPause() {
		AppLogger.logDebug(logTag, "CourseListActivity onPause begin");
		super.onPause();
		log("onPause");
		AppLogger.logDebug(logTag, "CourseListActivity onPause end");
	}

	@Override
	protected void onRestart() {
		AppLogger.logDebug(logTag, "CourseListActivity onRestart begin");
		super.onRestart();
		log("onRestart");
		AppLogger.logDebug(logTag, "CourseListActivity onRestart end");
	}

	/**
	 * Set to 1 on the first outline click; this class never resets it.
	 */
	int outlineClicked = 0;
	/** 0 while the outlines of the selected course have not been loaded */
	int outlineLoaded = 0;
	/**
	 * Runs on every return to the screen. It re-decodes the skin bitmaps released in onStop and
	 * starts a new course-list load each time.
	 */
	@Override
	protected void onResume() {
		AppLogger.logDebug(logTag, "CourseListActivity onResume begin");
		loadBackground("courselist_bg.jpg");
			if(backgroundView == null){
					backgroundView = (LinearLayout) this
					.findViewById(R.id.courselist_bg);
			}

		super.onResume();
		// The old bitmap is recycled only when FilePaths.recycleBitmaps is set. Otherwise it is
		// dropped for the collector once the field is overwritten.
		if(listBackgroundBitmap != null && !listBackgroundBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps){
				listBackgroundBitmap.recycle();
			}
		}
		// decodeFile returns null for a missing or undecodable file. The layout then keeps the
		// transparent background that onStop set.
		listBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() +"courselist_list_bg.png");
		if(listBackgroundBitmap != null){
			BitmapDrawable bd = new BitmapDrawable(listBackgroundBitmap);
			listViewLayout.setBackgroundDrawable(bd);
		}
		
	
		if(tvListBitmap != null && !tvListBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps){
				tvListBitmap.recycle();
			}
		}
		tvListBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() +"courselist_tvlist.png");
		if(tvListBitmap != null){
			BitmapDrawable bd = new BitmapDrawable(tvListBitmap);
			tvListLayout.setBackgroundDrawable(bd);
		}
		if(titleBitmap != null && !titleBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps){
				titleBitmap.recycle();
			}
		}
		titleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() +"courselist_title.png");
		if(titleBitmap != null){
			BitmapDrawable bd = new BitmapDrawable(titleBitmap);
			courseTitleLayout.setBackgroundDrawable(bd);
		}
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 for a missing key, so extras without "type" select the
			// outline flow (type 0).
			this.type = getIntent().getExtras().getInt("type");
			
			if (this.type == 0) {
				this.listToggleButton.setVisibility(View.GONE);
				backButton.setText("返回");
				backButton.setVisibility(View.VISIBLE);
				
			} else if (2 == this.type) {
				this.listToggleButton.setText(R.string.homework_list);
			} else {
 				log("Unknown type received.["+this.type+"]");
			}
		} else {
			// Without extras an error is reported and type keeps its previous value, -1 on first
			// resume. The course list is still loaded.
			messageHelper.onError(getString(R.string.type_value_not_set));
		}
		new CourseListLoaderThread(this).start();
		log("onResume");
		AppLogger.logDebug(logTag, "CourseListActivity onResume end");
	}

	/**
	 * Callback when the activity is asked to keep its current state.
	 *
	 * @param bundle The bundle to keep the state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Callback when the activity becomes visible.
	 */
	@Override
	protected void onStart() {
		AppLogger.logDebug(logTag, "CourseListActivity onStart begin");
		super.onStart();
		log("onStart");
		AppLogger.logDebug(logTag, "CourseListActivity onStart end");
	}

	/**
	 * Callback when the activity becomes invisible.
	 */
	@Override
	protected void onStop() {
		AppLogger.logDebug(logTag, "CourseListActivity onStop begin");
		super.onStop();
		
		// Each background is set to transparent before its bitmap may be recycled, so no view is
		// left drawing a recycled bitmap. A field is cleared only if its bitmap was not already
		// recycled.
		if(listViewLayout != null){
			listViewLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(listBackgroundBitmap != null && !listBackgroundBitmap.isRecycled()){
				if(FilePaths.recycleBitmaps){
					listBackgroundBitmap.recycle();
				}
				listBackgroundBitmap = null;
			}
		}
		if(courseTitleLayout != null){
			courseTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(titleBitmap != null && !titleBitmap.isRecycled()){
				if(FilePaths.recycleBitmaps){
					titleBitmap.recycle();
				}
				titleBitmap = null;
			}
		}
		if(tvListLayout != null){
			tvListLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			if(tvListBitmap != null && !tvListBitmap.isRecycled()){
				if(FilePaths.recycleBitmaps){
					tvListBitmap.recycle();
				}
				tvListBitmap = null;
			}
		}
		// Asks the VM to collect the dropped bitmaps now; the VM may ignore the request.
		System.gc();
		
		log("onStop");
		AppLogger.logDebug(logTag, "CourseListActivity onStop end");
	}
}
