/*
 * Runs the main lesson screen. onCreate starts RuiKlasseProService for roles 2 and 3 and wires the
 * header, toolbox and retry views; on first launch it also shows an animated help popup. Each
 * onResume reloads the skin bitmaps from RuiKlasseApplication.getSkinPath(), empties the lesson
 * list, starts worker threads 61229 and 61223 and sends 61201 to the NewMainHandler.
 * updateOrigLessons copies lessonInfos into lessonItems, and showLessonList then rebuilds the
 * adapter and schedules a RefreshTimerTask on refreshTimer, which onPause and updateOrigLessons
 * cancel. Row taps go through onItemClick, which sets clickedPosition; buttons inside a row come
 * back through clickInItem, which needs that selection.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.ErrorCallback;
import com.zenlabex.android.ruiklasse.common.ErrorDialogHandler;
import com.zenlabex.android.ruiklasse.common.FileUploadManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.service.RuiKlasseProService;
import com.zenlabex.android.ruiklasse.service.RuiKlasseService;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.CourseListAdapter;
import com.zenlabex.android.ruiklasse.view.ActionPopupMenu;
import com.zenlabex.android.ruiklasse.view.ItemClickCallback;
import com.zenlabex.android.ruiklasse.view.LessonListAdapter;
import com.zenlabex.android.ruiklasse.view.MainMenuListener;
import com.zenlabex.android.ruiklasse.view.MenuItem;
import com.zenlabex.android.ruiklasse.view.PopupDialog;
import com.zenlabex.android.ruiklasse.view.RecordListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class NewMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MainMenuListener, ItemClickCallback {

    List lessons = null;

    LocalDataManager bizManager = LocalDataManager.getInstance();

    /**
     * 用于界面更新实时显示的Handler
     */
    NewMainHandler handler;

    Boolean logUploading = false;

    /** 刷新线程句柄 */
    Timer refreshTimer;

    /** 刷新线程 */
    TimerTask refreshTask;

    /**
     * Built in onCreate as an ErrorDialogHandler tied to this activity, with null as its second
     * argument.
     */
    private ErrorCallback loginHelper;

    /** 帮助控件按钮 */
    private Button helpButton;
    
    private Button showMoreButton;

    RecordListAdapter microlessonRecordAdapter;

    private String emptyText = "";
    
    private RelativeLayout showMoreLayout;
    
    int pendingCount = 0;
    int activeCount = 0;
    
    List pendingLessons = new ArrayList();
    List activeLessons = new ArrayList();
    
    /** 父控件 */
    LinearLayout toolboxLayout;

    long lastClickTime;

    /**
     * One listener shared by the show-more button, the real-name text and the class text, so all
     * three lead to the same action.
     */
    private UserSettingsClickListener clickListener;
    
    /**
     * 初始化刷新任务
     */
    final void initRefreshTask() {
        // A TimerTask can be scheduled only once, so a fresh task is made each time refreshTimer
        // is restarted. With no adapter yet, refreshTask keeps its old value, which is why both
        // callers check or set lessonAdapter first.
        if (lessonAdapter != null) {
            refreshTask = new RefreshTimerTask(this);
        }
    }

    /** 隐藏课程列表, 显示重试按钮 */
    static void showRetryButton(NewMainActivity activity) {
        activity.lessonListView.setVisibility(View.GONE);
        activity.tryAgainButton.setVisibility(View.VISIBLE);
        activity.tryAgainButton.setEnabled(true);
    }

    /** 用重新加载的课程信息替换列表并显示 */
    final void updateOrigLessons() {
        // The old timer is stopped before the list is replaced, because showLessonList schedules a
        // new one; skipping this would leave two refresh tasks running at once.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // lessonItems is the list the adapter reads and the lock onResume also takes, so the clear
        // and the copy happen as one step. A null lessonInfos leaves the list empty.
        synchronized (lessonItems) {
            lessonItems.clear();
            if (lessonInfos != null) {
                lessonItems.addAll(lessonInfos);
            }
        }
        showLessonList(this);
    }

    /** 显示课程列表并启动刷新任务 */
    static void showLessonList(NewMainActivity activity) {
        activity.tryAgainButton.setVisibility(View.GONE);
        activity.lessonListView.setVisibility(View.VISIBLE);
        activity.noDataText.setVisibility(View.GONE);
        activity.lessonAdapter = new LessonListAdapter(activity.context, activity.lessonItems, activity);
        activity.lessonListView.setAdapter(activity.lessonAdapter);
        activity.lessonListView.setOnItemClickListener(activity);
        // the new list has no chosen row yet
        activity.clickedPosition = -1;
        // An empty or null list hides the ListView and shows the no-lessons text instead. The
        // refresh timer is still started in that case.
        if (activity.lessonItems != null && activity.lessonItems.size() != 0) {
            AppLogger.logInfo("zhangsan data newLessonList " + activity.lessonItems.size());
        } else {
            activity.lessonListView.setVisibility(View.GONE);
            activity.noDataText.setVisibility(View.VISIBLE);
            activity.noDataText.setText(R.string.no_lessonlist_now);
        }
        // The adapter was just assigned, so initRefreshTask always creates a task here, and
        // schedule gets a non-null task.
        activity.initRefreshTask();
        // The field is overwritten without cancelling the previous timer; updateOrigLessons
        // cancels it before calling this.
        activity.refreshTimer = new Timer();
        activity.refreshTimer.schedule(activity.refreshTask, 2000L, 3000L);
    }

    @Override
    final public Handler getHandler() {
        // Returns the NewMainHandler created in onCreate, so it is null before onCreate has run.
        return handler;

    }

    @Override
    protected boolean isMenuEnabled(ActionPopupMenu pm) {
        // The ids 2, 3 and 4 given here are the cases onMenuItemClick switches on; each option
        // passes this activity as its click target.
        pm.addOption(2, getResources().getDrawable(R.drawable.icon_user), getString(R.string.user_info), this);
        pm.addOption(3, getResources().getDrawable(R.drawable.icon_logout), getString(R.string.user_logout), this);
        pm.addOption(4, getResources().getDrawable(R.drawable.icon_exit), getString(R.string.user_exit), this);
        return true;
    }

    @Override
    final public void onMenuItemClick(final MenuItem item) {
        switch (item.getId()) {
        case 2: // 我的账户
            startActivity(new Intent(context, UserInfoSettings.class));
            break;
        case 3: // 返回登录界面
            CommandThread logoutOrder = null;
            // Only role 2 sends command byte 32. For any other role, logoutOrder stays null and
            // the join below skips it.
            if (RuiKlasseApplication.session.role == 2) {
                logoutOrder = new CommandThread((byte) 32, false);
                logoutOrder.start();
            }
            // Both services are stopped and their static flags and tasks cleared, then the Wi-Fi
            // locks are released before the server logout thread starts.
            stopService(new Intent(this, RuiKlasseService.class));
            RuiKlasseService.stopTasks();
            Intent intent = new Intent();
            intent.setClass(this, RuiKlasseProService.class);
            stopService(intent);
            RuiKlasseProService.running = false;
            ((RuiKlasseApplication) getApplication()).releaseWifiLocks();
            ServiceStarterTask logoutTask = new ServiceStarterTask(this);
            logoutTask.start();
            // The login screen is started and this activity finished before the joins. The process
            // therefore exits only after both threads end, not while they are still sending.
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            // Ends the whole process once command 32 and the server logout are done; the break
            // below is not reached.
            try {
                if (logoutOrder != null) {
                    logoutOrder.join();
                }
                logoutTask.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.exit(0);
            break;
        case 4:
            // Option 4 goes through onBackPressed, so with the toolbox open it closes the toolbox
            // instead of asking to exit.
            this.onBackPressed();
            break;
        }
    }
    
    /** 重试按钮 */
    Button tryAgainButton;

    /** 没有课程列表 */
    TextView noDataText;

    /** 单击了哪一条课程 */
    int clickedPosition = -1;

    /**
     * Called by LessonListAdapter for buttons inside a row. It needs a row selected through
     * onItemClick (clickedPosition is not -1) whose lesson isPassed; otherwise it only logs or
     * shows a toast.
     */
    @Override
    public void clickInItem(View v) {
        if (clickedPosition == -1) {
            AppLogger.logInfo(logTag, "clickInItem onitemclickNum is -1");
            return;

        } else if (!lessonAdapter.isPassed(clickedPosition)) {
            CommonUtils.showShortToast("课程准备中");
            return;

        }

        // 上课
        else if (v.getId() == R.id.newmain_start_lesson_btn
                && lessonAdapter.isPassed(clickedPosition)) {
            // isVisible is true for a real start and false for the try branch below.
            RuiKlasseApplication.isVisible = true;
            Message.obtain(handler, 61201)
                    .sendToTarget();

            // The row index comes from the button's tag, not from clickedPosition, so the tag must
            // hold an Integer, or the cast fails.
            int index = (Integer) v.getTag();
            currentLessonId = ((LessonInfo) lessonItems.get(index)).lessonId;

            if (RuiKlasseApplication.session != null
                    && RuiKlasseApplication.session.role == 2) {
                AppLogger.logInfo(logTag, "teacher onclick goToClass");
                // 保存此课在后台
                SocketCommandExecutor.teacher.setExtra(((LessonInfo) lessonItems.get(index)).lessonId);
                SocketCommandExecutor.teacher.setLessonName(((LessonInfo) lessonItems.get(index)).lessonName);

                // Cleared before command 80 starts; ConfirmTimeoutTask2 then runs once, 2000 ms
                // later, on a new Timer made for this click.
                RuiKlasseApplication.loginReplyReceived = false;
                // 查询是否可以开启该课程
                new CommandThread((byte) 80, false)
                        .start();
                // 设置超时定时任务
                Timer timer = new Timer();
                timer.schedule(new ConfirmTimeoutTask2(this),
                        2000L);

            } else if (RuiKlasseApplication.session != null
                    && RuiKlasseApplication.session.role == 3) {
                // A student sends only message 7007 to the handler and starts no command thread. A
                // null session, or any other role, gets no further step after 61201.
                AppLogger.logInfo(logTag, "student onclick goToClass");
                Message.obtain(handler, 7007)
                        .sendToTarget();
            }
        }

        else if (v.getId() == R.id.newmain_try_lesson_btn
                && lessonAdapter.isPassed(clickedPosition)) {
            RuiKlasseApplication.isVisible = false;
            AppLogger.logInfo(logTag, "teacher onclick newmain_try_lesson_btn");
            int index = (Integer) v.getTag();
            currentLessonId = ((LessonInfo) lessonItems.get(index)).lessonId;

            // The confirm layout is inflated on each tap; the dialog is shown first and its window
            // content replaced afterwards.
            LinearLayout view = (LinearLayout) layoutInflater.inflate(
                    R.layout.lesson_reset_confirm_layout, null);
            Button okButton = (Button) view.findViewById(R.id.ok_btn);
            Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            view.setBackgroundResource(R.drawable.warning_dialog_bg);
            okButton.setBackgroundResource(R.drawable.warning_ok_btn);
            cancelButton.setBackgroundResource(R.drawable.warning_cancel_btn);

            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);

            // The size scales from a 1280x800 design. For example, a 1920x1200 screen gives
            // 1920*970/1280 = 1455 by 1200*321/800 = 481 px.
            params.width = screenWidth * 970 / 1280;
            params.height = screenHeight * 321 / 800;
            window.setAttributes(params);

            window.setContentView(view);
            // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field. Clearing it lets
            // views in the custom layout bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Both listeners receive the dialog together with this activity.
            okButton.setOnClickListener(new WaitingConfirmClickListener(this,
                    dialog));

            cancelButton.setOnClickListener(new CancelDialogClickListener(this,
                    dialog));

        }
    }

    @Override
    public void onBackPressed() {
        // The toolbox view is inflated once in onCreate and reused, so its sub-layouts are hidden
        // here so that they are not still open the next time the popup shows.
        if (toolboxPopup != null && toolboxPopup.isShowing()) {
            if (createLessonLayout != null) {
                createLessonLayout.setVisibility(View.GONE);
            }

            if (microlessonRecordLayout != null) {
                microlessonRecordLayout.setVisibility(View.GONE);
            }
            toolboxPopup.dismiss();
        } else {
            // With no toolbox open, Back never finishes directly; it shows the exit prompt 60204
            // built in onCreateDialog.
            showDialog(60204);
        }
    }

    /**************************** Activity生命周期 *******************************/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AppLogger.logInfo(logTag, "NewMainActivity onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmain);

        backgroundView = (LinearLayout) this.findViewById(R.id.mb_rootLayout);
        setBackgroundImage("newmain_bg.jpg");

        // Roles 2 and 3 both start RuiKlasseProService after setting its running flag; role 3 also
        // starts a ServiceResetRunnable thread. Any other role starts neither.
        if (RuiKlasseApplication.session.role == 3) {

            RuiKlasseProService.running = true;
            Intent intent = new Intent();
            intent.setClass(this, RuiKlasseProService.class);
            startService(intent);
            new Thread(new ServiceResetRunnable(this)).start();

        } else if (RuiKlasseApplication.session.role == 2) {
            RuiKlasseProService.running = true;
            Intent intent = new Intent();
            intent.setClass(this, RuiKlasseProService.class);
            startService(intent);
        }

        handler = new NewMainHandler(this);
        listBackgroundLayout=(RelativeLayout)findViewById(R.id.listbg);
        userRoleLayout = (LinearLayout) findViewById(R.id.user_role);
        helpButton = (Button) findViewById(R.id.help_button);
        toolboxButton = (Button) findViewById(R.id.toolbox_button);
        showMoreButton = (Button) findViewById(R.id.show_more);
        showMoreLayout = (RelativeLayout) findViewById(R.id.show_more_layout);
        noDataText = (TextView) findViewById(R.id.nodata_textview);
        
        
        // The show-more box is a square in a 1280x752 design: 173 x 173 px at that size, pinned to
        // the bottom-right corner of its parent.
        RelativeLayout.LayoutParams showMoreLayoutParams = new RelativeLayout.LayoutParams(
                (screenWidth * 173 / 1280), (screenHeight * 173 / 752));
        
        showMoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        showMoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        showMoreLayout.setLayoutParams(showMoreLayoutParams);

        // The toolbox is inflated once here, and every toolbox button and list is looked up inside
        // it. These views stay the same across later popups.
        toolboxLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.newmain_toolbox, null);
        toolboxView = (LinearLayout) toolboxLayout
                .findViewById(R.id.toolboxLayout);
        prepareLessonsButton = (Button) toolboxView
                .findViewById(R.id.prepare_lessons);
        pluginManagerButton = (Button) toolboxView
                .findViewById(R.id.plugin_manager);
        lessonReplayButton = (Button) toolboxView
                .findViewById(R.id.lesson_replay);
        lessonReplayTeacherButton = (Button) toolboxView
                .findViewById(R.id.lesson_replay_teacher);
        microlessonRecordButton = (Button) toolboxView
                .findViewById(R.id.microlesson_record);
        homeworkButton = (Button) toolboxView.findViewById(R.id.homework);
        wrongQuestionButton = (Button) toolboxView.findViewById(R.id.wrong_question);
        createLessonLayout = (LinearLayout) toolboxView
                .findViewById(R.id.create_lesson_layout);
        createLessonList = (ListView) toolboxView
                .findViewById(R.id.create_lesson_list);
        microlessonRecordLayout = (LinearLayout) toolboxView
                .findViewById(R.id.microlesson_record_layout);
        microlessonRecordList = (ListView) toolboxView
                .findViewById(R.id.microlesson_record_list);
        
        // Grayscale copies replace the three toolbox icons; if one fails to load (null), that
        // button keeps the background from its layout.
        Bitmap plugin =CommonUtils.loadGrayscaleResource(R.drawable.main_plugin);
        if (plugin != null) {
            pluginManagerButton.setBackground(new BitmapDrawable(plugin));
        }
        Bitmap prepare= CommonUtils.loadGrayscaleResource(R.drawable.main_preparelesson);
        if (prepare != null) {
            prepareLessonsButton.setBackground(new BitmapDrawable(prepare));
        }
        Bitmap record= CommonUtils.loadGrayscaleResource(R.drawable.main_microlesson_record);
        if (record != null) {
            microlessonRecordButton.setBackground(new BitmapDrawable(record));
        }

        // 课程列表
        lessonItems = new ArrayList();

        lessonListView = (ListView) findViewById(R.id.lessonInfo);
        

        tryAgainButton = (Button) findViewById(R.id.btn_tryAgain);
        tryAgainButton.setOnClickListener(new ClearListClickListener(this));

        clickListener = new UserSettingsClickListener(this);
        toolboxButton.setOnClickListener(new ToolboxClickListener(this));
        showMoreButton.setOnClickListener(clickListener);
        
        helpButton.setOnClickListener(new HelpClickListener(this));

        // 用户姓名
        realNameText = (TextView) findViewById(R.id.user_tvRealName);
        classText = (TextView) findViewById(R.id.user_tvClass);
        realNameText.setOnClickListener(clickListener);
        classText.setOnClickListener(clickListener);



        // session must be set before this activity starts. Only role 3 shows the class name.
        realNameText.setText(RuiKlasseApplication.session.realName);

        if (RuiKlasseApplication.session.role == 3) {
            classText.setVisibility(View.VISIBLE);
            classText.setText(RuiKlasseApplication.session.className);
        }

        loginHelper = new ErrorDialogHandler(this, null);

        // 程序开始运行, 设置正常退出状态为false
        LocalDataManager.getInstance().saveNormalExit(false);

        // The log file listing runs only when FilePaths.LOGCAT is on.
        if (FilePaths.LOGCAT) {
            new LogFileListTask(this).execute();
        }

        new Thread(new PluginDownloadRunnable(this)).start();

        FileUploadManager.getInstance();
        AppLogger.logInfo(logTag, "NewMainActivity onCreate end");
        // The first-launch flag is cleared before show(), so the help popup appears on the first
        // launch only. The dialog is built once and kept in initHelpDialog.
        if(LocalDataManager.getInstance().isFirstLaunch()){
            if(initHelpDialog==null){
                RelativeLayout view = (RelativeLayout) layoutInflater.inflate(
                        R.layout.inithelp_layout, null);
                ImageView homeButton = (ImageView) view.findViewById(R.id.inithelp_imageview);
                LinearLayout backgroundLayout= (LinearLayout) view.findViewById(R.id.background_layout);
                LinearLayout result= (LinearLayout) view.findViewById(R.id.image_layout);
                
                // The picture grows from 0 to full size around its centre, and the background
                // fades in. Both take 1500 ms after a 500 ms delay; setFillAfter keeps the final
                // opacity.
                Animation scaleAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, 
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAni.setDuration(1500);
                scaleAni.setStartOffset(500);
                
                result.startAnimation(scaleAni);
                Animation alphaAni=  new AlphaAnimation(0, 1) ;
                alphaAni.setDuration(1500);
                alphaAni.setStartOffset(500);
                alphaAni.setFillAfter(true);

                
                backgroundLayout.startAnimation(alphaAni);
                
                LinearLayout cancelLayout= (LinearLayout) view.findViewById(R.id.cancel_layout);
                homeButton.setOnClickListener(new EmptyClickListener4(this));
                cancelLayout.setOnClickListener(new PopupDismissClickListener2(this));
                homeButton.setBackgroundResource(R.drawable.phone_help);
                
                initHelpDialog = new PopupDialog(context, view, false);
                initHelpDialog.setCheckCallback(new NoopCheckCallback(this));
            }
            LocalDataManager.getInstance().markFirstLaunchDone();
            initHelpDialog.show();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.app.Activity#onCreateDialog(int, android.os.Bundle)
     */
    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        // The Activity calls this only the first time each id is shown and reuses the dialog
        // afterwards. The 61202 message in cases 60205 and 60206 is therefore sent only when that
        // dialog is first built.
        switch (id) {
        case 60204:
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.prompt_exit_title)
                    .setMessage(R.string.prompt_exit_msg)
                    .setPositiveButton(R.string.yes, new LogoutClickListener(this))
                    .setNegativeButton(R.string.cancel,
                            new EmptyDialogClickListener3(this)).create();

        case 60205:
        	
        	Message.obtain(handler, 61202).sendToTarget();
            AppLogger.logDebug(logTag, "onCreateDialog DIALOG_CHOOSE");
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_dialog_title)
                    .setMessage(R.string.choose_dialog_continue)
                    .setPositiveButton(R.string.choose_dialog_ok,
                            new ConfirmResetClickListener(this))
                    .setNegativeButton(R.string.choose_dialog_cancel,
                            new CancelLessonClickListener(this)).create();

        case 60206:
        	
        	Message.obtain(handler, 61202).sendToTarget();
            AppLogger.logDebug(logTag, "onCreateDialog DIALOG_CHOOSE");
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.continue_dialog_title)
                    .setMessage(R.string.continue_dialog_continue)
                    .setPositiveButton(R.string.choose_dialog_ok,
                            new ConfirmResetAltClickListener(this))
                    .setNegativeButton(R.string.choose_dialog_cancel,
                            new CancelLessonAltClickListener(this)).create();

        // Unknown ids fall through to the default Activity behaviour.
        default:
            break;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onItemClick(AdapterView adapterview, View v, int position,
            long id) {
        AppLogger.logError(logTag, " ---onItemClick--- " + position);

        // The chosen lesson, tapped again, opens its overview: the lesson and its class.
        if (position == clickedPosition) {
            Intent intent = new Intent(context, LessonStartActivity.class);
            intent.putExtra("lessonId", ((LessonInfo) lessonItems.get(position)).lessonId);
            intent.putExtra("classId", ((LessonInfo) lessonItems.get(position)).rklasseId);
            startActivity(intent);
            return;
        }
        // A different row becomes the selection, the adapter highlights it, and worker action
        // 61227 starts. showLessonList resets the selection to -1, so after a reload the first tap
        // always selects.
        clickedPosition = position;
        lessonAdapter.setSelectedPosition(position);
        new ActionWorkerThread(this, 61227).start();
    }

    @Override
    protected void onPause() {
        // cancel the refresh timer task
        AppLogger.logInfo(logTag, "NewMainActivity onPause start");
        // The timer is stopped while the screen is hidden; onResume restarts it only when it is
        // null and an adapter exists.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.onPause();
        AppLogger.logInfo(logTag, "NewMainActivity onPause end");

    }

    @Override
    protected void onResume() {
        AppLogger.logDebug(logTag, "newmainActivity onresume start ");

        // The root view is looked up again if the field is null, because setBackgroundImage draws
        // into it.
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.mb_rootLayout);
        }
        setBackgroundImage("newmain_bg.jpg");
        super.onResume();

        // The old rows are dropped at once and the adapter told, so stale lessons are not shown
        // while action 61223 reloads them. The no-lessons text shows until then.
        synchronized (lessonItems) {
            if (lessonItems != null) {
                lessonItems.clear();
                if(lessonAdapter!=null){
                lessonAdapter.notifyDataSetChanged();
                }
            }
            if (lessonItems == null || lessonItems.size() == 0) {
                lessonListView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(R.string.no_lessonlist_now);
            }
        }
        
        // Every skin bitmap follows the same pattern: recycle the previous one only when
        // FilePaths.recycleBitmaps is on, decode the new file, and change the background only if
        // decoding gave a bitmap.
        if (mainBitmap != null && !mainBitmap.isRecycled()
                && FilePaths.recycleBitmaps) {
            // 回收
            mainBitmap.recycle();
        }
        
        AppLogger.logDebug(logTag, "newmain Activity setBackground getBgpath "
                + RuiKlasseApplication.getSkinPath());
        // Role 2 gets the teacher header image; every other role gets the student one.
        if (RuiKlasseApplication.session.role == 2) {
            mainBitmap = BitmapFactory
                    .decodeFile(RuiKlasseApplication.getSkinPath()
                            + "main_teacher.png");
        } else {
            mainBitmap = BitmapFactory
                    .decodeFile(RuiKlasseApplication.getSkinPath()
                            + "main_stu.png");
        }

        if (mainBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(mainBitmap);
            userRoleLayout.setBackgroundDrawable(bd);
        }

        
        if (helpBitmap != null && !helpBitmap.isRecycled()
                && FilePaths.recycleBitmaps) {
            // 回收
            helpBitmap.recycle();
        }
        
        // The teacher help icon is turned to grayscale; role 3 uses its own file as decoded.
        if (RuiKlasseApplication.session.role == 2) {
            helpBitmap = BitmapFactory
                    .decodeFile(RuiKlasseApplication.getSkinPath()
                            + "main_help.png");
            
            helpBitmap = CommonUtils.toGrayscale(helpBitmap);
            
        } else if (RuiKlasseApplication.session.role == 3) {
            helpBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                    + "main_help_stu.png");
        }

        if (helpBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(helpBitmap);
            helpButton.setBackgroundDrawable(bd);
        }

        if (toolboxBitmap != null && !toolboxBitmap.isRecycled()
                && FilePaths.recycleBitmaps) {
            // 回收
            toolboxBitmap.recycle();
        }

        toolboxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "main_toolbox.png");
        if (toolboxBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(toolboxBitmap);
            toolboxButton.setBackgroundDrawable(bd);
        }
        
        
        if (showMoreBitmap != null && !showMoreBitmap.isRecycled()
                && FilePaths.recycleBitmaps) {
            // 回收
            showMoreBitmap.recycle();
        }
        
        
        showMoreBitmap = BitmapFactory
        .decodeFile(RuiKlasseApplication.getSkinPath()
                + "more_lesson.png");
        showMoreBitmap=CommonUtils.toGrayscale(showMoreBitmap);
        
        if (showMoreBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(showMoreBitmap);
            
                showMoreButton.setBackgroundDrawable(bd);
           
        }
        if (lessonListBitmap != null && !lessonListBitmap.isRecycled()
                && FilePaths.recycleBitmaps) {
            // 回收
        	lessonListBitmap.recycle();
        }
        
       
              lessonListBitmap = BitmapFactory
        .decodeFile(RuiKlasseApplication.getSkinPath()
                + "main_lessonlist.png");
            if (lessonListBitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(lessonListBitmap);
                listBackgroundLayout.setBackgroundDrawable(bd);
            }
            
          
        

        // The timer is restarted here only after an earlier showLessonList has created the
        // adapter; the first list comes from the 61223 reload.
        if (refreshTimer == null && lessonAdapter != null) {
            initRefreshTask();
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 2000,
                    3000);
        }
        // The two worker actions run on their own threads; 61201 goes to the handler before 61223
        // starts.
        new ActionWorkerThread(this, 61229)
                .start();
        // 加载课程列表: 61223 的回应显示列表并关闭对话框
        Message.obtain(handler, 61201).sendToTarget();
        new ActionWorkerThread(this, 61223).start();
        AppLogger.logDebug(logTag, "newmainActivity onresume end ");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logDebug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        AppLogger.logInfo(logTag, "NewMainActivity onStart start");
        super.onStart();
        AppLogger.logInfo(logTag, "NewMainActivity onStart end");

    }

    @Override
    protected void onStop() {
        AppLogger.logInfo(logTag, "NewMainActivity onStop start");
        super.onStop();
        // The background is cleared before the bitmap is recycled, because drawing a recycled
        // bitmap throws. The field is set to null even when recycling is off, and onResume decodes
        // it again.
        if (listBackgroundLayout != null) {
            listBackgroundLayout.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            if (lessonListBitmap!= null
                    && !lessonListBitmap.isRecycled()) {
                if (FilePaths.recycleBitmaps) {
                    lessonListBitmap.recycle();
                }
                lessonListBitmap = null;
            }
        }
        // Asks the runtime to collect the bitmaps just released; the VM may ignore the request.
        System.gc();
        AppLogger.logInfo(logTag, "NewMainActivity onStop end");
    }

    /**
     * Rows shown by lessonAdapter, and also the lock taken by updateOrigLessons and onResume. It
     * is created in onCreate.
     */
    List lessonItems;

    /** 本班的课程信息, 由 ActionWorkerThread 61223 重新加载 */
    List<LessonInfo> lessonInfos = new ArrayList<LessonInfo>();

    /** 当前课程的资源列表 */
    ArrayList lessonResourceList;

    ListView lessonListView;

    /** 课程列表Adapter */
    LessonListAdapter lessonAdapter;

    /** 父控件 */
    LinearLayout toolboxView;

    /** 准备课程 */
    Button prepareLessonsButton;

    /** 插件管理 */
    Button pluginManagerButton;

    /** 课程回放 */
    Button lessonReplayButton;

    /** 教学回顾课程回放按钮 */
    Button lessonReplayTeacherButton;

    /** 评阅评课回放按钮 */
    Button microlessonRecordButton;

    /** 作业、错题本按钮 */
    Button homeworkButton;
    Button wrongQuestionButton;

    /** 创建课程视图 */
    LinearLayout createLessonLayout;

    /** 创建课程列表 */
    ListView createLessonList;

    /** 微课记录视图 */
    LinearLayout microlessonRecordLayout;

    /** 微课记录列表*/
    ListView microlessonRecordList;

    CourseListAdapter createLessonAdapter;

    String currentLessonName;
    String currentLessonTime;

   
    List teacherLessons;
    List studentLessons;
    List replayLessons;

    /**
     * Set from the tapped row in clickInItem, before either the start or the try branch goes on.
     */
    String currentLessonId;

    private LinearLayout userRoleLayout;
   
    private Button toolboxButton;

    private TextView realNameText;

    private TextView classText;

    PopupDialog toolboxPopup;
    PopupDialog initHelpDialog;

    /**
     * Header background for the current role. It is decoded again on each onResume and recycled
     * first only when FilePaths.recycleBitmaps is on; the other bitmaps below follow the same
     * rule.
     */
    private Bitmap mainBitmap;

    private Bitmap helpBitmap;

    private Bitmap toolboxBitmap;
    private Bitmap showMoreBitmap;
    private Bitmap lessonListBitmap;
    private RelativeLayout listBackgroundLayout;
    
}
