package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.common.DebugFlags;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.UploadManager;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.AppSettings;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.ImageItem;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.ExamAnswerPanel;
import com.zenlabex.android.ruiklasse.view.PaletteLayout;
import com.zenlabex.android.ruiklasse.view.PopupDialog;
import com.zenlabex.android.ruiklasse.view.QuestionAnswerPaletteView;

/**
 * Extends ExamBaseActivity, from which questionList, currentIndex, selectedIndex, the content web
 * view, the question list view and the answer layouts used throughout come; the static helpers
 * take the activity as a parameter and work on those same fields.
 */
public class ExamActivity extends ExamBaseActivity {

    /**
     * Listener attached to imageAnswerView; addSubjectiveQuestAnswerView creates a fresh
     * ExamAnswerListener each time it builds a new drawing palette, so the previous one is dropped
     * with the old palette.
     */
    ExamAnswerListener fillInQuestionCallback;

    /**
     * 作业答题上的一些view
     */
    AnswerLineView matchColumnView;
    /**
     * Saved size of the matching view per question, indexed by question position. showQuestion
     * applies entry i only when the array is long enough, the entry is non-null and it holds
     * exactly two values, width first and height second.
     */
    int[][] matchColumnOffsets;

    ExamAnswerPanel subjectiveAnswerView;// 主观题视图
    QuestionAnswerPaletteView imageAnswerView; // 主观题画板视图

    /**
     * Listener for the subjective answer panel, recreated together with the panel on every call to
     * addSubjectiveQuestAnswerView.
     */
    ExamTreasureCallback subjectiveCallback;

    /**
     * Shared next/submit button. logViewsInitialized attaches ExamNextClickListener; onResume
     * gives it the next-button image and switches to the submit image once every question is
     * answered on an open, unsubmitted paper, and refreshQuestionState hides it for userRole 0
     * when all questions are answered.
     */
    ImageButton submitButton;
    Chronometer chronometer;
    /**
     * Shows answered over total, for example "3/10"; written by updateProgressText and by
     * refreshQuestionState.
     */
    TextView progressText;
    LinearLayout scoreLayout;
    LinearLayout chronometerLayout;
    TextView scoreText;

    /**
     * One flag byte per question, read through byteToBits when choice questions are shown.
     */
    byte[] selectedOptions;

    /**
     * Set by readIntentExtras from the intent extra "type": 2 when that extra is exactly "2",
     * otherwise 1. In mode 2 onResume switches the application's config manager to mode 3 with
     * paperTemplateId as its key.
     */
    int examMode = 1;

    /**
     * Chooses the download call in getHomeWorkQuestionFromNetwork: 1 when a paperId was given
     * (paper detail), 2 when only a paperTemplateId was given (exercise content). While it is 0 no
     * download is attempted and that method returns null.
     */
    int sourceType = 0;
    /**
     * Horizontal progress dialog, maximum 100, shown during submit by refreshQuestionState.
     * loadSubjectiveResults posts its retry title update only while this dialog is showing.
     */
    ProgressDialog progressDialog;
    /**
     * When true, the next refreshQuestionState submits, after confirmation, instead of redrawing
     * the current question. notifyClassPracticeComplete clears it before sending the
     * class-practice result.
     */
    boolean submitRequested = false;
    /**
     * Set by jumpToNextUnanswered whenever it moves to another question; refreshQuestionState then
     * scrolls the list to the new question and clears it, so a plain refresh does not scroll.
     */
    public boolean needsScroll = false;
    /**
     * Runs at most one polling task for the shown question. A cancelled java.util.Timer accepts no
     * new tasks, so showQuestion cancels it and creates a new one before each schedule; onCreate
     * creates it and onNewIntent replaces it.
     */
    Timer pollingTimer;
    private TimerTask pollingTask;
    Timer backgroundTimer;
    TimerTask backgroundTask;

    /**
     * Set once the class-practice bytes were first sent and the repeating resend timer was
     * started.
     */
    boolean uploading = false;

    /**
     * One-shot flag: refreshQuestionState reads it, submits without a dialog when it is set, and
     * clears it at once.
     */
    boolean submitConfirmed = false;

    /**
     * Retry budget shared by loadSubjectiveResults and submitAnswers, never refilled in this
     * class. Each retry takes one and waits 2 s; if the picture-id lookup needed two retries, only
     * one is left for the upload and submit steps together.
     */
    int retryCount = 3;

    /**
     * Loading animation that lockCurrentQuestion stops if it is still running.
     */
    AnimationDrawable loadingAnimation = null;

    /**
     * 1 means the paper is open for answering: only then does jumpToNextAfterAnswer move on, and
     * any other value makes fill-in pages unfocusable. It comes from the paper's score field; the
     * cache path and RuiKlasseApplication.examAlwaysOpen force it to 1.
     */
    int paperStatus = 0;

    /**
     * 作业答题上的一些View
     */

    SeekBar audioSeekBar;

    /**
     * Visible only when the shown question has an mp3 or wmv source; while visible,
     * addSubjectiveQuestAnswerView moves the drawing palette 100 pixels further down.
     */
    LinearLayout audioLayout;

    ImageButton audioPlayButton;

    ImageButton audioStopButton;

    /**
     * Player for the current question's audio. showQuestion releases the previous player before
     * creating the next one; onPause, refreshQuestionState and jumpToNextAfterAnswer only stop it,
     * and onDestroy releases it.
     */
    MediaPlayer audioPlayer = null;

    /**
     * Correctness per question, rebuilt by getQuestionScore with the length of the list it scored;
     * notifyClassPracticeComplete reads it by the index in questionList, so both lists must line
     * up.
     */
    boolean[] answerCorrect = null;

    /**
     * Screen size in pixels; onCreate and onNewIntent overwrite these defaults with the display
     * metrics. Sizes derived from them include the drawing width limit of 764/1280 of the width,
     * the palette at 78% of the height and the matching view at 4/5 of the width.
     */
    int screenHeight2 = 800;
    private int screenWidth2 = 1280;

    /**
     * Set once loadSubjectiveResults received picture ids, so later calls skip both the server
     * lookup and the copying of answer images.
     */
    private boolean resourcesFetched = false;
    /**
     * Set after the waiting answer images were uploaded, so a repeated submitAnswers call goes
     * straight to a single submit of the answers.
     */
    private boolean answerUploaded = false;

    PopupDialog paletteView = null;

    /**
     * Skin images decoded in onResume from RuiKlasseApplication.getSkinPath(), each paired with
     * the drawable built from it. The old bitmap is recycled before decoding again only when
     * DebugFlags.recycleBitmaps is set.
     */
    private Bitmap nextButtonBitmap;
    Drawable nextButtonBackground;
    private Bitmap submitButtonBitmap;
    Drawable submitButtonBackground;
    private Bitmap infoBitmap;
    private Drawable infoBackground;
    /**
     * Plain and selected backgrounds for the six option cells. showQuestion picks option1 to
     * option6 by cell position, and for type 2 questions the right and wrong pairs replace the
     * first two cells.
     */
    private Bitmap option1Bitmap;
    private Bitmap option1SelectedBitmap;
    Drawable option1Background;
    Drawable option1SelectedBackground;
    private Bitmap option2Bitmap;
    private Bitmap option2SelectedBitmap;
    Drawable option2Background;
    Drawable option2SelectedBackground;
    private Bitmap option3Bitmap;
    private Bitmap option3SelectedBitmap;
    Drawable option3Background;
    Drawable option3SelectedBackground;
    private Bitmap option4Bitmap;
    private Bitmap option4SelectedBitmap;
    Drawable option4Background;
    Drawable option4SelectedBackground;
    private Bitmap option5Bitmap;
    private Bitmap option5SelectedBitmap;
    Drawable option5Background;
    Drawable option5SelectedBackground;
    private Bitmap option6Bitmap;
    private Bitmap option6SelectedBitmap;
    Drawable option6Background;
    Drawable option6SelectedBackground;
    private Bitmap optionRightBitmap;
    private Bitmap optionRightSelectedBitmap;
    Drawable optionRightBackground;
    Drawable optionRightSelectedBackground;
    private Bitmap optionWrongBitmap;
    private Bitmap optionWrongSelectedBitmap;
    Drawable optionWrongBackground;
    Drawable optionWrongSelectedBackground;
    private Bitmap questionBitmap;
    private NinePatchDrawable questionBackground;
    private Bitmap footBarBitmap;
    private Drawable footBarBackground;
    private Bitmap titleBarBitmap;
    private Drawable titleBarBackground;

    boolean submitLocked = false;

    /**
     * When set, Back opens the close dialog (id 2) instead of the exit dialog (id 1).
     */
    boolean exitConfirmRequired = false;

    /**
     * 标记是否已经获取作业结果
     */
    boolean examLoaded = false;
    // cleared when the paper came from the server rather than the local copy
    boolean usingCache = true;

    /**
     * When true, jumpToNextAfterAnswer stops moving on, fill-in pages become unfocusable and
     * onResume no longer shows the submit image; readIntentExtras resets it to false.
     */
    boolean isSubmitted = false;

    /**
     * 把随堂练习的答题结果发送给教师
     */
    static void notifyClassPracticeComplete(ExamActivity activity) {
        AppLogger.logInfo(logTag, "notifyClassPracticeComplete notify teacher first time !!!!!");
        // The template id is read now and handed to the resend task together with the bytes, so
        // every resend carries the same id.
        String templateId = activity.paperTemplateId;
        // Clearing submitRequested keeps the next refreshQuestionState from starting the normal
        // submit flow after the teacher has been notified.
        activity.submitRequested = false;
        byte[] result;
        if (activity.questionList == null) {
            result = null;
        } else {
            // 前两个字节为题目数，之后每题一个字节，最后一个字节为总分
            result = new byte[activity.questionList.size() + 3];
            // getQuestionScore must run before the loop below, because it rebuilds answerCorrect,
            // which the loop reads. It scores the list stored under "QuestionList" in answerMap, so
            // that list must match questionList in length and order. The cast keeps only the low 8
            // bits: a total of 130 is sent as the signed byte -126, and 256 is sent as 0.
            byte score = (byte) activity.getQuestionScore((List) activity.answerMap.get("QuestionList"));
            // Question count as two big-endian bytes: 300 questions give result[0] = 1 and
            // result[1] = 44, because 300 is 256 + 44.
            result[1] = (byte) (activity.questionList.size() & 0xff);
            result[0] = (byte) (activity.questionList.size() >> 8 & 0xff);
            if (activity.questionList.size() > 0) {
                for (int i = 0; i < activity.questionList.size(); i++) {
                    QuestionData question = activity.questionList.get(i);
                    // Layout of each question byte: 0x80 marks types 0, 2, 3 and 4, the bits from
                    // 64 downwards mark chosen options in answerItems order, and the lowest bit is
                    // added for a correct answer. Type 1 and unknown types keep only that lowest
                    // bit.
                    result[i + 2] = 0;
                    switch (question.type) {
                        case 0:
                        case 2: {
                            // Single answer: an option is marked when its key equals the label.
                            // With options A to D and label "B", B gets flag 32, so the byte is
                            // 0x80 | 0x20 = 0xA0, and 0xA1 once a correct answer adds 1.
                            if (question.note.length() == 1) {
                                result[i + 2] = (byte) (result[i + 2] | 0x80);
                                int flag = 64;
                                for (int j = 0; j < question.answerItems.size(); j++) {
                                    if (question.answerItems.get(j).key.equals(question.label)) {
                                        result[i + 2] = (byte) (result[i + 2] | flag);
                                    }
                                    flag /= 2;
                                }
                                break;
                            }
                            // Several answers: an option is marked when its key occurs anywhere in
                            // the label, so label "A,C" with options A to D sets flags 64 and 16,
                            // giving 0x80 | 0x40 | 0x10 = 0xD0.
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            int flag = 64;
                            for (int j = 0; j < question.answerItems.size(); j++) {
                                if (question.label.indexOf(question.answerItems.get(j).key) >= 0) {
                                    result[i + 2] = (byte) (result[i + 2] | flag);
                                }
                                flag /= 2;
                            }
                            break;
                        }
                        // Fill-in and matching questions carry only the 0x80 mark and, when
                        // correct, the lowest bit.
                        case 3:
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            break;
                        case 4:
                            result[i + 2] = (byte) (result[i + 2] | 0x80);
                            break;
                        default:
                            break;
                    }
                    // With up to six options the flags stop at 2, so adding 1 only sets the lowest
                    // bit.
                    if (activity.answerCorrect[i]) {
                        result[i + 2] = (byte) (result[i + 2] + 1);
                    }
                }
            }
            // The score byte goes last, right after the final question byte, so the array is count
            // bytes, question bytes, score.
            result[activity.questionList.size() + 2] = score;
        }
        if (result != null) {
            // The result is sent at once; uploading records that the first send happened before
            // the resend timer starts.
            CommandSender.submitExercise(result);
            activity.uploading = true;
            Timer timer = new Timer();
            // The same bytes are sent again by NotifyTeacherTimerTask 10 s after this first send
            // and every 10 s after that. The Timer itself is handed to the task along with the
            // data.
            timer.schedule(new NotifyTeacherTimerTask(activity, templateId, result, timer), 10000L, 10000L);
        } else {
            // Without a question list nothing is sent or scheduled; message 5 goes to
            // messageHandler instead.
            Message.obtain(activity.messageHandler, 5).sendToTarget();
        }
    }

    /**
     * Builds the question map from the locally saved paper for this template and lesson, or
     * returns null when no copy exists. The keys match the network path: QuestionName from
     * content, QuestionList from options, QuestionDescription from remark.
     */
    static Map getHomeWorkQuestionFromCache(ExamActivity activity, String templateId, String lesson) {
        Map map = new HashMap<>();
        AppLogger.logDebug(logTag, "getHomeWorkQuestionFromCache userid = " + RuiKlasseApplication.session.userId
                + " paperTemplateId = " + templateId);
        LocalDataManager.getInstance();
        String userId = RuiKlasseApplication.session.userId;
        ExerciseInfo paper = LocalDataManager.loadPaper(templateId, lesson);
        if (paper == null) {
            map = null;
        } else {
            // A cached paper is always treated as open: its score is forced to 1 before it becomes
            // paperStatus, so questions loaded from the cache stay answerable.
            if (paper.score != 1) {
                paper.score = 1;
            }
            activity.paperStatus = paper.score;
            map.put("QuestionName", paper.content);
            map.put("QuestionList", paper.options);
            map.put("QuestionDescription", paper.remark);
        }
        return map;
    }

    /**
     * Downloads the paper for examId, rewrites its local copies under the lesson's Paper folder
     * and returns the same three-key map as the cache path. It returns null when sourceType is 0,
     * the paper has no questions, or the service throws AppException.
     */
    Map getHomeWorkQuestionFromNetwork(String examId, String lesson) {
        Map map;
        try {
            map = new HashMap<>();
            ExerciseInfo paper;
            if (sourceType == 2) {
                paper = dataService.getExerciseContent(examId, lesson);
            } else if (sourceType == 1) {
                paper = dataService.getPaperDetail(examId);
            } else {
                paper = null;
            }
            // A paper without questions counts as a failed download: the local copies are left as
            // they were and the map is null.
            if (paper != null && paper.options != null && paper.options.size() > 0) {
                // From here the paper counts as downloaded: usingCache is cleared and paperId is
                // taken from the paper's description, the id later used for the picture lookup,
                // the upload and the submit.
                usingCache = false;
                paperId = paper.description;
                // A template id given by the caller wins and is written into the paper; otherwise
                // the id sent by the server is adopted for the rest of the activity.
                if (paperTemplateId != null && paperTemplateId.length() > 0) {
                    paper.title = paperTemplateId;
                } else {
                    paperTemplateId = paper.title;
                }
                LocalDataManager.getInstance();
                // The old cached copy is deleted before saving, so the cache holds only this
                // download. After the branch above, paper.title equals paperTemplateId, so
                // the file path and the cache key agree.
                LocalDataManager.deletePaperDir(paperTemplateId, lesson);
                LocalDataManager.getInstance();
                LocalDataManager.savePaperHtmlFiles(paper, paperTemplateId, lesson);
                LocalDataManager.getInstance();
                // The XML goes to external storage /RuiKlasse/Paper/<user>/<lesson>/<title>, the
                // paper folder whose per-question subfolders showQuestion opens.
                LocalDataManager.savePaperToXml(paper, Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                        + RuiKlasseApplication.session.userId + "/" + lesson + "/" + paper.title);
                map.put("QuestionName", paper.content);
                List questions = paper.options;
                if (questions != null && questions.size() > 0) {
                    for (int i = 0; i < questions.size(); i++) {
                        QuestionData question = (QuestionData) questions.get(i);
                        if (question.type == 3) {
                            LocalDataManager.getInstance();
                            LocalDataManager.saveUserAnswerHtml(paperTemplateId, lesson, question);
                        }
                        // For a paper whose score is not 1, each drawing answer already submitted
                        // is fetched and stored as answer.png in the question's folder, the file
                        // addSubjectiveQuestAnswerView loads into the palette.
                        if (paper.score != 1 && question.type == 1) {
                            try {
                                Account answerResult = dataService.getSubjectiveAnswer(lesson, paperTemplateId,
                                        RuiKlasseApplication.session.userId, question.title);
                                if (answerResult != null) {
                                    // The answer image arrives as Base64 text in the returned
                                    // object's email field and is decoded with the default Base64
                                    // flags.
                                    String answerData = answerResult.getEmail();
                                    AppLogger.logDebug(logTag, "SUBJECTIVE_QUESTION GetStudentSubmitQuestionAnswers i " + i
                                            + " qid " + question.title + " answer " + answerData);
                                    byte[] bytes = Base64.decode(answerData, 0);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    // Data that does not decode to a bitmap skips only this
                                    // question; the loop continues with the next one.
                                    if (bitmap == null) {
                                        continue;
                                    }
                                    int height = bitmap.getHeight();
                                    int width = bitmap.getWidth();
                                    Matrix matrix = new Matrix();
                                    // Wide images are scaled down to 764/1280 of the screen width,
                                    // keeping the aspect ratio. On a 1280-pixel screen the limit
                                    // is 764, so a 1528-pixel image gets scale 0.5; narrower
                                    // images keep an identity matrix and are copied at full size.
                                    if (width > screenWidth2 * 764.0F / 1280.0F) {
                                        float scale = (float) (screenWidth2 * 764.0F / 1280.0F / (width * 1.0));
                                        matrix.postScale(scale, scale);
                                    }
                                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                    AppLogger.logDebug(logTag, "SUBJECTIVE_QUESTION save answer bitmap to local i = " + i);
                                    LocalDataManager.writeBytesToFile("Paper/" + RuiKlasseApplication.session.userId + "/" + lesson
                                            + "/" + paperTemplateId + "/" + question.title, "answer.png",
                                            ImageItem.encodePng(scaledBitmap));
                                }
                            } catch (AppException e) {
                                // A failed fetch or write for one question is logged and the loop
                                // goes on, so one bad answer does not stop the paper from loading.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                map.put("QuestionList", questions);
                map.put("QuestionDescription", paper.remark);
                // paperStatus follows the paper's score unless RuiKlasseApplication.examAlwaysOpen
                // forces it to 1.
                paperStatus = paper.score;
                if (RuiKlasseApplication.examAlwaysOpen) {
                    paperStatus = 1;
                }
                // These defaults are set after the map was filled, so the map keeps the values
                // read before them and only the paper object changes.
                if (paper.remark == null) {
                    paper.remark = "";
                }
                if (paper.content == null) {
                    paper.content = "";
                }
            } else {
                map = null;
            }
        } catch (AppException e) {
            AppLogger.logError("ExamActivity getHomeWorkQuestionFromNetwork", e.getRawMessage());
            map = null;
        }
        return map;
    }

    /**
     * Replaces the drawing palette and the answer panel for the question at index, releasing the
     * old palette first, and loads any saved answer.png into the new one. editable turns on both
     * touch drawing and the panel; topMargin places the palette vertically. Nothing happens when
     * the list is missing or has no entry at index.
     */
    static void addSubjectiveQuestAnswerView(ExamActivity activity, int index, int contentWidth, int topMargin,
            boolean editable) {
        AppLogger.logDebug(logTag, "AddSubjectiveQuestAnswerView index = " + index + " contentWidth = " + contentWidth
                + " contentHeight = " + topMargin);
        if (activity.questionList != null && activity.questionList.size() > index) {
            if (activity.imageAnswerView != null) {
                activity.imageAnswerView.release();
            }
            // The palette is 78% of the content width by 78% of the screen height: contentWidth
            // 1000 on a screen 800 pixels high gives 780 by 624.
            activity.imageAnswerView = new QuestionAnswerPaletteView(activity.activity, (int) (contentWidth * 0.78),
                    (int) (activity.screenHeight2 * 0.78));
            activity.imageAnswerView.setLayoutParams(new ViewGroup.LayoutParams((int) (contentWidth * 0.78),
                    (int) (activity.screenHeight2 * 0.78)));
            activity.fillInQuestionCallback = new ExamAnswerListener(activity);
            activity.imageAnswerView.setListener(activity.fillInQuestionCallback);
            activity.imageAnswerView.setScrollView(activity.questionContentScrollView);
            activity.imageAnswerView.setTouchEnabled(editable);
            activity.subjectiveAnswerPalette.removeAllViews();
            activity.subjectiveAnswerPalette.addView(activity.imageAnswerView);
            activity.subjectiveAnswerPalette.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (activity.screenHeight2 * 0.78));
            // A visible audio bar sits above the palette, so the palette moves 100 pixels further
            // down than topMargin.
            if (activity.audioLayout.getVisibility() == View.VISIBLE) {
                params.topMargin = topMargin + 100;
            } else {
                params.topMargin = topMargin;
            }
            // Width 0 with weight 840 lets the parent row's weights decide the palette width.
            params.weight = 840.0F;
            activity.subjectiveAnswerPalette.setLayoutParams(params);
            activity.questionListView.setEnabled(true);
            activity.submitButton.setEnabled(true);
            // The audio bar is laid out again only once it has a measured height: at topMargin +
            // 10, with 80 pixels on the left and 50 on the right.
            if (activity.audioLayout.getHeight() > 0 && activity.audioLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(activity.audioLayout.getWidth(),
                        activity.audioLayout.getHeight());
                audioParams.topMargin = topMargin + 10;
                audioParams.leftMargin = 80;
                audioParams.rightMargin = 50;
                activity.audioLayout.setLayoutParams(audioParams);
            }
            activity.subjectiveCallback = new ExamTreasureCallback(activity);
            activity.palettePanelLayout.removeAllViews();
            activity.subjectiveAnswerView = new ExamAnswerPanel(activity.activity);
            activity.subjectiveAnswerView.enabled = editable;
            activity.subjectiveAnswerView.setListener(activity.subjectiveCallback);
            activity.palettePanelLayout.removeAllViews();
            activity.palettePanelLayout.addView(activity.subjectiveAnswerView.getPanelLayout(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            try {
                // This follows the same folder pattern that jumpToNextUnanswered saves to, so a
                // drawing saved when leaving a question shows again when the question returns.
                String answerPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                        + RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/"
                        + activity.paperTemplateId + "/" + activity.questionList.get(index).title
                        + "/answer.png";
                activity.imageAnswerView.loadPicture(answerPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits 150 ms on the calling thread, stops any playing audio, and moves to the next
     * unanswered question only while the paper is not submitted, paperStatus is 1 and fewer
     * questions are answered than exist.
     */
    static void jumpToNextAfterAnswer(ExamActivity activity) {
        try {
            Thread.sleep(150L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int total = 0;
        // countAnswered also posts a button-state update to messageHandler, so the button
        // refreshes even when no jump follows.
        int answeredCount = activity.countAnswered();
        if (activity.questionList != null && activity.questionList.size() > 0) {
            total = activity.questionList.size();
        }
        if (activity.audioPlayer != null && activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.stop();
        }
        if (!activity.isSubmitted && activity.paperStatus == 1 && answeredCount < total) {
            activity.jumpToNextUnanswered();
        }
    }

    /**
     * Writes answered/total into progressText. The total comes from the caller, while
     * refreshQuestionState uses questionList.size(); as it touches a view it has to run on the
     * main thread.
     */
    static void updateProgressText(ExamActivity activity, int total) {
        activity.progressText.setText(String.valueOf(activity.countAnswered()) + "/" + String.valueOf(total));
    }

    static void checkAnswerImages(ExamActivity activity, List imageIds) {
        String answerDir = Environment.getExternalStorageDirectory() + "/RuiKlasse/exam_answer/" + activity.paperId + "/";
        List missingIds = new ArrayList<>();
        if (imageIds != null && imageIds.size() > 0) {
            for (int i = 0; i < imageIds.size(); i++) {
                if (!new File(answerDir + (String) imageIds.get(i) + ".png").exists()) {
                    missingIds.add((String) imageIds.get(i));
                }
            }
        }
        missingIds.size();
    }

    /**
     * 计算得分，并记录每道题是否答对
     */
    final int getQuestionScore(List list) {
        // A null list returns 0 and leaves answerCorrect as it was; otherwise answerCorrect is
        // replaced with one false entry per question before scoring.
        if (list != null) {
            answerCorrect = new boolean[list.size()];
            for (int i = 0; i < answerCorrect.length; i++) {
                answerCorrect[i] = false;
            }
            int choiceScore = 0;
            int multiChoiceScore = 0;
            int fillInScore = 0;
            int matchColumnScore = 0;
            int allMatched = 0;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    QuestionData question = (QuestionData) list.get(i);
                    // Type 1 drawings are never scored here and stay false in answerCorrect; only
                    // types 0, 2, 3 and 4 can add points.
                    if (question.type != 0 && question.type != 2) {
                        if (question.type != 1) {
                            if (question.type == 3) {
                                // The trimmed label is compared with the note as formatted by
                                // QuestionData.normalizeSeparated.
                                if (question.label != null
                                        && question.label.trim().equals(QuestionData.normalizeSeparated(question.note))) {
                                    AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                            + "\u586b\u7a7a\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206" + question.score);
                                    fillInScore = question.score + fillInScore;
                                    answerCorrect[i] = true;
                                } else {
                                    AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                            + "\u586b\u7a7a\u9898\u7b54\u9519\u4e86");
                                }
                            } else if (question.type == 4) {
                                if (question.label != null && AnswerLineView.matchAnswers(question.note, question.label)) {
                                    AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                            + "\u8fde\u7ebf\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206" + question.score);
                                    matchColumnScore = question.score + matchColumnScore;
                                    answerCorrect[i] = true;
                                } else {
                                    AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                            + "\u8fde\u7ebf\u9898\u7b54\u9519\u4e86");
                                }
                            }
                        }
                    } else if (question.note != null && question.note.length() == 1) {
                        if (question.label != null && question.label.equals(question.note)) {
                            AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                    + "\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206"
                                    + question.score);
                            choiceScore = question.score + choiceScore;
                            answerCorrect[i] = true;
                        } else {
                            AppLogger.logDebug(logTag, String.valueOf(i + 1)
                                    + "\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u9519\u4e86");
                        }
                    } else {
                        // Multiple choice: label and note are comma lists. Java's split drops
                        // trailing empty parts, so "A,C," still reads as A and C, but an empty
                        // part inside, as in "A,,C", fails the check below;
                        // formatMultiChoiceAnswers removes such extra commas.
                        String[] selected = null;
                        String[] correct = null;
                        if (question.label != null && question.label.length() > 0) {
                            selected = question.label.split(",");
                        }
                        if (question.note != null && question.note.length() > 0) {
                            correct = question.note.split(",");
                        }
                        if (selected != null && selected.length > 0 && correct != null && correct.length > 0) {
                            // 每个所选项都必须在正确答案中
                            int j = 0;
                            while (j < selected.length) {
                                if (selected[j].length() > 0) {
                                    int k = 0;
                                    while (true) {
                                        if (k >= correct.length) {
                                            allMatched = 0;
                                            break;
                                        }
                                        if (selected[j].equals(correct[k])) {
                                            allMatched = 1;
                                            break;
                                        }
                                        k++;
                                    }
                                    if (allMatched != 0) {
                                        j++;
                                        continue;
                                    }
                                    break;
                                }
                                allMatched = 0;
                                break;
                            }
                            // Counting non-empty selections and requiring the count to equal the
                            // number of correct keys stops a partial answer from scoring: note
                            // "A,C" with label "A" matches, but counts 1 against 2.
                            int selectedCount = 0;
                            for (int k = 0; k < selected.length; k++) {
                                if (selected[k] != null && selected[k].length() > 0) {
                                    selectedCount++;
                                }
                            }
                            // Example: note "A,C" with label "C,A" gives two matching parts and a
                            // count of 2, so the question's score is added and answerCorrect[i]
                            // becomes true.
                            if (allMatched != 0 && selectedCount == correct.length) {
                                multiChoiceScore = question.score + multiChoiceScore;
                                answerCorrect[i] = true;
                            }
                        }
                    }
                }
            }
            // Sum of the four kinds; notifyClassPracticeComplete keeps only its low byte.
            int totalPoint = choiceScore + multiChoiceScore + fillInScore + matchColumnScore;
            AppLogger.logInfo(logTag, "getQuestionScore totalPoint is " + totalPoint);
            return totalPoint;
        }
        return 0;
    }

    /**
     * 跳到下一道未作答的题目，全部答完时弹出提交确认框
     */
    final void jumpToNextUnanswered() {
        // Searches forward from currentIndex + 1 for the first unanswered question. Unanswered
        // here means: a drawing with empty label and hint, a fill-in whose label is empty once
        // every marker text is removed, a match with an empty label, a single choice with an empty
        // label, or a multiple choice whose label holds only commas.
        if (questionList != null && questionList.size() > 0) {
            // The loop stops at the first match with found set to true; reaching the end leaves
            // found false and starts the wrap-around search.
            int i = currentIndex + 1;
            boolean found;
            while (true) {
                if (i >= questionList.size()) {
                    found = false;
                    break;
                }
                QuestionData candidate = questionList.get(i);
                if (candidate.type != 0 && candidate.type != 2) {
                    if (candidate.type == 1) {
                        if ((candidate.label == null || candidate.label.length() <= 0)
                                && (candidate.hint == null || candidate.hint.length() <= 0)) {
                            needsScroll = true;
                            // Before moving, the answer of the question being left is kept. A
                            // drawing is saved as answer.png, a fill-in answer is requested from
                            // the page through getQuestionAnswer(selectedIndex), and a match
                            // answer is copied into its label. The new question is shown here only
                            // when the question being left is a match or choice question. After a
                            // type 1 or type 3 question, only the indexes and needsScroll change
                            // in this method.
                            selectedIndex = currentIndex;
                            currentIndex = i;
                            QuestionData previous = questionList.get(selectedIndex);
                            if (previous.type == 1) {
                                if (imageAnswerView != null) {
                                    imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                            + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                                }
                            } else if (previous.type == 3) {
                                if (contentWebView != null) {
                                    AppLogger.logDebug(logTag,
                                            "fill in question load url javascript:getQuestionAnswer 444444444444444");
                                    contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                }
                            } else if (previous.type == 4) {
                                if (matchColumnView != null) {
                                    previous.label = matchColumnView.getAnswers();
                                }
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                // The new row is placed at 4/5 of the list's inner height from the
                                // top: a 500-pixel list with 10-pixel paddings puts it (500 - 20)
                                // * 4 / 5 = 384 pixels down.
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            } else {
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            }
                            found = true;
                            break;
                        }
                    } else if (candidate.type == 3) {
                        // A fill-in label may hold only marker text; removing every occurrence of
                        // it first makes such a label count as empty.
                        if (candidate.label == null || candidate.label.replaceAll("<rUIfIlLiN>", "").length() <= 0) {
                            needsScroll = true;
                            selectedIndex = currentIndex;
                            currentIndex = i;
                            QuestionData previous = questionList.get(selectedIndex);
                            if (previous.type == 1) {
                                if (imageAnswerView != null) {
                                    imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                            + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                                }
                            } else if (previous.type == 3) {
                                if (contentWebView != null) {
                                    AppLogger.logDebug(logTag,
                                            "fill in question load url javascript:getQuestionAnswer 55555555555555");
                                    contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                }
                            } else if (previous.type == 4) {
                                if (matchColumnView != null) {
                                    previous.label = matchColumnView.getAnswers();
                                }
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            } else {
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            }
                            found = true;
                            break;
                        }
                    } else if (candidate.type == 4 && (candidate.label == null || candidate.label.length() <= 0)) {
                        needsScroll = true;
                        selectedIndex = currentIndex;
                        currentIndex = i;
                        QuestionData previous = questionList.get(selectedIndex);
                        if (previous.type == 1) {
                            if (imageAnswerView != null) {
                                imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                        + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                            }
                        } else if (previous.type == 3) {
                            if (contentWebView != null) {
                                AppLogger.logDebug(logTag,
                                        "fill in question load url javascript:getQuestionAnswer 66666666666");
                                contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                            }
                        } else if (previous.type == 4) {
                            if (matchColumnView != null) {
                                previous.label = matchColumnView.getAnswers();
                            }
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        } else {
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        }
                        found = true;
                        break;
                    }
                } else if (candidate.note.length() == 1) {
                    if (candidate.label == null || candidate.label.length() <= 0) {
                        selectedIndex = currentIndex;
                        currentIndex = i;
                        needsScroll = true;
                        QuestionData previous = questionList.get(selectedIndex);
                        if (previous.type == 1) {
                            if (imageAnswerView != null) {
                                imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                        + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                            }
                        } else if (previous.type == 3) {
                            if (contentWebView != null) {
                                AppLogger.logDebug(logTag,
                                        "fill in question load url javascript:getQuestionAnswer 2222222222222222");
                                contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                            }
                        } else if (previous.type == 4) {
                            if (matchColumnView != null) {
                                previous.label = matchColumnView.getAnswers();
                            }
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        } else {
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        }
                        found = true;
                        break;
                    }
                } else if (candidate.label == null || candidate.label.replaceAll(",", "").length() <= 0) {
                    selectedIndex = currentIndex;
                    currentIndex = i;
                    needsScroll = true;
                    QuestionData previous = questionList.get(selectedIndex);
                    if (previous.type == 1) {
                        if (imageAnswerView != null) {
                            imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                    + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                        }
                    } else if (previous.type == 3) {
                        if (contentWebView != null) {
                            AppLogger.logDebug(logTag,
                                    "fill in question load url javascript:getQuestionAnswer 3333333333333");
                            contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                        }
                    } else if (previous.type == 4) {
                        if (matchColumnView != null) {
                            previous.label = matchColumnView.getAnswers();
                        }
                        showQuestion(questionList.get(currentIndex), currentIndex);
                        questionListAdapter.setSelectedIndex(currentIndex);
                        questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                    } else {
                        showQuestion(questionList.get(currentIndex), currentIndex);
                        questionListAdapter.setSelectedIndex(currentIndex);
                        questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                    }
                    found = true;
                    break;
                }
                i++;
            }
            if (!found) {
                // 后面没有未答的题目时，从头查找
                for (int j = 0; j <= currentIndex; j++) {
                    QuestionData candidate = questionList.get(j);
                    if (candidate.type != 0 && candidate.type != 2) {
                        if (candidate.type == 1) {
                            if ((candidate.label == null || candidate.label.length() <= 0)
                                    && (candidate.hint == null || candidate.hint.length() <= 0)) {
                                needsScroll = true;
                                selectedIndex = currentIndex;
                                currentIndex = j;
                                QuestionData previous = questionList.get(selectedIndex);
                                if (previous.type == 1) {
                                    if (imageAnswerView != null) {
                                        imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                                + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png",
                                                true);
                                    }
                                } else if (previous.type == 3) {
                                    if (contentWebView != null) {
                                        AppLogger.logDebug(logTag,
                                                "fill in question load url javascript:getQuestionAnswer 999999999999");
                                        contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                    }
                                } else if (previous.type == 4) {
                                    if (matchColumnView != null) {
                                        previous.label = matchColumnView.getAnswers();
                                    }
                                    showQuestion(questionList.get(currentIndex), currentIndex);
                                    questionListAdapter.setSelectedIndex(currentIndex);
                                    questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                            - questionListView.getPaddingTop() - questionListView.getPaddingBottom())
                                            * 4 / 5);
                                } else {
                                    showQuestion(questionList.get(currentIndex), currentIndex);
                                    questionListAdapter.setSelectedIndex(currentIndex);
                                    questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                            - questionListView.getPaddingTop() - questionListView.getPaddingBottom())
                                            * 4 / 5);
                                }
                                break;
                            }
                        } else if (candidate.type == 3) {
                            // In this pass a fill-in question counts as unanswered only when both
                            // its label and its hint are empty; marker text is not removed here.
                            if ((candidate.label == null || candidate.label.length() <= 0)
                                    && (candidate.hint == null || candidate.hint.length() <= 0)) {
                                needsScroll = true;
                                selectedIndex = currentIndex;
                                currentIndex = j;
                                QuestionData previous = questionList.get(selectedIndex);
                                if (previous.type == 1) {
                                    if (imageAnswerView != null) {
                                        imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                                + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png",
                                                true);
                                    }
                                } else if (previous.type == 3) {
                                    if (contentWebView != null) {
                                        AppLogger.logDebug(logTag,
                                                "fill in question load url javascript:getQuestionAnswer 000000000000000");
                                        contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                    }
                                } else if (previous.type == 4) {
                                    if (matchColumnView != null) {
                                        previous.label = matchColumnView.getAnswers();
                                    }
                                    showQuestion(questionList.get(currentIndex), currentIndex);
                                    questionListAdapter.setSelectedIndex(currentIndex);
                                    questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                            - questionListView.getPaddingTop() - questionListView.getPaddingBottom())
                                            * 4 / 5);
                                } else {
                                    showQuestion(questionList.get(currentIndex), currentIndex);
                                    questionListAdapter.setSelectedIndex(currentIndex);
                                    questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                            - questionListView.getPaddingTop() - questionListView.getPaddingBottom())
                                            * 4 / 5);
                                }
                                break;
                            }
                        } else if (candidate.type == 4 && (candidate.label == null || candidate.label.length() <= 0)) {
                            needsScroll = true;
                            selectedIndex = currentIndex;
                            currentIndex = j;
                            QuestionData previous = questionList.get(selectedIndex);
                            if (previous.type == 1) {
                                if (imageAnswerView != null) {
                                    imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                            + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                                }
                            } else if (previous.type == 3) {
                                if (contentWebView != null) {
                                    AppLogger.logDebug(logTag,
                                            "fill in question load url javascript:getQuestionAnswer -------------");
                                    contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                }
                            } else if (previous.type == 4) {
                                if (matchColumnView != null) {
                                    previous.label = matchColumnView.getAnswers();
                                }
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            } else {
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            }
                            break;
                        }
                    } else if (candidate.note.length() == 1) {
                        if (candidate.label == null || candidate.label.length() <= 0) {
                            needsScroll = true;
                            selectedIndex = currentIndex;
                            currentIndex = j;
                            QuestionData previous = questionList.get(selectedIndex);
                            if (previous.type == 1) {
                                if (imageAnswerView != null) {
                                    imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                            + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                                }
                            } else if (previous.type == 3) {
                                if (contentWebView != null) {
                                    AppLogger.logDebug(logTag,
                                            "fill in question load url javascript:getQuestionAnswer 77777777777");
                                    contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                                }
                            } else if (previous.type == 4) {
                                if (matchColumnView != null) {
                                    previous.label = matchColumnView.getAnswers();
                                }
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            } else {
                                showQuestion(questionList.get(currentIndex), currentIndex);
                                questionListAdapter.setSelectedIndex(currentIndex);
                                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                            }
                            break;
                        }
                    } else if (candidate.label == null || candidate.label.replaceAll(",", "").length() <= 0) {
                        needsScroll = true;
                        selectedIndex = currentIndex;
                        currentIndex = j;
                        QuestionData previous = questionList.get(selectedIndex);
                        if (previous.type == 1) {
                            if (imageAnswerView != null) {
                                imageAnswerView.saveImage("Paper/" + RuiKlasseApplication.session.userId + "/"
                                        + lessonId + "/" + paperTemplateId + "/" + previous.title, "answer.png", true);
                            }
                        } else if (previous.type == 3) {
                            if (contentWebView != null) {
                                AppLogger.logDebug(logTag,
                                        "fill in question load url javascript:getQuestionAnswer 8888888888888");
                                contentWebView.loadUrl("javascript:getQuestionAnswer(" + selectedIndex + ")");
                            }
                        } else if (previous.type == 4) {
                            if (matchColumnView != null) {
                                previous.label = matchColumnView.getAnswers();
                            }
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        } else {
                            showQuestion(questionList.get(currentIndex), currentIndex);
                            questionListAdapter.setSelectedIndex(currentIndex);
                            questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                                    - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                        }
                        break;
                    }
                }
            }
            // Once every question counts as answered, the submit confirmation (dialog 0) opens,
            // whether or not a jump happened in this call.
            if (countAnswered() == questionList.size()) {
                Bundle dlgArgs = new Bundle();
                dlgArgs.putString("title", getString(R.string.hw_submitconfirm));
                dlgArgs.putString("message", getString(R.string.hw_submitconfirm_msg));
                if (!isFinishing()) {
                    showDialog(0, dlgArgs);
                }
            }
        }
    }

    /**
     * 获取作业完成的完成题目数
     *
     * @return 完成数
     */
    final int countAnswered() {
        // Counts answered questions by type. Every call posts an ExamButtonStateUpdater with the
        // count to messageHandler, including calls made only to read the count.
        int answeredCount = 0;
        QuestionData question = new QuestionData();
        if (questionList != null && questionList.size() > 0) {
            answeredCount = 0;
            for (int i = 0; i < questionList.size(); i++) {
                question = questionList.get(i);
                if (question != null) {
                    switch (question.type) {
                        case 0:
                        case 2:
                            // 单选、判断或多选题
                            if (question.note.length() == 1) {
                                if (question.label != null && question.label.length() > 0) {
                                    answeredCount++;
                                }
                                break;
                            }
                            if (question.label != null && question.label.length() > 0) {
                                String answer = question.label.replaceAll(",", "");
                                if (answer != null && answer.length() > 0) {
                                    answeredCount++;
                                }
                            }
                            break;
                        case 1:
                            // 主观题
                            if (question.hint != null && question.hint.length() > 0 || question.options != null
                                    && question.options.size() > 0) {
                                answeredCount++;
                                break;
                            }
                            if (question.label != null && question.label.length() > 0) {
                                answeredCount++;
                            }
                            break;
                        case 3:
                            // 填空题
                            AppLogger.logDebug(logTag, "getTestProgress answer " + question.label);
                            if (question.label != null && question.label.length() > 0) {
                                answeredCount++;
                            }
                            break;
                        case 4:
                            // 连线题
                            if (question.label != null && question.label.length() > 0) {
                                answeredCount++;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        messageHandler.post(new ExamButtonStateUpdater(this, answeredCount));
        return answeredCount;
    }

    /**
     * 提交作业答案到服务器，有主观题图片时先上传图片
     */
    final boolean submitAnswers() {

        boolean submitedCorrectly = false;
        try {

            // One MediaItem per question: url carries the answer label, title the question's title
            // (its id elsewhere in this class), and mimeType the question's resource ids joined
            // with ';', so ["p1","p2"] becomes "p1;p2".
            List mediaItemList = new ArrayList();
            if (questionList != null && questionList.size() > 0) {

                boolean hasAnswer = false;
                for (int i = 0; i < questionList.size(); i++) {

                    MediaItem item = new MediaItem();
                    item.url = questionList.get(i).label;
                    item.title = questionList.get(i).title;

                    String optionsString;

                    if (questionList.get(i).options != null
                            && questionList.get(i).options.size() > 0) {
                        optionsString = "";
                        for (int j = 0; j < questionList.get(i).options.size(); j++) {
                            optionsString += questionList.get(i).options.get(j) + ";";
                        }
                        // Drops the ';' added after the last id; empty id lists give an empty
                        // string.
                        if (optionsString.length() > 0) {
                            optionsString = optionsString.substring(0, optionsString.length() - 1);
                        }
                        // Any question with resource ids means drawn answers are staged, so the
                        // upload path below is taken.
                        hasAnswer = true;
                    } else {
                        optionsString = "";
                    }
                    item.mimeType = optionsString;
                    mediaItemList.add(item);
                }

                // Upload path: the waiting images are uploaded first, then the answers are
                // submitted. Each step retries every 2 s while retryCount lasts and returns false
                // once it reaches 0; the sleeps block the calling thread, so this method must not
                // run on the main thread.
                if (hasAnswer) {
                    UploadManager manager = UploadManager.getInstance();
                    manager.setListener(new UploadProgressListener2(this));
                    // After one successful upload, a later call skips both the upload and the
                    // retry loop and makes a single submit attempt.
                    if (!answerUploaded) {
                        manager.setExamAnswerMode();
                        manager.setExamId(paperId);
                        if (!manager.uploadWaitingFiles()) {
                            do {
                                if (retryCount <= 0) {
                                    return false;
                                }
                                AppLogger.logDebug(logTag, "upload the answer's pic to server failed!!! retry count = "
                                        + retryCount);
                                retryCount--;
                                Thread.sleep(2000L);
                                AppLogger.logDebug(logTag, "after sleep ,commit again!!");
                            } while (!manager.uploadWaitingFiles());
                        }
                        answerUploaded = true;

                        if (dataService.submitPaper(paperId, mediaItemList).selected) {
                            AppLogger.logDebug(logTag, "submit the answer to server successful!!! ");
                            return true;
                        }
                        do {
                            if (retryCount <= 0) {
                                return false;
                            }
                            AppLogger.logDebug(logTag, "submit the answer to server failed!!! retry count = "
                                    + retryCount);
                            retryCount--;
                            Thread.sleep(2000L);
                            AppLogger.logDebug(logTag, "after sleep ,commit again!!");
                        } while (!dataService.submitPaper(paperId, mediaItemList).selected);
                        AppLogger.logDebug(logTag, "submit the answer to server successful!!! ");
                        return true;
                    }
                    return dataService.submitPaper(paperId, mediaItemList).selected;
                }
                // Without drawn answers a single submit attempt is made, and a null reply counts
                // as failure.
                ToggleItem item = dataService.submitPaper(paperId, mediaItemList);
                return item != null && item.selected;
            }
            // An empty or missing question list submits nothing and returns false.
            submitedCorrectly = false;
        } catch (Exception e1) {
            // Any exception, including an interrupted sleep, ends the submit with false.
            AppLogger.logError("ExamActivity submitAnswers", String.valueOf(e1));
            e1.printStackTrace();
        }

        return submitedCorrectly;
    }

    /**
     * 获取主观题答案图片的资源ID，并把答案图片复制到待上传目录
     */
    final List loadSubjectiveResults() {
        QuestionData question = new QuestionData();
        Map qidlist = new HashMap();

        // Runs only until picture ids were fetched once; after that, or with an empty list, it
        // returns the list unchanged.
        if (questionList != null && questionList.size() > 0 && !resourcesFetched) {
            for (int i = 0; i < questionList.size(); i++) {
                question = questionList.get(i);

                switch (question.type) {
                    case 1:
                        // Level 0 marks a single drawing and level 1 a multiple one; other levels
                        // keep isMultiple as it was. Only single drawings with a non-empty hint go
                        // into the request, each as title mapped to 1.
                        if (question.level == 0) {
                            question.isMultiple = false;
                        } else if (question.level == 1) {
                            question.isMultiple = true;
                        }
                        if (!question.isMultiple) {
                            int count;
                            if (question.hint != null && question.hint.length() > 0) {
                                count = 1;
                            } else {
                                count = 0;
                            }
                            if (count > 0) {
                                qidlist.put(question.title, 1);
                            }
                            AppLogger.logInfo(logTag, "~~~~~~ i = " + i + " id = " + question.title + " count = " + count
                                    + " user id = " + RuiKlasseApplication.session.userId + " lessonid = " + lessonId
                                    + " paperTemplateid = " + paperTemplateId);
                        }
                        break;
                    default:
                        break;
                }
            }
            Map resourceIdList = new HashMap();
            try {
                // Without a qualifying drawing no request is made and resourcesFetched stays
                // false, so the next call scans the list again.
                if (qidlist.entrySet().size() > 0) {
                    // The reply maps each question title to a list of picture ids; a null reply is
                    // handled as a failure below.
                    resourceIdList = dataService.getQuestionPictureIdList(paperId, qidlist);
                    if (resourceIdList != null) {
                        resourcesFetched = true;
                        for (int i = 0; i < questionList.size(); i++) {
                            question = questionList.get(i);

                            switch (question.type) {
                                case 1:
                                    if (question.level == 0) {
                                        question.isMultiple = false;
                                    } else if (question.level == 1) {
                                        question.isMultiple = true;
                                    }
                                    if (!question.isMultiple) {
                                        List resourceList = (List) resourceIdList.get(question.title);
                                        if (resourceList != null && resourceList.size() > 0) {
                                            AppLogger.logInfo(logTag, "~~~~~~~~~ get resourceIdlist i = " + i
                                                    + " question id = " + question.title + " picid = "
                                                    + (String) resourceList.get(0));
                                        }
                                        if (resourceList != null && resourceList.size() > 0 && question.hint != null
                                                && question.hint.length() > 0) {
                                            String answerDir = "Paper/" + RuiKlasseApplication.session.userId + "/"
                                                    + lessonId + "/" + paperTemplateId + "/" + question.title;

                                            // The same local answer.png is copied once per
                                            // returned id into the waiting_upload folder, named
                                            // <id>.png.
                                            for (int j = 0; j < resourceList.size(); j++) {
                                                AppLogger.logDebug(logTag, "copy file from " + answerDir
                                                        + " to waiting_upload file name = "
                                                        + (String) resourceList.get(j) + ".png");
                                                LocalDataManager.getInstance();
                                                LocalDataManager.copyFile(answerDir, "answer.png", "waiting_upload",
                                                        ((String) resourceList.get(j)) + ".png");
                                            }

                                            // Storing the ids in options makes countAnswered count
                                            // the question and makes submitAnswers send them and
                                            // take its upload path.
                                            question.options = resourceList;
                                            questionList.set(i, question);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        AppLogger.logDebug(
                                logTag,
                                "getSubjectiveQuestionResult get the SubjectiveQuestion pic id from server failed!  retry time = "
                                        + retryCount);
                        if (retryCount > 0) {
                            retryCount--;
                            // RetryTitleRunnable is posted only while the progress dialog is
                            // showing.
                            if (messageHandler != null && progressDialog != null && progressDialog.isShowing()) {
                                messageHandler.post(new RetryTitleRunnable(this));
                            }
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            AppLogger.logDebug(logTag, "getSubjectiveQuestionResult start retry!! ");
                            // The retry recurses; each level takes one from retryCount, so at most
                            // as many nested calls follow as retries are left.
                            loadSubjectiveResults();
                        } else {
                            // Out of retries: message 3 goes to messageHandler and the method
                            // falls through to return the list without new ids.
                            Message msg = Message.obtain(messageHandler, 3);
                            msg.sendToTarget();
                        }
                    }
                }
            } catch (AppException e) {
                // Service exceptions are retried as a null reply is. When no retries are left,
                // message 3 goes to the handler and the answers are not submitted.
                e.printStackTrace();
                if (retryCount > 0) {
                    retryCount--;
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    loadSubjectiveResults();
                } else {
                    Message msg = Message.obtain(messageHandler, 3);
                    msg.sendToTarget();
                }
            }
        }
        // Returns the activity's own list, changed in place.
        return questionList;
    }

    /**
     * Makes the current question read-only: stops the loading animation, disables the views in the
     * palette panel, then locks the view used by the question's type. questionList must be loaded
     * and currentIndex must be a valid index.
     */
    static void lockCurrentQuestion(ExamActivity activity) {
        if (activity.loadingAnimation != null && activity.loadingAnimation.isRunning()) {
            activity.loadingAnimation.stop();
        }
        AppLogger.logInfo(logTag, "lock current question");
        activity.disableAnswerViews(activity.palettePanelLayout);
        // Drawings lose both panel input and touch drawing, fill-in pages lose focus, and the
        // matching view is locked when it exists.
        if (activity.questionList.get(activity.currentIndex).type == 1) {
            if (activity.subjectiveAnswerView != null) {
                activity.subjectiveAnswerView.enabled = false;
            }
            if (activity.imageAnswerView != null) {
                activity.imageAnswerView.setTouchEnabled(false);
            }
        } else if (activity.questionList.get(activity.currentIndex).type == 3) {
            if (activity.contentWebView != null) {
                activity.contentWebView.setFocusable(false);
            }
        } else if (activity.questionList.get(activity.currentIndex).type == 4
                && activity.matchColumnView != null) {
            activity.matchColumnView.lock();
        }
    }

    /**
     * 整理多选题答案中多余的逗号
     */
    static List formatMultiChoiceAnswers(ExamActivity activity) {
        QuestionData question = new QuestionData();
        if (activity.questionList != null && activity.questionList.size() > 0) {
            for (int i = 0; i < activity.questionList.size(); i++) {
                question = activity.questionList.get(i);
                switch (question.type) {
                    case 0:
                    case 2: {
                        // Single answers only have a null label replaced by "".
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
                        // replace works on non-overlapping pairs, so one pass can leave pairs
                        // behind: ",A,,,C," becomes ",A,,C," and then ",A,C,", and trimming both
                        // ends gives "A,C".
                        while (answer.indexOf(",,") >= 0) {
                            answer = answer.replace(",,", ",");
                        }
                        if (answer.indexOf(",") == 0) {
                            answer = answer.substring(1, answer.length());
                        }
                        // For an empty label lastIndexOf returns -1, which equals length - 1, so
                        // the length check is what keeps substring(0, -1) from throwing.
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
        // Returns the activity's own list, changed in place.
        return activity.questionList;
    }

    /**
     * messageHandler is replaced in onCreate and onNewIntent, so this returns the one made most
     * recently.
     */
    @Override
    public final Handler getHandler() {

        return this.messageHandler;
    }

    /**
     * Lets the base class show the question, then builds the answer area for its type. Web content
     * is reloaded through a 200 ms polling task only when the question's content.html URL differs
     * from lastContentUrl, which is updated at the end for every type; an unchanged URL just
     * re-enables the controls.
     */
    @Override
    protected final void showQuestion(QuestionData question, int i) {
        super.showQuestion(question, i);
        final int questionType = question.type;

        // Each question's page is content.html in its own folder under the paper:
        // Paper/<user>/<lesson>/<template>/<question title>.
        final String contentUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
                + RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + question.title
                + "/content.html";

        // Audio controls start reset for every question: play enabled, stop disabled, and the seek
        // bar at 0 with maximum 0 and disabled.
        audioPlayButton.setEnabled(true);
        audioStopButton.setEnabled(false);
        audioSeekBar.setProgress(0);
        audioSeekBar.setMax(0);
        audioSeekBar.setEnabled(false);

        if (question.source != null && question.source.length() > 0) {

            if (question.source.lastIndexOf(".") >= 0) {
                // Sources are separated by ';' and judged by extension. The first mp3 or wmv stops
                // the scan and shows the audio bar, while jpg, png or another extension before it
                // hides the bar; with "a.png;b.mp3" and with "b.mp3;a.png" the bar ends up
                // visible.
                String[] sources = question.source.split(";");
                if (sources != null && sources.length > 0) {

                    for (int s = 0; s < sources.length; s++) {
                        String sourceFormat = sources[s].substring(sources[s].lastIndexOf(".") + 1, sources[s].length());

                        if (sourceFormat.equalsIgnoreCase("jpg") || sourceFormat.equalsIgnoreCase("png")) {
                            audioLayout.setVisibility(View.GONE);

                        } else if (sourceFormat.equalsIgnoreCase("mp3") || sourceFormat.equalsIgnoreCase("wmv")) {
                            audioLayout.setVisibility(View.VISIBLE);
                            LocalDataManager.getInstance();
                            // The audio file is looked up in the local resource/video folder,
                            // named exactly as in the source list.
                            String mURL = String.valueOf(LocalDataManager.getLocalDataDir("resource",
                                    new String[]{"video"})) + sources[s];

                            try {
                                audioSeekBar.setEnabled(false);
                                // The previous player is released before a new one takes its
                                // place; the new player only gets its data source here.
                                if (audioPlayer != null) {
                                    audioPlayer.release();
                                }
                                audioPlayer = new MediaPlayer();
                                audioPlayer.reset();
                                audioPlayer.setDataSource(mURL);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A data source that fails disables the play button but leaves the
                                // audio bar visible.
                                audioPlayButton.setEnabled(false);
                            }

                            audioPlayButton.setOnClickListener(new PlayButtonListener3(this));

                            audioStopButton.setOnClickListener(new StopPlaybackListener2(this));

                            audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
                            break;
                        } else {
                            audioLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                audioLayout.setVisibility(View.GONE);
            }
        } else {
            audioLayout.setVisibility(View.GONE);
        }

        switch (questionType) {

            case 0:
            case 2:
                // 单选、判断或多选题
                palettePanelLayout.setVisibility(View.VISIBLE);
                palettePanelLayout.removeAllViews();
                questionListView.setEnabled(true);
                submitButton.setEnabled(true);
                int m;

                // Six option rows are always inflated; the loop below styles as many as
                // singleChoiceRadioGroup has children and reads answerItems by the same index, so
                // answerItems needs at least that many entries.
                if (question.note.length() == 1) {
                    singleChoiceRadioGroup.clearCheck();
                    for (m = 0; m < 6; m++) {
                        LinearLayout action = (LinearLayout) layoutInflater.inflate(
                                R.layout.exam_question_option_layout, null);
                        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
                        palettePanelLayout.addView(action, actionParams);
                    }

                    for (m = 0; m < singleChoiceRadioGroup.getChildCount(); m++) {

                        // The option key becomes the cell's tag, and the label is compared with it
                        // when no flag byte exists.
                        String optionName = question.answerItems.get(m).key;

                        LinearLayout optionLayout = (LinearLayout) palettePanelLayout.getChildAt(m);
                        LinearLayout questionOptionLayout = (LinearLayout) optionLayout
                                .findViewById(R.id.exam_question_option_layout);
                        questionOptionLayout.setTag(optionName);

                        switch (m) {
                            case 0:
                                // For true/false (type 2) the first two cells use the right and
                                // wrong images instead of option 1 and option 2.
                                if (questionType == 2) {
                                    questionOptionLayout.setBackgroundDrawable(optionRightBackground);
                                } else {
                                    questionOptionLayout.setBackgroundDrawable(option1Background);
                                }
                                break;
                            case 1:
                                if (questionType == 2) {
                                    questionOptionLayout.setBackgroundDrawable(optionWrongBackground);
                                } else {
                                    questionOptionLayout.setBackgroundDrawable(option2Background);
                                }
                                break;
                            case 2:
                                questionOptionLayout.setBackgroundDrawable(option3Background);
                                break;
                            case 3:
                                questionOptionLayout.setBackgroundDrawable(option4Background);
                                break;
                            case 4:
                                questionOptionLayout.setBackgroundDrawable(option5Background);
                                break;
                            case 5:
                                questionOptionLayout.setBackgroundDrawable(option6Background);
                                break;
                            default:
                                break;
                        }

                        // ExamOptionClickListener gets the key, the question index and the type,
                        // so one listener class serves single choice and true/false.
                        questionOptionLayout.setOnClickListener(new ExamOptionClickListener(this, optionName, i,
                                questionType));

                        // When selectedOptions has a byte for this question, the selection comes
                        // from it: byteToBits gives flag 0 as the valid mark and flag m + 1
                        // for option m. Otherwise the label is matched against the option key.
                        if (selectedOptions != null && selectedOptions.length > i) {
                            byte selectedFlags = selectedOptions[i];
                            boolean[] flags = byteToBits(selectedFlags);
                            if (flags[0] && flags.length > (m + 1) && flags[(m + 1)]) {
                                switch (m) {
                                    case 0:
                                        if (questionType == 2) {
                                            questionOptionLayout.setBackgroundDrawable(optionRightSelectedBackground);
                                        } else {
                                            questionOptionLayout.setBackgroundDrawable(option1SelectedBackground);
                                        }
                                        break;
                                    case 1:
                                        if (questionType == 2) {
                                            questionOptionLayout.setBackgroundDrawable(optionWrongSelectedBackground);
                                        } else {
                                            questionOptionLayout.setBackgroundDrawable(option2SelectedBackground);
                                        }

                                        break;
                                    case 2:
                                        questionOptionLayout.setBackgroundDrawable(option3SelectedBackground);
                                        break;
                                    case 3:
                                        questionOptionLayout.setBackgroundDrawable(option4SelectedBackground);
                                        break;
                                    case 4:
                                        questionOptionLayout.setBackgroundDrawable(option5SelectedBackground);
                                        break;
                                    case 5:
                                        questionOptionLayout.setBackgroundDrawable(option6SelectedBackground);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (question.label != null) {
                            // A single choice is selected when the label equals the key exactly;
                            // the tag letter, A to F, picks the matching selected image.
                            if (question.label.equals(questionOptionLayout.getTag().toString())) {
                                String tag = (String) questionOptionLayout.getTag();
                                if (tag.equals("A")) {
                                    if (questionType == 2) {
                                        questionOptionLayout.setBackgroundDrawable(optionRightSelectedBackground);
                                    } else {
                                        questionOptionLayout.setBackgroundDrawable(option1SelectedBackground);
                                    }

                                } else if (tag.equals("B")) {
                                    if (questionType == 2) {
                                        questionOptionLayout.setBackgroundDrawable(optionWrongSelectedBackground);
                                    } else {
                                        questionOptionLayout.setBackgroundDrawable(option2SelectedBackground);
                                    }

                                } else if (tag.equals("C")) {
                                    questionOptionLayout.setBackgroundDrawable(option3SelectedBackground);

                                } else if (tag.equals("D")) {
                                    questionOptionLayout.setBackgroundDrawable(option4SelectedBackground);
                                } else if (tag.equals("E")) {
                                    questionOptionLayout.setBackgroundDrawable(option5SelectedBackground);

                                } else if (tag.equals("F")) {
                                    questionOptionLayout.setBackgroundDrawable(option6SelectedBackground);
                                }
                            }
                        }
                    }

                    // A new page: ContentHeightTimerTask runs every 200 ms after a first delay of
                    // 200 ms. The timer is replaced only when it already exists, so before
                    // onCreate creates it nothing is scheduled.
                    if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {
                        if (paletteLayout == null) {
                            paletteLayout = new PaletteLayout(activity);
                        }
                        pollingTask = new ContentHeightTimerTask(this);
                        if (pollingTimer != null) {
                            pollingTimer.cancel();
                            pollingTimer = new Timer();
                            pollingTimer.schedule(pollingTask, 200L, 200L);
                        }

                    } else {
                        // Same page as before: the list and the button work again at once and the
                        // loading dialog 10006 is removed; a failure there is ignored.
                        questionListView.setEnabled(true);
                        submitButton.setEnabled(true);
                        if (isActivityAlive()) {
                            try {
                                removeDialog(10006);
                            } catch (Exception expt) {

                            }
                        }
                    }
                } else {
                    // 多选题

                    for (m = 0; m < 6; m++) {
                        LinearLayout action = (LinearLayout) layoutInflater.inflate(
                                R.layout.exam_question_option_layout, null);
                        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
                        palettePanelLayout.addView(action, actionParams);
                    }

                    // Multiple choice takes its cell count from multiChoiceLayout the same way the
                    // single-choice loop uses the radio group, again indexing answerItems with it.
                    for (m = 0; m < multiChoiceLayout.getChildCount(); m++) {
                        String optionName = question.answerItems.get(m).key;

                        LinearLayout optionLayout = (LinearLayout) palettePanelLayout.getChildAt(m);
                        LinearLayout questionOptionLayout = (LinearLayout) optionLayout
                                .findViewById(R.id.exam_question_option_layout);
                        questionOptionLayout.setTag(optionName);

                        switch (m) {
                            case 0:
                                questionOptionLayout.setBackgroundDrawable(option1Background);
                                break;
                            case 1:
                                questionOptionLayout.setBackgroundDrawable(option2Background);
                                break;
                            case 2:
                                questionOptionLayout.setBackgroundDrawable(option3Background);
                                break;
                            case 3:
                                questionOptionLayout.setBackgroundDrawable(option4Background);
                                break;
                            case 4:
                                questionOptionLayout.setBackgroundDrawable(option5Background);
                                break;
                            case 5:
                                questionOptionLayout.setBackgroundDrawable(option6Background);
                                break;
                            default:
                                break;
                        }

                        // MultiChoiceToggleListener gets the question index and the key, so each
                        // cell toggles its own key in the answer.
                        questionOptionLayout.setOnClickListener(new MultiChoiceToggleListener(this, i, optionName));

                        if (selectedOptions != null && selectedOptions.length > i) {
                            byte selectedFlags = selectedOptions[i];
                            boolean[] flags = byteToBits(selectedFlags);
                            if (flags[0] && flags.length > (m + 1) && flags[(m + 1)]) {
                                switch (m) {
                                    case 0:
                                        questionOptionLayout.setBackgroundDrawable(option1SelectedBackground);
                                        break;
                                    case 1:
                                        questionOptionLayout.setBackgroundDrawable(option2SelectedBackground);

                                        break;
                                    case 2:
                                        questionOptionLayout.setBackgroundDrawable(option3SelectedBackground);

                                        break;
                                    case 3:
                                        questionOptionLayout.setBackgroundDrawable(option4SelectedBackground);
                                        break;
                                    case 4:
                                        questionOptionLayout.setBackgroundDrawable(option5SelectedBackground);

                                        break;
                                    case 5:
                                        questionOptionLayout.setBackgroundDrawable(option6SelectedBackground);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (question.label != null) {
                            // A key is selected when it occurs anywhere in the label: "A,C" lights
                            // both A and C.
                            if (question.label.indexOf(questionOptionLayout.getTag().toString()) >= 0) {
                                String tag = (String) questionOptionLayout.getTag();
                                if (tag.equals("A")) {
                                    questionOptionLayout.setBackgroundDrawable(option1SelectedBackground);
                                } else if (tag.equals("B")) {
                                    questionOptionLayout.setBackgroundDrawable(option2SelectedBackground);

                                } else if (tag.equals("C")) {
                                    questionOptionLayout.setBackgroundDrawable(option3SelectedBackground);

                                } else if (tag.equals("D")) {
                                    questionOptionLayout.setBackgroundDrawable(option4SelectedBackground);

                                } else if (tag.equals("E")) {
                                    questionOptionLayout.setBackgroundDrawable(option5SelectedBackground);

                                } else if (tag.equals("F")) {
                                    questionOptionLayout.setBackgroundDrawable(option6SelectedBackground);
                                }
                            }
                        }
                    }
                    if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {
                        if (paletteLayout == null) {
                            paletteLayout = new PaletteLayout(activity);
                        }
                        // Multiple choice polls with ResultHeightTimerTask instead of
                        // ContentHeightTimerTask, on the same 200 ms schedule.
                        pollingTask = new ResultHeightTimerTask(this);
                        if (pollingTimer != null) {
                            pollingTimer.cancel();
                            pollingTimer = new Timer();
                            pollingTimer.schedule(pollingTask, 200L, 200L);
                        }
                    } else {
                        questionListView.setEnabled(true);
                        submitButton.setEnabled(true);
                        if (isActivityAlive()) {
                            try {
                                removeDialog(10006);
                            } catch (Exception expt) {

                            }
                        }

                    }
                }

                break;

            case 1:
                // 主观题
                if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {

                    if (paletteLayout == null) {
                        paletteLayout = new PaletteLayout(activity);
                    }
                    pollingTask = new WebViewLoadTimerTask(this, i);
                    if (pollingTimer != null) {
                        pollingTimer.cancel();
                        pollingTimer = new Timer();
                        pollingTimer.schedule(pollingTask, 200L, 200L);
                    }
                } else {
                    questionListView.setEnabled(true);
                    subjectiveAnswerPalette.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    messageHandler.obtainMessage(6).sendToTarget();
                }
                break;

            case 3:
                // 填空题
                if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {

                    subjectiveAnswerPalette.setVisibility(View.GONE);
                    questionListView.setEnabled(true);
                    submitButton.setEnabled(true);
                    // Two interface objects are made: one is called directly with empty values,
                    // and a separate new one is registered with the page under the name
                    // "fillinquestion".
                    ExamActivity$FillInQuestionAnswerChangeInterFace answerInterface =
                            new ExamActivity$FillInQuestionAnswerChangeInterFace(this);
                    answerInterface.androidAlert("");
                    answerInterface.returnAnswer(-1, "");
                    contentWebView.addJavascriptInterface(new ExamActivity$FillInQuestionAnswerChangeInterFace(this),
                            "fillinquestion");
                    // The page stays unfocusable after submit, on a paper whose status is not 1,
                    // or when userRole is 0.
                    if (isSubmitted || paperStatus != 1 || RuiKlasseApplication.userRole == 0) {
                        contentWebView.setFocusable(false);
                    }
                    if (paletteLayout == null) {
                        paletteLayout = new PaletteLayout(activity);
                    }

                    // FillInAnswerTimerTask polls every 200 ms and receives the page URL.
                    pollingTask = new FillInAnswerTimerTask(this, contentUrl);
                    if (pollingTimer != null) {
                        pollingTimer.cancel();
                        pollingTimer = new Timer();
                        pollingTimer.schedule(pollingTask, 200L, 200L);
                    }
                } else {

                    questionListView.setEnabled(true);
                    subjectiveAnswerPalette.setVisibility(View.GONE);
                    submitButton.setEnabled(true);
                    messageHandler.obtainMessage(6).sendToTarget();
                }
                break;
            case 4:
                // 连线题
                if (question.pictureUrls != null && question.pictureUrls.size() > 0 && question.mediaUrls != null
                        && question.mediaUrls.size() > 0) {

                    AppLogger.logDebug(logTag, "MATCH_COLUMN_QUESTION show");
                    // The view is 4/5 of the screen width, 1024 pixels on a 1280-pixel screen, and
                    // reports cell sizes to ExamCellSizeListener under sinkId i.
                    matchColumnView = new AnswerLineView(activity, question.pictureUrls, question.mediaUrls,
                            screenWidth2 * 4 / 5);
                    matchColumnView.sinkId = i;
                    matchColumnView.setSink(new ExamCellSizeListener(this));

                    if (matchColumnOffsets != null && matchColumnOffsets.length > i && i >= 0
                            && matchColumnOffsets[i] != null && matchColumnOffsets[i].length == 2) {

                        matchColumnView.lineViewWidth = matchColumnOffsets[i][0];
                        matchColumnView.lineViewHeight = matchColumnOffsets[i][1];
                    }

                    questionContentLayout.addView(matchColumnView.getRootView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Saved answers come from the entry at currentIndex; every call in this class
                    // passes currentIndex as i, so both point at the same question.
                    if (questionList.get(currentIndex).label != null
                            && questionList.get(currentIndex).label.length() > 0) {
                        AppLogger.logDebug("MatchColumnDrawLineView",
                                "MatchColumnDrawLineView ExamActivity setAnswers "
                                        + questionList.get(currentIndex).label + " width = "
                                        + screenWidth2 + " height = " + screenHeight2);

                        matchColumnView.setAnswers(questionList.get(currentIndex).label);
                    }
                    if (isActivityAlive()) {
                        try {
                            removeDialog(10006);
                        } catch (Exception expt) {

                        }
                    }
                }
                break;
            default:
                break;
        }
        // Remembered so the next call can tell whether the page must be loaded again.
        lastContentUrl = contentUrl;
    }

    /**
     * Looks up the exam views after the base class bound its own; logViewsInitialized and
     * showQuestion use them, so this runs before either.
     */
    @Override
    protected final void bindViews() {
        super.bindViews();
        // 绑定需要用到的ui组件
        progressText = (TextView) findViewById(R.id.hw_completeProcess);
        submitButton = (ImageButton) findViewById(R.id.hw_submit_imgbtn);
        chronometer = (Chronometer) findViewById(R.id.chronometer1);
        scoreText = (TextView) findViewById(R.id.hw_scoreTextview);
        scoreLayout = (LinearLayout) findViewById(R.id.exam_ScoreLayout);
        chronometerLayout = (LinearLayout) findViewById(R.id.exam_ChronometerLayout);

        audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);

        audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
        audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
        audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);
    }

    /**
     * Creates the submit progress dialog, opens loading dialog 10006, which showQuestion removes
     * once a question is on screen, and attaches the next/submit click listener.
     */
    @Override
    protected final void logViewsInitialized() {
        super.logViewsInitialized();
        chronometer.setFormat("%s");

        progressDialog = new ProgressDialog(activity);
        final Bundle loadingDialogArgs = new Bundle();
        loadingDialogArgs.putString("message", getString(R.string.hw_loading));
        if (!isFinishing()) {
            try {
                showDialog(10006, loadingDialogArgs);
            } catch (Exception expt) {
                expt.printStackTrace();
            }
        }

        submitButton.setOnClickListener(new ExamNextClickListener(this));

    }

    @Override
    protected final void readIntentExtras() {
        super.readIntentExtras();
        isSubmitted = false;

        String type = null;

        // paperId takes priority over paperTemplateId. When neither is set, sourceType keeps its
        // previous value, which is 0 on first creation.
        if (paperId != null && paperId.length() > 0) {
            sourceType = 1;
        } else if (paperTemplateId != null && paperTemplateId.length() > 0) {
            sourceType = 2;
        }

        // The intent must carry extras here; only the exact string "2" selects mode 2.
        type = getIntent().getExtras().getString("type");
        if (type != null && type.equals(String.valueOf(2))) {
            examMode = 2;
        } else {
            examMode = 1;
        }
    }

    /**
     * The activity counts as alive while it is not finishing; callers check this before removing
     * dialogs.
     */
    @Override
    public final boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * 获取作业答题完成题目数量，并刷新界面及显示题目
     */
    /**
     * Lets the next refreshQuestionState submit without asking (the teacher forced the submit).
     */
    final void markSubmitConfirmed() {
        submitConfirmed = true;
    }

    /**
     * Drops the player after it was released.
     */
    final void resetAudioPlayer() {
        audioPlayer = null;
    }

    /**
     * After a submit, removes the answer images still waiting in the upload folder, so that they
     * are not sent with another paper.
     */
    final void cleanUploadDirectory() {
        // listFiles returns null when the folder is missing or cannot be read, which leaves
        // nothing to delete.
        File[] files = new File(UploadManager.waitingUploadDir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Updates the progress text, then takes one of three paths: submit now, ask for confirmation,
     * or redraw the current question. It touches views and starts SubmitThread, so it runs on the
     * main thread.
     */
    public final void refreshQuestionState() {
        int answeredCount = countAnswered();
        progressText.setText(String.valueOf(answeredCount) + "/" + String.valueOf(questionList.size()));
        if (submitRequested) {

            if (submitConfirmed) {

                // The confirmation is used up at once, so the next request asks again.
                submitConfirmed = false;
                // The dialog is configured and shown only when it is not already showing and the
                // activity is not finishing.
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.setTitle(activity.getString(R.string.hw_submiting_title));
                    progressDialog.setMessage(activity.getString(R.string.update_download_waiting));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    AppLogger.logDebug(logTag, "pBar show 555");
                }
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

                // The blocking submit work runs on SubmitThread; the button is disabled and given
                // the submit image meanwhile.
                new SubmitThread(this).start();
                submitButton.setEnabled(false);
                submitButton.setBackgroundDrawable(submitButtonBackground);
                questionListView.setEnabled(true);
            } else {

                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                Bundle dlgArgs = new Bundle();
                dlgArgs.putString("title", getString(R.string.hw_submitconfirm));
                dlgArgs.putString("message", getString(R.string.hw_submitconfirm_msg));

                if (!isFinishing()) {
                    showDialog(0, dlgArgs);
                }
                questionListView.setEnabled(true);
                submitButton.setEnabled(true);
            }
        } else {

            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            // 如果用户答完了所有题目，则隐藏提交按钮
            if (answeredCount == questionList.size() && RuiKlasseApplication.userRole == 0) {
                submitButton.setVisibility(View.GONE);
            }
            // The question is redrawn each time; the list scrolls only after a jump set
            // needsScroll, and clearing the flag keeps the next refresh from scrolling.
            showQuestion(questionList.get(currentIndex), currentIndex);
            questionListAdapter.setSelectedIndex(currentIndex);
            if (needsScroll) {
                questionListView.setSelectionFromTop(currentIndex, (questionListView.getHeight()
                        - questionListView.getPaddingTop() - questionListView.getPaddingBottom()) * 4 / 5);
                needsScroll = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000001 with RESULT_OK makes the palette save its drawing; other
        // results are ignored and the base class is not called.
        if (resultCode == RESULT_OK && requestCode == 1000001 && imageAnswerView != null) {
            imageAnswerView.beginSave();
        }
    }

    /**
     * 监听返回键，弹出关闭或退出确认框
     */
    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly. It opens dialog 2 when exitConfirmRequired is
        // set, or dialog 1 when TeachingActivity.isStudentSync is false. With studentSyn true and no
        // confirmation required, Back does nothing.
        if (exitConfirmRequired) {
            Bundle confirmCloseArgs = new Bundle();
            confirmCloseArgs.putString("title", activity.getString(R.string.close));
            confirmCloseArgs.putString("message", activity.getString(R.string.palette_quit_msg));
            if (!isFinishing()) {
                showDialog(2, confirmCloseArgs);
            }

        } else if (!TeachingActivity.isStudentSync) {

            Bundle closeAlertArgs = new Bundle();
            closeAlertArgs.putString("title", getString(R.string.prompt_exit_title));
            closeAlertArgs.putString("message", getString(R.string.hw_submited_exit));
            if (!isFinishing()) {
                showDialog(1, closeAlertArgs);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppLogger.logDebug(logTag, "ExamActivity onCreate begin");
        super.onCreate(savedInstanceState);
        // Order matters. Intent extras are read before the views are bound, and messageHandler is created
        // before any thread can post to it. The screen size is measured before the loader thread
        // scales images with screenWidth2. pollingTimer exists before the first showQuestion,
        // which schedules only on a non-null timer.
        readIntentExtras();

        messageHandler = new ExamMessageHandler(this);// 声明作业界面消息处理函数对象
        bindViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight2 = dm.heightPixels;
        screenWidth2 = dm.widthPixels;

        logViewsInitialized();
        pollingTimer = new Timer();

        // Loading runs on its own thread; examLoaded is cleared after the thread starts.
        new HomeworkLoadThread(this, paperId, lessonId).start();
        examLoaded = false;

        AppLogger.logDebug(logTag, "ExamActivity onCreate end");
    }

    /**
     * 监听对话框按钮事件
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle dlgArgs) {
        // Android calls this only the first time an id is shown, so the title and message of later
        // showDialog calls apply only after removeDialog discards the cached dialog. Dialogs 1 and
        // 2 share the confirm action and differ in the cancel action; other ids, such as the
        // loading dialog 10006, go to the base class.
        switch (id) {
            case 0:
                return DialogUtils.createTwoButtonDialog(activity, dlgArgs
                        .getString("title"), dlgArgs.getString("message"),
                        new SubmitConfirmListener(this),
                        new CancelDialogListener2(this));
            case 1:
                return DialogUtils.createTwoButtonDialog(activity, dlgArgs
                        .getString("title"), dlgArgs.getString("message"),
                        new BackToTeachingListener2(this),
                        new DismissDialogListener3(this));
            case 2:
                return DialogUtils.createTwoButtonDialog(activity, dlgArgs
                        .getString("title"), dlgArgs.getString("message"),
                        new BackToTeachingListener2(this),
                        new ExamNoOpClickListener(this));
            case 4:
                return DialogUtils.createTwoButtonDialog(activity, dlgArgs
                        .getString("title"), dlgArgs.getString("message"),
                        new ExamRetryDialogListener(this),
                        new NeutralDialogListener(this));
            case 5:
                return DialogUtils.createCustomOneButtonDialog(activity, dlgArgs
                                .getString("title"), dlgArgs.getString("message"),
                        activity.getString(R.string.user_exit),
                        new UserExitListener(this));
            default:
                return super.onCreateDialog(id, dlgArgs);
        }

    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(logTag, "ExamActivity onDestroy begin");
        // The service connection is unbound, the palette released and the player released before
        // the base class tears down.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        if (imageAnswerView != null) {
            imageAnswerView.release();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
        AppLogger.logDebug(logTag, "ExamActivity onDestroy end");

    }

    @Override
    protected void onNewIntent(Intent intent) {

        AppLogger.logDebug(logTag, "ExamActivity onNewIntent begin");
        super.onNewIntent(intent);
        // Repeats the onCreate setup for the new intent: extras, a new handler, views, screen size
        // and dialogs. The old timer is cancelled, which stops its scheduled polling, before a
        // fresh timer and a new load start.
        readIntentExtras();

        messageHandler = new ExamMessageHandler(this); // 声明作业界面消息处理函数对象
        bindViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight2 = dm.heightPixels;
        screenWidth2 = dm.widthPixels;

        logViewsInitialized();
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        pollingTimer = new Timer();

        new HomeworkLoadThread(this, paperId, lessonId).start();
        examLoaded = false;

        AppLogger.logDebug(logTag, "ExamActivity onNewIntent end");
    }

    @Override
    protected void onPause() {
        AppLogger.logDebug(logTag, "ExamActivity onPause begin");
        // Playback stops when the screen leaves the foreground; the player itself is kept until
        // showQuestion or onDestroy releases it.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            AppLogger.logDebug(logTag, "media is playing ,stop playing");
            audioPlayer.stop();
        }
        super.onPause();
        AppLogger.logDebug(logTag, "ExamActivity onPause end");
    }

    @Override
    protected void onResume() {
        // The background and skin images are loaded again on every resume, since onStop drops
        // several of them.
        setBackgroundImage("exam_background.jpg");
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.exam_rootLayout);
        }
        super.onResume();


        if (nextButtonBitmap != null && !nextButtonBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            nextButtonBitmap.recycle();
        }
        nextButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_next_btn_bg.png");
        if (nextButtonBitmap != null) {
            nextButtonBackground = new BitmapDrawable(nextButtonBitmap);
            submitButton.setBackgroundDrawable(nextButtonBackground);
        }

        if (submitButtonBitmap != null && !submitButtonBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            submitButtonBitmap.recycle();
        }
        submitButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_submit_btn_bg.png");
        if (submitButtonBitmap != null) {
            submitButtonBackground = new BitmapDrawable(submitButtonBitmap);
        }

        if (questionList != null && questionList.size() > 0) {
            // 如果作业已经完成
            if (countAnswered() == questionList.size() && !isSubmitted && paperStatus == 1) {
                submitButton.setBackgroundDrawable(submitButtonBackground);
            }
        }

        infoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_info_bg.png");
        if (infoBitmap != null) {
            infoBackground = new BitmapDrawable(infoBitmap);
            infoLayout.setBackgroundDrawable(infoBackground);
        }

        if (questionBitmap != null && !questionBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            questionBitmap.recycle();
        }
        questionBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "practice_question_bg.9.png");
        if (questionBitmap != null) {
            // Nine-patch drawables are rebuilt from the chunk stored in the decoded bitmap, with
            // an empty padding rectangle.
            byte[] chunk = questionBitmap.getNinePatchChunk();
            questionBackground = new NinePatchDrawable(questionBitmap, chunk, new Rect(), null);
            questionListLeftLayout.setBackgroundDrawable(questionBackground);
        }

        if (footBarBitmap != null && !footBarBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            footBarBitmap.recycle();
        }
        footBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_foot_bar_bg.9.png");
        if (footBarBitmap != null) {
            byte[] chunk = footBarBitmap.getNinePatchChunk();
            footBarBackground = new NinePatchDrawable(footBarBitmap, chunk, new Rect(), null);
            examFootBar.setBackgroundDrawable(footBarBackground);
        }

        if (titleBarBitmap != null && !titleBarBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            titleBarBitmap.recycle();
        }
        titleBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_title_bar_bg.9.png");
        if (titleBarBitmap != null) {
            byte[] chunk = titleBarBitmap.getNinePatchChunk();
            titleBarBackground = new NinePatchDrawable(titleBarBitmap, chunk, new Rect(), null);
            questionListTitleBar.setBackgroundDrawable(titleBarBackground);
        }

        if (option1Bitmap != null && !option1Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option1Bitmap.recycle();
        }
        option1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1.png");
        if (option1Bitmap != null) {
            option1Background = new BitmapDrawable(option1Bitmap);
        }

        if (option1SelectedBitmap != null && !option1SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option1SelectedBitmap.recycle();
        }
        option1SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1_selected.png");
        if (option1SelectedBitmap != null) {
            option1SelectedBackground = new BitmapDrawable(option1SelectedBitmap);
        }

        if (option2Bitmap != null && !option2Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option2Bitmap.recycle();
        }
        option2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2.png");
        if (option2Bitmap != null) {
            option2Background = new BitmapDrawable(option2Bitmap);
        }

        if (option2SelectedBitmap != null && !option2SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option2SelectedBitmap.recycle();
        }
        option2SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2_selected.png");
        if (option2SelectedBitmap != null) {
            option2SelectedBackground = new BitmapDrawable(option2SelectedBitmap);
        }

        if (option3Bitmap != null && !option3Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option3Bitmap.recycle();
        }
        option3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_3.png");
        if (option3Bitmap != null) {
            option3Background = new BitmapDrawable(option3Bitmap);
        }

        if (option3SelectedBitmap != null && !option3SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option3SelectedBitmap.recycle();
        }
        option3SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_3_selected.png");
        if (option3SelectedBitmap != null) {
            option3SelectedBackground = new BitmapDrawable(option3SelectedBitmap);
        }

        if (option4Bitmap != null && !option4Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option4Bitmap.recycle();
        }
        option4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_4.png");
        if (option4Bitmap != null) {
            option4Background = new BitmapDrawable(option4Bitmap);
        }

        if (option4SelectedBitmap != null && !option4SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option4SelectedBitmap.recycle();
        }
        option4SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_4_selected.png");
        if (option4SelectedBitmap != null) {
            option4SelectedBackground = new BitmapDrawable(option4SelectedBitmap);
        }

        if (option5Bitmap != null && !option5Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option5Bitmap.recycle();
        }
        option5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_5.png");
        if (option5Bitmap != null) {
            option5Background = new BitmapDrawable(option5Bitmap);
        }

        if (option5SelectedBitmap != null && !option5SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option5SelectedBitmap.recycle();
        }
        option5SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_5_selected.png");
        if (option5SelectedBitmap != null) {
            option5SelectedBackground = new BitmapDrawable(option5SelectedBitmap);
        }

        if (option6Bitmap != null && !option6Bitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option6Bitmap.recycle();
        }
        option6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_6.png");
        if (option6Bitmap != null) {
            option6Background = new BitmapDrawable(option6Bitmap);
        }

        if (option6SelectedBitmap != null && !option6SelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            option6SelectedBitmap.recycle();
        }
        option6SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_6_selected.png");
        if (option6SelectedBitmap != null) {
            option6SelectedBackground = new BitmapDrawable(option6SelectedBitmap);
        }

        if (optionRightBitmap != null && !optionRightBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            optionRightBitmap.recycle();
        }
        optionRightBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_right.png");
        if (optionRightBitmap != null) {
            optionRightBackground = new BitmapDrawable(optionRightBitmap);
        }

        if (optionRightSelectedBitmap != null && !optionRightSelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            optionRightSelectedBitmap.recycle();
        }
        optionRightSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_right_selected.png");
        if (optionRightSelectedBitmap != null) {
            optionRightSelectedBackground = new BitmapDrawable(optionRightSelectedBitmap);
        }

        if (optionWrongBitmap != null && !optionWrongBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            optionWrongBitmap.recycle();
        }
        optionWrongBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_wrong.png");
        if (optionWrongBitmap != null) {
            optionWrongBackground = new BitmapDrawable(optionWrongBitmap);
        }

        if (optionWrongSelectedBitmap != null && !optionWrongSelectedBitmap.isRecycled() && DebugFlags.recycleBitmaps) {
            optionWrongSelectedBitmap.recycle();
        }
        optionWrongSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()
                + "question_option_wrong_selected.png");
        if (optionWrongSelectedBitmap != null) {
            optionWrongSelectedBackground = new BitmapDrawable(optionWrongSelectedBitmap);
        }

        // Mode 2 puts the shared config manager into mode 3 with the template id as its key.
        if (examMode == 2) {
            AppSettings configManager = RuiKlasseApplication.configManager;
            configManager.setMode(3);
            configManager.setSessionKey(paperTemplateId);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logDebug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        AppLogger.logDebug(logTag, "ExamActivity onStop begin");
        super.onStop();
        // Views get transparent backgrounds before their bitmaps are dropped, so none of them
        // keeps drawing a recycled bitmap.
        if (submitButton != null) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Only the button, info and question-list bitmaps are dropped here; the option and bar
        // bitmaps stay until onResume replaces them.
        if (nextButtonBitmap != null && !nextButtonBitmap.isRecycled()) {
            if (DebugFlags.recycleBitmaps) {
                nextButtonBitmap.recycle();
            }
            nextButtonBitmap = null;
            nextButtonBackground = null;
        }
        if (submitButtonBitmap != null && !submitButtonBitmap.isRecycled()) {
            if (DebugFlags.recycleBitmaps) {
                submitButtonBitmap.recycle();
            }
            submitButtonBitmap = null;
            submitButtonBackground = null;
        }

        if (infoLayout != null) {
            infoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (infoBitmap != null && !infoBitmap.isRecycled()) {
            if (DebugFlags.recycleBitmaps) {
                infoBitmap.recycle();
            }
            infoBitmap = null;
            infoBackground = null;
        }

        if (questionListLeftLayout != null) {
            questionListLeftLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        if (questionBitmap != null && !questionBitmap.isRecycled()) {
            if (DebugFlags.recycleBitmaps) {
                questionBitmap.recycle();
            }
            questionBitmap = null;
            questionBackground = null;
        }

        // Asks the VM to collect the dropped bitmaps now; the call is only a request.
        System.gc();

        AppLogger.logDebug(logTag, "ExamActivity onStop end");

    }
}
