package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;
import com.zenlabex.android.ruiklasse.model.entity.AppSettings;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Rank;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerView;
import com.zenlabex.android.ruiklasse.view.PaletteLayout;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.QuestionListAdapter2;
import com.zenlabex.android.ruiklasse.view.TreasureAnimSurfaceView;
import com.zenlabex.android.ruiklasse.view.TreasureScoreListAdapter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class TreasureStudentActivity extends BaseActivity {
    /**
     * Message handler, recreated in onCreate and onNewIntent and returned by getHandler;
     * notifyClassPracticeComplete posts 500002 to it when there is nothing to send, and
     * initQuestionItem posts 500006 when a fill-in page is already showing.
     */
    StudentMessageHandler handler;
    LayoutInflater inflater;
    Timer timer;
    TimerTask timerTask;
    /**
     * FIFO of InteractiveScoreInfo entries (question index, score, unit index) added by
     * checkCurrentAnswer after each graded box unless RuiKlasseApplication.noInteractiveServer is
     * set. initAdapters replaces it with a new LinkedList, so entries queued before onNewIntent
     * are dropped.
     */
    Queue submitQueue;
    /**
     * onNewIntent calls stopSubmitting on it and drops the reference before rebuilding the screen
     * for the new paper.
     */
    InteractiveServerSubmitThread interactiveSubmitThread;
    /**
     * One [lineViewWidth, lineViewHeight] pair per question. It is sized in onQuestionsLoaded and
     * copied into a new AnswerLineView when a match question is shown again.
     */
    int[][] matchColumnOffsets;
    /**
     * One byte per question in the layout notifyClassPracticeComplete produces: 0x80 means the
     * byte carries an answer, and 0x40, 0x20 and so on down to 0x02 mark options one to six. When
     * it covers a question index, initQuestionItem highlights options from it instead of from the
     * question's label.
     */
    byte[] savedAnswers;
    /**
     * Wall-clock time at which initQuestionItem finished setting up the question on screen.
     */
    long questionStartTime;
    /**
     * Built in onQuestionsLoaded over treasureUnitList rather than over the questions, so each row
     * stands for a unit; checkCurrentAnswer refreshes it after changing a unit's points.
     */
    QuestionListAdapter2 questionListAdapter;
    SeekBar audioSeekBar;
    LinearLayout audioLayout;
    ImageButton audioPlayButton;
    ImageButton audioStopButton;
    ListView questionListView;
    private ListView scoreListView;
    WebView contentWebView;
    ExamQuestionScrollView questionContentScrollView;
    /**
     * Match view for the question on screen, rebuilt by initQuestionItem for each type 4 question;
     * checkCurrentAnswer reads its answers and lockCurrentQuestion locks it.
     */
    AnswerLineView matchColumnView;
    /**
     * Created only when displayMode is 1 and added to animLayout; it animates the unit at
     * currentUnitIndex and reports through AnswerSelectCallback.
     */
    TreasureAnimSurfaceView animSurfaceView;
    /**
     * Its background shows the box of the current question (gold, silver or copper, from index %
     * 3); checkCurrentAnswer hides it while the open animation plays in the two image views below.
     */
    ImageButton submitButton;
    ImageView submitAnimImageView;
    ImageView submitAnimLargeImageView;
    TextView timeLimitText;
    TextView goldScoreText;
    TextView silverScoreText;
    TextView copperScoreText;
    TextView totalScoreText;
    private TextView showScoreText;
    LinearLayout questionListTitleBar;
    LinearLayout questionItemRightLayout;
    LinearLayout footBar;
    /**
     * Runs CountdownTask once a second for a question with a time limit; cancelled in onDestroy.
     */
    Timer countdownTimer;
    TimerTask countdownTask;
    TreasureScoreListAdapter scoreListAdapter;
    /**
     * Rank rows for the score list: one per student in SocketCommandExecutor.studentList whose
     * kind is not 2, each starting at score 0.
     */
    List rankList;
    AnswerChangeListener questionSelectListener;
    /**
     * Drives the page-polling tasks initQuestionItem schedules every 200 ms. It is created in
     * onCreate and onNewIntent; initQuestionItem schedules only when it is non-null, and each time
     * cancels it and makes a new Timer because a cancelled java.util.Timer refuses new tasks.
     */
    Timer pollingTimer;
    TimerTask pollingTask;
    /**
     * Skin bitmaps decoded from RuiKlasseApplication.getSkinPath() in onResume; each one is
     * wrapped in the Drawable field of the same name below.
     */
    private Bitmap optionWrongBitmap;
    private Bitmap optionWrongSelectedBitmap;
    private Bitmap footBarBitmap;
    private Bitmap titleBarBitmap;
    private Bitmap chronometerBitmap;
    private Bitmap goldBoxBitmap;
    private Bitmap silverBoxBitmap;
    private Bitmap copperBoxBitmap;
    private Bitmap finishAllBitmap;
    private Bitmap rankingTitleBitmap;
    private Bitmap number1Bitmap;
    private Bitmap number2Bitmap;
    private Bitmap number3Bitmap;
    private Bitmap number4Bitmap;
    private Bitmap number5Bitmap;
    private Bitmap number6Bitmap;
    private Bitmap number7Bitmap;
    private Bitmap number8Bitmap;
    private Bitmap number9Bitmap;
    private Bitmap number0Bitmap;
    private Bitmap otherPlaceBitmap;
    private Bitmap championBitmap;
    private Bitmap secondPlaceBitmap;
    private Bitmap thirdPlaceBitmap;
    private Drawable infoBackground;
    /**
     * Nine-patch built from practice_question_bg.9.png in onResume; applied to the right-hand
     * question layout there and again by onQuestionsLoaded when displayMode is 1.
     */
    NinePatchDrawable questionBackground;
    LinearLayout chronometerLayout;
    LinearLayout questionListLayout;
    LinearLayout summaryInfoLayout;
    LinearLayout questionContentLayout;
    LinearLayout palettePanelLayout;
    LinearLayout animLayout;
    LinearLayout totalInfoLayout;
    LinearLayout rankingInfoLayout;
    private LinearLayout rankingTitleLayout;
    LinearLayout rankingResultLayout;
    private Bitmap infoBitmap;
    private Bitmap questionBitmap;
    private Bitmap option1Bitmap;
    private Bitmap option1SelectedBitmap;
    private Bitmap option2Bitmap;
    private Bitmap option2SelectedBitmap;
    private Bitmap option3Bitmap;
    private Bitmap option3SelectedBitmap;
    private Bitmap option4Bitmap;
    private Bitmap option4SelectedBitmap;
    private Bitmap option5Bitmap;
    private Bitmap option5SelectedBitmap;
    private Bitmap option6Bitmap;
    private Bitmap option6SelectedBitmap;
    private Bitmap optionRightBitmap;
    private Bitmap optionRightSelectedBitmap;
    private Drawable chronometerBackground;
    /**
     * Static box images used by setSubmitButtonBackground when no animation is wanted; the
     * animated forms come from drawable resources instead.
     */
    private Drawable goldBoxSubmitDrawable;
    private Drawable silverBoxSubmitDrawable;
    private Drawable copperBoxSubmitDrawable;
    Drawable finishAllDrawable;
    private Drawable rankingTitleDrawable;
    private Drawable number1Drawable;
    private Drawable number2Drawable;
    private Drawable number3Drawable;
    private Drawable number4Drawable;
    private Drawable number5Drawable;
    private Drawable number6Drawable;
    private Drawable number7Drawable;
    private Drawable number8Drawable;
    private Drawable number9Drawable;
    private Drawable number0Drawable;
    /**
     * Background for the ranking result panel, set by generateOpenBoxSuccScoreBoard.
     */
    Drawable otherPlaceDrawable;
    private Drawable championDrawable;
    private Drawable secondPlaceDrawable;
    private Drawable thirdPlaceDrawable;
    /**
     * Each option slot has three looks: plain, selected, and a gray copy made from the plain
     * bitmap by CommonUtils.toGrayscale. setOptionBackground picks one, and the right and wrong
     * variants replace slots one and two for type 2 questions.
     */
    private Drawable option1Background;
    private Drawable option1SelectedBackground;
    private Drawable option1GrayBackground;
    private Drawable option2Background;
    private Drawable option2SelectedBackground;
    private Drawable option2GrayBackground;
    private Drawable option3Background;
    private Drawable option3SelectedBackground;
    private Drawable option3GrayBackground;
    private Drawable option4Background;
    private Drawable option4SelectedBackground;
    private Drawable option4GrayBackground;
    private Drawable option5Background;
    private Drawable option5SelectedBackground;
    private Drawable option5GrayBackground;
    private Drawable option6Background;
    private Drawable option6SelectedBackground;
    private Drawable option6GrayBackground;
    private Drawable optionRightBackground;
    private Drawable optionRightSelectedBackground;
    private Drawable optionRightGrayBackground;
    private Drawable optionWrongBackground;
    private Drawable optionWrongSelectedBackground;
    private Drawable optionWrongGrayBackground;
    private Drawable footBarBackground;
    private Drawable titleBarBackground;
    /**
     * Intent extras; lessonId and paperTemplateId also name folders in the local paper path that
     * initQuestionItem loads content.html from.
     */
    protected String lessonId = "";
    /**
     * Starts as the "Paperid" extra and is replaced by the fetched exercise's description once the
     * fetch succeeds.
     */
    protected String paperId = "";
    /**
     * A value from the intent wins over the fetched exercise's title; if it is empty the title is
     * adopted, so after a successful fetch both are equal.
     */
    protected String paperTemplateId = "";
    private int unusedCounter = 0;
    /**
     * Created per audio question in initQuestionItem and released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    boolean isReady = false;
    int interactiveSubmittedIndex = -1;
    int lastIndex = -1;
    /**
     * initQuestionItem rebuilds the WebView and starts page polling only when the content URL
     * differs from this value; while they match it keeps the current page and finishes the
     * question setup at once.
     */
    String loadedUrl = "";
    /**
     * Per-question result from notifyClassPracticeComplete, indexed like questionList; it decides
     * the lowest bit of each payload byte.
     */
    boolean[] questionCorrectFlags = null;
    /**
     * Copied from the fetched exercise's score field. 1 shows the question list with the box
     * animation; any other value shows the summary panel and keeps fill-in pages read-only.
     */
    int displayMode = 0;
    boolean notifyPending = false;
    /**
     * Once set, option slots are drawn gray, fill-in pages take no focus and no countdown starts
     * for a question.
     */
    boolean submitted = false;
    /**
     * True while the paper is being read; cleared by a successful fetch and by onQuestionsLoaded.
     */
    boolean loading = true;
    int retryLimit = 3;
    /**
     * When set, checkCurrentAnswer still computes the result but plays no open animation, leaves
     * the unit's points alone and queues nothing, and generateOpenBoxSuccScoreBoard shows the
     * board whatever question it is given.
     */
    boolean autoSubmit = false;
    /**
     * Set by setForceSubmitLock or the first time generateOpenBoxSuccScoreBoard shows the board;
     * once true every later board call shows it too.
     */
    boolean forceSubmitLock = false;
    /**
     * Set after notifyClassPracticeComplete sends its payload, cleared through
     * clearAwaitingSubmit.
     */
    boolean awaitingSubmit = false;
    boolean finishRequested = false;
    boolean exitRequested = false;
    int retryCount = 3;
    public boolean isExiting = false;
    /**
     * Index into questionList of the question on screen; its unit is currentIndex / 3 and its box
     * currentIndex % 3 (0 gold, 1 silver, 2 copper).
     */
    int currentIndex = 0;
    int selectedIndex = -1;
    /**
     * Index into treasureUnitList that checkCurrentAnswer scores and the animation starts from;
     * reset to 0 by readIntentExtras and onQuestionsLoaded.
     */
    int currentUnitIndex = 0;
    /**
     * Raw unit spec from the "treasureInfo" extra: units split by "&", three boxes per unit split
     * by ";", each box written "score,timeLimit". Parsed by generateTreasureUnitList.
     */
    private String treasureInfo = "";
    /**
     * Result of the fetch, with keys QuestionName, QuestionList, QuestionDescription and
     * treasureUnitList; null when the fetch found no questions or failed.
     */
    Map paperData = null;
    /**
     * Questions in paper order; the student's answer is kept in each item's label and the expected
     * answer in its note, which is what every grading path compares.
     */
    List<QuestionData> questionList = new ArrayList<>();
    /**
     * One Group per unit: entries holds three InteractiveScoreInfo (types 3, 2, 1), total selects
     * the graded entry through findByCode, and code holds the points won, 0 after a failed box.
     */
    List<Group> treasureUnitList = new ArrayList<>();
    /**
     * Defaults until onCreate or onNewIntent reads the display metrics; screenWidth sizes the
     * match view.
     */
    private int screenHeight = 800;
    int screenWidth = 1280;
    /**
     * Sent as the last byte of the notifyClassPracticeComplete payload; readIntentExtras resets it
     * to 0.
     */
    int statusCode = 0;
    // the audio seek bar is being dragged: the progress task leaves the thumb alone
    boolean isSeeking = false;
    // score of the boxes opened so far, summed by InteractiveServerSubmitThread
    int totalScore = 0;
    // 3 once the teacher forced the submit
    int submitState = 0;
    // one automatic reload is allowed before the retry dialog
    boolean retryPending = true;
    boolean submitToServerSucceeded = false;
    boolean submitToTeacherSucceeded = false;
    int selectedQuestionIndex = -1;
    int selectedGroupIndex = 0;
    // views of the box, result and footer panels (treasure_stu_main)
    View resultViewA;
    View resultViewB;
    View resultViewC;
    View examTotalInfoButton;
    View examSummaryView;
    View answerContainer;
    View answerListView;
    View homeworkPanel;
    View submittingView;
    View submittedView;
    View nextButton;
    View footerHint;
    View finishButton;
    View progressLayout;
    View resultLayout;
    View submitBar;
    View showAnswerButton;
    View submitImage;
    View answerLayout;
    Drawable normalDrawable;
    Drawable highlightDrawable;
    Drawable nextButtonDrawable;
    Drawable submitButtonDrawable;

    // Normalizes the answers of choice questions: removes empty entries and leading/trailing commas
    static List getNormalizedAnswers(TreasureStudentActivity activity) {
        new QuestionData();
        // Mutates each question's label in place and returns the same list, not a copy.
        if (activity.questionList != null && activity.questionList.size() > 0) {
            for (int i = 0; i < activity.questionList.size(); i++) {
                QuestionData question = activity.questionList.get(i);
                switch (question.type) {
                    case 0:
                    case 2: {
                        // A one-character note means a single answer, whose label only gets null
                        // replaced by "". Choice questions with longer notes are multi-answer and
                        // are cleaned below.
                        if (question.note.length() == 1) {
                            if (question.label == null) {
                                question.label = "";
                            }
                            break;
                        }
                        String answer = question.label;
                        if (answer == null) {
                            answer = "";
                        }
                        // replace works left to right without overlap, so one pass is not enough:
                        // ",A,,,C," becomes ",A,,C," and then ",A,C,". The two trims below turn
                        // that into "A,C".
                        while (answer.indexOf(",,") >= 0) {
                            answer = answer.replace(",,", ",");
                        }
                        if (answer.indexOf(",") == 0) {
                            answer = answer.substring(1, answer.length());
                        }
                        // The length check matters for a label that was just ",": the first trim
                        // leaves "", where lastIndexOf returns -1 and length()-1 is also -1.
                        if (answer.lastIndexOf(",") == answer.length() - 1 && answer.length() > 0) {
                            answer = answer.substring(0, answer.length() - 1);
                        }
                        question.label = answer;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return activity.questionList;
    }

    static void markFinishRequested(TreasureStudentActivity activity) {
        activity.finishRequested = true;
    }

    /**
     * Grades every question in the paper, packs answers and results into a byte array, sends it
     * with CommandSender.submitExerciseCheck and starts a timer that hands the same payload to
     * NotifyRetryTask.
     */
    static void notifyClassPracticeComplete(TreasureStudentActivity activity) {
        AppLogger.logInfo(LOG_TAG, "notifyClassPracticeComplete notify teacher first time !!!!!");
        String templateId = activity.paperTemplateId;
        activity.notifyPending = false;
        byte[] result;
        if (activity.questionList == null) {
            result = null;
        } else {
            // Layout: two bytes of question count (high byte first), one byte per question, then
            // the status byte. With 5 questions the array has 8 bytes: result[0]=0, result[1]=5
            // and result[7] holds statusCode.
            result = new byte[activity.questionList.size() + 3];
            // Grades the list stored under "QuestionList", the same entry onQuestionsLoaded
            // assigned to questionList; the flags array is sized from it and later read by
            // questionList index.
            List list = (List) activity.paperData.get("QuestionList");
            if (list != null) {
                // A new array each call, so every question starts as wrong.
                activity.questionCorrectFlags = new boolean[list.size()];
                for (int i = 0; i < activity.questionCorrectFlags.length; i++) {
                    activity.questionCorrectFlags[i] = false;
                }
                // These per-type totals only feed the log line after the loop; the payload carries
                // correctness per question, not points.
                int singlePoints = 0;
                int multiplePoints = 0;
                int fillInPoints = 0;
                int matchPoints = 0;
                String[] userAnswers = null;
                String[] correctAnswers = null;
                int matched = 0;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        QuestionData question = (QuestionData) list.get(i);
                        // Dispatch: types 0 and 2 are choice questions, type 1 is skipped and
                        // never counted correct, 3 is fill-in and 4 is matching. Any other type
                        // stays false.
                        if (question.type != 0 && question.type != 2) {
                            if (question.type != 1) {
                                if (question.type == 3) {
                                    // Fill-in compares trimmed strings, so a label " 12 " matches
                                    // a note "12"; a null label is wrong.
                                    if (question.label != null && question.label.trim().equals(question.note.trim())) {
                                        AppLogger.logDebug(LOG_TAG,
                                                new StringBuilder(String.valueOf(i + 1))
                                                .append("\u586b\u7a7a\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206")
                                                .append(question.score).toString());
                                        fillInPoints = question.score + fillInPoints;
                                        activity.questionCorrectFlags[i] = true;
                                    } else {
                                        AppLogger.logDebug(LOG_TAG,
                                                new StringBuilder(String.valueOf(i + 1))
                                                .append("\u586b\u7a7a\u9898\u7b54\u9519\u4e86").toString());
                                    }
                                } else if (question.type == 4) {
                                    // Matching is decided by AnswerLineView.matchAnswers on the
                                    // stored note and label.
                                    if (question.label != null && AnswerLineView.matchAnswers(question.note, question.label)) {
                                        AppLogger.logDebug(LOG_TAG,
                                                new StringBuilder(String.valueOf(i + 1))
                                                .append("\u8fde\u7ebf\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206")
                                                .append(question.score).toString());
                                        matchPoints = question.score + matchPoints;
                                        activity.questionCorrectFlags[i] = true;
                                    } else {
                                        AppLogger.logDebug(LOG_TAG,
                                                new StringBuilder(String.valueOf(i + 1))
                                                .append("\u8fde\u7ebf\u9898\u7b54\u9519\u4e86").toString());
                                    }
                                }
                            }
                        } else if (question.note != null && question.note.length() == 1) {
                            if (question.label != null && question.label.equals(question.note)) {
                                AppLogger.logDebug(LOG_TAG,
                                        new StringBuilder(String.valueOf(i + 1))
                                        .append("\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206")
                                        .append(question.score).toString());
                                singlePoints = question.score + singlePoints;
                                activity.questionCorrectFlags[i] = true;
                            } else {
                                AppLogger.logDebug(LOG_TAG,
                                        new StringBuilder(String.valueOf(i + 1))
                                        .append("\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u9519\u4e86").toString());
                            }
                        } else {
                            // Multi-answer: every non-empty user entry must appear among the
                            // comma-separated correct entries, and the number of non-empty user
                            // entries must equal the number of correct ones. With note "A,C":
                            // label "C,A" is right, "A" is wrong (1 of 2), "A,B" is wrong (B not
                            // found).
                            userAnswers = null;
                            correctAnswers = null;
                            if (question.label != null && question.label.length() > 0) {
                                userAnswers = question.label.split(",");
                            }
                            if (question.note != null && question.note.length() > 0) {
                                correctAnswers = question.note.split(",");
                            }
                            if (userAnswers != null && userAnswers.length > 0 && correctAnswers != null && correctAnswers.length > 0) {
                                int j = 0;
                                // Scans user entries in order; an entry that is not found ends the
                                // scan with matched 0. An empty entry also ends it with matched 0,
                                // so ",A" (split into "" and "A") is graded wrong;
                                // getNormalizedAnswers strips such leading and doubled commas.
                                while (j < userAnswers.length) {
                                    if (userAnswers[j].length() > 0) {
                                        int k = 0;
                                        while (true) {
                                            if (k >= correctAnswers.length) {
                                                matched = 0;
                                                break;
                                            }
                                            if (userAnswers[j].equals(correctAnswers[k])) {
                                                matched = 1;
                                                break;
                                            }
                                            k++;
                                        }
                                        if (matched != 0) {
                                            j++;
                                            continue;
                                        }
                                        break;
                                    }
                                    matched = 0;
                                    break;
                                }
                                // Counts non-empty entries; String.split drops trailing empty
                                // strings, so "A,C," yields two entries.
                                int answerCount = 0;
                                for (int k = 0; k < userAnswers.length; k++) {
                                    if (userAnswers[k] != null && userAnswers[k].length() > 0) {
                                        answerCount++;
                                    }
                                }
                                if (matched != 0 && answerCount == correctAnswers.length) {
                                    multiplePoints = question.score + multiplePoints;
                                    activity.questionCorrectFlags[i] = true;
                                }
                            }
                        }
                    }
                }
                int totalPoint = singlePoints + multiplePoints + fillInPoints + matchPoints;
                AppLogger.logInfo(LOG_TAG, "getQuestionScore totalPoint is " + totalPoint);
            }
            byte status = (byte) activity.statusCode;
            // Count is written big-endian in two bytes: 300 questions give result[0]=1 and
            // result[1]=44.
            result[1] = (byte) (activity.questionList.size() & 0xff);
            result[0] = (byte) (activity.questionList.size() >> 8 & 0xff);
            if (activity.questionList.size() > 0) {
                for (int i = 0; i < activity.questionList.size(); i++) {
                    QuestionData question = activity.questionList.get(i);
                    // Per-question byte: 0x80 marks a question of type 0, 2, 3 or 4; for choice
                    // questions 0x40 down to 0x02 flag options in answerItems order; the lowest
                    // bit is added when correct. Single choice with options A to D, label "B",
                    // right: 0x80 | 0x20 | 1 = 0xA1.
                    result[i + 2] = 0;
                    switch (question.type) {
                        case 0:
                        case 2: {
                            if (question.note.length() == 1) {
                                result[i + 2] = (byte) (result[i + 2] | 0x80);
                                int bit = 64;
                                for (int j = 0; j < question.answerItems.size(); j++) {
                                    if (question.answerItems.get(j).key.equals(question.label)) {
                                        result[i + 2] = (byte) (result[i + 2] | bit);
                                    }
                                    bit /= 2;
                                }
                                break;
                            }
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            int bit = 64;
                            for (int j = 0; j < question.answerItems.size(); j++) {
                                // Multi-answer uses a substring test, so label "A,C" flags options
                                // A and C.
                                if (question.label.indexOf(question.answerItems.get(j).key) >= 0) {
                                    result[i + 2] = (byte) (result[i + 2] | bit);
                                }
                                bit /= 2;
                            }
                            break;
                        }
                        // Fill-in and matching carry only the 0x80 marker plus the correctness
                        // bit.
                        case 3:
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            break;
                        case 4:
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            break;
                        default:
                            break;
                    }
                    // Adding 1 acts as setting the lowest bit, since option bits stop at 0x02 for
                    // six options.
                    if (activity.questionCorrectFlags[i]) {
                        result[i + 2] = (byte) (result[i + 2] + 1);
                    }
                }
            }
            result[activity.questionList.size() + 2] = status;
        }
        // result is null only when questionList is null; the handler then gets message 500002
        // instead of a send.
        if (result != null) {
            CommandSender.submitExerciseCheck(result);
            activity.awaitingSubmit = true;
            // The resend task is given its own Timer; the first resend fires 10 s after the send
            // and then every 10 s.
            Timer resendTimer = new Timer();
            resendTimer.schedule(new NotifyRetryTask(activity, templateId, result, resendTimer), 10000L, 10000L);
        } else {
            Message.obtain(activity.handler, 500002).sendToTarget();
        }
    }

    /**
     * Grades the question at currentIndex, swaps the submit button for the box-open animation,
     * stores the unit's points, queues an entry for the interactive server and schedules
     * NextQuestionTask. Does nothing when currentIndex is past the end of questionList.
     */
    static void checkCurrentAnswer(TreasureStudentActivity activity) {
        if (activity.questionList != null && activity.questionList.size() > activity.currentIndex) {
            QuestionData question = activity.questionList.get(activity.currentIndex);
            boolean isCorrect;
            switch (question.type) {
                case 0:
                case 2:
                    if (question.note != null && question.note.length() > 0 && question.label != null) {
                        // Single answer: exact equality, "C" against "C".
                        if (question.note.length() == 1) {
                            isCorrect = question.note.equals(question.label);
                            break;
                        }
                        String correctAnswer = question.note;
                        String userAnswer = question.label;
                        AppLogger.logDebug("ChallengeStudentActivity",
                                "isMultipleQuestionCorrect [" + correctAnswer + " userAnswer " + userAnswer);
                        String[] userAnswers;
                        if (userAnswer != null && userAnswer.length() > 0) {
                            userAnswers = userAnswer.split(",");
                        } else {
                            userAnswers = null;
                        }
                        String[] correctAnswers;
                        if (correctAnswer != null && correctAnswer.length() > 0) {
                            correctAnswers = correctAnswer.split(",");
                        } else {
                            correctAnswers = null;
                        }
                        boolean multipleCorrect;
                        // Same multi-answer rule as notifyClassPracticeComplete: each non-empty
                        // user entry must be in the correct list and the count of non-empty
                        // entries must equal the correct count.
                        if (userAnswers != null && userAnswers.length > 0 && correctAnswers != null && correctAnswers.length > 0) {
                            boolean allMatched = false;
                            for (int j = 0; j < userAnswers.length; j++) {
                                if (userAnswers[j].length() > 0) {
                                    allMatched = false;
                                    for (int k = 0; k < correctAnswers.length; k++) {
                                        if (userAnswers[j].equals(correctAnswers[k])) {
                                            allMatched = true;
                                            break;
                                        }
                                    }
                                    if (!allMatched) {
                                        break;
                                    }
                                } else {
                                    // An empty entry is skipped here: label ",A,C" splits into "",
                                    // "A", "C", the scan goes on, and with note "A,C" both
                                    // non-empty entries match, so it is correct.
                                    allMatched = true;
                                }
                            }
                            int answerCount = 0;
                            for (int k = 0; k < userAnswers.length; k++) {
                                if (userAnswers[k] != null && userAnswers[k].length() > 0) {
                                    answerCount++;
                                }
                            }
                            multipleCorrect = allMatched && answerCount == correctAnswers.length;
                        } else {
                            multipleCorrect = false;
                        }
                        isCorrect = multipleCorrect;
                        break;
                    }
                    // Reached when the note is missing or empty or the label is null.
                    isCorrect = false;
                    break;
                case 3:
                    isCorrect = question.note != null && question.note.length() > 0 && question.label != null
                            && question.note.equals(question.label);
                    break;
                case 4: {
                    // The match answer is read back from the view into label first, so this grade
                    // and later payloads use the lines the student drew.
                    question.label = activity.matchColumnView.getAnswers();
                    AppLogger.logDebug(LOG_TAG,
                            "MATCH_COLUMN_QUESTION minghao " + question.note + " " + question.label);
                    if (question.note != null && question.note.length() > 0) {
                        isCorrect = question.label != null
                                && AnswerLineView.matchAnswers(question.note, question.label).booleanValue();
                        break;
                    }
                    isCorrect = false;
                    break;
                }
                default:
                    isCorrect = false;
                    break;
            }
            // The submit button is hidden and both animation views shown for the open animation.
            activity.submitAnimImageView.setVisibility(View.VISIBLE);
            activity.submitAnimLargeImageView.setVisibility(View.VISIBLE);
            activity.submitButton.setVisibility(View.GONE);
            // With autoSubmit set no animation image is assigned and the unit is neither scored
            // nor queued.
            if (!activity.autoSubmit) {
                if (isCorrect) {
                    // Box from currentIndex % 3: 0 gold, 1 silver, 2 copper, matching
                    // toQuestionIndex. Both views get the resource, but only the large one's
                    // AnimationDrawable is started.
                    switch (activity.currentIndex % 3) {
                        case 0:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_goldbox_opensucc_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_goldbox_opensucc_anim);
                            break;
                        case 1:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_sliverbox_opensucc_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_sliverbox_opensucc_anim);
                            break;
                        case 2:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_copperbox_opensucc_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_copperbox_opensucc_anim);
                            break;
                        default:
                            break;
                    }
                    ((AnimationDrawable) activity.submitAnimLargeImageView.getDrawable()).start();
                    // unit.total is passed to findByCode, so the entry graded is the one whose
                    // type equals the unit's total.
                    Group unit = activity.treasureUnitList.get(activity.currentUnitIndex);
                    InteractiveScoreInfo entry = unit.findByCode(unit.total);
                    // A correct box stores the entry's score in unit.code, or 1 when that score is
                    // not positive, so every opened box counts in updateScoreDisplay, which counts
                    // only code > 0. Score 5 gives code 5, score 0 gives code 1.
                    if (entry != null) {
                        if (entry.score > 0) {
                            unit.code = entry.score;
                        } else {
                            unit.code = 1;
                        }
                        // state 1 marks the entry as opened; the failure path writes 2.
                        entry.state = 1;
                        // On success an entry is queued only when findByCode found one; the
                        // failure path below queues regardless.
                        if (!RuiKlasseApplication.noInteractiveServer) {
                            InteractiveScoreInfo submitInfo = new InteractiveScoreInfo();
                            submitInfo.index = activity.currentIndex;
                            submitInfo.score = entry.score;
                            submitInfo.unitIndex = activity.currentUnitIndex;
                            activity.submitQueue.add(submitInfo);
                            AppLogger.logDebug(LOG_TAG,
                                    "InteractiveServerSubmitThread Queue.add 1111 info.index " + submitInfo.index
                                    + " interactiveServerSubmitedQuestionIndex " + activity.interactiveSubmittedIndex);
                        }
                    }
                } else {
                    switch (activity.currentIndex % 3) {
                        case 0:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_goldbox_openfail_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_goldbox_openfail_anim);
                            break;
                        case 1:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_sliverbox_openfail_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_sliverbox_openfail_anim);
                            break;
                        case 2:
                            activity.submitAnimImageView.setImageResource(R.drawable.treasure_copperbox_openfail_anim);
                            activity.submitAnimLargeImageView.setImageResource(R.drawable.treasure_copperbox_openfail_anim);
                            break;
                        default:
                            break;
                    }
                    ((AnimationDrawable) activity.submitAnimLargeImageView.getDrawable()).start();
                    // A failed box zeroes the unit's points so updateScoreDisplay skips it.
                    activity.treasureUnitList.get(activity.currentUnitIndex).code = 0;
                    AppLogger.logDebug(LOG_TAG,
                            new StringBuilder("currentTreasureUnitIndex ").append(activity.currentUnitIndex).append(" ")
                            .append(String.valueOf(activity.treasureUnitList.get(activity.currentUnitIndex) == null)).append(" ")
                            .append(activity.treasureUnitList.get(activity.currentUnitIndex).total).toString());
                    Group unit = activity.treasureUnitList.get(activity.currentUnitIndex);
                    InteractiveScoreInfo entry = unit.findByCode(unit.total);
                    if (entry != null) {
                        entry.state = 2;
                        unit.code = 0;
                    }
                    if (!RuiKlasseApplication.noInteractiveServer) {
                        InteractiveScoreInfo submitInfo = new InteractiveScoreInfo();
                        submitInfo.index = activity.currentIndex;
                        submitInfo.score = 0;
                        submitInfo.unitIndex = activity.currentUnitIndex;
                        activity.submitQueue.add(submitInfo);
                        AppLogger.logDebug(LOG_TAG,
                                "InteractiveServerSubmitThread Queue.add 2222 info.index " + submitInfo.index
                                + " interactiveServerSubmitedQuestionIndex " + activity.interactiveSubmittedIndex);
                    }
                }
            }
            // Totals and the unit list are refreshed before the next question is scheduled.
            activity.updateScoreDisplay();
            if (activity.questionListAdapter != null) {
                activity.questionListAdapter.notifyDataSetChanged();
            }
            // A fresh Timer per call runs NextQuestionTask once after 1500 ms.
            NextQuestionTask nextQuestionTask = new NextQuestionTask(activity);
            new Timer().schedule(nextQuestionTask, 1500L);
        }
    }

    // Gold box (3) is the first question of a unit, silver (2) the second, copper (1) the third
    static int toQuestionIndex(int unitIndex, int boxType) {
        // Example: unit 2 with a silver box (2) gives 2*3 + 1 = 7; an unknown box type leaves the
        // unit's first question, 6.
        int questionIndex = unitIndex * 3;
        switch (boxType) {
            case 1:
                questionIndex += 2;
                break;
            case 2:
                questionIndex++;
                break;
            case 3:
                questionIndex += 0;
                break;
            default:
                break;
        }
        return questionIndex;
    }

    /**
     * Rebuilds treasureUnitList from the spec and the questions and returns it; when either is
     * empty the list stays empty. Example "10,30;5,20;2,0&8,0;4,0;1,0" gives two units, unit 0
     * holding gold score 10 limit 30, silver 5 limit 20 and copper 2 limit 0.
     */
    private List generateTreasureUnitList(List questions, String treasureInfo) {
        treasureUnitList = new ArrayList<>();
        if (treasureInfo != null && treasureInfo.length() > 0 && questions != null && questions.size() > 0) {
            // Each "&" part becomes a unit even when malformed; a part that does not split into
            // exactly three boxes yields a unit with an empty entries list.
            String[] unitInfos = treasureInfo.split("&");
            if (unitInfos != null && unitInfos.length > 0) {
                for (int i = 0; i < unitInfos.length; i++) {
                    Group unit = new Group();
                    unit.index = i;
                    unit.entries = new ArrayList<>();
                    if (unitInfos[i] != null && unitInfos[i].length() > 0) {
                        String[] boxInfos = unitInfos[i].split(";");
                        if (boxInfos != null && boxInfos.length == 3) {
                            for (int k = 0; k < 3; k++) {
                                InteractiveScoreInfo tQuestion = new InteractiveScoreInfo();
                                // Box k of unit i belongs to question i*3+k; past the end of the
                                // list the entry keeps no question id.
                                int questionIndex = i * 3 + k;
                                if (questions.size() > questionIndex) {
                                    tQuestion.questionId = ((QuestionData) questions.get(questionIndex)).title;
                                }
                                // k 0, 1, 2 become types 3, 2, 1, the gold, silver and copper
                                // codes used by toQuestionIndex and the score counters.
                                switch (k) {
                                    case 0:
                                        tQuestion.type = 3;
                                        break;
                                    case 1:
                                        tQuestion.type = 2;
                                        break;
                                    case 2:
                                        tQuestion.type = 1;
                                        break;
                                    default:
                                        break;
                                }
                                // A box needs exactly "score,timeLimit"; otherwise both stay at
                                // their defaults.
                                String[] values = boxInfos[k].split(",");
                                if (values != null && values.length == 2) {
                                    try {
                                        tQuestion.score = Integer.parseInt(values[0]);
                                        tQuestion.timeLimit = Integer.parseInt(values[1]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                AppLogger.logDebug(LOG_TAG, "generateTreasureUnitList tQuestion "
                                        + tQuestion.questionId + " " + tQuestion.type + " " + tQuestion.score + " " + tQuestion.timeLimit);
                                unit.entries.add(tQuestion);
                            }
                        }
                    }
                    AppLogger.logDebug(LOG_TAG, "generateTreasureUnitList unit "
                            + unit.index + " " + unit.entries.size());
                    // Every part is added, so unit.index always equals its position in the list.
                    treasureUnitList.add(unit);
                }
            }
        }
        return treasureUnitList;
    }

    /**
     * Static bridge to getHomeWorkQuestionFromNetwork; returns its map or null.
     */
    static Map fetchQuestions(TreasureStudentActivity activity, String paperId, String lessonId) {
        return activity.getHomeWorkQuestionFromNetwork(paperId, lessonId);
    }

    /**
     * Fetches the exercise, copies its HTML and XML to local storage and returns a map whose keys
     * onQuestionsLoaded reads; null when no questions came back or an AppException was thrown. It
     * also updates paperId, paperTemplateId, displayMode and treasureUnitList on the way.
     */
    private Map getHomeWorkQuestionFromNetwork(String requestedPaperId, String lessonId) {
        Map map;
        try {
            map = new HashMap<>();
            // dataService is inherited from BaseActivity; any AppException it throws ends in the
            // catch below.
            ExerciseInfo info = dataService.getExerciseContent(requestedPaperId, lessonId);
            if (info != null && info.options != null && info.options.size() > 0) {
                loading = false;
                // The requested id is replaced by the server's description, so later uses of
                // paperId see that value.
                paperId = info.description;
                // Aligns the exercise's title with the template id, so savePaperToXml below and
                // the content URL in initQuestionItem point into the same folder.
                if (paperTemplateId != null && paperTemplateId.length() > 0) {
                    info.title = paperTemplateId;
                } else {
                    paperTemplateId = info.title;
                }
                LocalDataManager.getInstance().savePaperHtmlFiles(info, paperTemplateId, lessonId);
                LocalDataManager.getInstance().savePaperToXml(info,
                        Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                                + RuiKlasseApplication.session.userId + "/" + lessonId + "/" + info.title);
                map.put("QuestionName", info.content);
                List questions = info.options;
                if (questions != null && questions.size() > 0) {
                    for (int i = 0; i < questions.size(); i++) {
                        // Only fill-in questions get a per-question answer page saved.
                        if (((QuestionData) questions.get(i)).type == 3) {
                            LocalDataManager.getInstance().saveUserAnswerHtml(paperTemplateId, lessonId,
                                    (QuestionData) questions.get(i));
                        }
                    }
                }
                map.put("QuestionList", questions);
                map.put("QuestionDescription", info.url);
                // The exercise's score field carries the display mode here.
                displayMode = info.score;
                if (info.url == null) {
                    info.url = "";
                }
                if (info.content == null) {
                    info.content = "";
                }
                // Units are parsed from this same question list, so each box takes its question's
                // title as id.
                treasureUnitList = generateTreasureUnitList(questions, treasureInfo);
                map.put("treasureUnitList", treasureUnitList);
            } else {
                map = null;
            }
        } catch (AppException e) {
            AppLogger.logError("TreasureStudentActivity getHomeWorkQuestionFromNetwork", e.getRawMessage());
            map = null;
        }
        return map;
    }

    /**
     * Shows the box of question quIndex on the submit button: animated and started when
     * isImmediate, otherwise the static skin image. An index outside questionList leaves the
     * background as it is.
     */
    private void setSubmitButtonBackground(int quIndex, boolean isImmediate) {
        int type = 0;
        if (questionList != null && questionList.size() > 0 && quIndex >= 0
                && quIndex < questionList.size()) {
            // Same mapping as initQuestionItem: position 0 gold (3), 1 silver (2), 2 copper (1).
            switch (quIndex % 3) {
                case 0:
                    type = 3;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 1;
                    break;
                default:
                    type = -1;
            }
        } else {
            type = -1;
        }
        switch (type) {
            case 3:
                if (isImmediate) {
                    submitButton.setBackgroundResource(R.drawable.treasure_glodbox_submitready_anim);
                } else {
                    submitButton.setBackgroundDrawable(goldBoxSubmitDrawable);
                }
                break;
            case 2:
                if (isImmediate) {
                    submitButton.setBackgroundResource(R.drawable.treasure_silverbox_submitready_anim);
                } else {
                    submitButton.setBackgroundDrawable(silverBoxSubmitDrawable);
                }
                break;
            case 1:
                if (isImmediate) {
                    submitButton.setBackgroundResource(R.drawable.treasure_copperbox_submitready_anim);
                } else {
                    submitButton.setBackgroundDrawable(copperBoxSubmitDrawable);
                }
            default:
                break;
        }
        // Starts the AnimationDrawable the resource call above installed as background.
        if (isImmediate) {
            AnimationDrawable animation = (AnimationDrawable) submitButton
                    .getBackground();
            if (animation != null)
                animation.start();
        }

    }

    /**
     * Slots 0 to 5 map to options one to six. Selected beats the gray look, which beats plain, and
     * any other slot index is ignored. initQuestionItem passes isCorrect true for every used slot
     * once the quiz is submitted, which grays them all.
     */
    final void setOptionBackground(View optionView, int optionIndex, int questionType,
                                   boolean isSelected, boolean isCorrect) {
        if (optionView == null) {
            return;
        }

        switch (optionIndex) {
            case 0:
                // Type 2 questions show right and wrong images in the first two slots instead of
                // numbered ones.
                if (questionType == 2) {
                    if (isSelected) {
                        optionView.setBackgroundDrawable(optionRightSelectedBackground);
                    } else if (isCorrect) {
                        optionView.setBackgroundDrawable(optionRightGrayBackground);
                    } else {
                        optionView.setBackgroundDrawable(optionRightBackground);
                    }
                } else if (isSelected) {
                    optionView.setBackgroundDrawable(option1SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option1GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option1Background);
                }
                break;
            case 1:
                if (questionType == 2) {
                    if (isSelected) {
                        optionView.setBackgroundDrawable(optionWrongSelectedBackground);
                    } else if (isCorrect) {
                        optionView.setBackgroundDrawable(optionWrongGrayBackground);
                    } else {
                        optionView.setBackgroundDrawable(optionWrongBackground);
                    }
                } else if (isSelected) {
                    optionView.setBackgroundDrawable(option2SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option2GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option2Background);
                }
                break;
            // From the third slot on, every type uses the numbered images.
            case 2:
                if (isSelected) {
                    optionView.setBackgroundDrawable(option3SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option3GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option3Background);
                }
                break;
            case 3:
                if (isSelected) {
                    optionView.setBackgroundDrawable(option4SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option4GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option4Background);
                }
                break;
            case 4:
                if (isSelected) {
                    optionView.setBackgroundDrawable(option5SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option5GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option5Background);
                }
                break;
            case 5:
                if (isSelected) {
                    optionView.setBackgroundDrawable(option6SelectedBackground);
                } else if (isCorrect) {
                    optionView.setBackgroundDrawable(option6GrayBackground);
                } else {
                    optionView.setBackgroundDrawable(option6Background);
                }
                break;
        }
    }

    /**
     * Letter-keyed form of setOptionBackground, without the gray state. Letters A to F map to
     * slots 1 to 6, and A and B become right and wrong for type 2. Any other letter is ignored.
     * optionLetter must not be null.
     */
    final void setOptionBackgroundByLetter(View optionView, String optionLetter,
                                           int questionType, boolean isSelected) {
        if (optionView == null)
            return;

        if (optionLetter.equals("A")) {
            if (questionType == 2) {
                if (isSelected) {
                    optionView.setBackgroundDrawable(optionRightSelectedBackground);
                } else {
                    optionView.setBackgroundDrawable(optionRightBackground);
                }
            } else if (isSelected) {
                optionView.setBackgroundDrawable(option1SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option1Background);
            }
        } else if (optionLetter.equals("B")) {
            if (questionType == 2) {
                if (isSelected) {
                    optionView.setBackgroundDrawable(optionWrongSelectedBackground);
                } else {
                    optionView.setBackgroundDrawable(optionWrongBackground);
                }
            } else if (isSelected) {
                optionView.setBackgroundDrawable(option2SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option2Background);
            }
        } else if (optionLetter.equals("C")) {
            if (isSelected) {
                optionView.setBackgroundDrawable(option3SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option3Background);
            }
        } else if (optionLetter.equals("D")) {
            if (isSelected) {
                optionView.setBackgroundDrawable(option4SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option4Background);
            }
        } else if (optionLetter.equals("E")) {
            if (isSelected) {
                optionView.setBackgroundDrawable(option5SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option5Background);
            }
        } else if (optionLetter.equals("F")) {
            if (isSelected) {
                optionView.setBackgroundDrawable(option6SelectedBackground);
            } else {
                optionView.setBackgroundDrawable(option6Background);
            }
        }
    }

    /**
     * Walks the tree depth-first and disables answer input: radio buttons, check boxes,
     * HomeworkAnswerView and buttons are disabled, edit texts lose focusability, nested groups
     * become unclickable and are walked in turn. Other plain views are left alone.
     */
    final private void disableChildViews(ViewGroup viewGroup) {
        int i = viewGroup.getChildCount();
        for (int j = 0; j < i; j++) {
            // RadioButton and CheckBox extend Button, so they must be tested before the Button
            // branch; they are only disabled, not made unclickable.
            if ((viewGroup.getChildAt(j) instanceof RadioButton)) {
                viewGroup.getChildAt(j).setEnabled(false);
            } else if ((viewGroup.getChildAt(j) instanceof CheckBox)) {
                viewGroup.getChildAt(j).setEnabled(false);
            } else if ((viewGroup.getChildAt(j) instanceof HomeworkAnswerView)) {
                viewGroup.getChildAt(j).setEnabled(false);
                viewGroup.getChildAt(j).setClickable(false);

            } else if ((viewGroup.getChildAt(j) instanceof Button)) {
                viewGroup.getChildAt(j).setEnabled(false);
                viewGroup.getChildAt(j).setClickable(false);

            } else if ((viewGroup.getChildAt(j) instanceof EditText)) {
                // Text fields stay enabled but can no longer take focus, so no keyboard input
                // reaches them.
                viewGroup.getChildAt(j).setFocusable(false);
                viewGroup.getChildAt(j).setFocusableInTouchMode(false);

            } else if (!(viewGroup.getChildAt(j) instanceof ViewGroup)) {
                continue;


            } else {
                // The group itself is made unclickable before recursing into it.
                viewGroup.getChildAt(j).setClickable(false);
                disableChildViews((ViewGroup) viewGroup.getChildAt(j));

            }
        }

    }

    /**
     * Stores the fetched map and question list, sizes matchColumnOffsets, builds the unit adapter
     * and, for displayMode 1, starts the box animation on unit 0. A null or empty map only clears
     * loading and leaves the earlier list and adapter in place.
     */
    static void onQuestionsLoaded(TreasureStudentActivity activity, Message message) {
        activity.loading = false;
        activity.paperData = (Map) message.obj;
        if (activity.paperData != null && activity.paperData.keySet().size() > 0) {
            activity.questionList = (List) activity.paperData.get("QuestionList");
            if (activity.questionList != null && activity.questionList.size() > 0) {
                // Allocates a zeroed questions × 2 table, the same as new int[n][2];
                // initQuestionItem copies a row into each new match view.
                int[] dimensions = {activity.questionList.size(), 2};
                activity.matchColumnOffsets = (int[][]) Array.newInstance(int.class, dimensions);
            }
            // The adapter lists units, not questions, and reports selection through
            // AnswerChangeListener.
            activity.questionListAdapter = new QuestionListAdapter2(activity.context, activity.treasureUnitList);
            activity.questionSelectListener = new AnswerChangeListener(activity);
            activity.questionListAdapter.setModeSelectListener(activity.questionSelectListener);
            activity.questionListView.setAdapter(activity.questionListAdapter);
            // Any displayMode other than 1 shows the summary panel and builds no animation.
            if (activity.displayMode != 1) {
                activity.summaryInfoLayout.setVisibility(View.VISIBLE);
                activity.questionListLayout.setVisibility(View.GONE);
                activity.questionItemRightLayout.setBackgroundColor(16711680);
            } else {
                activity.summaryInfoLayout.setVisibility(View.GONE);
                activity.questionListLayout.setVisibility(View.VISIBLE);
                activity.questionItemRightLayout.setBackgroundDrawable(activity.questionBackground);
                activity.animSurfaceView = new TreasureAnimSurfaceView(activity.context);
                activity.animLayout.addView(activity.animSurfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                activity.animLayout.setVisibility(View.VISIBLE);
                activity.currentUnitIndex = 0;
                // The animation starts only when at least one unit was parsed from treasureInfo.
                if (activity.treasureUnitList != null && activity.treasureUnitList.size() > activity.currentUnitIndex) {
                    activity.animSurfaceView.setListener(new AnswerSelectCallback(activity));
                    activity.animSurfaceView.startAnimation(activity.treasureUnitList.get(activity.currentUnitIndex));
                }
            }
        }
        // Rows become clickable only once paper data has arrived.
        if (activity.paperData != null && activity.paperData.keySet().size() > 0) {
            activity.questionListView.setOnItemClickListener(new ToggleVisibilityItemClickListener(activity));
            if (activity.questionList != null) {
                activity.countAnsweredQuestions();
            }
        }
    }

    /**
     * Builds the screen for question questionIndex: loading dialog, audio bar, title bar, content
     * page, answer area by type and the countdown. The dialog is removed here on the paths that
     * need no page polling; the polling paths leave it up.
     */
    static void initQuestionItem(TreasureStudentActivity activity, QuestionData question, int questionIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("message", activity.getString(R.string.exam_loading_question));
        if (!activity.isFinishing()) {
            activity.showDialog(10006, bundle);
        }
        AppLogger.logDebug("initQuestionItem ",
                " initQuestionItem index " + questionIndex + " item answer " + question.label + " submitflag " + activity.submitted);
        // Audio controls return to idle for every question; a player, if any, is set up below.
        activity.audioPlayButton.setEnabled(true);
        activity.audioStopButton.setEnabled(false);
        activity.audioSeekBar.setProgress(0);
        activity.audioSeekBar.setMax(0);
        activity.audioSeekBar.setEnabled(false);
        // source is a ";"-separated file list. The first mp3 or wmv file sets up the player and
        // stops the scan; a jpg, png or other file hides the audio bar. "a.png;b.mp3" ends with
        // the bar shown, "b.txt" with it hidden.
        if (question.source != null && question.source.length() > 0 && question.source.lastIndexOf(".") >= 0) {
            String[] files = question.source.split(";");
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // The extension is the text after the last dot, compared case-insensitively.
                    String extension = files[i].substring(files[i].lastIndexOf(".") + 1, files[i].length());
                    if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("png")) {
                        if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wmv")) {
                            activity.audioLayout.setVisibility(View.VISIBLE);
                            // Media files are read from the local "resource" directory's "video"
                            // folder, joined directly with the file name.
                            String resourceDir = String.valueOf(LocalDataManager.getInstance().getLocalDataDir("resource",
                                    new String[]{"video"}));
                            String mediaPath = resourceDir + files[i];
                            try {
                                activity.audioSeekBar.setEnabled(false);
                                // The player only gets a data source here; if that fails the play
                                // button is disabled.
                                activity.mediaPlayer = new MediaPlayer();
                                activity.mediaPlayer.reset();
                                activity.mediaPlayer.setDataSource(mediaPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.audioPlayButton.setEnabled(false);
                            }
                            activity.audioPlayButton.setOnClickListener(new PlayClickListener(activity));
                            activity.audioStopButton.setOnClickListener(new StopClickListener(activity));
                            activity.audioSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(activity));
                            break;
                        }
                        // A non-audio, non-image file hides the bar and the scan goes on.
                        activity.audioLayout.setVisibility(View.GONE);
                    } else {
                        activity.audioLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            activity.audioLayout.setVisibility(View.GONE);
        }
        // Box type from the question's position in its unit drives the title bar; gold and silver
        // have their own backgrounds, everything else is copper.
        int boxType = 1;
        switch (questionIndex % 3) {
            case 0:
                boxType = 3;
                break;
            case 1:
                boxType = 2;
                break;
            case 2:
                boxType = 1;
                break;
            default:
                break;
        }
        switch (boxType) {
            case 2:
                activity.questionListTitleBar.setBackgroundResource(R.drawable.treasure_siliver_titlebar_bg);
                break;
            case 3:
                activity.questionListTitleBar.setBackgroundResource(R.drawable.treasure_gold_titlebar_bg);
                break;
            default:
                activity.questionListTitleBar.setBackgroundResource(R.drawable.treasure_copper_titlebar_bg);
                break;
        }
        String contentUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                + RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId + "/"
                + question.title + "/content.html";
        // Matching questions get no WebView; their view is added further down. For other types the
        // page is rebuilt only when its URL differs from loadedUrl.
        if (question.type == 4) {
            activity.questionContentLayout.removeAllViews();
            activity.palettePanelLayout.removeAllViews();
        } else if (!contentUrl.equals(activity.loadedUrl)) {
            // A new WebView per page; the old one leaves the layout through removeAllViews just
            // after.
            activity.contentWebView = new WebView(activity.context);
            activity.contentWebView.setSaveEnabled(true);
            activity.questionContentLayout.removeAllViews();
            activity.contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            activity.contentWebView.getSettings().setJavaScriptEnabled(true);
            activity.contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Text size follows RuiKlasseApplication.mode: 0 larger, 1 smaller, anything else the
            // WebView default.
            if (RuiKlasseApplication.mode == 0) {
                activity.contentWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            } else if (RuiKlasseApplication.mode == 1) {
                activity.contentWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
            activity.contentWebView.setHorizontalScrollBarEnabled(false);
            // The cache is cleared and disabled, so a rewritten content.html is read from disk
            // each time.
            activity.contentWebView.clearCache(true);
            activity.contentWebView.destroyDrawingCache();
            activity.contentWebView.loadUrl(contentUrl);
            activity.questionContentLayout.addView(activity.contentWebView);
            activity.palettePanelLayout.removeAllViews();
        }
        // Each question starts scrolled to the top, and the scroll view learns the type before the
        // swipe listener is set.
        activity.questionContentScrollView.scrollTo(0, 0);
        activity.questionContentScrollView.setQuestionType(question.type);
        activity.questionContentScrollView.setOnSwipeListener(new QuestionSwipeListener(activity));
        switch (question.type) {
            case 0:
            case 2:
                activity.setSubmitButtonBackground(activity.currentIndex, false);
                activity.questionListView.setEnabled(true);
                // A one-character note means single answer. Six slots are always added with weight
                // 1 so they share the row equally; only the first answerItems.size() slots get a
                // tag, look and listener.
                if (question.note.length() == 1) {
                    for (int i = 0; i < 6; i++) {
                        LinearLayout layout = (LinearLayout) activity.inflater.inflate(R.layout.exam_question_option_layout,
                                null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
                        activity.palettePanelLayout.addView(layout, params);
                    }
                    for (int i = 0; i < question.answerItems.size(); i++) {
                        String optionLetter = question.answerItems.get(i).key;
                        LinearLayout optionLayout = (LinearLayout) ((LinearLayout) activity.palettePanelLayout.getChildAt(i))
                                .findViewById(R.id.exam_question_option_layout);
                        optionLayout.setTag(optionLetter);
                        // After submit every used slot is drawn gray.
                        if (activity.submitted) {
                            activity.setOptionBackground(optionLayout, i, question.type, false, true);
                        } else {
                            activity.setOptionBackground(optionLayout, i, question.type, false, false);
                        }
                        int questionType = question.type;
                        optionLayout.setOnClickListener(new OptionClickListener(activity, optionLetter, questionIndex, questionType));
                        // Saved bytes win over the label. Byte 0xA1 gives bits 1,0,1,0,0,0,0,1:
                        // bit 0 says answered and bit 2 selects slot 1, option B.
                        if (activity.savedAnswers != null && activity.savedAnswers.length > questionIndex) {
                            boolean[] bits = byteToBits(activity.savedAnswers[questionIndex]);
                            if (bits[0] && bits.length > i + 1 && bits[i + 1]) {
                                activity.setOptionBackground(optionLayout, i, question.type, true, false);
                            }
                        } else if (question.label != null && question.label.equals(optionLayout.getTag().toString())) {
                            activity.setOptionBackgroundByLetter(optionLayout, (String) optionLayout.getTag(), question.type, true);
                        }
                    }
                    // A freshly loaded page is handed to LayoutPollTask every 200 ms, and the
                    // switch is left without enabling the submit button or removing the dialog.
                    if (activity.contentWebView != null && !contentUrl.equals(activity.loadedUrl)) {
                        if (activity.paletteLayout == null) {
                            activity.paletteLayout = new PaletteLayout(activity.activity);
                        }
                        activity.pollingTask = new LayoutPollTask(activity);
                        // Without a timer from onCreate or onNewIntent nothing is scheduled.
                        if (activity.pollingTimer != null) {
                            activity.pollingTimer.cancel();
                            activity.pollingTimer = new Timer();
                            activity.pollingTimer.schedule(activity.pollingTask, 200L, 200L);
                        }
                        break;
                    }
                    // Page already showing: input is enabled and the dialog removed now; a failure
                    // to remove it is ignored.
                    activity.questionListView.setEnabled(true);
                    activity.submitButton.setEnabled(true);
                    if (activity.isActivityAlive()) {
                        try {
                            activity.removeDialog(10006);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                // Multi-answer choice: the same six slots, but clicks go to
                // MultiOptionClickListener and polling uses HeightPollTask.
                activity.setSubmitButtonBackground(activity.currentIndex, false);
                for (int i = 0; i < 6; i++) {
                    LinearLayout layout = (LinearLayout) activity.inflater.inflate(R.layout.exam_question_option_layout,
                            null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
                    activity.palettePanelLayout.addView(layout, params);
                }
                for (int i = 0; i < question.answerItems.size(); i++) {
                    String optionLetter = question.answerItems.get(i).key;
                    LinearLayout optionLayout = (LinearLayout) ((LinearLayout) activity.palettePanelLayout.getChildAt(i))
                            .findViewById(R.id.exam_question_option_layout);
                    optionLayout.setTag(optionLetter);
                    if (activity.submitted) {
                        activity.setOptionBackground(optionLayout, i, question.type, false, true);
                    } else {
                        activity.setOptionBackground(optionLayout, i, question.type, false, false);
                    }
                    optionLayout.setOnClickListener(new MultiOptionClickListener(activity, questionIndex, optionLetter));
                    if (activity.savedAnswers != null && activity.savedAnswers.length > questionIndex) {
                        boolean[] bits = byteToBits(activity.savedAnswers[questionIndex]);
                        if (bits[0] && bits.length > i + 1 && bits[i + 1]) {
                            activity.setOptionBackground(optionLayout, i, activity.questionList.get(questionIndex).type, true,
                                    false);
                        }
                    } else if (question.label != null && question.label.indexOf(optionLayout.getTag().toString()) >= 0) {
                        activity.setOptionBackgroundByLetter(optionLayout, (String) optionLayout.getTag(),
                                activity.questionList.get(questionIndex).type, true);
                    }
                }
                if (activity.contentWebView != null && !contentUrl.equals(activity.loadedUrl)) {
                    if (activity.paletteLayout == null) {
                        activity.paletteLayout = new PaletteLayout(activity.activity);
                    }
                    activity.pollingTask = new HeightPollTask(activity);
                    if (activity.pollingTimer != null) {
                        activity.pollingTimer.cancel();
                        activity.pollingTimer = new Timer();
                        activity.pollingTimer.schedule(activity.pollingTask, 200L, 200L);
                    }
                    break;
                }
                activity.questionListView.setEnabled(true);
                activity.submitButton.setEnabled(true);
                if (activity.isActivityAlive()) {
                    try {
                        activity.removeDialog(10006);
                    } catch (Exception e) {
                    }
                }
                break;
            // Fill-in: the page gets a JavaScript interface named fillinquestion, and
            // AnswerLoadTask is scheduled with the content URL every 200 ms on a fresh Timer.
            case 3:
                activity.palettePanelLayout.setVisibility(View.VISIBLE);
                if (activity.contentWebView != null && !contentUrl.equals(activity.loadedUrl)) {
                    activity.questionListView.setEnabled(true);
                    activity.submitButton.setEnabled(true);
                    TreasureStudentActivity$FillInQuestionAnswerChangeInterFace face = new TreasureStudentActivity$FillInQuestionAnswerChangeInterFace(activity);
                    face.androidAlert("");
                    face.returnAnswer(-1, "");
                    activity.contentWebView.addJavascriptInterface(new TreasureStudentActivity$FillInQuestionAnswerChangeInterFace(activity),
                            "fillinquestion");
                    // The page is read-only when already submitted, when displayMode is not 1, or
                    // when RuiKlasseApplication.userRole is 0.
                    if (activity.submitted || activity.displayMode != 1 || RuiKlasseApplication.userRole == 0) {
                        activity.contentWebView.setFocusable(false);
                    }
                    if (activity.paletteLayout == null) {
                        activity.paletteLayout = new PaletteLayout(activity.activity);
                    }
                    activity.pollingTask = new AnswerLoadTask(activity, contentUrl);
                    if (activity.pollingTimer != null) {
                        activity.pollingTimer.cancel();
                        activity.pollingTimer = new Timer();
                        activity.pollingTimer.schedule(activity.pollingTask, 200L, 200L);
                    }
                    activity.setSubmitButtonBackground(activity.currentIndex, true);
                    break;
                }
                activity.questionListView.setEnabled(true);
                activity.submitButton.setEnabled(true);
                // Page already loaded: message 500006 goes to the handler instead of polling.
                activity.handler.obtainMessage(500006).sendToTarget();
                break;
            // Matching needs both pictureUrls and mediaUrls; otherwise no view is built.
            case 4:
                activity.palettePanelLayout.setVisibility(View.VISIBLE);
                if (question.pictureUrls != null && question.pictureUrls.size() > 0 && question.mediaUrls != null && question.mediaUrls.size() > 0) {
                    AppLogger.logDebug(LOG_TAG, "MATCH_COLUMN_QUESTION show");
                    // Integer math gives four fifths of the screen width: 1280 px becomes 1024,
                    // 1366 px becomes 1092.
                    int viewWidth = activity.screenWidth * 4 / 5;
                    activity.matchColumnView = new AnswerLineView(activity.activity, question.pictureUrls, question.mediaUrls, viewWidth);
                    activity.matchColumnView.sinkId = questionIndex;
                    activity.matchColumnView.setSink(new ScoreUpdateListener(activity));
                    // The saved line-area size is restored only when the table has a two-value row
                    // for this index.
                    if (activity.matchColumnOffsets != null && activity.matchColumnOffsets.length > questionIndex && questionIndex >= 0
                            && activity.matchColumnOffsets[questionIndex] != null
                            && activity.matchColumnOffsets[questionIndex].length == 2) {
                        activity.matchColumnView.lineViewWidth = activity.matchColumnOffsets[questionIndex][0];
                        activity.matchColumnView.lineViewHeight = activity.matchColumnOffsets[questionIndex][1];
                    }
                    activity.questionContentLayout.addView(activity.matchColumnView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // An answer drawn earlier and kept in the label is redrawn on the new view.
                    if (activity.questionList.get(activity.currentIndex).label != null
                            && activity.questionList.get(activity.currentIndex).label.length() > 0) {
                        AppLogger.logDebug("MatchColumnDrawLineView",
                                "MatchColumnDrawLineView ExamActivity setAnswers "
                                + activity.questionList.get(activity.currentIndex).label + " width = "
                                + activity.screenWidth + " height = " + activity.screenHeight);
                        activity.matchColumnView.setAnswers(activity.questionList.get(activity.currentIndex).label);
                    }
                    if (activity.isActivityAlive()) {
                        try {
                            activity.removeDialog(10006);
                        } catch (Exception e) {
                        }
                    }
                    // The animated box button appears once the match view is ready.
                    activity.setSubmitButtonBackground(activity.currentIndex, true);
                }
                break;
            default:
                break;
        }
        // The countdown starts only before submit, only when the unit for questionIndex / 3 has
        // its three entries and the box's timeLimit is positive. Question 4 uses unit 1, entry 1
        // (silver).
        activity.questionStartTime = System.currentTimeMillis();
        activity.timeLimitText.setText("");
        if (activity.treasureUnitList != null && activity.treasureUnitList.size() > questionIndex / 3 && !activity.submitted) {
            activity.timeLimitText.setTextColor(-16777216);
            Group unit = activity.treasureUnitList.get(questionIndex / 3);
            if (unit != null && unit.entries != null && unit.entries.size() == 3) {
                // Entries are ordered gold, silver, copper, so questionIndex % 3 picks this
                // question's box.
                InteractiveScoreInfo entry = (InteractiveScoreInfo) unit.entries.get(questionIndex % 3);
                if (entry != null && entry.timeLimit > 0) {
                    int timeLimit = entry.timeLimit;
                    // CountdownTask gets the raw limit and first runs at once, then every 1000 ms.
                    activity.countdownTask = new CountdownTask(activity, timeLimit);
                    activity.countdownTimer = new Timer();
                    activity.countdownTimer.schedule(activity.countdownTask, 0L, 1000L);
                }
            }
        }
    }

    /**
     * Expands the low eight bits of b, most significant first: 0xA1 gives
     * [true,false,true,false,false,false,false,true].
     */
    private static boolean[] byteToBits(int b) {
        boolean[] bits = {false, false, false, false, false, false, false, false};

        int v = 128;
        for (int i = 0; i < bits.length; i++) {
            // A negative byte such as (byte)0xA1 = -95 arrives sign-extended, but masking with 128
            // down to 1 reads only its low eight bits, and (byte)128 is -128, which is non-zero,
            // so the top bit still counts.
            byte temp = (byte) (b & v);
            if (temp == 0) {
                bits[i] = false;
            } else {
                bits[i] = true;
            }
            v /= 2;
        }
        return bits;

    }

    /**
     * Only drops the reference; the player is not released here.
     */
    static void clearMediaPlayer(TreasureStudentActivity activity) {
        activity.mediaPlayer = null;
    }

    /**
     * Reads paper, template, lesson and treasure spec from the intent and resets per-paper state,
     * so it must run before the fetch thread starts and before units are parsed. Template and
     * lesson ids are also written to RuiKlasseApplication.configManager.
     */
    private void readIntentExtras() {
        loading = true;
        questionList = new ArrayList();
        Bundle extras = getIntent().getExtras();
        // Extra keys are case-sensitive: "Paperid", "PaperTemplateid", "lessonId", "treasureInfo".
        this.paperId = extras.getString("Paperid");
        paperTemplateId = extras.getString("PaperTemplateid");
        RuiKlasseApplication.configManager.setPaperTemplateId(paperTemplateId);
        lessonId = extras.getString("lessonId");
        treasureInfo = extras.getString("treasureInfo");
        AppLogger.logDebug(LOG_TAG, "treasureInfoStr  " + treasureInfo);
        RuiKlasseApplication.configManager.lessonId = lessonId;
        // Back to unsubmitted, first question, first unit and no locks, for a new intent as much
        // as for a new activity.
        this.submitted = false;
        this.statusCode = 0;
        this.currentIndex = 0;
        this.currentUnitIndex = 0;
        this.forceSubmitLock = false;
        this.autoSubmit = false;
        AppLogger.logDebug(LOG_TAG, "homeworkIdInit init submitFlag false");
    }

    /**
     * Must follow setContentView; onNewIntent calls it again because the layout was inflated anew
     * and the old references point to discarded views.
     */
    private void bindViews() {
        this.questionListView = ((ListView) findViewById(R.id.treasure_questionListView));
        this.scoreListView = ((ListView) findViewById(R.id.exam_treasure_scorelist_listview));

        this.timeLimitText = ((TextView) findViewById(R.id.treasure_timelimit_textview));
        this.questionContentScrollView = ((ExamQuestionScrollView) findViewById(R.id.question_contentScrollView));
        this.audioSeekBar = ((SeekBar) findViewById(R.id.audioSeekBar));
        this.audioLayout = ((LinearLayout) findViewById(R.id.exam_audio_layout));
        this.audioPlayButton = ((ImageButton) findViewById(R.id.exam_audio_playbtn));
        this.audioStopButton = ((ImageButton) findViewById(R.id.exam_audio_stopbtn));
        this.submitButton = ((ImageButton) findViewById(R.id.hw_submit_imgbtn));
        this.submitAnimImageView = ((ImageView) findViewById(R.id.hw_submit_animimageview));
        this.submitAnimLargeImageView = ((ImageView) findViewById(R.id.hw_submit_anim_largeimageview));
        this.questionListTitleBar = ((LinearLayout) findViewById(R.id.exam_questionlist_titlebar));
        this.questionItemRightLayout = ((LinearLayout) findViewById(R.id.exam_questionitem_rightLayout));
        this.rankingTitleLayout = ((LinearLayout) findViewById(R.id.treasure_rankinginfolist_titleLayout));
        this.footBar = ((LinearLayout) findViewById(R.id.exam_footbar));
        this.chronometerLayout = ((LinearLayout) findViewById(R.id.treasure_Chronometer_Layout));
        this.questionListLayout = ((LinearLayout) findViewById(R.id.exam_questionlist_contentLayout));
        this.summaryInfoLayout = ((LinearLayout) findViewById(R.id.exam_questionSummaryInfo_contentLayout));
        this.questionContentLayout = ((LinearLayout) findViewById(R.id.question_content));
        this.palettePanelLayout = ((LinearLayout) findViewById(R.id.exam_palettepanel_layout));
        this.animLayout = ((LinearLayout) findViewById(R.id.treasure_anim_layout));
        this.totalInfoLayout = ((LinearLayout) findViewById(R.id.exam_totalinfo_Layout));
        this.rankingInfoLayout = ((LinearLayout) findViewById(R.id.treasure_rankinginfolist_Layout));
        this.rankingResultLayout = ((LinearLayout) findViewById(R.id.treasure_rankingresult_Layout));
        this.goldScoreText = ((TextView) findViewById(R.id.treasure_rank_goldscore_textview));
        this.silverScoreText = ((TextView) findViewById(R.id.treasure_rank_silverscore_textview));
        this.copperScoreText = ((TextView) findViewById(R.id.treasure_rank_copperscore_textview));
        this.totalScoreText = ((TextView) findViewById(R.id.treasure_rank_totalscore_textview));
        this.showScoreText = ((TextView) findViewById(R.id.treasure_showscore_textview));
        this.resultViewA = findViewById(R.id.treasure_stu_result_a);
        this.resultViewB = findViewById(R.id.treasure_stu_result_b);
        this.resultViewC = findViewById(R.id.treasure_stu_result_c);
        this.examTotalInfoButton = findViewById(R.id.treasure_stu_totalinfo_btn);
        this.examSummaryView = findViewById(R.id.treasure_stu_summary_view);
        this.answerContainer = findViewById(R.id.treasure_stu_answer_container);
        this.answerListView = findViewById(R.id.treasure_stu_answer_listview);
        this.homeworkPanel = findViewById(R.id.treasure_stu_homework_panel);
        this.submittingView = findViewById(R.id.treasure_stu_submitting_view);
        this.submittedView = findViewById(R.id.treasure_stu_submitted_view);
        this.nextButton = findViewById(R.id.treasure_stu_next_btn);
        this.footerHint = findViewById(R.id.treasure_stu_footer_hint);
        this.finishButton = findViewById(R.id.treasure_stu_finish_btn);
        this.progressLayout = findViewById(R.id.treasure_stu_progress_layout);
        this.resultLayout = findViewById(R.id.treasure_stu_result_layout);
        this.submitBar = findViewById(R.id.treasure_stu_submit_bar);
        this.showAnswerButton = findViewById(R.id.treasure_stu_showanswer_btn);
        this.submitImage = findViewById(R.id.treasure_stu_submit_image);
        this.answerLayout = findViewById(R.id.treasure_stu_answer_layout);
    }

    /**
     * Shows loading dialog 10006, the same id initQuestionItem removes, then wires the submit
     * button, the score list and the totals panel.
     */
    private void initAdapters() {
        Bundle loadingBundle = new Bundle();
        loadingBundle.putString("message", getString(R.string.hw_loading));
        if (!isFinishing())
            try {
                showDialog(10006, loadingBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // A fresh queue on every screen setup.
        this.submitQueue = new LinkedList();
        this.chronometerLayout.setOnClickListener(new EmptyClickListener(this));
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
        // The default box image is gold, the box of a unit's first question.
        this.submitButton.setBackgroundDrawable(this.goldBoxSubmitDrawable);

        this.rankList = new ArrayList();


        // The adapter and the loop below share rankList, so the rows added appear once setScores
        // and notifyDataSetChanged run.
        this.scoreListAdapter = new TreasureScoreListAdapter(this.context, this.rankList);
        // One zero-score row per student whose kind is not 2; the student's key is stored as the
        // row's category.
        for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
            if (SocketCommandExecutor.studentList.get(i).getKind() != 2) {
                Rank rank = new Rank();
                rank.score = 0;
                rank.name = SocketCommandExecutor.studentList.get(i).getName();
                rank.category = SocketCommandExecutor.studentList.get(i).getKey();
                this.rankList.add(rank);
            }
        }


        this.scoreListAdapter.setScores(this.rankList);
        this.scoreListAdapter.notifyDataSetChanged();
        this.scoreListView.setAdapter(this.scoreListAdapter);
        this.totalInfoLayout.setOnClickListener(new ExamTotalInfoClickListener(this));
        // Same format updateScoreDisplay writes: "x " followed by the total.
        this.showScoreText.setText("x 0 ");
    }

    /**
     * Fills the final score board once the given question is in the last unit, or whenever the
     * quiz is locked, auto-submitted or has no interactive server. With 7 questions the last unit
     * is (7-1)/3 = 2, so challengeNo 6, 7 or 8 shows it and 5 does not.
     */
    static void generateOpenBoxSuccScoreBoard(TreasureStudentActivity activity, int challengeNo) {
        // A local sum, separate from the totalScore field.
        int totalScore = 0;
        AppLogger.logDebug(LOG_TAG,
                "generateOpenBoxSuccScoreBoard challengeNo " + challengeNo + " hwQuestList.size() " + activity.questionList.size()
                + " forceSubmitLock " + String.valueOf(activity.forceSubmitLock) + " autoSubmit " + activity.autoSubmit);
        // Terms are ORed: forceSubmitLock, autoSubmit or noInteractiveServer shows the board
        // whatever challengeNo is, while a negative challengeNo alone never does.
        if (activity.questionList.size() > 0 && challengeNo / 3 == (activity.questionList.size() - 1) / 3 && challengeNo >= 0
                || activity.forceSubmitLock || activity.autoSubmit || RuiKlasseApplication.noInteractiveServer) {
            // Locking here makes every later call show the board.
            activity.forceSubmitLock = true;
            activity.footBar.setVisibility(View.GONE);
            AppLogger.logDebug(LOG_TAG,
                    "exam_footbar set gone 333  forceSubmitLock " + activity.forceSubmitLock + " autoSubmit " + activity.autoSubmit
                    + " challengeNo " + challengeNo + " hwQuestList.size() " + activity.questionList.size());
            activity.questionListTitleBar.setVisibility(View.GONE);
            // The result panel always gets the generic place image here.
            activity.rankingResultLayout.setBackgroundDrawable(activity.otherPlaceDrawable);
            int copperCount;
            int silverCount;
            int goldCount;
            if (activity.treasureUnitList != null && activity.treasureUnitList.size() > 0) {
                totalScore = 0;
                copperCount = 0;
                silverCount = 0;
                goldCount = 0;
                for (int i = 0; i < activity.treasureUnitList.size(); i++) {
                    Group unit = activity.treasureUnitList.get(i);
                    // Counts by unit.total the same way updateScoreDisplay does; only units with
                    // code > 0 count.
                    switch (unit.total) {
                        case 1:
                            if (unit.code > 0) {
                                copperCount++;
                                totalScore += unit.code;
                            }
                            break;
                        case 2:
                            if (unit.code > 0) {
                                silverCount++;
                                totalScore += unit.code;
                            }
                            break;
                        case 3:
                            if (unit.code > 0) {
                                goldCount++;
                                totalScore += unit.code;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                copperCount = 0;
                silverCount = 0;
                goldCount = 0;
            }
            // Fills only the board counters; showScoreText is left to updateScoreDisplay.
            activity.goldScoreText.setText(String.valueOf(goldCount));
            activity.silverScoreText.setText(String.valueOf(silverCount));
            activity.copperScoreText.setText(String.valueOf(copperCount));
            activity.totalScoreText.setText(String.valueOf(totalScore));
            AppLogger.logDebug(LOG_TAG,
                    "generateOpenBoxSuccScoreBoard glodOpenSuccCount " + goldCount + " silverOpenSuccCount " + silverCount
                    + " copperOpenSuccCount " + copperCount + " totalScore " + totalScore);
        }
    }

    /**
     * Counts questions with an answer: fill-in and matching with a non-empty label, single choice
     * with a non-empty label, multi-answer with something left after removing commas. ",," counts
     * 0, "A," counts 1.
     */
    final int countAnsweredQuestions() {
        int answereCount = 0;
        int i = 0;
        QuestionData question = new QuestionData();
        if (questionList != null && questionList.size() > 0) {
            for (i = 0; i < questionList.size(); i++) {
                question = questionList
                        .get(i);
                if (question == null)
                    continue;
                switch (question.type) {
                    case 3:
                        AppLogger.logDebug(LOG_TAG, "getTestProgress answer "
                                + question.label);
                        if (question.label != null
                                && question.label.length() > 0) {
                            answereCount++;
                        }
                        break;
                    case 0:
                    case 2:
                        if ((question.note).length() == 1) {
                            if ((question.label != null)
                                    && (question.label.length() > 0)) {
                                answereCount++;
                            }
                        } else if (question.label != null
                                && question.label.length() > 0) {
                            String answer = question.label.replaceAll(
                                    ",", "");
                            if (answer != null && answer.length() > 0) {
                                answereCount++;
                            }
                        }
                        break;
                    // Type 1 is never counted, as notifyClassPracticeComplete never marks it
                    // correct.
                    case 1:
                        break;
                    case 4:
                        if (question.label != null
                                && question.label.length() > 0) {
                            answereCount++;
                        }
                        break;
                }

            }
        }
        return answereCount;
    }

    /**
     * Sums unit.code over units with positive code and counts them by box type from unit.total.
     * Units gold 5, silver 0, copper 1 give gold 1, silver 0, copper 1 and total 6, shown as "x
     * 6".
     */
    final void updateScoreDisplay() {
        int copperCount = 0;
        int silverCount = 0;
        int goldCount = 0;
        int totalCount = 0;
        Group unit = null;
        if (treasureUnitList != null && treasureUnitList.size() > 0) {
            for (int i = 0; i < treasureUnitList.size(); i++) {
                unit = treasureUnitList
                        .get(i);
                switch (unit.total) {
                    case 3:
                        if (unit.code > 0) {
                            totalCount += unit.code;
                            goldCount++;
                        }
                        break;
                    case 2:
                        if (unit.code > 0) {
                            totalCount += unit.code;
                            silverCount++;
                        }
                        break;
                    case 1:
                        if (unit.code > 0) {
                            totalCount += unit.code;
                            copperCount++;
                        }
                        break;
                }

            }

        }

        this.showScoreText.setText("x " + totalCount);
        // 设置奖牌数量
        this.goldScoreText.setText(goldCount + "");
        this.silverScoreText.setText(silverCount + "");
        this.copperScoreText.setText(copperCount + "");
        this.totalScoreText.setText(totalCount + "");
    }

    static void markExitRequested(TreasureStudentActivity activity) {
        activity.exitRequested = true;
    }

    static void clearNotifyPending(TreasureStudentActivity activity) {
        activity.notifyPending = false;
    }

    /**
     * Returns true when questionList has at least one question, false when it is empty or null or
     * the loop throws.
     */
    final boolean buildAnswerList() {
        boolean result = false;
        try {
            List answerList = new ArrayList<>();
            if (questionList != null && questionList.size() > 0) {
                for (int i = 0; i < questionList.size(); i++) {
                    MediaItem item = new MediaItem();
                    item.url = questionList.get(i).label;
                    item.title = questionList.get(i).title;
                    answerList.add(item);
                }
                return true;
            }
            result = false;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The answers reached the platform: NotifyClassPracticeCompleteThread then only tells the
     * teacher.
     */
    static void submitAnswerToPlatform(TreasureStudentActivity activity) {
        activity.submitToServerSucceeded = true;
    }

    /**
     * Redraws the fill-in page after the page returned its answer.
     */
    static void invalidateFillInView(TreasureStudentActivity activity) {
        if (activity.contentWebView != null) {
            activity.contentWebView.invalidate();
        }
    }

    static void markSubmitted(TreasureStudentActivity activity) {
        activity.submitted = true;
    }

    static void clearAwaitingSubmit(TreasureStudentActivity activity) {
        activity.awaitingSubmit = false;
    }

    /**
     * Plays the ready animation for the box of the given question.
     */
    static void showSubmitReady(TreasureStudentActivity activity, int questionIndex) {
        activity.setSubmitButtonBackground(questionIndex, true);
    }

    static void clearCountdownTimer(TreasureStudentActivity activity) {
        activity.countdownTimer = null;
    }

    static void clearCountdownTask(TreasureStudentActivity activity) {
        activity.countdownTask = null;
    }

    /**
     * Freezes answering: every input under backgroundView is disabled first, then fill-in pages
     * lose focus and match views are locked. Choice questions rely on the tree walk alone.
     */
    static void lockCurrentQuestion(TreasureStudentActivity activity) {
        AppLogger.logInfo(LOG_TAG, "lock current question");
        // backgroundView is the root layout found in onCreate, so the walk covers the whole
        // screen.
        activity.disableChildViews((ViewGroup) activity.backgroundView);
        if (activity.questionList.get(activity.currentIndex).type != 1) {
            if (activity.questionList.get(activity.currentIndex).type == 3) {
                if (activity.contentWebView != null) {
                    activity.contentWebView.setFocusable(false);
                }
            } else if (activity.questionList.get(activity.currentIndex).type == 4
                    && activity.matchColumnView != null) {
                activity.matchColumnView.lock();
            }
        }
        // disableChildViews makes nested layouts unclickable, so the totals panel is made
        // clickable again after the walk if it lies under backgroundView.
        activity.totalInfoLayout.setClickable(true);
    }

    static void setForceSubmitLock(TreasureStudentActivity activity) {
        activity.forceSubmitLock = true;
    }

    static void setAutoSubmit(TreasureStudentActivity activity) {
        activity.autoSubmit = true;
    }

    /**
     * Resets the shared ScreenStream frame counter.
     */
    public final void resetScreenCycle() {
        ScreenStream.cycleFrames = 0;
    }

    @Override
    public final Handler getHandler() {
        return handler;
    }

    public final boolean isActivityAlive() {
        return !isFinishing();
    }

    @Override
    public void onBackPressed() {

        // Back never finishes the screen directly: with student sync on it does nothing, otherwise
        // it asks through dialog 1.
        if (!TeachingActivity.isStudentSync) {
            Bundle bundle = new Bundle();
            bundle.putString("title",
                    getString(R.string.prompt_exit_title));
            bundle.putString("message",
                    getString(R.string.hw_submited_exit));

            if (!isFinishing())
                showDialog(1, bundle);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: layout, background and inflater first, then intent extras, handler, screen
     * metrics, view binding and adapters, and only then the polling timer and the fetch thread
     * that reads paperId and lessonId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(LOG_TAG, "TreasureStudentActivity onCreate begin");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_stu_main);

        backgroundView = (LinearLayout) findViewById(R.id.exam_rootLayout);
        setBackgroundImage("exam_background.jpg");
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = ((LayoutInflater) this.context
                .getSystemService("layout_inflater"));
        readIntentExtras();
        // getHandler returns this new instance from here on.
        this.handler = new StudentMessageHandler(this);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.screenHeight = outMetrics.heightPixels;
        this.screenWidth = outMetrics.widthPixels;

        // bindViews needs the inflated layout and initAdapters needs the bound views, so these
        // calls must keep this order.
        bindViews();
        initAdapters();
        pollingTimer = new Timer();
        // Loads the paper on a separate thread, using the ids read from the intent.
        new HomeworkFetchThread(this, this.paperId, lessonId).start();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onCreate end");

    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        // Dialog 1 is the back-press prompt (yes leaves) and dialog 4 the load-failed prompt (yes
        // reloads, no leaves). Others go to BaseActivity.
        switch (id) {
            case 1:
                dialog = DialogUtils.createTwoButtonDialog(this.context,
                        args.getString("title"), args.getString("message"),
                        new ExitToTeachingDialogListener(this),
                        new CancelDialogListener(this));
                break;
            case 4:
                dialog = DialogUtils.createTwoButtonDialog(this.context,
                        args.getString("title"), args.getString("message"),
                        new StartHomeworkDialogListener(this),
                        new TeachingDialogListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    /**
     * Stops both timers and releases the media player before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onDestroy begin");
        if (this.pollingTimer != null) {
            this.pollingTimer.cancel();
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onDestroy end");
    }

    /**
     * Repeats onCreate's setup for a new paper arriving in the running instance; unlike onCreate
     * it first stops the old interactive submit thread. Handler, timer and submit queue are
     * replaced rather than reused.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onNewIntent begin");
        super.onNewIntent(intent);

        // Inflates a fresh layout, so every view field is rebound below.
        setContentView(R.layout.treasure_stu_main);

        backgroundView = ((LinearLayout) findViewById(R.id.exam_rootLayout));
        setBackgroundImage("exam_background.jpg");
        this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        readIntentExtras();

        this.handler = new StudentMessageHandler(this);

        // stopSubmitting is called before the reference is dropped; no new submit thread is
        // started here.
        if (this.interactiveSubmitThread != null) {
            this.interactiveSubmitThread.stopSubmitting();
            this.interactiveSubmitThread = null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;


        bindViews();
        initAdapters();

        pollingTimer = new Timer();
        new HomeworkFetchThread(this, this.paperId, lessonId).start();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onNewIntent end");
    }

    @Override
    protected void onPause() {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onPause begin");
        super.onPause();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onPause end");
    }

    /**
     * Decodes every skin image again on each resume from the current skin path, then stores mode
     * 10 and the template id in configManager.
     */
    @Override
    protected void onResume() {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onResume begin");
        setBackgroundImage("exam_background.jpg");
        if (this.backgroundView == null) {
            this.backgroundView = ((LinearLayout) findViewById(R.id.exam_rootLayout));
        }
        super.onResume();

        // decodeFile returns null for a missing or unreadable file; each step then skips its
        // drawable update and the field keeps what it held.
        this.infoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_info_bg.png");
        if (this.infoBitmap != null) {
            this.infoBackground = new BitmapDrawable(this.infoBitmap);
        }

        // The old bitmap is recycled only when FilePaths.recycleBitmaps is set. Otherwise it is just
        // replaced.
        if ((this.questionBitmap != null) && (!this.questionBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.questionBitmap.recycle();
        this.questionBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "practice_question_bg.9.png");
        if (this.questionBitmap != null) {
            // The nine-patch chunk read from the bitmap supplies the stretch areas for the
            // NinePatchDrawable.
            byte[] arrayOfChar = this.questionBitmap.getNinePatchChunk();
            this.questionBackground = new NinePatchDrawable(this.questionBitmap, arrayOfChar, new Rect(), null);
            this.questionItemRightLayout.setBackgroundDrawable(this.questionBackground);
        }

        if ((this.footBarBitmap != null) && (!this.footBarBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.footBarBitmap.recycle();
        this.footBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_foot_bar_bg.9.png");
        if (this.footBarBitmap != null) {
            byte[] arrayOfChar = this.footBarBitmap.getNinePatchChunk();
            this.footBarBackground = new NinePatchDrawable(this.footBarBitmap, arrayOfChar, new Rect(), null);
            this.footBar.setBackgroundDrawable(this.footBarBackground);
        }

        if ((this.titleBarBitmap != null) && (!this.titleBarBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.titleBarBitmap.recycle();
        this.titleBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_title_bar_bg.9.png");
        if (this.titleBarBitmap != null) {
            byte[] arrayOfChar = this.titleBarBitmap.getNinePatchChunk();
            this.titleBarBackground = new NinePatchDrawable(this.titleBarBitmap, arrayOfChar, new Rect(), null);
            this.questionListTitleBar.setBackgroundDrawable(this.titleBarBackground);
        }

        if ((this.option1Bitmap != null) && (!this.option1Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option1Bitmap.recycle();
        this.option1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1.png");
        if (this.option1Bitmap != null) {
            this.option1Background = new BitmapDrawable(this.option1Bitmap);
            // Gray copy of the plain image, used when setOptionBackground gets isCorrect true;
            // selected images get no gray copy.
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option1Bitmap);
            this.option1GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option1SelectedBitmap != null) && (!this.option1SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option1SelectedBitmap.recycle();
        this.option1SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1_selected.png");
        if (this.option1SelectedBitmap != null) {
            this.option1SelectedBackground = new BitmapDrawable(this.option1SelectedBitmap);
        }

        if ((this.option2Bitmap != null) && (!this.option2Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option2Bitmap.recycle();
        this.option2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2.png");
        if (this.option2Bitmap != null) {
            this.option2Background = new BitmapDrawable(this.option2Bitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option2Bitmap);
            this.option2GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option2SelectedBitmap != null) && (!this.option2SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option2SelectedBitmap.recycle();
        this.option2SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2_selected.png");
        if (this.option2SelectedBitmap != null) {
            this.option2SelectedBackground = new BitmapDrawable(this.option2SelectedBitmap);
        }

        if ((this.option3Bitmap != null) && (!this.option3Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option3Bitmap.recycle();
        this.option3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_3.png");
        if (this.option3Bitmap != null) {
            this.option3Background = new BitmapDrawable(this.option3Bitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option3Bitmap);
            this.option3GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option3SelectedBitmap != null) && (!this.option3SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option3SelectedBitmap.recycle();
        this.option3SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_3_selected.png");
        if (this.option3SelectedBitmap != null) {
            this.option3SelectedBackground = new BitmapDrawable(this.option3SelectedBitmap);
        }

        if ((this.option4Bitmap != null) && (!this.option4Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option4Bitmap.recycle();
        this.option4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_4.png");
        if (this.option4Bitmap != null) {
            this.option4Background = new BitmapDrawable(this.option4Bitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option4Bitmap);
            this.option4GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option4SelectedBitmap != null) && (!this.option4SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option4SelectedBitmap.recycle();
        this.option4SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_4_selected.png");
        if (this.option4SelectedBitmap != null) {
            this.option4SelectedBackground = new BitmapDrawable(this.option4SelectedBitmap);
        }

        if ((this.option5Bitmap != null) && (!this.option5Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option5Bitmap.recycle();
        this.option5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_5.png");
        if (this.option5Bitmap != null) {
            this.option5Background = new BitmapDrawable(this.option5Bitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option5Bitmap);
            this.option5GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option5SelectedBitmap != null) && (!this.option5SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option5SelectedBitmap.recycle();
        this.option5SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_5_selected.png");
        if (this.option5SelectedBitmap != null) {
            this.option5SelectedBackground = new BitmapDrawable(this.option5SelectedBitmap);
        }

        if ((this.option6Bitmap != null) && (!this.option6Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option6Bitmap.recycle();
        this.option6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_6.png");
        if (this.option6Bitmap != null) {
            this.option6Background = new BitmapDrawable(this.option6Bitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.option6Bitmap);
            this.option6GrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.option6SelectedBitmap != null) && (!this.option6SelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.option6SelectedBitmap.recycle();
        this.option6SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_6_selected.png");
        if (this.option6SelectedBitmap != null) {
            this.option6SelectedBackground = new BitmapDrawable(this.option6SelectedBitmap);
        }

        // Right and wrong images take the first two slots for type 2 questions.
        if ((this.optionRightBitmap != null) && (!this.optionRightBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.optionRightBitmap.recycle();
        this.optionRightBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_right.png");
        if (this.optionRightBitmap != null) {
            this.optionRightBackground = new BitmapDrawable(this.optionRightBitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.optionRightBitmap);
            this.optionRightGrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.optionRightSelectedBitmap != null) && (!this.optionRightSelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.optionRightSelectedBitmap.recycle();
        this.optionRightSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_right_selected.png");
        if (this.optionRightSelectedBitmap != null) {
            this.optionRightSelectedBackground = new BitmapDrawable(this.optionRightSelectedBitmap);
        }

        if ((this.optionWrongBitmap != null) && (!this.optionWrongBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.optionWrongBitmap.recycle();
        this.optionWrongBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_wrong.png");
        if (this.optionWrongBitmap != null) {
            this.optionWrongBackground = new BitmapDrawable(this.optionWrongBitmap);
            Bitmap grayBitmap = CommonUtils.toGrayscale(this.optionWrongBitmap);
            this.optionWrongGrayBackground = new BitmapDrawable(grayBitmap);
        }
        if ((this.optionWrongSelectedBitmap != null) && (!this.optionWrongSelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.optionWrongSelectedBitmap.recycle();
        this.optionWrongSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_wrong_selected.png");
        if (this.optionWrongSelectedBitmap != null) {
            this.optionWrongSelectedBackground = new BitmapDrawable(this.optionWrongSelectedBitmap);
        }


        // The chronometer background is applied to its layout at once.
        if ((this.chronometerBitmap != null) && (!this.chronometerBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.chronometerBitmap.recycle();
        this.chronometerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_chronometer_bg.png");
        if (this.chronometerBitmap != null) {
            this.chronometerBackground = new BitmapDrawable(this.chronometerBitmap);
            this.chronometerLayout.setBackgroundDrawable(this.chronometerBackground);
        }

        // Static box images for setSubmitButtonBackground when no animation is wanted.
        if ((this.goldBoxBitmap != null) && (!this.goldBoxBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.goldBoxBitmap.recycle();
        this.goldBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_glodBoxSubmitWithoutKey.png");
        if (this.goldBoxBitmap != null) {
            this.goldBoxSubmitDrawable = new BitmapDrawable(this.goldBoxBitmap);
        }

        if ((this.silverBoxBitmap != null) && (!this.silverBoxBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.silverBoxBitmap.recycle();
        this.silverBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_silverBoxSubmitWithoutKey.png");
        if (this.silverBoxBitmap != null) {
            this.silverBoxSubmitDrawable = new BitmapDrawable(this.silverBoxBitmap);
        }

        if ((this.copperBoxBitmap != null) && (!this.copperBoxBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.copperBoxBitmap.recycle();
        this.copperBoxBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_copperBoxSubmitWithoutKey.png");
        if (this.copperBoxBitmap != null) {
            this.copperBoxSubmitDrawable = new BitmapDrawable(this.copperBoxBitmap);
        }

        if ((this.finishAllBitmap != null) && (!this.finishAllBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.finishAllBitmap.recycle();
        this.finishAllBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_finishall_bg.png");
        if (this.finishAllBitmap != null) {
            this.finishAllDrawable = new BitmapDrawable(this.finishAllBitmap);
        }

        if ((this.rankingTitleBitmap != null) && (!this.rankingTitleBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.rankingTitleBitmap.recycle();
        this.rankingTitleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_ranking_title_bg.png");
        if (this.rankingTitleBitmap != null) {
            this.rankingTitleDrawable = new BitmapDrawable(this.rankingTitleBitmap);
            this.rankingTitleLayout.setBackgroundDrawable(this.rankingTitleDrawable);
        }

        if ((this.number0Bitmap != null) && (!this.number0Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number0Bitmap.recycle();
        this.number0Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_0.png");
        if (this.number0Bitmap != null) {
            this.number0Drawable = new BitmapDrawable(this.number0Bitmap);
        }
        if ((this.number1Bitmap != null) && (!this.number1Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number1Bitmap.recycle();
        this.number1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_1.png");
        if (this.number1Bitmap != null) {
            this.number1Drawable = new BitmapDrawable(this.number1Bitmap);
        }
        if ((this.number2Bitmap != null) && (!this.number2Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number2Bitmap.recycle();
        this.number2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_2.png");
        if (this.number2Bitmap != null) {
            this.number2Drawable = new BitmapDrawable(this.number2Bitmap);
        }
        if ((this.number3Bitmap != null) && (!this.number3Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number3Bitmap.recycle();
        this.number3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_3.png");
        if (this.number3Bitmap != null) {
            this.number3Drawable = new BitmapDrawable(this.number3Bitmap);
        }
        if ((this.number4Bitmap != null) && (!this.number4Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number4Bitmap.recycle();
        this.number4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_4.png");
        if (this.number4Bitmap != null) {
            this.number4Drawable = new BitmapDrawable(this.number4Bitmap);
        }
        if ((this.number5Bitmap != null) && (!this.number5Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number5Bitmap.recycle();
        this.number5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_5.png");
        if (this.number5Bitmap != null) {
            this.number5Drawable = new BitmapDrawable(this.number5Bitmap);
        }
        if ((this.number6Bitmap != null) && (!this.number6Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number6Bitmap.recycle();
        this.number6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_6.png");
        if (this.number6Bitmap != null) {
            this.number6Drawable = new BitmapDrawable(this.number6Bitmap);
        }
        if ((this.number7Bitmap != null) && (!this.number7Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number7Bitmap.recycle();
        this.number7Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_7.png");
        if (this.number7Bitmap != null) {
            this.number7Drawable = new BitmapDrawable(this.number7Bitmap);
        }
        if ((this.number8Bitmap != null) && (!this.number8Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number8Bitmap.recycle();
        this.number8Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_8.png");
        if (this.number8Bitmap != null) {
            this.number8Drawable = new BitmapDrawable(this.number8Bitmap);
        }
        if ((this.number9Bitmap != null) && (!this.number9Bitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.number9Bitmap.recycle();
        this.number9Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_9.png");
        if (this.number9Bitmap != null) {
            this.number9Drawable = new BitmapDrawable(this.number9Bitmap);
        }

        // otherPlaceDrawable is the image generateOpenBoxSuccScoreBoard applies to the result
        // panel.
        if ((this.otherPlaceBitmap != null) && (!this.otherPlaceBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.otherPlaceBitmap.recycle();
        this.otherPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "treasure_stu_progress_otherplace_bg.png");
        if (this.otherPlaceBitmap != null) {
            this.otherPlaceDrawable = new BitmapDrawable(this.otherPlaceBitmap);
        }
        if ((this.championBitmap != null) && (!this.championBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.championBitmap.recycle();
        this.championBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_champion_bg.png");
        if (this.championBitmap != null) {
            this.championDrawable = new BitmapDrawable(this.championBitmap);
        }
        if ((this.secondPlaceBitmap != null) && (!this.secondPlaceBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.secondPlaceBitmap.recycle();
        this.secondPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_secondplace_bg.png");
        if (this.secondPlaceBitmap != null) {
            this.secondPlaceDrawable = new BitmapDrawable(this.secondPlaceBitmap);
        }
        if ((this.thirdPlaceBitmap != null) && (!this.thirdPlaceBitmap.isRecycled()) && (FilePaths.recycleBitmaps))
            this.thirdPlaceBitmap.recycle();
        this.thirdPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_thirdplace_bg.png");
        if (this.thirdPlaceBitmap != null) {
            this.thirdPlaceDrawable = new BitmapDrawable(this.thirdPlaceBitmap);
        }

        // Written on every resume, after the fetch may already have updated the template id.
        AppSettings settings = RuiKlasseApplication.configManager;
        settings.setMode(10);
        settings.setSessionKey(this.paperTemplateId);

        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onResume end");
    }

    @Override
    protected void onStart() {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onStart begin");
        super.onStart();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onStart end");
    }

    @Override
    protected void onStop() {
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onStop begin");
        super.onStop();
        AppLogger.logDebug(LOG_TAG,
                "TreasureStudentActivity onStop end");
    }
}
