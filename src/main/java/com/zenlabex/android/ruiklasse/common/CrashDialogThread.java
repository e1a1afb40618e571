/*
 * Shows a non-cancelable crash progress message on a thread of its own: run prepares a Looper so
 * the dialog can be shown while the main thread is stuck in CrashHandler, then loops until the
 * process ends.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.ProgressDialog;
import android.os.Looper;

final class CrashDialogThread extends Thread
{
  final CrashHandler handler;
  private final ProgressDialog dialog;

  CrashDialogThread(CrashHandler crashHandler, ProgressDialog progressDialog)
  {
    super();
    this.handler = crashHandler;
    this.dialog = progressDialog;
  }

  @Override
  public final void run() {
    Looper.prepare();
    this.dialog.setCancelable(false);
    this.dialog.setCanceledOnTouchOutside(false);
    this.dialog.setMessage("发现异常信息,处理中...");
    this.dialog.show();
    Looper.loop();
  }
}
