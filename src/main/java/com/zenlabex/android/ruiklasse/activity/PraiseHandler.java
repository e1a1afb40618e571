/*
 * Handler for PraiseActivity that handles no codes of its own; every message goes only to
 * BaseHandler's handling.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class PraiseHandler extends BaseHandler
{
  final PraiseActivity activity;

  PraiseHandler(PraiseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
  }
}
