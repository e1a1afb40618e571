/*
 * Shows a course spinner beside a homework list with a progress line. onCreate inflates the layout
 * and creates the HomeworkHandler and HomeworkDBHelper. It also wires the filter checkbox and
 * submit button, and starts one PaperSyncThread. Each onResume decodes the left-panel skin bitmap,
 * shows the loading dialog 10001 and starts a SubjectLoadThread. The handler then calls
 * onSubjectLoaded, onHomeworkLoaded or onLoadFailed. These hand off to the static helpers, which
 * bind adapters, run a 2-second refresh Timer and post a count of list entries. onPause cancels
 * that Timer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.model.biz.HomeworkDBHelper;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.view.HomeworkListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeworkListActivity extends BaseActivity {
    
    /**
     * Within this class this static tag hides the inherited logTag, so log lines here carry this
     * class's simple name.
     */
    static String logTag = HomeworkListActivity.class.getSimpleName();
    
    private LinearLayout     leftPanelLayout;
    
    /**
     * Fields without private are read and replaced by the static helpers below, which take the
     * activity as an argument.
     */
    TextView                 progressText;
    Spinner                  courseSpinner;
    CheckBox                 filterCheckBox;
    private TextView         submitButton;
    private TextView         titleText;
    ListView                 listView;
    private LinearLayout     titleLayout;
    ProgressDialog           progressDialog;
    
    ArrayAdapter             spinnerAdapter;
    HomeworkListAdapter      listAdapter;
    List<String>             courses;
    List<LessonRecord>       allHomeworks;
    /**
     * Backing list of listAdapter; initHomeworkList swaps in a fresh empty ArrayList when it is
     * null or empty, so the adapter never gets null.
     */
    List<ExerciseInfo>       homeworks;
    String                   courseId;
    /**
     * At most one refresh Timer is kept: initHomeworkList replaces it and onPause cancels it.
     */
    Timer                    refreshTimer;
    TimerTask                refreshTask;
    
    private Bitmap           leftPanelBitmap;
    private Drawable         leftPanelDrawable;
    
    HomeworkHandler          handler;
    HomeworkDBHelper         homeworkBiz;
    
    /**
     * True only when the application's userRole is 1; set in every onCreate.
     */
    boolean                  isTeacherView = false;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, written by saveCacheTime.
     */
    long                     cacheTime;
    
    /**
     * Needs courses to be filled first. Each call builds a new adapter and replaces the selection
     * listener, so calling it again after a reload rebinds cleanly.
     */
    static void initCourseSpinner(HomeworkListActivity activity) {
        
        activity.spinnerAdapter = new ArrayAdapter<>(activity.context, R.layout.homework_course_spinner_item,
                activity.courses);
        activity.spinnerAdapter.setDropDownViewResource(R.layout.homework_course_spinner_dropdown_item);
        activity.courseSpinner.setAdapter(activity.spinnerAdapter);
        activity.courseSpinner.setOnItemSelectedListener(new HomeworkCourseSelectedListener(activity));
    }
    
    static void initHomeworkList(HomeworkListActivity activity) {
        
        // Both branches bind a new adapter; the else branch only substitutes an empty list so an
        // empty list is shown instead of none.
        if (activity.homeworks != null && activity.homeworks.size() > 0) {
            activity.listAdapter = new HomeworkListAdapter(activity.context, activity.homeworks);
            activity.listView.setAdapter(activity.listAdapter);
        }
        else {
            activity.homeworks = new ArrayList<>();
            activity.listAdapter = new HomeworkListAdapter(activity.context, activity.homeworks);
            activity.listView.setAdapter(activity.listAdapter);
        }
        
        // 重新开始列表刷新定时器
        if (activity.refreshTimer != null) {
            activity.refreshTimer.cancel();
            activity.refreshTimer = null;
            activity.refreshTask = null;
        }
        activity.refreshTimer = new Timer();
        activity.refreshTask = new HomeworkRefreshTimerTask(activity);
        // First run after 2000 ms, then every 2000 ms, on the Timer's own background thread rather
        // than the UI thread.
        activity.refreshTimer.schedule(activity.refreshTask, 2000L, 2000L);
        activity.listView.setOnItemClickListener(new HomeworkItemClickListener2(activity));
    }
    
    /**
     * Counts entries whose score is not 6. For example, scores 6, 3, 6, 0 give a count of 2, and a
     * null or empty list gives 0.
     */
    static void postUnfinishedCount(HomeworkListActivity activity) {
        
        int count = 0;
        if (activity.homeworks != null && activity.homeworks.size() > 0) {
            count = 0;
            for (int i = 0; i < activity.homeworks.size(); i++) {
                if (activity.homeworks.get(i).score != 6) {
                    count++;
                }
            }
        }
        // The count is posted even when it is 0, so ProgressUpdater runs on the handler's thread
        // every time.
        activity.handler.post(new ProgressUpdater(activity, count));
    }
    
    /** HomeworkHandler 1: the course list is loaded. */
    void onSubjectLoaded() {
        
        initCourseSpinner(this);
    }
    
    /** HomeworkHandler 2: the paper list is loaded. */
    void onHomeworkLoaded() {
        
        initHomeworkList(this);
        // The list is bound before the count is posted, so the progress text matches the list just
        // shown.
        postUnfinishedCount(this);
    }
    
    /** HomeworkHandler -1: the list shown so far stays; an empty one is bound if none was. */
    void onLoadFailed() {
        
        // An earlier list is not replaced by a failed load; only a screen with no adapter gets
        // one.
        if (listAdapter == null) {
            initHomeworkList(this);
        }
    }
    
    /** Remembers when the paper list was last refreshed. */
    void saveCacheTime() {
        
        cacheTime = System.currentTimeMillis();
    }
    
    @Override
    public final Handler getHandler() {
        
        return handler;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.homework_list);
        
        handler = new HomeworkHandler(this, (byte) 0);
        homeworkBiz = new HomeworkDBHelper();
        
        backgroundView = (LinearLayout) findViewById(R.id.homework_list_layout);
        setBackgroundImage("homeworklist_bg.jpg");
        
        // Any role other than 1 clears the flag.
        if (RuiKlasseApplication.userRole == 1) {
            isTeacherView = true;
        }
        else {
            isTeacherView = false;
        }
        
        leftPanelLayout = (LinearLayout) findViewById(R.id.hw_list_panel_layout);
        progressText = (TextView) findViewById(R.id.hw_progressTextView);
        courseSpinner = (Spinner) findViewById(R.id.courseSpinner);
        filterCheckBox = (CheckBox) findViewById(R.id.paperStatus_filterCheckBox);
        submitButton = (TextView) findViewById(R.id.hw_submitBtn);
        titleText = (TextView) findViewById(R.id.hw_TitleTextView);
        listView = (ListView) findViewById(R.id.hw_listView);
        titleLayout = (LinearLayout) findViewById(R.id.hw_listview_title_layout);
        
        // The "%d" placeholder is removed, so the label shows with no number until ProgressUpdater
        // posts a count.
        progressText.setText(context.getString(R.string.hw_ongoing_progress).replace("%d", ""));
        progressDialog = new ProgressDialog(context);
        // 设置默认筛选条件
        filterCheckBox.setChecked(true);
        filterCheckBox.setOnClickListener(new HomeworkListSearchClickListener(this));
        
        submitButton.setOnClickListener(new HomeworkSubmitAllClickListener(this));
        // Started once per creation, while the subject load in onResume runs on every resume.
        PaperSyncThread myThread = new PaperSyncThread(this, (byte) 0);
        myThread.start();
        
    }
    
    protected Dialog onCreateDialog(int id, Bundle info) {
        
        Dialog dialog;
        
        switch (id) {
        case 0:
            dialog = DialogUtils.createCustomTwoButtonDialog(context, info.getString("title"), info.getString("message"),
                    context.getString(R.string.set_ok), new SubmitClickListener2(this), context
                            .getString(R.string.set_cancel), new CancelClickListener3(this));
            break;
        
        default:
            // Ids other than 0, such as the 10001 loading dialog shown in onResume, go to the
            // superclass.
            dialog = super.onCreateDialog(id, info);
        }
        
        return dialog;
    }
    
    protected void onPause() {
        
        // Stops list refreshes while the screen is not in front; the next initHomeworkList starts
        // a new Timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        
        super.onPause();
    }
    
    protected void onRestart() {
        
        Log.d(logTag, "onRestart");
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        
        Log.d(logTag, "onResume");
        // The background view is looked up again if it is missing, both before and after the image
        // is set.
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.homework_list_layout);
        }
        
        setBackgroundImage("homeworklist_bg.jpg");
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.homework_list_layout);
        }
        super.onResume();
        // The previous panel bitmap is recycled before decoding again, so repeated resumes do not
        // accumulate bitmaps. If decodeFile returns null, the panel background is cleared.
        if (leftPanelBitmap != null && !leftPanelBitmap.isRecycled()) {
            // The old bitmap is recycled before decoding again, so repeated resumes keep only one
            // panel bitmap alive.
            leftPanelBitmap.recycle();
        }
        
        leftPanelBitmap = BitmapFactory
                .decodeFile(new StringBuilder(String.valueOf(RuiKlasseApplication.getSkinPath())).append("hw_list_left_panel_bg.png")
                        .toString());
        if (leftPanelBitmap != null) {
            leftPanelDrawable = new BitmapDrawable(leftPanelBitmap);
            leftPanelLayout.setBackgroundDrawable(leftPanelDrawable);
        }
        else {
            leftPanelDrawable = null;
            leftPanelLayout.setBackgroundDrawable(null);
        }
        
        // The loading dialog is shown before the subject thread starts, so it is up before any
        // handler callback arrives.
        Bundle dialogInfo = new Bundle();
        dialogInfo.putString("message", this.getString(R.string.activity_getting_info));
        showDialog(10001, dialogInfo);

        // 取课程列表
        SubjectLoadThread thread = new SubjectLoadThread(this, (byte) 0);
        thread.start();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
        Log.d(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        
        Log.d(logTag, "onStart");
        super.onStart();
    }
}
