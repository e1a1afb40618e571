package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.HomeworkTest.*;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.shows;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;

/** The parent's signature on a homework paper (a class of its own: the app keeps its cached papers from test to test in one JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeworkSignTest {

    @Test
    public void parentSignsOnlyWithTheParentPassword() throws Exception {
        HomeworkActivity paper = open(openList().get(), 0);
        String[] typed = {"wrong", "parent123"};
        for (String password : typed) {
            paper.signText.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.sign_editText)).setText(password);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (password.equals("wrong")) {
                assertEquals("家长密码错误", ShadowToast.getTextOfLatestToast());
                assertTrue(shows(paper, "家长签名：点击签名"));
            }
        }
        assertTrue(shows(paper, "家长签名：已签名"));
    }

    /** Here and not in HomeworkTest: UploadManager's waiting-upload folder stays that of the first test in the JVM that hands in a drawing. */
    @Test
    public void drawingIsHandedInWhenItsPictureIdsFailOnce() throws Exception {
        HomeworkActivity paper = open(openList().get(), 0);
        tap(paper.singleChoiceGroup, 0);
        next(paper);
        tap(paper.multiChoiceLayout, 0);
        next(paper);
        waitFor(() -> paper.subjectiveAnswerView != null);
        draw(paper.subjectiveAnswerView);
        next(paper);
        waitFor(() -> shows(paper, "完成进度：3/3"));
        // the school's first answer to the drawing's picture ids is a network error
        RuiKlasseDataService school = paper.dataService;
        boolean[] failed = {false};
        paper.dataService = (RuiKlasseDataService) Proxy.newProxyInstance(RuiKlasseDataService.class.getClassLoader(),
                new Class<?>[] {RuiKlasseDataService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getQuestionPictureIdList") && !failed[0]) {
                        failed[0] = true;
                        throw new AppException("connection reset");
                    }
                    try {
                        return method.invoke(school, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        next(paper);
        ShadowActivity shadow = (ShadowActivity) Shadow.extract(paper);
        waitFor(() -> shadow.getDialogById(0) != null);
        ((AlertDialog) shadow.getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> paper.isFinishing());
        // the drawing went to the school with the answers
        List ids = paper.questions.get(2).options;
        assertEquals(1, ids.size());
        assertTrue(AppHost.school.files().containsKey("files/" + ids.get(0) + ".png"));
    }

}
