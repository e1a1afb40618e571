package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Shows a text as a short toast; posted to the UI thread by SocketCommandExecutor.showMessageOnUi.
 */
final class TextRunnable implements Runnable {

    private final String text;

    TextRunnable(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        CommonUtils.showShortToast(text);
    }
}
