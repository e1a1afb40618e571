/*
 * Runs the teacher's practice screen. It draws a seating grid from
 * SocketCommandExecutor.getSeatingChart() and a right-hand panel that shows either the question
 * list, a statistics chart or a score-sorted list. Toolbar buttons send praise, remind, check and
 * rebroadcast commands through ControlApiImpl. Seat and teacher clicks fill selectedStudents with
 * Tag entries, and refreshButtonStatus recomputes every button from that list after each change.
 * onCreate starts the exercise; onStart starts HomeworkQuestionThread, a 2 s seat poll and a 10 s
 * percent timer; onStop cancels both timers and drops the skin bitmaps, which onResume decodes
 * again.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread;
import com.zenlabex.android.ruiklasse.common.ZoomTouchListener;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Tag;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.ResultChartView;
import com.zenlabex.android.ruiklasse.view.SubmitResultsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every toolbar button and every seat head image, and as the item
 * listener of the score-sorted list. onClick tells them apart by view id; seat views fall through
 * to its default branch because their ids are computed by drawSeatTable rather than declared in
 * resources.
 */
public class PracticeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	LinearLayout homeworkListLayout;									//直接显示问题列表的布局
	
	LayoutInflater inflater;
	ListView questionListView;
	ListView sortListView;

	LinearLayout rightLayout;
	LinearLayout sortListLayout;
	LinearLayout statisticalLayout;

	RelativeLayout rootLayout;

	PopupWindow popupWindow;

	private TableLayout seatTable;											//课堂布局

	public static Player[][] seatGrid = null;						//所有学生信息二维数组

	/**
	 * Static and shared with any class that reads PracticeActivity.questionList.
	 * createViewByQuestionList points it at each list it receives and hands that same object to
	 * the adapter on first use.
	 */
	public static List questionList = new ArrayList();

	private Button checkButton;

	private Button statisticsButton;
	private Button  sortByScoreButton;
	
	private Button praiseButton;
	private Button remindButton;

	private Button rebroadcastButton;
	private Button commentRebroadcastButton;
	private Button selectAllButton;

	private Button showAnswerButton;
	private Button forceSubmitButton;

	private LinearLayout teacherOperationLayout;
	private LinearLayout submitNumLayout;
	private LinearLayout rightQuestionLayout;
	
	private LinearLayout teacherImageLayout;
	private ImageView teacherImageView;
	private ImageView teacherFlagImageView;
	TextView submitNumText;

	private Drawable rebroadcastDrawable;
	private Drawable rebroadcastGrayDrawable;
	private Drawable checkStudentDrawable;
	private Drawable checkStudentGrayDrawable;
	private NinePatchDrawable selectedDrawable;
	private Drawable spareDrawable;
	private Drawable stopRebroadcastDrawable;
	private Drawable praiseDrawable;
	private Drawable praiseGrayDrawable;
	private Drawable remindDrawable;
	private Drawable remindGrayDrawable;
	
	private Drawable checkPaperDrawable;
	private Drawable selectAllDrawable;
	private Drawable unselectAllDrawable;
	private Drawable forceSubmitDrawable;				
	private Drawable forceSubmitDisableDrawable;
	private Drawable hideAnswerDrawable;
	private Drawable lessenBroadcastDrawable;
	private Drawable teacherOnlineDrawable;
	private Drawable teacherSelectedDrawable;
	private Drawable submitNumBgDrawable;
	private Drawable seatingOperationBgDrawable;
	private Drawable teacherLayoutBgDrawable;
	private Drawable teacherLayoutSelectedDrawable;
	private NinePatchDrawable questionBgDrawable;
	NinePatchDrawable onlineDrawable;
	NinePatchDrawable offlineDrawable;
	private Drawable showAnswerDrawable;
	private Drawable statisticsDrawable;
	private Drawable winDrawable;

	private Bitmap checkPaperBitmap;	
	private Bitmap selectAllBitmap;				
	private Bitmap unselectAllBitmap;	
	private Bitmap checkStudentBitmap;
	private Bitmap checkStudentGrayBitmap;
	private Bitmap forceSubmitBitmap;
	private Bitmap forceSubmitDisableBitmap;
	private Bitmap hideAnswerBitmap;
	private Bitmap lessenBroadcastBitmap;
	private Bitmap remindBitmap;
	private Bitmap remindGrayBitmap;

	public static int selectedSeat = -1; 

	/**
	 * Current selection as Tag(player name, 900-range frame view id) entries, with the teacher
	 * stored as Tag("Teacher", R.id.teacherImgView). Null and empty both count as no selection
	 * (selectedCount returns 0). sendMultiCmd and processRebroadcast set it back to null after
	 * acting on it.
	 */
	List selectedStudents = null;
	/**
	 * Created in onCreate with this activity and returned by getHandler.
	 */
	PracticeHandler handler;

	/**
	 * A single chart instance, re-added to the statistics panel by showStatisticsView each time
	 * that panel is shown.
	 */
	ResultChartView resultStatisticsView = null;
	/**
	 * Created by the first createViewByQuestionList call and null until then, which the
	 * show-answer and check branches test before using it.
	 */
	SubmitResultsAdapter homeworkAdapter;
	private Bitmap onlineBitmap;
	private Bitmap offlineBitmap;
	private Bitmap selectedBgBitmap;
	private Bitmap spareBitmap;
	private Bitmap praiseBitmap;
	private Bitmap praiseGrayBitmap;
	private Bitmap rebroadcastBitmap;
	private Bitmap rebroadcastGrayBitmap;
	private Bitmap showAnswerBitmap;
	private Bitmap stopRebroadcastBitmap;
	private Bitmap teacherOnlineBitmap;
	private Bitmap teacherSelectedBitmap;
	private Bitmap submitNumBgBitmap;
	private Bitmap statisticsBitmap;
	private Bitmap winBitmap;
	private Bitmap seatingOperationBgBitmap;
	private Bitmap teacherLayoutBgBitmap;
	private Bitmap teacherLayoutSelectedBgBitmap;
	private Bitmap questionBgBitmap;

	/**
	 * Seat poll timer. onStart schedules UpdateStudentSeatTask on it every 2000 ms from time zero,
	 * and onStop cancels it and sets it back to null.
	 */
	private Timer pollTimer = null;
	/**
	 * A new Timer is made for each accepted rebroadcast start; it runs PracticeUpdateTask once
	 * after 5000 ms.
	 */
	private Timer rebroadcastTimer;
	/**
	 * Throttle for rebroadcast starts. processRebroadcast clears it when it sends a start and
	 * refuses further starts with a message while it is false; allowRefresh sets it back to true.
	 */
	boolean isRefreshAllowed = true;
	/**
	 * Runs ExercisePercentTask every 10 s after a 10 s delay. onStop cancels it and drops the
	 * reference; clearBroadcastTimer only drops the references.
	 */
	Timer broadcastTimer=null;

	/**
	 * Task codes. The rebroadcast and comment buttons store one of these as their view tag,
	 * onClick parses the tag back to an int, and processRebroadcast switches on it. unusableTask
	 * (-1) matches no case there, so a click carrying it only runs the reset steps at the end of
	 * processRebroadcast.
	 */
	private final int unusableTask = -1;
	private final int startTask = 0;
	private final int stopTask = 1;
	private final int appendTask = 2;
	private final int enlargeTask = 3;
	private final int lessenTask = 4;
	private final int commentStartTask = 5;
	private final int commentFinishTask = 6;

	/**
	 * The ExercisePercentTask currently scheduled on broadcastTimer, or null when none is.
	 */
	private TimerTask broadcastTask=null;
	
	Button refreshButton = null;
	/**
	 * Seats per row, used to size cells. onCreate replaces the default 5 with the length of row 0
	 * whenever the grid has rows. drawSeatTable divides the table width by it, so it must stay
	 * non-zero.
	 */
	private int seatColumnCount = 5;
	List pendingList ;
	Map retMap = null;	
	/**
	 * Position handed to questionListView.setSelection when the question list is rebuilt. The
	 * refresh, check and sort-list actions reset it to 0.
	 */
	int firstQuestionShowing =0;
	String templateId;
	String lessonId;
	/**
	 * Cleared when the refresh button is pressed and set again once createViewByQuestionList has
	 * rebuilt the list.
	 */
	boolean shouldRefreshList = true;
	// the question map of the last HomeworkQuestionThread result (PracticeHandler, message 0)
	Map homeworkData;

	/**
	 * Which right-hand panel was last requested: 1 for the question list (refresh and check
	 * buttons), 2 for statistics, 3 for the score-sorted list.
	 */
	int currentTabType  = 1;
	/**
	 * Captured once in onCreate from the default display. Every drawSeatTable call passes half the
	 * width and the full height.
	 */
	int screenWidth,screenHeight ;

	/**
	 * Builds the screen in a fixed order: layout and loading dialog, intent ids, seating grid
	 * (finishing at once if none can be loaded), view lookups and listeners, seat table, button
	 * states, skin bitmaps, and last the exercise start request. The grid must be loaded before
	 * drawSeatTable runs, since that method walks seatGrid row by row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onCreate begin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controlpractise);
		// Only shows the loading dialog (id 10006); the list it stands in for is filled later by
		// createViewByQuestionList.
		initViews();
		
		backgroundView = (LinearLayout) findViewById(R.id.cs_root);
		// The relative path is checked with java.io.File, and only when that file exists is
		// setBackgroundImage asked for it here. onResume asks for it unconditionally.
		File bgFile = new File("practicebg.jpg");
		if (bgFile.exists()) {
			setBackgroundImage("practicebg.jpg");
		}

		activity = this;
		// Both ids come from the launching intent's extras under the keys "templateId" and
		// "lessonid". onStart later overwrites templateId with the value from configManager.
		Bundle extras = getIntent().getExtras(); 
		templateId = extras.getString("templateId");
		lessonId = extras.getString("lessonid");
		handler = new PracticeHandler(this);
		// If no chart is cached yet, load it once and read it again. If it is still null the
		// screen cannot be drawn, so a toast is shown and the activity finishes before any view is
		// looked up.
		if (SocketCommandExecutor.getSeatingChart() == null) {
			AppLogger.logInfo("ControlNewActivity",
					"SocketClientCmdExecutor.getstudentListArray()==null");
			SocketCommandExecutor.loadSeatingStudents();
		}
		seatGrid = SocketCommandExecutor.getSeatingChart();
		if(seatGrid==null){
			CommonUtils.showShortToast(getString(R.string.control_no_seatingchart));
			finish();
			return;
		}
		// Column count follows row 0. An empty grid keeps the default of 5 and draws no rows.
		if (seatGrid.length > 0) {
			seatColumnCount = seatGrid[0].length;
		}
		selectedStudents = null;
		// The paused flag is this screen's selected marker, and drawSeatTable paints a frame for
		// paused seats. Every seat is therefore cleared so the screen starts with no selection.
		for (int i = 0; i < seatGrid.length; i++) {
			for (int j = 0; j < seatGrid[i].length; j++) {
				if (seatGrid[i][j] != null) {
					seatGrid[i][j].setPaused(false);
				}
			}
		}
		// Correct answers start hidden; the showAnswer button toggles this static flag.
		SubmitResultsAdapter.setShowCorrectAnswers(false);
		statisticsButton = (Button) findViewById(R.id.statisticalResult);
		submitNumText = (TextView) findViewById(R.id.submitNumTVNew);
		sortByScoreButton = (Button) findViewById(R.id.exerciseResultSortByScorenew);
		sortListView = (ListView) findViewById(R.id.studentlist_sort_by_score);
		sortListLayout = (LinearLayout) findViewById(R.id.studentlist_sort_layout);
		statisticalLayout = (LinearLayout) findViewById(R.id.studentresult_statistical_layout);
		praiseButton = (Button) findViewById(R.id.practicepraisestudentbtn);
		remindButton = (Button) findViewById(R.id.practiceremindstudentbtn);
		rebroadcastButton = (Button) findViewById(R.id.practicerebroadcaststudentbtn);
		selectAllButton = (Button) findViewById(R.id.select_all_student_btn);
		checkButton = (Button) findViewById(R.id.practicecheckstudentbtn);
		commentRebroadcastButton = (Button) findViewById(R.id.rebroadcastcommentbtn);
		teacherImageView = (ImageView) findViewById(R.id.teacherImgView);
		teacherFlagImageView = (ImageView) findViewById(R.id.teacherflagImgView);
		submitNumLayout = (LinearLayout) findViewById(R.id.submit_stu_num_layout);
		teacherOperationLayout = (LinearLayout) findViewById(R.id.practice_teacher_operation_layout);
		rightQuestionLayout = (LinearLayout) findViewById(R.id.right_question_layout);
		sortByScoreButton.setOnClickListener(this);
		statisticsButton.setOnClickListener(this);
		sortListView.setOnItemClickListener(this);
		praiseButton.setOnClickListener(this);
		
		remindButton.setOnClickListener(this);
		rebroadcastButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		// Tag 0 means the next press selects all and 1 means it clears. loadBitmaps and onClick
		// cast the tag back to Integer, so it must be set before either runs.
		selectAllButton.setTag(0);
		checkButton.setOnClickListener(this);
		teacherImageView.setOnClickListener(this);
		commentRebroadcastButton.setOnClickListener(this);
		statisticalLayout.setOnTouchListener(new StatisticalTouchListener(this));	
		
		questionListView = (ListView) findViewById(R.id.hw_questionListView);		
		refreshButton = (Button) findViewById(R.id.refrashBtnnew);
		refreshButton.setOnClickListener(this);
		homeworkListLayout = (LinearLayout) findViewById(R.id.homework_qustion_list);
		rightLayout = (LinearLayout) findViewById(R.id.hw_rightLayout);
		rightLayout.setVisibility(View.VISIBLE);
		resultStatisticsView = new ResultChartView(this);
		
		teacherImageLayout = (LinearLayout) findViewById(R.id.teacher_Img_Layout);
		teacherImageLayout.setOnClickListener(this);
		
		showAnswerButton = (Button) findViewById(R.id.showAnswer);
		showAnswerButton.setOnClickListener(this);
		
		forceSubmitButton = (Button) findViewById(R.id.forceStudentsToSubmit);
		forceSubmitButton.setOnClickListener(this);

		seatTable = (TableLayout) findViewById(R.id.tableSeat);	
		int resid = getResources().getIdentifier("command_control", null, null);
		System.out.print("this time~~~~~~~~~~~~~~~~:"+resid);
		// Screen size is read once here, and onStart and onResume reuse these values.
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		screenWidth=wm.getDefaultDisplay().getWidth();
        screenHeight=wm.getDefaultDisplay().getHeight();		
		// The seat table gets half the screen width. On a 1280×800 screen, windowWidth is 640 and
		// the table is 626 px wide, so each of 5 cells is 125 px wide and 80 px high.
		drawSeatTable(screenWidth/2, screenHeight);
		// Nothing is selected yet, so this disables rebroadcast, remind, praise and check. The
		// comment button stays usable only when a comment rebroadcast user is recorded.
		refreshButtonStatus();
		AppLogger.logInfo("ControlNewActivity", "CommonUtils.getAndroidSDKVersion() is "
				+ CommonUtils.getAndroidSDKVersion());
		// Skin drawables are decoded after the first table draw. onStart and onResume redraw the
		// table, and onResume reloads these bitmaps before doing so.
		loadBitmaps();
		inflater = getLayoutInflater();
		AppLogger.logInfo("ControlNewActivity",
				"PracticeActivity: templateId is " + templateId
						+ ",lesson id is " + lessonId);

		// As the final step of creation, asks ControlApiImpl to start the exercise for this
		// template and lesson.
		ControlApiImpl.getInstance().startExercise(
				templateId, lessonId);
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onCreate end");
	}

	/**
	 * Sends one command to the current selection and then clears it. Codes 16 (remind) and 52
	 * (praise) go out once as a batch of player names with any "Teacher" entry left out; for
	 * example, selection A, B, Teacher gives sendOrder52([A, B], empty int array). Codes 118 and
	 * 38 go out once per selected entry. Callers check selectedCount first, because the list is
	 * iterated without a null check.
	 */
	private void sendMultiCmd(byte cmd) {
		String studentId = null;
		if (cmd == 16 || cmd == 52) {
			ArrayList studentInfoList = new ArrayList();
			Tag tag;
			String studentId2;
			for (Iterator iterator = selectedStudents.iterator(); iterator
					.hasNext();) {
				tag = (Tag) iterator.next();
				studentId2 = tag.getName();
				if (!studentId2.equalsIgnoreCase("Teacher"))
					studentInfoList.add(studentId2);
			}
			if (cmd == 16) {
				ControlApiImpl.getInstance().sendOrder16(studentInfoList);
			} else if (cmd == 52) {
				ControlApiImpl.getInstance().sendOrder52(studentInfoList, new int[0]);
			}

		}
		
		// Second pass over the same selection: it sends per entry for 118 and 38, then undoes
		// every entry's visual selection whatever the code.
		for (Iterator iterator = selectedStudents.iterator(); iterator
				.hasNext();) {
			Tag tag = (Tag) iterator.next();
			studentId = tag.getName();

			// The Tag level is the view id of the seat's frame image (900 range), or
			// R.id.teacherImgView for the teacher.
			int studentImgId = tag.getLevel();

			switch (cmd) {
			case 118:
				ControlApiImpl.getInstance().sendInBackground(
						studentId);

				break;
			// Code 38 requests that player's exercise result. When muted mode is on and a player
			// is recorded as the teacher's signature, the seat flags are redrawn so the check
			// marker appears. The panel then switches back to the question list.
			case 38:
				ControlApiImpl.getInstance().sendExerciseResultRequest(
						studentId);
	        	if(RuiKlasseApplication.isMuted && SocketCommandExecutor.teacher.getSignature() !=null){
	    			AppLogger.logInfo("ControlNewActivity@@@@@@@@@@","here in for sendMultiCmd");
	    			refreshSeatStatus(true);
	    		}
				showHomeworkList();
						
				break;
			default:
				break;
			}
			AppLogger.logInfo("ControlNewActivity","send cmd(" + cmd + ")to " + studentId);

			// For the teacher, the sound flag doubles as the selected state, and the plain online
			// image is restored. For a seat, the frame is cleared and the live player's paused
			// flag dropped, undoing what the seat click set.
			ImageView iv =(ImageView) findViewById(studentImgId);
			if (studentId.equalsIgnoreCase("Teacher")) {
				SocketCommandExecutor.teacher.setSound(false);
				iv.setBackgroundDrawable(teacherOnlineDrawable);
			} else {
				iv.setBackgroundResource(R.drawable.transparent);
				Player s = SocketCommandExecutor
						.findStudentById(studentId);
				if (s != null) {
					s.setPaused(false);
				}
			}
		}
		// Resets the select-all toggle so the next press selects again, since the selection is
		// about to be discarded.
		if(selectAllButton!=null){
			AppLogger.logDebug("ControlNewActivity", "sendMultiCmd reset selectAllstudent btn to init");
			selectAllButton.setTag(0);
			selectAllButton.setBackgroundDrawable(selectAllDrawable);
		}
		selectedStudents = null;
		refreshButtonStatus();	}

	/**
	 * Carries out one rebroadcast or comment task code against selectedStudents through
	 * ControlApiImpl. It then resets seat frames, flags, teacher selection and the select-all
	 * button, drops the selection and recomputes the buttons. The reset runs for every code,
	 * including a refused start and codes with no case.
	 */
	private void processRebroadcast(int task) {
		AppLogger.logInfo("ControlNewActivity", "processRebroadcast type is " + task);
		switch (task) {

		case startTask:
			// start
			if(!isRefreshAllowed ){
				SocketCommandExecutor.showMessageOnUi( getString(R.string.control_not_refresh_frequently));				
			}else{
				ControlApiImpl.getInstance().rebroadcastStudents(
						selectedStudents);
				
				isRefreshAllowed  = false;
				rebroadcastTimer = new Timer();
				rebroadcastTimer.schedule(new PracticeUpdateTask(this), 5000);
			}
			break;

		case stopTask:
			// stop
			ControlApiImpl.getInstance().removeStudents(
					selectedStudents);
			break;

		case appendTask:
			// append
			ControlApiImpl.getInstance().appendStudents(
					selectedStudents);
			break;

		case enlargeTask:
			// enlarge
			ControlApiImpl.getInstance().stopRebroadcastOfStudent(
					selectedStudents);
			break;

		case lessenTask:
			// lessen
			ControlApiImpl.getInstance().resetRebroadcastState();
			break;

		case commentStartTask:
			// comment_start
			if (selectedStudents != null) {
				Tag info = (Tag) selectedStudents.get(0);
				String id = info.getName();
				ControlApiImpl.getInstance().sendInBackground(
						id);

			} else {
				AppLogger.logInfo("ControlNewActivity",
						"processRebroadcast COMMENT_BROADCAST_START selectedStudentInfoList is "
								+ " null");
			}
			break;

		case commentFinishTask:
			// comment_finish
			ControlApiImpl.getInstance().stopCommentRebroadcast();
			break;
		}
		// These resets follow every code so the seats no longer show a selection that has just
		// been acted on.
		stopPreviousRebroadcast();
		refreshSeatStatus(false);
		selectedStudents = null;
		refreshButtonStatus();
	}

	/*
	 * drawSeatTable
	 * View ids per seat: row*10+col is the name TextView, +300 the head image,
	 * +600 the flag image, +900 the selection frame.
	 */
	private void drawSeatTable(int windowWidth, int windowHeight) {
		AppLogger
				.logInfo(
						"ControlNewActivity@@@@@@@@@@@@@@@@@@@@@@@@",
						"drawSeatTable windowWidth is "
								+ windowWidth 
								+ ",windowHight is "
								+ windowHeight + " seatColumn = " + seatColumnCount);
		// The table takes 626/640 of the width it is given. With integer division, 640 becomes 626
		// and 500 becomes 489.
		int tableWidth = windowWidth*626/640;
		float fontsize = this.getResources().getDimension(
				R.dimen.dimen_22_dip);
		// The dimension is already in pixels, and setTextSize is later called with unit 0
		// (pixels), so the size is not scaled a second time.
		int fontSize = (int) fontsize;
		// Clears the previous grid so onStart and onResume can redraw without duplicating rows;
		// seat view ids come from the same formula each time.
		seatTable.removeAllViews();
		seatTable.invalidate();
		
		seatTable.setGravity(Gravity.TOP);
		for (int i = 0; i < seatGrid.length; i++) {
			TableRow ll = new TableRow(this);

			ll.setGravity(Gravity.BOTTOM);

			for (int j = 0; j < seatGrid[i].length; j++) {
				RelativeLayout tableLayout = new RelativeLayout(this);
				// Every cell is tableWidth/seatColumnCount wide and a tenth of the height tall.
				// The same params object is shared by the head, frame and flag images, so they
				// overlap exactly.
				android.widget.RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(tableWidth
						/ seatColumnCount, windowHeight/10);
				
				flp.addRule(RelativeLayout.ALIGN_BOTTOM);
				flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);			
				// An empty seat still gets a cell with an unclickable blank image, so later seats
				// in the row keep their column positions.
				if (seatGrid[i][j] == null) {
					ImageView iv = new ImageView(this);
					iv.setClickable(false);
					tableLayout.addView(iv, flp);
					ll.addView(tableLayout);
				} else {
					// Frame image (id + 900) shows the selected background when the player's
					// paused flag is set, which keeps selections visible across redraws.
					ImageView selectedImg = new ImageView(this);
					selectedImg.setId(i * 10 + j + 900);
					if (seatGrid[i][j].isPaused()) {
						selectedImg
								.setBackgroundDrawable(selectedDrawable);
					} else {
						selectedImg
								.setBackgroundResource(R.drawable.transparent);
					}

					// Flag image (id + 600) starts transparent and is filled in by
					// refreshSeatStatus at the end of this method.
					ImageView iv = new ImageView(this);
					iv.setId(i * 10 + j + 600);
					iv.setBackgroundResource(R.drawable.transparent);
					iv.setClickable(false);

					// The head image (id + 300) is the only part of a seat given a click listener;
					// its clicks reach onClick's default branch.
					ImageView headImgView = new ImageView(activity);
					headImgView.setId(i * 10 + j + 300);

					// Status comes from the live player found by name, not from the grid entry.
					// Kind 0 or 1 uses the online background; any other kind, or an unknown
					// player, uses offline.
					Player student = SocketCommandExecutor.findStudentById(seatGrid[i][j]
							.getName());
					if (student != null) {
						byte status = student.getKind();
						if (status == 0) {
							headImgView.setBackgroundDrawable(onlineDrawable);
							AppLogger.logInfo("ControlNewActivity", "------set "
										+ student.getKey() + "  as green");
						} else if (status == 1) {
							headImgView.setBackgroundDrawable(onlineDrawable);
							AppLogger.logInfo("ControlNewActivity", "------set "
										+ student.getKey() + "  as yellow");
						} else {
							headImgView.setBackgroundDrawable(offlineDrawable);
							AppLogger.logInfo("ControlNewActivity", "------set "
										+ student.getKey() + "  as red");
						}
					} else {
						AppLogger
								.logInfo("ControlNewActivity",
										"can not find the student,"
												+ seatGrid[i][j].getKey()
												+ "set its status as red");
						headImgView.setBackgroundDrawable(offlineDrawable);
					}
					headImgView.setClickable(true);
					headImgView.setOnClickListener(this);
					LinearLayout ll1 = new LinearLayout(activity);
					ll1.setOrientation(LinearLayout.VERTICAL);
					ImageView tmpTv = new ImageView(activity);
					tmpTv.setClickable(false);					
					tmpTv.setBackgroundResource(R.drawable.transparent);					
					
					// The name label (id row*10+col) carries the player name as its tag; onClick
					// subtracts 300 from a head id to find it and read that name. The scheme keeps
					// seats apart only while rows have fewer than 10 seats, since row 1 column 10
					// and row 2 column 0 would both give 20.
					TextView tv = new TextView(this);
					tv.setId(i * 10 + j);
					tv.setText(seatGrid[i][j].getKey());
					tv.setTag(seatGrid[i][j].getName());
					tv.setTextSize(0, fontSize);
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(getResources().getColor(
							R.color.blue_dark));
					tv.setClickable(false);
					// The info column is a spacer of height/20 above the name label of height/25,
					// which places the name lower in the cell.
					ll1.addView(tmpTv, tableWidth/seatColumnCount, windowHeight/20);
					ll1.addView(tv, tableWidth/seatColumnCount, windowHeight/25);
					RelativeLayout.LayoutParams infoLp = new RelativeLayout.LayoutParams(
							tableWidth
							/ seatColumnCount, windowHeight/10);
					// Children are added head, frame, flag, then the info column. Later children
					// draw over earlier ones, so the frame and flag sit on top of the head image.
					tableLayout.addView(headImgView, flp);
					tableLayout.addView(selectedImg, flp);

					tableLayout.addView(iv, flp);
					tableLayout.addView(ll1, infoLp);
					ll.addView(tableLayout);
				}
			}
			ll.setPadding(0, 0, 0, 0);
			seatTable.addView(ll);
		}

		AppLogger
				.logInfo("ControlNewActivity",
						"for tablelayout finish");
		// Flags are set only after all views exist, because refreshSeatStatus looks each flag
		// image up by id.
		refreshSeatStatus(true);
	}

	/**
	 * Replaces any open answer popup with a new focusable 930×630 one holding an answer image sent
	 * as Base64 text (flag 0, the default alphabet). Images taller than 594 px are scaled to 594
	 * high, keeping the aspect ratio; for example, 800 wide by 1188 tall becomes 400 by 594 via
	 * scale 0.5. Shorter images are copied unscaled, and a ZoomTouchListener is attached to the
	 * image view.
	 */
	void showSubjectiveAnswer(String answerData) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View answerLayout = getLayoutInflater().inflate(R.layout.subjective_answer, null, false);
		popupWindow = new PopupWindow(answerLayout, 930, 630, true);
		// On older Android versions, a PopupWindow dismisses on an outside touch only when it has
		// a background drawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ImageView answerImg = (ImageView) answerLayout.findViewById(R.id.subjectiveanswer);
		byte[] imageBytes = Base64.decode(answerData, 0);
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Matrix matrix = new Matrix();
		// scale tall answers down to at most 594 pixels high
		if (height > 594) {
			float scale = (float) (594.0 / (height * 1.0));
			matrix.postScale(scale, scale);
		}
		answerImg.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
		answerImg.setOnTouchListener(new ZoomTouchListener());
	}

	/**
	 * Redraws every seat's flag image (id + 600); the first match wins. A level-1 seat while the
	 * application level is 1 gets the play marker. Otherwise, when check is true, muted mode is on
	 * and the teacher's signature names this seat, it gets the check marker. Otherwise, with wifi
	 * on and the live player marked hidden, it gets the submitted marker; failing all three, the
	 * flag is cleared. Passing false suppresses only the check marker. drawSeatTable must have
	 * created the flag views first.
	 */
	void refreshSeatStatus(boolean check) {
		AppLogger.logDebug("ControlNewActivity", "check is " + check
				+ " ,VcApplication.isCheck is " + RuiKlasseApplication.isMuted);
		AppLogger.logDebug("ControlNewActivity", "setflagImgStatus bug2129 ");
		for (int i = 0; i < seatGrid.length; i++) {
			for (int j = 0; j < seatGrid[i].length; j++) {
				if (seatGrid[i][j] != null) {
					ImageView flagImg = (ImageView) findViewById(i * 10 + j + 600);
					if (RuiKlasseApplication.level == 1
							&& seatGrid[i][j].getLevel() == 1) {
						flagImg.setBackgroundResource(R.drawable.practice_dialogplay);
					}else if (check && RuiKlasseApplication.isMuted && SocketCommandExecutor.teacher.getSignature() !=null
							&&seatGrid[i][j].getName()
							.equals(SocketCommandExecutor.teacher.getSignature())) {
						AppLogger.logDebug("ControlNewActivity","set "+ seatGrid[i][j].getKey() + " status as check");
						flagImg.setBackgroundResource(R.drawable.dialogcheck);
					}else if (RuiKlasseApplication.hasWifi && SocketCommandExecutor
							.findStudentById(seatGrid[i][j].getName()) != null
							&& SocketCommandExecutor
							.findStudentById(seatGrid[i][j].getName())
							.isHidden()) {
						flagImg.setBackgroundResource(R.drawable.dialogok);
						AppLogger.logDebug("ControlNewActivity","setflagImgStatus set "+ seatGrid[i][j].getKey() + " status as submited");
					}else {
						flagImg.setBackgroundResource(R.drawable.transparent);
					}
				}
			}
		}
    	// The teacher's own flag shows the play marker only while the teacher's mode is 1.
    	if(SocketCommandExecutor.teacher.getMode() == 1){
    		teacherFlagImageView.setBackgroundResource(R.drawable.dialogplay);
    	}else{
    		teacherFlagImageView.setBackgroundResource(R.drawable.transparent);    
    	}
	}

	/**
	 * Enables or disables the comment button and stores the task code as its tag for onClick.
	 * Codes -1, 5 and 6 each pick a background; any other code keeps the current one.
	 */
	private void setCommentButtonStatus(boolean enabled, int task) {
		commentRebroadcastButton.setEnabled(enabled);
		commentRebroadcastButton.setTag(task);

		switch (task) {
		case unusableTask:
			commentRebroadcastButton
					.setBackgroundResource(R.drawable.comment_broadcast_disable);
			break;

		case commentStartTask:
			commentRebroadcastButton
					.setBackgroundResource(R.drawable.comment_broadcast_start);

			break;

		case commentFinishTask:
			commentRebroadcastButton
					.setBackgroundResource(R.drawable.comment_broadcast_finish);

			break;
		}

	}

	/**
	 * Applies only the first pair to the rebroadcast button; the second pair is only written to
	 * the log. When enabled, the task code becomes the tag read by onClick, and only start and
	 * stop have backgrounds. When disabled, the tag keeps its previous value and the gray image is
	 * shown.
	 */
	private void setRebroadcastButtonStatus(boolean rebroadcastEnabled,
			int rebroadcastTask, boolean otherRebroadcastEnabled,
			int otherRebroadcastTask) {
		AppLogger.logInfo("setButtonStatus", "set  rebroadcastStudentBtn as "
				+ rebroadcastEnabled + ",task is " + rebroadcastTask);
		rebroadcastButton.setEnabled(rebroadcastEnabled);
		if (rebroadcastEnabled) {
			rebroadcastButton.setTag(rebroadcastTask);
			switch (rebroadcastTask) {
			case startTask:
				rebroadcastButton.setBackgroundDrawable(rebroadcastDrawable);
				break;

			case stopTask:
				rebroadcastButton.setBackgroundDrawable(stopRebroadcastDrawable);
				break;

			default:
				AppLogger.logWarn("ControlNewActivity",
						"setBroadcastStudentBtnStatus,unknown "
								+ rebroadcastTask);
				break;
			}
		} else {
			rebroadcastButton.setBackgroundDrawable(rebroadcastGrayDrawable);
		}
		AppLogger.logInfo("setButtonStatus", "set  otherRebroadcastBtn as "
				+ otherRebroadcastEnabled + ",task is " + otherRebroadcastTask);
	}
	
	/**
	 * Decodes every skin image from RuiKlasseApplication.getSkinPath() into its bitmap and
	 * drawable fields and applies the default backgrounds. onCreate and onResume call it, and
	 * onResume's call pairs with onStop's release of the same fields.
	 */
	private void loadBitmaps(){
		
		// Each image follows the same steps. The old bitmap is recycled only when FilePaths.recycleBitmaps
		// is set, but its reference is always dropped; the file is then decoded from the skin
		// path. If decoding returns null, the old drawable field and view background are left
		// unchanged.
		if (checkPaperBitmap != null && !checkPaperBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkPaperBitmap.recycle();
			checkPaperBitmap = null;
		}		
		checkPaperBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"checkpaper.png");	
		if(checkPaperBitmap!=null){
			checkPaperDrawable = new BitmapDrawable(checkPaperBitmap);
			refreshButton.setBackgroundDrawable(checkPaperDrawable);
		}

		if (statisticsBitmap != null && !statisticsBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				statisticsBitmap.recycle();
			statisticsBitmap = null;
		}		
		statisticsBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"statistics.png");	
		if(statisticsBitmap!=null){
			statisticsDrawable = new BitmapDrawable(statisticsBitmap);
			statisticsButton.setBackgroundDrawable(statisticsDrawable);
		}

		if (winBitmap != null && !winBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				winBitmap.recycle();
			winBitmap = null;
		}		
		winBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"win.png");	
		if(winBitmap!=null){
			winDrawable = new BitmapDrawable(winBitmap);
			sortByScoreButton.setBackgroundDrawable(winDrawable);
		}
		
		if (selectAllBitmap != null && !selectAllBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				selectAllBitmap.recycle();
			selectAllBitmap = null;
		}		
		selectAllBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"select_all_btn.png");	
		if(selectAllBitmap!=null){
			selectAllDrawable = new BitmapDrawable(selectAllBitmap);
			// Only the image matching the select-all toggle's current tag is applied, so reloading
			// does not change which look the toggle shows.
			if((Integer)selectAllButton.getTag() ==0)
				selectAllButton.setBackgroundDrawable(selectAllDrawable);
		}
		
		if (unselectAllBitmap != null && !unselectAllBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				unselectAllBitmap.recycle();
			unselectAllBitmap = null;
		}		
		unselectAllBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"unselect_all_btn.png");	
		if(unselectAllBitmap!=null){
			unselectAllDrawable = new BitmapDrawable(unselectAllBitmap);
			if((Integer)selectAllButton.getTag() ==1)
				selectAllButton.setBackgroundDrawable(unselectAllDrawable);
		}

		if (checkStudentBitmap != null && !checkStudentBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkStudentBitmap.recycle();
			checkStudentBitmap = null;
		}		
		checkStudentBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"checkstudentnew.png");			
		// Kept without applying it; setRemindAndPraiseStatus switches the check button between
		// this and the gray image.
		if(checkStudentBitmap!=null)
			checkStudentDrawable = new BitmapDrawable(checkStudentBitmap);
		
		if (checkStudentGrayBitmap != null && !checkStudentGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkStudentGrayBitmap.recycle();
			checkStudentGrayBitmap = null;
		}		
		checkStudentGrayBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"checkstudentnew_gray.png");	
		// The check button starts gray, matching a screen with nothing selected.
		if(checkStudentGrayBitmap!=null){
			checkStudentGrayDrawable = new BitmapDrawable(checkStudentGrayBitmap);
			checkButton.setBackgroundDrawable(checkStudentGrayDrawable);
		}
		
				
		if (selectedBgBitmap != null && !selectedBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				selectedBgBitmap.recycle();
			selectedBgBitmap = null;
		}		
		selectedBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"dialogselected.9.png");
		if(selectedBgBitmap!=null){	
			// The nine-patch chunk is read from the decoded bitmap, so the selected frame
			// stretches according to the image's own patch data.
			byte[] chunk = selectedBgBitmap.getNinePatchChunk();
			selectedDrawable = new NinePatchDrawable(selectedBgBitmap,chunk, new Rect(), null);
		}		
		// The seat table background comes from bundled resources, not the skin folder.
		seatTable.setBackgroundResource(R.drawable.panelseatingchartbg);
		
		if (forceSubmitBitmap != null && !forceSubmitBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				forceSubmitBitmap.recycle();
			forceSubmitBitmap = null;
		}		
		forceSubmitBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"forcesubmit.png");	
		if(forceSubmitBitmap!=null){
			forceSubmitDrawable = new BitmapDrawable(forceSubmitBitmap);
			forceSubmitButton.setBackgroundDrawable(forceSubmitDrawable);
		}
		
		if (forceSubmitDisableBitmap != null && !forceSubmitDisableBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				forceSubmitDisableBitmap.recycle();
			forceSubmitDisableBitmap = null;
		}		
		forceSubmitDisableBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"forcesubmitdisable.png");	
		if(forceSubmitDisableBitmap!=null){
			forceSubmitDisableDrawable = new BitmapDrawable(forceSubmitDisableBitmap);
		}
		
		if (hideAnswerBitmap != null && !hideAnswerBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				hideAnswerBitmap.recycle();
			hideAnswerBitmap = null;
		}		
		hideAnswerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"hideanswer.png");	
		if(hideAnswerBitmap!=null){
			hideAnswerDrawable = new BitmapDrawable(hideAnswerBitmap);
		}
				
		if (lessenBroadcastBitmap != null && !lessenBroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				lessenBroadcastBitmap.recycle();
			lessenBroadcastBitmap = null;
		}		
		lessenBroadcastBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"lessen_broadcast.png");	
		if(lessenBroadcastBitmap!=null){
			lessenBroadcastDrawable = new BitmapDrawable(lessenBroadcastBitmap);
		}
		
		if (offlineBitmap != null && !offlineBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				offlineBitmap.recycle();
			offlineBitmap = null;
		}		
		offlineBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"offline.9.png");	
		if(offlineBitmap!=null){	
			byte[] offlineChunk = offlineBitmap.getNinePatchChunk();
			offlineDrawable = new NinePatchDrawable(offlineBitmap,offlineChunk, new Rect(), null);
		}
		
		if (onlineBitmap != null && !onlineBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				onlineBitmap.recycle();
			onlineBitmap = null;
		}		
		onlineBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"online.9.png");	
		if(onlineBitmap!=null){	
			byte[] onlineChunk = onlineBitmap.getNinePatchChunk();
			onlineDrawable = new NinePatchDrawable(onlineBitmap,onlineChunk, new Rect(), null);
		}
		
		if (praiseBitmap != null && !praiseBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				praiseBitmap.recycle();
			praiseBitmap = null;
		}		
		praiseBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"praisemini.png");	
		if(praiseBitmap!=null){	
			praiseDrawable = new BitmapDrawable(praiseBitmap);
		}
		
		if (praiseGrayBitmap != null && !praiseGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				praiseGrayBitmap.recycle();
			praiseGrayBitmap = null;
		}		
		praiseGrayBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"praisemini_gray.png");	
		if(praiseGrayBitmap!=null){	
			praiseGrayDrawable = new BitmapDrawable(praiseGrayBitmap);
			praiseButton.setBackgroundDrawable(praiseGrayDrawable);
		}
		
		if (rebroadcastBitmap != null && !rebroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				rebroadcastBitmap.recycle();
			rebroadcastBitmap = null;
		}		
		rebroadcastBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"rebroadcast.png");	
		if(rebroadcastBitmap!=null){	
			rebroadcastDrawable = new BitmapDrawable(rebroadcastBitmap);
		}
		
		if (rebroadcastGrayBitmap != null && !rebroadcastGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				rebroadcastGrayBitmap.recycle();
			rebroadcastGrayBitmap = null;
		}		
		rebroadcastGrayBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"rebroadcast_gray.png");	
		if(rebroadcastGrayBitmap!=null){	
			rebroadcastGrayDrawable = new BitmapDrawable(rebroadcastGrayBitmap);
			rebroadcastButton.setBackgroundDrawable(rebroadcastGrayDrawable);
		}
		
		if (remindBitmap != null && !remindBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				remindBitmap.recycle();
			remindBitmap = null;
		}		
		remindBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"remind.png");	
		if(remindBitmap!=null){	
			remindDrawable = new BitmapDrawable(remindBitmap);
		}
		
		if (remindGrayBitmap != null && !remindGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				remindGrayBitmap.recycle();
			remindGrayBitmap = null;
		}		
		remindGrayBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"remind_gray.png");	
		if(remindGrayBitmap!=null){	
			remindGrayDrawable = new BitmapDrawable(remindGrayBitmap);
			remindButton.setBackgroundDrawable(remindGrayDrawable);
		}
		
		if (showAnswerBitmap != null && !showAnswerBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				showAnswerBitmap.recycle();
			showAnswerBitmap = null;
		}		
		showAnswerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"showanswer.png");	
		if(showAnswerBitmap!=null){	
			showAnswerDrawable = new BitmapDrawable(showAnswerBitmap);
			showAnswerButton.setBackgroundDrawable(showAnswerDrawable);
		}
		
		if (stopRebroadcastBitmap != null && !stopRebroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				stopRebroadcastBitmap.recycle();
			stopRebroadcastBitmap = null;
		}		
		stopRebroadcastBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"stop_rebroadcast.png");	
		if(stopRebroadcastBitmap!=null){	
			stopRebroadcastDrawable = new BitmapDrawable(stopRebroadcastBitmap);
		}
		
		if (teacherOnlineBitmap != null && !teacherOnlineBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherOnlineBitmap.recycle();
			teacherOnlineBitmap = null;
		}		
		teacherOnlineBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"teacheronline.png");	
		if(teacherOnlineBitmap!=null){	
			teacherOnlineDrawable = new BitmapDrawable(teacherOnlineBitmap);
			// The teacher's image starts in its unselected look.
			teacherImageView.setBackgroundDrawable(teacherOnlineDrawable);
		}
		
		if (teacherSelectedBitmap != null && !teacherSelectedBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherSelectedBitmap.recycle();
			teacherSelectedBitmap = null;
		}		
		teacherSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"teacherselected.png");	
		if(teacherSelectedBitmap!=null){	
			teacherSelectedDrawable = new BitmapDrawable(teacherSelectedBitmap);
		}
		
		if (submitNumBgBitmap != null && !submitNumBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				submitNumBgBitmap.recycle();
			submitNumBgBitmap = null;
		}		
		submitNumBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"practice_submit_stu_num_bg.png");	
		if(submitNumBgBitmap!=null){	
			submitNumBgDrawable = new BitmapDrawable(submitNumBgBitmap);
			submitNumLayout.setBackgroundDrawable(submitNumBgDrawable);
		}
		
		if (seatingOperationBgBitmap != null && !seatingOperationBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				seatingOperationBgBitmap.recycle();
			seatingOperationBgBitmap = null;
		}		
		seatingOperationBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"seating_teacher_operation_bg.png");	
		if(seatingOperationBgBitmap!=null){	
			seatingOperationBgDrawable = new BitmapDrawable(seatingOperationBgBitmap);
			teacherOperationLayout.setBackgroundDrawable(seatingOperationBgDrawable);
		}
		
		if (teacherLayoutBgBitmap != null && !teacherLayoutBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherLayoutBgBitmap.recycle();
			teacherLayoutBgBitmap = null;
		}		
		teacherLayoutBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"teacher_img_layout_bg.png");	
		if(teacherLayoutBgBitmap!=null){	
			teacherLayoutBgDrawable = new BitmapDrawable(teacherLayoutBgBitmap);
			teacherImageLayout.setBackgroundDrawable(teacherLayoutBgDrawable);
		}
		
		if (teacherLayoutSelectedBgBitmap != null && !teacherLayoutSelectedBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherLayoutSelectedBgBitmap.recycle();
			teacherLayoutSelectedBgBitmap = null;
		}		
		teacherLayoutSelectedBgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"teacher_img_layout_selected_bg.png");	
		if(teacherLayoutSelectedBgBitmap!=null){	
			teacherLayoutSelectedDrawable = new BitmapDrawable(teacherLayoutSelectedBgBitmap);
		}
		
		if (questionBgBitmap != null && !questionBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				questionBgBitmap.recycle();
			questionBgBitmap = null;
		}		
		questionBgBitmap  = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"practice_question_bg.9.png");	
		if(questionBgBitmap !=null){	
			byte[] questionBgChunk = questionBgBitmap .getNinePatchChunk();
			questionBgDrawable = new NinePatchDrawable(questionBgBitmap ,questionBgChunk, new Rect(), null);
			rightQuestionLayout.setBackgroundDrawable(questionBgDrawable);
		}
	}

	/**
	 * Shows a question list in the right panel. The first call creates the adapter and shows the
	 * loading dialog through initViews; later calls hand the new list and current templateId to
	 * the existing adapter and notify it. The list view is sized to 600/1280 of the screen width
	 * and 600/752 of its height, so 1280×752 gives 600×600 and 1920×1080 gives 900×861. It is then
	 * scrolled to firstQuestionShowing.
	 */
	void createViewByQuestionList(List list) {
		// The static list refers to the caller's list object, so later changes to that list show
		// through it.
		questionList = list;
		AppLogger.logInfo("ControlNewActivity",
				"createViewByQuestionList templateId is " + templateId);
		if (homeworkAdapter == null) {
			initViews();
			homeworkAdapter = new SubmitResultsAdapter(activity, questionList, templateId);
			questionListView.setAdapter(homeworkAdapter);
		} else {
			homeworkAdapter.setQuestions(list);
			AppLogger.logDebug("ControlNewActivity",
					" hw_Adapter.setData(data) FILL_IN_QUESTION  1818L");
			homeworkAdapter.setPaperTemplateId(templateId);
			homeworkAdapter.notifyDataSetChanged();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		questionListView.setLayoutParams(new LinearLayout.LayoutParams(widthPixels * 600 / 1280, heightPixels * 600 / 752));
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa firstQuestionShowing = " + firstQuestionShowing);
		questionListView.setSelection(firstQuestionShowing);
		shouldRefreshList = true;
	}

	/**
	 * True enables remind and praise with their normal images and decides the check button
	 * separately. Check is enabled only when exactly one entry is selected, wifi is on and the
	 * live player for it is marked hidden. False disables all three and shows their gray images.
	 */
	private void setRemindAndPraiseStatus(boolean flag){
		remindButton.setEnabled(flag);
		praiseButton.setEnabled(flag);
		if(flag){
			remindButton.setBackgroundDrawable(remindDrawable);
			praiseButton.setBackgroundDrawable(praiseDrawable);
			
			if (selectedStudents != null && selectedStudents.size() == 1 && RuiKlasseApplication.hasWifi) {
				Tag info = (Tag) selectedStudents.get(0);
				// A null first entry leaves the check button as it was.
				if (info != null) {
					Player student = SocketCommandExecutor.findStudentById(info.getName());
					if (student != null && student.isHidden()) {
						checkButton.setEnabled(true);
						checkButton.setBackgroundDrawable(checkStudentDrawable);
					}else{
						checkButton.setEnabled(false);
						checkButton.setBackgroundDrawable(checkStudentGrayDrawable);						
					}
				}
			}else{
				checkButton.setEnabled(false);
				checkButton.setBackgroundDrawable(checkStudentGrayDrawable);						
			}
		}else{
			checkButton.setEnabled(flag);
			remindButton.setBackgroundDrawable(remindGrayDrawable);
			praiseButton.setBackgroundDrawable(praiseGrayDrawable);		
			checkButton.setBackgroundDrawable(checkStudentGrayDrawable);		
		}
	}

	/**
	 * Drops the activity's references to the percent timer and its task without cancelling them;
	 * cancelling happens in onStop.
	 */
	static void clearBroadcastTimer(PracticeActivity activity) {
		activity.broadcastTimer = null;
		activity.broadcastTask = null;
	}

	/**
	 * Five seconds after a rebroadcast command the buttons may send the next one.
	 */
	static void allowRefresh(PracticeActivity activity) {
		activity.isRefreshAllowed = true;
	}

	/**
	 * A rebroadcast was confirmed (5003/5004): the selection is cleared before the seats and
	 * buttons are redrawn.
	 */
	final void clearExerciseState() {
		selectedStudents = null;
	}

	/**
	 * Shows dialog 10006 with the loading text and skips it while the activity is finishing.
	 * showWaitingDialog uses the same dialog id with different text.
	 */
	final void initViews() {
		AppLogger.logInfo("ControlNewActivity", "initViews start...");
		Bundle args = new Bundle();
		args.putString("message", getString(R.string.hw_loading));
		if (!isFinishing()) {
			showDialog(10006, args);
		}
		AppLogger.logInfo("ControlNewActivity", "initViews finish...");
	}

	/**
	 * Dispatches on the clicked view's id. Toolbar buttons have their own cases; any other id
	 * reaches the default branch, which treats it as a seat head image or name label and toggles
	 * that seat. Most branches end by calling refreshButtonStatus, directly or through
	 * sendMultiCmd or processRebroadcast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Refresh returns to the question list, but is refused with a toast while nobody has
		// submitted. Otherwise it clears muted check mode and the recorded signature, disables
		// rebroadcast, asks ControlApiImpl to stop showing results and redraws the seat flags.
		case R.id.refrashBtnnew:
			currentTabType = 1;
			shouldRefreshList = false;
			AppLogger
					.logInfo(
							"ControlNewActivitystatus",
							"click refrashBtnnew btn , " + RuiKlasseApplication.configManager.getPaperTemplateId());
			// The press animation starts before the submitted-count check, so it plays even when
			// the request is refused.
			v.startAnimation(AnimationUtils
		            .loadAnimation(activity, R.anim.scale_mb_cs));
			if (SocketCommandExecutor.submittedCount == 0) {
				CommonUtils.showShortToast(getString(R.string.control_latter_refresh));
				return;
			}
			firstQuestionShowing =0;
			showWaitingDialog();
			rightLayout.setVisibility(View.VISIBLE);
			AppLogger.logInfo("ControlNewActivity","返回试卷");
			showHomeworkList();
			AppLogger.logInfo("ControlNewActivity","exerciseResultSortByScorenew set homework id as " + RuiKlasseApplication.configManager.getPaperTemplateId());
			refreshButton.setEnabled(true);
			initViews();	
			SocketCommandExecutor.setRebroadcastEnabled(false);
			RuiKlasseApplication.isMuted = false;
			SocketCommandExecutor.teacher.setSignature(null);
			ControlApiImpl.getInstance();
			ControlApiImpl.stopShowingResults();
			AppLogger
					.logInfo(
							"ControlNewActivity",
							"after SendToServer(SocketClientCmdExecutor.composeOrderT2S(MessageConstants.ASK_FOR_EXERCISE_RESULTS))");
			refreshSeatStatus(true);
			break;

		// Statistics are requested only after at least one submission. This branch sends the
		// request and shows the waiting dialog but does not switch panels itself.
		case R.id.statisticalResult: {
			currentTabType = 2;
			v.startAnimation(AnimationUtils
		            .loadAnimation(activity, R.anim.scale_mb_cs));
			if (SocketCommandExecutor.submittedCount == 0) {
				CommonUtils.showShortToast(getString(R.string.control_latter_check));
				return;
			}
			showWaitingDialog();
			ControlApiImpl.getInstance();

			ControlApiImpl.startShowingResults();
			break;
		}

		// The sort panel is made visible at once, before any data arrives, and the other two
		// panels are hidden.
		case R.id.exerciseResultSortByScorenew:
			currentTabType = 3;
			
			v.startAnimation(AnimationUtils
		            .loadAnimation(activity, R.anim.scale_mb_cs));
			AppLogger
					.logInfo(
							"ControlNewActivitystatus",
							"click exerciseResultSortByScorenew btn , " + RuiKlasseApplication.configManager.getPaperTemplateId());
			if (SocketCommandExecutor.submittedCount == 0) {
				CommonUtils.showShortToast(getString(R.string.control_latter_check));
				return;
			}
			showWaitingDialog();
			rightLayout.setVisibility(View.VISIBLE);
			homeworkListLayout.setVisibility(View.GONE);
			statisticalLayout.setVisibility(View.GONE);
			sortListLayout.setVisibility(View.VISIBLE);
			sortListView.setVisibility(View.VISIBLE);
		
			AppLogger
					.logInfo("ControlNewActivity","获取分数结果");
			ControlApiImpl.getInstance();
			ControlApiImpl.hideExerciseResults();
			break;
		// Select-all toggles on the button's tag. Tag 0 rebuilds the selection from every seated
		// player whose kind is not 2 and whose frame view exists, painting each frame. It then
		// sets the paused flag on matching entries in studentList. Tag 1 clears those frames and
		// paused flags and leaves an empty, non-null selection. A 2×3 grid with one kind-2 player
		// and one empty seat selects 4.
		case R.id.select_all_student_btn: {
			int task = (Integer) selectAllButton.getTag();
			String studentId = null;
			int studentImgId = -1;
			ImageView iv = null;
			
			Player[][] grid = SocketCommandExecutor
					.getSeatingChart();
			if (grid == null) {
				CommonUtils.showShortToast("学生列表此时为空，请稍后再试");
				return;
			}
			AppLogger.logDebug("ControlNewActivity",
					"touch select all student button " + task);
			if (task == 0) {
				if (selectedStudents == null) {
					selectedStudents = new ArrayList();
				} else {
					selectedStudents.clear();
				}
				for (int i = 0; i < grid.length; i++) {
					for (int j = 0; j < grid[i].length; j++) {
						studentImgId = i * 10 + j + 900;
						if (grid[i][j] != null) {
							studentId = grid[i][j].getName();
							byte studentStatus = grid[i][j].getKind();
							iv = (ImageView) findViewById(studentImgId);
							if (iv != null && studentStatus != 2) {
								Tag tag = new Tag(studentId,
										studentImgId);
								selectedStudents.add(tag);
								iv.setBackgroundDrawable(selectedDrawable);
								AppLogger.logDebug("ControlNewActivity",
										"selected student studentId "
												+ studentId
												+ " studentImgId "
												+ studentImgId);
							}
						}
					}
				}
				// Paused flags are set on SocketCommandExecutor.studentList entries, while the
				// frames came from the grid; both loops skip kind 2.
				if (SocketCommandExecutor.studentList != null
						&& SocketCommandExecutor.studentList.size() > 0) {
					for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
						if (SocketCommandExecutor.studentList.get(i).getKind() != 2) {
							SocketCommandExecutor.studentList.get(i).setPaused(
									true);
						}

					}
				}
				selectAllButton.setTag(1);
				selectAllButton.setBackgroundDrawable(unselectAllDrawable);
			} else {
				if (selectedStudents == null) {
					selectedStudents = new ArrayList();
				} else {
					selectedStudents.clear();
				}
				for (int i = 0; i < grid.length; i++) {
					for (int j = 0; j < grid[i].length; j++) {
						studentImgId = i * 10 + j + 900;
						if (grid[i][j] != null) {
							studentId = grid[i][j].getName();
							byte studentStatus = grid[i][j].getKind();
							iv = (ImageView) findViewById(studentImgId);
							if (iv != null && studentStatus != 2) {
								iv.setBackgroundResource(R.drawable.transparent);
								AppLogger.logDebug("ControlNewActivity",
										"unselected student studentId "
												+ studentId
												+ " studentImgId "
												+ studentImgId);
							}
						}
					}
				}
				if (SocketCommandExecutor.studentList != null
						&& SocketCommandExecutor.studentList.size() > 0) {
					for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
						if (SocketCommandExecutor.studentList.get(i).getKind() != 2) {
							SocketCommandExecutor.studentList.get(i).setPaused(
									false);
						}

					}
				}
				selectAllButton.setTag(0);
				selectAllButton.setBackgroundDrawable(selectAllDrawable);
			}
			refreshButtonStatus();
			break;
		}

		case R.id.practicepraisestudentbtn:

			// Praise and remind both need at least one selection and differ only in the code
			// passed to sendMultiCmd: 52 for praise, 16 for remind.
			if (selectedCount() == 0) {
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_choose_at_least_one_student));
				return;
			}
			sendMultiCmd((byte) 52);
			break;

		case R.id.practiceremindstudentbtn:

			if (selectedCount() == 0) {
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_choose_at_least_one_student));
				return;
			}
			sendMultiCmd((byte) 16);
			break;

		// Checking works on exactly one selection. With more, the message includes the number of
		// extra entries, so 3 selected shows 2.
		case R.id.practicecheckstudentbtn: {
			currentTabType  = 1;
			if (selectedCount() == 0) {
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_choose_one_student));
				return;
			}
			if (selectedCount() > 1) {
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_check_one_student_result_upper_half)
								+ (selectedCount() - 1) + getString(R.string.practice_check_one_student_result_lower_half));
				return;

			}
			// Redraws flags without the check marker, so a previously checked player's marker is
			// cleared before a new one is set.
			if(RuiKlasseApplication.isMuted&& SocketCommandExecutor.teacher.getSignature() !=null){
				refreshSeatStatus(false);
			}
			firstQuestionShowing =0;
			Tag tag = (Tag) selectedStudents.get(0);
			String id = tag.getName();

			// The Tag level is the 900-range frame id, so subtracting 300 gives the seat's
			// 600-range flag image.
			int idImgId = tag.getLevel();
			Player student = SocketCommandExecutor
					.findStudentById(id);

			ImageView corFlagImg = (ImageView) findViewById(idImgId - 300);
			if (student != null) {
				// Only a player marked hidden while wifi is on can be checked. The teacher's
				// signature is set to that player and the flag shows the check marker. Command 38
				// is sent, which also clears the selection; then every question's audioUrl is
				// blanked and SubmitAnswersThread is started with the player id.
				if ((RuiKlasseApplication.hasWifi && student.isHidden())) {
					AppLogger.logDebug("ControlNewActivity", "xiaoming send check keguan answer 11111111111111111");
		        	SocketCommandExecutor.teacher.setSignature(id);
					corFlagImg.setBackgroundResource(R.drawable.dialogcheck);
					sendMultiCmd((byte) 38);
					if(homeworkAdapter!=null && homeworkAdapter.getQuestions()!=null && homeworkAdapter.getQuestions().size() >0){
						List questions = homeworkAdapter.getQuestions();
						for(int i =0;i<questions.size();i++){
							QuestionData qd = (QuestionData)questions.get(i);
							qd.audioUrl="";			
						}
					}
					new SubmitAnswersThread(this,id).start();
				}else{						
					CommonUtils.showShortToast(student.getKey()+getString(R.string.control_not_submit_exercise));											
				}
				
			} else {
				// When no player matches, the message shows the frame view id rather than a name.
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_can_not_find_the_student_by_id_upper_half)
								+ idImgId + getString(R.string.practice_can_not_find_the_student_by_id_lower_half));
				AppLogger.logError("ControlNewActivity",
						"暂时找不到ID为" + idImgId + "的学生！");
			}
			showHomeworkList();
			break;
		}

		case R.id.rebroadcastcommentbtn: {
			// The comment button's tag holds -1, 5 or 6, as set by setCommentButtonStatus.
			String task = String.valueOf(commentRebroadcastButton.getTag());

			int type = Integer.parseInt(task);
			AppLogger.logInfo("ControlNewActivity",
					"rebroadcaststudentbtn2 task is " + task);
			processRebroadcast(type);

			break;
		}
		
		case R.id.practicerebroadcaststudentbtn: {
			// Rebroadcast is refused while randomRollCallRunning is set.
			if (RuiKlasseApplication.randomRollCallRunning) {
				CommonUtils.showShortToast(getString(R.string.practice_stop_select_students_randomly));
				return;
			}
			if (selectedCount() == 0) {
				SocketCommandExecutor
						.showMessageOnUi(getString(R.string.practice_choose_at_least_one_student));
				return;
			}
			// The tag is whichever code setRebroadcastButtonStatus last stored while the button
			// was enabled.
			String task = String.valueOf(rebroadcastButton.getTag());
			int type = Integer.parseInt(task);
			AppLogger.logInfo("ControlNewActivity",
					"rebroadcaststudentbtn task is " + task);
			processRebroadcast(type);

			break;
		}
		// Clicking the teacher image or its layout toggles the teacher entry. contains and remove
		// are called with a freshly built Tag, so they depend on Tag's own equality. Deselecting
		// also requires the teacher's sound flag, which this branch sets and clears together with
		// the entry.
		case R.id.teacher_Img_Layout:
		case R.id.teacherImgView:{
			if (selectedStudents == null) {
				selectedStudents = new ArrayList();
			}
			Tag teacherTag = new Tag("Teacher",
					R.id.teacherImgView);
			if (SocketCommandExecutor.teacher.isSound() && selectedStudents.contains(teacherTag)) {
				teacherImageView.setBackgroundDrawable(teacherOnlineDrawable);
				teacherImageLayout.setBackgroundDrawable(teacherLayoutBgDrawable);
				SocketCommandExecutor.teacher.setSound(false);
				selectedStudents.remove(teacherTag);
				AppLogger.logInfo("ControlNewActivity",
						"this time,delete the teacher "
								+ R.id.teacherImgView
								+ ",selectedStudentInfoList.size is "
								+ selectedStudents.size());
			} else {
				teacherImageView.setBackgroundDrawable(teacherSelectedDrawable);
				teacherImageLayout.setBackgroundDrawable(teacherLayoutSelectedDrawable);
				SocketCommandExecutor.teacher.setSound(true);
				selectedStudents.add(teacherTag);
				AppLogger.logInfo("ControlNewActivity",
						"this time,add the teacher "
								+ R.id.teacherImgView
								+ ",selectedStudentInfoList.size is "
								+ selectedStudents.size());
			}
			refreshButtonStatus();
			break;
		}
		
		// Sends command 67 and leaves the button disabled with its disabled image.
		case R.id.forceStudentsToSubmit:
			AppLogger.logInfo("ControlNewActivity","createViewByQuestionList ListViewHeader forceSubmitBtn click");
			ControlApiImpl.getInstance().sendOrder67();
			forceSubmitButton.setBackgroundDrawable(forceSubmitDisableDrawable);
			forceSubmitButton.setEnabled(false);
			break;
		
		// Acts only once the adapter exists: it flips the adapter's static show-answer flag, swaps
		// the button image between show and hide, and redraws the list.
		case R.id.showAnswer:
			AppLogger.logInfo("ControlNewActivity","createViewByQuestionList ListViewHeader showAnswerBtn click");
			if(homeworkAdapter!=null ){
				if(SubmitResultsAdapter.getShowCorrectAnswers()){
					SubmitResultsAdapter.setShowCorrectAnswers(false);
					showAnswerButton.setBackgroundDrawable(showAnswerDrawable);
				}else{
					SubmitResultsAdapter.setShowCorrectAnswers(true);
					showAnswerButton.setBackgroundDrawable(hideAnswerDrawable);
				}
				homeworkAdapter.notifyDataSetChanged();
			}
			break;
		// Seat click. An id of 300 or more is a head image, so the label is id - 300 and the frame
		// id + 600; a smaller id is a label, with frame id + 900. Head 323 (row 2, column 3) maps
		// to label 23 and frame 923. The player is found through the label's tag; unknown players
		// are ignored, and kind 2 players are refused with a toast.
		default:
			{
				int seatingTvId = 0;
				int selectedImgId =0;
				if (selectedStudents == null) {
					selectedStudents = new ArrayList();
				}
				if (v.getId()>=300){
					AppLogger.logInfo("ControlNewActivity","点击的是头像img，减300获取对应的tvID");
					seatingTvId = v.getId() - 300;
					selectedImgId = v.getId()+600;
				}else{
					AppLogger.logInfo("ControlNewActivity","点击的是tv");
					seatingTvId =v.getId();
					selectedImgId =v.getId()+900;
				}
				AppLogger.logInfo("ControlNewActivity","selectedImgID is "+selectedImgId );	
				TextView tv = (TextView) findViewById(seatingTvId);
				Tag tag = null;
				Player student = SocketCommandExecutor
						.findStudentById((String)tv.getTag());
		
				if (student == null) {
					break;
				}
				if(student.getKind()==2){
					CommonUtils.showShortToast(tv.getText().toString()+getString(R.string.control_can_not_select));
					break;
				}
				String sid = student.getName();
				tag = new Tag(sid,
						selectedImgId);
				ImageView iv = (ImageView) findViewById(selectedImgId);
				// A seat is deselected only when its paused flag is set and the list holds a
				// matching Tag. Otherwise it is added, so the list entry and the paused flag
				// change together.
				if (student.isPaused() && selectedStudents.contains(tag)) {
					AppLogger.logInfo("ControlNewActivity",
							"this time,delete the student " + sid);
					iv.setBackgroundResource(R.drawable.transparent);
					student.setPaused(false);
					selectedStudents.remove(tag);
				} else {
					AppLogger.logInfo("ControlNewActivity",
							"this time, add the student " + sid);
					selectedStudents.add(tag);
					student.setPaused(true);
					iv.setBackgroundDrawable(selectedDrawable);
				}
				refreshButtonStatus();
			}
			break;
		}

	}

	/**
	 * Shows dialog 10006 with the waiting text and schedules DismissDialogTask2 500 ms later, on a
	 * new Timer for each call.
	 */
	private void showWaitingDialog() {
		Bundle args = new Bundle();
		args.putString("message", getString(R.string.ctrl_waiting_msg));
		if (!isFinishing()) {
			showDialog(10006, args);
		}

		Timer tmpTimer = new Timer();
		TimerTask task = new DismissDialogTask2(this);
		tmpTimer.schedule(task, 500);
	}

	/**
	 * Treats a null selection as zero, so callers can test it before sendMultiCmd iterates the
	 * list.
	 */
	private int selectedCount() {
		int count = selectedStudents == null ? 0 : selectedStudents.size();
		return count;
	}

	/**
	 * Looks at back-key presses only to update the comment button, and passes every event on to
	 * the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(isForegroundActivity()){
					// On back-key down, when the session type is 2 and rebroadcastCommentUserId is "Teacher", the
					// comment button is disabled. The event is still passed on, so onBackPressed
					// shows the exit dialog.
					if (RuiKlasseApplication.session != null && RuiKlasseApplication.session.role==2) {
						if (RuiKlasseApplication.rebroadcastCommentUserId!=null && RuiKlasseApplication.rebroadcastCommentUserId.equalsIgnoreCase("Teacher")) {
							setCommentButtonStatus(false,unusableTask);
						}
					}				
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Exposes the PracticeHandler created in onCreate through the base class's getHandler.
	 */
	@Override
	public final Handler getHandler(){
	    	return handler;
	}

	/**
	 * Makes the question list the only visible panel of the three.
	 */
	final void showHomeworkList() {
		homeworkListLayout.setVisibility(View.VISIBLE);
		statisticalLayout.setVisibility(View.GONE);
		sortListLayout.setVisibility(View.GONE);
		sortListView.setVisibility(View.GONE);

	}

	/**
	 * Makes the statistics panel the only visible one and re-adds the single ResultChartView.
	 * removeAllViews runs first so the chart is never added twice.
	 */
	void showStatisticsView() {
		homeworkListLayout.setVisibility(View.GONE);
		sortListLayout.setVisibility(View.GONE);
		sortListView.setVisibility(View.GONE);
		statisticalLayout.setVisibility(View.VISIBLE);
		statisticalLayout.removeAllViews();
		resultStatisticsView.invalidate();
		statisticalLayout.addView(resultStatisticsView);
	}

	/**
	 * Resets seat visuals after a rebroadcast action. Each flag shows the play marker for level-1
	 * seats and nothing for level-0 seats; other levels keep their flag. Paused seats are unpaused
	 * and their frame (flag id + 300) cleared. It also resets the select-all toggle, deselects the
	 * teacher image and redraws the teacher flag from its mode. selectedStudents is left for the
	 * caller to clear.
	 */
	final void stopPreviousRebroadcast() {
		AppLogger.logInfo("ControlNewActivity", "stopPreviousRebroadcast");

		for (int i = 0; i < seatGrid.length; i++) {
			for (int j = 0; j < seatGrid[i].length; j++) {
				if (seatGrid[i][j] != null) {
					int imgID = i * 10 + j + 600;
					ImageView iv = (ImageView) findViewById(imgID);
					if (iv != null) {
						if (seatGrid[i][j].getLevel() == 0) {
							iv.setBackgroundResource(R.drawable.transparent);
						}else if(seatGrid[i][j].getLevel() == 1){
							iv.setBackgroundResource(R.drawable.practice_dialogplay);
						}
						if (seatGrid[i][j].isPaused()) {
							seatGrid[i][j].setPaused(false);
							ImageView headImg = (ImageView) findViewById(imgID
									+ 300);
							if (headImg != null) {
								headImg.setBackgroundResource(R.drawable.transparent);
							}
						}
					}
				}
			}
		}
		if(selectAllButton!=null){
			AppLogger.logDebug("ControlNewActivity", "setRebroadcastStatus reset selectAllstudent btn to init");
			selectAllButton.setTag(0);
			selectAllButton.setBackgroundDrawable(selectAllDrawable);
		}
		if (SocketCommandExecutor.teacher.isSound()) {
			SocketCommandExecutor.teacher.setSound(false);
			teacherImageView.setBackgroundDrawable(teacherOnlineDrawable);
			teacherImageLayout.setBackgroundDrawable(teacherLayoutBgDrawable);
		}
        if(SocketCommandExecutor.teacher.getMode() == 1){
        	teacherFlagImageView.setBackgroundResource(R.drawable.dialogplay);
        }else{        	
        	teacherFlagImageView.setBackgroundResource(R.drawable.transparent);    
        }
	}

	/**
	 * Recomputes the remind, praise, check, comment and rebroadcast buttons from selectedStudents
	 * and the teacher's rebroadcasting list. Rebroadcast is disabled above four selections, and
	 * with no one rebroadcasting it offers start. Otherwise each selected Tag is classed as in or
	 * out of that list: a mix offers start, all in offers stop, all out offers start.
	 */
	final void refreshButtonStatus() {
		if (selectedStudents != null && selectedStudents.size() > 0) {
			Tag teacherTag = new Tag("Teacher",
					R.id.teacherImgView);

			boolean mixed = false;
			if (selectedStudents.contains(teacherTag)) {
				AppLogger
						.logInfo("ControlNewActivity",
								"selectedStudentInfoList contains teacher,so setRemindAndPraiseBtnStatus(false)");
				// Remind, praise and check are disabled whenever the teacher is part of the
				// selection.
				setRemindAndPraiseStatus(false);
			} else {
				AppLogger
						.logInfo("ControlNewActivity",
								"selectedStudentInfoList doesn't contain teacher,so setRemindAndPraiseBtnStatus(true)");
				setRemindAndPraiseStatus(true);
			}

			// The comment button depends on there being exactly one selection and studentsLocked being
			// false. It shows finish when rebroadcastCommentUserId matches that selection's name, ignoring case,
			// and start otherwise.
			if (selectedStudents.size() == 1 && !RuiKlasseApplication.studentsLocked) {
				if (RuiKlasseApplication.rebroadcastCommentUserId != null && RuiKlasseApplication.rebroadcastCommentUserId
						.equalsIgnoreCase(((Tag) selectedStudents
								.get(0)).getName())) {		
					setCommentButtonStatus(true,commentFinishTask);
				} else {
					setCommentButtonStatus(true,commentStartTask);
				}
			} else {
				setCommentButtonStatus(false,unusableTask);
			}

			// More than four selected entries disables rebroadcasting entirely.
			if (selectedStudents.size() > 4) {
				AppLogger
						.logInfo("setButtonStatus",
								"selectedStudentInfoList.size() > 4, size is "
										+ selectedStudents.size()
										+ ",unusable/unusable");
				setRebroadcastButtonStatus(false, unusableTask, false,
						unusableTask);
			} else {
				List isRebroadcastingList = SocketCommandExecutor.teacher.getBookmarks();
				if (isRebroadcastingList == null
						|| isRebroadcastingList.size() == 0) {
					AppLogger
							.logInfo("setButtonStatus",
									"isRebroadcastingList==null || isRebroadcastingList.size()==0 start/unusable");
					setRebroadcastButtonStatus(true, startTask, false,
							unusableTask);
				} else {
					// flag records the class seen so far: -1 none, 1 all in the list, 0 all
					// outside. The first entry of the other class sets mixed and stops the scan.
					// With list [A, B] and selection [A, C], A sets flag 1, then C finds flag 1
					// and marks mixed.
					int flag = -1;
					for (int i = 0; i < selectedStudents.size(); i++) {
						Tag c = (Tag) selectedStudents.get(i);
						if (isRebroadcastingList.contains(c)) {
							if (flag == 0) {
								mixed = true;
								break;
							} else {
								AppLogger.logInfo("setButtonStatus",
										"isRebroadcastingList 中包含 "
												+ c.getName());
								flag = 1;
							}
						} else {
							if (flag == 1) {
								mixed = true;
								break;
							} else {
								AppLogger.logInfo("setButtonStatus",
										"isRebroadcastingList 中不包含 "
												+ c.getName());
								flag = 0;
							}
						}
					}

					if (mixed) {
						AppLogger.logInfo("setButtonStatus",
								"mixed is ture ,start/unusable");
						setRebroadcastButtonStatus(true, startTask, false,
								unusableTask);
					} else {
						AppLogger.logInfo("setButtonStatus",
								"mixed is false, and flag is " + flag);
						if (flag == 1) {
							// A single selected entry while more than one is rebroadcasting gets a
							// second action. That action is lessen when a note is set and the
							// entry is a vibrating teacher or a player marked won, and enlarge
							// otherwise. setRebroadcastButtonStatus applies only the first pair,
							// so the button shows stop either way.
							if (selectedStudents.size() == 1
									&& isRebroadcastingList.size() > 1) {
								Tag first = (Tag) selectedStudents.get(0);
								String id = first.getName();
								if (id.equalsIgnoreCase("Teacher")) {
									if (SocketCommandExecutor.teacher.getNote() != null
											&& SocketCommandExecutor.teacher.isVibrate()) {
										AppLogger.logInfo("setButtonStatus",
												"stop/lessen  " + id);
										setRebroadcastButtonStatus(true,
												stopTask, true, lessenTask);
									} else {
										AppLogger.logInfo("setButtonStatus",
												"stop/enlarge  " + id);
										setRebroadcastButtonStatus(true,
												stopTask, true, enlargeTask);
									}

								} else {
									Player s = SocketCommandExecutor
											.findStudentById(id);
									if (SocketCommandExecutor.teacher.getNote() != null
											&& s != null && s.isWon()) {
										AppLogger.logInfo("setButtonStatus",
												"stop/lessen  " + id);
										setRebroadcastButtonStatus(true,
												stopTask, true, lessenTask);
									} else {
										AppLogger.logInfo("setButtonStatus",
												"stop/enlarge  " + id);
										setRebroadcastButtonStatus(true,
												stopTask, true, enlargeTask);
									}
								}
							} else {
								AppLogger
										.logInfo("setButtonStatus",
												"stop/unusable");
								setRebroadcastButtonStatus(true, stopTask,
										false, unusableTask);
							}
						} else if (flag == 0) {
							// Start is paired with append only while the total stays at four or
							// fewer: 2 rebroadcasting plus 2 selected allows append, 3 plus 2 does
							// not.
							if (isRebroadcastingList.size()
									+ selectedStudents.size() > 4) {
								AppLogger.logInfo("setButtonStatus",
										"start/unusable  ");
								setRebroadcastButtonStatus(true, startTask,
										false, unusableTask);
							} else {
								AppLogger
										.logInfo("setButtonStatus",
												"start/append  ");
								setRebroadcastButtonStatus(true, startTask,
										true, appendTask);
							}
						}
					}

				}
			}
		} else {
			AppLogger.logInfo("setButtonStatus",
					"no one is selected, unusable/unusable  ");
			// With nothing selected the comment button stays usable only to finish, and only while
			// rebroadcastCommentUserId is non-null.
			setRebroadcastButtonStatus(false, unusableTask, false, -1);
			setRemindAndPraiseStatus(false);
			if (RuiKlasseApplication.rebroadcastCommentUserId == null) {
				setCommentButtonStatus(false, unusableTask);
			} else {
				setCommentButtonStatus(true, commentFinishTask);
			}
		}
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onDestroy begin");		
		super.onDestroy();
		AppLogger.logInfo("ControlNewActivitystatus", "-----------------PracticeActivity onDestroy----------------");
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onDestroy end");
	}

	/**
	 * Back does not finish directly; it opens confirmation dialog 100099, whose yes action is
	 * PracticeBackListener.
	 */
	@Override
	public void onBackPressed() {
		Bundle args = new Bundle();
		args.putString("title", activity.getString(R.string.courseware_exit_title));		
		args.putString("message", activity.getString(R.string.hw_submited_exit));
		if (!isFinishing()) {
			showDialog(100099, args);
		}
	}

	/**
	 * Reapplies the background, decodes the skin bitmaps again (onStop may have released them) and
	 * redraws the seat table with the fresh drawables.
	 */
	@Override
	protected void onResume() {
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onResume begin");
		setBackgroundImage("practicebg.jpg");
		if(backgroundView ==null)
			backgroundView = (LinearLayout) findViewById(R.id.cs_root);
		super.onResume();
		AppLogger.logInfo("ControlNewActivity", "-----------------PracticeActivity onResume------------------");
		loadBitmaps();
		drawSeatTable(screenWidth/2, screenHeight);
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onResume end");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		AppLogger.logDebug("ControlNewActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Refreshes the submitted-count label and starts HomeworkQuestionThread with the current
	 * lessonId and templateId. It then redraws the seats, switches to the question list and starts
	 * the two timers that onStop cancels.
	 */
	@Override
	protected void onStart() {
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onStart begin");		
		super.onStart();
		AppLogger.logInfo("ControlNewActivity", "-----------------PracticeActivity onStart------------------");
		// The denominator is the return value of loadSeatingStudents, which is called again for
		// the second label update below.
		submitNumText.setText("已提交： " + SocketCommandExecutor.getSubmittedCount() + "/" + SocketCommandExecutor.loadSeatingStudents());
		rightLayout.setVisibility(View.VISIBLE);
		new HomeworkQuestionThread(lessonId,templateId).start();
		drawSeatTable(screenWidth/2, screenHeight);
		rightLayout.setVisibility(View.VISIBLE);
		// templateId is replaced from configManager only after the thread has been started with
		// the previous value.
		templateId = RuiKlasseApplication.configManager.getPaperTemplateId();
		showHomeworkList();
		refreshButton.setEnabled(true);
		submitNumText.setText("已提交： " + SocketCommandExecutor.getSubmittedCount() + "/" + SocketCommandExecutor.loadSeatingStudents());
		
		refreshSeatStatus(true);

		// Schedules a new seat poll every 2000 ms starting immediately, and a percent task every
		// 10000 ms after a 10000 ms delay. Both Timers are replaced on each onStart and cancelled
		// in onStop.
		pollTimer = new Timer();
		pollTimer.schedule(new UpdateStudentSeatTask(this), 0L,2000L);
		broadcastTask = new ExercisePercentTask(this);
		broadcastTimer = new Timer();
		broadcastTimer.schedule(broadcastTask, 10000L,10000L);
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onStart end");
	}

	/**
	 * Releases the adapter's web views after finishing, on every path that calls finish, once the
	 * adapter exists.
	 */
	@Override
	public void finish(){
		super.finish();
		AppLogger.logInfo("ControlNewActivitystatus", "-----------------PracticeActivity finish----------------");
		if(homeworkAdapter!=null)
			homeworkAdapter.releaseWebViews();
	}
	
	@Override
	protected void onStop() {
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onstop begin");
		super.onStop();
		AppLogger.logInfo("ControlNewActivity", "-----------------PracticeActivity onStop----------------");
		// The 2 s poll timer and the percent timer are cancelled here.
		if (pollTimer != null) {
			AppLogger.logInfo("ControlNewActivity", "cancel timer");
			pollTimer.cancel();
			pollTimer = null;
		}	
		if (broadcastTimer != null) {
			broadcastTimer.cancel();
			broadcastTimer = null;
			broadcastTask = null;
		}
		if(refreshButton!=null)
			refreshButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		if (checkPaperBitmap != null && !checkPaperBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkPaperBitmap.recycle();
			checkPaperBitmap = null;
			checkPaperDrawable = null;
		}		
		if(statisticsButton!=null){
			statisticsButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}	
		if (statisticsBitmap != null && !statisticsBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				statisticsBitmap.recycle();
			statisticsBitmap = null;
			statisticsDrawable = null;
		}		
		if(sortByScoreButton!=null){
			sortByScoreButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (winBitmap != null && !winBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				winBitmap.recycle();
			winBitmap = null;
			winDrawable = null;
		}	
		
		if(selectAllButton!=null){
			selectAllButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (selectAllBitmap != null && !selectAllBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				selectAllBitmap.recycle();
			selectAllBitmap = null;
			selectAllDrawable = null;
		}	
		if(selectAllButton!=null){
			selectAllButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (unselectAllBitmap != null && !unselectAllBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				unselectAllBitmap.recycle();
			unselectAllBitmap = null;
			unselectAllDrawable = null;
		}	
		
		if(checkButton!=null){
			checkButton.setBackgroundColor(getResources().getColor(R.color.transparent));	
		}
		if (checkStudentBitmap != null && !checkStudentBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkStudentBitmap.recycle();
			checkStudentBitmap = null;
			checkStudentDrawable = null;
		}		
		if(checkButton!=null){
			checkButton.setBackgroundColor(getResources().getColor(R.color.transparent));	
		}
		if (checkStudentGrayBitmap != null && !checkStudentGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				checkStudentGrayBitmap.recycle();
			checkStudentGrayBitmap = null;
			checkStudentGrayDrawable = null;
		}			
		// The seat frame and head images still hold these drawables; onResume replaces them by
		// redrawing the table.
		if(selectedBgBitmap!=null &&!selectedBgBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				selectedBgBitmap.recycle();
			selectedBgBitmap = null;
			selectedDrawable = null;
		}
		if(spareBitmap!=null&&!spareBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				spareBitmap.recycle();
			spareBitmap = null;
			spareDrawable = null;
		}		
		if(forceSubmitButton!=null){
			forceSubmitButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (forceSubmitBitmap != null && !forceSubmitBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				forceSubmitBitmap.recycle();
			forceSubmitBitmap = null;
			forceSubmitDrawable = null;
		}
		if(forceSubmitButton!=null){
			forceSubmitButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (forceSubmitDisableBitmap != null && !forceSubmitDisableBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				forceSubmitDisableBitmap.recycle();
			forceSubmitDisableBitmap = null;
			forceSubmitDisableDrawable = null;
		}		
		
		if(showAnswerButton!=null){
			showAnswerButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (hideAnswerBitmap != null && !hideAnswerBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				hideAnswerBitmap.recycle();
			hideAnswerBitmap = null;
			hideAnswerDrawable = null;
		}	
		
		if (lessenBroadcastBitmap != null && !lessenBroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				lessenBroadcastBitmap.recycle();
			lessenBroadcastBitmap = null;
			lessenBroadcastDrawable = null;
		}	
		
		if(offlineBitmap!=null &&!offlineBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				offlineBitmap.recycle();
			offlineBitmap = null;
			offlineDrawable = null;
		}
		if(onlineBitmap!=null &&!onlineBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				onlineBitmap.recycle();
			onlineBitmap = null;
			onlineDrawable = null;
		}
		
		if(praiseButton!=null){
			praiseButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (praiseBitmap != null && !praiseBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				praiseBitmap.recycle();
			praiseBitmap = null;
			praiseDrawable = null;
		}	
		if(praiseButton!=null){
			praiseButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (praiseGrayBitmap != null && !praiseGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				praiseGrayBitmap.recycle();
			praiseGrayBitmap = null;
			praiseGrayDrawable = null;
		}			
		
		if(rebroadcastButton!=null){
			rebroadcastButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (rebroadcastBitmap != null && !rebroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				rebroadcastBitmap.recycle();
			rebroadcastBitmap = null;
			rebroadcastDrawable = null;
		}	
		if(rebroadcastButton!=null){
			rebroadcastButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (rebroadcastGrayBitmap != null && !rebroadcastGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				rebroadcastGrayBitmap.recycle();
			rebroadcastGrayBitmap = null;
			rebroadcastGrayDrawable = null;
		}		
		
		if(remindButton!=null){
			remindButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (remindBitmap != null && !remindBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				remindBitmap.recycle();
			remindBitmap = null;
			remindDrawable = null;
		}	
		if(remindButton!=null){
			remindButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (remindGrayBitmap != null && !remindGrayBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				remindGrayBitmap.recycle();
			remindGrayBitmap = null;
			remindGrayDrawable = null;
		}			
		
		if(showAnswerButton!=null){
			showAnswerButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (showAnswerBitmap != null && !showAnswerBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				showAnswerBitmap.recycle();
			showAnswerBitmap = null;
			showAnswerDrawable = null;
		}			
		
		if(rebroadcastButton!=null){		
			rebroadcastButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (stopRebroadcastBitmap != null && !stopRebroadcastBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				stopRebroadcastBitmap.recycle();
			stopRebroadcastBitmap = null;
			stopRebroadcastDrawable = null;
		}			
		
		if(teacherImageView!=null){		
			teacherImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (teacherOnlineBitmap != null && !teacherOnlineBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherOnlineBitmap.recycle();
			teacherOnlineBitmap = null;
			teacherOnlineDrawable = null;
		}		

		if(teacherImageView!=null){		
			teacherImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (teacherSelectedBitmap != null && !teacherSelectedBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherSelectedBitmap.recycle();
			teacherSelectedBitmap = null;
			teacherSelectedDrawable = null;
		}					
		
		if(submitNumLayout!=null){
			submitNumLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (submitNumBgBitmap != null && !submitNumBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				submitNumBgBitmap.recycle();
			submitNumBgBitmap = null;
			submitNumBgDrawable = null;
		}		
		
		if(teacherOperationLayout!=null){
			teacherOperationLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (seatingOperationBgBitmap != null && !seatingOperationBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				seatingOperationBgBitmap.recycle();
			seatingOperationBgBitmap = null;
			seatingOperationBgDrawable = null;
		}		
		
		if(teacherImageLayout!=null){
			teacherImageLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (teacherLayoutBgBitmap != null && !teacherLayoutBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherLayoutBgBitmap.recycle();
			teacherLayoutBgBitmap = null;
			teacherLayoutBgDrawable = null;
		}		
		if (teacherLayoutSelectedBgBitmap != null && !teacherLayoutSelectedBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				teacherLayoutSelectedBgBitmap.recycle();
			teacherLayoutSelectedBgBitmap = null;
			teacherLayoutSelectedDrawable = null;
		}		
		if(rightQuestionLayout!=null){
			rightQuestionLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if (questionBgBitmap != null && !questionBgBitmap.isRecycled()) {
			if(FilePaths.recycleBitmaps)
				questionBgBitmap.recycle();
			questionBgBitmap = null;
			questionBgDrawable = null;
		}			
		
		AppLogger.logInfo("ControlNewActivity", "PracticeActivity onstop end");
	}

	/**
	 * Builds the exit confirmation (id 100099) from the title and message in args. Every other id,
	 * including loading dialog 10006, is left to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 100099:
		
			dialog = DialogUtils.createCustomTwoButtonDialog(activity, args.getString("title"), args.getString("message"),
					getString(R.string.yes), new PracticeBackListener(this), getString(R.string.cancel), new NoOpDialogListener3(this));
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}


	/**
	 * A tap on the score-sorted list reads the row's "StudentId", records that player as the
	 * teacher's signature and requests the player's exercise result. It redraws the check marker
	 * when muted mode is on and switches back to the question list. Taps from other lists are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == sortListView.getId()) {
			firstQuestionShowing =0;
			HashMap item = (HashMap) sortListView.getItemAtPosition(position);
			String sid = (String) item.get("StudentId");
			AppLogger.logInfo("ControlNewActivitysort",
					"学生结果排序listview被click,Id is " + sid);
			Player s = SocketCommandExecutor.findStudentById(sid);
			showWaitingDialog();
			SocketCommandExecutor.teacher.setSignature(s.getName());	
			ControlApiImpl.getInstance().sendExerciseResultRequest(s.getName());
        	if(RuiKlasseApplication.isMuted && SocketCommandExecutor.teacher.getSignature() !=null){
    			AppLogger.logInfo("ControlNewActivity@@@@@@@@@@","here in for");
    			refreshSeatStatus(true);
    		}
			showHomeworkList();
		}
	}

}
