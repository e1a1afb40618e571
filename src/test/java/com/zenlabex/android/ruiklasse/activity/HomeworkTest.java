package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeworkTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            idle();
        }
    }

    static HomeworkListActivity openList() throws Exception {
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl.getInstance().loginUser("student", "student123");
        HomeworkListActivity list = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        waitFor(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0);
        return list;
    }

    static HomeworkActivity open(HomeworkListActivity list, int row) throws Exception {
        waitFor(() -> new java.io.File(Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                + RuiKlasseApplication.session.userId + "/" + list.homeworks.get(row).getName() + "/"
                + list.homeworks.get(row).title + "/" + list.homeworks.get(row).title + ".xml").exists());
        list.listView.performItemClick(null, row, row);
        System.out.println("OWNER [" + list.homeworks.get(row).getOwner() + "] teacher=" + list.isTeacherView + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeworkActivity.class.getName(), intent.getComponent().getClassName());
        HomeworkActivity paper = Robolectric.buildActivity(HomeworkActivity.class, intent).setup().get();
        waitFor(() -> paper.questions != null && paper.questions.size() > 0);
        return paper;
    }

    static void tap(ViewGroup options, int i) {
        options.getChildAt(i).performClick();
        idle();
    }

    @Test
    public void studentAnswersAndSubmitsPaper() throws Exception {
        HomeworkListActivity list = openList();
        System.out.println("LIST " + AppHost.texts(list.getWindow().getDecorView()));
        HomeworkActivity paper = open(list, 0);
        System.out.println("PAPER " + AppHost.texts(paper.getWindow().getDecorView()) + " q=" + paper.questions.size());
        idle();
        tap(paper.singleChoiceGroup, 0);
        paper.findViewById(R.id.hw_submit_imgbtn).performClick();
        idle();
        System.out.println("Q idx " + paper.questionIndex + " " + AppHost.texts(paper.getWindow().getDecorView()));
        tap(paper.multiChoiceLayout, 0);
        tap(paper.multiChoiceLayout, 1);
        paper.findViewById(R.id.hw_submit_imgbtn).performClick();
        idle();
        System.out.println("Q idx " + paper.questionIndex + " " + AppHost.texts(paper.getWindow().getDecorView()));
        Thread.sleep(1000);
        idle();
        View pad = paper.subjectiveAnswerView;
        System.out.println("PAD " + pad);
        if (pad != null) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 90, 0));
        }
        paper.findViewById(R.id.hw_submit_imgbtn).performClick();
        Thread.sleep(1000);
        idle();
        AlertDialog confirm = (AlertDialog) ((ShadowActivity) Shadow.extract(paper)).getDialogById(0);
        System.out.println("CONFIRM " + confirm + " answered " + paper.countAnswered());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> paper.isFinishing());
        System.out.println("SERVER " + RKlasseApiImpl.getInstance());
    }
}
