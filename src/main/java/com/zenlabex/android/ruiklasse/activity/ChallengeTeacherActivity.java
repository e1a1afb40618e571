/*
 * Runs the teacher's screen for a leveled challenge. onCreate reads the template id, lesson id,
 * frozen time and challenge count from the intent extras, loads skin images and shows a loading
 * dialog. onStart then starts a HomeworkQuestionThread whenever no questions are loaded. initView
 * wires the tab and action buttons, seeds the progress and ranking panels from
 * SocketCommandExecutor.studentList and calls displayQuestion, which fills the horizontal question
 * strip. generateProgressList and generateRankingList rebuild those panels from each student's
 * score, locked flag and time, and showQuestion renders one question with its audio controls and
 * optional answer. The static methods take the activity as a parameter and read and write its
 * package-private fields directly.
 */
package com.zenlabex.android.ruiklasse.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.zenlabex.android.ruiklasse.model.entity.Bounds;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.ChallengeProgressAdapter;
import com.zenlabex.android.ruiklasse.view.ChallengeRankingAdapter;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HorizontalListView;
import com.zenlabex.android.ruiklasse.view.HorizontalQuestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChallengeTeacherActivity extends BaseActivity {
	private LayoutInflater inflater;
	/**
	 * Skin bitmaps are decoded in onCreate from the skin path, and each is wrapped in the matching
	 * drawable below. A drawable stays null when its file could not be decoded.
	 */
	private Bitmap infoBackgroundBitmap;
	private Bitmap forceSubmitBackgroundBitmap;
	private Bitmap forceSubmitDisabledBitmap;
	private Bitmap showAnswerBackgroundBitmap;
	private Bitmap hideAnswerBackgroundBitmap;
	private Bitmap tabLayoutBackgroundBitmap;
	private Bitmap tabLayoutSelectedBitmap;
	private Bitmap rankingTitleBarBitmap;
	private Drawable infoBackgroundDrawable;
	private Drawable forceSubmitDrawable;
	/**
	 * onCreate builds forceSubmitDisabledDrawable and hideAnswerDrawable but sets neither on a
	 * view. initView uses the two tab drawables to mark the progress tab as selected.
	 */
	Drawable forceSubmitDisabledDrawable;
	Drawable showAnswerDrawable;
	Drawable hideAnswerDrawable;
	Drawable tabLayoutDrawable;
	Drawable tabLayoutSelectedDrawable;
	private Drawable rankingTitleDrawable;
	
	/**
	 * All three adapters are created in code: the progress and ranking adapters in initView, and
	 * the question strip adapter in displayQuestion.
	 */
	ChallengeProgressAdapter progressAdapter;
	ChallengeRankingAdapter rankingAdapter;
	HorizontalQuestionAdapter questionListAdapter;
	
	TextView submitCountTextView;
	TextView answerTextView;
	ImageView stuAnswerImageView;
	Button finishButton;
	Button showAnswerButton;
	Button progressButton;
	Button questionListButton;
	Button rankingListButton;
	LinearLayout progressLayout;
	LinearLayout questionListLayout;
	LinearLayout rankingListLayout;
	private LinearLayout infoLayout; 
	private LinearLayout rankingTitleLayout;
	LinearLayout questionDisplayLayout;
	LinearLayout showAnswerLayout;
	private LinearLayout teacherQuestionListLayout;

	ListView progressListView;
	ListView rankingListView;
	ExamQuestionScrollView questionScrollView;
	WebView questionWebView;
	LinearLayout questionContentLayout;
	AnswerLineView questionView;
	
	SeekBar audioSeekBar;
	LinearLayout audioLayout;
	ImageButton audioPlayButton;
	ImageButton audioStopButton;
	

	/**
	 * Created in onCreate and added to teacherQuestionListLayout; displayQuestion later gives it
	 * its adapter.
	 */
	HorizontalListView questionHorizontalList;
	
	
	/**
	 * Number of active students whose score equals the question count. generateProgressList writes
	 * it, and initView shows it as "finished/active" in the submit count text.
	 */
	int finishedCount = 0;
	/**
	 * Defaults only; onCreate replaces both with the display metrics. screenHeight sizes the panel
	 * adapters and screenWidth sizes the line-matching view.
	 */
	int screenHeight = 800;
	int screenWidth = 1280;
	
	String lessonId;
	String paperTemplateId;
	List<QuestionData> questionList;
	/**
	 * One [width, height] pair per question index. showQuestion applies it to the AnswerLineView
	 * of a type 4 question, and displayQuestion allocates it zero-filled.
	 */
	int[][] questionRanges;
	
	/**
	 * Read from the extras "frozenTime" and "challengeTimes", raised to 0 when negative, and sent
	 * with the start order in startChallenge.
	 */
	private int frozenTime = 0;
	private int challengeLife = 0;
	
	/**
	 * displayQuestion builds the question strip only when this map is non-null and has at least
	 * one key.
	 */
	Map answerMap = null;
	/**
	 * A non-empty studentAnswer switches showQuestion from the reference answer to the student's
	 * answer. studentName replaces "%s" in the student label.
	 */
	String studentAnswer = "";
	String studentName = "";

	/**
	 * refreshTimer runs the page-load poll scheduled by showQuestion, which cancels the previous
	 * timer before it starts a new one.
	 */
	Timer timer, refreshTimer;
	TimerTask timerTask, refreshTask;

	/**
	 * When true, showQuestion makes the answer layout visible and fills it for the question's
	 * type.
	 */
	Boolean showAnswer = false;

	/**
	 * For type 4, showQuestion reads its initial answers from questionList at currentIndex, not at
	 * its own index argument.
	 */
	int currentIndex = 0, selectedIndex = 0;
	
	/**
	 * Only one player is held at a time: showQuestion releases the old one before it creates
	 * another, onPause stops playback and onDestroy releases the player.
	 */
	MediaPlayer audioPlayer = null;
	boolean paused = false;
	
	/**
	 * Created first in onCreate and returned by getHandler. generateProgressList posts the student
	 * count update through it.
	 */
	ChallengeHandler handler;
	
	private EmptyTextListener checkStudentListener;
	
	/**
	 * Content URL of the last question shown. When the next URL matches, showQuestion keeps the
	 * existing WebView and schedules no poll.
	 */
	String lastQuestionUrl = "";

	/**
	 * Shows the loading dialog, resets the audio controls and then configures them from
	 * question.source. It builds a new WebView only for a new content URL and then sets up the
	 * answer area by question.type. In the answer branches, question.audioUrl holds the student's
	 * answer and question.note holds the reference answer. The loading dialog is removed here
	 * unless a new page gets the polling task.
	 */
	static void showQuestion(ChallengeTeacherActivity activity, QuestionData question, int index) {
		if (activity.isActivityAlive()) {
			Bundle loadingBundle = new Bundle();
			loadingBundle.putString("message", activity.getString(R.string.exam_loading_question));
			activity.showDialog(10006, loadingBundle);
		}
		String questionUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
				+ RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId
				+ "/" + question.title + "/content.html";
		AppLogger.logInfo("ChallengeTeacherActivity", "questionUrl = " + questionUrl);
		// Puts the audio controls in an idle state before the source is checked: play enabled,
		// stop disabled, and the seek bar at 0 with max 0 and disabled.
		activity.audioPlayButton.setEnabled(true);
		activity.audioStopButton.setEnabled(false);
		activity.audioSeekBar.setProgress(0);
		activity.audioSeekBar.setMax(0);
		activity.audioSeekBar.setEnabled(false);
		
		// show the audio controls only when the question has an audio resource
		if (question.source != null && question.source.length() > 0 && question.source.lastIndexOf(".") >= 0) {
			// The source is a ";"-separated list of file names. The outer test only needs a dot
			// somewhere in the whole string, not in every name.
			String[] resourceFiles = question.source.split(";");
			if (resourceFiles != null && resourceFiles.length > 0) {
				for (int i = 0; i < resourceFiles.length; i++) {
					// The extension is the text after the last dot, so "a.b.mp3" gives "mp3". A
					// name with no dot gives the whole name, because lastIndexOf returns -1.
					String extension = resourceFiles[i].substring(resourceFiles[i].lastIndexOf(".") + 1, resourceFiles[i].length());
					// jpg and png names hide the audio layout and the loop continues. The first
					// mp3 or wmv name shows the layout and breaks, and any other extension hides
					// it. So "p.png;s.mp3" ends visible, while "s.mp3;x.doc" also ends visible
					// because of the break.
					if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("png")) {
						if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wmv")) {
							activity.audioLayout.setVisibility(View.VISIBLE);
							LocalDataManager.getInstance();
							// The media path is the resource/video directory from LocalDataManager
							// with the file name appended directly.
							String videoDir = String.valueOf(LocalDataManager.getLocalDataDir("resource", new String[]{"video"}));
							String mediaPath = videoDir + resourceFiles[i];
							try {
								activity.audioSeekBar.setEnabled(false);
								// The previous player is released first, so switching questions
								// never leaves two players holding media.
								if (activity.audioPlayer != null) {
									activity.audioPlayer.release();
									activity.audioPlayer = null;
								}
								activity.audioPlayer = new MediaPlayer();
								activity.audioPlayer.reset();
								activity.audioPlayer.setDataSource(mediaPath);
							} catch (Exception e) {
								e.printStackTrace();
								activity.audioPlayButton.setEnabled(false);
							}
							activity.audioPlayButton.setOnClickListener(new PlayClickListener2(activity));
							activity.audioStopButton.setOnClickListener(new StopClickListener2(activity));
							activity.audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener3(activity));
							break;
						}
						activity.audioLayout.setVisibility(View.GONE);
					} else {
						activity.audioLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			activity.audioLayout.setVisibility(View.GONE);
		}
		
		// Type 4 only clears the content area, and its view is added later in the switch. Other
		// types rebuild the WebView only when the URL changed, so showing the same question again
		// reuses the loaded page.
		if (question.type == 4) {
			activity.questionContentLayout.removeAllViews();
		} else if (!questionUrl.equals(activity.lastQuestionUrl)) {
			// The new WebView gets UTF-8, JavaScript, no cache and larger text. It loads the URL
			// and is then added at full width with wrapped height.
			activity.questionWebView = new WebView(activity.context);
			activity.questionWebView.setSaveEnabled(true);
			activity.questionContentLayout.removeAllViews();
			activity.questionWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			activity.questionWebView.getSettings().setJavaScriptEnabled(true);
			activity.questionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			activity.questionWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			activity.questionWebView.setHorizontalScrollBarEnabled(false);
			activity.questionWebView.clearCache(true);
			activity.questionWebView.destroyDrawingCache();
			activity.questionWebView.loadUrl(questionUrl);
			activity.questionWebView.setFocusable(false);
			activity.questionContentLayout.addView(activity.questionWebView,
					new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// On every call the scroll position returns to the top and the swipe listener is set again
		// for the current question type.
		activity.questionScrollView.scrollTo(0, 0);
		activity.questionScrollView.setQuestionType(question.type);
		activity.questionScrollView.setOnSwipeListener(new SwipeQuestionListener(activity));
		activity.stuAnswerImageView.setVisibility(View.GONE);
		
		switch (question.type) {
		case 0:
		case 2:
			// Types 0 and 2 share this branch. The student label comes from hw_student_answer with
			// "%s" replaced by studentName, and the answer text follows the label.
			if (activity.showAnswer) {
				activity.showAnswerLayout.setVisibility(View.VISIBLE);
				activity.answerTextView.setVisibility(View.VISIBLE);
				if (activity.studentAnswer != null && activity.studentAnswer.length() > 0) {
					activity.answerTextView.setVisibility(View.VISIBLE);
					String studentLabel = activity.getResources().getString(R.string.hw_student_answer)
							.replace("%s", activity.studentName);
					if (question.audioUrl != null && question.audioUrl.length() > 0) {
						if (question.type == 2) {
							// true/false questions: "A" stands for true
							if (question.audioUrl.equals("A")) {
								activity.answerTextView.setText(studentLabel + "\u221a");
							} else {
								activity.answerTextView.setText(studentLabel + "\u00d7");
							}
						} else {
							activity.answerTextView.setText(studentLabel + question.audioUrl);
						}
					} else {
						activity.answerTextView.setText(studentLabel);
					}
				} else {
					String referenceLabel = activity.getResources().getString(R.string.hw_reference_answer);
					// Without a student answer, the reference comes from question.note. For type
					// 2, comparing note with "A" picks one of the same two marks, so note must be
					// non-null here.
					if (question.type == 2) {
						if (question.note.equals("A")) {
							activity.answerTextView.setText(referenceLabel + "\u221a");
						} else {
							activity.answerTextView.setText(referenceLabel + "\u00d7");
						}
					} else {
						activity.answerTextView.setText(referenceLabel + question.note);
					}
				}
			} else {
				activity.showAnswerLayout.setVisibility(View.GONE);
				activity.answerTextView.setVisibility(View.GONE);
			}
			break;
		case 1:
			// Type 1 shows a text label and, in student mode only, an image of the student's
			// answer.
			activity.answerTextView.setVisibility(View.GONE);
			if (activity.showAnswer) {
				activity.showAnswerLayout.setVisibility(View.VISIBLE);
				activity.answerTextView.setVisibility(View.VISIBLE);
				if (activity.studentAnswer != null && activity.studentAnswer.length() > 0) {
					activity.answerTextView.setText(activity.getResources().getString(R.string.hw_student_answer)
							.replace("%s", activity.studentName));
					activity.stuAnswerImageView.setVisibility(View.VISIBLE);
					if (question.audioUrl != null && question.audioUrl.length() > 0) {
						// the student's answer is a Base64 encoded image
						byte[] imageBytes = Base64.decode(question.audioUrl, Base64.DEFAULT);
						Bitmap answerBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
						int height = answerBitmap.getHeight();
						int width = answerBitmap.getWidth();
						Matrix matrix = new Matrix();
						// scale the image down to a height of at most 594 pixels
						if (height > 594) {
							// The image is scaled only when it is taller than 594 pixels, and
							// width scales by the same factor. For example, a height of 1188 gives
							// 0.5, so 1188x800 becomes 594x400. Smaller images keep the identity
							// matrix.
							float scale = (float) (594.0 / (height * 1.0));
							matrix.postScale(scale, scale);
						}
						// Filtering is on because the matrix may shrink the image.
						Bitmap scaledBitmap = Bitmap.createBitmap(answerBitmap, 0, 0, width, height, matrix, true);
						activity.stuAnswerImageView.setImageBitmap(scaledBitmap);
					}
				} else {
					// The reference answer is parsed as HTML, so images referenced in note are
					// loaded through LocalImageGetter.
					LocalImageGetter imageGetter = new LocalImageGetter(activity);
					String referenceLabel = String.valueOf(activity.context.getString(R.string.hw_reference_answer));
					activity.answerTextView.setText(Html.fromHtml(referenceLabel + question.note, imageGetter, null));
				}
			} else {
				activity.showAnswerLayout.setVisibility(View.GONE);
				activity.answerTextView.setVisibility(View.GONE);
				// When hiding, the image is reset to a transparent drawable, so a previous
				// student's image is not left behind.
				activity.stuAnswerImageView.setImageResource(R.drawable.transparent);
				activity.stuAnswerImageView.setVisibility(View.GONE);
			}
			break;
		// Type 3 shows answers inside the page by loading a different HTML file into the current
		// questionWebView: contentwithanswer.html for the reference, userAnswer.html for the
		// student, and content.html when answers are hidden.
		case 3: {
			activity.answerTextView.setVisibility(View.GONE);
			String questionDir = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
					+ RuiKlasseApplication.session.userId + "/" + activity.lessonId + "/" + activity.paperTemplateId
					+ "/" + question.title;
			String answerUrl = questionDir + "/contentwithanswer.html";
			String contentUrl = questionDir + "/content.html";
			String userAnswerUrl = questionDir + "/userAnswer.html";
			if (activity.showAnswer) {
				activity.showAnswerLayout.setVisibility(View.VISIBLE);
				activity.answerTextView.setVisibility(View.VISIBLE);
				if (activity.studentAnswer != null && activity.studentAnswer.length() > 0) {
					// Student mode loads userAnswer.html, and the label is followed by a fixed
					// text instead of the answer itself.
					activity.questionWebView.loadUrl(userAnswerUrl);
					String studentLabel = activity.getResources().getString(R.string.hw_student_answer)
							.replace("%s", activity.studentName);
					activity.answerTextView.setText(studentLabel + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
				} else {
					activity.questionWebView.loadUrl(answerUrl);
					String referenceLabel = activity.getResources().getString(R.string.hw_reference_answer);
					activity.answerTextView.setText(referenceLabel + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
				}
			} else {
				activity.showAnswerLayout.setVisibility(View.GONE);
				activity.answerTextView.setVisibility(View.GONE);
				// Hiding answers loads content.html again.
				activity.questionWebView.loadUrl(contentUrl);
			}
			break;
		}
		case 4:
			activity.answerTextView.setVisibility(View.GONE);
			// The AnswerLineView is built only when both the picture and media URL lists are
			// non-empty; otherwise the cleared content area stays empty.
			if (question.pictureUrls != null && question.pictureUrls.size() > 0
					&& question.mediaUrls != null && question.mediaUrls.size() > 0) {
				// The view is given four fifths of the screen width, so 1280 pixels gives 1024.
				// sinkId is the question index used by PositionChangeListener.
				activity.questionView = new AnswerLineView(activity.activity, question.pictureUrls,
						question.mediaUrls, activity.screenWidth * 4 / 5);
				activity.questionView.sinkId = index;
				activity.questionView.setSink(new PositionChangeListener(activity));
				// A stored range is applied only when index is within questionRanges and its entry
				// has exactly two values.
				if (activity.questionRanges != null && activity.questionRanges.length > index && index >= 0
						&& activity.questionRanges[index] != null && activity.questionRanges[index].length == 2) {
					activity.questionView.lineViewWidth = activity.questionRanges[index][0];
					activity.questionView.lineViewHeight = activity.questionRanges[index][1];
				}
				activity.questionContentLayout.addView(activity.questionView.getRootView(),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Answers from the label of the question at currentIndex are set first, and the
				// showAnswer branch below then replaces them with the student's answer, the
				// reference or an empty string.
				QuestionData currentQuestion = activity.questionList.get(activity.currentIndex);
				if (currentQuestion.label != null && currentQuestion.label.length() > 0) {
					activity.questionView.setAnswers(currentQuestion.label);
				}
				if (activity.showAnswer) {
					activity.showAnswerLayout.setVisibility(View.VISIBLE);
					activity.answerTextView.setVisibility(View.VISIBLE);
					if (activity.studentAnswer != null && activity.studentAnswer.length() > 0) {
						String studentLabel = activity.getResources().getString(R.string.hw_student_answer)
								.replace("%s", activity.studentName);
						activity.answerTextView.setText(studentLabel + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
						if (question.audioUrl != null && question.audioUrl.length() > 0) {
							activity.questionView.setAnswers(question.audioUrl);
						} else {
							activity.questionView.setAnswers("");
						}
					} else {
						String referenceLabel = activity.getResources().getString(R.string.hw_reference_answer);
						activity.answerTextView.setText(referenceLabel + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
						activity.questionView.setAnswers(question.note);
					}
				} else {
					activity.showAnswerLayout.setVisibility(View.GONE);
					activity.answerTextView.setVisibility(View.GONE);
					activity.questionView.setAnswers("");
				}
				// For type 4 the loading dialog is removed here, because the final block below
				// skips type 4. The exception is ignored in case the dialog is already gone.
				if (activity.isActivityAlive()) {
					try {
						activity.removeDialog(10006);
					} catch (Exception e) {
						// the loading dialog may already be gone
					}
				}
			}
			break;
		default:
			break;
		}
		
		if (activity.questionDisplayLayout.getVisibility() == View.VISIBLE && activity.questionWebView != null
				&& !questionUrl.equals(activity.lastQuestionUrl) && question.type != 4) {
			// run the page load check every 200 ms
			activity.refreshTask = new LayoutPollTask3(activity);
			// The previous timer is cancelled before a new one is created, so only one poll runs
			// at a time.
			if (activity.refreshTimer != null) {
				activity.refreshTimer.cancel();
			}
			activity.refreshTimer = new Timer();
			activity.refreshTimer.schedule(activity.refreshTask, 200L, 200L);
		} else if (question.type != 4 && activity.isActivityAlive()) {
			try {
				activity.removeDialog(10006);
			} catch (Exception e) {
				// the loading dialog may already be gone
			}
		}
		// This is updated last because the WebView rebuild and the poll check above both compare
		// against the previous URL.
		activity.lastQuestionUrl = questionUrl;
	}

	/**
	 * Makes the three tabs visible, attaches the tab, finish and show-answer listeners, marks the
	 * progress tab as selected, then builds the initial panels. When questionList is null or empty
	 * it only logs, and the panels and question strip stay empty.
	 */
	static void initView(ChallengeTeacherActivity activity) {
		activity.progressButton.setVisibility(View.VISIBLE);
		activity.questionListButton.setVisibility(View.VISIBLE);
		activity.rankingListButton.setVisibility(View.VISIBLE);
		activity.progressButton.setOnClickListener(new TabClickListener(activity));
		activity.questionListButton.setOnClickListener(new QuestionListClickListener(activity));
		activity.rankingListButton.setOnClickListener(new ShowPanelClickListener(activity));
		activity.progressButton.setBackgroundDrawable(activity.tabLayoutSelectedDrawable);
		activity.questionListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.rankingListButton.setBackgroundDrawable(activity.tabLayoutDrawable);
		activity.finishButton.setOnClickListener(new ForceSubmitClickListener2(activity));
		activity.showAnswerButton.setOnClickListener(new ToggleViewClickListener(activity));
		if (activity.questionList != null && activity.questionList.size() > 0) {
			// The text reads like "label 0/25": finishedCount over countActiveStudents.
			activity.submitCountTextView.setText(activity.context.getResources().getString(R.string.challenge_submit_student_count)
					+ activity.finishedCount + "/" + countActiveStudents());
			
			// header row followed by one row per level, highest level first
			List progressList = new ArrayList();
			Bounds header = new Bounds();
			header.left = -1;
			header.top = 0;
			header.step = 4;
			progressList.add(header);
			// For N questions there is a header row (left -1, step 4) and then rows for levels N
			// down to 1. For example, N=3 gives header, 3, 2, 1, all starting at step 1.
			for (int level = activity.questionList.size(); level > 0; level--) {
				Bounds progress = new Bounds();
				progress.left = level;
				progress.top = 0;
				progress.step = 1;
				progressList.add(progress);
			}
			activity.progressAdapter = new ChallengeProgressAdapter(activity.context, progressList, activity.screenHeight);
			activity.progressListView.setAdapter(activity.progressAdapter);
			// Selects the last row, which is level 1.
			activity.progressListView.setSelectionFromTop(progressList.size() - 1, 0);
			activity.progressListView.setOnItemClickListener(new QuestionGroupClickListener(activity));
			
			List rankingList = new ArrayList();
			if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
				for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
					Player student = SocketCommandExecutor.studentList.get(i);
					// The cap checks i, the position in the whole student list, so skipped
					// students still count toward it. There are at most ten rows, and fewer when
					// the first ten include kind-2 students.
					if (student.getKind() != 2) {
						if (i >= 10) {
							break;
						}
						TimedItem item = new TimedItem();
						item.index = 0;
						item.timestamp = 0L;
						item.name = student.getKey();
						item.checked = false;
						rankingList.add(item);
					}
				}
			}
			activity.rankingAdapter = new ChallengeRankingAdapter(activity.context, rankingList, activity.screenHeight);
			activity.rankingListView.setAdapter(activity.rankingAdapter);
			// The panels must be set up before displayQuestion fills the question strip.
			activity.displayQuestion();
			return;
		}
		AppLogger.logDebug("ChallengeTeacherActivity", "initView() questionList is null ");
	}

	/**
	 * Builds the same header-plus-levels rows as initView. Each active student is counted in the
	 * row for their score: the top field counts students still playing and the right field counts
	 * locked ones. Students at the last level count as finished. It also sets each row's step code
	 * and writes the finished count to the activity.
	 */
	static List generateProgressList(ChallengeTeacherActivity activity) {
		int finishedCount = 0;
		List progressList = new ArrayList();
		if (activity.questionList != null && activity.questionList.size() > 0) {
			Bounds header = new Bounds();
			header.left = -1;
			header.top = 0;
			header.step = 4;
			progressList.add(header);
			// Level rows start at step 2 here, while initView uses 1.
			for (int level = activity.questionList.size(); level > 0; level--) {
				Bounds progress = new Bounds();
				progress.left = level;
				progress.step = 2;
				progress.top = 0;
				progressList.add(progress);
			}
			if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
				int studentCount = SocketCommandExecutor.studentList.size();
				finishedCount = 0;
				for (int i = 0; i < studentCount; i++) {
					Player student = SocketCommandExecutor.studentList.get(i);
					if (student.getKind() != 2) {
						int level = student.getScore();
						if (level == activity.questionList.size()) {
							finishedCount++;
						} else {
							// rows run from the highest level down, so a level's row is counted from the end
							int position = progressList.size() - (level + 1);
							// The rows are in reverse order, so with N=3 (four rows) a score of 0
							// maps to position 3 (level 1 row) and a score of 2 maps to position 1
							// (level 3 row). Scores below 0 or above N fall outside the list and
							// are not counted.
							if (position >= 0 && position < progressList.size()) {
								// A locked student is added to right; any other student is added
								// to top.
								if (student.isLocked()) {
									AppLogger.logDebug("ChallengeTeacherActivity",
											student.getKey() + " is dead in challenge ");
									((Bounds) progressList.get(position)).right++;
								} else {
									((Bounds) progressList.get(position)).top++;
								}
							}
						}
					}
				}
				// Only while nobody has finished: starting at the header, rows with no students
				// are set to step 1, and the loop stops at the first row that has a student.
				for (int i = 0; i < progressList.size() && ((Bounds) progressList.get(i)).top == 0
						&& ((Bounds) progressList.get(i)).right == 0 && finishedCount == 0; i++) {
					((Bounds) progressList.get(i)).step = 1;
					AppLogger.logDebug("ChallengeTeacherActivity", "\u7b2c" + i + "\u5173\u4e3alock\u72b6\u6001");
				}
				// reachedCount is the number of students at or above the current row, starting
				// with the finished ones. An empty row reached once that count equals all active
				// students gets step 3. For example, with N=3, two students at scores 2 and 1 and
				// none finished, only the level 1 row becomes step 3. The header then takes
				// finishedCount in top and is forced back to step 4.
				int reachedCount = finishedCount;
				for (int i = 0; i < progressList.size(); i++) {
					Bounds progress = (Bounds) progressList.get(i);
					AppLogger.logDebug("ChallengeTeacherActivity", "\u7b2c" + i + "\u5173 challengeStudentCount = "
							+ progress.top + " sumStudentCount ");
					if (progress.top == 0 && progress.right == 0) {
						if (reachedCount == countActiveStudents() && countActiveStudents() > 0) {
							progress.step = 3;
						}
					} else {
						reachedCount += progress.right + progress.top;
					}
				}
				((Bounds) progressList.get(0)).top = finishedCount;
				((Bounds) progressList.get(0)).step = 4;
			}
		}
		// The count update is posted even when the lists are empty, and it then shows 0 finished.
		activity.finishedCount = finishedCount;
		activity.handler.post(new StudentCountUpdater(activity));
		return progressList;
	}

	/**
	 * Returns at most ten ranking rows, ordered by TimedItem.sort, for students whose kind is
	 * not 2. A student at the last level is marked finished.
	 */
	static List generateRankingList(ChallengeTeacherActivity activity) {
		int i = 0;
		List rankingList = new ArrayList();
		List topList = new ArrayList();
		if (activity.questionList != null && activity.questionList.size() > 0) {
			if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
				for (int j = 0; j < SocketCommandExecutor.studentList.size(); j++) {
					Player student = SocketCommandExecutor.studentList.get(j);
					if (student.getKind() != 2) {
						TimedItem item = new TimedItem();
						item.name = student.getKey();
						// The score and time stored here are the values TimedItem.quickSort works
						// on.
						item.index = student.getScore();
						item.timestamp = student.getTime();
						if (student.getScore() == activity.questionList.size()) {
							item.checked = true;
						}
						rankingList.add(item);
					}
				}
			}
			AppLogger.logDebug("ChallengeTeacherActivity", "generateRankingList 111 rankingList " + rankingList.size());
			// The sort runs over the whole list. For an empty list the end index is -1.
			TimedItem.quickSort(rankingList, 0, rankingList.size() - 1);
			AppLogger.logDebug("ChallengeTeacherActivity", "generateRankingList 222 rankingList " + rankingList.size());
			// Copies the first ten sorted rows, so fifteen students give ten rows and four give
			// four. When questionList is empty the result is empty.
			if (rankingList.size() >= 10) {
				for (; i < 10; i++) {
					topList.add((TimedItem) rankingList.get(i));
				}
			} else {
				for (; i < rankingList.size(); i++) {
					topList.add((TimedItem) rankingList.get(i));
				}
			}
			AppLogger.logDebug("ChallengeTeacherActivity", "generateRankingList 333 rankingList " + topList.size());
		}
		return topList;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Calls reset on every student, then sends the start order with the template id, lesson id,
	 * question count, frozen time and challenge count. questionList must be loaded before this is
	 * called.
	 */
	public final void startChallenge() {
		AppLogger.logInfo("ChallengeTeacherActivity", "PracticeActivity: paperTemplateId is " + paperTemplateId + ",lesson id is " + lessonId);
		if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
			for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
				SocketCommandExecutor.studentList.get(i).reset();
			}
		}
		
		ControlApiImpl.getInstance().sendOrder93(paperTemplateId, lessonId, questionList.size(), frozenTime, challengeLife);
	}

	public final boolean isActivityAlive() {
		// Guards the dialog calls, which are skipped once the activity is finishing.
		return !isFinishing();
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putString("title", context.getString(R.string.courseware_exit_title));
		bundle.putString("message", context.getString(R.string.hw_submited_exit));
		if(!isFinishing())
			this.showDialog(100099, bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug("ChallengeTeacherActivity", "ChallengeTeacherActivity onCreate begin ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_teacher_main);
		
		handler = new ChallengeHandler(this);
		backgroundView = (LinearLayout)findViewById(R.id.challenge_teacher_rootLayout);
		setBackgroundImage("exam_background.jpg");
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DisplayMetrics metric = new DisplayMetrics();
		// The real display size replaces the 800x1280 defaults.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenHeight = metric.heightPixels;
		screenWidth = metric.widthPixels;
		
		submitCountTextView = (TextView) findViewById(R.id.challenge_submitcount_textview);
		finishButton = (Button) findViewById(R.id.challenge_finish_btn);
		showAnswerButton = (Button) findViewById(R.id.challenge_showanswer_btn);
		progressButton = (Button) findViewById(R.id.challenge_progress_btn);
		questionListButton = (Button) findViewById(R.id.challenge_questionlist_btn);
		rankingListButton = (Button) findViewById(R.id.challenge_rankinglist_btn);
		progressLayout = (LinearLayout) findViewById(R.id.challenge_progress_Layout);
		infoLayout = (LinearLayout)findViewById(R.id.challenge_info_layout);
		questionListLayout = (LinearLayout) findViewById(R.id.challenge_questionlist_Layout);
		rankingListLayout = (LinearLayout) findViewById(R.id.challenge_rankinglist_Layout);
		rankingTitleLayout = (LinearLayout)findViewById(R.id.challenge_rankinglist_title_Layout);
		progressListView = (ListView) findViewById(R.id.challenge_progress_ListView);
		rankingListView = (ListView) findViewById(R.id.challenge_ranking_ListView);
		questionDisplayLayout = (LinearLayout) findViewById(R.id.question_content_display_Layout);
		answerTextView = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);
		stuAnswerImageView = (ImageView) findViewById(R.id.subjective_StuAnswer_ImageView);
		showAnswerLayout = (LinearLayout) findViewById(R.id.showAnswer_Layout);
		audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
		audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
		audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);
		questionContentLayout = (LinearLayout) findViewById(R.id.question_content);
		questionScrollView = (ExamQuestionScrollView) findViewById(R.id.question_contentScrollView);
		
		questionHorizontalList = new HorizontalListView(context, null);
		teacherQuestionListLayout = (LinearLayout) findViewById(R.id.teacher_questionlist_Layout);
		// The question strip container is fixed at 112 pixels high.
		teacherQuestionListLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 112));
		teacherQuestionListLayout.addView(questionHorizontalList, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// skin images for backgrounds and buttons
		if (infoBackgroundBitmap!=null && !infoBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			infoBackgroundBitmap.recycle();
		}
		// Each skin image follows the same pattern. An old bitmap is recycled only when it is set,
		// not yet recycled and FilePaths.recycleBitmaps is on. The new file is decoded from the
		// skin path and wrapped in a drawable only when decoding succeeded, so a missing file
		// leaves the layout's own background.
		infoBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_teacher_info_bg.png");
		if (infoBackgroundBitmap != null) {
			infoBackgroundDrawable = new BitmapDrawable(infoBackgroundBitmap);
			infoLayout.setBackgroundDrawable(infoBackgroundDrawable);
		}
		
		if (forceSubmitBackgroundBitmap!=null && !forceSubmitBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			forceSubmitBackgroundBitmap.recycle();
		}
		forceSubmitBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_forcesubmit_btn_bg.png");
		if (forceSubmitBackgroundBitmap != null) {
			forceSubmitDrawable = new BitmapDrawable(forceSubmitBackgroundBitmap);
			finishButton.setBackgroundDrawable(forceSubmitDrawable);
		}
		
		if (forceSubmitDisabledBitmap!=null && !forceSubmitDisabledBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			forceSubmitDisabledBitmap.recycle();
		}
		forceSubmitDisabledBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_forcesubmit_disable_btn_bg.png");
		if (forceSubmitDisabledBitmap != null) {
			forceSubmitDisabledDrawable = new BitmapDrawable(forceSubmitDisabledBitmap);
		}
		
		
		if (showAnswerBackgroundBitmap!=null && !showAnswerBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			showAnswerBackgroundBitmap.recycle();
		}
		showAnswerBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_showanswer_btn_bg.png");
		if (showAnswerBackgroundBitmap != null) {
			showAnswerDrawable = new BitmapDrawable(showAnswerBackgroundBitmap);
			showAnswerButton.setBackgroundDrawable(showAnswerDrawable);
		}
		
		if (hideAnswerBackgroundBitmap!=null && !hideAnswerBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			hideAnswerBackgroundBitmap.recycle();
		}
		hideAnswerBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_hideanswer_btn_bg.png");
		if (hideAnswerBackgroundBitmap != null) {
			hideAnswerDrawable = new BitmapDrawable(hideAnswerBackgroundBitmap);
		}
		
		if (tabLayoutBackgroundBitmap!=null && !tabLayoutBackgroundBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			tabLayoutBackgroundBitmap.recycle();
		}
		tabLayoutBackgroundBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_tablayout_bg.png");
		if (tabLayoutBackgroundBitmap != null) {
			tabLayoutDrawable = new BitmapDrawable(tabLayoutBackgroundBitmap);
		}
		if (tabLayoutSelectedBitmap!=null && !tabLayoutSelectedBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			tabLayoutSelectedBitmap.recycle();
		}
		tabLayoutSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_tablayout_bg_selected.png");
		if (tabLayoutSelectedBitmap != null) {
			tabLayoutSelectedDrawable = new BitmapDrawable(tabLayoutSelectedBitmap);
		}
		
		if (rankingTitleBarBitmap!=null && !rankingTitleBarBitmap.isRecycled()&&FilePaths.recycleBitmaps) {
			rankingTitleBarBitmap.recycle();
		}
		rankingTitleBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+"challenge_Rankinglistview_titlebar_bg.png");
		if (rankingTitleBarBitmap != null) {
			rankingTitleDrawable = new BitmapDrawable(rankingTitleBarBitmap);
			rankingTitleLayout.setBackgroundDrawable(rankingTitleDrawable);
		}
		
		// Only role 2 sets up the panel drawer, with two image names and an EmptyTextListener.
		if (RuiKlasseApplication.session.role == 2) {
			checkStudentListener = new EmptyTextListener(this);
			 setupPanelDrawerWithPaths("checkstudentnew.png","checkstudentnew_gray.png", checkStudentListener);
		}

		// The intent must carry extras; a null bundle would throw on the first getString.
		Bundle bundle = this.getIntent().getExtras();
		paperTemplateId = bundle.getString("templateId");	
		lessonId = bundle.getString("lessonid");	
		frozenTime = bundle.getInt("frozenTime");
		challengeLife = bundle.getInt("challengeTimes");
		// Negative values for both counts are raised to 0 before any use.
		if (challengeLife <= 0) {
			challengeLife = 0;
		}
		if (frozenTime <= 0) {
			frozenTime = 0;
		}
		// Student state is reset before questions are loaded or the challenge starts.
		SocketCommandExecutor.resetStudents();
		AppLogger.logDebug("ChallengeTeacherActivity","challenge homeworkIdInit frozenTime " + frozenTime + " challengeLife " + challengeLife);
		Bundle bundlePages = new Bundle();
		bundlePages.putString("message", getString(R.string.hw_loading));

		if(!isFinishing())
			this.showDialog(10006, bundlePages);
	}
	
	/** Counts the students in the list whose kind is not 2. */
	static int countActiveStudents(){
		// Returns 0 when the list is null or empty. It supplies the denominator of the submit
		// count and the step 3 test.
		int count = 0;
		if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
			for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
				if (SocketCommandExecutor.studentList.get(i).getKind() != 2) {
					count++;
				}
			}
		}
		return count;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		switch (id) {

		case 100099:

			dialog = DialogUtils.createCustomTwoButtonDialog(context,
					bundle.getString("title"), bundle.getString("message"), getString(R.string.yes),
					new BackToTeachingListener(this), getString(R.string.cancel),
					new DismissDialogListener2(this));
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
			for (int i = 0; i < SocketCommandExecutor.studentList.size(); i++) {
				SocketCommandExecutor.studentList.get(i).reset();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (audioPlayer !=null && audioPlayer.isPlaying()) {
			AppLogger.logDebug("ChallengeTeacherActivity", "media is playing ,stop playing");
			audioPlayer.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(questionList == null || questionList.size()==0)
		{
			new HomeworkQuestionThread(lessonId,paperTemplateId).start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Builds the question strip only when answerMap has keys; it does not render a question
	 * itself.
	 */
	final void displayQuestion() {
		AppLogger.logInfo("ChallengeTeacherActivity", "displayQuestion");
		
		if(this.answerMap!=null&&this.answerMap.keySet().size()>0){

			if(this.questionList!=null&&this.questionList.size()>0){
				// Reallocates zeroed [width, height] pairs on each call, dropping any ranges
				// stored before.
				questionRanges = new int[this.questionList.size()][2];
			
			}
			
			List<String> titles = new ArrayList<String>();
			if(this.questionList!=null){
				// The strip shows one entry per question, using its title.
				for(int q=0; q<this.questionList.size(); q++){
					QuestionData qd = this.questionList.get(q);
					titles.add(qd.title );
				}
			}
			
			questionListAdapter = new HorizontalQuestionAdapter(context, titles);
	     	// The current number is set to -1 before the adapter is installed.
	     	questionListAdapter.setCurrentQuestionNum(-1);
	     	questionListAdapter.notifyDataSetChanged();
	     	questionHorizontalList.setListAdapter(questionListAdapter);
	    	// Item clicks go to QuestionItemClickListener4.
	    	questionHorizontalList.setOnItemClickListener(new QuestionItemClickListener4(this));
		 }
	}
	

}
