/*
 * Provides the shared base for the app's screens. It wraps each screen's content in one
 * RelativeLayout root, adds the tool drawers, the seat panel drawer and the floating layers to
 * that root, and routes teacher control actions, back key handling and lesson replay controls.
 * Lifecycle callbacks keep static state on RuiKlasseApplication in step: onStart registers the
 * screen as current and reports a status number, onResume loads the background and binds the
 * replay service, and onPause and onStop release them. The comment and broadcast postil layers are
 * static, so every screen sees the same layer when it checks whether one is showing. A subclass
 * must call setContentView after onCreate and before any drawer setup, because the drawers are
 * added to the root it creates and the inflater is set in onCreate.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ActionLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.CrashHandler;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.PluginController;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.biz.SlidingDrawerToolManager;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.net.HttpClientManager;
import com.zenlabex.android.ruiklasse.service.LessonReplayBinder;
import com.zenlabex.android.ruiklasse.service.LessonReplayService;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.ActionPopupMenu;
import com.zenlabex.android.ruiklasse.view.DrawerGridAdapter;
import com.zenlabex.android.ruiklasse.view.FloatDrawerView;
import com.zenlabex.android.ruiklasse.view.FloatHelpView;
import com.zenlabex.android.ruiklasse.view.FloatLessonReplayControl;
import com.zenlabex.android.ruiklasse.view.LayerFactory;
import com.zenlabex.android.ruiklasse.view.LessonReplaySelectActionAdapter;
import com.zenlabex.android.ruiklasse.view.MessageCallback;
import com.zenlabex.android.ruiklasse.view.PaletteLayout;
import com.zenlabex.android.ruiklasse.view.PluginItem;
import com.zenlabex.android.ruiklasse.view.PopupDialog;
import com.zenlabex.android.ruiklasse.view.PostilPanel;
import com.zenlabex.android.ruiklasse.view.PostilSaver;
import com.zenlabex.android.ruiklasse.view.PuzzleStatisticsView;
import com.zenlabex.android.ruiklasse.view.ShowHelpInfoImageView;
import com.zenlabex.android.ruiklasse.view.EnhancedSlidingDrawer;
import com.zenlabex.android.ruiklasse.view.PanelSlidingDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Several helpers below are static and take the activity as an argument, so code that holds only a
 * reference can still change its package-private fields, such as toolboxLayer and selectedCourse.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * This field is static and so shared by all screens. Each constructor overwrites it, and TAG
	 * and LOG_TAG, with the simple name of the class being built, so log lines carry the name of
	 * the most recently constructed screen.
	 */
	protected static String logTag = "RuiKlasse";
	/**
	 * The same tag under the names the screens and helpers use.
	 */
	protected static String TAG = logTag;
	protected static String LOG_TAG = logTag;
	/**
	 * Replaced in onCreate only when a session exists with role 2. getBaseHandler therefore
	 * returns the handler of the last role 2 screen created, or null if there was none.
	 */
	static BaseActivityHandler activityHandler;
	/**
	 * Created on the first touch while FilePaths.showTouchEffect is set but not yet attached. On
	 * each later touch it is removed and added again, which puts it on top of the root's other
	 * children.
	 */
	private ImageView touchEffectView;
	/**
	 * Set in onCreate from isMenuEnabled, which returns false here. The menu key therefore opens
	 * the popup menu only in subclasses that override that hook and add items.
	 */
	private boolean menuEnabled = false;
	/**
	 * Both layers are static, so isCommentLayerShowing and isBroadcastLayerShowing can be asked
	 * without an instance, and a layer created by one screen counts as showing for every other
	 * screen.
	 */
	private static PopupDialog commentLayer = null;
	private static PopupDialog broadcastLayer = null;
	/**
	 * The control, its timer task and its timer are created together in onResume while in replay
	 * mode, and dismissLessonReplayControl cancels and clears all three together.
	 */
	private FloatLessonReplayControl lessonReplayControl;
	private TimerTask replayTimerTask;
	private Timer replayTimer;
	
	/**
	 * Set to this in onCreate. Code that runs before onCreate finds it null.
	 */
	protected BaseActivity activity;
	/**
	 * This screen, under the name most screens and helpers use (set with activity).
	 */
	protected BaseActivity context;
	/**
	 * Created in onCreate. It is dismissed by the menu key, by the back key and by any touch down
	 * while it is showing.
	 */
	protected ActionPopupMenu actionPopupMenu;
	
	public LayoutInflater layoutInflater;
	protected DownloadManager downloadManager;
	protected Settings settings;
	protected PaletteLayout paletteLayout = null;
	/**
	 * Dismissed in onStop if it is showing.
	 */
	PopupDialog overlayLayer;
	/**
	 * setupSlidingDrawer and showToolboxDrawer each replace toolsAdapter with a new adapter, so
	 * updateDrawerItem and initSubjectTools act on whichever grid was built last.
	 */
	EnhancedSlidingDrawer toolsDrawer;
	DrawerGridAdapter toolsAdapter;
	/**
	 * setupSlidingDrawer sets the width to a quarter of the display width minus 40 and leaves the
	 * height at -1.
	 */
	int drawerContentWidth;
	int drawerContentHeight;

	String pendingText;
	/**
	 * Feeds the grid in the drawer handle. setupSlidingDrawer shows the handle container only when
	 * this adapter holds at least one item.
	 */
	DrawerGridAdapter handleToolsAdapter;

	protected FloatHelpView helpView;
	
	/**
	 * Created in showToolboxDrawer only when it is null. hideToolbox and an open toolbox being
	 * rebuilt both null it, so the next call wraps the newly inflated buttons.
	 */
	PopupDialog toolboxLayer;
	private PopupDialog floatLayer;
	private PopupDialog replayControlLayer;
	/**
	 * Control id 37 nulls this before calling showGroupScorePopup, so that popup creates a new
	 * layer around its newly inflated layout.
	 */
	PopupDialog groupScoreLayer;
	
	protected SlidingDrawerToolManager toolManager;
	/**
	 * Set false in onStart and true in onStop; isStopped, isActive and isActivityValid read it.
	 * PraiseActivity and StopRandomActivity return from onStart before this line, so once stopped
	 * they stay marked as stopped.
	 */
	protected boolean stopped = false;
	PuzzleStatisticsView statisticsView = null;

	PanelSlidingDrawer panelDrawer;
	
	/**
	 * Both lists are dropped in onDestroy.
	 */
	public List cachedList;
	public List secondaryList;
	/**
	 * Created by showSatisfactionPopup, dismissed by the next onResume if it is still set, and
	 * nulled by finishFeedback.
	 */
	PopupWindow satisfactionPopup;

	/**
	 * Holds the last default tool that updateDrawerItem changed.
	 */
	private PluginItem updatedItem;
	
	// answers of the teaching satisfaction popup
	Boolean firstSatisfactionTrue = false;
	/**
	 * Each of the two questions has a true flag and a false flag. The constructor and
	 * showSatisfactionPopup reset all four to false before the popup shows.
	 */
	Boolean firstSatisfactionFalse = false;
	Boolean secondSatisfactionTrue = false;
	Boolean secondSatisfactionFalse = false;
	/**
	 * The back key checks this first: while it is showing, back closes it and hides helpView.
	 */
	PopupDialog helpDialog;
	Dialog refreshDialog;
	String newActivityId;

	/**
	 * These defaults hold only until onCreate reads the real display metrics. Layouts scaled from
	 * them use a 1280 by 800 design size.
	 */
	protected int screenHeight = 800;
	protected int screenWidth = 1280;
	
	/**
	 * commentPanel backs the comment layer built with inflateView(1), and broadcastPanel backs the
	 * broadcast layer built with inflateView(2). Each is nulled when its layer is dismissed.
	 */
	public PostilPanel commentPanel = null;
	public PostilPanel broadcastPanel = null;
	
	/**
	 * Registered in onResume and unregistered in onStop, but only while FilePaths.showTouchEffect
	 * is set. Both calls sit in try blocks because unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	private BroadcastReceiver actionReceiver;
	IntentFilter actionFilter;
	/**
	 * The view last passed to setContentView. It is removed from the root when another view
	 * replaces it, which leaves the drawers and layers added to the root in place.
	 */
	private View contentView;

	/**
	 * bgPath is appended to RuiKlasseApplication.getSkinPath(). onResume decodes the bitmap and
	 * sets it on backgroundView, and onStop clears the background and drops the bitmap and
	 * drawable.
	 */
	protected Bitmap bgBitmap;
	protected String bgPath;
	protected View backgroundView;
	protected Drawable bgDrawable;
	
	/**
	 * Set through the service connection once onResume binds in replay mode, and nulled when
	 * onPause or onResume unbinds. Every use checks it for null.
	 */
	LessonReplayBinder lessonReplayBinder;
	ServiceConnection lessonServiceConnection;
	
	protected RuiKlasseDataService dataService;
	protected LocalDataManager localDataManager;
	
	/**
	 * When it is set, the next onResume clears it, starts LessonReplayListActivity and finishes
	 * the application's current screen.
	 */
	protected boolean returnToReplayList;
    
	/**
	 * Set in onCreate for role 2. It is fetched again when the toolbox is shown and for every
	 * control action other than 29 and 25.
	 */
	PluginController controlApi;
	@SuppressWarnings("rawtypes")
	final List selectedGroups;
	/**
	 * showGroupScorePopup refills groupBtnIds and groupBgIds on each call, highest group first.
	 */
	final List groupBtnIds;
	List groupBgIds;
	
	
	@SuppressWarnings("rawtypes")
	public BaseActivity(){
		super();
		logTag = this.getClass().getSimpleName();
		TAG = logTag;
		LOG_TAG = logTag;
		firstSatisfactionTrue = false;
		firstSatisfactionFalse = false;
		secondSatisfactionTrue = false;
		secondSatisfactionFalse = false;
		returnToReplayList = false;
		actionReceiver = new OneActionReceiver(this);
		actionFilter = new IntentFilter("com.zenlabex.android.ruiklasse.log.playbackAction");
		selectedGroups = new ArrayList();
		groupBtnIds = new ArrayList();
		groupBgIds = new ArrayList();
	}
	
	/**
	 * May return null when no role 2 screen has been created yet.
	 */
	public static Handler getBaseHandler() {
		return activityHandler;
	}

	/**
	 * True while a screen is current and not stopped.
	 */
	public static boolean isActive() {
		// Asks about the application's current screen, not this instance. It returns false when no
		// screen has been set as current yet.
		BaseActivity current = RuiKlasseApplication.getCurrentActivity();
		return current != null && !current.isStopped();
	}

	/**
	 * False once finish has been called or after onStop, until the next onStart.
	 */
	final boolean isActivityValid() {
		return !isFinishing() && !stopped;
	}

	/**
	 * Forgets the toolbox layer its buttons have just dismissed, so that the next
	 * showToolboxDrawer builds a new one with the new buttons.
	 */
	static void hideToolbox(BaseActivity activity) {
		activity.toolboxLayer = null;
	}

	/**
	 * The course that SelectedItemClickListener picks again from
	 * RuiKlasseApplication.selectedCourseIndex; -1 while none is picked.
	 */
	int selectedCourse = -1;

	final void resetSelection() {
		selectedCourse = -1;
	}

	static void clearCourseSelection(BaseActivity activity) {
		activity.selectedCourse = -1;
	}

	static void selectCourse(BaseActivity activity, int index) {
		activity.selectedCourse = index;
	}

	/**
	 * After the toolbox closed: the drawer's lock, sync and roll call tools show the current
	 * state again.
	 */
	final void refreshToolState() {
		// Uses the same ids 31, 32 and 33 and the same icons as the lock, sync and roll call
		// branches of handleControlAction. The drawer therefore shows the same item whether the
		// state changed here or through a drawer click.
		if (RuiKlasseApplication.studentsLocked) {
			updateDrawerItem(31, R.drawable.ctrl_btn_unlock, getString(R.string.control_lock_off));
		} else {
			updateDrawerItem(31, R.drawable.ctrl_btn_lock, getString(R.string.control_lock_on));
		}
		if (RuiKlasseApplication.studentsSynced) {
			updateDrawerItem(32, R.drawable.ctrl_btn_stopsyn, getString(R.string.control_synchronize_off));
		} else {
			updateDrawerItem(32, R.drawable.ctrl_btn_syn, getString(R.string.control_synchronize_on));
		}
		updateDrawerItem(33, RuiKlasseApplication.randomRollCallRunning ? R.drawable.random_end : R.drawable.random_start,
				getString(R.string.control_rollcall_randomly));
	}

	/**
	 * After the toolbox's roll call button toggled the roll call: a running roll call is
	 * stopped from StopRandomActivity.
	 */
	static void refreshToolbox(BaseActivity activity) {
		activity.refreshToolState();
		if (RuiKlasseApplication.randomRollCallRunning) {
			activity.openStopRandomActivity();
		}
	}


	/**
	 * Plugin tools are refused while the palette still works on a picture.
	 */
	final boolean isPluginBusy(int id) {
		// False when no palette has been created.
		return paletteLayout != null && paletteLayout.isBusy();
	}

	/**
	 * Removes the loading dialog 10006 and the progress dialog 10001.
	 */
	public final void dismissLoadingDialog() {
		// removeDialog also forgets the dialog instance, so the next showDialog with these ids
		// runs onCreateDialog again and picks up a new message. Nothing is removed while the
		// screen is finishing.
		if (!isFinishing()) {
			removeDialog(10006);
			removeDialog(10001);
		}
	}

	/**
	 * True only while the application's current screen is this very instance.
	 */
	public final boolean isForegroundActivity() {
		return RuiKlasseApplication.getCurrentActivity() == this;
	}

	final void exitReplayMode() {
		RuiKlasseApplication.lessonReplayMode = false;
	}

	/**
	 * The satisfaction answers were sent and the screen stays: the popup is done with.
	 */
	final void finishFeedback() {
		satisfactionPopup = null;
	}
	
	/**
	 * Builds the group score popup for groupNum groups from a layout of ten fixed buttons. It
	 * hides the buttons of the groups that do not exist, shows the layout in groupScoreLayer,
	 * gives each button a check listener, and passes the ids in group order to the submit
	 * listener.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void showGroupScorePopup(int groupNum){
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.group_teacher_add_score_popup, null);

		// A layer still showing from an earlier call is dismissed here but not dropped.
		if(groupScoreLayer != null && groupScoreLayer.isLayerShowing()){			
			groupScoreLayer.dismissLayer();
		}
		
		layout.setOnClickListener(new NoOpClickListener(this));

		LinearLayout addScoreLayout = (LinearLayout)layout.findViewById(R.id.addScoreLayout);
		ImageView groupBtn1 = (ImageView)layout.findViewById(R.id.groupBtn1);
		ImageView groupBtn2 = (ImageView)layout.findViewById(R.id.groupBtn2);
		ImageView groupBtn3 = (ImageView)layout.findViewById(R.id.groupBtn3);
		ImageView groupBtn4 = (ImageView)layout.findViewById(R.id.groupBtn4);
		ImageView groupBtn5 = (ImageView)layout.findViewById(R.id.groupBtn5);
		ImageView groupBtn6 = (ImageView)layout.findViewById(R.id.groupBtn6);
		ImageView groupBtn7 = (ImageView)layout.findViewById(R.id.groupBtn7);
		ImageView groupBtn8 = (ImageView)layout.findViewById(R.id.groupBtn8);
		ImageView groupBtn9 = (ImageView)layout.findViewById(R.id.groupBtn9);
		ImageView groupBtn10 = (ImageView)layout.findViewById(R.id.groupBtn10);

		Button add5Button = (Button)layout.findViewById(R.id.add_5_btn);
		LinearLayout closeLayout = (LinearLayout)layout.findViewById(R.id.closeBtn);
		
		// groupBtnIds and groupBgIds are cleared first, so each call fills them with exactly ten
		// ids, and the display list holds ten entries.
		groupBtnIds.clear();
		groupBgIds.clear();
		groupBtnIds.add(R.id.groupBtn10);
		groupBtnIds.add(R.id.groupBtn9);
		groupBtnIds.add(R.id.groupBtn8);
		groupBtnIds.add(R.id.groupBtn7);
		groupBtnIds.add(R.id.groupBtn6);
		groupBtnIds.add(R.id.groupBtn5);
		groupBtnIds.add(R.id.groupBtn4);
		groupBtnIds.add(R.id.groupBtn3);
		groupBtnIds.add(R.id.groupBtn2);
		groupBtnIds.add(R.id.groupBtn1);
		
		groupBgIds.add(R.id.groupBtn10Bg);
		groupBgIds.add(R.id.groupBtn9Bg);
		groupBgIds.add(R.id.groupBtn8Bg);
		groupBgIds.add(R.id.groupBtn7Bg);
		groupBgIds.add(R.id.groupBtn6Bg);
		groupBgIds.add(R.id.groupBtn5Bg);
		groupBgIds.add(R.id.groupBtn4Bg);
		groupBgIds.add(R.id.groupBtn3Bg);
		groupBgIds.add(R.id.groupBtn2Bg);
		groupBgIds.add(R.id.groupBtn1Bg);
		
        // Arrays.asList over a new array gives a list of ten nulls. Collections.copy needs a
        // destination at least as long as its source, so the copy fits. After the reverse, the ids
        // run from groupBtn1 to groupBtn10, matching group numbers one to ten.
        ArrayList<Integer> displayGroupBtnIds = new ArrayList<Integer>(Arrays.asList(new Integer [groupBtnIds.size()]));
        Collections.copy(displayGroupBtnIds, groupBtnIds);
        Collections.reverse(displayGroupBtnIds);
        
		int index = 0;
		int groupButtonCount = 10;
        AppLogger.logInfo(logTag,"groupNum is " + groupNum);
		// hide the buttons of the groups that do not exist
		for(index = 0; index < groupButtonCount-groupNum; index++){
			// Because groupBtnIds starts at group 10, the first 10 - groupNum entries are the
			// highest groups. For example, groupNum 6 gives indexes 0 to 3, which hides groups 10,
			// 9, 8 and 7. A groupNum of 10 or more hides nothing, and a negative groupNum runs
			// past the ten ids and throws.
			layout.findViewById((Integer) groupBtnIds.get(index)).setVisibility(View.GONE);
			layout.findViewById((Integer) groupBgIds.get(index)).setBackgroundResource(R.drawable.group_uncheck_btn);
		}
		// The layer is created only when it is null, so a new layout appears only if the caller
		// cleared groupScoreLayer first, as control id 37 does. Otherwise the existing layer shows
		// its own earlier layout.
		if(groupScoreLayer == null){
			groupScoreLayer = new PopupDialog(activity, layout, false);
		}
		AppLogger.logDebug(logTag, "show group add score layer");
		groupScoreLayer.showLayer();
		addScoreLayout.setOnClickListener(new NoOpClickListener(this));
		closeLayout.setOnClickListener(new PopupCloseClickListener(this));
		groupBtn1.setOnClickListener(new GroupZeroCheckListener(this, groupBtn1));
		groupBtn2.setOnClickListener(new GroupOneCheckListener(this, groupBtn2));
		groupBtn3.setOnClickListener(new GroupTwoCheckListener(this, groupBtn3));
		groupBtn4.setOnClickListener(new GroupThreeCheckListener(this, groupBtn4));
		groupBtn5.setOnClickListener(new GroupFourCheckListener(this, groupBtn5));
		groupBtn6.setOnClickListener(new ToggleGroup5Listener(this, groupBtn6));
		groupBtn7.setOnClickListener(new ToggleGroup6Listener(this, groupBtn7));
		groupBtn8.setOnClickListener(new ToggleGroup7Listener(this, groupBtn8));
		groupBtn9.setOnClickListener(new ToggleGroup8Listener(this, groupBtn9));
		groupBtn10.setOnClickListener(new ToggleGroup9Listener(this, groupBtn10));
		// The submit listener gets groupNum, the score layout and the ids in group order, so it
		// can tell which of the visible groups are checked.
		add5Button.setOnClickListener(new GroupSelectionSubmitListener(this, groupNum, addScoreLayout, displayGroupBtnIds));
	}

	/**
	 * Goes through the default tools from toolManager, and changes the description and state of
	 * each tool whose id matches. It then hands that tool to the current toolsAdapter, and a
	 * result of -1 is only logged. toolManager must already exist, which it does only after
	 * initSubjectTools has run from a drawer or toolbox setup.
	 */
	private void updateDrawerItem(int itemId, int newItemState, CharSequence newItemDescription) {
		AppLogger.logInfo(logTag,"-----------updateHiddenSDT getDefaultHiddenTools----------");
		List<PluginItem> preDefinedSDTList = toolManager.getDefaultTools();
		for (int i = 0; i < preDefinedSDTList.size(); i++) {
			if (preDefinedSDTList.get(i).getId() == itemId) {
				updatedItem = preDefinedSDTList.get(i);
				updatedItem.setDescription(newItemDescription);
				updatedItem.setState(newItemState);
				PluginItem item = updatedItem;
				// With no grid built yet, only the tool object changes.
				if (toolsAdapter != null) {
					int index = toolsAdapter.updateItem(item);
					if (index == -1) {
						AppLogger
								.logWarn(logTag, "Did not update DrawerView : "
										+ item.getId() + ", item id is not specfied or id is not found in adapter data.");
					}
				}
			}
		}
	}

	/**
	 * Adds the tools of the given subject to the drawer.
	 * 
	 * @param oid
	 */
	private void addSubjectTools(String oid) {
		// Appends every tool of the subject to toolsAdapter. Both callers create a fresh adapter
		// first, so repeated setups do not pile up duplicate items.
		AppLogger.logInfo(logTag,"------addSubjectTools---------");
		List<PluginItem> preDefinedSDTList = toolManager.getToolsForSubject(oid);
		for (PluginItem item : preDefinedSDTList) {
			toolsAdapter.addItem(item);
		}
	}

	
	/**
	 * Creates a new tool manager on each call, then fills the current toolsAdapter with the tools
	 * of the configured subject.
	 */
	private void initSubjectTools() {
		AppLogger.logInfo(logTag,"-----------initPreDefinedSDTs----------");
		toolManager = new SlidingDrawerToolManager(activity);
		String oid = RuiKlasseApplication.configManager.getSubjectOid();
		// A null or empty subject oid falls back to a fixed default oid, so some subject tools are
		// still loaded.
		if (oid == null || oid.equals("")) {
			AppLogger.logWarn(logTag, "set initSubjectRelativeSDTs as default");
			oid = "00000000";
		}
		AppLogger.logInfo(logTag,"oid is " + oid);
		addSubjectTools(oid);
	}

	/**
	 * Opens the activity that runs the random roll call.
	 */
	private void openStopRandomActivity(){
		// Called once a roll call has started, both from control id 33 and from refreshToolbox.
		Intent testIntent = new Intent(this, StopRandomActivity.class);
		testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(testIntent);
		AppLogger.logInfo(logTag,"+++++++Send to " + this.getClass().getSimpleName() + " to start StopRandomActivity.");
	}
	
	public static boolean isCommentLayerShowing(){
		return commentLayer != null && commentLayer.isLayerShowing();
	}
	
	public static boolean isBroadcastLayerShowing(){
		return broadcastLayer != null && broadcastLayer.isLayerShowing();
	}
	
	/**
	 * Mode 3 is neither 1 nor 2, so setupSlidingDrawer logs a warning and builds the bottom-to-top
	 * drawer of mode 1.
	 */
	protected final void setupDrawerMode3(){
		setupSlidingDrawer(3);
	}
	
	/**
	 * Null until setContentView has run.
	 */
	public final RelativeLayout getRootLayout(){
		return rootLayout;
	}
	
	/**
	 * ScreenStream.cycleFrames is also zeroed on every key down, most touches and every simulated
	 * touch.
	 */
	protected void resetCycle(){
		ScreenStream.cycleFrames = 0;
	}
	
	/**
	 * Shuts the HTTP client down and finishes the screen first. The service is stopped only for
	 * user roles other than 0. Pending downloads are saved and the Wi-Fi locks released before
	 * killProcess, because the process ends at that call and nothing after it can be relied on to
	 * run.
	 */
	public final void exitApp(){
		RuiKlasseApplication.defaultSkinEnabled = false;
		HttpClientManager.shutdown();
		finish();
		if(RuiKlasseApplication.userRole != 0){
			stopService(new Intent(this, RuiKlasseService.class));
			RuiKlasseService.shutdown();
		}
		downloadManager.saveTasks();
		((RuiKlasseApplication) getApplication()).releaseWifiLocks();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public final boolean isStopped() {
		return stopped;
	}

	/**
	 * The drawer is inflated with rootLayout as parent only for its layout params, then attached
	 * with addView. The seat table is drawn four fifths as wide as the display; for example, 1280
	 * pixels gives 1024.
	 */
	protected final void setupPanelDrawer() {
		panelDrawer = (PanelSlidingDrawer) layoutInflater.inflate(R.layout.panelslidingdrawer, rootLayout, false);
		resetSeatingDrawer();
		rootLayout.addView(panelDrawer);
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
		int screenWidth = wm.getDefaultDisplay().getWidth();  
		int screenheight = wm.getDefaultDisplay().getHeight(); 
		panelDrawer.drawSeatTable((screenWidth * 4) / 5, screenheight);
	}


	/**
	 * Drops the selected students before both status refreshes, so they start from an empty
	 * selection.
	 */
	public final void refreshPanelDrawerStatus() {
		// after the rebroadcaster confirms, reset the state of the panel sliding drawer
		AppLogger.logDebug(logTag,"jdoe entre setupPanelSlidingDrawerBraodcastStatus");
		if (panelDrawer != null) {
			AppLogger.logDebug(logTag,"jdoe seatingchartPanelSlidingDrawer not null");
			panelDrawer.selectedStudents = null;
			panelDrawer.setRebroadcastStatus();
			panelDrawer.setButtonStatus();
		}
	}

	/**
	 * Only the listed teaching, demo, resource, exam, challenge and treasure screens get the float
	 * drawer. A new FloatDrawerView layout is built on every call, but floatLayer is reused once
	 * it exists, so later calls keep the first layout and only show it again and reset its check
	 * callback.
	 */
	public final void showFloatDrawerLayer() {
		if (activity instanceof TeachingActivity
				|| activity instanceof ActdemonActivity
				|| activity instanceof ResourceActivity
				|| activity instanceof ExamTeacherActivity
				|| activity instanceof ExamActivity
				|| activity instanceof ChallengeTeacherActivity
				|| activity instanceof ChallengeStudentActivity
				|| activity instanceof TreasureStudentActivity
				|| activity instanceof TreasureTeacherActivity) {
			LinearLayout layout = new FloatDrawerView(activity).createDrawer();
			
			if (floatLayer == null) {
				floatLayer = LayerFactory.createLayer(activity, layout, false);
			}
			if (!floatLayer.isLayerShowing()) {
				floatLayer.showLayer();
			}
			floatLayer.setCheckCallback(new DefaultTouchFilter(this));
		}
	}


	/**
	 * The layer is kept after it is dismissed, so showFloatDrawerLayer can show it again without
	 * rebuilding it.
	 */
	public final void hideFloatDrawerLayer() {
		if(floatLayer != null){
			if(floatLayer.isLayerShowing()){
				floatLayer.dismissLayer();
			}
		}
	}


	/**
	 * Builds the toolbox popup from a freshly inflated layout each time it is called. An open
	 * toolbox is dismissed and dropped first. The sync and lock backgrounds follow the current
	 * application state. Role 3 gets only the plugin grid, and role 2 sees group scoring only once
	 * lastSeq is set. A toolbox layer that exists but is not showing is kept, along with its
	 * earlier layout.
	 */
	public final void showToolboxDrawer() {
		LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.toolbox_drawer, null);
		if(toolboxLayer != null){
			if(toolboxLayer.isLayerShowing()){
				toolboxLayer.dismissLayer();
				toolboxLayer = null;
			}
		}
		layout.setOnClickListener(new ClearClickListener(this));
		LinearLayout toolboxLayout = (LinearLayout) layout.findViewById(R.id.toolboxLayout);
		Button closeButton = (Button) toolboxLayout.findViewById(R.id.close);
		Button startAnswerButton = (Button) toolboxLayout.findViewById(R.id.startAnswer);
		Button startVoteButton = (Button) toolboxLayout.findViewById(R.id.startVote);
		Button startInvestigationButton = (Button) toolboxLayout.findViewById(R.id.startInvestigation);
		Button randomButton = (Button) toolboxLayout.findViewById(R.id.random_button);
		Button addActivityButton = (Button) toolboxLayout.findViewById(R.id.addActivity);
		Button postilButton = (Button) toolboxLayout.findViewById(R.id.t_postil_button);
		Button syncButton = (Button) toolboxLayout.findViewById(R.id.sync_button);
		if(RuiKlasseApplication.studentsSynced == false){
			syncButton.setBackgroundResource(R.drawable.toolbox_ctrl_start_sync);
		}else{
			syncButton.setBackgroundResource(R.drawable.toolbox_ctrl_stop_sync);
		}
		Button lockButton = (Button) toolboxLayout.findViewById(R.id.lock_button);
		if(!RuiKlasseApplication.studentsLocked){
			lockButton.setBackgroundResource(R.drawable.toolbox_ctrl_lock);
		}else{
			lockButton.setBackgroundResource(R.drawable.toolbox_ctrl_unlock);
		}
		
		Button groupSelectButton = (Button) toolboxLayout.findViewById(R.id.group_select_button);
		Button groupSetScoreButton = (Button) toolboxLayout.findViewById(R.id.group_set_score_button);
		LinearLayout controlTools =  (LinearLayout) toolboxLayout.findViewById(R.id.control_tools);
		LinearLayout pluginTools =  (LinearLayout) toolboxLayout.findViewById(R.id.plugin_tools);
		
		if(toolboxLayer == null){
			toolboxLayer = new PopupDialog(activity, toolboxLayout, false);
		}
		AppLogger.logDebug(logTag, "teacher_extend_btn click");
		// students only get the plugin tools
		if( RuiKlasseApplication.session.role == 3){
			startAnswerButton.setVisibility(View.GONE);
			startVoteButton.setVisibility(View.GONE);
			startInvestigationButton.setVisibility(View.GONE);
			randomButton.setVisibility(View.GONE);
			addActivityButton.setVisibility(View.GONE);
			syncButton.setVisibility(View.GONE);
			lockButton.setVisibility(View.GONE);
			groupSelectButton.setVisibility(View.GONE);
			groupSetScoreButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 373);
			controlTools.setVisibility(View.GONE);
			pluginTools.setLayoutParams(p);
		}else if(RuiKlasseApplication.session.role == 2){
			if(RuiKlasseApplication.lastSeq != -1){
				groupSetScoreButton.setVisibility(View.VISIBLE);
			}else {
				groupSetScoreButton.setVisibility(View.GONE);
			}
		}
		
		toolboxLayout.requestLayout();
		// Replaces toolsAdapter, so updateDrawerItem and refreshToolState now act on the toolbox
		// grid instead of the sliding drawer's.
		toolsAdapter = new DrawerGridAdapter(activity.getApplicationContext(), new ArrayList<PluginItem>());
		GridView gridView = (GridView) toolboxLayout.findViewById(R.id.gridview);
		gridView.setAdapter(toolsAdapter);
		gridView.setOnItemClickListener(new ToolBoxItemClickListener(this));
		// Must follow the adapter creation above, because it fills whatever toolsAdapter holds at
		// that moment.
		initSubjectTools();
		toolboxLayer.showLayer();
		controlApi = ControlApiImpl.getInstance();

		closeButton.setOnClickListener(new ReleaseClickListener(this));
		startAnswerButton.setOnClickListener(new AnswerDeviceClickListener(this));
		startVoteButton.setOnClickListener(new VoteSettingClickListener(this));
		startInvestigationButton.setOnClickListener(new InvestigationSettingClickListener(this));
		randomButton.setOnClickListener(new SeatingToggleClickListener(this));
		addActivityButton.setOnClickListener(new LaunchThreadClickListener(this));
		postilButton.setOnClickListener(new PostilClickListener(this));
		syncButton.setOnClickListener(new SyncToggleClickListener(this, syncButton));
		lockButton.setOnClickListener(new LockToggleClickListener(this, lockButton));
		groupSelectButton.setOnClickListener(new GroupSelectClickListener2(this));
		groupSetScoreButton.setOnClickListener(new GroupSetScoreClickListener(this));
	}
	
	/**
	 * Wraps a new help view in a new layer on every call. The close button and the back key both
	 * dismiss it.
	 */
	public final void showHelpDialog() {
		View view = getLayoutInflater().inflate(R.layout.show__help_dialog, null);
		LinearLayout helpImageViewLayout = (LinearLayout) view.findViewById(R.id.help_imagLayout);
		ImageView close = (ImageView) view.findViewById(R.id.close_btn);
		ShowHelpInfoImageView helpInfoImageView = new ShowHelpInfoImageView(activity);
		helpImageViewLayout.addView(helpInfoImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		helpDialog = LayerFactory.createLayer(activity, view, false);
		if (!helpDialog.isLayerShowing()) {
			helpDialog.showLayer();
		}
		
		close.setOnClickListener(new HelpDialogCloseListener(this));
	}
	
	/**
	 * Finishes the application's current screen, which need not be this instance, then starts
	 * NewMainActivity in a new task. Nothing happens when called on NewMainActivity itself.
	 */
	public final void backToNewMain() {
		if(!(activity instanceof NewMainActivity)){
			RuiKlasseApplication.getCurrentActivity().finish();
			Intent intent = new Intent(activity, NewMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
		
	/**
	 * Dialog 10007 is built by onCreateDialog only the first time it is shown, and onPrepareDialog
	 * does not update it. Its title and message therefore come from the first call until the
	 * dialog is removed.
	 */
	public final void showReplayEndDialog(){
		Bundle bundle = new Bundle();
		bundle.putString("title", "课程回放");
		bundle.putString("message", "谢谢观看，本课回放到此结束。\n分享一下，看更多精彩的课程。");
		showDialog(10007,bundle);
	}

	/**
	 * Control messages 1101 and 1102, and the refresh posted by dismissCommentLayerAndSave, go to
	 * the handler that each screen supplies here.
	 */
	public abstract Handler getHandler();
	
	/**
	 * Works like setupPanelDrawer but also sets the selected and unselected background paths and
	 * the callback, and it does not reset the seat status first.
	 */
	protected final void setupPanelDrawerWithPaths(String skinPath,String unSkinPath,MessageCallback messageCallback) {
		panelDrawer = (PanelSlidingDrawer) layoutInflater.inflate(R.layout.panelslidingdrawer, rootLayout, false);
		rootLayout.addView(panelDrawer);
		if(panelDrawer != null){
			panelDrawer.setUnselectedBgPath(unSkinPath);
			panelDrawer.setSelectedBgPath(skinPath);
			panelDrawer.setCustomizeCallback(messageCallback);
		}
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
		int screenWidth = wm.getDefaultDisplay().getWidth();  
		int screenheight = wm.getDefaultDisplay().getHeight(); 
		panelDrawer.drawSeatTable((screenWidth * 4) / 5, screenheight);
	}
	
	/**
	 * Cancels the progress task and its timer before dismissing the layer, so no update lands on a
	 * removed view. All three references are nulled so that onResume builds a new control. Nothing
	 * happens while the layer is not showing.
	 */
	public final void dismissLessonReplayControl(){
		 AppLogger.logDebug(logTag, "dismissLessonReplayControlFlowLayout 11111111" );
		 if(replayControlLayer != null && replayControlLayer.isLayerShowing()){
			 
			 if (replayTimerTask != null) {
                 replayTimerTask.cancel();
                 replayTimerTask = null;
             }

             if (replayTimer != null) {
                 replayTimer.cancel();
                 replayTimer = null;
             }
             replayControlLayer.dismissLayer();
             replayControlLayer = null;
             lessonReplayControl = null;
		 }
	}
	
	/**
	 * Simulates a touch at the given position, given in percent of the screen size.
	 */
	public final void sendSimulatedTouch(final int x, final int y, final int mType){
		ScreenStream.cycleFrames = 0;
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		final int sw = wm.getDefaultDisplay().getWidth();
		final int sh = wm.getDefaultDisplay().getHeight();
		// x and y are percentages of the display size. For example, on 1280 by 800, x 50 and y 25
		// give 640 and 200. The event itself is built and sent on the UI thread by
		// SimulatedTouchRunnable.
		AppLogger.logInfo(logTag, "deliver " + (sw * x / 100) + " " + (sh * y  / 100));
		runOnUiThread(new SimulatedTouchRunnable(this, mType, sw, x, sh, y));
	}
	
	
/**
 * Only updateType 26 adds extras. Any other value leaves data unchanged.
 */
public void prepareIntent(int updateType, Intent data) {
	Bundle bundle;
	
	switch (updateType) {
	case 26:
		bundle = new Bundle();
		bundle.putString("teacherID", "TEST");
		bundle.putString("IPinfo", RuiKlasseApplication.sessionId);
		bundle.putString("MyName", RuiKlasseApplication.session.userName);
		AppLogger.logInfo(logTag,"teacherIP is " + RuiKlasseApplication.sessionId);
		data.putExtras(bundle);
		break;
	default:
		break;
	}
}

	
	/**
	 * Only ActdemonActivity shows statistics. The view is placed in the static broadcastLayer,
	 * which replaces any earlier reference, and dismissBroadcastLayer is the matching close.
	 */
	public final void showPuzzleStatistics(List puzzleStatistics){
		if(activity instanceof ActdemonActivity){
			statisticsView = new PuzzleStatisticsView(activity, puzzleStatistics);
			broadcastLayer = LayerFactory.createLayer(activity, statisticsView.buildView(), false);
			broadcastLayer.setCheckCallback(new DisabledCheckCallback(this));
			broadcastLayer.showLayer();
			
		}
	}
	
	/**
	 * A list with items sets the custom ids with the given column count. A null or empty list
	 * resets the seats and clears the custom ids with zero columns. Nothing happens while the
	 * screen is finishing or without a drawer.
	 */
	public final void setCustomizeStudentIds(List studentIdList, int numOfColumns) {
		
		AppLogger.logDebug(logTag, "setCustomizeStudentIdListToPanelSlidingDrawer isnull " +(panelDrawer == null));
		if (panelDrawer != null) {
			AppLogger.logDebug(logTag, "setCustomizeStudentIdListToPanelSlidingDrawer isopen " +panelDrawer.isOpen()+" !isFinishing() "+!isFinishing() + " studentIdList " +(studentIdList == null));
			if(studentIdList != null){
				AppLogger.logDebug(logTag, "setCustomizeStudentIdListToPanelSlidingDrawer studentIdList size " +studentIdList.size());
			}
		}
		
		if (panelDrawer != null && !isFinishing()) {
			if (studentIdList != null && studentIdList.size() > 0) {
				panelDrawer.setCustomizeStudentIds(studentIdList, numOfColumns);
			} else {

				panelDrawer.resetSeatStatus();
				panelDrawer.setCustomizeStudentIds(null, 0);
			}
		}
	}
	
	/**
	 * Shows a non-cancelable dialog that lists the replay actions, with the binder's current step
	 * selected and scrolled near the middle, and hands clicks to ActionSelectListener.
	 */
	public final void showLessonReplayActionDialog(List actionIntents){
		final View view = layoutInflater.inflate(R.layout.lessonreplay_selectaction_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.lessonreplay_selectaction_listview);
		
		LessonReplaySelectActionAdapter adapter = new LessonReplaySelectActionAdapter(activity, actionIntents);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The dialog is shown before its window is resized and filled, so setContentView replaces
		// the alert's own content with the list view.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		AppLogger.logDebug(logTag, "lp is null " + (lp == null));
		
		window.setGravity(Gravity.CENTER);
		// Scales an 840 by 600 dialog from the 1280 by 800 design size. For example, a 1920 by
		// 1200 screen gives 1260 by 900.
		lp.width = (screenWidth*840)/1280;
		lp.height = (screenHeight*600)/800;

		window.setAttributes(lp);
		window.setContentView(view);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		listView.setAdapter(adapter);
		
		if (lessonReplayBinder != null) {
		    int tempPosition = lessonReplayBinder.getCurrentStep();
		    AppLogger.logDebug(logTag, "showSelectLessonReplayPrimaryActionDialog adapter set position " + tempPosition + " lrServiceBinder.getCurrentActionIndex() " + lessonReplayBinder.getCurrentStep());
		    adapter.setCurrentPosition(tempPosition);
		}
		// An offset of half the dialog height puts the current step near the middle of the list.
		// Without a binder, the adapter's default position is used.
		listView.setSelectionFromTop(adapter.getCurrentPosition(), lp.height/2);	
		listView.setOnItemClickListener(new ActionSelectListener(this, adapter, dialog));
	}
	
	/**
	 * Hook that lets a subclass enable the menu key and fill the popup menu. onCreate calls it
	 * once, after the menu exists.
	 */
	protected boolean isMenuEnabled(ActionPopupMenu pm){
		return false;
	}
	
	/**
	 * Builds the sliding tool drawer on the right edge of the root. Mode 1 anchors it to the
	 * bottom and opens bottom to top, and mode 2 anchors it to the top and opens top to bottom. It
	 * then builds the main and handle grids and loads the subject tools.
	 */
	protected final void setupSlidingDrawer(int toolsDrawerMode) {
		AppLogger.logInfo(logTag,"setupSlidingDrawer setupSlidingDrawer");
		// Any mode other than 1 or 2 falls back to 1, so params is always set by the time the
		// right-align rule is added.
		if (toolsDrawerMode != 1 && toolsDrawerMode != 2) {
			AppLogger.logWarn(logTag, "Invalid toolsDrawer Display Mode:"
					+ toolsDrawerMode + ", set B2T as default");
			toolsDrawerMode = 1;
		}
		drawerContentWidth = -1;
		drawerContentHeight = -1;
		int drawerLayoutId = 0;
		RelativeLayout.LayoutParams params = null;
		// For example, a 1280 pixel wide display gives a drawer 280 pixels wide.
		drawerContentWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4 - 40;
		switch (toolsDrawerMode) {
		case 1:
			params = new RelativeLayout.LayoutParams(drawerContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			drawerLayoutId = R.layout.common_sliding_drawer_vertical_b2t;
			break;
		case 2:
			params = new RelativeLayout.LayoutParams(drawerContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			drawerLayoutId = R.layout.common_sliding_drawer_vertical_t2b;
			break;
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		toolsDrawer = (EnhancedSlidingDrawer) layoutInflater.inflate(drawerLayoutId, null);
		rootLayout.addView(toolsDrawer, params);

		toolsAdapter= new DrawerGridAdapter(activity.getApplicationContext(), new ArrayList<PluginItem>());
		GridView gridView = (GridView) toolsDrawer.findViewById(R.id.gridview);
		gridView.setAdapter(toolsAdapter);
		gridView.setOnItemClickListener(new ActivityItemClickListener(this));
		// tools shown in the drawer handle
		handleToolsAdapter = new DrawerGridAdapter(activity.getApplicationContext(), new ArrayList<PluginItem>());
		GridView handleGridView = (GridView) toolsDrawer.findViewById(R.id.handle_tools);
		handleGridView.setAdapter(handleToolsAdapter);
		handleGridView.setOnItemClickListener(new ActivityItemClickAndHideListener(this));
		initSubjectTools();

		// The handle container becomes visible only when it holds tools, and the main tools show
		// only when initSubjectTools added any.
		if(handleToolsAdapter.getCount() > 0)
		{
			toolsDrawer.findViewById( R.id.handle_tools_container).setVisibility(View.VISIBLE);
			toolsDrawer.showHandleTools();
		}
		if(toolsAdapter.getCount() >0)
		{
			toolsDrawer.showTools();
		}
	}
	
	/**
	 * Resets the four answer flags, then shows a focusable popup that records the answers per
	 * question and hands isShow to the submit listener.
	 */
	public final void showSatisfactionPopup(Boolean isShow) {
		firstSatisfactionTrue = false;
		firstSatisfactionFalse = false;
		secondSatisfactionTrue = false;
		secondSatisfactionFalse = false;
		LayoutInflater inflater = getLayoutInflater();
		View satisfactionView = inflater.inflate(
				R.layout.teaching_satisfaction_popup_window, null, false);

		 // Displays wider than 1280 pixels get a popup twice as large in each dimension: 1080 by
		 // 716 instead of 540 by 358.
		 if (getWindowManager().getDefaultDisplay().getWidth() > 1280)	{
			 satisfactionPopup = new PopupWindow(satisfactionView, 1080, 716, true);
		 }else{
			 satisfactionPopup = new PopupWindow(satisfactionView, 540, 358, true);
		 }
		
		Button q1_true = (Button) satisfactionView.findViewById(R.id.btn_q1_true);
		Button q1_false = (Button) satisfactionView.findViewById(R.id.btn_q1_false);

		Button q2_true = (Button) satisfactionView.findViewById(R.id.btn_q2_true);
		Button q2_false = (Button) satisfactionView.findViewById(R.id.btn_q2_false);
		Button submitButton = (Button) satisfactionView.findViewById(R.id.btn_submit);

		q1_true.setOnClickListener(new SatisfactionTrueClickListener(this, q1_true, q1_false));
		q1_false.setOnClickListener(new SatisfactionFalseClickListener(this, q1_false, q1_true));
		q2_true.setOnClickListener(new SecondSatisfactionTrueClickListener(this, q2_true, q2_false));
		q2_false.setOnClickListener(new SecondSatisfactionFalseClickListener(this, q2_false, q2_true));
		submitButton.setOnClickListener(new SatisfactionSubmitClickListener(this, isShow));
		
		
		satisfactionPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Only stores the path. The image is decoded on the next onResume, so set it before onResume
	 * for it to appear on the first show.
	 */
	public final void setBgPath(String path){
		this.bgPath = path;
	}

	/**
	 * setBgPath under the names the screens call.
	 */
	public final void setBackgroundImage(String path){
		setBgPath(path);
	}

	public final void loadBackground(String path){
		setBgPath(path);
	}

	
	/**
	 * Loads postils into the receive panel while a comment broadcast is shown.
	 */
	public final void loadCommentPostils(List postils) {
		// Postils go to the receive panel only while the broadcast layer shows.
		if(isBroadcastLayerShowing()){
			if(broadcastPanel != null){
				broadcastPanel.loadPostils(postils);
			}
		}
	}

	/**
	 * Unlike setCustomizeStudentIds, a null or empty list is passed through as it is, together
	 * with idLengthNeeded.
	 */
	public final void addCustomizeStudentIds(List selectedStudentIds, int idLengthNeeded) {
		
		AppLogger.logDebug(logTag, "addCustomizeStudentIdListToPanelSlidingDrawer isnull " +(panelDrawer == null));
		if (panelDrawer != null) {
			AppLogger.logDebug(logTag, "addCustomizeStudentIdListToPanelSlidingDrawer isopen " +panelDrawer.isOpen()+" !isFinishing() "+!isFinishing() + " studentIdList " +(selectedStudentIds == null));
			if(selectedStudentIds != null){
				AppLogger.logDebug(logTag, "addCustomizeStudentIdListToPanelSlidingDrawer studentIdList size " +selectedStudentIds.size());
			}
		}
		
		AppLogger.logDebug(logTag, "addCustomizeStudentIdListToPanelSlidingDrawer mroe 000 " +(panelDrawer != null && panelDrawer.isOpen())
				+" "+!isFinishing()+" "+(panelDrawer!=null));
		if (panelDrawer != null && !isFinishing()) {
			AppLogger.logDebug(logTag, "addCustomizeStudentIdListToPanelSlidingDrawer mroe 111 " +(selectedStudentIds == null ? 0 : selectedStudentIds.size()));
			panelDrawer.addCustomizeStudentIds(selectedStudentIds,idLengthNeeded);
		}
	
	}

	
	/**
	 * Handles the shared control ids 29, 25, 31, 32, 33, 35, 36 and 37 and returns true for all of
	 * them, even when a check stops the action. Any other id returns false, so the caller can
	 * handle it itself.
	 */
	protected boolean handleControlAction(int id) {
		boolean controlActionResult = true;
		if (id == 29) {
			showCommentLayer();
			// the students show the teacher's postils while its comment rebroadcast runs (118)
			if (RuiKlasseApplication.session.role == 2 && RuiKlasseApplication.rebroadcastCommentUserId == null) {
				ControlApiImpl.getInstance().sendInBackground("Teacher");
			}
		} else {
			// Once its checks pass, id 25 opens the seat drawer. If a check fails, a toast is
			// shown. Either way true is returned, which marks the action as consumed.
			if (id == 25) {
				// The checks run in order: server connection, pendingCount 0, pendingCount 2, then
				// at least one seated student. The first failing check shows a toast and stops.
				if (!RuiKlasseApplication.serverConnected) {
					CommonUtils.showShortToast("您的机器正在寻找server，请稍后~");
					return controlActionResult;
				}
				if (RuiKlasseApplication.pendingCount == 0) {
					CommonUtils.showShortToast("座位图正在初始化，请稍候~");
					return controlActionResult;
				}
				if (RuiKlasseApplication.pendingCount == 2) {
					CommonUtils.showShortToast("座位图下载失败，控制功能无法使用!");
					return controlActionResult;
				}
				if (SocketCommandExecutor.loadSeatingStudents() <= 0) {
					CommonUtils.showShortToast(getString(R.string.control_no_seatingchart));
					return controlActionResult;
				}
				openSeatingDrawer();
				return controlActionResult;
			}
			// Fetched here for the lock, sync and roll call branches.
			controlApi = ControlApiImpl.getInstance();

			if (id == 31) {
				// The icon after a toggle shows the opposite action: locking sets the unlock icon,
				// and unlocking sets the lock icon.
				if (!RuiKlasseApplication.studentsLocked) {
					controlApi.lockStudents();
					updateDrawerItem(id,
							R.drawable.ctrl_btn_unlock,
							getString(R.string.control_lock_off));
				} else {
					controlApi.unlockStudents();
					updateDrawerItem(id,
							R.drawable.ctrl_btn_lock,
							getString(R.string.control_lock_on));
				}
			} else if (id == 32) {	
				// studentsSynced is used as the sync state here. When false, sync starts and 1101 goes
				// to the current activity's handler. When true, sync stops, 1102 is sent and a
				// warning is shown.
				if (RuiKlasseApplication.studentsSynced == false) {
					// The sync message goes to the application's current screen's handler, which
					// need not be this instance.
					controlApi.startSync();
					Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(),1101, null).sendToTarget();
					updateDrawerItem(id,R.drawable.ctrl_btn_stopsyn,getString(R.string.control_synchronize_off));
				} else {
					controlApi.stopSync();
					Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(),1102, null).sendToTarget();
					updateDrawerItem(id,R.drawable.ctrl_btn_syn,getString(R.string.control_synchronize_on));
					new AlertDialog.Builder(this)
							.setTitle("请注意")
							.setMessage("解除同步后学生不再受教师控制")
							.setPositiveButton("知道了", null).show();
				}
			} else if (id == 33) {
				// When no roll call is running, the end icon is set unless isLocked is true, and
				// StopRandomActivity opens only if toggleRollCall returns true. A running roll
				// call is toggled off and gets the start icon back.
				if (!RuiKlasseApplication.randomRollCallRunning) {
					if (!RuiKlasseApplication.isLocked) {
						updateDrawerItem(id, R.drawable.random_end, getString(R.string.control_rollcall_randomly));
					}
					
					if(controlApi.toggleRollCall())
					{
						openStopRandomActivity();
					}
				} else {
					controlApi.toggleRollCall();
					updateDrawerItem(id, R.drawable.random_start, getString(R.string.control_rollcall_randomly));
				}
			} else if (id == 35) {
				// Results are refused while a roll call runs.
				if (RuiKlasseApplication.randomRollCallRunning) {
					CommonUtils.showShortToast(getString(R.string.control_before_showStatisticalResults));
				} else {
					ControlApiImpl.startShowingResults();
				}
			} else if(id == 36){ // group button in the control toolbox
				ControlApiImpl.getInstance();
				ControlApiImpl.sendOrder74();

				// Started from the application's current screen, which is then finished only when
				// it is a TeachingActivity.
				Intent intent = new Intent(RuiKlasseApplication.getAppContext(),GroupSelectTeacherSetActivity.class);
				RuiKlasseApplication.getCurrentActivity().startActivity(intent);
				if(RuiKlasseApplication.getCurrentActivity() instanceof TeachingActivity){
					RuiKlasseApplication.getCurrentActivity().finish();
				}
			} else if(id == 37){ // group set score button in the control toolbox
				// lastSeq -1 means no group count is known yet, and the popup uses lastSeq as the
				// number of groups.
				if(RuiKlasseApplication.lastSeq != -1 ){
					groupScoreLayer = null;
					showGroupScorePopup(RuiKlasseApplication.lastSeq);
				}
			} else {
				controlActionResult = false;
			}
		}
		return controlActionResult;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLogger.logDebug(logTag,"jdoe back dispatchKeyEvent dispatchKeyEvent dispatchKeyEvent");
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			ScreenStream.cycleFrames = 0;
			int keyCode = event.getKeyCode();
			// The menu key is always consumed: it closes an open menu, or else opens it only when
			// the menu is enabled and has items.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (actionPopupMenu.isShowing()) {
					actionPopupMenu.dismiss();
					return true;
				}
				if (menuEnabled && actionPopupMenu.getItemCount() > 0) {
					actionPopupMenu.show();
				}
				return true;
			}
			// The back key is consumed by the first match, in this order: help dialog, comment
			// layer, lesson replay, comment playing, the role 2 rebroadcastCommentUserId case, tools drawer, seat
			// panel, popup menu, syncing. Only when none applies does the default back handling
			// run.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(helpDialog != null && helpDialog.isLayerShowing()){
					AppLogger.logDebug(logTag,"showHelpInfoDialog!!!!!!!!!! close");
					if(helpDialog.isLayerShowing()){
						helpDialog.dismissLayer();
					}
					if(helpView != null){
						helpView.hide();
					}
					return true;
				}
				if (isCommentLayerShowing()) {
					// While a comment is playing, the layer stays open but back is still consumed.
					// For role 2 whose rebroadcast user is Teacher, the rebroadcast is also
					// stopped.
					if (!RuiKlasseApplication.isPlaying) {
						dismissCommentLayerAndSave();
					}
					if (RuiKlasseApplication.session != null && RuiKlasseApplication.session.role == 2 && RuiKlasseApplication.rebroadcastCommentUserId != null && RuiKlasseApplication.rebroadcastCommentUserId.equalsIgnoreCase("Teacher")) {
						ControlApiImpl.getInstance().stopCommentRebroadcast();
						return true;
					}
					AppLogger.logDebug(logTag, " RuiKlasseApplication.rebroadcastCommentUserId null "+(RuiKlasseApplication.rebroadcastCommentUserId==null));
					return true;
				}
				if(RuiKlasseApplication.lessonReplayMode){
					AppLogger.logDebug(logTag, "isLessonReplayMode ,quit lessonreplay confirm");
					// Replay is paused before the confirmation dialog 10008 is shown.
					if (lessonReplayBinder != null) {
						lessonReplayBinder.pauseReplay();
					}
					Bundle bundle = new Bundle();
					bundle.putString("title", "课程回放");
					bundle.putString("message", "是否退出当前课程回放？");
					showDialog(10008, bundle);
					return true;
				}
				if(RuiKlasseApplication.isPlaying){
					AppLogger.logDebug(logTag, "now is commentBroadcasting, ignore this back key");
					return true;
				}
				if(RuiKlasseApplication.session!=null && RuiKlasseApplication.session.role==2 && !(RuiKlasseApplication.rebroadcastCommentUserId==null || RuiKlasseApplication.rebroadcastCommentUserId.equalsIgnoreCase("Teacher")) ){
					AppLogger.logDebug(logTag, "test test test");
					return true;
				}
				if (toolsDrawer!=null&&toolsDrawer.isContentOpen()) {
					toolsDrawer.closeContent();
					return true;
				}
				if (panelDrawer != null && panelDrawer.isOpen()) {
					// The status timer is stopped before the drawer closes, so seat status polling
					// ends with it.
					PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
					panelDrawer.setOpen(false, true);
					return true;
				}
				if (actionPopupMenu.isShowing()) {
					actionPopupMenu.dismiss();
					return true;
				}
				if (RuiKlasseApplication.isSyncing) {
					AppLogger.logDebug(logTag, "now is receiving commentBroadcasting, ignore this back key");
					return true;
				}
				AppLogger.logDebug(logTag, "now is receiving commentBroadcasting false");
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(FilePaths.showTouchEffect){
			if(touchEffectView == null){
				touchEffectView = new ImageView(this);
			}else{
				if (rootLayout !=null) {
					rootLayout.removeView(touchEffectView);
					rootLayout.addView(touchEffectView);
				}
			}
			touchEffectView.setImageResource(R.drawable.toucheffect);
			touchEffectView.setX(event.getX());
			touchEffectView.setY(event.getY());
		}
		// Skipped while FilePaths.replayingActions is set, so replayed touches are not logged a
		// second time.
		if (FilePaths.actionLogEnabled && !FilePaths.replayingActions) {
			int action = event.getAction();
			ActionLogger.logAction(action, event.getX(), event.getY(),
					System.currentTimeMillis());
		}
		
		if(!(RuiKlasseApplication.getCurrentActivity() instanceof AnswerDeviceTeacher))
			ScreenStream.cycleFrames = 0;	
		// KeyEvent.ACTION_DOWN and MotionEvent.ACTION_DOWN are both 0, so this matches a touch
		// down.
		if (event.getAction() == KeyEvent.ACTION_DOWN 
				&& actionPopupMenu != null 
				&& actionPopupMenu.isShowing()) {
			actionPopupMenu.dismiss();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Only for role 2: it clears the seating chart, installs an empty student list, and loads the
	 * students on a new background thread.
	 */
	protected final void loadStudentList() {
		if (RuiKlasseApplication.session != null
				&& RuiKlasseApplication.session.role == 2) {
			SocketCommandExecutor.clearSeatingChart();
			SocketCommandExecutor.studentList = new ArrayList<>();
			new Thread(new StudentListLoader(this)).start();
		}
	}
	
	/**
	 * Replaces the static commentLayer and commentPanel on every call. A layer still showing is
	 * not dismissed here.
	 */
	public final void showCommentLayer() {
		commentPanel = new PostilPanel(activity);
		commentLayer = LayerFactory.createLayer(activity, commentPanel.inflateView(1), true);
		// Annotations load asynchronously and may arrive after the layer is already showing.
		commentPanel.loadAnnotationsAsync();
		commentLayer.showLayer();
	}
	
	/**
	 * Acts only while the layer is showing. It drops the panel and layer, then shows the float
	 * drawer again. The log line needs a current screen to be set.
	 */
	public final void dismissCommentLayer(){
		AppLogger.logInfo(logTag, " dismissCommentLayer() activity = "+RuiKlasseApplication.getCurrentActivity().getClass().getSimpleName());
		if (commentLayer != null && commentLayer.isLayerShowing()) {
			commentPanel = null;
			commentLayer.dismissLayer();
			commentLayer = null;
			// show the float drawer again
			showFloatDrawerLayer();
		}
	}
	/**
	 * Students save their postils; otherwise the current activity's handler takes over.
	 */
	public final void dismissCommentLayerAndSave(){
		// A student with an open panel gets loading dialog 10006 with the save message while a
		// PostilSaver thread saves the panel.
		if( RuiKlasseApplication.session != null && RuiKlasseApplication.session.role == 3){
			if ( commentPanel != null) {
				Bundle bundle = new Bundle();
				bundle.putString("message", getString(R.string.save_postil));
				activity.showDialog(10006, bundle);
				new PostilSaver(commentPanel).start();
			}
		} else {
			// Any other role, or no session, posts ApplicationRefreshRunnable to the current
			// screen's handler.
			RuiKlasseApplication.getCurrentActivity().getHandler().post(new ApplicationRefreshRunnable(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 1000001 carries a camera result and 1000002 a picked photo; both go to
		// paletteLayout, which must exist. A canceled photo passes a null Uri. Other result codes
		// are ignored.
		if(resultCode == RESULT_OK){
			if(requestCode == 1000001){
				paletteLayout.onCameraResult(RESULT_OK);
			}else if(requestCode == 1000002){
				Uri imagePath = intent.getData();
				paletteLayout.onPhotoResult(imagePath,RESULT_OK);
			}
		}else if(resultCode == RESULT_CANCELED){
			if(requestCode == 1000001){
				paletteLayout.onCameraResult(RESULT_CANCELED);
			}else if(requestCode == 1000002){
				paletteLayout.onPhotoResult(null,RESULT_CANCELED);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppLogger.logInfo(logTag, "onBackPressed");
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "BaseActivity onCreate " + getClass().getCanonicalName());
		super.onCreate(savedInstanceState);
		
		// session must be non-null whenever rebroadcastCommentUserId is set, or this throws.
		if(RuiKlasseApplication.rebroadcastCommentUserId!=null && RuiKlasseApplication.session.role == 2){
			ControlApiImpl.getInstance().stopCommentRebroadcast();
		}
		
		 // 打开硬件加速功能
        if (CommonUtils.getAndroidSDKVersion() >= 11) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            AppLogger.logDebug(logTag, "Opened HARDWARE_ACCELERATED");
        }
        
        activity = this;
        context = this;
        dataService = RKlasseApiImpl.getInstance();
        localDataManager = LocalDataManager.getInstance();
        
        layoutInflater = getLayoutInflater(); 
        actionPopupMenu = new ActionPopupMenu(activity);
        // Runs after actionPopupMenu exists, so an override can add items to it.
        menuEnabled = isMenuEnabled(actionPopupMenu);
        downloadManager = DownloadManager.getInstance();
        if(RuiKlasseApplication.session!=null && RuiKlasseApplication.session.role == 2){
        	settings = Settings.getInstance(RuiKlasseApplication.session.userName, "<SETTINGS_PASSWORD>");
        	activityHandler = new BaseActivityHandler(this);
        	// the teacher's seating and rebroadcast control, for the screens' handlers
        	controlApi = ControlApiImpl.getInstance();
        }
        // Replaces the 1280 by 800 defaults with the real pixel size, which later layouts scale
        // from.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        AppLogger.logDebug(logTag, "screenWidth " + screenWidth + " screenHeight " + screenHeight);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		switch (id) {

		case 10001: {
			ProgressDialog progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Loading...");
			dialog = progressDialog;
			break;
		}

		case 10002: {
			dialog = DialogUtils.createOneButtonDialog(activity, "title", "message", null);
			break;
		}

		case 10003: {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(true);
			builder.setMessage("message");

			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);

			dialog = alertDialog;
			break;
		}

		case 10006: {
			// loading dialog with a rotating image
			String message = bundle.getString("message");
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int heightPixels = dm.heightPixels;
			int widthPixels = dm.widthPixels;
			String loadingText = message == null ? "加载中..." : message;
			LinearLayout loadingLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.loading_dialog_layout, null);
			ImageView loadingImage = (ImageView) loadingLayout.findViewById(R.id.loading_img);
			// The image is scaled from a 278 by 184 size on a 1280 by 752 design. For example,
			// 1280 by 800 gives 278 by 195.
			loadingImage.setLayoutParams(new LinearLayout.LayoutParams(widthPixels * 278 / 1280, heightPixels * 184 / 752));
			TextView loadingTextView = (TextView) loadingLayout.findViewById(R.id.loading_TextView);
			loadingImage.setImageResource(R.anim.loading_rotate_anim);
			((AnimationDrawable) loadingImage.getDrawable()).start();
			loadingTextView.setText(loadingText);
			// The dialog can be canceled with back but not by touching outside it.
			dialog = new Dialog(activity, R.style.loading_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			break;
		}
		
		case 10007:{
			String title = bundle.getString("title");
            String message = bundle.getString("message");
			
			dialog = DialogUtils.createCustomTwoButtonDialog(activity, title, message, 
					"分享到朋友圈",new ShareUnsupportedDialogListener(this),
					"残忍拒绝",new WechatShareCancelListener(this));
			
			break;
		}
		
		case 10008: {
			String title = bundle.getString("title");
			String message = bundle.getString("message");
			
			dialog = DialogUtils.createCustomTwoButtonDialog(activity, title, message, 
					"退出",new StopReplayDialogListener(this),
					"继续",new ReplayDialogCancelListener(this));
			
			break;
			}

		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		AppLogger.logInfo(logTag, "BaseActivity onDestroy begin");

		if (panelDrawer != null) {
			System.out.println("try to cancel seatingchartPanelSlidingDrawer timer on BaseActivity.onstop.now seatingchartPanelSlidingDrawer.isOpen()="+ panelDrawer.isOpen());
			PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
			panelDrawer.setOpen(false, false);
			resetSeatingDrawer();
			panelDrawer = null;
		}

		super.onDestroy();

		if (cachedList != null) {
			cachedList = null;
		}

		if (secondaryList != null) {
			secondaryList = null;
		}

		if (panelDrawer != null) {
			System.out.println("try to cancel seatingchartPanelSlidingDrawer timer on BaseActivity.onstop.now seatingchartPanelSlidingDrawer.isOpen()="+ panelDrawer.isOpen());
			PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
			panelDrawer.setOpen(false, false);
			resetSeatingDrawer();
			panelDrawer = null;
		}

		AppLogger.logInfo(logTag, "BaseActivity onDestroy end");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.logInfo(logTag, "BaseActivity onNewIntent begin");
		super.onNewIntent(intent);
		
		if (isCommentLayerShowing()) {
			AppLogger.logInfo(logTag, "BaseActivity onNewIntent dismissCommentLayer()");
			dismissCommentLayerAndSave();
		}else{
			AppLogger.logInfo(logTag, "BaseActivity onNewIntent not dismissCommentLayer()");
		}

		AppLogger.logInfo(logTag, "BaseActivity onNewIntent end");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLogger.logInfo(logTag, "BaseActivity onPause begin");

		if (isCommentLayerShowing()) {
			AppLogger.logInfo(logTag, "BaseActivity onPause() dismissCommentLayer()");
			dismissCommentLayerAndSave();
		}else{
			AppLogger.logInfo(logTag, "BaseActivity onPause() not dismissCommentLayer()");
		}
		
		// pause the lesson replay; the next screen binds the service and resumes it
		if(RuiKlasseApplication.lessonReplayMode){
			if(lessonReplayBinder != null){
				lessonReplayBinder.pauseReplay();
			}
			if(lessonServiceConnection != null){
				AppLogger.logInfo(logTag, "in LessonReplayMode , unbind LessonReplayService!!!");
				unbindService(lessonServiceConnection);
				lessonReplayBinder = null;
			}
			dismissLessonReplayControl();
		}
		AppLogger.logInfo(logTag, "BaseActivity onPause end");
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog);

		String message = null;

		if (bundle == null) {
			bundle = new Bundle();
		}

		message = bundle.getString("message");

		if (message == null) {
			message = "";
		}

		switch (id) {
		case 10001: {
			if (!message.equals(""))
				((ProgressDialog) dialog).setMessage(message);
			break;
		}

		case 10002: {
			String title = bundle.getString("title");
			((AlertDialog) dialog).setTitle(title);
		}
		// falls through: the alert dialog also gets the message

		case 10003: {
			((AlertDialog) dialog).setMessage(message);
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		AppLogger.logInfo(logTag, "BaseActivity onRestart begin");
		super.onRestart();
		AppLogger.logInfo(logTag, "BaseActivity onRestart end");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.logInfo(logTag, "BaseActivity onResume begin me Current activity is  "+RuiKlasseApplication.getCurrentActivity().getClass().getSimpleName());
		
		if(returnToReplayList){
			returnToReplayList = false;
			Intent intent = new Intent(this, LessonReplayListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			RuiKlasseApplication.getCurrentActivity().finish();
		}
		
		if(FilePaths.showTouchEffect){
			AppLogger.logInfo(logTag, "注册广播");
			try{
				registerReceiver(actionReceiver, actionFilter);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		synchronized (RuiKlasseApplication.bgLock) {
			AppLogger.logInfo(logTag,"Set bg !!!!!!!!!  path = "+bgPath+" getBgpath "+RuiKlasseApplication.getSkinPath());
			// The skin path and bgPath are joined as they are, with no separator added. A missing
			// file makes decodeFile return null, and that is only logged.
			bgBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
					+ bgPath);
		
		
			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				bgDrawable = new BitmapDrawable(bgBitmap);
				if(backgroundView != null && bgDrawable != null){
					backgroundView.setBackgroundDrawable(bgDrawable);
				} else {
					AppLogger.logDebug(logTag, "set activity background error, layout is null or activityBgDrawable is null");
					AppLogger.logDebug(logTag, "set layout = null " + (backgroundView == null) + " drawable = null " + (bgDrawable == null));
				}
			}else{
				AppLogger.logDebug(logTag, "set activity background error, activityBgBitmap is null or recycled");
			}
		}
		
		// bind the lesson replay service, or stop replay mode on the entry activities
		if(RuiKlasseApplication.lessonReplayMode){
			// The entry screens end replay mode. They close the replay, unbind the service and
			// remove the control instead of binding.
			if(activity instanceof NewMainActivity || activity instanceof FlashActivity || activity instanceof LoginActivity ){
				AppLogger.logInfo(logTag, "in LessonReplayMode  , error happen !!! stop LessonReplayService!!!");
				RuiKlasseApplication.lessonReplayMode = false;
				if(lessonServiceConnection != null){
                    if(lessonReplayBinder!=null){
                        lessonReplayBinder.closeReplay();
                    }
                    AppLogger.logInfo(logTag, "in LessonReplayMode , unbind LessonReplayService!!!");
                    unbindService(lessonServiceConnection);
					lessonReplayBinder = null;
				}
				dismissLessonReplayControl();
			}else{
				AppLogger.logInfo(logTag, "in LessonReplayMode , bind LessonReplayService!!!");
				if(lessonServiceConnection == null){
					lessonServiceConnection = new ReplayServiceConnection(this);
				}				
				// Binds on every onResume in replay mode, reusing one connection object; onPause
				// unbinds.
				bindService(new Intent(activity, LessonReplayService.class), lessonServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
		
		if (activity instanceof TeachingActivity 
				|| activity instanceof ExamTeacherActivity 
				|| activity instanceof ActdemonActivity
				|| activity instanceof ResourceActivity
				|| activity instanceof ChallengeTeacherActivity
				|| activity instanceof TreasureTeacherActivity) {
			ControlApiImpl.getInstance();
			if (RuiKlasseApplication.session.role == 2) {
				// Only for role 2 on the listed teacher screens: command 125 is sent from a new
				// CommandThread.
				new CommandThread((byte) 125, false).start();
			}
		}
		if (satisfactionPopup != null) {
			satisfactionPopup.dismiss();
		}
		 showFloatDrawerLayer();
		 
		 // show the lesson replay control layer
		 if(RuiKlasseApplication.lessonReplayMode){
			 AppLogger.logDebug(logTag, "showLessonReplayControlFlowLayout 11111111" );
			 if(lessonReplayControl == null){
				 LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.lessonreplay_control_flowlayout, null);
				 lessonReplayControl = new FloatLessonReplayControl(activity, layout);
				 
				 ImageButton lr_audio_play_btn = (ImageButton) layout.findViewById(R.id.lr_audio_play_btn);
	             ImageButton lr_audio_pause_btn = (ImageButton) layout.findViewById(R.id.lr_audio_pause_btn);
	             Button lr_select_position = (Button) layout.findViewById(R.id.lr_select_position);
	             TextView lr_summary = (TextView) layout.findViewById(R.id.lr_summary_textView);
	             TextView lr_audio_progress = (TextView) layout.findViewById(R.id.lr_audio_progress_textView);
				 
				 lr_audio_play_btn.setOnClickListener(new PlayButtonListener2(this, lr_audio_play_btn, lr_audio_pause_btn));
	             lr_audio_pause_btn.setOnClickListener(new PauseButtonListener(this, lr_audio_play_btn, lr_audio_pause_btn));
	             lr_select_position.setOnClickListener(new ReplayErrorsListener(this, lr_audio_play_btn, lr_audio_pause_btn));
	             
	             // A control gets one progress task and timer, which runs at once and then every
	             // 500 ms until dismissLessonReplayControl cancels it.
	             if (replayTimer == null || replayTimerTask == null) {
	            	 replayTimerTask = new ReplayProgressTask(this, lr_audio_progress, lr_summary);
	                 replayTimer = new Timer();
	                 replayTimer.schedule(replayTimerTask, 0, 500);
	             }
			 
			 }
			
			 // The control is placed at a seventh of the width and a fifth of the height. For
			 // example, 1280 by 800 gives 182 and 160.
			 LinearLayout layout = lessonReplayControl.addToContainer(screenWidth/7, screenHeight/5);
			 if(replayControlLayer == null){
				 replayControlLayer = LayerFactory.createLayer(activity, layout, false);
			 }
			 if(!replayControlLayer.isLayerShowing()){
				 replayControlLayer.showLayer();
			 }
			 replayControlLayer.setCheckCallback(new DisabledTouchFilter(this));
		 }
		 AppLogger.logInfo(logTag, "BaseActivity onResume end");
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLogger.logInfo(logTag, "BaseActivity onStart begin");

		AppLogger.logInfo(logTag, "screenWidth " + screenWidth + " screenHeight " + screenHeight);
		
		if (activity instanceof PraiseActivity || activity instanceof StopRandomActivity) {
			return;
		}
		if(!(activity instanceof LockScreenActivity)){
			RuiKlasseApplication.setCurrentActivity(activity);
		}else{
			RuiKlasseApplication.setRootActivity(activity);
		}
		if(!(activity instanceof LockScreenActivity)){
			RuiKlasseApplication.setPreviousActivity(activity);
		}else {
			AppLogger.logInfo(logTag, "me instanceof AnswerDeviceTeacher,not setCurrentRebroadcastActivity");
		}

		stopped = false;
		// report the kind of the current screen
		if (activity instanceof TeachingActivity) {
			RuiKlasseApplication.configManager.setStatus(2);
		} else if (activity instanceof LockScreenActivity) {
			RuiKlasseApplication.configManager.setStatus(1);
		} else if (activity instanceof ExamActivity
				|| activity instanceof ExamTeacherActivity) {
			RuiKlasseApplication.configManager.setStatus(3);
		} else if (activity instanceof AnswerDeviceTeacher
				|| activity instanceof AnswerDeviceStudent) {
			RuiKlasseApplication.configManager.setStatus(6);
		} else if (activity instanceof ActdemonActivity) {
			RuiKlasseApplication.configManager.setStatus(5);
		} else if (activity instanceof ResourceActivity) {
			RuiKlasseApplication.configManager.setStatus(7);
		} else if (activity instanceof VoteActivity
				|| activity instanceof VoteResultActivity
				|| activity instanceof VoteSettingActivity) {
			RuiKlasseApplication.configManager.setStatus(8);
		} else if (activity instanceof InvestigationActivity
				|| activity instanceof InvestigationResultActivity
				|| activity instanceof InvestigationSettingActivity) {
			RuiKlasseApplication.configManager.setStatus(9);
		} else if (activity instanceof ChallengeStudentActivity
				|| activity instanceof ChallengeTeacherActivity){
			RuiKlasseApplication.configManager.setStatus(10);
		} else if ((activity instanceof TreasureTeacherActivity
				|| activity instanceof TreasureStudentActivity)){
			RuiKlasseApplication.configManager.setStatus(12);
		}
		else {
			RuiKlasseApplication.configManager.setStatus(4);
		}
		AppLogger.logDebug(logTag,"CURRENT STATUS IS " + (RuiKlasseApplication.configManager).getStatus());

		// isActive is cleared before the work, so selected students and groups are cleared and
		// command 70 is sent once per set flag. This needs a non-null session whenever isActive is
		// set.
		if (RuiKlasseApplication.isActive
				&& RuiKlasseApplication.session.role == 2) {
			RuiKlasseApplication.isActive = false;
			ControlApiImpl.getInstance();
			if (RuiKlasseApplication.session.role == 2) {
				RuiKlasseApplication.isActive = false;
				RuiKlasseApplication.configManager.setSelectedStudentIds(null);
				RuiKlasseApplication.configManager.setSelectedGroupIds(null);
				new CommandThread((byte) 70, false).start();
			}
		}
		AppLogger.logInfo(logTag, "BaseActivity onStart end");
	}

	@Override
	protected void onStop() {
		AppLogger.logInfo(logTag, "BaseActivity onStop begin");

		super.onStop();
		
		if(helpView != null)
		{
			helpView.hide();
		}
		
		
		if(overlayLayer!=null&&overlayLayer.isLayerShowing())
		{
			overlayLayer.dismissLayer();
		}
		AppLogger.logInfo(logTag, "onStop");
		
		if(FilePaths.showTouchEffect){
			AppLogger.logInfo(logTag, "清除广播注册");
			try{
				unregisterReceiver(actionReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		stopped = true;
		if (panelDrawer == null) {
			System.out
					.println("seatingchartPanelSlidingDrawer is null --onstop");
		} else {
			System.out
					.println("seatingchartPanelSlidingDrawer is not  null --onstop");
		}
		// when stopped, remove the background
		if(backgroundView != null){
			backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
			if (bgDrawable != null) {
				bgDrawable = null;
			}

			if (bgBitmap != null && !bgBitmap.isRecycled()) {
				// The bitmap is recycled only when FilePaths.recycleBitmaps is set, and the
				// reference is dropped either way.
				if(FilePaths.recycleBitmaps){
					bgBitmap.recycle();
				}
				bgBitmap = null;
			}
			System.gc();
		}
		
		AppLogger.logInfo(logTag, "BaseActivity onStop end");
	}

	/**
	 * Replaces broadcastPanel and the static broadcastLayer, and gives the layer a check callback
	 * that logs touches.
	 */
	public final void showBroadcastLayer() {
		broadcastPanel = new PostilPanel(activity);
		broadcastLayer = LayerFactory.createLayer(activity, broadcastPanel.inflateView(2), false);
		broadcastLayer.setCheckCallback(new LoggingTouchFilter(this));
		broadcastLayer.showLayer();
	}
	
	/**
	 * Only ActdemonActivity dismisses here, also dropping the statistics view.
	 * stopCommentBroadcast closes the layer on any screen.
	 */
	public final void dismissBroadcastLayer() {
		if (activity instanceof ActdemonActivity && broadcastLayer != null && broadcastLayer.isLayerShowing()) {
			statisticsView = null;
			broadcastLayer.dismissLayer();
			broadcastLayer = null;
		}
	}
	
	public final boolean isActdemonBroadcastShowing(){
		return activity instanceof ActdemonActivity && broadcastLayer != null && broadcastLayer.isLayerShowing();
	}

	@Override
	public void setContentView(int resId) {
		CrashHandler.getInstance().init(this);
		setContentView(layoutInflater.inflate(resId, null),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, view.getLayoutParams());
	}

	private RelativeLayout rootLayout;

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (rootLayout == null) {
			rootLayout = new RelativeLayout(activity);
			rootLayout.setId(R.id.root_layout);
			if (params != null)
				rootLayout.addView(view, params);
			else {
				rootLayout.addView(view);
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			super.setContentView(rootLayout, lp);
		} else {
			rootLayout.removeView(contentView);
			if (params != null)
				rootLayout.addView(view, params);
			else {
				rootLayout.addView(view);
			}
		}
		contentView = view;
	}

	public final void openSeatingDrawer() {
		// Opens only a drawer that exists and is closed, and not while the screen is finishing.
		if (panelDrawer != null && !panelDrawer.isOpen() && !isFinishing()) {
			 AppLogger.logDebug(logTag, " open seating table 22222222222222222222 !!!!!!!!!!!!!!!" );
			panelDrawer.open();
		}
	}

	public final void closeSeatingDrawer() {
		if (panelDrawer != null && panelDrawer.isOpen() && !isFinishing()) {
			panelDrawer.close();
		}
	}

	/**
	 * False when there is no drawer or the screen is finishing.
	 */
	public final boolean isSeatingDrawerOpen() {
		return panelDrawer != null && !isFinishing() ? panelDrawer.isOpen()
				: false;
	}

	public final void resetSeatingDrawer() {
		if (panelDrawer != null && !isFinishing()) {
			panelDrawer.resetSeatStatus();
		}
	}

	/**
	 * Returns null unless the comment layer is showing with a panel.
	 */
	public final List getCommentList(){
		if(isCommentLayerShowing() && commentPanel != null){
			return commentPanel.getPostilData();
		}
		return null;
	}

	/**
	 * Acts only while the static broadcast layer shows, dropping the panel and the layer.
	 */
	public final void stopCommentBroadcast() {
		if( isBroadcastLayerShowing() ){
			if (broadcastLayer != null && broadcastLayer.isLayerShowing()) {
				broadcastPanel = null;
				broadcastLayer.dismissLayer();
				broadcastLayer = null;
			}
			AppLogger.logDebug("commentBroadCasting", "stop receive comment broadcast, dismiss CommentBroadcastLayer!!!");
		}else{
			AppLogger.logDebug("clearCommentBroadcast isCommentLayerShowing() is false");
		}
	}

	/**
	 * Wipes the postils received from a broadcast.
	 */
	public final void clearPostils() {
		// Does nothing when no broadcast panel exists.
		if (broadcastPanel != null) {
			broadcastPanel.clearReceive();
		}
	}

	/**
	 * Only hides the panel's buttons. The panel and its layer stay.
	 */
	public final void hideBroadcastPanel() {

		if(broadcastPanel != null){
			broadcastPanel.hideButtons();
		}
	}

}
