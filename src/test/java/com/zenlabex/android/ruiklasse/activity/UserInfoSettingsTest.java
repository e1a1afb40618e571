package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserInfoSettingsTest {

    /** Changes the password in the profile's dialog; returns the toast it gives. */
    static String changePassword(UserInfoSettings screen, String old, String new1, String new2) {
        ListView list = screen.getListView();
        list.performItemClick(null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_oldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_newPassword)).setText(new1);
        ((EditText) dialog.findViewById(R.id.et_newPassword2)).setText(new2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileChangesPasswordByTheRules() throws Exception {
        UserInfo user = new UserInfo();
        user.userName = "teacher";
        user.password = "teacher123";
        user.realName = "王老师";
        RuiKlasseApplication.session = user;
        RuiKlasseApplication.userRole = 1;
        UserInfoSettings screen = Robolectric.buildActivity(UserInfoSettings.class).setup().get();

        // the user name cannot change
        screen.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.user_info_username_cannot_change), ShadowToast.getTextOfLatestToast());

        assertEquals(screen.getString(R.string.user_info_input_password), changePassword(screen, "teacher123", "", "x"));
        assertEquals(screen.getString(R.string.user_info_password_incorrect), changePassword(screen, "bad", "n1", "n1"));
        assertEquals(screen.getString(R.string.user_info_password_did_not_match), changePassword(screen, "teacher123", "n1", "n2"));
        assertEquals("teacher123", user.password);
        assertEquals(screen.getString(R.string.user_info_password_change_success), changePassword(screen, "teacher123", "n1", "n1"));
        assertEquals("n1", user.password);

    }
}
