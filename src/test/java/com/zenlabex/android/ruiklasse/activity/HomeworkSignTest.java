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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

}
