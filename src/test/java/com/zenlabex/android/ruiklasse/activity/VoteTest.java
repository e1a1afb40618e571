package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VoteTest {

    static void pick(VoteActivity ballot, int candidate) {
        ballot.listAdapter.getView(candidate, null, ballot.listView).findViewById(R.id.bg).performClick();
    }

    @Test
    public void teacherStartsVoteAndCountsTheStudentsBallot() throws Exception {
        TeachingActivity lesson = open();
        toolbox(lesson, R.id.startVote);
        VoteSettingActivity setting = show(VoteSettingActivity.class, started(VoteSettingActivity.class));
        DatagramPacket voteOpened = receive(84);
        // 5 candidates, 2 ballots each
        setting.findViewById(R.id.candidates_plus_btn).performClick();
        setting.findViewById(R.id.ballot_plus_btn).performClick();
        assertEquals(5, setting.candidatesNum);
        assertEquals(2, setting.ballotNum);
        setting.findViewById(R.id.btn_ok).performClick();
        Intent tallyIntent = started(VoteResultActivity.class);
        DatagramPacket voteSettings = receive(103);

        // the student's tablet, on the lesson, gets the ballot and fills it
        signIn(3);
        openLesson();
        deliver(voteOpened);
        ActivityController<VoteActivity> screen = Robolectric.buildActivity(VoteActivity.class,
                started(VoteActivity.class)).setup();
        deliver(voteSettings);
        screen.newIntent(started(VoteActivity.class));
        idle();
        VoteActivity ballot = screen.get();
        assertEquals(5, ballot.listAdapter.getCount());
        pick(ballot, 0);
        pick(ballot, 3);
        assertTrue(shows(ballot, "共5个候选项，每人可投2票，还剩0票"));

        // the teacher's tally counts the ballot when it is submitted
        signIn(2);
        VoteResultActivity tally = show(VoteResultActivity.class, tallyIntent);
        signIn(3);
        teacherListens();
        ballot.submitLayout.performClick();
        waitFor(() -> shows(tally, "已投票人数：1"));
        assertArrayEquals(new int[] {1, 0, 0, 1, 0}, tally.candidateCounts);

        // closing the vote takes the teacher back to the lesson and closes the students' ballots
        tally.findViewById(R.id.vote_close_Layout).performClick();
        confirm();
        started(TeachingActivity.class);
        assertTrue(tally.isFinishing());
        DatagramPacket voteClosed = receive(89);
        // on the student's tablet the ballot is the current screen
        signIn(3);
        front(screen);
        deliver(voteClosed);
        assertTrue(ballot.isFinishing());
    }

    @Test
    public void ballotShowsItsPictureAndRefusesPicksOverTheLimit() throws Exception {
        signIn(3);
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", 8081);
        Intent intent = new Intent();
        intent.putExtra("candidates_Count", 4);
        intent.putExtra("ballot_Count", 2);
        intent.putExtra("vote_id", "740000001");
        intent.putExtra("vote_pic_url", "files/vote.png");
        VoteActivity ballot = show(VoteActivity.class, intent);
        idle();
        // the picture comes from the school server
        assertEquals("http://127.0.0.1:8081/RuiKlasse/files/vote.png",
                shadowOf((WebView) ballot.webviewLayout.getChildAt(0)).getLastLoadedUrl());
        pick(ballot, 0);
        pick(ballot, 1);
        pick(ballot, 2);
        assertArrayEquals(new byte[] {1, 1, 0, 0}, VoteActivity.getCheckedFlags(ballot));
        // taking one back frees a ballot
        pick(ballot, 1);
        pick(ballot, 2);
        assertArrayEquals(new byte[] {1, 0, 1, 0}, VoteActivity.getCheckedFlags(ballot));
    }
}
