/*
 * Submits the chosen vote settings by saving both counts through LocalDataManager and sending them
 * to sendDualStateOrder. It then opens VoteResultActivity with the counts under the keys
 * candidates_Count and ballot_Count and finishes the setting screen.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

final class VoteSettingSubmitListener implements View.OnClickListener {

    final VoteSettingActivity activity;

    VoteSettingSubmitListener(VoteSettingActivity voteSettingActivity) {
        this.activity = voteSettingActivity;
    }

    @Override
    public final void onClick(View v) {

        // 保存本地数据
        LocalDataManager.getInstance().saveBallotCount(activity.ballotNum);
        LocalDataManager.getInstance().saveCandidatesCount(
                activity.candidatesNum);

        // The byte casts keep only the low 8 bits. Candidates are capped at 100 by the increment
        // listeners and ballots stay below them, so both values fit in a byte.
        ControlApiImpl.getInstance().sendDualStateOrder(
                (byte) activity.candidatesNum, (byte) activity.ballotNum);

        Intent intent = new Intent(activity.context, VoteResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putInt("candidates_Count", activity.candidatesNum);
        bundle.putInt("ballot_Count", activity.ballotNum);
        intent.putExtras(bundle);

        activity.startActivity(intent);

        activity.finish();
    }

}
