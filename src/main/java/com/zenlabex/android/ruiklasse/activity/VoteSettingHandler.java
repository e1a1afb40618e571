/*
 * Handler for the vote setting screen that passes each message to BaseHandler. Its switch on
 * msg.what has no cases, so it adds no handling of its own.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;

final class VoteSettingHandler extends BaseHandler {

    final VoteSettingActivity activity;

    VoteSettingHandler(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        }
    }
}
