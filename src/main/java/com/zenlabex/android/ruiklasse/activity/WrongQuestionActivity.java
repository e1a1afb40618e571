/*
 * Shows saved questions one at a time with their local HTML content, optional audio and answer
 * widgets. onCreate binds the views, shows a loading dialog and starts CourseListLoader.
 * showQuestion renders a QuestionData: a WebView for content.html, the first mp3 or wmv source in
 * a MediaPlayer, and radio buttons, checkboxes or a HomeworkAnswerPanel chosen by type and note.
 * Listener classes are built with this activity and share its package-level fields such as
 * questions, currentIndex, showAnswer and mediaPlayer. onActivityResult stores images returned for
 * request 100001 on the current question and redraws it. The player is stopped in onPause and
 * released in onDestroy.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerPanel;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerView;
import com.zenlabex.android.ruiklasse.view.WrongQuestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/************************************************************************/
/* 错题集窗体                                                                     */
/************************************************************************/
public class WrongQuestionActivity extends BaseActivity {
	/** 画板临时图片路径 */
	String paletteTempPath = Environment.getExternalStorageDirectory()
			+ "/RuiKlasse/paletteBitmapTemp";
	
	/** 锁定答案 */
	boolean answerLocked = false;
	/** 是否显示答案 */
	boolean showAnswer;

	/** 选课Spinner */
	Spinner courseSpinner;
	/** 时间段Spinner */
	Spinner timeSpinner;
	/** 习题列表 */
	ListView questionListView;
	/** 题目内容Layout */
	LinearLayout questionContent;
	/** 音频播放Layout */
	LinearLayout audioLayout;
	/** 音频进度条 */
	SeekBar audioSeekBar;
	/** 选课适配器 */
	ArrayAdapter courseAdapter;
	/** 时间段适配器 */
	ArrayAdapter timeAdapter;
	/** 习题列表适配器 */
	WrongQuestionAdapter answerView;
	/** 习题项Layout */
	private LinearLayout questionItemLayout;
	/** 习题序号 */
	TextView questionNumberView;
	/** 音频播放Button */
	ImageButton audioPlayButton;
	/** 音频停止Button */
	ImageButton audioStopButton;

	/* 以下是题目回答Layout */
	/** 单选题回答布局 */
	private LinearLayout singleChoiceLayout;
	/** 单选题回答布局 */
	RadioGroup singleChoiceGroup;
	/** 多选题回答布局 */
	LinearLayout multiChoiceLayout;
	/** 主观题回答布局 */
	LinearLayout subjectiveLayout;
	/** 主观题回答内容 */
	TextView subjectiveAnswerView;

	/** 显示答案按鈕 */
	ImageButton submitButton;
	/** 显示答案按鈕图片 */
	private Bitmap showAnswerBitmap;
	Drawable showAnswerDrawable;
	private Bitmap hideAnswerBitmap;
	/** 隐藏答案按鈕图片 */
	Drawable hideAnswerDrawable;

	/** 计时器 */
	Timer timer;
	/** 计时器任务 */
	TimerTask timerTask;

	/** 课程列表 */
	List<String> courseList;
	/** 时间段列表 */
	List timeList;

	/** 查询出的习题项List */
	List<QuestionData> questions;
	/** 当前选中的习题 */
	com.zenlabex.android.ruiklasse.model.entity.QuestionData currentQuestion;
	/** 当前选中的习题的序号 */
	int currentIndex, lastIndex;
	/** 当前题目内容的URL */
	private String currentUrl = "";
	private LayoutInflater inflater;
	boolean autoResume = true;
	com.zenlabex.android.ruiklasse.data.paper.DownloadListener paperInfo;
	/**
	 * Assigned in onCreate before the course loader starts and returned by getHandler, so objects
	 * given this activity can reach it from then on.
	 */
	WrongQuestionHandler handler;
	/** 播放音频 */
	MediaPlayer mediaPlayer = null;
	List<LessonRecord> itemList;
	/** 是否有对话框打开 */
	boolean dialogShowing = false;

	String paintPackage = "com.zenlabex.android.ruipaint";
	String paintActivityClass = "com.zenlabex.android.ruipaint.activity.PaintActivity";
	String paintApkName = "RuiPaint.apk";

	com.zenlabex.android.ruiklasse.common.DownloadManager appState = null;

	/**
	 * Every view that showQuestion and the listeners touch is looked up here, so those fields are
	 * usable only after this runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrongquestion_main);
		// 取得布局组件
		backgroundView = (LinearLayout) findViewById(R.id.wrongquest_rootLayout);
		setBackgroundImage("wrong_question_bg.jpg");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		courseSpinner = (Spinner) findViewById(R.id.courseSpinner);
		timeSpinner = (Spinner) findViewById(R.id.timeSpinner);
		questionListView = (ListView) findViewById(R.id.exam_questionListView);
		questionItemLayout = (LinearLayout) findViewById(R.id.questionitem_Layout);
		questionNumberView = (TextView) findViewById(R.id.question_number);
		questionContent = (LinearLayout) findViewById(R.id.question_content);
		audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
		audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
		audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);
		singleChoiceLayout = (LinearLayout) findViewById(R.id.question_singleChoiceOptions_LinearLayout);
		singleChoiceGroup = (RadioGroup) findViewById(R.id.question_singleChoiceOptions_radioGroup);
		multiChoiceLayout = (LinearLayout) findViewById(R.id.question_multiChoiceOptions_LinearLayout);
		subjectiveLayout = (LinearLayout) findViewById(R.id.question_subjective_LinearLayout);
		subjectiveAnswerView = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);
		submitButton = (ImageButton) findViewById(R.id.submit_imgbtn);

		handler = new WrongQuestionHandler(this);
		Bundle bundle = new Bundle();
		bundle.putString("message",
				WrongQuestionActivity.this.getString(R.string.wq_loading));
		showDialog(10001, bundle);

		appState = com.zenlabex.android.ruiklasse.common.DownloadManager
				.getInstance();

		// 初始化DATA
		CourseListLoader loader = new CourseListLoader(this);
		loader.start();
		// 将界面上对应按钮事件绑定事件处理函数
		submitButton.setOnClickListener(new WrongQuestionToggleListener(this));

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("WrongQuestionActivity", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/** Marks the paint app as open; onActivityResult clears the flag. */
	void prepareScribble() {
		dialogShowing = true;
	}

	// 清空题目显示
	void clearQuestionViews() {
		// Empties the content and answer containers and hides the number, audio bar and reference
		// answer, but leaves currentIndex and currentUrl alone; the next showQuestion still
		// reloads content because the container is then empty.
		questionNumberView.setVisibility(View.GONE);
		questionContent.removeAllViews();
		audioLayout.setVisibility(View.GONE);
		singleChoiceGroup.removeAllViews();
		multiChoiceLayout.removeAllViews();
		subjectiveLayout.removeAllViews();
		subjectiveAnswerView.setVisibility(View.GONE);
	}

	// 显示题目
	void showQuestion(final com.zenlabex.android.ruiklasse.model.entity.QuestionData item,
			int index) {
		// The number shown is index + 1, so index 0 displays "1.".
		questionNumberView.setVisibility(View.VISIBLE);
		questionNumberView.setText(String.valueOf(index + 1) + ".");
		// 取得本地保存内容路径
		String path = "file://" + Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId
				+ "/WrongQuestion/" + item.title + "/content.html";
		Log.d("WrongQuestionActivity", "getQuestionFromLocal2 item.id = "
				+ item.title + " steminfo = " + item.content + " url = " + path);

		// Content comes from external storage under
		// RuiKlasse/Paper/<userId>/WrongQuestion/<title>/content.html. The WebView and audio are
		// rebuilt only when the index changes, the container is empty or that path differs; a
		// repeat call for the same question keeps the loaded page and player and rebuilds only the
		// answer widgets.
		if (currentIndex != index || questionContent.getChildCount() == 0
				|| !currentUrl.equals(path)) {
			currentUrl = path;
			questionContent.removeAllViews();
			WebView content = new WebView(context);
			content.getSettings().setDefaultTextEncodingName("UTF-8");
			content.loadUrl(path);
			content.setInitialScale(150);
			content.setHorizontalScrollBarEnabled(false);
			questionContent.addView(content);

			// Audio controls return to idle before the sources are checked: play on, stop off, an
			// empty disabled bar.
			audioPlayButton.setEnabled(true);
			audioStopButton.setEnabled(false);
			audioSeekBar.setProgress(0);
			audioSeekBar.setMax(0);
			audioSeekBar.setEnabled(false);

			// 判断当前试题是否包含音频
			if (item.source != null && item.source.length() > 0
					&& item.source.lastIndexOf(".") >= 0) {
				// Sources are separated by ";" and judged by the text after the last dot. For
				// "a.png;b.mp3" the bar is hidden for a.png and then shown for b.mp3. For
				// "b.mp3;c.png" the loop stops at b.mp3, so c.png never hides it. An entry with no
				// dot yields the whole entry as suffix and hides the bar.
				String[] srcs = item.source.split(";");
				if (srcs != null && srcs.length > 0) {
					for (int i = 0; i < srcs.length; i++) {
						String suffix = srcs[i].substring(
								srcs[i].lastIndexOf(".") + 1, srcs[i].length());

						if (suffix.equalsIgnoreCase("jpg")
								|| suffix.equalsIgnoreCase("png")) {
							audioLayout.setVisibility(View.GONE);
						} else {
							if (suffix.equalsIgnoreCase("mp3")
									|| suffix.equalsIgnoreCase("wmv")) {
								audioLayout.setVisibility(View.VISIBLE);
								// The source name is appended directly to the local
								// "resource"/"video" data directory.
								String mediaUrl = String.format("%s%s",
										com.zenlabex.android.ruiklasse.model.biz.LocalDataManager
												.getInstance()
												.getLocalDataDir(
														"resource",
														new String[] { "video" }),
										srcs[i]);
								try {
									audioSeekBar.setEnabled(false);

									// Errors here are printed and turn off the play button. The
									// listeners below are attached either way.
									if (mediaPlayer != null) {
										// The earlier player is released before being replaced, so
										// this field holds at most one player.
										mediaPlayer.release();
									}
									mediaPlayer = new MediaPlayer();
									mediaPlayer.reset();
									mediaPlayer.setDataSource(mediaUrl);

								} catch (Exception e) {
									e.printStackTrace();
									audioPlayButton.setEnabled(false);
								}

								// Button 事件处理
								audioPlayButton
										.setOnClickListener(new WrongQuestionPlayListener(
												this));
								audioStopButton
										.setOnClickListener(new WrongQuestionStopListener(
												this));
								// 为进度条添加进度更改事件
								audioSeekBar
										.setOnSeekBarChangeListener(new ProgressSeekListener(
												this));

								// Only the first mp3 or wmv source is prepared.
								break;
							} else {
								audioLayout.setVisibility(View.GONE);
							}

						}

					}
				}
			} else {
				audioLayout.setVisibility(View.GONE);
			}
		}
		// Updated only after the rebuild check, which must compare against the previously shown
		// index.
		currentIndex = index;

		switch (item.type) {
		case 0:// 选择题
			// note holds the correct key or keys. One character, such as "B", gives single choice,
			// and a longer value, such as "AC", gives multiple choice; note must be non-null here.
			if (item.note.length() == 1) {
				// 单选题
				singleChoiceLayout.setVisibility(View.VISIBLE);
				multiChoiceLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				singleChoiceGroup.removeAllViews();

				for (int i = 0; i < item.answerItems.size(); i++) {
					final String key = item.answerItems.get(i).key;

					RadioButton radioButton = (RadioButton) inflater.inflate(
							R.layout.hw_singlechoice_radiobtn, null);

					// Values are rewritten in place on the shared item, and the second replace
					// keeps repeat calls stable. "<img" becomes "<br>&nbsp;&nbsp;&nbsp;<img" the
					// first time, and the doubled break a later call would add collapses back to
					// the same text.
					item.answerItems.get(i).value = item.answerItems.get(i).value
							.replaceAll("<img", "<br>&nbsp;&nbsp;&nbsp;<img");
					item.answerItems.get(i).value = item.answerItems.get(i).value
							.replaceAll("<br>&nbsp;&nbsp;&nbsp;<br>&nbsp;&nbsp;&nbsp;",
									"<br>&nbsp;&nbsp;&nbsp;");

					Html.ImageGetter imgGetter = new ScaledImageGetter(this);
					radioButton.setText(Html.fromHtml(
							item.answerItems.get(i).value, imgGetter, null));
					radioButton.setTag(item.answerItems.get(i).key);
					radioButton
							.setButtonDrawable(R.drawable.blackboard_radioboxbtn);
					// Ids differ per question and option; for example, index 2 and option 3 give
					// 300003.
					radioButton.setId((100000 * (index + 1)) + i);
					// 改变字号
					radioButton.setTextSize(25);
					// A display exactly 720 pixels tall gets size 18 and smaller padding, and
					// every other height gets 25.
					if (context.getResources().getDisplayMetrics().heightPixels == 720) {
						radioButton.setTextSize(18);
						radioButton.setPadding(25, 0, 0, 10);
					} else {
						radioButton.setTextSize(25);
						radioButton.setPadding(45, 0, 0, 10);
					}

					// 增加选择事件处理
					radioButton.setOnClickListener(new SetAnswerListener(this,
							key));

					// 判断是否已有答案
					if (item.label != null
							&& item.label.equals(radioButton.getTag()
									.toString())) {
						// label holds the chosen key, and for single choice it must equal the
						// option key exactly.
						radioButton.setChecked(true);
					}
					// In answer mode the correct option turns green and gets the correct-answer
					// suffix. Every option is disabled so the choice cannot change; otherwise all
					// are enabled.
					if (showAnswer) {
						if (item.note != null && item.note.length() > 0
								&& item.note.equals(radioButton.getTag())) {
							radioButton.setTextColor(context
									.getResources()
									.getColorStateList(
											R.color.green_light));
							String ans = item.answerItems.get(i).value
									.toString();

							radioButton.setText(Html
									.fromHtml(
											ans
													+ context
															.getString(R.string.hw_correct_answer),
											imgGetter, null));
						}
						radioButton.setEnabled(false);
					} else {
						radioButton.setEnabled(true);
					}
					subjectiveAnswerView.setVisibility(View.GONE);
					singleChoiceGroup.addView(radioButton);
				}
			} else {
				// 多选题

				singleChoiceLayout.setVisibility(View.GONE);
				multiChoiceLayout.setVisibility(View.VISIBLE);
				subjectiveLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);

				multiChoiceLayout.removeAllViews();
				for (int i = 0; i < item.answerItems.size(); i++) {
					final String key = item.answerItems.get(i).key;

					CheckBox checkBox = (CheckBox) inflater.inflate(
							R.layout.hw_multichoice_checkbox_item, null);

					// Same in-place stabilising as for radio buttons: "<img" becomes "<br><img",
					// and a later call's "<br><br><img" collapses back.
					item.answerItems.get(i).value = item.answerItems.get(i).value
							.replaceAll("<img", "<br><img");
					item.answerItems.get(i).value = item.answerItems.get(i).value
							.replaceAll("<br><br>", "<br>");

					Html.ImageGetter imgGetter = new ScaledImageGetterAlt(this);
					checkBox.setText(Html.fromHtml(
							item.answerItems.get(i).value, imgGetter, null));
					checkBox.setTextSize(25);
					if (context.getResources().getDisplayMetrics().heightPixels == 720) {
						checkBox.setTextSize(18);
						checkBox.setPadding(35, 0, 0, 10);
					} else {
						checkBox.setTextSize(25);
						checkBox.setPadding(50, 0, 0, 10);
					}

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(80, 10, 30, 0);
					checkBox.setLayoutParams(layoutParams);

					checkBox.setTag(item.answerItems.get(i).key);
					checkBox.setButtonDrawable(R.drawable.blackboard_checkboxbtn);
					// Checkbox ids depend only on the option position (200000, 200001, …), the
					// same for every question.
					checkBox.setId(200000 + i);
					checkBox.setOnClickListener(new ToggleAnswerListener(this,
							key));
					// 判断是否已有答案
					if (item.label != null
							&& item.label.indexOf(checkBox.getTag().toString()) >= 0) {
						// For multiple choice, label is a string of keys and each contained key is
						// checked; label "AC" checks A and C.
						checkBox.setChecked(true);
					}
					if (showAnswer) {
						// The correct options are found by containment in note in the same way,
						// and note must be non-null here.
						if (item.note.indexOf(checkBox.getTag().toString()) >= 0) {
							checkBox.setTextColor(this.context.getResources()
									.getColorStateList(R.color.green_light));
							String ans = item.answerItems.get(i).value
									.toString();

							checkBox.setText(Html
									.fromHtml(
											ans
													+ context
															.getString(R.string.hw_correct_answer),
											imgGetter, null));
						}
						subjectiveAnswerView.setVisibility(View.GONE);
						checkBox.setEnabled(false);
					} else {
						checkBox.setEnabled(true);
					}
					multiChoiceLayout.addView(checkBox);
				}
			}
			break;
		case 1:// 主观题
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.VISIBLE);

			subjectiveLayout.removeAllViews();

			// questions.get(currentIndex) is the same entry as index because currentIndex was just
			// set. The first saved option becomes hint, which is the image loaded into the answer
			// view below.
			if (questions.get(currentIndex).options != null
					&& questions.get(currentIndex).options.size() > 0) {
				questions.get(currentIndex).hint = questions
						.get(currentIndex).options.get(0);
			}

			HomeworkAnswerPanel panel = new HomeworkAnswerPanel(
					context);
			// The five ids are derived from the index; for example, index 2 gives 300205, 300203,
			// 300202, 300200 and 300201 in the order passed.
			panel.setIds(index * 100 + 300005, index * 100 + 300003, index * 100 + 300002,
					index * 100 + 300000, index * 100 + 300001);

			panel.setEditMode(item.isMultiple);

			// 设置panel的回调方法
			panel.setAnswerClickListener(new OpenAttachmentListener(this));
			panel.setTextWatcher(new AnswerTextWatcher(this));
			// 设置panel文本监听
			panel.attachTextWatcher();
			panel.setModeListener(new OrderChangeListener(this));

			// Once the mode was chosen (isLocked), level 0 or 1 overrides the edit mode taken from
			// isMultiple; otherwise isMultiple is kept.
			if (questions.get(currentIndex).isLocked && questions.get(currentIndex).level == 0) {
				panel.setEditMode(false);
			} else if (questions.get(currentIndex).isLocked && questions.get(currentIndex).level == 1) {
				panel.setEditMode(true);
			}

			// A saved text answer refills the panel.
			if (questions.get(currentIndex).label != null
					&& questions.get(currentIndex).label
					.length() > 0) {
				// 显示答案
				panel.setAnswerText(questions
						.get(currentIndex).label);
			}

			if (questions.get(currentIndex).hint != null
					&& questions.get(currentIndex).hint.length() > 0) {
				HomeworkAnswerView ansView = panel
						.getAnswerView();

				// If the image fails to load, the trace is printed and the panel is still shown.
				try {
					ansView.loadImage(questions.get(currentIndex).hint);
				} catch (Exception e) {
					e.printStackTrace();
				}

				panel.setAnswerView(ansView);
			}

			if (showAnswer) {
				// 显示答案
				Html.ImageGetter imgGetter = new ScaledImageGetterSecond(this);
				// The reference answer becomes plain text: <p …> opening tags and <br> become line
				// breaks and all other tags are dropped. For example, "x<br/>y<b>z</b>" gives
				// "x\r\nyz", placed after the hw_reference_answer string.
				subjectiveAnswerView.setText(Html.fromHtml(this.context
						.getString(R.string.hw_reference_answer)
						+ questions.get(currentIndex).note
						.replaceAll("<p .*?>", "\r\n")
						.replaceAll("<br\\s*/?>", "\r\n")
						.replaceAll("\\<.*?>", ""), imgGetter, null));
				subjectiveAnswerView.setTextColor(context.getResources()
						.getColorStateList(R.color.green_light));
				subjectiveAnswerView.setVisibility(View.VISIBLE);
				subjectiveAnswerView.setTextSize(25);

				panel.disableEditing();
			} else {
				subjectiveAnswerView.setVisibility(View.GONE);
				panel.enableEditing();
			}

			// applyState runs after every setting above, and the panel view is added last.
			panel.applyState();
			subjectiveLayout.addView(panel.getPanelView());
			break;

		}
	}
	

	@Override
	protected void onResume() {
		// The background and both button images are read again from the skin path on each resume.
		setBackgroundImage("wrong_question_bg.jpg");

		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.wrongquest_rootLayout);
		}
		super.onResume();
		// 显示答案
		if (showAnswerBitmap != null && !showAnswerBitmap.isRecycled()
				&& FilePaths.recycleBitmaps) {
			// Old bitmaps are recycled only when FilePaths.recycleBitmaps is set, and always
			// before the replacement is decoded.
			showAnswerBitmap.recycle();
		}
		showAnswerBitmap = BitmapFactory
				.decodeFile(RuiKlasseApplication
						.getSkinPath()
						+ "wq_showanswer_btn.png");
		// If decoding returns null, the button and showAnswerDrawable keep their previous values.
		if (showAnswerBitmap != null) {
			showAnswerDrawable = new BitmapDrawable(showAnswerBitmap);
			// 设置显示答案背景图
			submitButton.setBackgroundDrawable(showAnswerDrawable);
		}
		// 隐藏答案
		if (hideAnswerBitmap != null && !hideAnswerBitmap.isRecycled()
				&& FilePaths.recycleBitmaps) {
			hideAnswerBitmap.recycle();
		}
		hideAnswerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "wq_hidanswer_btn.png");
		// The hide drawable is only built here, not applied; the button is given the show image.
		if (hideAnswerBitmap != null) {
			hideAnswerDrawable = new BitmapDrawable(hideAnswerBitmap);
		}

	}

	@Override
	protected void onPause() {
		// Only a playing player is stopped, and it is kept until onDestroy releases it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			Log.d("WrongQuestionActivity", "media is playing ,stop playing");
			mediaPlayer.stop();// 此时mediaPlayer对象处于的是停止状态
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Nulled after release so later checks see no player.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Cases 0, 2 and 3 build retry/cancel dialogs that differ only in their listeners, and
		// cases 1 and 4 build one-button dialogs. Every case except the role-0 branch of case 3
		// reads args, so args must be non-null for them.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = DialogUtils
					.createCustomTwoButtonDialog(
							this.context,
							args.getString("title"),
							args.getString("message"),
							super.context
									.getString(R.string.wq_retry),
									new WrongQuestionLoadListener(
											this),
											super.context
											.getString(R.string.cancel),
											new WrongQuestionCancelListener(
													this));
			break;

		case 1:
			dialog = DialogUtils.createOneButtonDialog(context,
					"",
					args.getString("message"),
					new WrongQuestionExitListener(this));
			break;
		case 2:
			dialog = DialogUtils
					.createCustomTwoButtonDialog(
							this.context,
							args.getString("title"),
							args.getString("message"),
							super.context
									.getString(R.string.wq_retry),
									new CourseSelectListener(
											this),
											super.context
											.getString(R.string.cancel),
											new CancelListener(
													this));
			break;

			// 错题集下载确认对话框
		case 3:
			// Role 1 gets a retry/cancel dialog, role 0 a one-button offline message, and any
			// other role leaves dialog null.
			if (RuiKlasseApplication.userRole == 1) {
				dialog = DialogUtils
						.createCustomTwoButtonDialog(
								this.context,
								args.getString("title"),
								args.getString("message"),
								super.context
										.getString(R.string.wq_retry),
										new QuestionLoadListener(
												this),
												super.context
												.getString(R.string.cancel),
												new EmptyClickListener2(
														this));
			} else {
				if (RuiKlasseApplication.userRole == 0) {
					dialog = DialogUtils
							.createOneButtonDialog(
									this.context,
									"",
									super.context
											.getString(R.string.wq_get_question_offline_null),
											new ReloadListener(
													this));
				}
			}
			break;
		case 4:
			dialog = DialogUtils.createOneButtonDialog(context,
					"",
					args.getString("message"),
					new ClearListListener(this));
			break;

		default:
			// Any other id is handled by BaseActivity.
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 关闭对话框
		dialogShowing = false;

		// Only request 100001 with RESULT_OK is handled, and data must then carry extras.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 100001) {
			Bundle extras = data.getExtras();
			String uris[] = extras.getStringArray("resultURL");
			if (uris != null && uris.length > 0) {
				String uri = uris[0];
				// currentIndex must still point at the question that was open when the paint app
				// was launched.
				com.zenlabex.android.ruiklasse.model.entity.QuestionData question = questions.get(currentIndex);

				if (question != null) {
					// hint gets the first returned URL and options gets all of them. For example,
					// two returned images give hint = the first and options = both, and
					// showQuestion then copies options[0] into hint again.
					question.hint = uri;
					question.options = new ArrayList<String>();

					for (int i = 0; i < uris.length; i++)
						question.options.add(uris[i]);

				}
				questions.set(currentIndex, question);
			}

			// The redraw shows the new image; the content is kept because the index and path are
			// unchanged.
			showQuestion(questions.get(currentIndex), currentIndex);

		}
	}
	
	@Override
	public final Handler getHandler() {
		// Returns null before onCreate has run.
		return this.handler;
	}

}
