/*
 * Sends one teacher command on a background thread: run builds the order from the command byte and
 * its string arguments with SocketCommandExecutor.composeTeacherOrder, then hands it to
 * sendDataWithRetry with the flag true.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

/**
 * 发送命令后台线程
 */
public final class CommandThread extends Thread {

    byte command; // 发送命令

    String[] args; // 参数

    boolean showResult; // 是否回调结果

    /**
     * 构造方法
     * 
     * @param command
     *            发送命令
     * @param showResult
     *            是否回调结果的标识
     */
    public CommandThread(byte command, boolean showResult) {
        this.command = command;
        this.showResult = showResult;
        this.args = null;
    }

    /**
     * 构造方法
     * 
     * @param command
     *            发送命令
     * @param showResult
     *            是否回调结果的标识
     * @param args
     *            命令参数
     */
    public CommandThread(byte command, boolean showResult, String... args) {
        this.command = command;
        this.showResult = showResult;
        this.args = args;
    }

    @Override
    public final void run() {

        super.run();
        AppLogger.logInfo("SendToTeacherBackground", "在后台线程发送命令");
        // A null argument array, as set by the two-argument constructor, is replaced by an empty
        // array so composeTeacherOrder always receives an array.
        if (args == null) {
            SocketCommandExecutor.sendDataWithRetry(SocketCommandExecutor.composeTeacherOrder(command, new String[0]), true);
        } else {
            SocketCommandExecutor.sendDataWithRetry(SocketCommandExecutor.composeTeacherOrder(command, args), true);
        }
    }
}
