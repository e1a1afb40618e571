package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.*;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.data.paper.DownloadDBHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** A homework paper saved, found again, and handed in with all finished papers (a class of its own: the app keeps its cached papers from test to test in one JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeworkSaveTest {

    @Test
    public void savedPaperIsFoundAgainAndSubmittedWithAllFinished() throws Exception {
        ActivityController<HomeworkListActivity> screen = openList();
        HomeworkListActivity list = screen.get();
        // the paper store shares the database with the downloads, which save their progress on their
        // own threads meanwhile: the list still finds the paper, and a save ends without an error
        // (on the app's threads one ended the process)
        Thread download = new Thread(() -> {
            for (int i = 0; i < 2000; i++) {
                DownloadDBHelper.getInstance().updateDownloadLog("610000001.mp3", Collections.singletonMap(1, i));
            }
        });
        download.start();
        while (download.isAlive()) {
            assertEquals(1, list.homeworkBiz.getPaperListByStatus(RuiKlasseApplication.session.userId, "1", "").size());
            list.homeworkBiz.updatePaperStatus(list.homeworks.get(0).description, 1);
        }
        HomeworkActivity paper = open(list, 0);
        tap(paper.singleChoiceGroup, 0);
        next(paper);
        tap(paper.multiChoiceLayout, 0);
        next(paper);
        // save and leave
        paper.onBackPressed();
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(paper);
        ((AlertDialog) shadow.getDialogById(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> paper.isFinishing());

        // back again, the answers are there
        screen.pause().stop().restart().start().resume();
        waitFor(() -> "".equals(list.homeworks.get(0).getOwner()));
        HomeworkActivity again = open(list, 0);
        waitFor(() -> shows(again, "完成进度：2/3"));
        assertTrue(((android.widget.RadioButton) again.singleChoiceGroup.getChildAt(0)).isChecked());

        // finished and saved, it goes with the course's other finished papers under "submit"
        next(again);
        waitFor(() -> again.subjectiveAnswerView != null && again.questionIndex == 2);
        draw(again.subjectiveAnswerView);
        next(again);
        waitFor(() -> shows(again, "完成进度：3/3"));
        again.onBackPressed();
        ShadowActivity againShadow = (ShadowActivity) Shadow.extract(again);
        ((AlertDialog) againShadow.getDialogById(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.isFinishing());
        screen.pause().stop().restart().start().resume();
        waitFor(() -> "".equals(list.homeworks.get(0).getOwner()));
        list.findViewById(R.id.hw_submitBtn).performClick();
        ShadowActivity listShadow = (ShadowActivity) Shadow.extract(list);
        ((AlertDialog) listShadow.getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // submitted and marked, the paper is finished: "unfinished only" hides it
        waitFor(() -> list.homeworks.isEmpty() && shows(list, "未完成作业：0"));
    }

}
