/*
 * Handles messages for the treasure-hunt teacher screen and writes the results into fields of
 * TreasureTeacherActivity, which owns every view and list read here. A question load ends in a
 * success message or a failure message. A failure schedules RetryHomeworkTask on a Timer until
 * retryCount runs out. Seating-chart, per-student, ranking and progress messages carry strings,
 * lists or count arrays, which are regrouped into three-question Group objects or Rank items for
 * the activity's drawer, dialog and adapters. The per-student and chart messages index
 * activity.questionList, so they expect a successful question load to have filled it first.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.view.PercentageHistogramView;

public final class TreasureTeacherHandler extends BaseHandler {

    /**
     * Remaining retries for the question request. It starts at 3 and is only decremented in this
     * class, so failures leave 2, 1 and 0 (three retries) and the fourth failure, at -1, gives up.
     */
    int retryCount;

    /**
     * Screen whose fields every case reads or replaces; RetryHomeworkTask also reaches lessonId
     * and paperTemplateId through it.
     */
    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    public TreasureTeacherHandler(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
        this.retryCount = 3;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        final int messageWhat = msg.what;
        // 根据消息不同交给对应的Handler处理。
        com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "TreasureTeacherHandler Receive a message, what=" + messageWhat);
        // msg.obj has a different type per case (Map, String, int[][] or float[]); a message
        // carrying another type makes the cast in that case throw ClassCastException.
        switch (messageWhat) {
            case 0:
                com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("TreasureTeacherActivity", "--------------------------GET_HOMEWORK_NORMAL-----------------------------");
                // Dialog 10006 is the one the failure case shows with the retry count, so a
                // successful load closes it.
                activity.removeDialog(10006);
                activity.scoreMap = (java.util.Map) msg.obj;
                // scoreMap is replaced on every success message. questionList is only reassigned
                // when the map has keys, and it becomes null if the map lacks a QuestionList
                // entry.
                if (activity.scoreMap != null
                        && activity.scoreMap.keySet().size() > 0) {
                    activity.questionList = (java.util.List<com.zenlabex.android.ruiklasse.model.entity.QuestionData>) activity.scoreMap
                            .get("QuestionList");
                    // The view is built only for a non-empty question list; an empty list leaves
                    // the screen as it was.
                    if (activity.questionList != null
                            && activity.questionList.size() > 0) {
                        TreasureTeacherActivity.initView(activity);
                        // the hunt starts (order 126) only once questions are there
                        activity.saveTreasureProgress();
                    }
                }

                break;
            case 1:
                // The waiting dialog is removed before the retry message so that showDialog can
                // show 10006 again with the new bundle.
                activity.removeDialog(10006);
                retryCount--;
                if (retryCount >= 0) {
                    final android.os.Bundle retryBundle = new android.os.Bundle();
                    // The message is the failure string followed by the remaining count, so the
                    // first failure ends in 2 and the third in 0.
                    retryBundle.putString("message", activity
                            .getString(R.string.hw_getquestion_fail) + retryCount);
                    // The isFinishing() check keeps a dialog from being attached to an activity
                    // that is already closing.
                    if (!activity.isFinishing()) {
                        activity.showDialog(10006, retryBundle);
                    }
                    // Each retry gets its own Timer, cancelled once the task has run; the new
                    // request starts two seconds later on the timer's thread.
                    final java.util.Timer retryTimer = new java.util.Timer();
                    // The task is not scheduled directly. Its run() is called from the wrapper so
                    // that the finally block can cancel the one-off timer even if starting the
                    // request thread throws.
                    final RetryHomeworkTask retryTask = new RetryHomeworkTask(this);
                    retryTimer.schedule(new java.util.TimerTask() {
                        @Override
                        public void run() {
                            try {
                                retryTask.run();
                            } finally {
                                retryTimer.cancel();
                            }
                        }
                    }, 2 * 1000);
                } else {
                    // Once retries are exhausted, SocketCommandExecutor.refreshOk is set to true
                    // before the error dialog 10002 is shown with its own title and
                    // network-failure message.
                    com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.refreshOk = true;
                    final android.os.Bundle failBundle = new android.os.Bundle();
                    failBundle.putString("title", activity
                            .getString(R.string.error));
                    failBundle.putString("message", activity
                            .getString(R.string.error_network_getquestioncontent));
                    if (!activity.isFinishing()) {
                        activity.showDialog(
                                10002, failBundle);
                    }
                }
                break;
            case 6201:
                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "MSG_TREASURE_STUDENT_RESULT_SHOWIN_SEATINGCHART openPanelSlidingDrawer ");
                // The drawer is opened only if closed, but resetSeatingDrawer runs in both cases
                // before new marks are added.
                if (!(activity.isSeatingDrawerOpen())) {
                    activity.openSeatingDrawer();
                }

                activity.resetSeatingDrawer();

                // Both lists are replaced on every message, so ids from an earlier message are
                // never carried over.
                activity.unitStudentList = new java.util.ArrayList<>();
                activity.unitQuestionList = new java.util.ArrayList<>();

                // Expected form is "ids;ids" with comma-separated student ids, for example
                // "s1,s2;s3". A string without ';' adds nothing to either list.
                String rightAndWrongStuId = (String) msg.obj;

                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "MSG_TREASURE_STUDENT_RESULT_SHOWIN_SEATINGCHART rightAndWrongStuId " + rightAndWrongStuId);
                if (rightAndWrongStuId != null
                        && rightAndWrongStuId.length() > 0
                        && rightAndWrongStuId.indexOf(";") >= 0) {

                    // String.split drops trailing empty strings: "s1,s2;" yields one part and
                    // takes the single-part branch, while ";s3" yields two parts with an empty
                    // first one, which the length check below skips. "a;b;c" yields three parts
                    // and matches neither branch.
                    final String[] allStrArr = rightAndWrongStuId.split(";");

                    if (allStrArr != null && allStrArr.length == 2) {
                        String questionStr = allStrArr[0];// 回答正确的学生
                        String stuStr = allStrArr[1];// 回答错误的学生

                        if (questionStr != null && questionStr.length() > 0) {
                            String[] questionArr = questionStr.split(",");
                            if (questionArr != null && questionArr.length > 0) {
                                for (int i = 0; i < questionArr.length; i++) {
                                    activity.unitStudentList.add(questionArr[i]);
                                }

                            }
                        }

                        if (stuStr != null && stuStr.length() > 0) {
                            String[] stuArr = stuStr.split(",");
                            if (stuArr != null && stuArr.length > 0) {
                                for (int j = 0; j < stuArr.length; j++) {
                                    activity.unitQuestionList.add(stuArr[j]);
                                }
                            }
                        }
                    } else if (allStrArr != null && allStrArr.length == 1) {

                        String questionStr = allStrArr[0];// 回答正确的学生

                        if (questionStr != null && questionStr.length() > 0) {
                            String[] questionArr = questionStr.split(",");
                            if (questionArr != null && questionArr.length > 0) {
                                for (int i = 0; i < questionArr.length; i++) {
                                    activity.unitStudentList.add(questionArr[i]);
                                }
                            }
                        }
                    }
                }

                // Empty lists are skipped. The first list is passed with 3 and the second with 4.
                if (activity.unitStudentList != null
                        && activity.unitStudentList.size() > 0) {
                    activity.addCustomizeStudentIds(activity.unitStudentList,
                            3);
                }
                if (activity.unitQuestionList != null
                        && activity.unitQuestionList.size() > 0) {
                    activity.addCustomizeStudentIds(activity.unitQuestionList,
                            4);
                }
                break;
            case 6202:

                // Expected form is "studentId;results", with one comma-separated 1 or 0 per
                // question, for example "s7;1,0,1".
                String oneStuResultStr = (String) msg.obj;

                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "MSG_TREASURE_ONESTUDENT_RESULT_SHOWIN_DIALOG oneStuResultStr " + oneStuResultStr);
                if (oneStuResultStr != null && oneStuResultStr.length() > 0 && oneStuResultStr.indexOf(";") >= 0) {

                    final String[] oneStuSrtArr = oneStuResultStr.split(";");

                    if (oneStuSrtArr != null && oneStuSrtArr.length == 2) {

                        final java.util.List<com.zenlabex.android.ruiklasse.model.entity.Group> unitList = new java.util.ArrayList<>();

                        String selectedStuId = oneStuSrtArr[0];
                        String selectedStuResult = oneStuSrtArr[1];

                        // An id with no matching player leaves stuKeyNumber empty, and that empty
                        // key still goes to the dialog.
                        com.zenlabex.android.ruiklasse.model.entity.Player player = com.zenlabex.android.ruiklasse.service.SocketCommandExecutor
                                .findStudentById(selectedStuId);
                        String stuKeyNumber = "";
                        if (player != null) {
                            stuKeyNumber = player.getKey();
                        }

                        com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "MSG_TREASURE_ONESTUDENT_RESULT_SHOWIN_DIALOG selectedStuResult " + selectedStuResult);
                        // The results need a comma and exactly one entry per question. A
                        // single-question result such as "1", or a count mismatch, leaves unitList
                        // empty, and the dialog is then shown with no groups.
                        if (selectedStuResult != null
                                && selectedStuResult.indexOf(",") >= 0) {
                            final String[] selectedStuResultArr = selectedStuResult
                                    .split(",");

                            if (selectedStuResultArr != null
                                    && selectedStuResultArr.length > 0
                                    && selectedStuResultArr.length == activity.questionList
                                    .size()) {
                                com.zenlabex.android.ruiklasse.model.entity.Group unit = null;
                                // Every three questions form one Group with index i/3, and the
                                // position inside the group sets the difficulty 3, 2, 1. For
                                // example, i=4 lands in group 1 with difficulty 2. Seven questions
                                // give groups of 3, 3 and 1.
                                for (int i = 0; i < selectedStuResultArr.length; i++) {

                                    final int tempLevelModel = i % 3;

                                    if (i % 3 == 0) {
                                        unit = new com.zenlabex.android.ruiklasse.model.entity.Group();
                                        unit.index = i / 3;
                                        unit.entries = new java.util.ArrayList<>();

                                        unitList.add(unit);
                                    }

                                    if (unit != null
                                            && unit.entries != null) {
                                        final com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo tQuestion = new com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo();
                                        tQuestion.questionId = activity.questionList
                                                .get(i).title;

                                        switch (tempLevelModel) {
                                            case 0:
                                                // 高难度
                                                final int tempHardestCount = 3;
                                                tQuestion.difficulty = tempHardestCount;
                                                break;
                                            case 1:
                                                // 中难度
                                                final int tempNormalCount = 2;
                                                tQuestion.difficulty = tempNormalCount;
                                                break;
                                            case 2:
                                                // 低难度
                                                final int tempEasiestCount = 1;
                                                tQuestion.difficulty = tempEasiestCount;
                                                break;
                                        }

                                        // An entry that is not a number keeps -1, so neither
                                        // branch below runs. The question is still added with its
                                        // difficulty, but its score is not set here.
                                        int result = -1;
                                        try {
                                            result = Integer
                                                    .parseInt(selectedStuResultArr[i]);
                                        } catch (Exception e) {
                                            com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity",
                                                    "selectedStuResultArr[i] " + i + " "
                                                            + selectedStuResultArr[i]);
                                            e.printStackTrace();
                                        }

                                        // total is overwritten by every later question in the
                                        // group that has result 0 or 1, so the group ends with the
                                        // last such question's difficulty. code is set only by
                                        // correct answers, so it ends with the last correct score.
                                        if (result == 1) {
                                            // 回答正确
                                            unit.total = tQuestion.difficulty;
                                            // The score is the question score, with 0
                                            // replaced by 1 so a correct answer never scores zero.
                                            tQuestion.score = activity.questionList
                                                    .get(i).score;

                                            if (activity.questionList.get(i).score == 0) {
                                                tQuestion.score = 1;
                                            }

                                            unit.code = tQuestion.score;// 获得了多少分数
                                        } else if (result == 0) {
                                            // 回答错误
                                            unit.total = tQuestion.difficulty;
                                            tQuestion.score = 0;
                                        }

                                        com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity",
                                                "result " + result + "  unit.selectedQuestionDiffculty "
                                                        + unit.total + " tQuestion.questionId "
                                                        + tQuestion.questionId + " i " + i);
                                        unit.entries.add(tQuestion);
                                    }
                                }
                            }

                        }

                        // The dialog gets the student's key number and the groups built above,
                        // which may be an empty list.
                        TreasureTeacherActivity.showScoreDetailDialog(activity, 
                                stuKeyNumber, unitList);

                    }

                }
                break;
            case 6203:
                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity", "receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL ");

                // A fresh list is built on each message from the ranking list held by
                // SocketCommandExecutor.
                activity.rankingItems = new java.util.ArrayList<>();

                for (int i = 0; i < com.zenlabex.android.ruiklasse.service.SocketCommandExecutor
                        .getRankingList().size(); i++) {
                    final com.zenlabex.android.ruiklasse.model.entity.Rank item = new com.zenlabex.android.ruiklasse.model.entity.Rank();
                    java.util.Map<String, Object> scoreItem = (java.util.Map<String, Object>) com.zenlabex.android.ruiklasse.service.SocketCommandExecutor
                            .getRankingList().get(i);

                    // Null map entries are skipped. StudentScore must be stored as an Integer, or
                    // the cast throws.
                    if (scoreItem != null) {
                        item.name = (String) scoreItem.get("StudentId");
                        item.category = (String) scoreItem.get("StudentName");
                        item.score = (Integer) scoreItem.get("StudentScore");

                        activity.rankingItems.add(item);

                        com.zenlabex.android.ruiklasse.common.AppLogger.logDebug(
                                "TreasureTeacherActivity",
                                "receive BaseHandler.MSG_TREASURE_RANKING_RESULT_TO_ALL stuId " + item.name
                                        + " stuName " + item.category + " score " + item.score);
                    }
                }

                // Ranks are assigned on the same list object that is then handed to the adapter.
                com.zenlabex.android.ruiklasse.model.entity.Rank.assignRanks(activity.rankingItems);

                // 更新排名
                if (activity.rankingAdapter != null) {
                    // rankingItems is replaced even when no adapter exists yet, so an adapter set
                    // up later can use the latest list.
                    activity.rankingAdapter.setItems(activity.rankingItems);
                }
                break;
            case 6204:
                if (activity.questionList != null
                        && activity.questionList.size() > 0) {

                    // submittedCount is zeroed before the length check, so a mismatched array
                    // leaves it at 0 without updating the text.
                    activity.submittedCount = 0;

                    // Each row holds the counts for one question: [i][0] students who opened the
                    // box, [i][1] students who failed. Rows must match the number of questions.
                    int[][] progressStuCountArr = (int[][]) msg.obj;

                    com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity",
                            "receive BaseHandler.MSG_TREASURE_PROGRESS_RESULT_TO_ALL " + progressStuCountArr.length);

                    if (progressStuCountArr.length == activity.questionList
                            .size()) {

                        final java.util.List<com.zenlabex.android.ruiklasse.model.entity.Group> unitList = new java.util.ArrayList<>();
                        com.zenlabex.android.ruiklasse.model.entity.Group unit = null;
                        for (int i = 0; i < progressStuCountArr.length; i++) {

                            // Same grouping as the per-student case, but the difficulty goes into
                            // type instead of difficulty.
                            final int tempLevelModel = i % 3;

                            if (i % 3 == 0) {
                                unit = new com.zenlabex.android.ruiklasse.model.entity.Group();
                                unit.index = i / 3;
                                unit.entries = new java.util.ArrayList<>();

                                unitList.add(unit);
                            }

                            if (unit != null
                                    && unit.entries != null) {
                                final com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo tQuestion = new com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo();
                                tQuestion.questionId = activity.questionList
                                        .get(i).title;

                                switch (tempLevelModel) {
                                    case 0:
                                        // 高难度
                                        final int tempHardestCount = 3;
                                        tQuestion.type = tempHardestCount;
                                        break;
                                    case 1:
                                        // 中难度
                                        final int tempNormalCount = 2;
                                        tQuestion.type = tempNormalCount;
                                        break;
                                    case 2:
                                        // 低难度
                                        final int tempEasiestCount = 1;
                                        tQuestion.type = tempEasiestCount;
                                        break;
                                }

                                tQuestion.openBoxSuccCount = progressStuCountArr[i][0];
                                tQuestion.openBoxFailCount = progressStuCountArr[i][1];
                                unit.entries.add(tQuestion);


                                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity",
                                        "receive BaseHandler.MSG_TREASURE_PROGRESS_RESULT_TO_ALL index = " + i
                                                + " openBoxSuccStuCount " + tQuestion.openBoxSuccCount
                                                + " openBoxFailStuCount " + tQuestion.openBoxFailCount);

                                // Only the group with index size/3 - 1 is summed. With 9 questions
                                // that is group 2 (questions 6 to 8), and with 10 it is still
                                // group 2, so question 9 is left out. With fewer than 3 questions
                                // the index is -1, no group matches, and the text is not updated.
                                if (unit.index == activity.questionList
                                        .size() / 3 - 1) {
                                    activity.submittedCount += tQuestion.openBoxSuccCount;
                                    activity.submittedCount += tQuestion.openBoxFailCount;// 回答错误的学生和正确的学生之和代表了都已经提交了的学生

                                    // The text is rewritten after each matching question, so the
                                    // last write shows the full sum over the total from
                                    // countPendingStudents().
                                    activity.submitCountText.setText(activity.context
                                            .getResources()
                                            .getString(
                                                    R.string.challenge_submit_student_count)
                                            + activity.submittedCount
                                            + "/"
                                            + TreasureTeacherActivity.countPendingStudents());

                                    com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("TreasureTeacherActivity",
                                            "unit.unitIndex " + unit.index
                                                    + " submitStuCount " + activity.submittedCount
                                                    + " difficulty " + tQuestion.type
                                                    + " succCount " + tQuestion.openBoxSuccCount
                                                    + " failCount " + activity.submittedCount
                                                    + tQuestion.openBoxFailCount);
                                }

                            }

                        }

                        if (activity.progressAdapter != null) {
                            // The adapter gets the newly built list, replacing the groups from the
                            // previous progress message.
                            activity.progressAdapter.setItems(unitList);
                        }
                    }
                }
                break;
            case 8002:
                com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("examTeacherActivity", "receive BaseHandler.MSG_GET_EXERCISE_RESULTS_FOR_NEW_PRACTISE ");
                // radios[1] to radios[size] hold the option ratios, and radios[7] holds the
                // correct-answer ratio; index 0 is not read. Types that read radios[7] need at
                // least 8 entries.
                final float[] radios = (float[]) msg.obj;

                if (radios != null && radios.length > 0) {
                    com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("examTeacherActivity", "receive BaseHandler.MSG_GET_EXERCISE_RESULTS_FOR_NEW_PRACTISE not null");
                    final java.util.List<String> xLabelList = new java.util.ArrayList<>();
                    final java.util.List<Integer> yLabelList = new java.util.ArrayList<>();
                    // The current question's type decides which bars are built. Types other than
                    // 0, 2, 3 and 4 leave both lists empty.
                    final int type = activity.questionList
                            .get(activity.currentIndex).type;
                    if (type == 0) {
                        final int size = activity.questionList
                                .get(activity.currentIndex).answerItems.size();
                        // Options 1 to 6 are labelled A to F. Each ratio is scaled to a percentage
                        // and truncated, so 0.456 becomes 45.
                        for (int i = 1; i <= size; i++) {
                            switch (i) {
                                case 1:
                                    xLabelList.add("选项A");
                                    break;
                                case 2:
                                    xLabelList.add("选项B");
                                    break;
                                case 3:
                                    xLabelList.add("选项C");
                                    break;
                                case 4:
                                    xLabelList.add("选项D");
                                    break;

                                case 5:
                                    xLabelList.add("选项E");
                                    break;
                                case 6:
                                    xLabelList.add("选项F");
                                    break;
                            }

                            yLabelList.add(
                                    (int) (radios[i] * 100));

                        }

                        xLabelList.add("正确");
                        yLabelList.add((int) (radios[7] * 100));

                    } else if (type == 2) {// 判断题
                        final int size = activity.questionList
                                .get(activity.currentIndex).answerItems.size();
                        // True/false questions get the √ and × bars in option order, followed by
                        // the correct bar.
                        for (int i = 1; i <= size; i++) {
                            switch (i) {
                                case 1:
                                    xLabelList.add("选项√");
                                    break;
                                case 2:
                                    xLabelList.add("选项×");
                                    break;

                            }
                            yLabelList.add((int) (radios[i] * 100));

                        }

                        xLabelList.add("正确");
                        yLabelList.add((int) (radios[7] * 100));

                    } else if (type == 4
                            || type == 3) {
                        // Types 3 and 4 show only the correct-answer bar.
                        xLabelList.add("正确");
                        yLabelList.add(
                                (int) (radios[7] * 100));
                    }
                    // The chart is built only while the question content is visible; otherwise
                    // this message changes nothing on screen.
                    if (activity.questionContentDisplayLayout
                            .getVisibility() == View.VISIBLE) {
                        // Old views are removed so that only one chart is shown at a time.
                        if (activity.studentDetailImgInfoLayout
                                .getChildCount() > 0) {
                            activity.studentDetailImgInfoLayout
                                    .removeAllViews();
                        }
                        final PercentageHistogramView histogramView = new PercentageHistogramView(activity.context);
                        histogramView.setData("选项选择比例", "选项", "选择比例", xLabelList,
                                yLabelList);
                        activity.studentDetailImgInfoLayout
                                .addView(histogramView);

                        // The values are joined for the debug log, for example "45, 30, 60, ".
                        String tempStr = "";
                        if (yLabelList.size() > 0) {
                            for (int i = 0; i < yLabelList.size(); i++) {
                                tempStr = tempStr + yLabelList.get(i) + ", ";
                            }
                        }

                        com.zenlabex.android.ruiklasse.common.AppLogger
                                .logDebug("TreasureTeacherActivity", "shaodan zhuzhuangtu value " + tempStr);

                        activity.studentDetailImgInfoLayout
                                .setVisibility(View.VISIBLE);
                        activity.noneSubmitText.setVisibility(View.GONE);
                        if (type == 1) {
                            activity.studentDetailImgInfoLayout
                                    .removeAllViews();
                        }
                    }
                } else {
                    com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("examTeacherActivity",
                            "receive BaseHandler.MSG_GET_EXERCISE_RESULTS_FOR_NEW_PRACTISE null");
                    // A null or empty array shows the none-submitted text in place of the chart
                    // area.
                    activity.noneSubmitText.setVisibility(View.VISIBLE);
                    activity.studentDetailImgInfoLayout.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }
}
