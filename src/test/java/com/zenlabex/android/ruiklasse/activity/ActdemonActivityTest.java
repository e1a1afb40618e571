package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.receive;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.startClass;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.writeCourseware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActdemonActivityTest {

    static final String ACTIVITY = "800000001";

    static ActdemonActivity openBoard() {
        return openBoard(ACTIVITY);
    }

    static ActdemonActivity openBoard(String activity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActdemonActivity.class);
        intent.putExtra("createId", activity);
        intent.putExtra("isPassed", false);
        return Robolectric.buildActivity(ActdemonActivity.class, intent).setup().get();
    }

    @After
    public void resetPorts() {
        ClassroomServer.studentUdpPort = 54322;
        // the group a student chose stays in the app's statics for the next test of this JVM
        RuiKlasseApplication.retryCount = 0;
    }

    static int posts(ActdemonActivity board) {
        return board.listView.getAdapter() == null ? 0 : board.listView.getAdapter().getCount();
    }

    @Test
    public void studentPostsADrawingAndTheTeacherSeesIt() throws Exception {
        AppHost.startServers();
        writeCourseware();
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        // the teacher opens the board: the students are told to open it (order 82)
        ActdemonActivity teacherBoard = openBoard();
        DatagramPacket opened = receive(studentTablet, 82);
        waitFor(() -> teacherBoard.actResult != null);
        int before = posts(teacherBoard);

        // the student's lesson page follows the teacher to the board; the paint app gives back its
        // picture as Android hands over its result
        signIn(3);
        TeachingActivity lesson = TeachingActivityTest.openLesson("1");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PollClassroom.deliver(lesson, opened);
        Intent follow = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACTIVITY, follow.getStringExtra("createId"));
        ActdemonActivity board = PollClassroom.show(ActdemonActivity.class, follow);
        waitFor(() -> board.actResult != null);
        PollClassroom.write(android.os.Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp/p.png",
                "PNG picture");
        Intent result = new Intent();
        result.putExtra("resultURL", new String[] { "p.png" });
        board.onActivityResult(100001, android.app.Activity.RESULT_OK, result);
        waitFor(() -> posts(board) == before + 1);

        // the teacher's board lists the new post
        signIn(2);
        ActdemonActivity teacherAgain = openBoard();
        waitFor(() -> posts(teacherAgain) == before + 1);

        // the teacher looks at the post and gives it a flower: the server's count comes back
        teacherAgain.studentAdapter.selectFirstComment();
        waitFor(() -> teacherAgain.flowersLayout.hasOnClickListeners());
        int flowers = ((ActivityCache) teacherAgain.studentAdapter.comments.get(0)).level;
        teacherAgain.flowersLayout.performClick();
        waitFor(() -> ((ActivityCache) teacherAgain.studentAdapter.comments.get(0)).level == flowers + 1);

        // the teacher forbids the plugins: the students' boards close the plugin apps
        teacherAgain.findViewById(R.id.teacher_extend_btn).performClick();
        teacherAgain.toggleCanEditButton.performClick();
        DatagramPacket forbid = receive(studentTablet, 66);
        signIn(3);
        board.getHandler().obtainMessage(1001, forbid).sendToTarget();
        idle();
        assertFalse(board.teacherPluginEnabled);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.zenlabex.android.ruiklasse.activityPage.closePlug", broadcasts.get(broadcasts.size() - 1).getAction());

        // the student deletes the own post (not marked by the teacher): a long press on it
        View row = board.studentAdapter.getView(0, null, board.listView);
        ((CommentViewHolder) row.getTag()).bodyLayout.performLongClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(options).clickOnItem(0);
        waitFor(() -> posts(board) == before);
        signIn(2);
        ActdemonActivity teacherLast = openBoard();
        waitFor(() -> teacherLast.actResult != null);
        assertEquals(before, posts(teacherLast));
        studentTablet.close();
    }

    @Test
    public void teacherLeavingTheBoardClosesTheStudentsBoard() throws Exception {
        AppHost.startServers();
        writeCourseware();
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        // the teacher's back on the board: order 83 reaches the student, whose board closes
        openBoard().onBackPressed();
        DatagramPacket left = receive(studentTablet, 83);
        signIn(3);
        ActdemonActivity board = openBoard();
        PollClassroom.deliver(board, left);
        assertTrue(board.isFinishing());
        studentTablet.close();
    }

    @Test
    public void studentsFirstPostInstallsThePaintPluginThenPostsItsPicture() throws Exception {
        AppHost.startServers();
        RuiKlasseApplication.lessonReplayMode = false;
        signIn(3);
        AppHost host = new AppHost();
        ActdemonActivity board = (ActdemonActivity) host.start(ActdemonActivity.class.getName(), "createId=" + ACTIVITY + ",isPassed=false");
        waitFor(() -> board.actResult != null);
        int before = posts(board);
        // 发帖 opens the menu (its rows as high as 发帖); not installed: 新帖 copies the app's RuiPaint.apk to the
        // card and, on 是, hands it to the system installer
        board.commonExtendButton.performClick();
        waitFor(() -> board.newCommentButton.isShown() && board.newCommentButton.getHeight() > 0);
        board.newCommentButton.performClick();
        String ask = board.getString(R.string.activity_install_paint_confirm_msg);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ask));
        PollClassroom.confirm();
        // (over a second: the board takes no second tap within one)
        host.run(1.5, null);
        assertEquals(1, board.getPackageManager().getPackageInfo("com.zenlabex.android.ruipaint", 0).versionCode);
        // installed: the plugin opens, and the picture it gives back is posted
        board.newCommentButton.performClick();
        host.run(1, null);
        waitFor(() -> posts(board) == before + 1);
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The paint app (installed) gives back its picture as Android hands over its result. */
    static void paintAnswers(ActdemonActivity board) throws Exception {
        Intent paint = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals("com.zenlabex.android.ruipaint.activity.PaintActivity", paint.getComponent().getClassName());
        try (FileOutputStream out = new FileOutputStream(new File(paint.getStringExtra("output"), "r.png"))) {
            out.write(png(20, 10));
        }
        shadowOf(board).receiveResult(paint, Activity.RESULT_OK, new Intent().putExtra("resultURL", new String[] { "r.png" }));
    }

    static int replies(String activity, String post) {
        try {
            return RKlasseApiImpl.getInstance().getChildComments(activity, post, ActdemonActivity.createRange(0, 10), 0, 0, 1).items.size();
        } catch (Exception e) { // the app's client shares one context between threads: a board's own request may cut this one
            return -1;
        }
    }

    static int shown(ActdemonActivity board) {
        return board.studentAdapter == null ? 0 : board.studentAdapter.comments.size();
    }

    @Test
    public void boardPagesGroupsZoomsRepliesAndMarks() throws Exception {
        AppHost.startServers();
        RuiKlasseApplication.lessonReplayMode = false;
        ActdemonActivity.listMode = 0;
        PackageInfo paintApp = new PackageInfo();
        paintApp.packageName = "com.zenlabex.android.ruipaint";
        paintApp.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paintApp);
        // a new activity of the lesson with 11 posts of a student
        signIn(3);
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        String activity = api.createActivityInTeaching(TeachingActivityTest.LESSON);
        ActivityCache picture = new ActivityCache();
        picture.data = png(40, 30);
        for (int i = 0; i < 11; i++) {
            api.addTopLevelComment(activity, picture, 1, 0, null);
        }

        // 10 a page; scrolled to its end the list loads the next page; pulled down it starts again
        ActdemonActivity board = openBoard(activity);
        waitFor(() -> shown(board) == 10);
        board.listView.setSelection(board.listView.getCount() - 1);
        idle();
        shadowOf(board.listView).getOnScrollListener().onScrollStateChanged(board.listView,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> shown(board) == 11);
        board.listView.setSelection(0);
        idle();
        long now = SystemClock.uptimeMillis();
        board.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 100) {
            board.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        board.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        waitFor(() -> shown(board) == 10);

        // one post large: its picture fills the big image, which a pinch zooms; the row shows it small
        View row = board.studentAdapter.getView(0, null, board.listView);
        Drawable small = ((CommentViewHolder) row.getTag()).commentContract.getDrawable();
        assertEquals(40, ((BitmapDrawable) small).getBitmap().getWidth());
        ((CommentViewHolder) row.getTag()).bodyLayout.performClick();
        waitFor(() -> board.commentSingleBitmap != null);
        assertEquals(40, board.commentSingleBitmap.getWidth());
        pinch(board.commentStuImage, 100, 300);
        assertTrue(board.imageScale > 1.5f);

        // the student replies to the post with the paint app
        String post = board.currentCache.title;
        board.replyButton.performClick();
        paintAnswers(board);
        waitFor(() -> replies(activity, post) == 1);

        // the grouped list: the posts with their replies under them
        board.replayModeButton.performClick();
        waitFor(() -> board.groupAdapter != null && board.groupAdapter.groups.size() == 10);
        assertEquals(View.VISIBLE, board.commentElistView.getVisibility());
        board.commentElistView.performItemClick(null, board.commentElistView.getHeaderViewsCount(), 0);
        waitFor(() -> board.groupAdapter.getChildrenCount(0) == 1);

        // the teacher marks the post with the paint app and gives it an egg
        signIn(2);
        ActdemonActivity.listMode = 0;
        ActdemonActivity teacher = openBoard(activity);
        waitFor(() -> shown(teacher) == 10);
        View first = teacher.studentAdapter.getView(0, null, teacher.listView);
        ((CommentViewHolder) first.getTag()).bodyLayout.performClick();
        waitFor(() -> teacher.currentCache != null && teacher.commentSingleBitmap != null);
        teacher.replyButton.performClick();
        paintAnswers(teacher);
        // (the marked post is loaded again and shown with the button that shows the mark)
        waitFor(() -> teacher.displayTeacherCommentButton.getVisibility() == View.VISIBLE && teacher.currentCache != null);
        assertTrue(teacher.currentCache.enabled);
        // 批改 shows the mark's picture over the post, scaled to the picture area
        ActdemonActivity.matrixActive = false;
        teacher.displayTeacherCommentButton.performClick();
        waitFor(() -> teacher.commentTeaImage.isShown());
        assertTrue(teacher.commentTeaImage.getImageMatrix().mapRadius(1) > 1);
        teacher.eggsLayout.performClick();
        waitFor(() -> "1".equals(teacher.eggsInfo.getText().toString()));

        // the student may not delete the marked post any more
        signIn(3);
        ActdemonActivity again = openBoard(activity);
        waitFor(() -> shown(again) == 10);
        ShadowDialog.reset();
        View marked = again.studentAdapter.getView(0, null, again.listView);
        ((CommentViewHolder) marked.getTag()).bodyLayout.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStudentsBoardShowsTheOwnGroupsPostsAndTheTeachersAllGroups() throws Exception {
        AppHost.startServers();
        // a new activity of the lesson with a post of group 1 and one of group 3
        signIn(3);
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        String activity = api.createActivityInTeaching(TeachingActivityTest.LESSON);
        ActivityCache picture = new ActivityCache();
        picture.data = png(40, 30);
        api.addTopLevelComment(activity, picture, 1, 1, null);
        api.addTopLevelComment(activity, picture, 1, 3, null);

        // the student in group 1 (as the group choice keeps it)
        RuiKlasseApplication.retryCount = 1;
        ActdemonActivity board = openBoard(activity);
        waitFor(() -> board.actResult != null && shown(board) > 0);
        assertEquals(1, shown(board));
        signIn(2);
        ActdemonActivity teacher = openBoard(activity);
        waitFor(() -> shown(teacher) == 2);
    }

    @Test
    public void boardReopenedFromTheBackgroundShowsTheAskedPostAndItsGroupBar() throws Exception {
        AppHost.startServers();
        signIn(3);
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        String activity = api.createActivityInTeaching(TeachingActivityTest.LESSON);
        ActivityCache picture = new ActivityCache();
        picture.data = png(40, 30);
        api.addTopLevelComment(activity, picture, 1, 0, null);
        api.addTopLevelComment(activity, picture, 1, 0, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActdemonActivity.class);
        intent.putExtra("createId", activity);
        ActivityController<ActdemonActivity> screen = Robolectric.buildActivity(ActdemonActivity.class, intent).setup();
        ActdemonActivity board = screen.get();
        waitFor(() -> shown(board) == 2);
        String post = ((ActivityCache) board.studentAdapter.comments.get(1)).title;

        // the board goes to the background, then is opened again at one post
        screen.pause().stop();
        screen.newIntent(new Intent(intent).putExtra("activityCommentID", post));
        screen.restart().resume();
        waitFor(() -> board.currentCache != null && post.equals(board.currentCache.title));
        assertEquals(1, ((LinearLayout) board.findViewById(R.id.hsll)).getChildCount());
    }

    @Test
    public void groupedListRowsShowTheirPostsPictures() throws Exception {
        ActdemonActivity board = boardOfOnePictureGroupedByReply();
        View row = board.groupAdapter.getGroupView(0, false, null, board.commentElistView);
        Drawable small = ((CommentViewHolder) row.getTag()).commentContract.getDrawable();
        assertEquals(40, ((BitmapDrawable) small).getBitmap().getWidth());
    }

    @Test
    public void aTapOnTheGroupedListWithoutAPullStartsNoRefresh() throws Exception {
        ActdemonActivity board = boardOfOnePictureGroupedByReply();
        idle();
        // a tap on the grouped list below its row: no pull, so no refresh
        long now = SystemClock.uptimeMillis();
        int y = board.commentElistView.getHeight() - 10;
        board.commentElistView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        board.commentElistView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, y, 0));
        assertFalse(board.isRefreshing);
        assertEquals(1, board.groupAdapter.groups.size());
    }

    /** The student's board of one post with a 40x30 picture, switched to 回复, its grouped list. */
    private static ActdemonActivity boardOfOnePictureGroupedByReply() throws Exception {
        AppHost.startServers();
        RuiKlasseApplication.lessonReplayMode = false;
        ActdemonActivity.listMode = 0;
        signIn(3);
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        String activity = api.createActivityInTeaching(TeachingActivityTest.LESSON);
        ActivityCache picture = new ActivityCache();
        picture.data = png(40, 30);
        api.addTopLevelComment(activity, picture, 1, 0, null);
        ActdemonActivity board = openBoard(activity);
        waitFor(() -> shown(board) == 1);
        board.replayModeButton.performClick();
        waitFor(() -> board.groupAdapter != null && board.groupAdapter.groups.size() == 1);
        return board;
    }

    static void pinch(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (float[] d : new float[][] { { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from },
                { MotionEvent.ACTION_MOVE, to } }) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = 200;
            a.y = 200;
            b.x = 200 + d[1];
            b.y = 200;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, (int) d[0], 2, ids,
                    new MotionEvent.PointerCoords[] { a, b }, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void teacherChecksTheBoardOfOneOnlineStudent() throws Exception {
        // the teacher's tablet in class: the seating chart, "student" online by its heartbeat
        PollClassroom.open();
        Player[][] chart = SocketCommandExecutor.getSeatingChart();
        waitFor(() -> chart[0][0].getKind() == 0);
        assertTrue(chart[0][1].getKind() != 0);
        // a post of each of the two students
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        String activity = api.createActivityInTeaching(TeachingActivityTest.LESSON);
        ActivityCache picture = new ActivityCache();
        picture.data = png(4, 3);
        for (String student : new String[] { "100000002", "100000003" }) {
            RuiKlasseApplication.session.userId = student;
            api.addTopLevelComment(activity, picture, 1, 0, null);
        }
        signIn(2);
        ActdemonActivity.listMode = 0;
        ActdemonActivity board = openBoard(activity);
        waitFor(() -> shown(board) == 2);

        // in the seat drawer the offline student can't be chosen, the online one is checked
        board.openSeatingDrawer();
        board.panelDrawer.findViewById(1301).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(board.getString(R.string.control_can_not_select)));
        board.panelDrawer.findViewById(1300).performClick();
        board.panelDrawer.findViewById(R.id.customizebtn).performClick();
        waitFor(() -> shown(board) == 1);
        assertEquals("100000002", ((ActivityCache) board.studentAdapter.comments.get(0)).userId);
    }
}
