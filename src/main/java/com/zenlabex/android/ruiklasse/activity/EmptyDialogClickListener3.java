/*
 * Dialog button listener whose onClick does nothing. The stored NewMainActivity reference is never
 * read.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

// 空的弹出框按键监听器
final class EmptyDialogClickListener3 implements DialogInterface.OnClickListener {
    final NewMainActivity activity;

    EmptyDialogClickListener3(NewMainActivity activity) {
        this.activity = activity;
    }

    // 点击了按钮
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
