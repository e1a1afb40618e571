package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class VoteResultPicClickListener implements View.OnClickListener {

    final VoteResultActivity activity;

    VoteResultPicClickListener(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void onClick(View v) {

        // Null and empty URLs both fall to the toast; only a non-empty URL is passed to
        // showAdditionPicDialog.
        if (activity.votePicUrl != null && activity.votePicUrl.length() > 0) {
            VoteResultActivity.showAdditionPicDialog(activity, activity.votePicUrl);
        } else {
            CommonUtils.showToastById(R.string.vote_pic_url_is_null);
        }

    }
}
