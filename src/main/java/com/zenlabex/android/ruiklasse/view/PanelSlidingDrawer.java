/*
 * Shows the class seating chart in a panel that slides in from the side of the screen. It lets the
 * teacher select seats and the teacher tile, and sends rebroadcast, praise, remind and customize
 * commands for that selection. drawSeatTable builds the grid from SocketCommandExecutor's seating
 * chart and loads the skin bitmaps. onClick keeps selectedStudents, the players' paused flags and
 * the seat highlights in step, and setButtonStatus then works out which buttons are enabled; the
 * command methods pass the selection to ControlApiImpl and reset it afterwards. Opening and
 * closing go through setOpen, and a static timer schedules a SeatStatusTimerTask every two seconds
 * from open() until a close path stops it.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.AttrIds;
import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.Settings;
import com.zenlabex.android.ruiklasse.model.entity.Tag;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * <p>appear from side of activity as common control panel.</p>
 *
 */
public class PanelSlidingDrawer extends LinearLayout implements View.OnClickListener {

	/**
	 * <p>A scheduled timer for update student's status (online / offline).</p>
	 */
	
	private static Timer updateSeatTimer;
	
	/**
	 * Seating chart grid shared by every instance: one array per row, with a null entry for an
	 * empty seat. It stays null until drawSeatTable or setInitialStatus loads it from
	 * SocketCommandExecutor. Seat views are found by recomputing ids from the row and column of
	 * this grid.
	 */
	protected static Player[][] seatStudents = null; 
	
	/**
	 * Rebroadcast button. While it is enabled, its tag holds the task (0 start, 1 stop) that
	 * onClick parses and hands to processRebroadcast.
	 */
	private Button rebroadcastStudentBtn;

	private final int noValue = -1;
	
	private final int stateZero = 0;
	
	private final int stateOne = 1;
	
	private final int stateTwo = 2;
	
	private final int stateThree = 3;
	
	private final int stateFour = 4;
	
	private final int stateFive = 5;
	
	private final int stateSix = 6;
	/**
	 * <p>Seat table column count.</p>
	 */
	private int columnCount = 5;

	/**
	 * Whether the rebroadcast command may be sent again.
	 */
	private boolean canRebroadcast = true;
	/**
	 * A new timer is created for each task-0 rebroadcast, to run a DrawerTimerTask 5000 ms later.
	 */
	private Timer scheduleTimer;
	/**
	 * Select-all toggle. Its tag is 0 when the next click selects every seat and 1 when the next
	 * click clears the selection; sendRebroadcastCmd and setRebroadcastStatus put it back to 0.
	 */
	private Button selectAllStudentBtn;
	
	/**
	 * <p>store student id and img id.</p>
	 */
	public List selectedStudents = null;
	
	/**
	 * Settings for the logged-in user. Besides the rebroadcasting list (getBookmarks), the mode,
	 * the note and the vibrate flag, this class uses its sound flag to mark the teacher tile as
	 * selected: true when the teacher is added, false on every reset.
	 */
	private Settings classSession;

	/**
	 * Receives the selected student's id when the customize button is clicked with exactly one
	 * entry selected. While it is null, drawSeatTable hides the button.
	 */
	private MessageCallback customizeCallback;

	private LinearLayout customizeBlankLayout;
	private LinearLayout customizeLayout;
	/**
	 * setCustomizeEnabled switches this button between enabled with selectedBgDrawable and
	 * disabled with unselectedBgDrawable.
	 */
	private Button customizeBtn;
	/**
	 * <p>Hold the title teacher head img view.</p>
	 */
	private ImageView teacherImgView;
	/**
	 * Shows the dialog-play image while the session mode is 1, and is transparent otherwise.
	 */
	private ImageView teacherFlagImgView;
	/**
	 * <p>Hold the title background img view.</p>
	 */
	private LinearLayout teacherTitleLayout;
	/**
	 * Button bar whose background is the teacher-operation skin image set in drawSeatTable.
	 */
	private LinearLayout titleButtonLayout;
	/**
	 * Each skin image below is kept as a Bitmap together with the Drawable that wraps it, so
	 * drawSeatTable can recycle the old bitmap before it decodes the file again.
	 */
	private Bitmap appendBroadcastBmp;
	private Drawable appendBroadcastDrawable;
	private Bitmap appendBroadcastGrayBmp;
	private Drawable appendBroadcastGrayDrawable;
	private Bitmap selectAllBtnBmp;
	private Bitmap unselectAllBtnBmp;
	private Drawable selectAllDrawable;
	private Drawable unselectAllDrawable;
	private Bitmap dialogSelectedBmp;
	private NinePatchDrawable dialogSelectedDrawable;
	private Bitmap enlargeBroadcastBmp;
	private Drawable enlargeBroadcastDrawable;
	private Bitmap lessenBroadcastBmp;
	private Drawable lessenBroadcastDrawable;
	private Bitmap offlineBmp;
	private NinePatchDrawable offlineDrawable;
	private Bitmap onlineBmp;
	private NinePatchDrawable onlineDrawable;
	private Bitmap praiseMiniBmp;
	private Drawable praiseMiniDrawable;
	private Bitmap praiseMiniGrayBmp;
	private Drawable praiseMiniGrayDrawable;
	private Button praiseBtn;
	
	private Button rainbowPraiseBtn;
	
	private Bitmap praiseRainbowBmp;
	private Bitmap praiseRainbowGrayBmp;
	private Drawable praiseRainbowDrawable;
	private Drawable praiseRainbowGrayDrawable;
	
	private Button goldPraiseBtn;
	
	private Bitmap praiseGoldBmp;
	private Bitmap praiseGoldGrayBmp;
	private Drawable praiseGoldDrawable;
	private Drawable praiseGoldGrayDrawable;
	
	private Bitmap rebroadcastBmp;
	private Drawable rebroadcastDrawable;
	private Bitmap rebroadcastGrayBmp;
	private Drawable rebroadcastGrayDrawable;
	private Bitmap remindBmp;
	private Drawable remindDrawable;
	private Bitmap remindGrayBmp;
	private Drawable remindGrayDrawable;
	private Button remindBtn;
	private Bitmap stopRebroadcastBmp;
	private Drawable stopRebroadcastDrawable;
	private Bitmap teacherOnlineBmp;
	private Drawable teacherOnlineDrawable;
	private Bitmap teacherSelectedBmp;
	private Drawable teacherSelectedDrawable;
	private Bitmap teacherBgBmp;
	private Drawable teacherBgDrawable;
	private Bitmap teacherSelectedBgBmp;
	private Drawable teacherSelectedBgDrawable;
	private Bitmap teacherOperationBgBmp;
	private Drawable teacherOperationBgDrawable;
	
	/**
	 * Custom backgrounds for the customize button. The paths come from setSelectedBgPath and
	 * setUnselectedBgPath, are relative to the skin path, and are decoded only in drawSeatTable,
	 * so they must be set before it runs.
	 */
	private Drawable selectedBgDrawable;
	private String selectedBgPath; 	
	private Bitmap selectedBgBmp;
	
	private Drawable unselectedBgDrawable;
	
	private String unselectedBgPath; 		
	private Bitmap unselectedBgBmp; 
	
	/**
	 * Ids last passed to setCustomizeStudentIds or addCustomizeStudentIds; resetSeatStatus sets it
	 * back to null.
	 */
	private List customizeStudentIds;
	
	/**
	 * Height of the screen.
	 */
	private int screenHeight;
	
	/**
	 * 80 percent of the screen width.
	 */
	int screenWidth;
	
	/**
	 * Current state of the slider.
	 */
	DrawerState state;
	
	/**
	 * Listener for user gestures.
	 */
	PanelGestureListener gestureHandler;
	
	/**
	 * The drawer's content view. This view will be hidden when the drawer is
	 * closed.
	 */
	View panelContent;
	
	/** 
	 * The handle on the drawer. When the handle is pressed and dragged, the
	 * drawer will track this pointer 
	 */
	private View panelHandle;
	
	private PanelMarker panelListener;
	
	/**
	 * Touch up point.
	 */
	float upX;
	/** 
	 * Touch up point. 
	 */
	float upY;
	/**
	 * Touch down point.
	 */
	float downX;
	/**
	 * Touch down point.
	 */
	float downY;
	
	/**
	 * The content view's width.
	 */
	int contentWidth;
	
	/**
	 * The content view's height.
	 */
	int contentHeight;

	/**
	 * Velocity.
	 */
	float velocity;
	/** Was the drawer closed at the end of the last animation? */
	boolean closed;
	
	/** 
	 * The orientation must be HORIZONTAL, or VERTICAL . 
	 */
	int orientation;

	/**
	 * The number of pixels to offset the content by. Moving the content view
	 * by setting negative padding values does not work, so we handle by
	 * translating the view at draw time instead
	 */
	float translationY = 0;
	
	/**
	 * The number of pixels to offset the content by. Moving the content view
	 * by setting negative padding values does not work, so we handle by
	 * translating the view at draw time instead
	 */
	float translationX = 0;

	/**
	 * Side of the panel on which the handle is placed.
	 */
	int handlePosition = 0;

	/**
	 * The duration of the animation used on the drawer in milliseconds.
	 */
	int animationDuration;
	
	/**
	 * <p>Listener used to dispatch animation events</p>.
	 */
	Animation.AnimationListener animationListener;
	
	/**
	 * <p>Interpolator applied to the drawer animation and used to change the
	 * pace of the animation</p>
	 */
	Interpolator animationInterpolator;
	
	/**
	 * <p>Handle background set once the drawer is opened</p>
	 */
	private Drawable closedBackground;
	
	/**
	 * <p>Handle background set once the drawer is closed and after inflation</p>
	 */
	private Drawable openBackground;
	
	/**
	 * <p>Runnable used to start the animation.</p>
	 */
	Runnable flyRunnable;
	
	/**
	 * Read from attribute index 2, with false as the default.
	 */
	boolean lockedOpen;
	
	/**
	 * <p>Context in which to inflate Views</p> 
	 */
	private Context context;
	
	/**
	 * <p>Gesture detector used to identify the gestures performed on the drawer</p>
	 */
    GestureDetector gestureDetector;
    
	/**
	 * <p>Touch listener of the handle view.</p>
	 */
	OnTouchListener touchListener;

	
	/**
	 * Copies the drawer attributes, measures the screen, and creates the touch, animation and
	 * gesture helpers, each of which is given this drawer.
	 */
	public PanelSlidingDrawer(Context context, AttributeSet attrs){

		super(context, attrs);

		// The same Settings object is read and written by the selection, button and reset methods
		// below.
		classSession = Settings.getInstance(RuiKlasseApplication.session.userName, "260FK0Nz4");
		
		touchListener = new PanelTouchListener(this);

		/**
		 * Runnable used to start the animation.
		 */
		flyRunnable = new AnimationStarter(this);
		
		/**
		 * Listener used to dispatch animation events
		 */
		animationListener = new DrawerAnimationListener(this);

		this.context = context;

		// The screen size is read from the window of the activity that inflates this view (else
		// of the current activity).
		DisplayMetrics dm = new DisplayMetrics();
		// A context that is not an Activity falls back to the current activity's window. In either
		// case an activity must be available, because the display is read from its window manager.
		Activity activity = context instanceof Activity ? (Activity) context : RuiKlasseApplication.getCurrentActivity();
		Display display;
		display = activity.getWindowManager().getDefaultDisplay();	
		display.getMetrics(dm);
		// For a 1280 x 800 screen, screenHeight is 800 and screenWidth is 1280*4/5 = 1024. setOpen
		// uses screenWidth as the content width until a layout has measured the real one.
		screenHeight = dm.heightPixels;
		/** Width is 80 percent of entire screen. */  
		screenWidth = dm.widthPixels*4/5;

		// Values are read by index from AttrIds.panelSlidingDrawerAttrs: 0 animation duration
		// (default 100 ms), 1 handle position (default 1), 2 locked open, 3 and 4 the handle
		// backgrounds. The TypedArray is recycled once they are copied.
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.panelSlidingDrawerAttrs);
		
		animationDuration = a.getInteger(0, 100);
		
		handlePosition = a.getInteger(1, 1);
		
		lockedOpen = a.getBoolean(2, false);
		closedBackground = a.getDrawable(3);
		openBackground = a.getDrawable(4);
		
		a.recycle();
	
		// Handle positions 0 and 1 stack the handle and the content vertically, and any other
		// value places them side by side. onFinishInflate and dispatchDraw branch on the same
		// value.
		if(handlePosition == 0 || handlePosition == 1){
			orientation = VERTICAL;
		}else{
			orientation = HORIZONTAL;
		}

		this.setOrientation(orientation);
		
		
		state = DrawerState.READY;
		
		gestureHandler = new PanelGestureListener(this);
		// Long press is turned off so that a held touch reaches PanelGestureListener as an
		// ordinary gesture rather than as a long press.
		gestureDetector = new GestureDetector(gestureHandler);
		gestureDetector.setIsLongpressEnabled(false);
	}
	
	/**
	 * <p>Limit a value to the range [min, max].</p>
	 */
	static float clamp(float value, int min, int max){
		// Raises the value to min, then lowers it to max. For example, clamp(150, 0, 100) gives
		// 100 and clamp(-5, 0, 100) gives 0; when min is greater than max the result is max.
		return Math.min(Math.max(value, min), max);
	}
	
	/**
	 * Send a command to the selected students.
	 * @param cmd rebroadcast to client's cmd 
	 * @param btnTask indicates task, such as 'append', 'start rebroadcast' and so on.
	 */
	private void sendRebroadcastCmd(byte cmd, int btnTask){
		
		// With no selection, only command 0x77 acts, by stopping the comment rebroadcast. Any
		// other command goes straight to clearing the selection and refreshing the buttons.
		if(selectedStudents == null){

			switch(cmd){
			case (byte)0x77:
				ControlApiImpl.getInstance().stopCommentRebroadcast();
				break;	
			}
		}else{
				// Remind (0x10) and praise (0x34) go out as one batch of ids. The teacher entry,
				// matched by name ignoring case, is left out of that list.
				switch(cmd){
				case (byte)0x10:
				case (byte)0x34:
					List ret = new ArrayList();
					Iterator it = selectedStudents.iterator();	
					while(it.hasNext()){
						String id = ((Tag)it.next()).getName();
						if(!id.equalsIgnoreCase("Teacher")){
							ret.add(id);
						}
					}						

					switch (cmd) {
					case 0x10:
						ControlApiImpl.getInstance().sendOrder16(ret);
						break;
					case 0x34:
						// The praise kind chosen in onClick (1 plain, 2 gold, 3 rainbow) is sent
						// as a one-element type array.
						int[] types = new int[1];
						types[0] = btnTask;
						ControlApiImpl.getInstance().sendOrder52(ret, types);
						break;
					}
				}
			// Second pass over the same selection. Command 0x76 goes out per entry, and each
			// entry's highlight is cleared. Tag.getLevel holds the id of the seat's selection
			// image (1900 + row*10 + column) or the teacher image id, so findViewById reaches the
			// view to reset.
			Tag info = null;
			for(Iterator it = selectedStudents.iterator(); it.hasNext();){
				info= (Tag) it.next();
				String studentId = info.getName();			
				int studentImgId = info.getLevel();					
				switch(cmd){
				case (byte)0x76:
					ControlApiImpl.getInstance().sendInBackground(studentId);
					break;
				}
				AppLogger.logInfo("PanelSlidingDrawer", "send cmd("+cmd+")to " + studentId);
				
				ImageView selectedImg = (ImageView) findViewById(studentImgId);
				// For the teacher, the sound flag is cleared and the tile and title images go back
				// to unselected. For a student, the highlight turns transparent and the executor's
				// player is unpaused, which is the flag onClick reads as selected.
				if(studentId.equalsIgnoreCase("Teacher")){
					classSession.setSound(false);															
					selectedImg.setBackgroundDrawable(teacherOnlineDrawable);	
					teacherTitleLayout.setBackgroundDrawable(teacherBgDrawable);
				}else{
					selectedImg.setBackgroundResource(R.drawable.transparent);
					Player seater = SocketCommandExecutor.findStudentById(studentId);
					if(seater != null)
						seater.setPaused(false);
				}
			}
			// Putting the tag back to 0 makes the next click on select-all select every seat
			// again.
			if(selectAllStudentBtn != null){
				AppLogger.logDebug("PanelSlidingDrawer", "sendMultiCmd reset selectAllstudent btn to init");
				selectAllStudentBtn.setTag(Integer.valueOf(0));
				selectAllStudentBtn.setBackgroundDrawable(selectAllDrawable);
			}
			
		}
		// The selection is dropped on every path, so a command acts once on the current selection;
		// setButtonStatus then finds nothing selected and disables the buttons.
		selectedStudents = null;
		//Reset the status of the several buttons
		setButtonStatus();	
	}	

	/**
	 * <p>proccesing rebroadcast student command.</p>
	 */
	
	@SuppressWarnings("unchecked")
	private void processRebroadcast(int btnTask){

		if(selectedStudents != null){
			AppLogger.logInfo("selectedStudentNum", "selectedStudentInfoList.size() is " + selectedStudents.size());
			for(int i = 0; i < selectedStudents.size(); i++){
				AppLogger.logInfo("selectedStudentNum", i + ":" + ((Tag)selectedStudents.get(i)).getName());
			}
		}		
		AppLogger.logInfo("PanelSlidingDrawer", "processRebroadcast type is " + btnTask);
		
		// Tasks: 0 rebroadcastStudents (rate-limited), 1 removeStudents, 2 appendStudents, 3
		// stopRebroadcastOfStudent, 4 resetRebroadcastState, 5 sendInBackground for the first
		// entry, 6 stopCommentRebroadcast. From onClick the task is the rebroadcast button's tag,
		// which setRebroadcastButtonStatus sets to 0 or 1.
		switch(btnTask){
		case 0:
			// After one start, canRebroadcast stays false until enableRebroadcast sets it again. A
			// DrawerTimerTask is scheduled 5000 ms later, and further task-0 clicks in the
			// meantime only show a message.
			if(canRebroadcast){
				ControlApiImpl.getInstance().rebroadcastStudents(selectedStudents);
				canRebroadcast = false;
				scheduleTimer = new Timer();
				scheduleTimer.schedule(new DrawerTimerTask(this), 5000L);
			}else{
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.control_not_refresh_frequently));
			}
			break;
		case 1:
			ControlApiImpl.getInstance().removeStudents(selectedStudents);
			break;
		case 2:
			ControlApiImpl.getInstance().appendStudents(selectedStudents);
			break;
		case 3:
			ControlApiImpl.getInstance().stopRebroadcastOfStudent(selectedStudents);
			break;
		case 4:
			ControlApiImpl.getInstance().resetRebroadcastState();	
			break;
		case 5:
			// Only the first entry is used. When that entry is the teacher, the status timer is
			// stopped and the drawer closes at once, without animation, before sendInBackground is
			// called.
			if (selectedStudents != null) {
				String studentName = ((Tag) selectedStudents.get(0)).getName();
				if (studentName.equalsIgnoreCase("Teacher")) {
					stopUpdateSeatingChartStatusTimer(); 
					setOpen(false, false);
				}
				ControlApiImpl.getInstance().sendInBackground(studentName);
			} else {
				AppLogger.logInfo("PanelSlidingDrawer", "processRebroadcast COMMENT_BROADCAST_START selectedStudentInfoList is  null");
			}
			break;
		case 6:
			ControlApiImpl.getInstance().stopCommentRebroadcast();
			break;
		}
		// setRebroadcastStatus refreshes the flags and unpauses the selected seats while the chart
		// is still known. It iterates seatStudents, so a chart must already be loaded.
		setRebroadcastStatus();
		selectedStudents = null;
		//Reset the status of the two several buttons
		setButtonStatus();	
		Log.i("selectedStudentNum", "set selectedStudentInfoList null ");		
	}
	
	/**
	 * If no custom path was set, the two drawables stay null and the button is shown without a
	 * background in either state.
	 */
	private void setCustomizeEnabled(boolean enabled) {
		if (enabled) {
			customizeBtn.setEnabled(true);
			customizeBtn.setBackgroundDrawable(selectedBgDrawable);
		} else {
			customizeBtn.setEnabled(false);
			customizeBtn.setBackgroundDrawable(unselectedBgDrawable);
		}

	}

	/**
	 * <p>set rebroadcast button status.</p>
	 * 
	 * @param enabled
	 * 
	 * @param btnTask
	 * 
	 * @param otherEnabled
	 * 
	 * @param otherBtnTask
	 */
	
	private void setRebroadcastButtonStatus(boolean enabled, int btnTask, boolean otherEnabled, int otherBtnTask){

		AppLogger.logInfo("setButtonStatus", "set  rebroadcastStudentBtn as " + enabled + ",task is " + btnTask );
		// When drawSeatTable has not run, the button is looked up in the current activity. If it
		// is still missing, only a log line records that.
		if(rebroadcastStudentBtn == null) {
			 AppLogger.logInfo("setButtonStatus", "rebroadcastStudentBtn is null,find again");
			 rebroadcastStudentBtn = (Button) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.rebroadcaststudentbtn); 
		}
		if(rebroadcastStudentBtn != null){
			rebroadcastStudentBtn.setEnabled(enabled);
			// While the button is enabled, the tag stores the task so that the next click runs it.
			// Tasks other than 0 and 1 keep the earlier background and log a warning. A disabled
			// button keeps its old tag and shows the gray image.
			if (enabled) {
				rebroadcastStudentBtn.setTag(Integer.valueOf(btnTask));
				switch (btnTask) {
				case 0:
					rebroadcastStudentBtn.setBackgroundDrawable(rebroadcastDrawable);
					break;
				case 1:
					rebroadcastStudentBtn.setBackgroundDrawable(stopRebroadcastDrawable);
					break;
				default:
					AppLogger.logWarn("PanelSlidingDrawer", "setBroadcastStudentBtnStatus,unknown " + btnTask);
					break;
				}
			}else{
				rebroadcastStudentBtn.setBackgroundDrawable(rebroadcastGrayDrawable);
			}
		}
		else{
			AppLogger.logInfo("setButtonStatus", "rebroadcastStudentBtn is still null,find failed");
		}
		AppLogger.logInfo("setButtonStatus", "set  otherRebroadcastBtn as " + otherEnabled + ",task is " + otherBtnTask);
	}

	/**
	 * <p>set remind and praise student button status.</p>
	 * 
	 * @param enabled
	 */
	
	private void setRemindAndPraiseButtonStatus(boolean enabled){
		// Any of the four buttons not yet set by drawSeatTable is looked up in the current
		// activity. All four must be found there, because they are used below without a null
		// check.
		if(praiseBtn == null){
			praiseBtn = (Button) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.praisestudentbtn);
		}
		
		if(remindBtn == null){
			remindBtn = (Button) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.remindstudentbtn);
		}
		
		if(rainbowPraiseBtn == null){			
			rainbowPraiseBtn = (Button) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.rainbow_praisestudentbtn);
		}
		
		if(goldPraiseBtn == null){
			goldPraiseBtn = (Button) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.gold_praisestudentbtn);
		}
		
		remindBtn.setEnabled(enabled);
		praiseBtn.setEnabled(enabled);
		rainbowPraiseBtn.setEnabled(enabled);
		goldPraiseBtn.setEnabled(enabled);
		
		// drawSeatTable starts all four buttons gray. They switch to the normal images only when a
		// selection without the teacher is present.
		if(enabled){
			remindBtn.setBackgroundDrawable(remindDrawable);
			praiseBtn.setBackgroundDrawable(praiseMiniDrawable);
			rainbowPraiseBtn.setBackgroundDrawable(praiseRainbowDrawable);
			goldPraiseBtn.setBackgroundDrawable(praiseGoldDrawable);
		}else{
			remindBtn.setBackgroundDrawable(remindGrayDrawable);
			praiseBtn.setBackgroundDrawable(praiseMiniGrayDrawable);
			rainbowPraiseBtn.setBackgroundDrawable(praiseRainbowGrayDrawable);
			goldPraiseBtn.setBackgroundDrawable(praiseGoldGrayDrawable);
		}
	}
	
	/**
	 * A width of 0 makes the next animated setOpen fall back to screenWidth, until onLayout
	 * measures the content again.
	 */
	static void resetContentWidth(PanelSlidingDrawer drawer){
		drawer.contentWidth = 0;
	}
	
	/**
	 * <p>stop updating seating chart status.</p>
	 */
	
	public static void stopUpdateSeatingChartStatusTimer(){
		// The timer is static, so this stops a timer started by any instance. Calling it again
		// only logs.
		if(updateSeatTimer != null){
			AppLogger.logInfo("PanelSlidingDrawer","cancel update seatingchart status timer and set updateSeatTimer is null");
			updateSeatTimer.cancel();
			updateSeatTimer = null;	
		}else{
			AppLogger.logInfo("PanelSlidingDrawer","stopUpdateSeatingChartStatusTimer updateSeatTimer is null");
		}
	}
	
	/**
	 * dispatchDraw reads this height for vertical drawers before an opening animation; onLayout
	 * sets it again on the next layout.
	 */
	static void resetContentHeight(PanelSlidingDrawer drawer){
		drawer.contentHeight = 0;
	}
	
	/**
	 * <p>Show each seated student's exam or challenge flag.</p>
	 */
	static void setCustomizeStudentStatus(){
		AppLogger.logInfo("PanelSlidingDrawer", "setCustomizeStudentStatus");
		// seatStudents must be loaded. For row 1, column 2 the flag id is 1*10 + 2 + 1600 = 1612,
		// and it is looked up in the current activity, which must hold the views drawSeatTable
		// built.
		for(int i = 0; i < seatStudents.length; i++){
			for(int j = 0; j < seatStudents[i].length; j++){
				if(seatStudents[i][j] != null){
					int flagImgId = i * 10 + j + 1600;
					ImageView flagImg = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(flagImgId);
					if(flagImg != null){
						// Only players with level 0 get a flag from getMoves: 1 to 4 show exam
						// complete, check, correct and wrong; 5 to 7 show challenge finish, failed
						// and solved; any other value shows transparent. Seats with level 1 keep
						// their current flag.
						if(seatStudents[i][j].getLevel() == 0){
							switch(seatStudents[i][j].getMoves()){
							case 1:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_complete);
								break;
							case 2:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_check);
								break;
							case 3:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_correct);
								break;
							case 4:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_wrong);
								break;
							case 5:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_finish);
								break;
							case 6:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_failed);
								break;
							case 7:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_slove);
								break;
							default:
								flagImg.setBackgroundResource(R.drawable.transparent);
								break;
							}
						}
					}else{
						AppLogger.logWarn("PanelSlidingDrawer", "needToChanged " + flagImgId + " is null , can not find");
					}
				}
			}
		}
	}
	
	final void postProcess(){
		
		AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 60 postProcess");
		
		// After a close the handle shows openBackground, and after an open it shows
		// closedBackground, as the field comments describe. A null drawable leaves the handle
		// background unchanged.
		if(closed && (openBackground != null)){
			AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 61");
			panelHandle.setBackgroundDrawable(openBackground);			
		}
		else{
			AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 62");
		}

		AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 63");
		
		if(!closed && (closedBackground != null)){
		
			AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 64");
			panelHandle.setBackgroundDrawable(closedBackground);
		}
		
		if(panelListener != null){
			
			AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 65");
			
			if(closed){
				
				AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 66");
			}
			else{
				
				AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 67");
			}
		}
		
		AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 68");
		
	}

	
	private int selectedStudentCount(){
		// A null list counts as no selection, so click handlers can check for zero without testing
		// for null.
		return selectedStudents == null ? 0 : selectedStudents.size(); 

	}
	
	static void enableRebroadcast(PanelSlidingDrawer drawer){
		// Lifts the limit that processRebroadcast task 0 sets on starting another rebroadcast.
		drawer.canRebroadcast = true;
	}
	
	/**
	 * <p>initial members of PanelSlidingDrawerTableLayout.</p>
	 * @param slidingdrawerW
	 * @param slidingdrawerH
	 */
	
	public final void drawSeatTable(final int slidingdrawerW, final int slidingdrawerH){		
		AppLogger.logInfo("PanelSlidingDrawer", "drawSeatTable start...");	
		// The dimension is already in pixels, so the names are sized with COMPLEX_UNIT_PX and are
		// not scaled a second time.
		int fontSize  = (int)getResources().getDimension(R.dimen.dimen_22_dip);
		seatStudents = SocketCommandExecutor.getSeatingChart();
		// Without a chart, a toast is shown and nothing is rebuilt; the old table, listeners and
		// bitmaps stay as they were.
		if(seatStudents == null){
			CommonUtils.showShortToast("学生列表此时为空，请稍后再试");
			return;
		}

		// The column count follows the first row and sets every cell's width, so rows are expected
		// to have the same length. For example, six seats in row 0 give columnCount 6.
		if ( seatStudents.length > 0  )
			columnCount = seatStudents[0].length;
		
		// Every view below is looked up inside panelContent, which onFinishInflate must have
		// found. The select-all tag is reset to 0, which is select mode.
		LinearLayout seatDraw = (LinearLayout) this.panelContent;
		rebroadcastStudentBtn = (Button) seatDraw.findViewById(R.id.rebroadcaststudentbtn);
		
		selectAllStudentBtn = (Button) seatDraw.findViewById(R.id.select_all_student_btn);
		selectAllStudentBtn.setTag(Integer.valueOf(0));
		
		praiseBtn = (Button) seatDraw.findViewById(R.id.praisestudentbtn);
		rainbowPraiseBtn = (Button) seatDraw.findViewById(R.id.rainbow_praisestudentbtn);
		goldPraiseBtn = (Button) seatDraw.findViewById(R.id.gold_praisestudentbtn);
		
		remindBtn = (Button) seatDraw.findViewById(R.id.remindstudentbtn);
		teacherImgView = ( ImageView) seatDraw.findViewById(R.id.teacherImgView);
		teacherFlagImgView = (ImageView) seatDraw.findViewById(R.id.teacherflagImgView);
		teacherTitleLayout = (LinearLayout) seatDraw.findViewById(R.id.mid_main_content_title_teacher_layout);
		titleButtonLayout  = (LinearLayout) seatDraw.findViewById(R.id.mid_main_content_title_button_layout);
		
		customizeBtn = (Button) seatDraw.findViewById(R.id.customizebtn);
		customizeBtn.setOnClickListener(this);
		
		customizeBlankLayout = (LinearLayout) seatDraw.findViewById(R.id.customizebtn_blank_layout);
		
		customizeLayout = (LinearLayout) seatDraw.findViewById(R.id.customizebtn_layout);
		
		// The customize button is shown only when setCustomizeCallback was called before this
		// method.
		if (customizeCallback != null) {
			customizeBtn.setVisibility(View.VISIBLE);
		} else {
			customizeBtn.setVisibility(View.GONE);
		}
		
		//	Set click listener
		rebroadcastStudentBtn.setOnClickListener(this);
		selectAllStudentBtn.setOnClickListener(this);
		praiseBtn.setOnClickListener(this);
		rainbowPraiseBtn.setOnClickListener(this);
		goldPraiseBtn.setOnClickListener(this);
		remindBtn.setOnClickListener(this);
		teacherImgView.setOnClickListener(this);
		teacherTitleLayout.setOnClickListener(this);
		
		//Get PanelSlidingDrawerTableLayout 
		PanelSlidingDrawerTableLayout seatTableLayout = (PanelSlidingDrawerTableLayout) seatDraw.findViewById(R.id.seatingchartcontent);
		// Removing the old rows makes a second call replace the table instead of appending another
		// copy of it.
		seatTableLayout.removeAllViews();
		seatTableLayout.invalidate();
		seatTableLayout.setGravity(Gravity.TOP);
		
		// Each skin bitmap follows the same steps. The old bitmap is recycled only when
		// FilePaths.recycleBitmaps is set and it is not recycled yet, then the file is decoded again from
		// the skin path. If decoding returns null, the previous drawable is kept.
		if(appendBroadcastBmp != null && !appendBroadcastBmp.isRecycled() && FilePaths.recycleBitmaps){  
			appendBroadcastBmp.recycle();
		} 
		appendBroadcastBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "append_broadcast.png");
		if(appendBroadcastBmp != null){
			appendBroadcastDrawable = new BitmapDrawable(appendBroadcastBmp);
		}

		if(appendBroadcastGrayBmp != null && !appendBroadcastGrayBmp.isRecycled() && FilePaths.recycleBitmaps){  
			appendBroadcastGrayBmp.recycle();
		} 
		appendBroadcastGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "append_broadcast_gray.png");
		if(appendBroadcastGrayBmp != null){
			appendBroadcastGrayDrawable = new BitmapDrawable(appendBroadcastGrayBmp);
		}
		
		if(selectAllBtnBmp != null && !selectAllBtnBmp.isRecycled() && FilePaths.recycleBitmaps){  
			selectAllBtnBmp.recycle();
		} 
		selectAllBtnBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "select_all_btn.png");
		if(selectAllBtnBmp != null){
			selectAllDrawable = new BitmapDrawable(selectAllBtnBmp);
			if(((Integer) selectAllStudentBtn.getTag()).intValue() == 0 ){
				selectAllStudentBtn.setBackgroundDrawable(selectAllDrawable);	
			}
		}
		
		
		if(unselectAllBtnBmp != null && !unselectAllBtnBmp.isRecycled() && FilePaths.recycleBitmaps){  
			unselectAllBtnBmp.recycle();
		} 
		unselectAllBtnBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "unselect_all_btn.png");
		if(unselectAllBtnBmp != null){
			unselectAllDrawable = new BitmapDrawable(unselectAllBtnBmp);
			if(((Integer) selectAllStudentBtn.getTag()).intValue() == 1 ){
				selectAllStudentBtn.setBackgroundDrawable(unselectAllDrawable);
			}
		}
		
		if(dialogSelectedBmp != null && !dialogSelectedBmp.isRecycled() && FilePaths.recycleBitmaps){ 
			dialogSelectedBmp.recycle();
		}  
		dialogSelectedBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "dialogselected.9.png");
		if (dialogSelectedBmp != null) {
			// The nine-patch drawable is built from the decoded bitmap with the chunk that the
			// bitmap carries and an empty padding rectangle.
			byte[] chunk = dialogSelectedBmp.getNinePatchChunk();
			dialogSelectedDrawable = new NinePatchDrawable(dialogSelectedBmp, chunk, new Rect(), null);			
		}
		
		if(enlargeBroadcastBmp != null && !enlargeBroadcastBmp.isRecycled() && FilePaths.recycleBitmaps){    
			enlargeBroadcastBmp.recycle();
		} 
		enlargeBroadcastBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "enlarge_broadcast.png");
		if(enlargeBroadcastBmp != null){
			enlargeBroadcastDrawable = new BitmapDrawable(enlargeBroadcastBmp);
		}
		
		if(lessenBroadcastBmp != null && !lessenBroadcastBmp.isRecycled() && FilePaths.recycleBitmaps){   
			lessenBroadcastBmp.recycle();
		} 
		lessenBroadcastBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "lessen_broadcast.png");
		if(lessenBroadcastBmp != null){
			lessenBroadcastDrawable = new BitmapDrawable(lessenBroadcastBmp);
		}

		// The panel background comes from a packaged resource, not from the skin path.
		panelContent.setBackgroundResource(R.drawable.panelseatingchartbg);

		if(offlineBmp != null && !offlineBmp.isRecycled() && FilePaths.recycleBitmaps){   
			offlineBmp.recycle();
		} 
		offlineBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "offline.9.png");
		if(offlineBmp != null){
			byte[] chunk = offlineBmp.getNinePatchChunk();
			offlineDrawable = new NinePatchDrawable(offlineBmp, chunk, new Rect(), null);	
		}
		
		if(onlineBmp != null && !onlineBmp.isRecycled() && FilePaths.recycleBitmaps){   
			onlineBmp.recycle();
		}
	

		onlineBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "online.9.png");
		if(onlineBmp != null){
			byte[] chunk = onlineBmp.getNinePatchChunk();
			onlineDrawable = new NinePatchDrawable(onlineBmp, chunk, new Rect(), null);		
		}
		
		if(praiseMiniBmp != null && !praiseMiniBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseMiniBmp.recycle();
		} 
		praiseMiniBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini.png");
		if(praiseMiniBmp != null){
			praiseMiniDrawable = new BitmapDrawable(praiseMiniBmp);
		}
		
		if(praiseMiniGrayBmp != null && !praiseMiniGrayBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseMiniGrayBmp.recycle();
		} 
		praiseMiniGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini_gray.png");
		if(praiseMiniGrayBmp != null){
			praiseMiniGrayDrawable = new BitmapDrawable(praiseMiniGrayBmp);
			// The praise, gold, rainbow, rebroadcast and remind buttons each start with their gray
			// image, because nothing is selected right after drawing.
			praiseBtn.setBackgroundDrawable(praiseMiniGrayDrawable);
		}
		
		if(praiseGoldBmp != null && !praiseGoldBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseGoldBmp.recycle();
		} 
		praiseGoldBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini_gold.png");
		if(praiseGoldBmp != null){
			praiseGoldDrawable = new BitmapDrawable(praiseGoldBmp);
		}
		
		if(praiseGoldGrayBmp != null && !praiseGoldGrayBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseGoldGrayBmp.recycle();
		} 
		praiseGoldGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini_gold_gray.png");
		if(praiseGoldGrayBmp != null){
			praiseGoldGrayDrawable = new BitmapDrawable(praiseGoldGrayBmp);
			goldPraiseBtn.setBackgroundDrawable(praiseGoldGrayDrawable);
		}
		
		if(praiseRainbowBmp != null && !praiseRainbowBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseRainbowBmp.recycle();
		} 
		praiseRainbowBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini_rainbow.png");
		if(praiseRainbowBmp != null){
			praiseRainbowDrawable = new BitmapDrawable(praiseRainbowBmp);
		}
		
		if(praiseRainbowGrayBmp != null && !praiseRainbowGrayBmp.isRecycled() && FilePaths.recycleBitmaps){  
			praiseRainbowGrayBmp.recycle();
		} 
		praiseRainbowGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "praisemini_rainbow_gray.png");
		if(praiseRainbowGrayBmp != null){
			praiseRainbowGrayDrawable = new BitmapDrawable(praiseRainbowGrayBmp);
			rainbowPraiseBtn.setBackgroundDrawable(praiseRainbowGrayDrawable);
		}
		
		if(rebroadcastBmp != null && !rebroadcastBmp.isRecycled() && FilePaths.recycleBitmaps){
			rebroadcastBmp.recycle();
		} 
		rebroadcastBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "rebroadcast.png");
		if(rebroadcastBmp != null){
			rebroadcastDrawable = new BitmapDrawable(rebroadcastBmp);
		}
		
		if(rebroadcastGrayBmp != null && !rebroadcastGrayBmp.isRecycled() && FilePaths.recycleBitmaps){
			rebroadcastGrayBmp.recycle();
		} 
		rebroadcastGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "rebroadcast_gray.png");
		if(rebroadcastGrayBmp != null){
			rebroadcastGrayDrawable = new BitmapDrawable(rebroadcastGrayBmp);
			rebroadcastStudentBtn.setBackgroundDrawable(rebroadcastGrayDrawable);
		}
		
		if(remindBmp != null && !remindBmp.isRecycled() && FilePaths.recycleBitmaps){  
			remindBmp.recycle();
		} 
		remindBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "remind.png");
		if(remindBmp != null){
			remindDrawable = new BitmapDrawable(remindBmp);
		}
		
		if(remindGrayBmp != null && !remindGrayBmp.isRecycled() && FilePaths.recycleBitmaps){  
			remindGrayBmp.recycle();
		} 
		remindGrayBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "remind_gray.png");
		if(remindGrayBmp != null){
			remindGrayDrawable = new BitmapDrawable(remindGrayBmp);
			remindBtn.setBackgroundDrawable(remindGrayDrawable);
		}
		
		if(stopRebroadcastBmp != null && !stopRebroadcastBmp.isRecycled() && FilePaths.recycleBitmaps){  
			stopRebroadcastBmp.recycle();
		} 
		stopRebroadcastBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "stop_rebroadcast.png");
		if(stopRebroadcastBmp != null){
			stopRebroadcastDrawable = new BitmapDrawable(stopRebroadcastBmp);
		}
		
		if(teacherOnlineBmp != null && !teacherOnlineBmp.isRecycled() && FilePaths.recycleBitmaps){  
			teacherOnlineBmp.recycle();
		} 
		teacherOnlineBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "seating_teacheronline.png");
		if(teacherOnlineBmp != null){
			teacherOnlineDrawable = new BitmapDrawable(teacherOnlineBmp);
			// The teacher tile and its title start with the unselected images, matching the
			// cleared sound flag that setInitialStatus and the reset paths set.
			teacherImgView.setBackgroundDrawable(teacherOnlineDrawable);
		}
		
		if(teacherSelectedBmp != null && !teacherSelectedBmp.isRecycled() && FilePaths.recycleBitmaps){  
			teacherSelectedBmp.recycle();
		} 
		teacherSelectedBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "seating_teacherselected.png");
		if(teacherSelectedBmp != null){
			teacherSelectedDrawable = new BitmapDrawable(teacherSelectedBmp);
		}
		
		if(teacherBgBmp != null && !teacherBgBmp.isRecycled() && FilePaths.recycleBitmaps){  
			teacherBgBmp.recycle();
		} 
		teacherBgBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "seating_teacher_img_layout_bg.png");
		if(teacherBgBmp != null){
			teacherBgDrawable = new BitmapDrawable(teacherBgBmp);
			teacherTitleLayout.setBackgroundDrawable(teacherBgDrawable);
		}
		
		if(teacherSelectedBgBmp != null && !teacherSelectedBgBmp.isRecycled() && FilePaths.recycleBitmaps){  
			teacherSelectedBgBmp.recycle();
		} 
		teacherSelectedBgBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "seating_teacher_img_layout_selected_bg.png");
		if(teacherSelectedBgBmp != null){
			teacherSelectedBgDrawable = new BitmapDrawable(teacherSelectedBgBmp);
		}
		
		if(teacherOperationBgBmp != null && !teacherOperationBgBmp.isRecycled() && FilePaths.recycleBitmaps){  
			teacherOperationBgBmp.recycle();
		} 
		teacherOperationBgBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "practice_teacher_operation_bg.png");
		if(teacherOperationBgBmp != null){
			teacherOperationBgDrawable = new BitmapDrawable(teacherOperationBgBmp);
			titleButtonLayout.setBackgroundDrawable(teacherOperationBgDrawable);
		}
		
		if(selectedBgBmp != null && !selectedBgBmp.isRecycled() && FilePaths.recycleBitmaps){  
			selectedBgBmp.recycle();
		}
		// Custom customize-button images are decoded only when a non-empty path was set; otherwise
		// the drawables from an earlier call stay in use.
		if (selectedBgPath != null && selectedBgPath.length() > 0) {
			selectedBgBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ selectedBgPath);	
			if(selectedBgBmp != null){
				selectedBgDrawable = new BitmapDrawable(selectedBgBmp);
			}
			
		}
		
		if(unselectedBgBmp != null && !unselectedBgBmp.isRecycled() && FilePaths.recycleBitmaps){  
			unselectedBgBmp.recycle();
		}
		if (unselectedBgPath != null && unselectedBgPath.length() > 0) {
			unselectedBgBmp = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + unselectedBgPath);
			if(unselectedBgBmp != null){
				unselectedBgDrawable = new BitmapDrawable(unselectedBgBmp);
				customizeBtn.setBackgroundDrawable(unselectedBgDrawable);
				
			}
		}
		 
		LayoutInflater layoutinfo = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One TableRow per chart row, with cells added in column order; a null seat still takes a
		// cell.
		for(int i = 0; i < seatStudents.length; i++){

			TableRow tableRow = new TableRow(context);
			//Set the Gravity of the table row
			tableRow.setGravity(Gravity.BOTTOM);
			for(int j = 0; j < seatStudents[i].length; j++){
									
				//Paint a paragraph layout to put in table
				RelativeLayout seatLayout = new RelativeLayout(context);				
				
				//Set the seating table layout		
				RelativeLayout.LayoutParams seatLayoutParams = new RelativeLayout.LayoutParams(slidingdrawerW / (this.columnCount == 0? 5:this.columnCount), slidingdrawerH / 10);
				seatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// A rule value of -1 is RelativeLayout.TRUE, so the cell's views align to the
				// bottom-right of the cell.
				seatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);				

				// An empty seat gets a non-clickable placeholder, so the later seats in the row
				// stay in their columns.
				if(seatStudents[i][j] == null){									
					ImageView img = new ImageView(this.context);
					img.setClickable(false);
					seatLayout.addView(img, seatLayoutParams);
					tableRow.addView(seatLayout);
				}else{ 
					
					// The seat at row i, column j gets four ids: name text i*10+j+1000, status
					// image +1300, flag image +1600 and selection image +1900. For row 2, column 3
					// these are 1023, 1323, 1623 and 1923. The ranges stay apart while i*10+j is
					// below 300, which means at most 10 seats per row and fewer than 30 rows.
					PanelSlidingDrawerImageView delImg = new PanelSlidingDrawerImageView(this.context);
				
					//Set the id of the img to match even the corresponding text view
					delImg.setId(i * 10 + j + 1900);	

					//Since the seat is not selected by default, we need to set its background
					//to the color transparent
					if(seatStudents[i][j].isPaused()){
						// The paused flag marks a selected seat, so a selected seat keeps its
						// highlight when the table is drawn again.
						delImg.setBackgroundDrawable(dialogSelectedDrawable);
					}else{
						delImg.setBackgroundResource(R.drawable.transparent);
					}
					ImageView flagImg = new ImageView(this.context);
					flagImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
					flagImg.setId(i * 10 + j + 1600);
					
					// The dialog-play flag appears only when both the application level and the
					// player's level are 1; all other seats start transparent.
					if(RuiKlasseApplication.level == 1 && seatStudents[i][j].getLevel() == 1){
							
						flagImg.setBackgroundResource(R.drawable.seatingchart_dialogplay);
							
					}else{
							
						flagImg.setBackgroundResource(R.drawable.transparent);
							
					}
					flagImg.setClickable(false);
					flagImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					
					ImageView statusImg = new ImageView(this.context);
					statusImg.setId(i * 10 + j + 1300);
					
					// The status comes from the executor's current player, not from the chart
					// entry. Kinds 0 and 1 both get the online image; any other kind, or a student
					// the executor does not know, gets the offline image.
					Player struStu = SocketCommandExecutor.findStudentById(seatStudents[i][j].getName());

					if(struStu != null){
						byte state = struStu.getKind();
						//student on line.
						if( state == 0){
							statusImg.setBackgroundDrawable(onlineDrawable);
							AppLogger.logInfo("PanelSlidingDrawer","------set " + seatStudents[i][j].getKey() + "  as green");
						}
						//student lock the screen.
						else if(state == 1){	
							statusImg.setBackgroundDrawable(onlineDrawable);
							AppLogger.logInfo("PanelSlidingDrawer","------set " + struStu.getKey() + "  as yellow");
						}
						//student off line.
						else {
							statusImg.setBackgroundDrawable(offlineDrawable);
							AppLogger.logInfo("PanelSlidingDrawer","drawSeatTable ------set " + struStu.getKey() + "  as red");	
						}					
					}else{
						AppLogger.logInfo("PanelSlidingDrawer","drawSeatTable can not find the student," + seatStudents[i][j].getKey() + "set its status as red");
						statusImg.setBackgroundDrawable(offlineDrawable);
					}

					// The status image is the clickable part of a seat. onClick maps its id back,
					// so 1323 leads to text 1023 and selection image 1923.
					statusImg.setClickable(true);
					statusImg.setOnClickListener(this);
			
					LinearLayout seatStuItemLayout = (LinearLayout) layoutinfo.inflate(R.layout.seat_slidingdrawer_stu_item_layout, null);
					seatStuItemLayout.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(this.context);
					tv.setId(i * 10 + j +1000);
					tv.setText(seatStudents[i][j].getKey());
					// The text shows getKey, and the tag holds getName, the id that onClick passes
					// to findStudentById.
					tv.setTag(seatStudents[i][j].getName());
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
					
					//Align the position of the student's name when we mark it
					tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
					tv.setTextColor(Color.WHITE);
					tv.setClickable(false);

					LinearLayout stuNameLayout = (LinearLayout) seatStuItemLayout.findViewById(R.id.seat_stu_item_stu_name_layout); 
					
					stuNameLayout.addView(tv,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					LinearLayout stuFlagLayout = (LinearLayout) seatStuItemLayout.findViewById(R.id.seat_stu_item_stu_flag_layout); 
						
						
					stuFlagLayout.addView(flagImg);
					
					RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(slidingdrawerW/ this.columnCount, slidingdrawerH / 10);
					
					// The status and selection images share one params object, which aligns them
					// bottom-right. The name and flag item is added last, so it is drawn over
					// both.
					seatLayout.addView(statusImg, seatLayoutParams);
					seatLayout.addView(delImg, seatLayoutParams);
					seatLayout.addView(seatStuItemLayout, itemParams);					
					tableRow.addView(seatLayout);	
				}
			}
			// One pixel of bottom padding separates the rows.
			tableRow.setPadding(0, 0, 0, 1);
			seatTableLayout.addView(tableRow);
		}			
	} 
	
	/**
	 * <p>set the callback of customizeBtn.</p>
	 */
	
	public final void setCustomizeCallback(MessageCallback callback) {
		// Takes effect in drawSeatTable, which shows the customize button only when a callback is
		// set.
		this.customizeCallback = callback;
	}

	/**
	 * Relative to the skin path; decoded on the next drawSeatTable call.
	 */
	public final void setSelectedBgPath(String selectedBgPath) {
		this.selectedBgPath = selectedBgPath;
	}
	
	/**
	 * <p>set customize student ids .</p>
	 */
	
	public final void setCustomizeStudentIds(List ids, int level) {
		this.customizeStudentIds = ids;
		
		// seatStudents is loaded by drawSeatTable or setInitialStatus; before that nothing changes.
		// Every seat's moves are reset to 0 before the listed ids get level.
		for (int i = 0; seatStudents != null && i < seatStudents.length; i++) {
			for (int j = 0; j < seatStudents[i].length; j++) {
				if (seatStudents[i][j] != null) {
					seatStudents[i][j].setMoves(0);
				}
			}
		}
		
		// For each id, only the first seat with that name gets moves = level, and ids not found on
		// the chart are ignored. For example, ids ["a", "b"] with level 3 give those two seats
		// moves 3 and every other seat 0, which a flag refresh shows as exam-correct for players
		// with level 0.
		if (ids != null && seatStudents != null) {
			for (int k = 0; k < ids.size(); k++) {
				
				 AppLogger.logDebug("PanelSlidingDrawer","setCustomizeStudentIdList i " + k + " value " + (String)ids.get(k));
				outer:for (int i = 0; i < seatStudents.length; i++) {
					for (int j = 0; j < seatStudents[i].length; j++) {
						if (seatStudents[i][j] != null) {
							if (((String) ids.get(k)).equals(seatStudents[i][j].getName())) {
								seatStudents[i][j].setMoves(level);
								break outer;
							}
						}
					}
				}
			} 
						
		}
		

		// The follow-up is posted to the current activity's handler, so it runs after this call
		// returns, on that handler's thread.
		RuiKlasseApplication.getCurrentActivity().getHandler().post(new DrawerSyncRunnable(this));
		
	}

	/**
	 * <p>open or close the drawer, animated or at once.</p>
	 */
	public final void setOpen(boolean open, boolean animate){
		// The XOR lets the method act only when the wanted state differs from the current one;
		// asking to open an open drawer does nothing. closed is set first, so postProcess and
		// dispatchDraw see the target state.
		if(isOpen() ^ open){
			closed = !open;
			if(animate){
				state = DrawerState.FLYING;
				// The width is 0 until a layout has measured the content, or after
				// resetContentWidth, so the fallback is screenWidth.
				if(contentWidth == 0){
					contentWidth = screenWidth;
				}
				float velocityY = contentWidth;
				// Closing starts at offset 0 with a signed distance of -width; opening starts at
				// -width with +width. For width 1024, opening sets translationX to -1024 and
				// velocity to 1024. View.post runs flyRunnable on the UI thread after the current
				// message.
				if(closed){
					velocity = 0 - contentWidth;
					translationX = 0.0F;
				}else{
					velocity = contentWidth;
					translationX = 0 - contentWidth;
				}
				AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti 90 PanelOnGestureListener onFling mVelocity " + velocity + " velocityY " + velocityY
						+ " mContentWidth " + contentWidth + " screenWidth " + screenWidth);
				post(flyRunnable);
			}else{
				// Without animation, the visibility switches at once and postProcess updates the
				// handle background right away.
				panelContent.setVisibility(open ? View.VISIBLE : View.GONE);
				postProcess();
			}
		}
	}
	
	public final boolean isOpen(){
		// Open means the content is visible; onFinishInflate hides it, so a new drawer reports
		// closed.
		return panelContent.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * <p>reset the seats, the teacher and the buttons to not selected.</p>
	 */
	public final void setInitialStatus(){
		// Reloads the shared chart. With no chart, only an error is logged and the views and
		// selection are left as they were.
		if((seatStudents = SocketCommandExecutor.getSeatingChart()) != null){
			selectedStudents = null;
			for(int i = 0; i < seatStudents.length; i++){
				for(int j = 0; j < seatStudents[i].length; j++){
					if(seatStudents[i][j] != null){
						// Every seat is unpaused, so each selection image becomes transparent. If
						// a selection image is missing from the current activity, the method
						// returns early and skips the teacher and button reset.
						seatStudents[i][j].setPaused(false);
						int studentImgId = i * 10 + j + 1900;
						ImageView selectedImg = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(studentImgId);
						if(selectedImg == null){
							AppLogger.logError("PanelSlidingDrawer", "can not find img " + studentImgId + " in activity "
									+ RuiKlasseApplication.getCurrentActivity().getClass().getSimpleName());
							return;
						}
						if(seatStudents[i][j].isPaused()){
							AppLogger.logInfo("PanelSlidingDrawer", "set " + seatStudents[i][j].getName() + " as selected");
							selectedImg.setBackgroundDrawable(dialogSelectedDrawable);
						}else{
							AppLogger.logInfo("PanelSlidingDrawer", "set " + seatStudents[i][j].getName() + " as not selected");
							selectedImg.setBackgroundResource(R.drawable.transparent);
						}
						int flagImgId = i * 10 + j + 1600;
						ImageView flagImg = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(flagImgId);
						if(RuiKlasseApplication.level == 1 && seatStudents[i][j].getLevel() == 1){
							flagImg.setBackgroundResource(R.drawable.seatingchart_dialogplay);
						}else{
							flagImg.setBackgroundResource(R.drawable.transparent);
						}
					}
				}
			}
			// The teacher flag follows the session mode, and clearing the sound flag shows the
			// teacher tile as unselected.
			if(classSession.getMode() == 1){
				teacherFlagImgView.setBackgroundResource(R.drawable.seatingchart_dialogplay);
			}else{
				teacherFlagImgView.setBackgroundResource(R.drawable.transparent);
			}
			classSession.setSound(false);
			teacherImgView.setBackgroundDrawable(teacherOnlineDrawable);
			teacherTitleLayout.setBackgroundDrawable(teacherBgDrawable);
			AppLogger.logDebug("PanelSlidingDrawer", "aaaaaaa setInitalStatus() !!!!!!!!!!!!!!!!!!!!!!!!!");
			// The selection was set to null above, so setButtonStatus disables the rebroadcast,
			// remind, praise and customize buttons.
			setButtonStatus();
			return;
		}
		AppLogger.logError("PanelSlidingDrawer", "studentList is null !!!!!!!!");
	}
	
	public final void setUnselectedBgPath(String unselectedBgPath) {
		this.unselectedBgPath = unselectedBgPath;
	}
	
	/**
	 * <p>add customize student ids without resetting the others.</p>
	 */
	public final void addCustomizeStudentIds(List ids, int level) {
		// Works like setCustomizeStudentIds, except that seats not listed keep their moves.
		// Afterwards a DrawerRefreshRunnable is posted to the current activity's handler.
		this.customizeStudentIds = ids;
		
		if (ids != null && seatStudents != null) {
			for (int k = 0; k < ids.size(); k++) {
				
				AppLogger.logDebug("PanelSlidingDrawer","setCustomizeStudentIdList i " + k + " value " + (String)ids.get(k));
				outer:for (int i = 0; i < seatStudents.length; i++) {
					for (int j = 0; j < seatStudents[i].length; j++) {
						if (seatStudents[i][j] != null) {
							if (((String) ids.get(k)).equals(seatStudents[i][j].getName())) {
								seatStudents[i][j].setMoves(level);
								break outer;
							}
						}
					}
				}
			} 
		}
		
		RuiKlasseApplication.getCurrentActivity().getHandler().post(new DrawerRefreshRunnable(this));
	}
	
	/**
	 * <p>update the online / offline status image of each seat.</p>
	 */
	public final void updateSeatingChartStatus(){
		// Needs a loaded chart; otherwise it only logs an error.
		if(seatStudents == null){
			AppLogger.logError("PanelSlidingDrawer", "updateSeatingChartStatus studentList is null !!!!!!!!");
		}else{
			List statusList = SocketCommandExecutor.getStudents();
			// For each player from the executor, only the first seat with the same id is updated:
			// kinds 0 and 1 show the online image, kind 2 the offline image, and other kinds leave
			// the image as it is. A student at row 0, column 4 uses status id 1304.
			for(int k = 0; k < statusList.size(); k++){
				Player student = (Player) statusList.get(k);
				String studentId = student.getName();
				byte kind = student.getKind();
				outer:for(int i = 0; i < seatStudents.length; i++){
					for(int j = 0; j < seatStudents[i].length; j++){
						if(seatStudents[i][j] != null && seatStudents[i][j].getName().equals(studentId)){
							int statusImgId = i * 10 + j + 1300;
							ImageView statusImg = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(statusImgId);
							// A missing status image means the current activity does not hold this
							// chart's views. The shared timer is stopped and the update ends
							// there.
							if(statusImg == null){
								AppLogger.logError("PanelSlidingDrawer", "can not find img " + statusImgId + " in activity "
										+ RuiKlasseApplication.getCurrentActivity().getClass().getSimpleName()
										+ ",so stopUpdateSeatingChartStatusTimer");
								stopUpdateSeatingChartStatusTimer();
								return;
							}
							if(kind == 0){
								statusImg.setBackgroundDrawable(onlineDrawable);
							}else if(kind == 1){
								statusImg.setBackgroundDrawable(onlineDrawable);
							}else if(kind == 2){
								AppLogger.logDebug("PanelSlidingDrawer", "updateSeatingChartStatus set " + seatStudents[i][j].getKey()
										+ " as red,MSG_COMMON_UPDATE_STUDENT_SEAT " + String.valueOf(onlineDrawable == null));
								statusImg.setBackgroundDrawable(offlineDrawable);
							}
							break outer;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The first run comes after 2000 ms and then every 2000 ms. Each call replaces the static
	 * reference, so open() stops the previous timer first; otherwise the older timer could no
	 * longer be cancelled.
	 */
	public final void startUpdateSeatingChartStatusTimer(){
		AppLogger.logInfo("PanelSlidingDrawer", "start update seatingchart status timer");
		(updateSeatTimer = new Timer()).schedule(new SeatStatusTimerTask(this), 2000L, 2000L);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		System.out.println("dispatchDraw 11111111111111111111");
		// While the drawer waits to animate open, the content is drawn shifted by its full size:
		// the height for vertical drawers and the width otherwise. The shift is negative for
		// handle positions 0 and 2. For example, a horizontal drawer 1024 px wide at position 2 is
		// drawn at -1024.
		if(state == DrawerState.ABOUT_TO_ANIMATE && !closed){
			int delta;
			if(orientation == VERTICAL){
				delta = contentHeight;
			}else{
				delta = contentWidth;
			}
			if(handlePosition == 2 || handlePosition == 0){
				delta = -delta;
			}
			if(orientation == VERTICAL){
				canvas.translate(0.0F, delta);
			}else{
				canvas.translate(delta, 0.0F);
			}
		}
		// While tracking or flying, the drawer is drawn offset by translationX and translationY,
		// which setOpen sets when an animation starts.
		if(state == DrawerState.TRACKING || state == DrawerState.FLYING){
			canvas.translate(translationX, translationY);
		}
		super.dispatchDraw(canvas);
	}
	
	/**
	 * <p>refresh the flags of the seats and unselect everyone after a rebroadcast command.</p>
	 */
	public final void setRebroadcastStatus(){
		AppLogger.logInfo("PanelSlidingDrawer", "xiaoli li setRebroadcastStatus");
		// Needs seatStudents loaded; the views are looked up in the current activity.
		for(int i = 0; i < seatStudents.length; i++){
			for(int j = 0; j < seatStudents[i].length; j++){
				if(seatStudents[i][j] != null){
					int flagImgId = i * 10 + j + 1600;
					ImageView flagImg = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(flagImgId);
					if(flagImg != null){
						// The flag mapping matches setCustomizeStudentStatus. In addition, seats
						// with level 1 show the dialog-play flag here.
						if(seatStudents[i][j].getLevel() == 0){
							switch(seatStudents[i][j].getMoves()){
							case 1:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_complete);
								break;
							case 2:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_check);
								break;
							case 3:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_correct);
								break;
							case 4:
								flagImg.setBackgroundResource(R.drawable.seatingchart_exam_wrong);
								break;
							case 5:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_finish);
								break;
							case 6:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_failed);
								break;
							case 7:
								flagImg.setBackgroundResource(R.drawable.seatingchart_challenge_slove);
								break;
							default:
								flagImg.setBackgroundResource(R.drawable.transparent);
								break;
							}
						}else if(seatStudents[i][j].getLevel() == 1){
							flagImg.setBackgroundResource(R.drawable.seatingchart_dialogplay);
						}
						// Selected seats are unpaused and their highlight is cleared. The
						// selection image id is the flag id + 300, so flag 1612 maps to 1912.
						if(seatStudents[i][j].isPaused()){
							seatStudents[i][j].setPaused(false);
							PanelSlidingDrawerImageView selectedImg = (PanelSlidingDrawerImageView) findViewById(flagImgId + 300);
							if(selectedImg != null){
								selectedImg.setTransparentBackground();
							}else{
								flagImgId += 300;
								AppLogger.logWarn("PanelSlidingDrawer", "selectedImg " + flagImgId + " is null , can not find");
							}
						}
					}else{
						AppLogger.logWarn("PanelSlidingDrawer", "needToChanged " + flagImgId + " is null , can not find");
					}
				}
			}
		}
		// The select-all tag goes back to 0, so the next click selects every seat.
		if(selectAllStudentBtn != null){
			AppLogger.logDebug("PanelSlidingDrawer", "setRebroadcastStatus reset selectAllstudent btn to init");
			selectAllStudentBtn.setTag(Integer.valueOf(0));
			selectAllStudentBtn.setBackgroundDrawable(selectAllDrawable);
		}
		// The teacher tile is reset only when it was marked selected. Missing teacher views are
		// looked up again in the current activity, and a failed lookup is only logged.
		if(classSession.isSound()){
			classSession.setSound(false);
			if(teacherImgView == null){
				AppLogger.logInfo("PanelSlidingDrawer", "setRebroadcastStatus() teacherImg  is null , find again");
				teacherImgView = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.teacherImgView);
			}
			if(teacherImgView != null){
				teacherImgView.setBackgroundDrawable(teacherOnlineDrawable);
			}else{
				AppLogger.logInfo("PanelSlidingDrawer", "setRebroadcastStatus() teacherImg  is still null , find failed");
			}
			if(teacherTitleLayout != null){
				teacherTitleLayout.setBackgroundDrawable(teacherBgDrawable);
			}
		}
		if(teacherFlagImgView == null){
			AppLogger.logInfo("PanelSlidingDrawer", "setRebroadcastStatus() teacherflagImgView  is null , find again");
			teacherFlagImgView = (ImageView) RuiKlasseApplication.getCurrentActivity().findViewById(R.id.teacherflagImgView);
		}
		if(teacherFlagImgView != null){
			if(classSession.getMode() == 1){
				teacherFlagImgView.setBackgroundResource(R.drawable.seatingchart_dialogplay);
			}else{
				teacherFlagImgView.setBackgroundResource(R.drawable.transparent);
			}
		}else{
			AppLogger.logInfo("PanelSlidingDrawer", "setRebroadcastStatus() teacherflagImgView  is still null , find failed");
		}
	}
	
	/**
	 * <p>set the status of the rebroadcast, remind, praise and customize buttons from the selection.</p>
	 */
	public final void setButtonStatus(){
		// Button rules: the teacher in the selection disables remind and praise; customize needs
		// exactly one entry; more than four entries disable rebroadcast. Otherwise the selection
		// is compared with the session's rebroadcasting list to choose start or stop.
		if(selectedStudents != null && selectedStudents.size() > 0){
			// List.contains compares through Tag equality against a tag named Teacher with the
			// teacher image id, the same kind of tag onClick adds for the teacher.
			if(selectedStudents.contains(new Tag("Teacher", R.id.teacherImgView))){
				AppLogger.logInfo("PanelSlidingDrawer", "selectedStudentInfoList contains teacher,so setRemindAndPraiseBtnStatus(false)");
				setRemindAndPraiseButtonStatus(false);
			}else{
				AppLogger.logInfo("PanelSlidingDrawer", "selectedStudentInfoList doesn't contain teacher,so setRemindAndPraiseBtnStatus(true)");
				setRemindAndPraiseButtonStatus(true);
			}
			if(selectedStudents.size() == 1 && !RuiKlasseApplication.isPlaying && RuiKlasseApplication.rebroadcastCommentUserId != null){
				RuiKlasseApplication.rebroadcastCommentUserId.equalsIgnoreCase(((Tag) selectedStudents.get(0)).getName());
			}
			// The customize button is enabled only for a selection of exactly one, matching the
			// check in onClick before the callback runs.
			if(selectedStudents.size() == 1){
				setCustomizeEnabled(true);
			}else{
				setCustomizeEnabled(false);
			}
			// For example, five selected entries disable the rebroadcast button whatever their
			// state.
			if(selectedStudents.size() > 4){
				AppLogger.logInfo("setButtonStatus", "selectedStudentInfoList.size() > 4, size is " + selectedStudents.size() + ",unusable/unusable");
				setRebroadcastButtonStatus(false, -1, false, -1);
			}else{
				List rebroadcastingList = classSession.getBookmarks();
				// flag starts at -1 (nothing seen), becomes 1 when every entry so far is in the
				// rebroadcasting list and 0 when none is, and mixed ends the scan. With list [A,
				// B] and selection [A, C], A sets flag to 1 and C sets mixed, so the button offers
				// start.
				if(rebroadcastingList != null && rebroadcastingList.size() != 0){
					// 1: all selected are rebroadcasting, 0: none is, mixed: both kinds are selected
					int flag = -1;
					boolean mixed = false;
					for(int i = 0; i < selectedStudents.size(); i++){
						Tag info = (Tag) selectedStudents.get(i);
						if(rebroadcastingList.contains(info)){
							if(flag == 0){
								mixed = true;
								break;
							}
							AppLogger.logInfo("setButtonStatus", "isRebroadcastingList 中包含 " + info.getName());
							flag = 1;
						}else{
							if(flag == 1){
								mixed = true;
								break;
							}
							AppLogger.logInfo("setButtonStatus", "isRebroadcastingList 中不包含 " + info.getName());
							flag = 0;
						}
					}
					if(mixed){
						AppLogger.logInfo("setButtonStatus", "mixed is ture ,start/unusable");
						setRebroadcastButtonStatus(true, 0, false, -1);
						return;
					}
					AppLogger.logInfo("setButtonStatus", "mixed is false, and flag is " + flag);
					// Every selected entry is rebroadcasting, so each branch below enables the
					// button with task 1 (stop). The branches differ only in the second task value
					// they pass.
					if(flag == 1){
						if(selectedStudents.size() == 1 && rebroadcastingList.size() > 1){
							String studentId = ((Tag) selectedStudents.get(0)).getName();
							if(studentId.equalsIgnoreCase("Teacher")){
								if(classSession.getNote() != null && classSession.isVibrate()){
									AppLogger.logInfo("setButtonStatus", "stop/lessen  " + studentId);
									setRebroadcastButtonStatus(true, 1, true, 4);
									return;
								}
								AppLogger.logInfo("setButtonStatus", "stop/enlarge  " + studentId);
								setRebroadcastButtonStatus(true, 1, true, 3);
								return;
							}
							Player student = SocketCommandExecutor.findStudentById(studentId);
							if(classSession.getNote() != null && student != null && student.isWon()){
								AppLogger.logInfo("setButtonStatus", "stop/lessen  " + studentId);
								setRebroadcastButtonStatus(true, 1, true, 4);
								return;
							}
							AppLogger.logInfo("setButtonStatus", "stop/enlarge  " + studentId);
							setRebroadcastButtonStatus(true, 1, true, 3);
							return;
						}
						AppLogger.logInfo("setButtonStatus", "stop/unusable");
						setRebroadcastButtonStatus(true, 1, false, -1);
						return;
					}
					// No selected entry is rebroadcasting, so the button offers start (task 0).
					// With 3 rebroadcasting and 2 selected the sum of 5 takes the first branch,
					// while 3 and 1 takes the second; both give start.
					if(flag == 0){
						if(rebroadcastingList.size() + selectedStudents.size() > 4){
							AppLogger.logInfo("setButtonStatus", "start/unusable  ");
							setRebroadcastButtonStatus(true, 0, false, -1);
							return;
						}
						AppLogger.logInfo("setButtonStatus", "start/append  ");
						setRebroadcastButtonStatus(true, 0, true, 2);
					}
					return;
				}
				// With an empty or null rebroadcasting list, any selection of one to four entries
				// gives start.
				AppLogger.logInfo("setButtonStatus", "isRebroadcastingList==null || isRebroadcastingList.size()==0 start/unusable");
				setRebroadcastButtonStatus(true, 0, false, -1);
			}
		}else{
			// With nothing selected, the rebroadcast, remind, praise and customize buttons are all
			// disabled.
			AppLogger.logInfo("setButtonStatus", "no one is selected, unusable/unusable  ");
			setRebroadcastButtonStatus(false, -1, false, -1);
			setRemindAndPraiseButtonStatus(false);
			String commentStudentId = RuiKlasseApplication.rebroadcastCommentUserId;
			if(selectedStudents != null && selectedStudents.size() == 1){
				setCustomizeEnabled(true);
			}else{
				setCustomizeEnabled(false);
			}
		}
	}

	/**
	 * <p>open the sliding drawer, and update student's status.</p>
	 */
	
	public final void open(){
		// Runs only when the drawer is closed. It resets the seats and buttons, restarts the
		// single status timer, animates open and sends message 8003 to the current activity's
		// handler.
		if(!isOpen()){
			AppLogger.logDebug("PanelSlidingDrawer","open()，open startUpdateSeatingChartStatusTimer(); ");
			//init the seating chart.
			setInitialStatus();		
			//Stop the timer to prevent too much timer task
			stopUpdateSeatingChartStatusTimer();
			
			//start timer.
			startUpdateSeatingChartStatusTimer();
			setOpen(true,true);
			Message.obtain(RuiKlasseApplication.getCurrentActivity().getHandler(), 8003).sendToTarget();
		}
	}
	
	/**
	 * <p>close seatingchart.</p>
	 */
	
	public final void close(){
		// The timer stops even when the drawer is already closed; setOpen does nothing in that
		// case.
		stopUpdateSeatingChartStatusTimer();
		setOpen(false, true);
	}
	
	public final void resetSeatStatus(){
		// Clears the ids and every seat's moves; the flag images change only at the next flag
		// refresh.
		customizeStudentIds = null; 

		if (seatStudents != null && seatStudents.length > 0 ) {
			for (int i = 0; i < seatStudents.length; i++) {
				for (int j = 0; j < seatStudents[i].length; j++) {
					if (seatStudents[i][j] != null) {
						seatStudents[i][j].setMoves(0);
					}
				}
			}
		}
	}
	/** 
	 * Handles clicks on the buttons and the seats.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {

		String studentId;
		int selectedImgID;
		AppLogger.logInfo("PanelSlidingDrawer", "this time,click btn ");

		// Button ids are matched first. Every other view, which means the seat status images,
		// falls through to the seat toggle in the default branch.
		switch(view.getId()){
		case R.id.rebroadcaststudentbtn:
			if(RuiKlasseApplication.randomRollCallRunning){
				CommonUtils.showShortToast(RuiKlasseApplication.getCurrentActivity().getString(R.string.practice_stop_select_students_randomly));
			}else{
				if(selectedStudentCount() == 0) {
					SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
							.getString(R.string.practice_choose_at_least_one_student));
					return;
				}
				// The tag is 0 or 1, as set by setRebroadcastButtonStatus the last time the button
				// was enabled.
				int btnTask = Integer.parseInt(String.valueOf(rebroadcastStudentBtn.getTag()));		
				AppLogger.logInfo("PanelSlidingDrawer", "rebroadcaststudentbtn task is " + btnTask);		
				processRebroadcast(btnTask);
			}
			break;
			
		case R.id.select_all_student_btn:
			int task = ((Integer) selectAllStudentBtn.getTag()).intValue();	
			Player[][] seatingChart = SocketCommandExecutor.getSeatingChart();
			if(seatingChart == null){
				CommonUtils.showShortToast("学生列表此时为空，请稍后再试");
				return;
			}
			AppLogger.logDebug("PanelSlidingDrawer","touch select all student button " + task);	
			// Select all adds a Tag(id, 1900 + row*10 + column) for each seat whose selection view
			// exists and whose chart player kind is not 2, and highlights it. Every executor
			// player whose kind is not 2 is marked paused, and the tag becomes 1.
			if(task == 0){
				if(selectedStudents == null){
					selectedStudents = new ArrayList();
				}else{
					selectedStudents.clear();
				}
				
				for(int i = 0;i < seatingChart.length; i++){		
					for(int j = 0; j< seatingChart[i].length;j++){
						int studentImgId = i*10+j+1900;
						if(seatingChart[i][j] != null){
							String stuId = seatingChart[i][j].getName();
							byte kind = seatingChart[i][j].getKind();
							PanelSlidingDrawerImageView imgView = (PanelSlidingDrawerImageView) findViewById(studentImgId);
							if(imgView!= null && kind != 2){		
								Tag info = new Tag(stuId, studentImgId);
								selectedStudents.add(info);	
								imgView.setDrawableBackground(dialogSelectedDrawable);
								AppLogger.logDebug("PanelSlidingDrawer","selected student studentId " + stuId 
										+ " studentImgId " + studentImgId);
								
							}
						}
					}
				}
				
				// The paused flags are set on the executor's players, because the default branch
				// reads them through findStudentById when a single seat is toggled.
				if(SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0){
					for(int j = 0; j< SocketCommandExecutor.studentList.size();j++){
						if(SocketCommandExecutor.studentList.get(j).getKind() != 2){
							
							SocketCommandExecutor.studentList.get(j).setPaused(true);
						}
					}
					
				}
				selectAllStudentBtn.setTag(Integer.valueOf(1));
				selectAllStudentBtn.setBackgroundDrawable(unselectAllDrawable);	
			}else {
				// Clear all empties the list, removes the highlights, unpauses players whose kind
				// is not 2 and sets the tag back to 0.
				if(selectedStudents == null){
					selectedStudents = new ArrayList();
				}else{
					selectedStudents.clear();
				}
				for(int i = 0;i < seatingChart.length; i++){		
					for(int j = 0; j< seatingChart[i].length;j++){
						int studentImgId = i*10+j+1900;						
						if(seatingChart[i][j] != null){
							String stuId = seatingChart[i][j].getName();
							byte kind = seatingChart[i][j].getKind();
							PanelSlidingDrawerImageView imgView = (PanelSlidingDrawerImageView) findViewById(studentImgId);
							if(imgView!= null && kind != 2){		
								imgView.setTransparentBackground();
								AppLogger.logDebug("PanelSlidingDrawer","unselected student studentId " + stuId 
										+ " studentImgId " + studentImgId);
								
							}
						}
					}
				}
				if(SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0){
					for(int k = 0; k< SocketCommandExecutor.studentList.size();k++){
						if(SocketCommandExecutor.studentList.get(k).getKind() != 2){
							SocketCommandExecutor.studentList.get(k).setPaused(false);
						}
					}						
				}
				selectAllStudentBtn.setTag(Integer.valueOf(0));			
				selectAllStudentBtn.setBackgroundDrawable(selectAllDrawable);	
			}	
			setButtonStatus();
			
			break;
		case R.id.praisestudentbtn:
			if(selectedStudentCount() == 0){
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
						.getString(R.string.practice_choose_at_least_one_student));
				return;				
			}
			// Praise kinds passed as btnTask: 1 plain here, 3 rainbow and 2 gold below. Remind
			// sends 0x10 with 0.
			sendRebroadcastCmd((byte)0x34, 1);
			break;			
		
		case R.id.rainbow_praisestudentbtn:
			if(selectedStudentCount() == 0){
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
						.getString(R.string.practice_choose_at_least_one_student));
				return;				
			}
			sendRebroadcastCmd((byte)0x34, 3);
			break;			
		case R.id.gold_praisestudentbtn:
			if(selectedStudentCount() == 0){
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
						.getString(R.string.practice_choose_at_least_one_student));
				return;				
			}
			sendRebroadcastCmd((byte)0x34, 2);
			break;					
		case R.id.remindstudentbtn:
			if(selectedStudentCount() == 0){
				SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity()
						.getString(R.string.practice_choose_at_least_one_student));
				return;				
			}
			sendRebroadcastCmd((byte)0x10, 0);
			break;
		case R.id.customizebtn:
			// The buttons are refreshed first. The callback gets the id only for a selection of
			// exactly one entry.
			setButtonStatus();
			if (customizeCallback != null) {
				if (selectedStudents != null && selectedStudents.size() == 1) {
					customizeCallback.onMessage(((Tag) selectedStudents.get(0))
							.getName());
					
					AppLogger.logInfo("PanelSlidingDrawer", "customizebtn click , user =  " + ((Tag) selectedStudents.get(0))
							.getName());
				}
			}
			break;
		case R.id.teacherImgView:
		case R.id.mid_main_content_title_teacher_layout: 	
			 // Toggles the teacher. When the sound flag is set and the teacher tag is in the list,
			 // the teacher is removed and shown unselected; otherwise the teacher is added and
			 // shown selected.
			 if(selectedStudents == null) {
				 
				 selectedStudents = new ArrayList();
			 }

			 Tag teacherInfo = new Tag("Teacher", R.id.teacherImgView);
			 
			 if(classSession.isSound() && selectedStudents.contains(teacherInfo)){
				 teacherImgView.setBackgroundDrawable(teacherOnlineDrawable);
				 teacherTitleLayout.setBackgroundDrawable(teacherBgDrawable);
				 classSession.setSound(false);									
				 selectedStudents.remove(teacherInfo);
				 AppLogger.logInfo("PanelSlidingDrawer", "111 this time,delete the teacher " + R.id.teacherImgView + 
					",selectedStudentInfoList.size is " + selectedStudents.size());
			 }else{
				 teacherImgView.setBackgroundDrawable(teacherSelectedDrawable);
				 teacherTitleLayout.setBackgroundDrawable(teacherSelectedBgDrawable);
				 classSession.setSound(true);									
				 selectedStudents.add(teacherInfo);
				 AppLogger.logInfo("PanelSlidingDrawer", "222 this time,add the teacher " + R.id.teacherImgView + 
					",selectedStudentInfoList.size is " + selectedStudents.size());
			 }
			 setButtonStatus();	
			break;
		default: 
			if(selectedStudents == null) {
				selectedStudents = new ArrayList();
			}
			int stuTextId;
		
			// Ids of 1300 and above are taken as status images: 1323 gives text 1023 and selection
			// image 1923. Lower ids are taken as text ids: 1023 gives 1923.
			if (view.getId() >= 1300) {
				AppLogger.logInfo("PanelSlidingDrawer", "点击的是头像img，减300获取对应的tvID");
				stuTextId = view.getId()-300;
				selectedImgID = view.getId()+600;
			} else {
				AppLogger.logInfo("PanelSlidingDrawer", "点击的是tv");
				stuTextId = view.getId() ;
				selectedImgID = view.getId()+900;
			}
			AppLogger.logInfo("PanelSlidingDrawer", "selectedImgID is " + selectedImgID);
			TextView tv = (TextView) findViewById(stuTextId);
					
			// Offline students (kind 2), and students the executor does not know, cannot be selected;
			// a toast is shown instead.
			Player struStu = SocketCommandExecutor.findStudentById((String)tv.getTag());
			
			//If student is offline, we can not select him	
			if(struStu == null || struStu.getKind() == 2){
				CommonUtils.showShortToast(tv.getText().toString() + 
						RuiKlasseApplication.getCurrentActivity().getString(R.string.control_can_not_select));
				return;
			}
			
			studentId = struStu.getName();
			Tag info = new Tag(studentId, selectedImgID);
			
			PanelSlidingDrawerImageView selectedImg = (PanelSlidingDrawerImageView) findViewById(selectedImgID);
		
			
			// Toggle rule: a paused player whose tag is in the list is removed and unhighlighted;
			// otherwise it is added, paused and highlighted. List.contains and remove match a new
			// Tag with the same id and selection image id.
			if (struStu.isPaused() && selectedStudents.contains(info)) {
				AppLogger.logInfo("PanelSlidingDrawer", "this time,delete the student " + studentId);

				selectedImg.setTransparentBackground();
				struStu.setPaused(false);
				selectedStudents.remove(info);
				
			} else {
				AppLogger.logInfo("PanelSlidingDrawer", "this time, add the student " + studentId);
				selectedStudents.add(info);
				struStu.setPaused(true);
				selectedImg.setDrawableBackground(dialogSelectedDrawable);
				
			}
			//Reset the status of selectAllStudentBtn
			setButtonStatus();	
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		System.out.println("onDraw Start ");
		super.onDraw(canvas);
		System.out.println("onDraw End");
	}
		
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		
		// The inflated children must include both ids, otherwise a RuntimeException stops
		// inflation.
		panelHandle = findViewById(R.id.panelHandle);
		if(panelHandle == null){
			throw new RuntimeException("Your Panel must have a View whose id attribute is 'R.id.panelHandle'");
		}
		
		panelHandle.setOnTouchListener(touchListener);
		
		panelContent = findViewById(R.id.panelContent);
		if(panelContent == null){
			throw new RuntimeException("Your Panel must have a View whose id attribute is 'R.id.panelContent'");			
		}
		
		// Both views are added back in order: positions 0 and 2 put the content before the handle,
		// and other positions put the handle first. With the default position 1, the handle sits
		// above the content in a vertical layout.
		removeView(panelHandle);
		removeView(panelContent);
		
		if(handlePosition == 0 || handlePosition == 2){
			addView(panelContent);
			addView(panelHandle);			
		}else{
			addView(panelHandle);
			addView(panelContent);
		}
		
		if(openBackground != null){
			panelHandle.setBackgroundDrawable(openBackground);
		}
		// The drawer starts closed, so open() and setOpen take the opening path first.
		panelContent.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti onlayout start ");
		super.onLayout(changed, l, t, r, b);
		// The size is cached after every layout, for setOpen's distances and dispatchDraw's
		// shifts.
		contentWidth = panelContent.getWidth();
		contentHeight = panelContent.getHeight();
		AppLogger.logDebug("PanelSlidingDrawer","mingyu chouti onlayout end mContentWidth " + contentWidth + " mContentHeight " + contentHeight);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){

		System.out.println("mingyu chouti onMeasure Start");
		
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		
		System.out.println("mingyu chouti onMeasure end");
	}

    @Override
    public boolean onTouchEvent(MotionEvent uEvent) {  
    	
    	AppLogger.logInfo("PanelSlidingDrawer", "this time,onTouchEvent ");
		// closed, only the handle takes touches: the rest of its strip is the screen's below
		if(!isOpen()){
			return false;
		}
		// The down point is recorded. On up, a move left of more than 100 px closes the drawer:
		// down at 400 and up at 250 gives -150 and closes, while up at 350 gives -50 and is
		// ignored. Every event is consumed while the drawer is open.
		if(uEvent.getAction() == MotionEvent.ACTION_DOWN ){
			downX = uEvent.getX();
			downY = uEvent.getY();				
		}
		else if(uEvent.getAction() == MotionEvent.ACTION_UP){
			upX = uEvent.getX();
			upY = uEvent.getY();
			// a swipe to the left closes the drawer
			if(upX - downX < -100 ){
				AppLogger.logInfo("PanelSlidingDrawer","Try to close seatingchart slidingdrawer");
				stopUpdateSeatingChartStatusTimer();
				setOpen(false, true);
			}

		}

        return true;
    }  
}
