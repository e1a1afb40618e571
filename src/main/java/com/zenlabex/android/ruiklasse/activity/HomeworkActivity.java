/*
 * Shows one homework paper and walks the student through its questions one at a time. It loads the
 * cached paper and merges the status saved in the local database, then renders each question. A
 * question is a local content.html page in a WebView, followed by radio buttons or checkboxes for
 * objective items, or by a drawing palette for subjective ones. The questions list, paperStatus
 * and the flags answersLocked, submitted and resultsFetched are shared by the rendering, counting,
 * scoring and submitting methods. uploadAnswerPictures must run before submitAnswers, because it
 * fills each subjective question's options with picture ids that submitAnswers joins into the
 * payload. Skin bitmaps are decoded in onResume and dropped in onStop.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.UploadManager;
import com.zenlabex.android.ruiklasse.exam.IBitmapProcess;
import com.zenlabex.android.ruiklasse.model.biz.HomeworkDBHelper;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;
import com.zenlabex.android.ruiklasse.view.ExamAnswerPanel;
import com.zenlabex.android.ruiklasse.view.ExamQuestionAdapter;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.LoadingView;
import com.zenlabex.android.ruiklasse.view.QuestionAnswerPaletteView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeworkActivity extends BaseActivity {

	LayoutInflater inflater;

	// 页面组件
	TextView titleText;
	TextView progressText;
	ImageButton submitButton;
	ExamQuestionAdapter answerView;
	ListView questionList;
	ProgressDialog progressDialog;
	TextView scoreText;
	LinearLayout scoreLayout;

	private LinearLayout signLayout, paperLayout, infoLayout;
	private RelativeLayout contentLayout;
	LinearLayout answerPaletteLayout;
	LinearLayout palettePanelLayout;

	// 一干计时器
	Timer timer;
	TimerTask timerTask;
	Timer retryTimer;
	TimerTask retryTimerTask;

	/**
	 * 业务对象
	 */
	HomeworkDBHelper homeworkBiz;
	HomeworkPaletteListener paletteListener;
	HomeworkAnswerListener subjectiveListener;

	private Intent serviceIntent;
	IBitmapProcess paperInfo;

	LinearLayout processLayout;
	TextView questionNumberText;
	LinearLayout questionContentLayout;
	ImageView questionImage;
	LinearLayout singleChoiceLayout;
	RadioGroup singleChoiceGroup;
	LinearLayout multiChoiceLayout;// 多选题布局
	LinearLayout subjectiveLayout;
	TextView subjectiveAnswerText;
	ExamQuestionScrollView contentScrollView;
	QuestionAnswerPaletteView subjectiveAnswerView;
	ExamAnswerPanel paletteView;
	TextView signText;

	TextView showQuestionButton;// 显示试题按钮
	TextView showAnswerButton;// 显示答案按钮
	TextView showCommentButton;// 显示批语按钮
	SeekBar audioSeekBar; // 进度条
	LinearLayout audioLayout;// 播放音频的layout
	ImageButton audioPlayButton;// 音频播放按钮
	ImageButton audioStopButton;// 音频停止按钮

	private ServiceConnection serviceConnection;
	private Bitmap backgroundBitmap; // 背景图片
	private Bitmap paperBackgroundBitmap;
	private Bitmap nextButtonBitmap;
	private Bitmap submitBitmap;
	private Drawable backgroundDrawable;
	private Drawable paperBackgroundDrawable;
	Drawable nextButtonDrawable;
	Drawable submitDrawable;
	HomeworkMessageHandler handler;

	// 常量定义
	final static int SHOW_ALERT_DIALOG = 0;
	/**
	 * Dialog ids passed to showDialog and mapped to dialogs in onCreateDialog; SHOW_SUBMIT_DIALOG
	 * is also sent as a message to the handler when fetching picture ids gives up.
	 */
	final static int SHOW_EXIT_DIALOG = 1;
	/**
	 * Id of the loading dialog; showQuestion and setupUi show it with a "message" bundle, and it
	 * is taken down with removeDialog once a question's layout is finished.
	 */
	final static int PROCESS_DIALOG_MANAGE = 10001;
	final static int SHOW_RETRY_DIALOG = 4;
	final static int SHOW_SUBMIT_DIALOG = 3;
	final static int SHOW_SINGLE_MESSAGE_DIALOG = 5;
	final static int SHOW_CHOISE_DIALOG = 6;

	// 页面数据
	WebView contentWebView = null;
	String lessonId = "";
	String paperId = "";
	String paperTemplateId = "";
	int questionIndex = 0;
	int lastIndex = -1;
	boolean loading = false;
	public boolean editable = false;
	public boolean answerVisible = false;
	public boolean scoreVisible = false;

	ExerciseInfo currentPaper = null; // 当前的试卷
	List<QuestionData> questions = new ArrayList<QuestionData>();// 试题

	boolean answersLocked = false; // 是否禁止在界面上答题
	boolean firstLoad = true;// 是否是第一次加载页面
	boolean questionAutoSwitched = false;

	/**
	 * submitRetries is the single retry budget for picture-id lookups, picture uploads and paper
	 * submission, and readIntentExtras puts it back to 3 for every paper opened.
	 */
	int loadRetries = 3;
	int submitRetries = 3;// 重试次数
	private AnimationDrawable loadingAnimation = null;
	LoadingView loadingView = null;
	/**
	 * Copied from the paper's score field by getHomeworkFromCache: answer inputs stay enabled only
	 * while it is 1, and 5 or 6 mark correct options and show the question/answer/comment tabs.
	 */
	int paperStatus = 0;

	/**
	 * resultsFetched makes uploadAnswerPictures a one-time server lookup per paper; submitted
	 * makes submitAnswers skip the file upload on later calls.
	 */
	private boolean resultsFetched = false;// 是否已经获取答案图片id
	private boolean submitted = false;// 是否已经向服务器提交过

	boolean paused = false;
	MediaPlayer mediaPlayer = null;// 用于播放mp3的mediaplayer

	/**
	 * Parallel to the list given to computeScore: entry i is true only when question i earned its
	 * points.
	 */
	boolean[] correctFlags = null;// 每一道题对应正误的标记

	/**
	 * Defaults that onCreate overwrites from the display metrics; onNewIntent does not re-read
	 * them, so the earlier values stay.
	 */
	int screenWidth = 1280;
	int screenHeight = 800;

	/**
	 * showQuestion compares the new content URL with this one and rebuilds the WebView only when
	 * they differ.
	 */
	String lastContentUrl = "";// 上次加载的试题内容url

	/**
	 * 整理多选题答案中多余的逗号后返回试题列表。
	 */
	List normalizeAnswers() {
		// Works on the list in place and returns the same list. Single-choice questions (a
		// one-character correct answer in note) only have a null label turned into an empty
		// string. Multi-choice labels lose repeated, leading and trailing commas: ",A,,C," becomes
		// ",A,C,", then "A,C,", then "A,C". A type 0 question must have a non-null note, because
		// its length is read first.
		QuestionData question = new QuestionData();
		if (questions != null && questions.size() > 0) {
			for (int index = 0; index < questions.size(); index++) {
				question = questions.get(index);
				switch (question.type) {
				case 0: { // 客观题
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
					// A single replace pass is not enough: ",,," becomes ",," after one pass, so
					// the loop runs until no pair of commas is left.
					while (answer.indexOf(",,") >= 0) {
						answer = answer.replace(",,", ",");
					}
					if (answer.indexOf(",") == 0) {
						answer = answer.substring(1, answer.length());
					}
					// The length check guards the empty label: there lastIndexOf gives -1, which
					// equals length - 1, and substring(0, -1) would throw.
					if (answer.lastIndexOf(",") == answer.length() - 1
							&& answer.length() > 0) {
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
		return questions;
	}

	void unlockAnswers() {
		// Lets the next showQuestion call build enabled option buttons again.
		answersLocked = false;
	}

	/**
	 * 为主观题添加答题画板和操作按钮。
	 */
	void addSubjectiveAnswerView(int index, int contentWidth,
			int contentHeight, boolean canEdit) {
		// The palette is 14/19 of the screen width less the container paddings. Its height is one
		// screen plus the question content, capped at one screen when that sum passes two screens.
		// Example with a 1280x800 screen: the width base is 1280*14/19 = 943. Content 600 high
		// gives 1400, which is at most 1600, so the palette is 1400 high and starts at the top.
		// Content 1000 high gives 1800, so the palette is 800 high and placed below the content
		// with a top margin of 1000.
		AppLogger.logDebug(logTag, "AddSubjectiveQuestAnswerView index = "
				+ index + " contentWidth = " + contentWidth
				+ " contentHeight = " + contentHeight);
		if (questions != null && questions.size() > index) {
			int paletteWidth = screenWidth * 14 / 19
					- answerPaletteLayout.getPaddingLeft()
					- questionContentLayout.getPaddingRight();
			int paletteHeight = screenHeight + contentHeight;
			// The previous palette is released before a new one replaces it, so only one palette
			// view is alive at a time.
			if (subjectiveAnswerView != null) {
				subjectiveAnswerView.release();
			}
			if (paletteHeight <= screenHeight * 2) {
				subjectiveAnswerView = new QuestionAnswerPaletteView(context,
						paletteWidth, paletteHeight);
				subjectiveAnswerView.setLayoutParams(new ViewGroup.LayoutParams(
						paletteWidth, paletteHeight));
				subjectiveListener = new HomeworkAnswerListener(this);
				subjectiveAnswerView.setListener(subjectiveListener);
				subjectiveAnswerView.setScrollView(contentScrollView);
				subjectiveAnswerView.setTouchEnabled(canEdit);
				answerPaletteLayout.removeAllViews();
				answerPaletteLayout.addView(subjectiveAnswerView);
				answerPaletteLayout.setVisibility(View.VISIBLE);
				// The container keeps the full 14/19 width, while the palette inside it is
				// narrower by the two paddings.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						screenWidth * 14 / 19, paletteHeight);
				answerPaletteLayout.setLayoutParams(params);
			} else {
				subjectiveAnswerView = new QuestionAnswerPaletteView(context,
						paletteWidth, screenHeight);
				subjectiveAnswerView.setLayoutParams(new ViewGroup.LayoutParams(
						paletteWidth, screenHeight));
				subjectiveListener = new HomeworkAnswerListener(this);
				subjectiveAnswerView.setListener(subjectiveListener);
				subjectiveAnswerView.setScrollView(contentScrollView);
				subjectiveAnswerView.setTouchEnabled(canEdit);
				answerPaletteLayout.removeAllViews();
				answerPaletteLayout.addView(subjectiveAnswerView);
				answerPaletteLayout.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						screenWidth * 14 / 19, screenHeight);
				params.topMargin = contentHeight;
				answerPaletteLayout.setLayoutParams(params);
			}
			questionList.setEnabled(true);
			submitButton.setEnabled(true);
			// The audio bar is moved 10 px below the question content, but only after it has been
			// laid out (non-zero height) and while it is visible.
			if (audioLayout.getHeight() > 0
					&& audioLayout.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						audioLayout.getWidth(), audioLayout.getHeight());
				params.topMargin = contentHeight + 10;
				params.leftMargin = 80;
				params.rightMargin = 50;
				audioLayout.setLayoutParams(params);
			}
			palettePanelLayout.removeAllViews();
			// Papers not at status 5 or 6 get the drawing tool panel, enabled only when editing is
			// allowed. Papers at 5 or 6 get three text-view tabs, with the question tab starting
			// in the checked background. Each tab listener receives the question index.
			if (paperStatus != 5 && paperStatus != 6) {
				paletteListener = new HomeworkPaletteListener(this);
				paletteView = new ExamAnswerPanel(context);
				paletteView.enabled = canEdit;
				paletteView.setListener(paletteListener);
				palettePanelLayout.addView(paletteView.getPanelLayout());
			} else {
				// 已批阅的试卷显示题目、答案、批语切换按钮
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				showQuestionButton = new TextView(context);
				showQuestionButton.setTextSize(20.0F);
				showQuestionButton.setGravity(Gravity.CENTER);
				showQuestionButton.setTextColor(context.getResources()
						.getColorStateList(R.color.black));
				showQuestionButton
						.setBackgroundResource(R.drawable.hw_score_checked_btn);
				showQuestionButton.setText("显示题目");
				showQuestionButton.setLayoutParams(params);
				palettePanelLayout.addView(showQuestionButton);
				showAnswerButton = new TextView(context);
				showAnswerButton.setTextSize(20.0F);
				showAnswerButton.setGravity(Gravity.CENTER);
				showAnswerButton.setTextColor(context.getResources()
						.getColorStateList(R.color.black));
				showAnswerButton
						.setBackgroundResource(R.drawable.hw_score_check_btn);
				showAnswerButton.setText("显示答案");
				showAnswerButton.setLayoutParams(params);
				palettePanelLayout.addView(showAnswerButton);
				showCommentButton = new TextView(context);
				showCommentButton.setTextSize(20.0F);
				showCommentButton.setGravity(Gravity.CENTER);
				showCommentButton.setTextColor(context.getResources()
						.getColorStateList(R.color.black));
				showCommentButton
						.setBackgroundResource(R.drawable.hw_score_check_btn);
				showCommentButton.setText("显示批语");
				showCommentButton.setLayoutParams(params);
				palettePanelLayout.addView(showCommentButton);
				showQuestionButton
						.setOnClickListener(new HomeworkAnswerTabClickListener(
								this, index));
				showAnswerButton.setOnClickListener(new HomeworkStandardAnswerTabClickListener(
						this, index));
				showCommentButton
						.setOnClickListener(new HomeworkTextTabClickListener(this,
								index));
			}
			try {
				// Same per-question directory as the content.html URL in showQuestion. A missing
				// or unreadable picture only prints the stack trace, and the palette stays as
				// built.
				String answerPath = Environment.getExternalStorageDirectory()
						+ "/RuiKlasse/Paper/"
						+ RuiKlasseApplication.session.userId + "/" + lessonId
						+ "/" + paperTemplateId + "/"
						+ questions.get(index).title
						+ "/answer.png";
				subjectiveAnswerView.loadPicture(answerPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示指定的试题。
	 */
	void showQuestion(QuestionData question, int index) {
		// The loading dialog goes up first. The objective branches remove it here when the content
		// page is unchanged. Otherwise it stays up until a timer task runs 800 ms later, after the
		// WebView has had time to load.
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.exam_loading_question));
		showDialog(PROCESS_DIALOG_MANAGE, bundle);
		questionNumberText.setText((index + 1) + ".");
		String contentUrl = "file://"
				+ Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId
				+ "/" + lessonId + "/" + paperTemplateId + "/"
				+ question.title + "/content.html";
		// Only a new URL creates a new WebView and clears the tool panel, so showing the same
		// question again keeps the loaded page.
		if (!contentUrl.equals(lastContentUrl)) {
			contentWebView = new WebView(context);
			contentWebView.setSaveEnabled(true);
			questionContentLayout.removeAllViews();
			contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			contentWebView.setInitialScale(150);
			contentWebView.setHorizontalScrollBarEnabled(false);
			contentWebView.loadUrl(contentUrl);
			questionContentLayout.addView(contentWebView);
			palettePanelLayout.removeAllViews();
		}
		contentScrollView.scrollTo(0, 0);
		// Audio controls are reset for every question: play on, stop off, and the seek bar at 0 of
		// 0 and disabled.
		audioPlayButton.setEnabled(true);
		audioStopButton.setEnabled(false);
		audioSeekBar.setProgress(0);
		audioSeekBar.setMax(0);
		audioSeekBar.setEnabled(false);
		// source is a semicolon-separated list of file names. The first mp3 or wmv entry shows the
		// audio bar, prepares a player for that file from the local resource/video directory and
		// stops the scan. Every other entry hides both the image and the audio bar. For
		// "a.png;b.mp3" the audio bar ends up visible. For "b.mp3;a.png" the scan stops at the
		// first entry and the audio bar also stays visible.
		if (question.source != null
				&& question.source.length() > 0
				&& question.source.lastIndexOf(".") >= 0) {
			String[] files = question.source.split(";");
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					String extension = files[i].substring(
							files[i].lastIndexOf(".") + 1, files[i].length());
					if (!extension.equalsIgnoreCase("jpg")
							&& !extension.equalsIgnoreCase("png")) {
						if (extension.equalsIgnoreCase("mp3")
								|| extension.equalsIgnoreCase("wmv")) {
							questionImage.setVisibility(View.GONE);
							audioLayout.setVisibility(View.VISIBLE);
							String audioPath = LocalDataManager.getInstance()
									.getLocalDataDir("resource",
											new String[] { "video" })
									+ files[i];
							try {
								audioSeekBar.setEnabled(false);
								// Any player left from the previous question is released before a
								// new one is created. If setDataSource fails, the play button is
								// disabled, but the listeners are still attached.
								if (mediaPlayer != null) {
									mediaPlayer.release();
								}
								mediaPlayer = new MediaPlayer();
								mediaPlayer.reset();
								mediaPlayer.setDataSource(audioPath);
							} catch (Exception e) {
								e.printStackTrace();
								audioPlayButton.setEnabled(false);
							}
							audioPlayButton
									.setOnClickListener(new HomeworkPlayClickListener(
											this));
							audioStopButton
									.setOnClickListener(new HomeworkStopClickListener(
											this));
							audioSeekBar
									.setOnSeekBarChangeListener(new HomeworkSeekBarListener(
											this));
							break;
						}
						questionImage.setVisibility(View.GONE);
						audioLayout.setVisibility(View.GONE);
					} else {
						questionImage.setVisibility(View.GONE);
						audioLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			questionImage.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
		}
		contentScrollView.setQuestionType(question.type);
		answerPaletteLayout.setVisibility(View.GONE);
		switch (question.type) {
		case 0: // 客观题
			questionList.setEnabled(true);
			submitButton.setEnabled(true);
			// A one-character correct answer means one correct option, so the question is drawn as
			// radio buttons; longer answers are comma lists drawn as checkboxes.
			if (question.note.length() == 1) {
				// 单选题
				singleChoiceLayout.setVisibility(View.VISIBLE);
				multiChoiceLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				singleChoiceGroup.removeAllViews();
				// Each radio button shows the option HTML, is tagged with its option key, and gets
				// an id made from the question and option positions. For example, question index
				// 2, option 3 gives 300003. A 720-pixel-high display uses smaller text and
				// padding.
				for (int i = 0; i < question.answerItems.size(); i++) {
					String optionKey = question.answerItems.get(i).key;
					RadioButton button = (RadioButton) inflater.inflate(
							R.layout.hw_singlechoice_radiobtn, null);
					HomeworkImageGetter imageGetter = new HomeworkImageGetter(
							this);
					button.setText(Html.fromHtml(
							question.answerItems.get(i).value,
							imageGetter, null));
					button.setTag(question.answerItems.get(i).key);
					button.setButtonDrawable(R.drawable.blackboard_radioboxbtn);
					button.setId(100000 * (index + 1) + i);
					button.setTextSize(25.0F);
					if (context.getResources().getDisplayMetrics().heightPixels == 720) {
						button.setTextSize(18.0F);
						button.setPadding(25, 0, 0, 10);
					} else {
						button.setTextSize(25.0F);
						button.setPadding(45, 0, 0, 10);
					}
					button.setOnClickListener(new HomeworkAnswerSetListener(this,
							index, optionKey));
					// The student's stored answer is compared with the option key to restore the
					// checked state.
					if (question.label != null
							&& question.label.equals(button.getTag().toString())) {
						button.setChecked(true);
					}
					// Any status other than 1 makes the options read-only. At status 5 or 6 the
					// correct option is also coloured green and gets the correct-answer text
					// appended.
					if (paperStatus != 1) {
						button.setEnabled(false);
						singleChoiceGroup.setEnabled(false);
						if (question.label != null && question.label.length() > 0
								&& question.label.equals(button.getTag())) {
							button.setChecked(true);
						}
						if (paperStatus == 5 || paperStatus == 6) {
							if (question.note != null
									&& question.note.length() > 0
									&& question.note.equals(button.getTag())) {
								button.setTextColor(context.getResources()
										.getColorStateList(R.color.green_light));
								button.setText(Html.fromHtml(
										question.answerItems.get(i).value
												+ context.getString(R.string.hw_correct_answer),
										imageGetter, null));
							}
							subjectiveAnswerText.setVisibility(View.GONE);
						}
					}
					// answersLocked disables input whatever the paper status.
					if (answersLocked) {
						button.setEnabled(false);
						singleChoiceGroup.setEnabled(false);
					}
					singleChoiceGroup.addView(button);
				}
				// A freshly created WebView defers the rest to a timer task and leaves the loading
				// dialog showing. Otherwise the list and the button are enabled and the dialog is
				// removed right away.
				if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {
					if (loadingView == null) {
						loadingView = new LoadingView(context);
					}
					if (retryTimer != null) {
						// Cancelling the earlier timer leaves at most one pending layout task when
						// the student switches questions quickly.
						retryTimer.cancel();
					}
					retryTimer = new Timer();
					retryTimerTask = new HomeworkLayoutTimerTask(this);
					retryTimer.schedule(retryTimerTask, 800L);
					break;
				}
				questionList.setEnabled(true);
				submitButton.setEnabled(true);
				removeDialog(PROCESS_DIALOG_MANAGE);
				break;
			}
			// 多选题
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.VISIBLE);
			subjectiveLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.GONE);
			multiChoiceLayout.removeAllViews();
			for (int i = 0; i < question.answerItems.size(); i++) {
				String optionKey = question.answerItems.get(i).key;
				CheckBox box = (CheckBox) inflater.inflate(
						R.layout.hw_multichoice_checkbox_item, null);
				HomeworkImageGetterAlt imageGetter = new HomeworkImageGetterAlt(
						this);
				box.setText(Html.fromHtml(
						question.answerItems.get(i).value,
						imageGetter, null));
				if (context.getResources().getDisplayMetrics().heightPixels == 720) {
					box.setTextSize(18.0F);
					box.setPadding(35, 0, 0, 10);
				} else {
					box.setTextSize(25.0F);
					box.setPadding(50, 0, 0, 10);
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(80, 10, 30, 0);
				box.setLayoutParams(params);
				box.setTag(question.answerItems.get(i).key);
				box.setButtonDrawable(R.drawable.blackboard_checkboxbtn);
				// Checkbox ids depend only on the option position, unlike the radio-button ids.
				box.setId(200000 + i);
				box.setOnClickListener(new HomeworkOptionToggleListener(this, index,
						optionKey));
				// A box is checked when its key occurs anywhere in the comma-separated answer:
				// with "A,C", keys A and C are checked.
				if (question.label != null
						&& question.label.indexOf(box.getTag().toString()) >= 0) {
					box.setChecked(true);
				}
				if (paperStatus != 1) {
					box.setEnabled(false);
					String correctAnswer = question.note;
					String userAnswer = question.label;
					if (userAnswer != null
							&& userAnswer.indexOf(box.getTag().toString()) >= 0) {
						box.setChecked(true);
					}
					// At status 5 or 6, every option whose key occurs in the correct answer string
					// is marked green.
					if (paperStatus == 5 || paperStatus == 6) {
						if (correctAnswer.indexOf(box.getTag().toString()) >= 0) {
							box.setTextColor(context.getResources()
									.getColorStateList(R.color.green_light));
							box.setText(Html.fromHtml(
									question.answerItems.get(i).value
											+ context.getString(R.string.hw_correct_answer),
									imageGetter, null));
						}
						subjectiveAnswerText.setVisibility(View.GONE);
					}
				}
				if (answersLocked) {
					box.setEnabled(false);
				}
				multiChoiceLayout.addView(box);
			}
			if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {
				if (loadingView == null) {
					loadingView = new LoadingView(context);
				}
				if (retryTimer != null) {
					retryTimer.cancel();
				}
				retryTimer = new Timer();
				retryTimerTask = new HomeworkLayoutTimerTaskAlt(this);
				retryTimer.schedule(retryTimerTask, 800L);
				break;
			}
			questionList.setEnabled(true);
			submitButton.setEnabled(true);
			removeDialog(PROCESS_DIALOG_MANAGE);
			break;
		case 1: // 主观题
			// Subjective questions hide both option layouts. The palette is built later, either by
			// the timer task for a new page or by the handler for an unchanged one.
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.VISIBLE);
			subjectiveLayout.removeAllViews();
			subjectiveAnswerText.setVisibility(View.GONE);
			if (contentWebView != null && !contentUrl.equals(lastContentUrl)) {
				if (loadingView == null) {
					loadingView = new LoadingView(context);
				}
				if (retryTimer != null) {
					retryTimer.cancel();
				}
				retryTimer = new Timer();
				// The timer task carries the question index so that it can build the answer view
				// for this question.
				retryTimerTask = new HomeworkPageTimerTask(this, index);
				retryTimer.schedule(retryTimerTask, 800L);
				break;
			}
			questionList.setEnabled(true);
			answerPaletteLayout.setVisibility(View.VISIBLE);
			submitButton.setEnabled(true);
			// When the content is unchanged, the handler gets message 6 instead of a scheduled
			// HomeworkPageTimerTask.
			handler.obtainMessage(6).sendToTarget();
			break;
		default:
			break;
		}
		// Updated for every question type, so the next call can tell whether the page changed.
		lastContentUrl = contentUrl;
	}

	/**
	 * 从本地缓存读取试卷，并合并数据库中保存的试卷状态。
	 */
	void getHomeworkFromCache(String templateId, String lesson) {
		// If the cache has no paper, currentPaper is null and paperStatus keeps its old value.
		AppLogger.logDebug(logTag, "getHomeWorkQuestionFromCache userid = "
				+ RuiKlasseApplication.session.userId + " paperTemplateId = "
				+ templateId);
		currentPaper = LocalDataManager.getInstance().loadPaper(templateId,
				lesson);
		if (currentPaper != null) {
			// Locally saved state overrides the cached paper: status, lesson id, comment and
			// sign flag.
			ExerciseInfo savedPaper = homeworkBiz.getPaperByPaperId(paperId);
			if (savedPaper != null) {
				currentPaper.score = savedPaper.score;
				currentPaper.setName(savedPaper.getName());
				currentPaper.remark = savedPaper.remark;
				currentPaper.setType(savedPaper.getType());
				if (currentPaper.options != null
						&& currentPaper.options.size() > 0) {
					// For each subjective question whose directory already holds an answer.png,
					// hint is set to "answer.png". countAnswered then counts that question as
					// answered, and uploadAnswerPictures sends it for picture ids.
					for (int i = 0; i < currentPaper.options.size(); i++) {
						if (currentPaper.options.get(i).type == 1) {
							String questionDir = Environment
									.getExternalStorageDirectory()
									+ "/RuiKlasse/Paper/"
									+ RuiKlasseApplication.session.userId
									+ "/"
									+ currentPaper.getName()
									+ "/"
									+ currentPaper.title
									+ "/"
									+ currentPaper.options
											.get(i).title;
							// 本地已有答题图片时记录下来
							if (new File(questionDir, "answer.png").exists()) {
								QuestionData question = currentPaper.options
										.get(i);
								question.hint = "answer.png";
								currentPaper.options.set(i, question);
							}
						}
					}
				}
				// Status 5 is moved to 6 both in memory and in the database, keyed by the paper's
				// description, so later loads start at 6.
				if (currentPaper.score == 5) {
					currentPaper.score = 6;
					homeworkBiz.updatePaperStatus(currentPaper.description,
							currentPaper.score);
				}
			}
			paperStatus = currentPaper.score;
		}
	}

	/**
	 * 计算试卷得分，同时记录每道题的正误。
	 */
	int computeScore(List list) {
		// The list must be non-null, because its size sizes correctFlags before any check.
		// Subjective questions add their stored score as given; objective ones add columnCount
		// only when they are right.
		int subjectiveScore = 0;
		correctFlags = new boolean[list.size()];
		for (int i = 0; i < correctFlags.length; i++) {
			correctFlags[i] = false;
		}
		int singleScore;
		int multiScore;
		if (list != null && list.size() > 0) {
			int matched = 0;
			subjectiveScore = 0;
			multiScore = 0;
			singleScore = 0;
			for (int index = 0; index < list.size(); index++) {
				QuestionData question = (QuestionData) list.get(index);
				if (question.type == 0) {
					// Single-choice: exact match of answer and key. For example, label "B" with
					// note "B" adds columnCount and sets the flag.
					if (question.note != null && question.note.length() == 1) {
						if (question.label != null
								&& question.label.equals(question.note)) {
							AppLogger.logDebug(logTag, (index + 1)
									+ "单选或判断题答对了,加分" + question.columnCount);
							singleScore = question.columnCount + singleScore;
							correctFlags[index] = true;
						} else {
							AppLogger.logDebug(logTag, (index + 1)
									+ "单选或判断题答错了");
						}
					} else {
						// Multi-choice: every non-empty chosen key must be in the correct list,
						// and the number of chosen keys must equal the number of correct keys.
						// With note "A,C": label "C,A" scores, "A" fails on the count, and "A,B"
						// fails because B is not found.
						String[] userAnswers = null;
						String[] correctAnswers = null;
						if (question.label != null && question.label.length() > 0) {
							userAnswers = question.label.split(",");
						}
						if (question.note != null && question.note.length() > 0) {
							correctAnswers = question.note.split(",");
						}
						if (userAnswers != null && userAnswers.length > 0
								&& correctAnswers != null
								&& correctAnswers.length > 0) {
							// 每个选中的选项都必须是正确答案
							for (int i = 0; i < userAnswers.length; i++) {
								if (userAnswers[i].length() > 0) {
									int j = 0;
									while (true) {
										if (j >= correctAnswers.length) {
											matched = 0;
											break;
										}
										if (userAnswers[i].equals(correctAnswers[j])) {
											matched = 1;
											break;
										}
										j++;
									}
									if (matched == 0) {
										break;
									}
								} else {
									matched = 1;
								}
							}
							// The count skips empty pieces, so a label such as "A,,C" counts as
							// two choices.
							int answerCount = 0;
							for (int i = 0; i < userAnswers.length; i++) {
								if (userAnswers[i] != null
										&& userAnswers[i].length() > 0) {
									answerCount++;
								}
							}
							if (matched != 0
									&& answerCount == correctAnswers.length) {
								multiScore = question.columnCount + multiScore;
								correctFlags[index] = true;
							}
						}
					}
				} else if (question.type == 1) {
					subjectiveScore = question.score + subjectiveScore;
				}
			}
		} else {
			multiScore = 0;
			singleScore = 0;
		}
		int total = singleScore + multiScore + subjectiveScore;
		AppLogger.logInfo(logTag, "getQuestionScore totalPoint is " + total);
		return total;
	}

	/**
	 * 绑定视图。
	 */
	private void bindViews() {
		// Looks up every view by id; it must run after setContentView and before setupUi and any
		// showQuestion call, which use these fields.
		paperLayout = (LinearLayout) findViewById(R.id.exam_questionitem_layout);
		titleText = (TextView) findViewById(R.id.exam_questionlist_titlebar_TextView);
		progressText = (TextView) findViewById(R.id.hw_completeProcess);
		submitButton = (ImageButton) findViewById(R.id.hw_submit_imgbtn);
		questionList = (ListView) findViewById(R.id.exam_questionListView);
		scoreText = (TextView) findViewById(R.id.hw_scoreTextview);
		scoreLayout = (LinearLayout) findViewById(R.id.exam_ScoreLayout);
		signLayout = (LinearLayout) findViewById(R.id.exam_signLayout);
		infoLayout = (LinearLayout) findViewById(R.id.exam_infoLayout);
		questionNumberText = (TextView) findViewById(R.id.question_number);
		questionContentLayout = (LinearLayout) findViewById(R.id.question_content);
		questionImage = (ImageView) findViewById(R.id.question_content_img);
		singleChoiceLayout = (LinearLayout) findViewById(R.id.question_singleChoiceOptions_LinearLayout);
		singleChoiceGroup = (RadioGroup) findViewById(R.id.question_singleChoiceOptions_radioGroup);
		multiChoiceLayout = (LinearLayout) findViewById(R.id.question_multiChoiceOptions_LinearLayout);
		subjectiveLayout = (LinearLayout) findViewById(R.id.question_subjective_LinearLayout);
		subjectiveAnswerText = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);

		audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
		audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
		audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);

		contentLayout = (RelativeLayout) findViewById(R.id.question_contentLayout);
		contentScrollView = (ExamQuestionScrollView) findViewById(R.id.question_contentScrollView);
		answerPaletteLayout = (LinearLayout) findViewById(R.id.subjective_answer_paletteLayout);
		palettePanelLayout = (LinearLayout) findViewById(R.id.exam_palettepanel_layout);
		signText = (TextView)findViewById(R.id.hw_signTextView);
		
		processLayout = (LinearLayout) findViewById(R.id.exam_ProcessLayout);
	}

	private void setupUi() {
		// Binds to the bitmap processing service by its action string, restricted to this app's
		// package. An existing connection is unbound first, because onNewIntent runs this method
		// again.
		serviceIntent = new Intent();
		serviceIntent
				.setAction("com.zenlabex.android.ruikalsse.aidl.action.BitmapProcessService");
		serviceIntent.setPackage(getPackageName());
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = new CoreServiceConnection2(this);
		context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

		progressDialog = new ProgressDialog(context);
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.hw_loading));
		showDialog(PROCESS_DIALOG_MANAGE, bundle);

		// The one button serves as both next and submit; countAnswered swaps its image.
		submitButton.setOnClickListener(new HomeworkNextClickListener(this));
		signText.setText(context.getString(R.string.hw_sign_title));

	}

	private void readIntentExtras() {
		// Resets page state for a new intent, including submitRetries, submitted and
		// resultsFetched.
		firstLoad = true;
		submitRetries = 3;
		submitted = false;
		resultsFetched = false;
		answersLocked = false;
		questions = new ArrayList<QuestionData>();
		// The intent must carry extras with the keys "Paperid", "PaperTemplateid" and "lessonId",
		// because getExtras is read without a null check.
		Bundle extras = getIntent().getExtras();
		paperId = extras.getString("Paperid");
		paperTemplateId = extras.getString("PaperTemplateid");
		lessonId = extras.getString("lessonId");

	}

	void updateProgress(int total) {
		// Shows the label followed by answered/total. countAnswered runs here, so every progress
		// update also refreshes the button.
		progressText.setText(getString(R.string.hw_completeProcess)
				+ countAnswered() + "/" + total);
	}

	/**
	 * Counts the answered questions and updates the submit button
	 * accordingly.
	 */
	final int countAnswered() {
		int count = 0;
		QuestionData question = new QuestionData();
		if (questions != null && questions.size() > 0) {
			for (int index = 0; index < questions.size(); index++) {
				question = questions.get(index);
				if (question == null)
					continue;
				switch (question.type) {
				case 0: // 客观题
					// A single-choice answer counts when its label is non-empty. A multi-choice
					// label counts only if something other than commas is left: "," or ",," is not
					// counted.
					if (question.note.length() == 1) {
						if (question.label != null && question.label.length() > 0) {
							count++;
						}
					} else {
						if (question.label != null && question.label.length() > 0) {
							String answer = question.label.replaceAll(",", "");
							if (answer != null && answer.length() > 0) {
								count++;
							}
						}
					}
					break;
				case 1:// 主观题
					// A subjective answer counts when it has a local picture (hint), picture ids
					// (options) or a text label.
					if (question.hint != null && question.hint.length() > 0
							|| (question.options != null && question.options
									.size() > 0)) {
						count++;
					} else if (question.label != null && question.label.length() > 0) {
						count++;
					}
					break;
				}

			}
		}
		// Fewer answered than questions shows the next image. When all are answered, role 1 gets
		// the submit image and role 0 has the button hidden. Other roles leave it as is. Null
		// entries are skipped but still count in the size, so they keep the button on next.
		if (questions != null && questions.size() > count) {
			submitButton.setBackgroundDrawable(nextButtonDrawable);
		} else if (questions != null && questions.size() == count
				&& RuiKlasseApplication.userRole == 1) {
			submitButton.setBackgroundDrawable(submitDrawable);
		} else if (questions != null && questions.size() == count
				&& RuiKlasseApplication.userRole == 0) {
			submitButton.setVisibility(View.GONE);
		}

		return count;
	}

	/**
	 * Builds one item per question: url is the answer label, title is the question title, and
	 * mimeType holds its picture ids joined by ";". For example, ids [11, 12] become "11;12". Each
	 * retry sleeps two seconds on the calling thread, so this must not run on the main thread. Any
	 * exception, including a null reply from the first submit call, ends in false.
	 */
	final boolean submitAnswers() {
		try {
			List answers = new ArrayList();
			if (questions == null || questions.size() <= 0)
				return false;
			boolean changeOptionToOk = false;
			for (int index = 0; index < questions.size(); index++) {
				MediaItem answer = new MediaItem();
				answer.url = questions.get(index).label;
				answer.title = questions.get(index).title;
				String joinedOptions = "";
				if (questions.get(index).options != null
						&& questions.get(index).options
								.size() > 0) {
					for (int i = 0; i < questions.get(index).options
							.size(); i++) {
						joinedOptions += questions.get(index).options
								.get(i) + ";";
					}
					changeOptionToOk = true;
					if (joinedOptions.length() > 0) {
						answer.mimeType = joinedOptions.substring(0,
								joinedOptions.length() - 1);
					} else {
						answer.mimeType = joinedOptions;
					}
				} else {
					answer.mimeType = joinedOptions;
				}
				answers.add(answer);
			}
			// Picture ids exist only after uploadAnswerPictures succeeded. Without any, the
			// answers go out in a single attempt with no retries.
			if (changeOptionToOk) {
				UploadManager uuManager = UploadManager.getInstance();
				uuManager.setListener(new HomeworkUploadListener(this));
				if (!submitted) {
					// 上传本地文件的时候，修改上传管理器状态
					uuManager.setExamAnswerMode();
					uuManager.setExamId(paperId);
					// 上传waitingupload中与答案对应的图片
					if (!uuManager.uploadWaitingFiles()) {
						// Upload and submit retries share the submitRetries budget with
						// uploadAnswerPictures. It is reset only when a new paper is opened, so the
						// three retries cover all of them together.
						do {
							if (submitRetries <= 0) {
								return false;
							}
							AppLogger
									.logDebug(
											logTag,
											"upload the answer's pic to server failed!!! retry count = "
													+ submitRetries);
							submitRetries--;
							// 休眠两秒钟，重新提交
							Thread.sleep(2 * 1000L);
							AppLogger.logDebug(logTag,
									"after sleep ,commit again!!");
						} while (!uuManager.uploadWaitingFiles());
					}
					// The flag is set before submitting. After a failed submission, a later call
					// skips the upload and makes one submit attempt without retries.
					submitted = true;
					if (this.dataService.submitPaper(paperId, answers).selected) {
						AppLogger
								.logDebug(logTag,
										"submit the answer to server successful!!! ");
						return true;
					}
					// With the full budget of 3, a submission that keeps failing gets one first
					// try plus three retries two seconds apart, then returns false. If the upload
					// already used two retries, the submission gets only one.
					do {
						if (submitRetries <= 0) {
							return false;
						}
						AppLogger
								.logDebug(
										logTag,
										"submit the answer to server failed!!! retry count = "
												+ submitRetries);
						submitRetries--;
						// 休眠两秒钟，重新提交
						Thread.sleep(2 * 1000L);
						AppLogger.logDebug(logTag,
								"after sleep ,commit again!!");
					} while (!this.dataService.submitPaper(paperId,
							answers).selected);
					AppLogger
							.logDebug(logTag,
									"submit the answer to server successful!!! ");
					return true;
				} else {
					// 已经向服务器提交过答案了，不用向上传文件
					boolean ok = false;
					ToggleItem toggle = this.dataService.submitPaper(
							paperId, answers);
					if (toggle != null && toggle.selected) {
						ok = true;
					} else {
						ok = false;
					}
					return ok;
				}
			} else {
				boolean ok = false;
				ToggleItem toggle = this.dataService.submitPaper(paperId,
						answers);
				if (toggle != null && toggle.selected) {
					ok = true;
				} else {
					ok = false;
				}
				return ok;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取主观题答案图片的id，并将答案图片复制到待上传目录
	 * 
	 * @return 试题列表
	 */
	final List uploadAnswerPictures() {
		QuestionData question = new QuestionData();
		Map idList = new HashMap();
		// The server lookup runs only once per paper. After a non-null reply, resultsFetched
		// stays true and later calls return the list unchanged.
		if ((questions == null) || (questions.size() <= 0) || resultsFetched) {
			return questions;
		}

		// Only subjective questions at level 0, which are treated as single, and that have a local
		// picture are sent, each as title mapped to 1. If none qualify, no server call is made and
		// resultsFetched stays false.
		for (int i = 0; i < questions.size(); i++) {
			question = questions.get(i);
			switch (question.type) {
			case 1:// 主观题
				// level 0 and 1 set isMultiple; any other level leaves the existing value.
				if (question.level == 0) {
					question.isMultiple = false;
				} else if (question.level == 1) {
					question.isMultiple = true;
				}
				boolean changeOptionToOk = false;
				if (!question.isMultiple) {
					if ((question.hint != null && question.hint.length() > 0)) {
						changeOptionToOk = true;
					}
					if (changeOptionToOk)
						idList.put(question.title, 1);
				}
				break;

			default:
				break;
			}
		}
		Map idListNew = new HashMap();
		try {
			// 获取与答案对应的图片id
			if (idList.entrySet().size() > 0) {
				idListNew = this.dataService.getQuestionPictureIdList(paperId, idList);
				if (idListNew != null) {
					resultsFetched = true;
					for (int i = 0; i < questions.size(); i++) {
						question = questions.get(i);
						switch (question.type) {
						case 1:// 主观题
							if (question.level == 0) {
								question.isMultiple = false;
							} else if (question.level == 1) {
								question.isMultiple = true;
							}
							if (!question.isMultiple) {
								// The reply maps each question title to a list of picture ids. A
								// question with no entry keeps its options unchanged.
								List answerList = (List) idListNew
										.get(question.title);
								if (answerList != null && answerList.size() > 0) {
									AppLogger.logInfo(
											logTag,
											"~~~~~~~~~ get resourceIdlist " + "i = "
													+ i
													+ " question id = "
													+ question.title
													+ " picid = "
													+ answerList
															.get(0));
								}
								if (answerList != null && answerList.size() > 0) {
									if (question.hint != null
											&& question.hint.length() > 0) {
										// The path is relative to the local data root and matches
										// the directory where addSubjectiveAnswerView loads
										// answer.png from.
										String filePath = "Paper/"
												+ RuiKlasseApplication.session.userId
												+ "/"
												+ lessonId + "/"
												+ paperTemplateId + "/"
												+ question.title;
										// 将答案图片按每个图片id复制到待上传目录
										for (int fileIndex = 0; fileIndex < answerList
												.size(); fileIndex++) {
											AppLogger
													.logDebug(
															logTag,
															"copy file from "
																	+ filePath
																	+ " to waiting_upload "
																	+ "file name = "
																	+ answerList
																			.get(fileIndex)
																			+ ".png");
											LocalDataManager
													.getInstance()
													.copyFile(
															filePath,
															"answer.png",
															"waiting_upload",
															answerList
																	.get(fileIndex)
																	+ ".png");
										}
										// Storing the ids in options is what makes countAnswered
										// treat the question as answered and what submitAnswers
										// joins into the payload.
										question.options = answerList;
										questions.set(i, question);
									}
								}
							}
							break;

						default:
							break;
						}
					}
				} else {
					AppLogger.logDebug(logTag,
							"getSubjectiveQuestionResult"
									+ " get the SubjectiveQuestion "
									+ "pic id from server failed! "
									+ " retry time = " + submitRetries);
					// A null reply uses one retry. If the loading dialog is showing, a runnable
					// posted to the handler updates its title. The method then sleeps two seconds
					// and calls itself. When the budget is gone, the handler gets
					// SHOW_SUBMIT_DIALOG instead.
					if (submitRetries > 0) {
						submitRetries--;
						if (handler != null && progressDialog != null
								&& progressDialog.isShowing()) {
							handler.post(new HomeworkRetryTitleRunnable(this));
						}
						// 休眠两秒钟，重新提交
						try {
							Thread.sleep(2 * 1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						AppLogger.logDebug(logTag,
								"getSubjectiveQuestionResult"
										+ " start retry!! ");
						uploadAnswerPictures();
					} else {
						// 通过handler通知界面
						Message.obtain(handler, SHOW_SUBMIT_DIALOG)
								.sendToTarget();
					}
				}
			}
		} catch (AppException e) {
			// An AppException is retried as a null reply is. When no retries are left,
			// SHOW_SUBMIT_DIALOG goes to the handler and the answers are not submitted.
			e.printStackTrace();
			if (submitRetries > 0) {
				submitRetries--;
				try {
					Thread.sleep(2 * 1000L);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				uploadAnswerPictures();
			} else {
				Message.obtain(handler, SHOW_SUBMIT_DIALOG).sendToTarget();
			}
		}
		return questions;
	}

	void clearMediaPlayer() {
		// Drops the reference only; it does not release the player.
		mediaPlayer = null;
	}

	/**
	 * 显示家长签字对话框。
	 */
	void showParentSignDialog() {
		// The OK listener receives the activity and the edit text to read the typed signature;
		// cancel just dismisses.
		View view = LayoutInflater.from(context).inflate(
				R.layout.homework_parent_sign_dialog, null);
		EditText signEdit = (EditText) view.findViewById(R.id.sign_editText);
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.hw_sign_title))
				.setView(view)
				.setPositiveButton(R.string.set_ok,
						new HomeworkSignPasswordDialogListener(this, signEdit))
				.setNegativeButton(R.string.set_cancel, null).show();
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000001 with RESULT_OK, and only while a palette exists, starts saving
		// the drawn answer.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1000001
				&& subjectiveAnswerView != null) {
			subjectiveAnswerView.beginSave();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; it opens the exit confirmation built in onCreateDialog
		// from the title and message bundle.
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.prompt_exit_title));
		bundle.putString("message", getString(R.string.hw_submited_exit));
		showDialog(SHOW_EXIT_DIALOG, bundle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. readIntentExtras sets the ids before the handler and views exist.
		// bindViews must come before setupUi, which uses submitButton and shows a dialog. The
		// loading thread starts last, once all fields it may touch are set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_main);
		backgroundView =  (LinearLayout) findViewById(R.id.homework_rootLayout);
		setBackgroundImage("homework_background.jpg");
		// showQuestion inflates option buttons and checkboxes with this inflater.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		readIntentExtras(); // 首先读取传入的值
		handler = new HomeworkMessageHandler(this); // 初始化handler
		bindViews();
		// 初始化屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 本地数据库访问对象
		homeworkBiz = new HomeworkDBHelper();
		setupUi(); // 设置页面显示
		new HomeworkFetchThread3(this,paperTemplateId ,lessonId).start(); // 加载数据

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// Android calls this only the first time an id is shown, until removeDialog runs for it,
		// so a reused dialog keeps its first title and message. Ids without a case here, including
		// the loading dialog, fall through to the base class.
		Dialog dialog = null;
		switch (id) {
		case SHOW_EXIT_DIALOG:
			dialog = DialogUtils.createTwoButtonDialog(context, bundle
					.getString("title"), bundle.getString("message"),
					new HomeworkExitDialogListener(this),
					new HomeworkEmptyDialogListener(this));
			break;
		case SHOW_RETRY_DIALOG:
			dialog = DialogUtils.createTwoButtonDialog(context, bundle
					.getString("title"), bundle.getString("message"),
					new HomeworkReloadDialogListener(this),
					new HomeworkExitListener(this));
			break;
		case SHOW_ALERT_DIALOG:
			dialog = DialogUtils.createTwoButtonDialog(context, bundle
					.getString("title"), bundle.getString("message"),
					new HomeworkSubmitDialogListener(this),
					new HomeworkDismissDialogListener(this));
			break;
		case SHOW_SINGLE_MESSAGE_DIALOG:
			dialog = DialogUtils.createCustomOneButtonDialog(context, bundle
					.getString("title"), bundle.getString("message"),
					context.getString(R.string.user_exit),
					new HomeworkCloseListener(this));

			break;
		case SHOW_CHOISE_DIALOG:
			dialog = DialogUtils.createTwoButtonDialog(context, bundle
					.getString("title"), bundle.getString("message"),
					new HomeworkSaveListener(this),
					new HomeworkDismissListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Unbinds the service, frees the palette and the media player, and cancels the pending
		// layout timer before the activity goes away.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		if (subjectiveAnswerView != null) {
			subjectiveAnswerView.release();
		}
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because readIntentExtras reads getIntent(). The rest repeats
		// onCreate on a fresh layout, but without re-reading the screen size.
		setIntent(intent);
		setContentView(R.layout.homework_main);
		backgroundView =  (LinearLayout) findViewById(R.id.homework_rootLayout);
		setBackgroundImage("homework_background.jpg");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		readIntentExtras(); // 首先读取传入的值
		handler = new HomeworkMessageHandler(this);
		bindViews();

		// 本地数据库访问对象
		homeworkBiz = new HomeworkDBHelper();

		setupUi(); // 设置页面显示
		new HomeworkFetchThread3(this,paperTemplateId ,lessonId).start(); // 加载数据

	}

	@Override
	protected void onPause() {
		// Playback is stopped only if it is running; the player itself is kept until onDestroy.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			AppLogger.logDebug(logTag, "media is playing ,stop playing");
			mediaPlayer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 加载背景
		setBackgroundImage("homework_background.jpg");
		if (backgroundView == null) {
			backgroundView =  (LinearLayout) findViewById(R.id.homework_rootLayout);
		}
		// Each skin image is decoded again from the skin path. The old bitmap is recycled only
		// when FilePaths.recycleBitmaps is set. If decoding fails, the view keeps whatever
		// background it had.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
			 	backgroundBitmap.recycle();
			
		}
		backgroundBitmap = BitmapFactory.decodeFile(new StringBuilder(
				String.valueOf(RuiKlasseApplication.getSkinPath())).append(
				"exam_bg_flower.png").toString());
		if (backgroundBitmap != null) {
			backgroundDrawable = new BitmapDrawable(backgroundBitmap);
			infoLayout.setBackgroundDrawable(backgroundDrawable);
		}
		
		if (paperBackgroundBitmap != null && !paperBackgroundBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
			 	paperBackgroundBitmap.recycle();
			
		}
		paperBackgroundBitmap = BitmapFactory.decodeFile(new StringBuilder(
				String.valueOf(RuiKlasseApplication.getSkinPath())).append(
				"exam_paper_bg.png").toString());
		if (paperBackgroundBitmap != null) {
			paperBackgroundDrawable = new BitmapDrawable(paperBackgroundBitmap);
			paperLayout.setBackgroundDrawable(paperBackgroundDrawable);
		}
		
		if (nextButtonBitmap != null && !nextButtonBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
			 	nextButtonBitmap.recycle();
			
		}
		nextButtonBitmap = BitmapFactory.decodeFile(new StringBuilder(
				String.valueOf(RuiKlasseApplication.getSkinPath())).append(
				"exam_nextquestion.png").toString());
		if (nextButtonBitmap != null) {
			nextButtonDrawable = new BitmapDrawable(nextButtonBitmap);
			submitButton.setBackgroundDrawable(nextButtonDrawable);
		}

			if (submitBitmap != null && !submitBitmap.isRecycled()) {
				if (FilePaths.recycleBitmaps)
				 	submitBitmap.recycle();
				
			}
			// The submit image is only stored here; countAnswered applies it once every question
			// is answered.
			submitBitmap = BitmapFactory.decodeFile(new StringBuilder(
					String.valueOf(RuiKlasseApplication.getSkinPath())).append(
					"exam_submit.png").toString());
			if (submitBitmap != null) {
				submitDrawable = new BitmapDrawable(submitBitmap);
			}

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStop() {
		// The views are switched to a transparent colour before their bitmaps are recycled, so
		// none still draws a recycled bitmap. The fields are cleared, and onResume decodes them
		// again.
		super.onStop();
		// 释放背景
		if (infoLayout != null)
			infoLayout
					.setBackgroundColor(this.getResources().getColor(
							R.color.transparent));
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				 backgroundBitmap.recycle();
			backgroundBitmap = null;
			backgroundDrawable = null;
		}
		
		if (paperLayout != null)
			paperLayout
					.setBackgroundColor(this.getResources().getColor(
							R.color.transparent));
		if (paperBackgroundBitmap != null && !paperBackgroundBitmap.isRecycled()) {
			if (FilePaths.recycleBitmaps)
				 paperBackgroundBitmap.recycle();
			paperBackgroundBitmap = null;
			paperBackgroundDrawable = null;
		}
		
			if (submitButton != null)
				submitButton.setBackgroundColor(this.getResources().getColor(
						R.color.transparent));
			if (nextButtonBitmap != null && !nextButtonBitmap.isRecycled()) {
				if (FilePaths.recycleBitmaps)
					 nextButtonBitmap.recycle();
				nextButtonBitmap = null;
				nextButtonDrawable = null;
			}
			if (submitBitmap != null && !submitBitmap.isRecycled()) {
				if (FilePaths.recycleBitmaps)
					 submitBitmap.recycle();
				submitBitmap = null;
				submitDrawable = null;
			}
		// Requests a collection after dropping the skin bitmaps.
		System.gc();
	}
}
