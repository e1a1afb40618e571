/*
 * Shows errors reported through UiCallback in one alert dialog, built once in the constructor and
 * reused. Each exception or message replaces the dialog text, shows the dialog and logs through
 * VCLogger, and an exception is first turned into a localized text according to its type. The
 * dialog's click listener is this object. A negative-button click can also open targetActivity and
 * finish the current activity.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 错误提示框处理
 */
public final class ErrorDialogHandler extends UiCallback implements DialogInterface.OnClickListener {

    /**
     * 错误提示框
     */
    protected AlertDialog dialog;
    /**
     * 提示框事件处理
     */
    protected DialogInterface.OnClickListener clickListener = this;
    /**
     * 页面跳转目标页面类对象
     */
    protected Class targetActivity;

    /**
     * 构造方法
     * 
     * @param activity
     *            启动该页面的Activity
     */
    public ErrorDialogHandler(Activity activity) {
        super(activity);
        initDialog();
    }

    /**
     * 构造方法
     * 
     * @param activity
     *            启动该页面的Activity
     * @param targetActivity
     *            页面跳转目标页面类对象
     */
    public ErrorDialogHandler(Activity activity, Class targetActivity) {
        super(activity);
        this.targetActivity = targetActivity;
        initDialog();
    }

    /**
     * 根据资源ID获取字符串
     * 
     * @param id
     *            字符串资源ID
     * @return 字符串资源ID对应的内容
     */
    private String getString(int id) {
        return activity.getString(id);
    }

    /**
     * 错误提示框初始化
     */
    private void initDialog() {
        // The message starts empty and is filled in by handleException or handleMessage just
        // before each show.
        dialog = (AlertDialog) DialogUtils.createOneButtonDialog(activity, getString(R.string.error_dialog_title), "", clickListener);
    }

    @Override
    protected final void handleException(Exception e) {
        String displayMessage;
        // The checks run in this order. An AppException's own display text wins, and the
        // unknown-error string is used when that text is null. SocketException maps to the timeout
        // text, UnknownHostException to the network-connection text, and anything else to the
        // unknown-error text.
        if (e instanceof AppException) {
            displayMessage = ((AppException) e).getDisplayMessage();
            if (displayMessage == null) {
                displayMessage = RuiKlasseApplication.getAppContext().getString(R.string.unknow);
            }
        } else if (e instanceof SocketException) {
            displayMessage = getString(R.string.error_timeout);
        } else if (e instanceof UnknownHostException) {
            displayMessage = getString(R.string.error_network_connection);
        } else {
            displayMessage = getString(R.string.unknow);
        }
        dialog.setMessage(displayMessage);
        dialog.show();

        VCLogger.logException(e);
    }

    @Override
    protected final void handleMessage(String message) {
        dialog.setMessage(message);
        dialog.show();

        VCLogger.logMessage(message);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative dismisses the dialog and, only when a target class was given, starts that class
        // with a fade-in and finishes the current activity; positive only dismisses; any other
        // button does nothing.
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            if (targetActivity != null) {
                Intent intent = new Intent(activity, targetActivity);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, 0);
                activity.finish();
            }
            break;
        case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            break;
        }
    }

}
