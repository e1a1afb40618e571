/*
 * Shows a teacher's view of a treasure challenge, with questions grouped into units of three
 * difficulty levels plus a progress tab, a ranking tab and a score detail dialog. onCreate reads
 * the template id, lesson id and treasure info string from the intent, loads skin bitmaps and
 * shows a loading dialog. onStart starts a HomeworkQuestionThread when no questions are loaded.
 * The static initView then needs questionList to be set. It builds the unit list from the treasure
 * info and wires the tab listeners. switchQuestionMode turns the current unit and a difficulty
 * into a flat question index and renders that question through showQuestion. These methods share
 * currentUnit, modeIndex, currentIndex, showAnswerMode, studentAnswer and lastQuestionUrl, and
 * they read SocketCommandExecutor.studentList, a static list shared with other code.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.Group;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.Rank;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HorizontalListView;
import com.zenlabex.android.ruiklasse.view.HorizontalQuestionAdapter;
import com.zenlabex.android.ruiklasse.view.RankingListAdapter;
import com.zenlabex.android.ruiklasse.view.TreasureProgressAdapter;
import com.zenlabex.android.ruiklasse.view.TreasureResultDetailAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most fields are package-private so that the listener classes and the static helpers can read and
 * change them directly.
 */
public class TreasureTeacherActivity extends BaseActivity {

  HorizontalQuestionAdapter questionIndexAdapter;

  RankingListAdapter rankingAdapter;

  TreasureProgressAdapter progressAdapter;

  TreasureResultDetailAdapter scoreDetailAdapter;

  String paperTemplateId;

  String lessonId;

  List<QuestionData> questionList;

  LinearLayout progressLayout;

  LinearLayout questionListLayout;

  LinearLayout rankingListLayout;

  private LinearLayout infoLayout;

  private LinearLayout rankingTitleLayout;

  LinearLayout questionContentDisplayLayout;

  private LinearLayout showAnswerLayout;

  private LinearLayout teacherQuestionListLayout;

  LinearLayout studentDetailInfoLayout;

  LinearLayout studentDetailImgInfoLayout;

  ListView progressListView;

  ListView rankingListView;

  private ExamQuestionScrollView questionScrollView;

  HorizontalListView horizontalListView;

  WebView webView;

  LinearLayout questionContentLayout;

  private AnswerLineView subjectiveView;

  SeekBar audioSeekBar;

  LinearLayout audioLayout;

  ImageButton audioPlayButton;

  ImageButton audioStopButton;

  private Bitmap teacherInfoBitmap;

  private Bitmap forceSubmitBitmap;

  private Bitmap forceSubmitDisableBitmap;

  private Bitmap showAnswerBitmap;

  /**
   * Created in initView with one row per question, so it is null until questions are loaded.
   */
  int[][] answerRecords;

  /**
   * Holds the per-unit results that buildUnits parses: units separated by '&', three ';'-separated
   * entries per unit, each entry a "correct,total" pair.
   */
  String treasureInfo;

  Timer refreshTimer;

  TimerTask refreshTask;

  Timer answerTimer;

  private TimerTask answerTask;

  List unitStudentList;

  List unitQuestionList;

  /**
   * These defaults are replaced in onCreate by the real display size, and dialog and view sizes
   * are scaled from them.
   */
  int screenHeight = 800;

  int screenWidth = 1280;

  /**
   * Shown as the numerator of the submit counter; countPendingStudents supplies the denominator.
   */
  int submittedCount = 0;

  /**
   * When true, showQuestion shows an answer panel for each question type. It shows the student's
   * answer if studentAnswer is non-empty and the reference answer otherwise.
   */
  Boolean showAnswerMode = false;

  /**
   * Flat index into questionList, computed as currentUnit * 3 + modeIndex.
   */
  int currentIndex = 0;

  int previousIndex = 0;

  int currentUnit = 0;

  /**
   * 3 selects the hard tab, 2 the normal tab, and any other value the easy tab (see
   * switchQuestionMode).
   */
  int currentMode = 1;

  /**
   * Position of a question within its unit: 0 hard, 1 normal, 2 easy. This matches the levels 3,
   * 2, 1 that buildUnits assigns.
   */
  int modeIndex = 0;

  String studentAnswer = "";

  String studentName = "";

  List units = new ArrayList();

  List<Rank> rankingItems = new ArrayList<Rank>();

  MediaPlayer mediaPlayer = null;

  boolean hasLoaded = false;

  /**
   * showQuestion compares against this to skip rebuilding the WebView when the same question page
   * is shown again.
   */
  private String lastQuestionUrl = "";

  /**
   * displayQuestion builds the question index strip only when this map is non-null and non-empty.
   */
  Map scoreMap = null;

  TextView submitCountText;

  private TextView answerText;

  TextView noneSubmitText;

  private ImageView stuAnswerImage;

  Button finishButton;

  Button showAnswerButton;

  Button progressButton;

  Button hardModeButton;

  Button normalModeButton;

  Button easyModeButton;

  Button rankingButton;

  TreasureTeacherHandler handler;

  private Bitmap hideAnswerBitmap;

  private Bitmap tabLayoutBitmap;

  private Bitmap tabLayoutSelectedBitmap;

  private Bitmap rankingTitleBitmap;

  private Drawable teacherInfoDrawable;

  private Drawable forceSubmitDrawable;

  Drawable forceSubmitDisableDrawable;

  Drawable showAnswerDrawable;

  Drawable hideAnswerDrawable;

  Drawable tabDrawable;

  Drawable tabSelectedDrawable;

  private Drawable rankingTitleDrawable;

  private LayoutInflater inflater;

  private NoOpStringListener checkStudentListener;

  @Override
  public final Handler getHandler() {
    // Gives other code the activity's TreasureTeacherHandler, which is created in onCreate.
    return this.handler;
  }

  public final boolean isActivityAlive() {
    // Guards the showDialog and removeDialog calls so that they are skipped once the activity is
    // finishing.
    return !isFinishing();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    AppLogger.logDebug("TreasureTeacherActivity", "TreasureTeacherActivity onCreate begin ");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.treasure_teacher_main);
    // The handler is created right after the layout is set, before any view lookups.
    handler = new TreasureTeacherHandler(this);

    backgroundView = (LinearLayout) findViewById(R.id.treasure_teacher_rootLayout);
    setBackgroundImage("exam_background.jpg");

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Reads the real screen size into the fields that all later scaling uses.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenHeight = dm.heightPixels;
    screenWidth = dm.widthPixels;

    submitCountText = (TextView) findViewById(R.id.treasure_submitcount_textview);
    finishButton = (Button) findViewById(R.id.treasure_finish_btn);
    showAnswerButton = (Button) findViewById(R.id.treasure_showanswer_btn);
    progressButton = (Button) findViewById(R.id.treasure_progress_btn);
    hardModeButton = (Button) findViewById(R.id.treasure_questionlist_hardmode_btn);
    normalModeButton = (Button) findViewById(R.id.treasure_questionlist_normalmode_btn);
    easyModeButton = (Button) findViewById(R.id.treasure_questionlist_easymode_btn);
    rankingButton = (Button) findViewById(R.id.treasure_rankinglist_btn);

    progressLayout = (LinearLayout) findViewById(R.id.treasure_progress_Layout);
    infoLayout = (LinearLayout) findViewById(R.id.treasure_info_layout);
    questionListLayout = (LinearLayout) findViewById(R.id.treasure_questionlist_Layout);
    rankingListLayout = (LinearLayout) findViewById(R.id.treasure_rankinglist_Layout);
    rankingTitleLayout = (LinearLayout) findViewById(R.id.treasure_rankinglist_title_Layout);
    progressListView = (ListView) findViewById(R.id.treasure_progress_ListView);
    rankingListView = (ListView) findViewById(R.id.treasure_ranking_ListView);

    questionContentDisplayLayout = (LinearLayout) findViewById(R.id.question_content_display_Layout);
    answerText = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);
    stuAnswerImage = (ImageView) findViewById(R.id.subjective_StuAnswer_ImageView);
    showAnswerLayout = (LinearLayout) findViewById(R.id.showAnswer_Layout);
    studentDetailInfoLayout = (LinearLayout) findViewById(R.id.student_detail_info_display_Layout);
    studentDetailImgInfoLayout = (LinearLayout) findViewById(R.id.student_detail_img_info_display_Layout);

    audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
    audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
    audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
    audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);

    noneSubmitText = (TextView) findViewById(R.id.tatal_none_student_submit_Textview);

    questionContentLayout = (LinearLayout) findViewById(R.id.question_content);
    questionScrollView = (ExamQuestionScrollView) findViewById(R.id.question_contentScrollView);

    // The horizontal question strip is created in code and fills a container fixed at 112 pixels
    // high.
    horizontalListView = new HorizontalListView(context, null);
    teacherQuestionListLayout = (LinearLayout) findViewById(R.id.teacher_questionlist_Layout);
    teacherQuestionListLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 112));
    teacherQuestionListLayout.addView(horizontalListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    // Each skin image is decoded from the skin directory. If decodeFile returns null, the view
    // keeps its layout background and the matching drawable field stays null.
    if ((teacherInfoBitmap != null) && (!teacherInfoBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      teacherInfoBitmap.recycle();
    }
    teacherInfoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_teacher_info_bg.png");
    if (teacherInfoBitmap != null) {
      teacherInfoDrawable = new BitmapDrawable(teacherInfoBitmap);
      infoLayout.setBackgroundDrawable(teacherInfoDrawable);
    }

    if ((forceSubmitBitmap != null) && (!forceSubmitBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      forceSubmitBitmap.recycle();
    }
    forceSubmitBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_forcesubmit_btn_bg.png");
    if (forceSubmitBitmap != null) {
      forceSubmitDrawable = new BitmapDrawable(forceSubmitBitmap);
      finishButton.setBackgroundDrawable(forceSubmitDrawable);
    }
    if ((forceSubmitDisableBitmap != null) && (!forceSubmitDisableBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      forceSubmitDisableBitmap.recycle();
    }
    forceSubmitDisableBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_forcesubmit_disable_btn_bg.png");
    // The disabled and hide-answer drawables are only prepared here, for later swaps, and are not
    // applied to any view yet.
    if (forceSubmitDisableBitmap != null) {
      forceSubmitDisableDrawable = new BitmapDrawable(forceSubmitDisableBitmap);
    }

    if ((showAnswerBitmap != null) && (!showAnswerBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      showAnswerBitmap.recycle();
    }
    showAnswerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_showanswer_btn_bg.png");
    if (showAnswerBitmap != null) {
      showAnswerDrawable = new BitmapDrawable(showAnswerBitmap);
      showAnswerButton.setBackgroundDrawable(showAnswerDrawable);
    }

    if ((hideAnswerBitmap != null) && (!hideAnswerBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      hideAnswerBitmap.recycle();
    }
    hideAnswerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_hideanswer_btn_bg.png");
    if (hideAnswerBitmap != null) {
      hideAnswerDrawable = new BitmapDrawable(hideAnswerBitmap);
    }

    if ((tabLayoutBitmap != null) && (!tabLayoutBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      tabLayoutBitmap.recycle();
    }
    tabLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_tablayout_bg.png");
    // tabDrawable and tabSelectedDrawable are the normal and highlighted backgrounds that initView
    // and switchQuestionMode assign to the tab buttons.
    if (tabLayoutBitmap != null) {
      tabDrawable = new BitmapDrawable(tabLayoutBitmap);
    }

    if ((tabLayoutSelectedBitmap != null) && (!tabLayoutSelectedBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      tabLayoutSelectedBitmap.recycle();
    }
    tabLayoutSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_tablayout_bg_selected.png");
    if (tabLayoutSelectedBitmap != null) {
      tabSelectedDrawable = new BitmapDrawable(tabLayoutSelectedBitmap);
    }

    if ((rankingTitleBitmap != null) && (!rankingTitleBitmap.isRecycled()) && (FilePaths.recycleBitmaps)) {
      rankingTitleBitmap.recycle();
    }
    rankingTitleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_Rankinglistview_titlebar_bg.png");
    if (rankingTitleBitmap != null) {
      rankingTitleDrawable = new BitmapDrawable(rankingTitleBitmap);
      rankingTitleLayout.setBackgroundDrawable(rankingTitleDrawable);
    }

    // Only a session with role 2 gets the side panel drawer with the check-student images.
    if (RuiKlasseApplication.session.role == 2) {
      checkStudentListener = new NoOpStringListener(this);
      setupPanelDrawerWithPaths("checkstudentnew.png", "checkstudentnew_gray.png", checkStudentListener);
    }

    // getExtras must return a bundle here; templateId, lessonid and treasureInfo may be absent and
    // then stay null.
    Bundle paramsBundle = getIntent().getExtras();
    paperTemplateId = paramsBundle.getString("templateId");
    lessonId = paramsBundle.getString("lessonid");
    treasureInfo = paramsBundle.getString("treasureInfo");
    AppLogger.logDebug("TreasureTeacherActivity", "Treasure teacher start paperTemplateId " + paperTemplateId + " lessonId " + lessonId + " treasureInfoStr " + treasureInfo);

    Bundle loadingBundle = new Bundle();
    loadingBundle.putString("message", getString(R.string.hw_loading));
    // Dialog 10006 shows the loading message; showQuestion later shows it again and removes it.
    if (!isFinishing())
      showDialog(10006, loadingBundle);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Questions are fetched only when none are loaded, so returning to the activity after onStop
    // does not start a second fetch.
    if ((questionList == null) || (questionList.size() == 0)) {
      HomeworkQuestionThread homeworkQuestionThread = new HomeworkQuestionThread(lessonId, paperTemplateId);
      homeworkQuestionThread.start();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Playback stops on pause, but the player is kept until onDestroy releases it.
    if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
      AppLogger.logDebug("TreasureTeacherActivity", "media is playing ,stop playing");
      mediaPlayer.stop();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    // Calls reset on every student entry in the shared static list so that the next screen does
    // not see this session's state.
    if ((SocketCommandExecutor.studentList != null) && (SocketCommandExecutor.studentList.size() > 0)) {
      for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
        SocketCommandExecutor.studentList.get(i).reset();
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back does not close the activity directly; it opens confirmation dialog 100099, which
    // onCreateDialog builds.
    Bundle bundleExit = new Bundle();
    bundleExit.putString("title", context.getString(R.string.courseware_exit_title));
    bundleExit.putString("message", context.getString(R.string.hw_submited_exit));
    if (!isFinishing())
      showDialog(100099, bundleExit);
  }

  /**
   * Counts entries in the shared student list whose getKind() is not 2. It returns 0 for a null or
   * empty list; for example, kinds 1, 2, 0 give 2.
   */
  static int countPendingStudents() {
    if ((SocketCommandExecutor.studentList != null) && (SocketCommandExecutor.studentList.size() > 0)) {
      int count = 0;
      for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
        if (SocketCommandExecutor.studentList.get(i).getKind() != 2) {
          count++;
        }
      }
      return count;
    }
    return 0;
  }

  /**
   * Turns the treasure info string into one Group per '&' segment. Each segment with exactly three
   * ';' parts yields three InteractiveScoreInfo entries. For "3,5;2,4;1,2", unit 0 gets the titles
   * of questions 0, 1 and 2 with levels 3, 2, 1 and the pairs 3/5, 2/4, 1/2. A segment that is
   * empty or does not have three parts still produces a unit, but with no entries. The method also
   * overwrites the units field as a side effect.
   */
  private List buildUnits(List QuestionList, String treasureInfoStr) {
    units = new ArrayList();

    // A null or empty info string or question list yields an empty list, so the adapters built
    // from it show no rows.
    if ((treasureInfoStr == null) || (treasureInfoStr.length() <= 0) || (QuestionList == null) || (QuestionList.size() <= 0)) {
      return units;
    }
    String[] unitStrs = treasureInfoStr.split("&");
    if ((unitStrs != null) && (unitStrs.length > 0)) {
      for (int i = 0; i < unitStrs.length; i++) {
        Group unit = new Group();
        unit.index = i;
        unit.entries = new ArrayList();
        if ((unitStrs[i] != null) && (unitStrs[i].length() > 0)) {
          String[] tQuestionStrs = unitStrs[i].split(";");
          if ((tQuestionStrs != null) && (tQuestionStrs.length == 3)) {
            for (int j = 0; j < 3; j++) {
              InteractiveScoreInfo tScoreInfo = new InteractiveScoreInfo();

              // The question index is unit * 3 + position, so unit 1, position 2 reads question 5.
              // The title is left unset when the list is shorter than that.
              int tIndex = i * 3 + j;
              if (QuestionList.size() > tIndex) {
                tScoreInfo.title = ((QuestionData)QuestionList.get(tIndex)).title;
              }
              switch (j) {
                case 0:
                  tScoreInfo.level = 3;
                  break;
                case 1:
                  tScoreInfo.level = 2;
                  break;
                case 2:
                  tScoreInfo.level = 1;
                  break;
              }

              // A pair that does not have exactly two parts leaves correct and total untouched. If
              // the second number fails to parse, correct may already be set while total is not.
              String[] dataStrs = tQuestionStrs[j].split(",");
              if ((dataStrs != null) && (dataStrs.length == 2)) {
                try {
                  tScoreInfo.correct = Integer.parseInt(dataStrs[0]);
                  tScoreInfo.total = Integer.parseInt(dataStrs[1]);
                }
                catch (Exception e) {
                  e.printStackTrace();
                }
              }
              AppLogger.logDebug("TreasureTeacherActivity", "generateTreasureUnitList tQuestion " + tScoreInfo.title + " " + tScoreInfo.level + " " + tScoreInfo.correct + " " + tScoreInfo.total);
              unit.entries.add(tScoreInfo);
            }
          }
        }
        AppLogger.logDebug("TreasureTeacherActivity", "generateTreasureUnitList unit " + unit.index + " " + unit.entries.size());
        units.add(unit);
      }
    }
    return units;
  }

  /**
   * Static bridge that lets the listener classes call the private showQuestion.
   */
  static void showQuestionItem(TreasureTeacherActivity activity, QuestionData question, int index) {
    activity.showQuestion(question, index);
  }

  /**
   * Shows a centered dialog listing score entries under a title. The dialog is shown first because
   * its window attributes are changed and its content view is set afterwards.
   */
  static void showScoreDetailDialog(TreasureTeacherActivity activity, String title, List scoreList) {
    View dialogView = LayoutInflater.from(activity.context).inflate(R.layout.treasure_stureslt_detaildialog, null);
    TextView titleText = (TextView) dialogView.findViewById(R.id.score_dialog_title);
    ListView scoreListView = (ListView) dialogView.findViewById(R.id.score_dialog_listview);
    ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.score_dialog_closebtn);
    AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
    dialog.show();
    Window window = dialog.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    window.setGravity(Gravity.CENTER);
    // scale the dialog from its 1280x800 design size to the screen
    attributes.width = activity.screenWidth * 540 / 1280;
    // For example, a 1920x1200 screen gives a dialog of 1920 * 540 / 1280 = 810 by 1200 * 549 /
    // 800 = 823 pixels, after integer division.
    attributes.height = activity.screenHeight * 549 / 800;
    window.setAttributes(attributes);
    window.setContentView(dialogView);
    window.clearFlags(131072);
    titleText.setText(title);
    // One adapter is created once and reused; setItems replaces its data each time the dialog
    // opens.
    if (activity.scoreDetailAdapter == null) {
      activity.scoreDetailAdapter = new TreasureResultDetailAdapter(activity.context, scoreList, activity.screenHeight);
    }
    scoreListView.setAdapter(activity.scoreDetailAdapter);
    activity.scoreDetailAdapter.setItems(scoreList);
    closeButton.setOnClickListener(new DialogCancelListener(activity, dialog));
  }

  /**
   * Switches to the question list panel for one difficulty of the current unit. For currentUnit 2
   * and mode 2, modeIndex becomes 1 and currentIndex becomes 7. The correct-rate order for that
   * index is sent before the question is rendered.
   */
  static void switchQuestionMode(TreasureTeacherActivity activity, int mode) {
    activity.currentMode = mode;
    // Audio from the previous question is stopped before the view changes.
    if ((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying())) {
      activity.mediaPlayer.stop();
    }
    activity.progressLayout.setVisibility(View.GONE);
    activity.questionListLayout.setVisibility(View.VISIBLE);
    activity.rankingListLayout.setVisibility(View.GONE);
    activity.progressButton.setBackgroundDrawable(activity.tabDrawable);
    if (mode == 3) {
      activity.modeIndex = 0;
      activity.hardModeButton.setBackgroundDrawable(activity.tabSelectedDrawable);
      activity.normalModeButton.setBackgroundDrawable(activity.tabDrawable);
      activity.easyModeButton.setBackgroundDrawable(activity.tabDrawable);
    } else if (mode == 2) {
      activity.modeIndex = 1;
      activity.hardModeButton.setBackgroundDrawable(activity.tabDrawable);
      activity.normalModeButton.setBackgroundDrawable(activity.tabSelectedDrawable);
      activity.easyModeButton.setBackgroundDrawable(activity.tabDrawable);
    } else {
      activity.modeIndex = 2;
      activity.hardModeButton.setBackgroundDrawable(activity.tabDrawable);
      activity.normalModeButton.setBackgroundDrawable(activity.tabDrawable);
      activity.easyModeButton.setBackgroundDrawable(activity.tabSelectedDrawable);
    }
    AppLogger.logDebug("TreasureTeacherActivity", "getCorrectRateOfThisTreasure currentQuestionNum " + activity.currentIndex);
    activity.rankingButton.setBackgroundDrawable(activity.tabDrawable);
    activity.previousIndex = activity.currentIndex;
    // each unit holds three questions: hard, normal, easy
    activity.currentIndex = activity.currentUnit * 3 + activity.modeIndex;
    ControlApiImpl.getInstance();
    ControlApiImpl.sendCorrectRateOrder(activity.currentIndex);
    // If the computed index is past the end of the list, nothing is rendered, but the tab
    // highlight and the sent order still change.
    if ((activity.questionList != null) && (activity.questionList.size() > activity.currentIndex)) {
      activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
      if (activity.questionIndexAdapter != null) {
        // The strip highlights the unit, not the flat question index, because it lists one item
        // per unit.
        activity.questionIndexAdapter.setCurrentQuestionNum(activity.currentUnit);
        activity.questionIndexAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Makes the five tabs visible with the progress tab selected and attaches their listeners. It
   * builds the data views only when questionList has entries; otherwise it only logs.
   */
  static void initView(TreasureTeacherActivity activity) {
    activity.progressButton.setVisibility(View.VISIBLE);
    activity.easyModeButton.setVisibility(View.VISIBLE);
    activity.normalModeButton.setVisibility(View.VISIBLE);
    activity.hardModeButton.setVisibility(View.VISIBLE);
    activity.rankingButton.setVisibility(View.VISIBLE);
    activity.progressButton.setBackgroundDrawable(activity.tabSelectedDrawable);
    activity.easyModeButton.setBackgroundDrawable(activity.tabDrawable);
    activity.normalModeButton.setBackgroundDrawable(activity.tabDrawable);
    activity.hardModeButton.setBackgroundDrawable(activity.tabDrawable);
    activity.rankingButton.setBackgroundDrawable(activity.tabDrawable);
    activity.progressButton.setOnClickListener(new ShowFirstPanelListener(activity));
    activity.hardModeButton.setOnClickListener(new SelectTab3Listener(activity));
    activity.normalModeButton.setOnClickListener(new SelectTab2Listener(activity));
    activity.easyModeButton.setOnClickListener(new SelectTab1Listener(activity));
    activity.rankingButton.setOnClickListener(new ShowSecondPanelListener(activity));
    activity.finishButton.setOnClickListener(new ForceSubmitClickListener(activity));
    activity.showAnswerButton.setOnClickListener(new ToggleFlagClickListener(activity));
    if ((activity.questionList != null) && (activity.questionList.size() > 0)) {
      activity.submitCountText.setText(activity.context.getResources().getString(R.string.challenge_submit_student_count) + activity.submittedCount + "/" + countPendingStudents());
      // Two ints per question. showQuestion restores them into AnswerLineView's lineViewWidth and
      // lineViewHeight for type 4 questions.
      activity.answerRecords = new int[activity.questionList.size()][2];
      // The units must be built before the two adapters below, which take this list.
      activity.units = activity.buildUnits(activity.questionList, activity.treasureInfo);
      // The score detail adapter starts out with the unit list; showScoreDetailDialog replaces its
      // items when the dialog opens.
      activity.scoreDetailAdapter = new TreasureResultDetailAdapter(activity.context, activity.units, activity.screenHeight);
      new ArrayList();
      activity.progressAdapter = new TreasureProgressAdapter(activity.context, activity.units, activity.screenHeight);
      activity.progressAdapter.setBoxClickListener(new ProgressItemClickListener(activity));
      activity.progressListView.setAdapter(activity.progressAdapter);
      activity.rankingItems = new ArrayList();
      // The ranking starts from the first ten students at most, each with score 0 and not ranked.
      if ((SocketCommandExecutor.studentList != null) && (SocketCommandExecutor.studentList.size() > 0)) {
        for (int i = 0; i < SocketCommandExecutor.studentList.size() && i < 10; i++) {
          Rank rankingItem = new Rank();
          rankingItem.name = SocketCommandExecutor.studentList.get(i).getName();
          rankingItem.category = SocketCommandExecutor.studentList.get(i).getKey();
          rankingItem.score = 0;
          rankingItem.ranked = false;
          activity.rankingItems.add(rankingItem);
        }
      }
      activity.rankingAdapter = new RankingListAdapter(activity.context, activity.rankingItems, activity.screenHeight);
      activity.rankingListView.setAdapter(activity.rankingAdapter);
      activity.rankingListView.setOnItemClickListener(new RankingItemClickListener(activity));
      activity.displayQuestion();
    } else {
      AppLogger.logDebug("TreasureTeacherActivity", "initView() questionList is null ");
    }
  }

  /**
   * Dialog 100099 is the exit confirmation, with yes and cancel listeners; any other id goes to
   * the base class.
   */
  @Override
  protected Dialog onCreateDialog(int dialogID, Bundle bundle)
  {
    Dialog dialog = null;
    switch (dialogID) {
      case 100099:
        dialog = DialogUtils.createCustomTwoButtonDialog(context, bundle
          .getString("title"), bundle.getString("message"), 
          getString(R.string.yes), new ExitToTeachingListener(this), 
          getString(R.string.cancel), new EmptyDialogClickListener(this));
        break;
      default:
        dialog = super.onCreateDialog(dialogID, bundle);
    }
    return dialog;
  }

  /**
   * Renders one question into the content area according to its type, and also sets up audio
   * controls, the answer panel and the loading dialog. Both the type 3 case and the final check
   * use the webView field, so the order of steps here matters.
   */
  private void showQuestion(QuestionData currentQuestion, int index)
  {
    AppLogger.logDebug("KestraTAG", "kestra initQuestionItem 111111111");

    if (isActivityAlive()) {
      Bundle tBundle = new Bundle();
      tBundle.putString("message", getString(R.string.exam_loading_question));
      showDialog(10006, tBundle);
    }

    // The page path is built from external storage, the session user id, the lesson id, the
    // template id and the question title.
    String questionUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + this.lessonId + "/" + 
      this.paperTemplateId + "/" + currentQuestion.title + "/content.html";

    AppLogger.logInfo("TreasureTeacherActivity", "index = " + index + " questionUrl = " + questionUrl);

    // The audio controls are reset to idle before the source list is checked, so a question
    // without audio never keeps the previous state.
    this.audioPlayButton.setEnabled(true);
    this.audioStopButton.setEnabled(false);
    this.audioSeekBar.setProgress(0);
    this.audioSeekBar.setMax(0);
    this.audioSeekBar.setEnabled(false);

    // A source with no dot has no file extension to test, so audio is hidden.
    if ((currentQuestion.source == null) || (currentQuestion.source.length() <= 0) || (currentQuestion.source.lastIndexOf(".") < 0))
    {
      this.audioLayout.setVisibility(View.GONE);
    } else {
      // Sources are ';'-separated and checked in order. The first mp3 or wmv entry sets up the
      // player and ends the loop; any other entry hides the layout. With "pic.png;listen.mp3" the
      // layout is hidden and then shown again.
      String[] sources = currentQuestion.source.split(";");
      String sourceType;
      if ((sources != null) && (sources.length > 0)) {
        for (int k = 0; k < sources.length; k++) {
          sourceType = sources[k].substring(sources[k].lastIndexOf(".") + 1, sources[k].length());

          if ((sourceType.equalsIgnoreCase("jpg")) || (sourceType.equalsIgnoreCase("png"))) {
            this.audioLayout.setVisibility(View.GONE);
          }
          else if ((sourceType.equalsIgnoreCase("mp3")) || (sourceType.equalsIgnoreCase("wmv"))) {
            this.audioLayout.setVisibility(View.VISIBLE);

            LocalDataManager.getInstance();
            String mediaDir = LocalDataManager.getLocalDataDir("resource", new String[] { "video" }) + "";

            String filePath = mediaDir + sources[k];
            try
            {
              this.audioSeekBar.setEnabled(false);

              // The old player is released before it is replaced, so only one player is held at a
              // time.
              if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
              }
              this.mediaPlayer = new MediaPlayer();
              this.mediaPlayer.reset();
              this.mediaPlayer.setDataSource(filePath);
            } catch (Exception e) {
              e.printStackTrace();
              this.audioPlayButton.setEnabled(false);
            }
            this.audioPlayButton.setOnClickListener(new PlayButtonListener(this));
            this.audioStopButton.setOnClickListener(new StopPlaybackListener(this));
            this.audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            break;
          }
          else {
            this.audioLayout.setVisibility(View.GONE);
          }
        }
      }
    }

    // Type 4 clears the content area because an AnswerLineView is added later. Other types rebuild
    // the WebView only when the page URL changed, so reopening the same question keeps the loaded
    // page.
    if (currentQuestion.type == 4) {
      this.questionContentLayout.removeAllViews();
    }
    else if (!questionUrl.equals(this.lastQuestionUrl)) {
      this.webView = new WebView(this.context);
      this.webView.setSaveEnabled(true);

      this.questionContentLayout.removeAllViews();
      this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setCacheMode(2);
      this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
      this.webView.setHorizontalScrollBarEnabled(false);

      this.webView.clearCache(true);
      this.webView.destroyDrawingCache();

      this.webView.loadUrl(questionUrl);
      this.webView.setFocusable(false);

      this.questionContentLayout.addView(this.webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    AppLogger.logDebug("KestraTAG", "kestra initQuestionItem 222222222222");
    // Each question starts scrolled to the top, and the scroll view is told the type before the
    // swipe listener is attached.
    this.questionScrollView.scrollTo(0, 0);
    this.questionScrollView.setQuestionType(currentQuestion.type);
    this.questionScrollView.setOnSwipeListener(new PageSwipeListener(this));

    this.stuAnswerImage.setVisibility(View.GONE);

    // Each case shows either the answer panel or nothing, depending on showAnswerMode. A non-empty
    // studentAnswer picks the named student's answer over the reference answer.
    switch (currentQuestion.type) {
      case 1:
        AppLogger.logDebug("KestraTAG", "kestra initQuestionItem bbbbbbbbbbbbb");
        this.answerText.setVisibility(View.GONE);

        if (this.showAnswerMode.booleanValue()) {
          this.showAnswerLayout.setVisibility(View.VISIBLE);
          this.answerText.setVisibility(View.VISIBLE);
          if ((this.studentAnswer != null) && (this.studentAnswer.length() > 0)) {
            this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName));
            this.stuAnswerImage.setVisibility(View.VISIBLE);

            if ((currentQuestion.audioUrl != null) && (currentQuestion.audioUrl.length() > 0))
            {
              // For type 1, audioUrl carries the student's answer as a Base64 image. Images taller
              // than 594 pixels are scaled down; a 1188-pixel-tall image gets scale 0.5.
              byte[] input = Base64.decode(currentQuestion.audioUrl, 0);
              Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
              int width = bitmap.getHeight();
              int height = bitmap.getWidth();
              Matrix matrix = new Matrix();
              if (width > 594) {
                float scale = (float)(594.0D / (width * 1.0D));
                matrix.postScale(scale, scale);
              }
              Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, true);
              this.stuAnswerImage.setImageBitmap(scaledBitmap);
            }
          }
          else
          {
            // The reference answer in note is rendered as HTML, with DrawableImageGetter resolving
            // embedded images.
            DrawableImageGetter imgGetter = new DrawableImageGetter(this);
            this.answerText.setText(Html.fromHtml(this.context.getString(R.string.hw_reference_answer) + currentQuestion.note, imgGetter, null));
          }
        } else {
          this.showAnswerLayout.setVisibility(View.GONE);
          this.answerText.setVisibility(View.GONE);
          // A transparent image replaces the previous student image so that the hidden view holds
          // no stale picture.
          this.stuAnswerImage.setImageResource(R.drawable.transparent);
          this.stuAnswerImage.setVisibility(View.GONE);
        }break;
      case 0:
      case 2:
        AppLogger.logDebug("KestraTAG", "kestra initQuestionItem aaaaaaaaaaaaaa  questionUrl " + questionUrl);
        if (this.showAnswerMode.booleanValue()) {
          this.showAnswerLayout.setVisibility(View.VISIBLE);
          this.answerText.setVisibility(View.VISIBLE);
          if ((this.studentAnswer != null) && (this.studentAnswer.length() > 0)) {
            this.answerText.setVisibility(View.VISIBLE);
            if ((currentQuestion.audioUrl != null) && (currentQuestion.audioUrl.length() > 0))
            {
              // For type 2 the answer is shown as a mark: "A" shows √ and any other value shows ×.
              if (currentQuestion.type == 2) {
                if (currentQuestion.audioUrl.equals("A"))
                  this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName) + "√");
                else
                  this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName) + "×");
              }
              else
                this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName) + currentQuestion.audioUrl); 
            }
            else
            {
              this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName));
            }
          } else {
            if (currentQuestion.type == 2) {
              if (currentQuestion.note.equals("A")) {
                this.answerText.setText(getResources().getString(R.string.hw_reference_answer) + "√");
              }
              else
                this.answerText.setText(getResources().getString(R.string.hw_reference_answer) + "×");

            }
            else
              this.answerText.setText(getResources().getString(R.string.hw_reference_answer) + currentQuestion.note);
          }
        }
        else {
          this.showAnswerLayout.setVisibility(View.GONE);
          this.answerText.setVisibility(View.GONE);
        }

        break;
      case 3:
        AppLogger.logDebug("KestraTAG", "kestra initQuestionItem ccccccccccccccc");
        this.answerText.setVisibility(View.GONE);

        // The three type 3 pages differ only in file name: the page with the answer, the plain
        // page and the student's answer page. They load into the WebView already set up above.
        String templatedQuestionUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + this.lessonId + "/" + 
          this.paperTemplateId + "/" + currentQuestion.title + "/contentwithanswer.html";

        String templatedQuestionUrl2 = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + this.lessonId + "/" + 
          this.paperTemplateId + "/" + currentQuestion.title + "/content.html";

        String templatedQuestionUrl3 = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/" + this.lessonId + "/" + 
          this.paperTemplateId + "/" + currentQuestion.title + "/userAnswer.html";

        if (this.showAnswerMode.booleanValue()) {
          this.showAnswerLayout.setVisibility(View.VISIBLE);
          this.answerText.setVisibility(View.VISIBLE);
          if ((this.studentAnswer != null) && (this.studentAnswer.length() > 0)) {
            this.webView.loadUrl(templatedQuestionUrl3);
            this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName) + " 在题目中显示 ");
          }
          else {
            this.webView.loadUrl(templatedQuestionUrl);
            this.answerText.setText(getResources().getString(R.string.hw_reference_answer) + " 在题目中显示 ");
          }
        }
        else {
          this.showAnswerLayout.setVisibility(View.GONE);
          this.answerText.setVisibility(View.GONE);
          this.webView.loadUrl(templatedQuestionUrl2);
        }break;
      case 4:
        AppLogger.logDebug("KestraTAG", "kestra initQuestionItem dddddddddddddddd");
        this.answerText.setVisibility(View.GONE);

        // An answer view is built only when both the picture and the media lists are non-empty;
        // otherwise only the loading dialog is removed.
        if ((currentQuestion.pictureUrls != null) && (currentQuestion.pictureUrls.size() > 0) && (currentQuestion.mediaUrls != null) && (currentQuestion.mediaUrls.size() > 0))
        {
          // The answer view is 4/5 of the screen width, for example 1024 pixels on a 1280-pixel
          // screen.
          this.subjectiveView = new AnswerLineView(this.context, currentQuestion.pictureUrls, currentQuestion.mediaUrls, this.screenWidth * 4 / 5);
          // The index and the ArrayUpdateListener let the view report back for this question's
          // slot in answerRecords.
          this.subjectiveView.sinkId = index;
                    this.subjectiveView.setSink(new ArrayUpdateListener(this));

          if ((this.answerRecords != null) && (this.answerRecords.length > index) && (index >= 0) && (this.answerRecords[index] != null) && (this.answerRecords[index].length == 2))
          {
            this.subjectiveView.lineViewWidth = this.answerRecords[index][0];
            this.subjectiveView.lineViewHeight = this.answerRecords[index][1];
          }

          this.questionContentLayout.addView(this.subjectiveView.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

          // This reads the question at currentIndex, not the question passed in; the branches
          // below then call setAnswers again.
          if ((this.questionList.get(this.currentIndex).label != null) && (this.questionList.get(this.currentIndex).label.length() > 0))
          {
            this.subjectiveView.setAnswers(this.questionList.get(this.currentIndex).label);
          }

          if (this.showAnswerMode.booleanValue()) {
            this.showAnswerLayout.setVisibility(View.VISIBLE);
            this.answerText.setVisibility(View.VISIBLE);
            if ((this.studentAnswer != null) && (this.studentAnswer.length() > 0)) {
              this.answerText.setText(getResources().getString(R.string.hw_student_answer).replace("%s", this.studentName) + " 在题目中显示 ");

              if ((currentQuestion.audioUrl != null) && (currentQuestion.audioUrl.length() > 0))
              {
                this.subjectiveView.setAnswers(currentQuestion.audioUrl);
              }
              else
                this.subjectiveView.setAnswers("");
            }
            else {
              this.answerText.setText(getResources().getString(R.string.hw_reference_answer) + " 在题目中显示 ");
              this.subjectiveView.setAnswers(currentQuestion.note);
            }
          }
          else {
            this.showAnswerLayout.setVisibility(View.GONE);
            this.answerText.setVisibility(View.GONE);
            this.subjectiveView.setAnswers("");
          }
          // Type 4 never starts the timer below, so the loading dialog is removed here; any
          // failure in removeDialog is ignored.
          if (isActivityAlive())
            try {
              removeDialog(10006);
            }
            catch (Exception e) {
            }
        }
        else if (isActivityAlive()) {
          try {
            removeDialog(10006);
          }
          catch (Exception e) {
          }
        }
        break;
    }

    // The condition compares against lastQuestionUrl before it is updated. It starts the task only
    // when a new page was loaded into a visible content area. The previous timer is cancelled
    // first, and the task runs every 200 ms after a first delay of 200 ms.
    if ((this.questionContentDisplayLayout.getVisibility() == View.VISIBLE) && (this.webView != null) && (!questionUrl.equals(this.lastQuestionUrl)) && (currentQuestion.type != 4))
    {
      this.answerTask = new InitQuestionItemTask(this);
      if (this.answerTimer != null) {
        this.answerTimer.cancel();
      }
      this.answerTimer = new Timer();
      this.answerTimer.schedule(this.answerTask, 200L, 200L);
    }
    else if (currentQuestion.type != 4) {
      if (isActivityAlive()) {
        try {
          removeDialog(10006);
        }
        catch (Exception e)
        {
        }
      }
    }
    // This must remain the last step, because both URL comparisons above need the previous value.
    this.lastQuestionUrl = questionUrl;
  }

  /**
   * Fills the horizontal strip with one label per unit, taken from its index ("0", "1", ...). A
   * highlight of -1 means no unit is selected. If scoreMap is null or empty, the strip is left
   * unchanged.
   */
  final void displayQuestion()
  {
    AppLogger.logInfo("TreasureTeacherActivity", "displayQuestion");
    if ((this.scoreMap != null) && (this.scoreMap.keySet().size() > 0)) {
      List List = new ArrayList();
      if (this.units != null) {
        for (int i = 0; i < this.units.size(); i++) {
          String index = String.valueOf(((Group)this.units.get(i)).index);
          List.add(index);
        }
      }

      this.questionIndexAdapter = new HorizontalQuestionAdapter(this.context, List);
      this.questionIndexAdapter.setCurrentQuestionNum(-1);
      this.questionIndexAdapter.notifyDataSetChanged();
      this.horizontalListView.setListAdapter(this.questionIndexAdapter);
      this.horizontalListView.setOnItemClickListener(new QuestionItemClickListener(this));
    }
  }

  /**
   * Calls clearStep on every student in the shared list, then sends order 126 with the template
   * id, the treasure info and the question count. questionList must be non-null here.
   */
  public final void saveTreasureProgress() {
    AppLogger.logInfo("TreasureTeacherActivity", "PracticeActivity: paperTemplateId is " + this.paperTemplateId + ",lesson id is " + this.lessonId + " treasureInfoStr " + treasureInfo);

    if ((SocketCommandExecutor.studentList != null) && (SocketCommandExecutor.studentList.size() > 0)) {
      for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
        SocketCommandExecutor.studentList.get(i).clearStep();
      }
    }
    ControlApiImpl.getInstance().sendOrder126(this.paperTemplateId, treasureInfo, questionList.size());
  }
}
