/*
 * Shows a course timetable as a grid of text cells under cs_root, filled from a CsXmlWriter load.
 * Tapping a cell opens a detail dialog, and long-pressing one opens an edit dialog. Both handlers
 * first record the cell's row and column in selectedRow and selectedColumn, which onPrepareDialog
 * and the static helpers called from the dialog listeners then use to find the Profile in courses.
 * A popup menu offers user info, logout and exit. A CourseTimerThread started in onCreate is
 * paused in onPause and unpaused in onResume, so onCreate must have run before either of those.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.ErrorCallback;
import com.zenlabex.android.ruiklasse.common.ErrorDialogHandler;
import com.zenlabex.android.ruiklasse.common.VCLogger;
import com.zenlabex.android.ruiklasse.model.biz.CsXmlWriter;
import com.zenlabex.android.ruiklasse.model.entity.Profile;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;
import com.zenlabex.android.ruiklasse.view.ActionPopupMenu;
import com.zenlabex.android.ruiklasse.view.MainMenuListener;
import com.zenlabex.android.ruiklasse.view.CustomToast2;
import com.zenlabex.android.ruiklasse.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainBoardActivity  extends BaseActivity implements MainMenuListener,
        View.OnClickListener, View.OnLongClickListener {

    static final String TAG = "MainBoardActivity";

    /**
     * These three ids are the keys passed to showDialog; onCreateDialog builds the dialog for
     * each, and any other id falls through to the superclass.
     */
    private static final int CONFIRM_DIALOG_ID = 60202;

    private static final int MODIFY_DIALOG_ID = 60203;

    private static final int EXIT_DIALOG_ID = 60204;

    /**
     * Gates every logDebug call; while true, each lifecycle callback below writes an info line
     * under TAG.
     */
    private static boolean debugLogEnabled = true;

    private AlertDialog   alertDialog = null;

    Dialog currentDialog = null;

    /***
     * main layout
     */

    LinearLayout rootLayout;


    /**
     * The three popup menu ids are consecutive from 2 (2, 3 and 4), and onMenuItemClick switches
     * on the same constants that isMenuEnabled registers.
     */
    private static final int MI_MP_FIRST       = 2;
    private static final int MI_MP_USER_INFO   = MI_MP_FIRST;
    private static final int MI_MP_LOGOUT      = MI_MP_FIRST + 1;
    private static final int MI_MP_EXIT        = MI_MP_FIRST +2;


    ErrorCallback fileHelper;

    /**
     * Built in onCreate around this activity and handed out through getHandler, so it is null
     * until onCreate has run.
     */
    HighlightHandler uiHandler;

    CourseTimerThread  pollThread;

    private final int ROW_COUNT    = 3;
    private final int COLUMN_COUNT = 4;

    /**
     * Holds one List per row, each holding that row's course Profile objects, indexed [row][column].
     */
    List courses;

    private int[] coordinates = new int[2];

    private final int courseBgRes    = R.drawable.mb_img_course_bg;
    private final int courseBgAltRes = R.drawable.mb_img_course_bg_1;

    /**
     * Both start at -1 until the first tap or long press, and the dialog preparation code returns
     * early while either is still negative.
     */
    int selectedRow = -1;
    int selectedColumn = -1;

    /**
     * Set in onCreate as the display size divided by a base of 800 high and 1200 wide; an
     * 800-pixel-high display gives heightScale 1.0, and a 1600-pixel one gives 2.0.
     */
    private float heightScale = 1.0F;
    private float widthScale = 1.0F;

    /**
     * Formats hour and minute as HH:MM.
     */
    static String formatTime(int hour, int minute)
    {
        // Pads each part to two digits without any range check: formatTime(9, 5) gives "09:05",
        // formatTime(14, 30) gives "14:30", and an hour of 123 passes through unpadded as
        // "123:..".
        String prefix;
        if (hour < 10) {
            prefix = "0" + hour + ":";
        } else {
            prefix = hour + ":";
        }
        return minute < 10 ? prefix + "0" + minute : prefix + minute;
    }

    /**
     * Copies the edited values into the selected course, refreshes its cell
     * (view id is row * 100 + column) and saves the schedule.
     */
    static void updateSelectedCourse(MainBoardActivity activity, Profile edited)
    {
        ((Profile) ((List) activity.courses.get(activity.selectedRow)).get(activity.selectedColumn)).copyFrom(edited);
        // The cell is looked up by the same row * 100 + column id that initViews assigned; for row
        // 1, column 2 that is id 102.
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.cs_root);
        // copyFrom changes the stored Profile in place before this try, so the in-memory timetable
        // holds the edit even when the save below fails.
        try {
            ((TextView) layout.findViewById(activity.selectedRow * 100 + activity.selectedColumn)).setText(edited.getName());
            // The whole course list is written back, not just the one edited cell.
            new CsXmlWriter(activity.activity).saveToFile(activity.courses);
        }
        catch (AppException ex) {
            // An AppException shows its own display message, while any other failure falls back to
            // the generic storage read/write error text.
            CustomToast2.show(activity.activity, ex.getDisplayMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex) {
            CustomToast2.show(activity.activity,
                    activity.getString(R.string.error_rw_sdcard_data), Toast.LENGTH_SHORT).show();
        }
    }

    private static void logDebug( String msg )
    {
        if (debugLogEnabled) {
            AppLogger.logInfo(TAG, msg);
        }
    }

    /**
     * Opens the course list for the selected course.
     */
    static void openCourseList(MainBoardActivity activity)
    {
        // Assumes a cell has already been tapped; with selectedRow or selectedColumn still at -1,
        // the list lookup would fail.
        Profile course = (Profile) ((List) activity.courses.get(activity.selectedRow)).get(activity.selectedColumn);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("course", course.getName());
        // The remark is passed as "outline" only when it holds real text; an empty remark or a
        // lone "-" leaves the extra out.
        if (!course.getRemark().equals("") && !course.getRemark().equals("-")) {
            bundle.putString("outline", course.getRemark());
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(activity.context, CourseListActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK is set because the launch goes through the context field rather than this
        // activity's own startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(intent);
    }



    @Override
    public final Handler getHandler()
    {
        return uiHandler;
    }

    @Override
    public final void prepareIntent(int request_id, Intent intent )
    {
        super.prepareIntent( request_id, intent);
        // After the superclass has prepared the intent, request 21 gets a "type" of 0 and request
        // 23 a "type" of 2, while any other request id gets no extra here.
        switch ( request_id ) {
            case 21:
                    intent.putExtra("type", 0);
                break;
            case 23:
                    intent.putExtra("type", 2);
                break;
        }
    }

    @Override
    public final void onMenuItemClick(MenuItem rkMenuItem) {
        switch (rkMenuItem.getId()) {
            case MI_MP_USER_INFO :
                // Opens ExamActivity with a fixed paper id and a "type" of "1" given as a string,
                // unlike the integer type extras used elsewhere in this class.
                Intent examIntent = new Intent("android.intent.action.MAIN");
                Bundle examExtras = new Bundle();
                examExtras.putString("Paperid", "2MN-koFoa");
                examExtras.putString("type", "1");
                examIntent.putExtras(examExtras);
                examIntent.setClass(context, ExamActivity.class);
                startActivity(examIntent);
                break;

            case MI_MP_LOGOUT: {

                CommandThread logoutOrder = null;
                // The logout command thread is created and started only for session role 2; for
                // any other role, logoutOrder stays null and the join below skips it.
                if (RuiKlasseApplication.session.role == 2) {
                    logoutOrder = new CommandThread(
                            (byte) 32,
                            false);
                    logoutOrder.start();
                }

                // The background service is stopped and the Wi-Fi locks are released before the
                // logout thread starts and the login screen is shown.
                stopService(new Intent(this, RuiKlasseService.class));

                ((RuiKlasseApplication) getApplication()).releaseWifiLocks();

                BackgroundLoadThread logoutTask = new BackgroundLoadThread(this);
                logoutTask.start();

                Intent login = new Intent( context, LoginActivity.class);
                startActivity(login);
                finish();
                // This ends the whole process once command 32 and the server logout are done, so
                // nothing after it in this case runs.
                try {
                    // These joins run on the thread that delivered the menu click, so it blocks
                    // until both background threads finish.
                    if (logoutOrder != null) {
                        logoutOrder.join();
                    }
                    logoutTask.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
            break;

            case MI_MP_EXIT:
                // Exit does not close the activity directly; it goes through onBackPressed, which
                // shows the exit confirmation dialog.
                onBackPressed();

                break;

        }
    }

    @Override
    protected final boolean isMenuEnabled(ActionPopupMenu actionPopupMenu) {

        // Options appear in the order they are added, and each one reports back to this activity's
        // onMenuItemClick.
        Resources resources = getResources();

        actionPopupMenu.addOption(MI_MP_USER_INFO,
                resources.getDrawable(R.drawable.icon_user),
                getString(R.string.user_info),
                this);

        actionPopupMenu.addOption(MI_MP_LOGOUT,
                resources.getDrawable(R.drawable.icon_logout),
                getString(R.string.user_logout),
                this);

        actionPopupMenu.addOption(MI_MP_EXIT,
                resources.getDrawable(R.drawable.icon_exit),
                getString(R.string.user_exit),
                this);

        // Returning true each time means the popup always shows these three options.
        return true;

    }



    /**
     * Lays out the timetable: one cell per course, view id row * 100 + column, read from cs.xml
     * (or the default timetable).
     */
    private void initViews() {
        setContentView(R.layout.main_board);
        try {
            // If loading fails for any reason, courses becomes an empty list and a toast reports
            // the storage error, so the grid below draws no cells.
            courses = new CsXmlWriter(activity).loadFromFile();
        } catch (Exception ex) {
            courses = new ArrayList();
            CustomToast2.show(activity, getString(R.string.error_rw_sdcard_data), Toast.LENGTH_SHORT).show();
        }
        RelativeLayout csRoot = (RelativeLayout) findViewById(R.id.cs_root);
        int rows = courses.size();
        // The column count comes from the first row only, so every row is expected to have at
        // least that many entries.
        int columns = rows > 0 ? ((List) courses.get(0)).size() : 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                TextView cell = new TextView(activity);
                // The id encodes the cell position as row * 100 + column, so row 2, column 3 gets
                // 203; the click handlers decode it with / 100 and % 100, which holds only while
                // there are fewer than 100 columns.
                cell.setId(row * 100 + column);
                cell.setText(((Profile) ((List) courses.get(row)).get(column)).getName());
                cell.setGravity(android.view.Gravity.CENTER);
                cell.setTextColor(0xFF000000);
                cell.setBackgroundResource(courseBgRes);
                cell.setOnClickListener(this);
                cell.setOnLongClickListener(this);
                // Each cell is a fixed slot minus 4 pixels of gap, and the height divides by rows
                // + 1. With a 1200 by 800 screen, 4 columns and 3 rows, a cell is 296 by 196,
                // placed at leftMargin column * 300 and topMargin row * 200, which leaves the
                // bottom 200 pixels free.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        screenWidth / columns - 4, screenHeight / (rows + 1) - 4);
                params.leftMargin = column * (screenWidth / columns);
                params.topMargin = row * (screenHeight / (rows + 1));
                csRoot.addView(cell, params);
            }
        }
    }

    /** Tap on a course: detail dialog. */
    @Override
    public void onClick(View v) {
        // Decodes the id set in initViews; id 203 gives row 2 and column 3.
        selectedRow = v.getId() / 100;
        selectedColumn = v.getId() % 100;
        showDialog(CONFIRM_DIALOG_ID);
    }

    /** Long press on a course: edit dialog. */
    @Override
    public boolean onLongClick(View v) {
        selectedRow = v.getId() / 100;
        selectedColumn = v.getId() % 100;
        showDialog(MODIFY_DIALOG_ID);
        // Returning true marks the long press as handled, so the same press does not also fire
        // onClick and open the detail dialog.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity on its own; it shows the exit confirmation
        // dialog, and the chosen button's listener handles the result.
        showDialog(EXIT_DIALOG_ID);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // A landscape orientation lays the root out horizontally and any other orientation lays it
        // out vertically; this runs before the superclass call.
        if (Configuration.ORIENTATION_LANDSCAPE == config.orientation) {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }

        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs first because it sets the content view, which the rootLayout lookup below
        // depends on.
        initViews();

        float deviation = 800.0f;
        heightScale = getWindowManager().getDefaultDisplay().getHeight() / deviation;

        deviation = 1200.0f;
        widthScale = getWindowManager().getDefaultDisplay().getWidth() / deviation;

        rootLayout = (LinearLayout) findViewById(R.id.mb_rootLayout);

        fileHelper = new ErrorDialogHandler(context);
        uiHandler = new HighlightHandler(this);

        // The timer thread is created with this activity; a start that throws
        // IllegalThreadStateException is only logged, and onCreate carries on.
        pollThread = new CourseTimerThread(this);
        try {
            pollThread.start();
        }
        catch (IllegalThreadStateException ex) {
            VCLogger.logException(ex);
        }


        logDebug("onCreate");
    }


    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog retDialog = null;
        switch (id) {
            case CONFIRM_DIALOG_ID:

                // The detail view holds no course data yet; onPrepareDialog fills its text views
                // with the selected course each time the dialog is shown.
                View dialogView= LayoutInflater.from(context).inflate(R.layout.cs_course,null);

                retDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.cs_disp_dialog_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.btn_text_open_ware,
                                new MainBoardConfirmListener(this))
                        .setNegativeButton(R.string.close,
                                new MainBoardDismissListener(this))
                        .create();
                break;

            case MODIFY_DIALOG_ID:

                // The same field views that onPrepareDialog fills are passed into the save
                // listener, together with the two time buttons.
                View nnn= LayoutInflater.from(context).inflate(R.layout.cs_course_edit,null);
                final EditText courseName = (EditText) nnn.findViewById(R.id.et_courseName);
                final EditText description = (EditText) nnn.findViewById(R.id.et_description);
                final EditText courseLocation = (EditText) nnn.findViewById(R.id.et_location);
                final EditText teacher = (EditText) nnn.findViewById(R.id.et_teacher);
                final Button startTime = (Button) nnn.findViewById(R.id.btn_startTime);
                final Button endTime = (Button) nnn.findViewById(R.id.btn_endTime);
                final EditText link = (EditText) nnn.findViewById(R.id.et_link);


                retDialog = new AlertDialog.Builder(context).setTitle(R.string.cs_edit_dialog_title)
                        .setView(nnn).setPositiveButton(R.string.save,
                                new CourseSaveListener(this ,courseName,
                                        description, courseLocation, teacher, startTime, endTime, link))
                        .setNegativeButton(R.string.cancel,
                                new MainBoardCancelListener(this))
                        .create();

                break;

                // The exit dialog carries only fixed text, so onPrepareDialog has no case for it.
                case EXIT_DIALOG_ID:
                    retDialog  = new AlertDialog.Builder(context)
                    .setTitle(R.string.prompt_exit_title)
                    .setMessage(R.string.prompt_exit_msg)
                    .setPositiveButton(R.string.ok,
                                        new MainBoardExitListener(this))
                    .setNegativeButton(R.string.cancel,
                                        new MainBoardIgnoreListener(this))
                    .create();
                break;

            default:
                retDialog = super.onCreateDialog(id, args);
                break;

        }
        return retDialog;
    }

    /**
     * Activity callbacks.
     */
    @Override
    protected void onDestroy() {
        // The thread is interrupted and the field cleared here, only while the thread is still alive.
        if (null != pollThread) {
            if (pollThread.isAlive()) {
                pollThread.interrupt();
                pollThread = null;
            }
        }
        super.onDestroy();

        logDebug("onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The poll thread is paused rather than stopped here and is unpaused again in onResume.
        pollThread.pause();

        // Any alert dialog held in this field is dismissed whenever the activity pauses.
        if (null != alertDialog) {
            alertDialog.dismiss();
        }

        logDebug("onPause");
    }


    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        Profile course;
        switch (id) {
            case CONFIRM_DIALOG_ID:

                // This guards the case where the dialog is prepared before any cell has been
                // tapped.
                if ( selectedRow < 0 || selectedColumn < 0) {
                    return ;
                }

                // The detail view shows these Profile fields under course labels: phone as the
                // description, email as the location, address as the teacher, remark as the link,
                // and city and zip as the start and end times.
                List itemArray = ( List )courses.get(selectedRow);
                course = ( Profile )itemArray.get(selectedColumn);


                // set confirm UI

                ((TextView) dialog.findViewById(R.id.tv_courseName)).setText ( course.getName() );
                ((TextView) dialog.findViewById(R.id.tv_description)).setText ( course.getPhone() );
                ((TextView) dialog.findViewById(R.id.tv_location)).setText ( course.getEmail() );
                ((TextView) dialog.findViewById(R.id.tv_teacher)).setText ( course.getAddress() );

                // The period is shown as start and end joined by "~~", for example "08:00~~09:40".
                String start = course.getCity();
                String end = course.getZip();

                ((TextView) dialog.findViewById(R.id.tv_period)).setText ( new StringBuilder().append(start).append("~~").append(end).toString() );

                ((TextView) dialog.findViewById(R.id.tv_link)).setText ( course.getRemark() );
                break;

            case MODIFY_DIALOG_ID:

                if ( selectedRow < 0 || selectedColumn < 0) {
                    return ;
                }

                // The edit fields are refilled from the stored course each time the dialog is
                // shown, so any unsaved text from an earlier cancel is overwritten.
                List listItems = ( List )courses.get(selectedRow);
                Profile courseItem = ( Profile )listItems.get(selectedColumn);

                ((EditText) dialog.findViewById(R.id.et_courseName)).setText ( courseItem.getName() );
                ((EditText) dialog.findViewById(R.id.et_description)).setText ( courseItem.getPhone() );
                ((EditText) dialog.findViewById(R.id.et_location)).setText ( courseItem.getEmail() );
                ((EditText) dialog.findViewById(R.id.et_teacher)).setText ( courseItem.getAddress() );
                ((EditText) dialog.findViewById(R.id.et_link)).setText ( courseItem.getRemark() );

                final Button startTime = (Button) dialog.findViewById(R.id.btn_startTime);
                startTime.setText ( courseItem.getCity() );

                // Each time the dialog is prepared, new click listeners are set on the two time
                // buttons, replacing the ones set the previous time.
                startTime.setOnClickListener( new StartTimeClickListener(this,startTime));

                final Button endTime = (Button) dialog.findViewById(R.id.btn_endTime);
                endTime.setText ( courseItem.getZip() );

                endTime.setOnClickListener(new EndTimeClickListener(this, endTime));

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        logDebug("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This resumes the polling that onPause paused.
        pollThread.unpause();

        logDebug("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();

        logDebug("onStart");


        // The active screen is registered each time the activity becomes visible, not only when it
        // is first created.
        RuiKlasseApplication.configManager.setActiveScreen(4);
    }

    @Override
    protected void onStop() {
        super.onStop();

        logDebug("onStop");
    }

}
