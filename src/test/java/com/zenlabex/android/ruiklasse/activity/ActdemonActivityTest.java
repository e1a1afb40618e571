package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.receive;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.signIn;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.startClass;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.waitFor;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.writeCourseware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActdemonActivityTest {

    static final String ACTIVITY = "800000001";

    static ActdemonActivity openBoard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActdemonActivity.class);
        intent.putExtra("createId", ACTIVITY);
        intent.putExtra("isPassed", false);
        return Robolectric.buildActivity(ActdemonActivity.class, intent).setup().get();
    }

    @After
    public void resetPorts() {
        ClassroomServer.studentUdpPort = 54322;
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
        DatagramSocket studentTablet = studentDevice("student");
        // the teacher opens the board: the students are told to open it (order 82)
        ActdemonActivity teacherBoard = openBoard();
        receive(studentTablet, 82);
        waitFor(() -> teacherBoard.actResult != null);
        int before = posts(teacherBoard);

        // the student's board: the paint app gives back its picture as Android hands over its result
        signIn(3);
        ActdemonActivity board = openBoard();
        waitFor(() -> board.actResult != null);
        TeachingActivityTest.write(android.os.Environment.getExternalStorageDirectory() + "/RuiKlasse/paletteBitmapTemp/p.png",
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
}
