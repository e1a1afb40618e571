/*
 * Builds a Bundle holding the vote_exit_title and vote_exit_msg strings under the keys title and
 * message. It passes the Bundle to showDialog with id 100099, and nothing else changes on the
 * click.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

/**
 * 退出listener
 */
final class VoteResultExitClickListener implements View.OnClickListener {

    final VoteResultActivity activity;

    VoteResultExitClickListener(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.context
                .getString(R.string.vote_exit_title));
        bundle.putString("message", activity.context
                .getString(R.string.vote_exit_msg));
        activity.showDialog(100099, bundle);
    }

}
