package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DownloadManager;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.data.paper.DownloadTaskInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the log upload runs first: the app's log folder is fixed in the first test's storage
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewMainToolboxTest {

    @Test
    public void teacherPreparesALessonFromATextbook() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        // toolbox → quick preparation
        main.findViewById(R.id.toolbox_button).performClick();
        main.findViewById(R.id.prepare_lessons).performClick();
        PrepareLessonsActivity prepare = (PrepareLessonsActivity) host.run(30, "PrepareLessonsActivity");
        assertEquals(PrepareLessonsActivity.class, prepare.getClass());
        ListView textbooks = prepare.courseList;
        PollClassroom.waitFor(() -> textbooks.getAdapter() != null && textbooks.getCount() > 0);
        textbooks.performItemClick(textbooks.getAdapter().getView(0, null, textbooks), 0, 0);
        prepare.findViewById(R.id.wordpad_num_1).performClick();
        // the preparation screen starts the lesson screen and finishes: the main screen below stays behind
        List<Object> resumed = new CopyOnWriteArrayList<>();
        main.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityResumed")) {
                        resumed.add(args[0]);
                    }
                    return null;
                }));
        prepare.findViewById(R.id.btn_ok).performClick();
        LessonActivity lesson = (LessonActivity) host.run(30, "LessonActivity");
        assertEquals(List.of(lesson), resumed);
        assertEquals(LessonActivity.class, lesson.getClass());
        assertTrue(lesson.getIntent().getStringExtra("lessonId").length() > 0);
        assertEquals(1, lesson.getIntent().getIntExtra("newMainStart", 0));
        // the lesson overview: its header shows and its courseware and resources download
        PollClassroom.waitFor(() -> lesson.lessonInfoText.getText().length() > 0 && lesson.resumed);
    }

    @Test
    public void lessonListRetriesAfterAServerErrorAndSaysWhenThereAreNoLessons() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        PollClassroom.waitFor(() -> main.lessonAdapter != null && main.lessonAdapter.getCount() == 1);
        // the server goes down; back on the screen the list reloads: an error and the retry button
        int port = AppHost.school.port();
        AppHost.school.stop();
        try {
            ShadowToast.reset();
            main.onPause();
            main.onResume();
            PollClassroom.waitFor(() -> main.tryAgainButton.getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.error_newmain_network), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, main.lessonListView.getVisibility());
        } finally { // once it is up again, retry brings the lessons back
            AppHost.school = SchoolServer.start(port);
        }
        main.tryAgainButton.performClick();
        PollClassroom.waitFor(() -> main.lessonListView.getVisibility() == View.VISIBLE && main.lessonAdapter.getCount() == 1);
        assertEquals(View.GONE, main.tryAgainButton.getVisibility());
        // a class with no lessons this week: the "no lessons" text instead of the list
        RuiKlasseApplication.session.classId = "200000002";
        main.onPause();
        main.onResume();
        PollClassroom.waitFor(() -> main.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_lessonlist_now), main.noDataText.getText().toString());
        assertEquals(View.GONE, main.lessonListView.getVisibility());
    }

    @Test
    public void dayLogUploadsFromTheUserDialogToTheSchool() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "teacher", "teacher123");
        main.findViewById(R.id.user_tvRealName).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_set_uploadlog).performClick();
        String[] sent = new String[1];
        PollClassroom.waitFor(() -> {
            AppHost.school.files().forEach((path, body) -> {
                if (path.startsWith("files/upload_crashlog_")) {
                    sent[0] = new String(body, java.nio.charset.StandardCharsets.UTF_8);
                }
            });
            return sent[0] != null;
        });
        JSONObject log = new JSONObject(sent[0]);
        assertEquals("teacher", log.getString("userName"));
        // the content is today's log folder, zipped
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(log.getString("logContent"), Base64.DEFAULT)));
        assertTrue(zip.getNextEntry().getName().endsWith("RuiKlasse.log"));
    }

    /** The debug dialog that the main screen shows when the debug switch is on. */
    static AlertDialog logChoice() throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        PollClassroom.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && "请选择一项功能：".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void debugSwitchRecordsTouchesAndPlaysThemBack() throws Exception {
        AppHost.startServers();
        FilePaths.LOGCAT = true;
        FilePaths.showTouchEffect = true;
        try {
            AppHost host = new AppHost();
            NewMainActivity main = (NewMainActivity) LoginTest.signIn(host, LoginTest.openLogin(host), "student", "student123");
            File dir = new File("/mnt/sdcard/RuiKlasse/log/logAction/");
            shadowOf(logChoice()).clickOnItem(0); // clear
            assertEquals(0, dir.list().length);
            new LogFileListTask(main).execute();
            shadowOf(logChoice()).clickOnItem(1); // record
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0));
            PollClassroom.waitFor(() -> dir.list().length == 1 && dir.listFiles()[0].length() > 0);
            assertTrue(new String(Files.readAllBytes(dir.listFiles()[0].toPath())).startsWith("0,100.0,200.0,"));
            FilePaths.actionLogEnabled = false; // (recording runs until the process ends)
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0));

            // the recorded file is offered; choosing it replays the touch on the screen
            new LogFileListTask(main).execute();
            AlertDialog choice = logChoice();
            assertEquals(dir.list()[0], choice.getListView().getAdapter().getItem(2));
            shadowOf(choice).clickOnItem(2);
            java.lang.reflect.Field mark = BaseActivity.class.getDeclaredField("touchEffectView");
            mark.setAccessible(true);
            long end = System.currentTimeMillis() + 10000;
            while (((ImageView) mark.get(main)).getX() != 100f && System.currentTimeMillis() < end) {
                host.run(0.3, null);
            }
            assertEquals(100f, ((ImageView) mark.get(main)).getX(), 0f);
            assertEquals(200f, ((ImageView) mark.get(main)).getY(), 0f);
        } finally {
            FilePaths.LOGCAT = false;
            FilePaths.showTouchEffect = false;
            FilePaths.actionLogEnabled = false;
        }
    }

    @Test
    public void lessonOverviewDownloadsAndOpensTeaching() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        // downloads that earlier tests finished went to their own storage: forget them
        DownloadManager downloads = DownloadManager.getInstance();
        for (Object task : new java.util.ArrayList<Object>(downloads.getTaskList())) {
            downloads.deleteTask(((DownloadTaskInfo) task).getTaskId(), false);
        }
        LoginTest.signIn(host, LoginTest.openLogin(host), "student", "student123");
        LessonStartActivity overview = (LessonStartActivity) host.start(LessonStartActivity.class.getName(),
                "lessonId=500000001,classId=200000001");
        PollClassroom.waitFor(() -> overview.lessonInfoText.getText().toString().contains("第一课 春天"));
        PollClassroom.waitFor(() -> LessonStartActivity.checkAllDownloadFinish(overview));
        overview.startClassButton.performClick();
        TeachingActivity teaching = (TeachingActivity) host.run(60, "TeachingActivity");
        assertEquals(TeachingActivity.class, teaching.getClass());
        assertEquals("500000001", teaching.getIntent().getStringExtra("lessonId"));
    }

    @Test
    public void lessonOverviewRetriesAFailedDownloadAndDownloadsAgain() throws Exception {
        AppHost.startServers();
        AppHost host = new AppHost();
        DownloadManager downloads = DownloadManager.getInstance();
        for (Object task : new java.util.ArrayList<Object>(downloads.getTaskList())) {
            downloads.deleteTask(((DownloadTaskInfo) task).getTaskId(), false);
        }
        LoginTest.signIn(host, LoginTest.openLogin(host), "student", "student123");
        // the school serves a broken courseware package: the overview shows the download error
        byte[] courseware = AppHost.school.files().get("files/900000001.zip");
        AppHost.school.putFile("files/900000001.zip", "not a zip".getBytes("UTF-8"));
        LessonActivity lesson;
        try { // a slow machine's time-out here leaves the server whole for the tests after it
            lesson = (LessonActivity) host.start(LessonActivity.class.getName(), "lessonId=500000001,classId=200000001");
            String error = lesson.getString(R.string.lesson_resource_download_error);
            PollClassroom.waitFor(() -> error.equals(lesson.downloadProgressText.getText().toString()));
            assertFalse(lesson.resumed);
        } finally { // served again: retry finishes the download
            AppHost.school.putFile("files/900000001.zip", courseware);
        }
        lesson.downloadProgressText.performClick();
        String finished = lesson.getString(R.string.lesson_resource_download_finish);
        PollClassroom.waitFor(() -> lesson.resumed && finished.equals(lesson.downloadProgressText.getText().toString()));
        assertTrue(lesson.checkAllDownloadFinish());
        // re-download: the finished bar asks, and OK fetches the courseware and resources again
        String first = downloads.findTaskByIdentifyCode("900000001").getTaskId();
        java.util.function.LongSupplier resourceZips = () -> AppHost.school.files().keySet().stream()
                .filter(f -> f.startsWith("files/resources_")).count();
        long zips = resourceZips.getAsLong();
        lesson.downloadProgressValueLayout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PollClassroom.waitFor(() -> {
            DownloadTaskInfo again = downloads.findTaskByIdentifyCode("900000001");
            return lesson.resumed && resourceZips.getAsLong() > zips && again != null && !first.equals(again.getTaskId());
        });
        assertTrue(lesson.checkAllDownloadFinish());
    }
}
