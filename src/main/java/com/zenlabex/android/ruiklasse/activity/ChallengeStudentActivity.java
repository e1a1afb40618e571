/*
 * Runs the student side of a classroom challenge: HomeworkFetchThread2 loads a question paper,
 * onPaperLoaded fills the question list, and showQuestion draws one question at a time, with
 * optional audio. The question can be single or multi choice, true/false, fill-in or match-column.
 * submitCurrentAnswer grades the current question. Outside replay mode a correct answer queues a
 * TimedItem into submitQueue and moves on. A wrong answer freezes the question on a timer and
 * costs a life, and the last life ends the challenge. When the last question is answered or a
 * forced end occurs, notifyPracticeComplete packs each question's answer bits and the total score
 * into bytes and sends them through CommandSender. Static helpers that take the activity as an
 * argument give the handler, threads, timer tasks and listeners access to its fields.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.AppSettings;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;
import com.zenlabex.android.ruiklasse.model.entity.MediaItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerView;
import com.zenlabex.android.ruiklasse.view.PaletteLayout;
import com.zenlabex.android.ruiklasse.view.QuestionListAdapter;
import com.zenlabex.android.ruiklasse.view.RankingListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields used but not declared here, such as backgroundView, activity, dataService, logTag and
 * paletteLayout, come from the superclass chain. The package-level fields and static helpers below
 * are how the handler, background threads, timer tasks and click listeners built by this activity
 * read and change its state.
 */
public class ChallengeStudentActivity extends BaseActivity {
	/**
	 * Created anew in onCreate and onNewIntent after the extras are read, and returned by
	 * getHandler; showQuestion and notifyPracticeComplete post follow-up messages to it.
	 */
	ChallengeStudentHandler handler;
	private LayoutInflater inflater;
	protected String lessonId = "";
	protected String paperId = "";
	protected String paperTemplateId = "";
	/**
	 * Defaults only; onCreate and onNewIntent overwrite both with the display metrics before any
	 * view is sized, and showFinalRankDisplay and the match-column view scale from them.
	 */
	int screenHeight = 800;
	int screenWidth = 1280;

	/**
	 * Rebuilt for each question whose source lists an audio file and released in onDestroy; it is
	 * stopped when a question is submitted, the challenge finishes or the activity pauses.
	 */
	MediaPlayer mediaPlayer = null;
	boolean mediaPrepared = false;

	/**
	 * showQuestion builds a new content web view only when the computed content path differs from
	 * this value.
	 */
	private String lastContentUrl = "";
	/**
	 * Filled by notifyPracticeComplete with one entry per question, true when that question
	 * scored; each true entry adds 1 to that question's byte in the result.
	 */
	boolean[] questionCorrectFlags = null;
	/**
	 * Taken from the paper's score field in getQuestionPaperFromNetwork; only the value 1 lets the
	 * student answer, while other values show the summary panel and keep the next-button image.
	 */
	int homeworkMode = 0;
	boolean teacherNotified = false;
	boolean submitted = false;
	boolean firstLoad = true;
	/**
	 * Chosen in readIntentExtras: 1 when a paper id was passed, 2 when only a template id was
	 * passed; getQuestionPaperFromNetwork calls a different data service method for each and
	 * returns null for other values.
	 */
	int paperSource = 0;
	int retryLimit = 3;

	/**
	 * When set, submitCurrentAnswer still grades the current question but ignores the outcome and
	 * starts NotifyPracticeCompleteThread instead of advancing or freezing.
	 */
	boolean forceSubmit = false;
	/**
	 * Set when the last life is lost or through setForceSubmitLock; showChallengeFinished and
	 * showFinalRankDisplay both proceed while it is true.
	 */
	boolean forceSubmitLock = false;
	boolean notifiedTeacher = false;
	boolean practiceCompleted = false;
	boolean reloadFlag = false;
	/**
	 * Reset to 3 on every answer submission in submitCurrentAnswer.
	 */
	int retryCount = 3;

	public boolean finished = false;

	/**
	 * Index into questionList of the question on screen; previousIndex keeps the one just left
	 * when submitCurrentAnswer advances.
	 */
	int currentIndex = 0;
	int previousIndex = -1;
	int frozenTime = 0;
	/**
	 * Lives left, read from the challengeTimes extra. 0 is shown as unlimited and is never
	 * decremented, 1 means the next wrong answer ends the challenge, and values above 1 drop by
	 * one per wrong answer.
	 */
	int challengeLife = -1;

	private int finalRank = 0;

	boolean answerLoaded = false;

	/**
	 * Map built by getQuestionPaperFromNetwork with the keys QuestionName, QuestionList and
	 * QuestionDescription, or null when loading failed; onPaperLoaded stores it and
	 * notifyPracticeComplete reads the question list from it again.
	 */
	Map paperData = null;
	List<QuestionData> questionList = new ArrayList<QuestionData>();

	/**
	 * last question count in question list.
	 */
	int lastQuestionCount = 0;

	int lastSubmitIndex = 0;

	/**
	 * 2 when the type extra is the string 2, otherwise 1; onResume writes extra settings for type
	 * 2.
	 */
	int examType = 1;
	// the teacher was told once who finished first (cmd 95)
	boolean rankShown = false;
	// offline (userRole 0): no forced submit from the teacher
	boolean offlineMode = RuiKlasseApplication.userRole == 0;
	// one automatic reload is allowed before the retry dialog
	boolean retryPending = true;
	boolean submitToPracticeSuccess = false;
	boolean submitToTeacherSuccess = false;
	// question audio: progress timer and task, and the seek bar being dragged
	Timer timer;
	TimerTask playbackTask;
	boolean isSeeking = false;
	// question detail panel and its tabs (challenge_stu_exam_main)
	View questionDetailView;
	View questionContentView;
	View emptyHintView;
	View optionScrollView;
	View previousButton;
	View nextButton;
	View detailTabButton;
	View listTabButton;
	Drawable tabSelectedDrawable;
	Drawable tabNormalDrawable;

	/**
	 * Answer countdown; stopChallengeTimers cancels it and sets it to null.
	 */
	Timer countdownTimer;

	TimerTask countdownTimerTask;

	/**
	 * Timer that counts down while the current question is frozen after a wrong answer.
	 */
	Timer freezeTimer;

	/**
	 * The CountdownTask2 that submitCurrentAnswer schedules every 1000 ms after a wrong answer.
	 */
	TimerTask freezeTimerTask;

	/**
	 * Built in onPaperLoaded over questionList; a selected position of -1 clears the highlight
	 * when the summary is shown.
	 */
	QuestionListAdapter questionListAdapter;

	/**
	 * This queue is the storage of answers that need to store in server.
	 */
	@SuppressWarnings("rawtypes")
	Queue submitQueue;

	/**
	 * Answer storage thread.
	 */
	InteractiveSubmitThread networkTask;

	/**
	 * Reset by showQuestion for every question and wired to the play, stop and seek listeners only
	 * for questions whose source names an audio file.
	 */
	SeekBar audioSeekBar;
	LinearLayout audioLayout;
	ImageButton audioPlayButton;
	ImageButton audioStopButton;
	/**
	 * Its background switches between nextBtnDrawable and submitBtnDrawable in
	 * countAnsweredQuestions; it is hidden and replaced by suspendButton while a question is
	 * frozen.
	 */
	ImageButton submitButton;
	Button suspendButton;
	/**
	 * Runs the layout poll tasks that showQuestion schedules every 200 ms. showQuestion makes a
	 * fresh Timer before each schedule, because a cancelled java.util.Timer cannot accept new
	 * tasks, and it does so only while this field is non-null.
	 */
	Timer lockTimer;
	private TimerTask lockTimerTask;
	/**
	 * One byte per question, read by showQuestion through decodeAnswerBits. The top bit marks the
	 * question as answered and the next six bits select options A to F, the same layout
	 * notifyPracticeComplete writes.
	 */
	byte[] savedAnswers;
	/**
	 * used to record the start time of the question.
	 */
	long questionStartTime;
	/**
	 * used to record the end time of the question.
	 */
	long questionEndTime;
	/**
	 * used to record the spent time of the question
	 */
	long questionSpentTime;
	private LinearLayout questionItemLayout;

	/**
	 * Used to record the question content
	 */
	private LinearLayout questionContentLayout;
	/**
	 * The layout of single choice option.
	 */
	private LinearLayout singleChoiceLayout;
	/**
	 * The layout of multi choice option.
	 */
	private LinearLayout multiChoiceLayout;
	/**
	 * The layout of subjective question.
	 */
	private LinearLayout subjectiveLayout;
	/**
	 * main layout of question list,include title and listview
	 */
	private LinearLayout questionListMainLayout;

	/**
	 * Holds the six option rows of a choice question; it is emptied when the content path changes
	 * and for match-column questions.
	 */
	LinearLayout palettePanelLayout;

	/**
	 * The layout of the left listview layout
	 */
	LinearLayout questionListLeftLayout;
	/**
	 * The submit button layout of whole question.
	 */
	LinearLayout examFootBar;
	/**
	 * The title layout 
	 */
	LinearLayout questionListTitleBar;

	/**
	 * Show the total infomation of question list
	 */
	LinearLayout totalInfoLayout;

	/**
	 * main layout of challenge information
	 */
	LinearLayout questionListContentLayout;

	/**
	 * Show the total summary of question list
	 */
	LinearLayout summaryInfoLayout;

	/**
	 * challenge ranking title layout
	 */
	private LinearLayout rankingTitleLayout;
	/**
	 * challenge ranking result layout
	 */
	private LinearLayout rankingResultLayout;

	/**
	 * challenge ranking show text layout
	 */
	private TextView rankingTextView;
	/**
	 * challenge time show
	 */
	private TextView timeTextView;

	/**
	 * Life number.
	 */
	TextView lifeTextView;

	/** challenge Chronometer layout. */
	private LinearLayout chronometerLayout;

	/** Line above the question list. */
	LinearLayout titleSplitLayout;
	/** Line under the question list. */
	LinearLayout footSplitLayout;

	/**
	 * title name of question list.
	 */
	TextView questionListTitleText;
	/** Question number of questions. */
	private TextView questionNumberText;
	private TextView subjectiveAnswerText;
	/**
	 * question list view
	 */
	ListView questionListView;
	/**
	 * The question content
	 */
	private ExamQuestionScrollView questionContentScrollView;
	/**
	 * Replaced by a new WebView whenever the content path changes; lockQuestionViews and the
	 * fill-in branch of showQuestion turn its focus off.
	 */
	WebView questionContentTextView;
	/**
	 * challenge ranking result tens digit
	 */
	private ImageView tensImage;
	/**
	 * challenge ranking result ones digit
	 */
	private ImageView onesImage;
	/**
	 * Challenge ranking information listView
	 */
	ListView rankingListView;

	/**
	 * Shares questionList with questionListAdapter, so both show the same QuestionData objects.
	 */
	RankingListAdapter2 rankingAdapter;

	ProgressDialog progressDialog;
	/**
	 * Match-column view of the current type 4 question; submitCurrentAnswer reads the drawn answer
	 * from it and lockQuestionViews locks it.
	 */
	AnswerLineView matchColumnView;
	/**
	 * One pair per question, allocated in onPaperLoaded; showQuestion copies a valid pair into the
	 * match-column view's lineViewWidth and lineViewHeight.
	 */
	int[][] answerMatrix;

	/**
	 * Skin bitmaps decoded from RuiKlasseApplication.getSkinPath() in onResume; each drawable
	 * field below wraps one of them, and the gray variants are copies made by
	 * CommonUtils.toGrayscale at the same time.
	 */
	private Bitmap nextBtnBitmap;
	private Bitmap submitBtnBitmap;
	private Bitmap infoBitmap;
	private Bitmap practiceQuestionBitmap;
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
	private Bitmap optionWrongBitmap;
	private Bitmap optionWrongSelectedBitmap;
	private Bitmap footBarBitmap;
	private Bitmap titleBarBitmap;
	private Bitmap redLeafBitmap;
	private Bitmap leafBitmap;
	private Bitmap otherPlaceBitmap;
	private Bitmap championBitmap;
	private Bitmap secondPlaceBitmap;
	private Bitmap thirdPlaceBitmap;
	private Bitmap finishAllBitmap;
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
	private Bitmap chronometerBitmap;
	private Bitmap rankingTitleBitmap;

	/**
	 * Built from the nine-patch chunk of practiceQuestionBitmap; onPaperLoaded uses it as the
	 * question list background in homeworkMode 1.
	 */
	NinePatchDrawable practiceQuestionDrawable;
	private Drawable footBarDrawable;
	private Drawable titleBarDrawable;
	Drawable nextBtnDrawable;
	Drawable submitBtnDrawable;
	private Drawable infoDrawable;
	private Drawable option1Drawable;
	private Drawable option1SelectedDrawable;
	private Drawable option1GrayDrawable;
	private Drawable option2Drawable;
	private Drawable option2SelectedDrawable;
	private Drawable option2GrayDrawable;
	private Drawable option3Drawable;
	private Drawable option3SelectedDrawable;
	private Drawable option3GrayDrawable;
	private Drawable option4Drawable;
	private Drawable option4SelectedDrawable;
	private Drawable option4GrayDrawable;
	private Drawable option5Drawable;
	private Drawable option5SelectedDrawable;
	private Drawable option5GrayDrawable;
	private Drawable option6Drawable;
	private Drawable option6SelectedDrawable;
	private Drawable option6GrayDrawable;
	private Drawable optionRightDrawable;
	private Drawable optionRightSelectedDrawable;
	private Drawable optionRightGrayDrawable;
	private Drawable optionWrongDrawable;
	private Drawable optionWrongSelectedDrawable;
	private Drawable optionWrongGrayDrawable;
	/**
	 * Background of the total info panel once the challenge is finished or the last question was
	 * answered in replay mode.
	 */
	Drawable finishAllDrawable;
	private Drawable number0Drawable;
	private Drawable number1Drawable;
	private Drawable number2Drawable;
	private Drawable number3Drawable;
	private Drawable number4Drawable;
	private Drawable number5Drawable;
	private Drawable number6Drawable;
	private Drawable number7Drawable;
	private Drawable number8Drawable;
	private Drawable number9Drawable;
	private Drawable redLeafDrawable;
	private Drawable leafDrawable;
	private Drawable otherPlaceDrawable;
	private Drawable championDrawable;
	private Drawable secondPlaceDrawable;
	private Drawable thirdPlaceDrawable;
	private Drawable chronometerDrawable;
	private Drawable rankingTitleDrawable;

	final void setRankShown() {
		rankShown = true;
	}

	/**
	 * Stops the answer countdown, the freeze countdown and the lock poll before a forced end.
	 */
	final void stopChallengeTimers() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (freezeTimer != null) {
			freezeTimer.cancel();
			freezeTimer = null;
		}
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer = null;
		}
	}

	/**
	 * These static setters let the handler, threads and listeners flip single flags on the
	 * activity; they do no checks of their own.
	 */
	static void markReload(ChallengeStudentActivity activity) {
		activity.reloadFlag = true;
	}

	static void resetTeacherNotified(ChallengeStudentActivity activity) {
		activity.teacherNotified = false;
	}

	static void markSubmitted(ChallengeStudentActivity activity) {
		activity.submitted = true;
	}

	static void resetNotifiedTeacher(ChallengeStudentActivity activity) {
		activity.notifiedTeacher = false;
	}

	/** Disable the whole screen while the current question is frozen. */
	static void lockQuestionViews(ChallengeStudentActivity activity) {
		AppLogger.logInfo(logTag, "lock current question");
		// backgroundView is the root layout bound in onCreate; the recursive disable reaches
		// option rows, buttons and text fields but not image buttons.
		activity.disableChildViews((ViewGroup) activity.backgroundView);
		// Reads the question at currentIndex without a bounds check, so the paper must be loaded.
		// Type 1 gets no extra handling, type 3 loses focus in its web view, and type 4 locks its
		// line view.
		if (activity.questionList.get(activity.currentIndex).type != 1) {
			if (activity.questionList.get(activity.currentIndex).type == 3) {
				if (activity.questionContentTextView != null) {
					activity.questionContentTextView.setFocusable(false);
				}
			} else if (activity.questionList.get(activity.currentIndex).type == 4
					&& activity.matchColumnView != null) {
				activity.matchColumnView.lock();
			}
		}
		// disableChildViews leaves nested layouts unclickable, so the total info panel is made
		// clickable again to keep its listener working.
		activity.totalInfoLayout.setClickable(true);
	}

	static void setForceSubmitLock(ChallengeStudentActivity activity) {
		activity.forceSubmitLock = true;
	}

	static void markAnswerLoaded(ChallengeStudentActivity activity) {
		activity.answerLoaded = true;
	}

	static void refreshAnsweredCount(ChallengeStudentActivity activity) {
		activity.countAnsweredQuestions();
	}

	/**
	 * Check the answer of the current question, then go to the next question, finish the challenge
	 * or freeze the current question.
	 */
	static void submitCurrentAnswer(ChallengeStudentActivity activity) {
		// Counting also switches the submit button between the next and submit images.
		int answeredCount = activity.countAnsweredQuestions();
		activity.retryCount = 3;
		int questionCount = activity.questionList != null && activity.questionList.size() > 0 ? activity.questionList.size() : 0;
		// Audio of the question being left is stopped before any outcome.
		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
		}
		// Nothing is graded after submitted is set or outside homeworkMode 1.
		if (!activity.submitted && activity.homeworkMode == 1 && answeredCount <= questionCount) {
			if (activity.questionList != null && activity.questionList.size() > 0) {
				QuestionData question = activity.questionList.get(activity.currentIndex);
				boolean correct;
				switch (question.type) {
				case 0:
				case 2:
					if (question.note != null && question.note.length() > 0 && question.label != null) {
						// A one-character correct answer is a single key and must match exactly,
						// for example note B with label B.
						if (question.note.length() == 1) {
							correct = question.note.equals(question.label);
							break;
						}
						// Multi-choice: both strings are comma lists. Each non-empty chosen key
						// must appear among the correct keys, and the count of non-empty chosen
						// keys must equal the count of correct keys. Example: note A,C and label
						// C,,A split into C, empty, A. C and A are found, the empty item is passed
						// over, and two filled items match two correct ones, so the answer is
						// correct. Label A alone fails the count.
						String correctAnswer = question.note;
						String userAnswer = question.label;
						AppLogger.logDebug("ChallengeStudentActivity", "isMultipleQuestionCorrect [" + correctAnswer + " userAnswer " + userAnswer);
						String[] userItems;
						if (userAnswer != null && userAnswer.length() > 0) {
							userItems = userAnswer.split(",");
						} else {
							userItems = null;
						}
						String[] correctItems;
						if (correctAnswer != null && correctAnswer.length() > 0) {
							correctItems = correctAnswer.split(",");
						} else {
							correctItems = null;
						}
						boolean multipleCorrect;
						if (userItems != null && userItems.length > 0 && correctItems != null && correctItems.length > 0) {
							boolean allFound = false;
							for (int i = 0; i < userItems.length; i++) {
								if (userItems[i].length() > 0) {
									allFound = false;
									for (int j = 0; j < correctItems.length; j++) {
										if (userItems[i].equals(correctItems[j])) {
											allFound = true;
											break;
										}
									}
									if (!allFound) {
										break;
									}
								} else {
									// An empty item between two commas counts as found, so doubled
									// commas do not make the answer wrong here.
									allFound = true;
								}
							}
							int filledCount = 0;
							for (int i = 0; i < userItems.length; i++) {
								if (userItems[i] != null && userItems[i].length() > 0) {
									filledCount++;
								}
							}
							multipleCorrect = allFound && filledCount == correctItems.length;
						} else {
							multipleCorrect = false;
						}
						correct = multipleCorrect;
						break;
					}
					correct = false;
					break;
				case 3:
					correct = question.note != null && question.note.length() > 0 && question.label != null
							? question.note.equals(question.label)
							: false;
					break;
				case 4:
					question.label = activity.matchColumnView.getAnswers();
					AppLogger.logDebug(logTag, "MATCH_COLUMN_QUESTION tester " + question.note + " " + question.label);
					if (question.note != null && question.note.length() > 0) {
						correct = question.label != null
								&& AnswerLineView.matchAnswers(question.note, question.label).booleanValue();
						break;
					}
					correct = false;
					break;
				default:
					correct = false;
					break;
				}
				// A forced submit starts NotifyPracticeCompleteThread in place of advancing or
				// freezing, whatever the grade was.
				if (activity.forceSubmit) {
					if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
						activity.mediaPlayer.stop();
					}
					new NotifyPracticeCompleteThread(activity).start();
				} else if (correct) {
					// Spent time runs from questionStartTime, which showQuestion sets once it has
					// built the question.
					activity.questionEndTime = System.currentTimeMillis();
					activity.questionSpentTime = activity.questionEndTime - activity.questionStartTime;
					question.state = 3;
					question.spentTime = activity.questionSpentTime;
					AppLogger.logDebug(logTag, "question " + activity.currentIndex + " is right, spend time = " + activity.questionSpentTime);
					// Answering the last question correctly completes the challenge.
					if (activity.currentIndex == activity.questionList.size() - 1) {
						// In lesson replay mode nothing is queued or sent; a toast is shown, the
						// summary panel replaces the question list, and the method returns.
						if (RuiKlasseApplication.lessonReplayMode) {
							CommonUtils.showToast("\u8bfe\u7a0b\u56de\u653e\u6a21\u5f0f\u4e0b\u4e0d\u80fd\u63d0\u4ea4\u95ef\u5173\u7ed3\u679c");
							activity.submitted = true;
							if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
								activity.mediaPlayer.stop();
							}
							if (activity.isAlive()) {
								activity.questionListContentLayout.setVisibility(View.GONE);
								activity.titleSplitLayout.setVisibility(View.GONE);
								activity.footSplitLayout.setVisibility(View.GONE);
								activity.submitButton.setVisibility(View.INVISIBLE);
								activity.suspendButton.setVisibility(View.INVISIBLE);
								activity.summaryInfoLayout.setVisibility(View.VISIBLE);
								// 0xff0000 has a zero alpha byte, so this makes the left layout
								// fully transparent.
								activity.questionListLeftLayout.setBackgroundColor(0xff0000);
								activity.totalInfoLayout.setVisibility(View.VISIBLE);
								activity.totalInfoLayout.setBackgroundDrawable(activity.finishAllDrawable);
								activity.palettePanelLayout.setVisibility(View.GONE);
								if (activity.questionListAdapter != null) {
									activity.questionListAdapter.setSelectedPosition(-1);
									return;
								}
							}
							return;
						}
						// index is the number of questions done, here the full count; for example,
						// five questions give 5.
						TimedItem item = new TimedItem();
						item.name = RuiKlasseApplication.session.userName;
						item.index = activity.questionList.size();
						item.timestamp = activity.questionSpentTime;
						AppLogger.logDebug("tester", "tester submit last question " + item.index);
						activity.submitQueue.add(item);
						AppLogger.logDebug(logTag, "interactiveServerSubmitQueue add " + item.index);
						activity.submitted = true;
						if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
							activity.mediaPlayer.stop();
						}
						// submitted is already true, so further taps are ignored while the
						// completion thread runs; SubmitQueueWaitTask2 is scheduled every second
						// and receives its own Timer.
						new NotifyPracticeCompleteThread(activity).start();
						Bundle bundle = new Bundle();
						bundle.putString("message", activity.activity.getString(R.string.challenge_submit_loading));
						if (!activity.isFinishing()) {
							activity.showDialog(10006, bundle);
						}
						Timer timer = new Timer();
						timer.schedule(new SubmitQueueWaitTask2(activity, timer), 0L, 1000L);
					} else {
						// Move to the next question and refresh the list highlight.
						activity.previousIndex = activity.currentIndex;
						activity.currentIndex = activity.previousIndex + 1;
						activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
						if (activity.questionListAdapter != null) {
							activity.questionListAdapter.setSelectedPosition(activity.currentIndex);
						}
						// The offset puts the new row four fifths of the list's inner height from
						// the top. For example, a 500 px list with 10 px of padding at top and
						// bottom gives 480 * 4 / 5 = 384 px.
						activity.questionListView.setSelectionFromTop(activity.currentIndex,
								(activity.questionListView.getHeight() - activity.questionListView.getPaddingTop() - activity.questionListView.getPaddingBottom())
										* 4 / 5);
						// Replay mode moves on without queueing a result.
						if (RuiKlasseApplication.lessonReplayMode) {
							return;
						}
						// index is the one-based number of the question just answered: leaving
						// index 2 queues 3.
						TimedItem item = new TimedItem();
						item.name = RuiKlasseApplication.session.userName;
						item.index = activity.previousIndex + 1;
						item.timestamp = activity.questionSpentTime;
						activity.submitQueue.add(item);
						AppLogger.logDebug(logTag, "interactiveServerSubmitQueue 2222222222 add " + item.index);
					}
				} else if (activity.challengeLife == 1) {
					CommonUtils.showToast("\u8fd9\u9053\u9898\u505a\u9519\u4e86\uff0c\u5df2\u7ecf\u6ca1\u6709\u673a\u4f1a\u5566");
					if (!RuiKlasseApplication.lessonReplayMode) {
						new ChallengeFailedThread(activity).start();
					}
					activity.forceSubmitLock = true;
					activity.showChallengeFinished();
					activity.lifeTextView.setText("\u5df2\u9635\u4ea1");
				} else {
					CommonUtils.showToast("\u8fd9\u9053\u9898\u505a\u9519\u4e86\uff0c\u518d\u51b7\u9759\u601d\u8003\u4e00\u4e0b");
					activity.suspendButton.setVisibility(View.VISIBLE);
					activity.submitButton.setVisibility(View.GONE);
					activity.lockCurrentQuestion();
					if (activity.freezeTimer != null) {
						activity.freezeTimer.cancel();
					}
					activity.freezeTimer = new Timer();
					activity.freezeTimerTask = new CountdownTask2(activity);
					activity.freezeTimer.schedule(activity.freezeTimerTask, 0L, 1000L);
					// Unlimited lives (0) are not decremented. With 3 lives the count becomes 2,
					// and the label is rebuilt from the life string resource.
					if (activity.challengeLife > 1) {
						activity.challengeLife--;
						activity.lifeTextView.setText(String.valueOf(activity.activity.getResources().getString(R.string.challenge_stu_life)) + activity.challengeLife);
					}
				}
			}
			// Recount after the outcome so the button image matches the new state.
			activity.countAnsweredQuestions();
		}
	}

	/** Clean the answers of the choice questions before they are saved. */
	static List getNormalizedQuestionList(ChallengeStudentActivity activity) {
		QuestionData question = new QuestionData();
		if (activity.questionList != null && activity.questionList.size() > 0) {
			for (int i = 0; i < activity.questionList.size(); i++) {
				question = activity.questionList.get(i);
				switch (question.type) {
				case 0:
				case 2:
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
					// replace works left to right without overlap, so three commas shrink only to
					// two; the loop repeats until no pair is left.
					while (answer.indexOf(",,") >= 0) {
						answer = answer.replace(",,", ",");
					}
					if (answer.indexOf(",") == 0) {
						answer = answer.substring(1, answer.length());
					}
					// The length check matters for an empty answer, where lastIndexOf gives -1 and
					// length minus one is also -1.
					if (answer.lastIndexOf(",") == answer.length() - 1 && answer.length() > 0) {
						answer = answer.substring(0, answer.length() - 1);
					}
					question.label = answer;
					break;
				default:
					break;
				}
			}
		}
		return activity.questionList;
	}

	/**
	 * Static entry for the fetch thread; returns the map onPaperLoaded expects, or null.
	 */
	static Map fetchQuestionPaper(ChallengeStudentActivity activity, String requestPaperId, String requestLessonId) {
		return activity.getQuestionPaperFromNetwork(requestPaperId, requestLessonId);
	}

	/**
	 * Loads the paper, writes its files to local storage and returns the map read by
	 * onPaperLoaded. A paper counts as loaded only when it has at least one question. Otherwise,
	 * or when the data service throws AppException, the result is null. On success firstLoad is
	 * cleared, paperId takes the paper's description and homeworkMode takes the paper's score.
	 */
	private Map getQuestionPaperFromNetwork(String requestPaperId, String requestLessonId) {
		Map map;
		try {
			map = new HashMap();
			ExerciseInfo paperInfo;
			if (paperSource == 2) {
				paperInfo = dataService.getExerciseContent(requestPaperId, requestLessonId);
			} else if (paperSource == 1) {
				paperInfo = dataService.getPaperDetail(requestPaperId);
			} else {
				paperInfo = null;
			}

			if (paperInfo != null && paperInfo.options != null && paperInfo.options.size() > 0) {
				firstLoad = false;
				// A template id passed in the intent wins over the paper's title; otherwise the
				// title becomes the template id. Either way paperInfo.title and paperTemplateId
				// are equal afterwards, so the XML path below and the content path in showQuestion
				// point into the same folder.
				this.paperId = paperInfo.description;
				if (this.paperTemplateId != null && this.paperTemplateId.length() > 0)
					paperInfo.title = this.paperTemplateId;
				else
					this.paperTemplateId = paperInfo.title;

				LocalDataManager.getInstance().savePaperHtmlFiles(paperInfo, this.paperTemplateId, requestLessonId);

				String xmlPath = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
						+ RuiKlasseApplication.session.userId + "/" + requestLessonId
						+ "/" + paperInfo.title;

				LocalDataManager.getInstance().savePaperToXml(paperInfo, xmlPath);
				map.put("QuestionName", paperInfo.content);
				List hwQuestList = paperInfo.options;
				if (hwQuestList != null && hwQuestList.size() > 0) {
					for (int i = 0; i < hwQuestList.size(); i++) {
						// Only fill-in questions (type 3) get a saved user-answer page.
						if (((QuestionData) hwQuestList.get(i)).type == 3) {
							LocalDataManager.getInstance().saveUserAnswerHtml(this.paperTemplateId, requestLessonId, (QuestionData) hwQuestList.get(i));
						}
					}
				}
				map.put("QuestionList", hwQuestList);
				map.put("QuestionDescription", paperInfo.url);

				// homeworkMode comes from the paper's score field; onPaperLoaded,
				// submitCurrentAnswer and countAnsweredQuestions check it for 1.
				homeworkMode = paperInfo.score;
				if (paperInfo.url == null)
					paperInfo.url = "";

				if (paperInfo.content == null)
					paperInfo.content = "";
			} else {
				map = null;
			}
		} catch (AppException e) {
			AppLogger.logError("ChallengeStudentActivity getHomeWorkQuestionFromNetwork", e.getRawMessage());
			map = null;
		}
		return map;
	}

	/**
	 * Show the final rank display.
	 */
	private void showFinalRankDisplay(int challengeNo, int challengeOrder) {
		int tens = 0;
		AppLogger.logDebug(logTag, "showFinalStuChallengeOrder challengeNo " + challengeNo + " challengeOrder " + challengeOrder + " forceSubmitLock "
				+ String.valueOf(forceSubmitLock) + " hwQuestList.size() " + this.questionList.size());
		if (challengeNo == this.questionList.size() || forceSubmitLock) {
			forceSubmitLock = true;
			examFootBar.setVisibility(View.GONE);
			questionListTitleBar.setVisibility(View.GONE);
			rankingResultLayout.setBackgroundDrawable(this.otherPlaceDrawable);
			if (challengeOrder > 0) {
				rankingTextView.setText("\u7b2c" + challengeOrder + "\u540d");
			}
			this.finalRank = challengeOrder;
			if (challengeOrder > 9) {
				onesImage.setVisibility(View.VISIBLE);
				tensImage.setVisibility(View.VISIBLE);
				tens = challengeOrder / 10;
				challengeOrder %= 10;
			} else {
				onesImage.setVisibility(View.VISIBLE);
				tensImage.setVisibility(View.GONE);
			}
			// The tens switch has images for the digits 1 to 9 only.
			switch (tens) {
			case 0:
				tensImage.setVisibility(View.GONE);
				break;
			case 1:
				tensImage.setImageDrawable(number1Drawable);
				break;
			case 2:
				tensImage.setImageDrawable(number2Drawable);
				break;
			case 3:
				tensImage.setImageDrawable(number3Drawable);
				break;
			case 4:
				tensImage.setImageDrawable(number4Drawable);
				break;
			case 5:
				tensImage.setImageDrawable(number5Drawable);
				break;
			case 6:
				tensImage.setImageDrawable(number6Drawable);
				break;
			case 7:
				tensImage.setImageDrawable(number7Drawable);
				break;
			case 8:
				tensImage.setImageDrawable(number8Drawable);
				break;
			case 9:
				tensImage.setImageDrawable(number9Drawable);
				break;
			default:
				break;
			}
			switch (challengeOrder) {
			case 0:
				// Order 0 with no tens digit hides the ones image; with a tens digit, as in 20, it
				// shows the zero image.
				if (tens == 0) {
					onesImage.setVisibility(View.GONE);
					break;
				}
				onesImage.setImageDrawable(number0Drawable);
				break;
			case 1:
				if (tens == 0) {
					rankingResultLayout.setBackgroundDrawable(this.championDrawable);
					onesImage.setImageResource(R.color.transparent);
					break;
				}
				onesImage.setImageDrawable(number1Drawable);
				break;
			case 2:
				if (tens == 0) {
					rankingResultLayout.setBackgroundDrawable(this.secondPlaceDrawable);
					onesImage.setImageResource(R.color.transparent);
					break;
				}
				onesImage.setImageDrawable(number2Drawable);
				break;
			case 3:
				if (tens == 0) {
					rankingResultLayout.setBackgroundDrawable(this.thirdPlaceDrawable);
					onesImage.setImageResource(R.color.transparent);
					break;
				}
				onesImage.setImageDrawable(number3Drawable);
				break;
			case 4:
				onesImage.setImageDrawable(number4Drawable);
				break;
			case 5:
				onesImage.setImageDrawable(number5Drawable);
				break;
			case 6:
				onesImage.setImageDrawable(number6Drawable);
				break;
			case 7:
				onesImage.setImageDrawable(number7Drawable);
				break;
			case 8:
				onesImage.setImageDrawable(number8Drawable);
				break;
			case 9:
				onesImage.setImageDrawable(number9Drawable);
				break;
			default:
				break;
			}
			// Digit size scales from a 1280 x 750 design: a 1280 x 800 screen gives 92 x 133 px,
			// since 800 * 125 / 750 is 133 after integer division.
			int onesImageWidth = this.screenWidth * 92 / 1280;
			int onesImageHeight = this.screenHeight * 125 / 750;
			onesImage.setLayoutParams(new LinearLayout.LayoutParams(onesImageWidth, onesImageHeight));
			tensImage.setLayoutParams(new LinearLayout.LayoutParams(onesImageWidth, onesImageHeight));
		}
	}

	/**
	 * set the option's view and background by option position
	 * 
	 * @param view
	 * @param option
	 * @param questionType
	 * @param value
	 * @param isLock
	 */
	final void setOptionBackground(View view, int option, int questionType, boolean value, boolean isLock) {
		if (view != null) {
			switch (option) {
			case 0:// 选项A
				if (questionType == 2) {
					if (isLock) {
						view.setBackgroundDrawable(this.optionRightGrayDrawable);
					}
					else if (value) {
						view.setBackgroundDrawable(this.optionRightSelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.optionRightDrawable);
					}
				} else {
					if (isLock) {
						view.setBackgroundDrawable(this.option1GrayDrawable);
					}
					else if (value) {
						view.setBackgroundDrawable(this.option1SelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.option1Drawable);
					}
				}
				break;
			case 1:// 选项B
				if (questionType == 2) {
					if (isLock) {
						view.setBackgroundDrawable(this.optionWrongGrayDrawable);
					}
					else if (value) {
						view.setBackgroundDrawable(this.optionWrongSelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.optionWrongDrawable);
					}
				} else {
					if (isLock) {
						view.setBackgroundDrawable(this.option2GrayDrawable);
					}
					else if (value) {
						view.setBackgroundDrawable(this.option2SelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.option2Drawable);
					}
				}
				break;
			case 2:// 选项C
				if (isLock) {
					view.setBackgroundDrawable(this.option3GrayDrawable);
				}
				else if (value) {
					view.setBackgroundDrawable(this.option3SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option3Drawable);
				}
				break;
			case 3:// 选项D
				if (isLock) {
					view.setBackgroundDrawable(this.option4GrayDrawable);
				}
				else if (value) {
					view.setBackgroundDrawable(this.option4SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option4Drawable);
				}
				break;
			case 4:// 选项E
				if (isLock) {
					view.setBackgroundDrawable(this.option5GrayDrawable);
				}
				else if (value) {
					view.setBackgroundDrawable(this.option5SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option5Drawable);
				}
				break;
			case 5:// 选项F
				if (isLock) {
					view.setBackgroundDrawable(this.option6GrayDrawable);
				}
				else if (value) {
					view.setBackgroundDrawable(this.option6SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option6Drawable);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * set the option's view and background by option label and value
	 * 
	 * @param view
	 * @param label
	 * @param questionType
	 * @param value
	 */
	final void setOptionBackgroundByLetter(View view, String label, int questionType, boolean value) {
		// Same mapping keyed by the letters A to F, without a locked state. label must be
		// non-null, and any other letter changes nothing.
		if (view != null) {
			if(label.equals("A")){//选项A
				if (questionType == 2) {
					if (value) {
						view.setBackgroundDrawable(this.optionRightSelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.optionRightDrawable);
					}
				} else {
					if (value) {
						view.setBackgroundDrawable(this.option1SelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.option1Drawable);
					}
				}
			} else if(label.equals("B")) {//选项B
				if (questionType == 2) {
					if (value) {
						view.setBackgroundDrawable(this.optionWrongSelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.optionWrongDrawable);
					}
				} else {
					if (value) {
						view.setBackgroundDrawable(this.option2SelectedDrawable);
					} else {
						view.setBackgroundDrawable(this.option2Drawable);
					}
				}
			} else if(label.equals("C")) {
				if (value) {
					view.setBackgroundDrawable(this.option3SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option3Drawable);
				}
			} else if(label.equals("D")) {
				if (value) {
					view.setBackgroundDrawable(this.option4SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option4Drawable);
				}
			} else if(label.equals("E")) {
				if (value) {
					view.setBackgroundDrawable(this.option5SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option5Drawable);
				}
			} else if(label.equals("F")) {
				if (value) {
					view.setBackgroundDrawable(this.option6SelectedDrawable);
				} else {
					view.setBackgroundDrawable(this.option6Drawable);
				}
			} 
		}
	}

	/**
	 * 遍历对象内的所有要素并禁用。
	 * 
	 * @param parent
	 */
	private void disableChildViews(ViewGroup parent) {
		// RadioButton and CheckBox are tested before Button because both are Button subclasses on
		// Android. ImageButton is an ImageView, so image buttons fall through every branch and
		// stay enabled. Nested layouts lose clickability and are walked recursively; other views
		// are left as they are.
		final int childViewsCount = parent.getChildCount();
		for (int i = 0; i < childViewsCount; i++) {
			if (parent.getChildAt(i) instanceof RadioButton) {
				((RadioButton) parent.getChildAt(i)).setEnabled(false);
			} else if (parent.getChildAt(i) instanceof CheckBox) {
				((CheckBox) parent.getChildAt(i)).setEnabled(false);
			} else if (parent.getChildAt(i) instanceof HomeworkAnswerView) {
				((HomeworkAnswerView) parent.getChildAt(i)).setEnabled(false);
				((HomeworkAnswerView) parent.getChildAt(i)).setClickable(false);
			} else if (parent.getChildAt(i) instanceof Button) {
				((Button) parent.getChildAt(i)).setEnabled(false);
				((Button) parent.getChildAt(i)).setClickable(false);
			} else if (parent.getChildAt(i) instanceof EditText) {
				((EditText) parent.getChildAt(i)).setFocusable(false);
				((EditText) parent.getChildAt(i)).setFocusableInTouchMode(false);
			} else if (parent.getChildAt(i) instanceof ViewGroup) {
				((ViewGroup) parent.getChildAt(i)).setClickable(false);
				disableChildViews((ViewGroup) parent.getChildAt(i));
			}
		}
	}

	/**
	 * Static entry to showFinalRankDisplay for the classes this activity builds.
	 */
	static void showFinalRank(ChallengeStudentActivity activity, int challengeNo, int challengeOrder) {
		activity.showFinalRankDisplay(challengeNo, challengeOrder);
	}

	/** Show the loaded paper in the question list and open the first question. */
	static void onPaperLoaded(ChallengeStudentActivity activity, Message message) {
		// message.obj carries the map from getQuestionPaperFromNetwork; a null or empty map leaves
		// the lists untouched and attaches no item listener.
		activity.firstLoad = false;
		activity.paperData = (Map) message.obj;
		if (activity.paperData != null && activity.paperData.keySet().size() > 0) {
			activity.questionList = (List) activity.paperData.get("QuestionList");
			if (activity.questionList != null && activity.questionList.size() > 0) {
				// One [width, height] pair per question, for restoring match-column lines.
				activity.answerMatrix = new int[activity.questionList.size()][2];
			}
			// Both adapters wrap the same list, so answers written into a QuestionData show in
			// both.
			activity.rankingAdapter = new RankingListAdapter2(activity.activity, activity.questionList);
			activity.rankingListView.setAdapter(activity.rankingAdapter);
			activity.questionListAdapter = new QuestionListAdapter(activity.activity, activity.questionList);
			activity.questionListView.setAdapter(activity.questionListAdapter);
			activity.questionListTitleText.setText((String) activity.paperData.get("QuestionName"));
			// Outside homeworkMode 1 the summary panel is shown and no question is opened;
			// otherwise the first question is shown at once when the list is not empty.
			if (activity.homeworkMode != 1) {
				activity.questionListAdapter.setSelectedPosition(-1);
				activity.summaryInfoLayout.setVisibility(View.VISIBLE);
				activity.questionListContentLayout.setVisibility(View.GONE);
				activity.titleSplitLayout.setVisibility(View.GONE);
				activity.footSplitLayout.setVisibility(View.GONE);
				activity.questionListLeftLayout.setBackgroundColor(0xff0000);
			} else {
				activity.summaryInfoLayout.setVisibility(View.GONE);
				activity.questionListContentLayout.setVisibility(View.VISIBLE);
				activity.titleSplitLayout.setVisibility(View.VISIBLE);
				activity.footSplitLayout.setVisibility(View.VISIBLE);
				activity.questionListLeftLayout.setBackgroundDrawable(activity.practiceQuestionDrawable);
				if (activity.questionList != null && activity.questionList.size() > 0) {
					activity.currentIndex = 0;
					activity.showQuestion(activity.questionList.get(0), 0);
				}
			}
		}
		if (activity.paperData != null && activity.paperData.keySet().size() > 0) {
			// Item clicks are wired only after a paper has arrived.
			activity.questionListView.setOnItemClickListener(new QuestionItemClickListener3(activity));
			if (activity.questionList != null) {
				activity.questionList.size();
				// Counting sets the submit button image for the loaded paper.
				activity.countAnsweredQuestions();
			}
		}
		if (activity.homeworkMode != 1 && activity.questionListAdapter != null) {
			activity.questionListAdapter.notifyDataSetChanged();
		}
	}

	static void displayQuestion(ChallengeStudentActivity activity, QuestionData question, int questionIndex) {
		activity.showQuestion(question, questionIndex);
	}

	/**
	 * display current question content
	 * 
	 * @param question
	 *            the question item
	 * @param questionIndex
	 *            index of question item
	 */
	@SuppressWarnings("deprecation")
	private void showQuestion(QuestionData question, int questionIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.exam_loading_question));
		if (!isFinishing()) {
			showDialog(10006, bundle);
		}

		// Audio controls start reset: play on, stop off, seek bar empty and disabled.
		audioPlayButton.setEnabled(true);
		audioStopButton.setEnabled(false);
		audioSeekBar.setProgress(0);
		audioSeekBar.setMax(0);
		audioSeekBar.setEnabled(false);
		// Judge whether or not the current question contains audio file, if contains then show mediaPlayer layout
		if (question.source != null && question.source.length() > 0 && question.source.lastIndexOf(".") >= 0) {
			// source holds file names separated by semicolons, and the extension decides: jpg and
			// png hide the audio bar, mp3 and wmv show it and load the player, anything else hides
			// it. An entry without a dot yields the whole entry as its extension, because
			// lastIndexOf gives -1 and the substring starts at 0.
			final String[] str = question.source.split(";");
			if (str != null && str.length > 0) {
				for (int i = 0; i < str.length; i++) {
					final String postsuffix = str[i].substring(str[i].lastIndexOf(".") + 1, str[i].length());
					if (postsuffix.equalsIgnoreCase("jpg") || postsuffix.equalsIgnoreCase("png")) {
						audioLayout.setVisibility(View.GONE);
					} else if (postsuffix.equalsIgnoreCase("mp3") || postsuffix.equalsIgnoreCase("wmv")) {
						// Show the audio button.
						audioLayout.setVisibility(View.VISIBLE);
						// The audio file is resolved against the local video resource folder.
						final String videoPath = String.valueOf(LocalDataManager.getInstance().getLocalDataDir("resource", new String[] { "video" }));
						final String mediaPath = videoPath + str[i];
						try {
							audioSeekBar.setEnabled(false);
							// A new player is made for each audio question. If the data source
							// fails, the error is printed, play is turned off and the buttons are still wired.
							if (mediaPlayer != null) {
								mediaPlayer.release();
							}
							mediaPlayer = new MediaPlayer();
							mediaPlayer.reset();
							mediaPlayer.setDataSource(mediaPath);
						} catch (Exception e) {
							e.printStackTrace();
							audioPlayButton.setEnabled(false);
						}
						audioPlayButton.setOnClickListener(new AudioPlayClickListener(ChallengeStudentActivity.this));
						audioStopButton.setOnClickListener(new AudioStopClickListener(ChallengeStudentActivity.this));
						audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener2(ChallengeStudentActivity.this));
						// The break stops the scan at the first audio file, so a later image entry
						// cannot hide the audio bar again.
						break;
					} else {
						audioLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			audioLayout.setVisibility(View.GONE);
		}

		// Show the question number.
		questionNumberText.setText(String.valueOf(questionIndex + 1) + ".");
		// Same folder that getQuestionPaperFromNetwork fills: user id, lesson id and template id,
		// then the question's title.
		String contentPath = "file://" + Environment.getExternalStorageDirectory()
				+ "/RuiKlasse/Paper/" + RuiKlasseApplication.session.userId + "/"
				+ lessonId + "/" + paperTemplateId + "/"
				+ question.title + "/content.html";
		// Match-column questions draw their own view, so the content and option areas are only
		// cleared.
		if(question.type == 4){
			questionContentLayout.removeAllViews();
			palettePanelLayout.removeAllViews();
		} else {
			// If local path not changed, not recreate the content webview.
			if (!contentPath.equals(lastContentUrl)) {
				questionContentTextView = new WebView(activity);
				questionContentTextView.setSaveEnabled(true);
				questionContentLayout.removeAllViews();
				// Show the question web content.
				questionContentTextView.getSettings().setDefaultTextEncodingName("UTF-8");
				// JavaScript is needed for the fillinquestion interface that the fill-in branch
				// adds to this view.
				questionContentTextView.getSettings().setJavaScriptEnabled(true);
				questionContentTextView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				// Mode 0 enlarges the text and mode 1 shrinks it; other modes keep the default
				// size.
				if(RuiKlasseApplication.mode == 0){
					questionContentTextView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				} else if(RuiKlasseApplication.mode == 1) {
					questionContentTextView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				}
				questionContentTextView.setHorizontalScrollBarEnabled(false);
				questionContentTextView.clearCache(true);
				questionContentTextView.destroyDrawingCache();
				questionContentTextView.loadUrl(contentPath);
				questionContentLayout.addView(questionContentTextView);
				palettePanelLayout.removeAllViews();
			}
		}

		// Each question starts scrolled to the top, and the scroll view is told the question type.
		questionContentScrollView.scrollTo(0, 0);
		this.questionContentScrollView.setQuestionType(question.type);
		switch (question.type) {
		case 0: // Single choice question.
		case 2: // True or false question.
			questionListView.setEnabled(true);
			// A one-character note marks a single-answer question; longer notes are multi-answer
			// comma lists and use the branch further down.
			if (question.note.length() == 1) {
				singleChoiceLayout.setVisibility(View.GONE);
				multiChoiceLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				subjectiveLayout.setVisibility(View.GONE);
				// 动态的创建6个布局
				for(int a = 0 ; a < 6 ; a++){
					LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.exam_question_option_layout, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
					palettePanelLayout.addView(itemView, params);
				}
				// Only the first answerItems.size() rows get a tag, background and click listener,
				// so a question can have at most six options; the remaining rows are left as
				// inflated.
				for (int a = 0; a < question.answerItems.size(); a++) {
					final String label = question.answerItems.get(a).key;
					final LinearLayout itemView = (LinearLayout) palettePanelLayout.getChildAt(a);
					final LinearLayout item = (LinearLayout) itemView.findViewById(R.id.exam_question_option_layout);
					item.setTag(label);
					setOptionBackground(item, a, question.type, false, false);
					item.setOnClickListener(new OptionClickListener2(ChallengeStudentActivity.this, label, questionIndex,
							question.type));
					// Saved answers take precedence over the label: flags[0] must be set, and
					// flags[a + 1] marks option a. Example: byte 0xA0 decodes to 1,0,1,0,0,0,0,0,
					// so flags[2] is true and option B (a = 1) is drawn selected.
					if (savedAnswers != null  && savedAnswers.length > questionIndex ) {
						boolean[] flags = decodeAnswerBits(savedAnswers[questionIndex]);
						if (flags[0] && flags.length > a+1 && flags[a + 1])
							setOptionBackground(item, a, question.type, true, false);
					}
					else
						if (question.label != null && question.label.equals(item.getTag().toString()))
							setOptionBackgroundByLetter(item, (String)item.getTag(), question.type, true);
				}
				// New content in a web view schedules ChallengeTimerTask every 200 ms, after 200
				// ms, on a new Timer replacing the cancelled one, and leaves the loading dialog
				// up. Unchanged content enables the list and submit button and removes the dialog
				// here.
				if (questionContentTextView != null && !contentPath.equals(lastContentUrl)){
					if(paletteLayout == null){
						paletteLayout = new PaletteLayout(activity);
					}
					lockTimerTask = new ChallengeTimerTask(this);
					if(lockTimer!=null){
						lockTimer.cancel();
						lockTimer = new Timer();
						lockTimer.schedule(lockTimerTask, 200, 200);
					}
					break;
				}
				questionListView.setEnabled(true);
				submitButton.setEnabled(true);
				// isAlive keeps dialogs untouched once the activity is finishing; removal errors
				// are swallowed.
				if (isAlive()) {
					try {
						removeDialog(10006);
					} catch (Exception e) {
					}
				}
				break;
			}
			// Multi-answer branch: the same six rows, but taps go to AnswerToggleClickListener,
			// and a stored label selects every option whose letter occurs in it, so label A,C
			// selects A and C.
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.GONE);
			for(int a = 0 ; a < 6 ; a++){
				LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.exam_question_option_layout, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
				palettePanelLayout.addView(itemView, params);
			}
			for (int a = 0; a < question.answerItems.size(); a++) {
				final String label = question.answerItems.get(a).key;
				final LinearLayout itemView = (LinearLayout) palettePanelLayout.getChildAt(a);
				final LinearLayout item = (LinearLayout) itemView.findViewById(R.id.exam_question_option_layout);
				item.setTag(label);
				setOptionBackground(item, a, question.type, false, false);
				item.setOnClickListener(new AnswerToggleClickListener(ChallengeStudentActivity.this, questionIndex, label));
				// restore the historical answer.
				if (savedAnswers != null  && savedAnswers.length > questionIndex ) {
					boolean[] flags = decodeAnswerBits(savedAnswers[questionIndex]);
					if (flags[0] && flags.length > a+1 && flags[a+1])
						setOptionBackground(item, a, questionList.get(questionIndex).type, true, false);
				}
				else
					if (question.label != null && question.label.indexOf(item.getTag().toString()) >= 0)
						setOptionBackgroundByLetter(item, (String)item.getTag(), questionList.get(questionIndex).type, true);
			}
			// LayoutPollTask2 takes the place of ChallengeTimerTask for multi-answer questions.
			if (questionContentTextView != null && !contentPath.equals(lastContentUrl)){
				if(paletteLayout == null){
					paletteLayout = new PaletteLayout(activity);
				}
				lockTimerTask = new LayoutPollTask2(this);
				if(lockTimer!=null){
					lockTimer.cancel();
					lockTimer = new Timer();
					lockTimer.schedule(lockTimerTask, 200, 200);
				}
				break;
			}
			questionListView.setEnabled(true);
			submitButton.setEnabled(true);
			if (isAlive()) {
				try {
					removeDialog(10006);
				} catch (Exception e) {
				}
			}
			break;
		case 3:// Fill in question.
			palettePanelLayout.setVisibility(View.VISIBLE);
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.VISIBLE);
			subjectiveLayout.removeAllViews();
			subjectiveAnswerText.setVisibility(View.GONE);

			// New fill-in content registers a JavaScript interface under the name fillinquestion
			// and schedules FillInLoadTask with the content path. The page is made unfocusable
			// when the challenge is submitted, answering is off or the user role is 0.
			if (questionContentTextView != null && !contentPath.equals(lastContentUrl)){
				questionListView.setEnabled(true);
				submitButton.setEnabled(true);
				ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace fillInInterface = new ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace(ChallengeStudentActivity.this);
				fillInInterface.androidAlert("");
				fillInInterface.returnAnswer(-1, "");

				questionContentTextView.addJavascriptInterface(new ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace(ChallengeStudentActivity.this), "fillinquestion");	
				if(submitted || homeworkMode != 1 || RuiKlasseApplication.userRole == 0){
					questionContentTextView.setFocusable(false);
				}
				if (paletteLayout == null)
					paletteLayout = new PaletteLayout(activity);

				lockTimerTask = new FillInLoadTask(this , contentPath);
				if(lockTimer!=null){
					lockTimer.cancel();
					lockTimer = new Timer();
					lockTimer.schedule(lockTimerTask, 200, 200);
				}
				break;
			}
			questionListView.setEnabled(true);
			submitButton.setEnabled(true);
			// Unchanged fill-in content skips the poll and posts message 500006 to the handler
			// instead.
			handler.obtainMessage(500006).sendToTarget();
			break;

		case 4: // Match column question.
			palettePanelLayout.setVisibility(View.VISIBLE);
			singleChoiceLayout.setVisibility(View.GONE);
			multiChoiceLayout.setVisibility(View.GONE);
			subjectiveLayout.setVisibility(View.VISIBLE);
			subjectiveLayout.removeAllViews();
			subjectiveAnswerText.setVisibility(View.GONE);

			// The view is built only when both the picture and media URL lists are non-empty;
			// otherwise the area stays empty and the loading dialog is not removed here.
			if(question.pictureUrls!=null && question.pictureUrls.size()>0 && question.mediaUrls!=null && question.mediaUrls.size()>0)
			{
				AppLogger.logDebug(logTag, "MATCH_COLUMN_QUESTION show");
				// The line view gets four fifths of the screen width, 1024 px on a 1280 px screen.
				// sinkId is set to this question's index, and GridCellSetter is installed as its
				// sink.
				matchColumnView = new AnswerLineView(this.activity , question.pictureUrls , question.mediaUrls , screenWidth * 4 / 5);
				matchColumnView.sinkId = questionIndex;
				matchColumnView.setSink(new GridCellSetter(ChallengeStudentActivity.this));
				// restore the saved line position
				if(answerMatrix !=null && answerMatrix.length>questionIndex && questionIndex >=0 && answerMatrix[questionIndex]!=null && answerMatrix[questionIndex].length ==2){
					matchColumnView.lineViewWidth = answerMatrix[questionIndex][0];
					matchColumnView.lineViewHeight = answerMatrix[questionIndex][1];
				}

				this.questionContentLayout.addView(matchColumnView.getRootView() , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				// An existing answer string redraws the student's lines.
				if(questionList.get(currentIndex).label !=null && questionList.get(currentIndex).label.length() > 0){
					AppLogger.logDebug("MatchColumnDrawLineView", "MatchColumnDrawLineView ExamActivity setAnswers " + questionList.get(currentIndex).label + " width = " + screenWidth + " height = " + screenHeight);
					matchColumnView.setAnswers(questionList.get(currentIndex).label);
				}

				if (isAlive()) {
					try {
						removeDialog(10006);
					} catch (Exception e) {
					}
				}
			}
			break;

		default:
			break;
		}
		// The start time is taken after all views are built, so setup time is not counted in
		// questionSpentTime.
		this.questionStartTime = System.currentTimeMillis();
	}

	/**
	 * 转换答案
	 * 
	 * @param i
	 * @return the eight bits of the answer, highest bit first
	 */
	private static boolean[] decodeAnswerBits(int i) {
		// Bit 7 goes to r[0] and bit 0 to r[7]. The byte cast keeps only the masked bit, and no
		// mask exceeds 128, so a sign-extended negative byte decodes the same as its unsigned
		// value: -96 (0xA0) gives true at r[0] and r[2].
		boolean[] r = new boolean[8];
		int flag = 128;
		for (int index = 0; index < 8; ++index) {
			if ((byte) (i & flag) == 0) {
				r[index] = false;
			} else {
				r[index] = true;
			}
			flag /= 2;
		}
		return r;
	}

	static void clearMediaPlayer(ChallengeStudentActivity activity) {
		activity.mediaPlayer = null;
	}

	/** unlock the current answer and clear it */
	static void unlockCurrentQuestion(ChallengeStudentActivity activity) {
		// Reverses lockQuestionViews for the whole screen. For single, multi and true/false
		// questions it also repaints each option unselected and clears the label, so
		// countAnsweredQuestions no longer counts the wrong answer.
		AppLogger.logInfo(logTag, "unlock current question");
		activity.enableChildViews((ViewGroup) activity.backgroundView);
		if (activity.questionList != null && activity.currentIndex < activity.questionList.size()) {
			QuestionData question = activity.questionList.get(activity.currentIndex);
			if (question != null && (question.type == 0 || question.type == 2)) {
				for (int a = 0; a < question.answerItems.size(); a++) {
					activity.setOptionBackground((LinearLayout) ((LinearLayout) activity.palettePanelLayout.getChildAt(a))
							.findViewById(R.id.exam_question_option_layout), a, question.type, false, false);
				}
				activity.questionList.get(activity.currentIndex).label = "";
				return;
			}
		}
	}

	/**
	 * 遍历对象内的所有要素并启用。
	 * 
	 * @param parent
	 */
	private void enableChildViews(ViewGroup parent) {
		// Mirror of disableChildViews with the same branch order, so image buttons are not touched
		// here either.
		final int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			if (parent.getChildAt(i) instanceof RadioButton) {
				((RadioButton) parent.getChildAt(i)).setEnabled(true);
			} else if (parent.getChildAt(i) instanceof CheckBox) {
				((CheckBox) parent.getChildAt(i)).setEnabled(true);
			} else if (parent.getChildAt(i) instanceof HomeworkAnswerView) {
				((HomeworkAnswerView) parent.getChildAt(i)).setEnabled(true);
				((HomeworkAnswerView) parent.getChildAt(i)).setClickable(true);
			} else if (parent.getChildAt(i) instanceof Button) {
				((Button) parent.getChildAt(i)).setEnabled(true);
				((Button) parent.getChildAt(i)).setClickable(true);
			} else if (parent.getChildAt(i) instanceof EditText) {
				((EditText) parent.getChildAt(i)).setFocusable(true);
				((EditText) parent.getChildAt(i)).setFocusableInTouchMode(true);
			} else if (parent.getChildAt(i) instanceof ViewGroup) {
				((ViewGroup) parent.getChildAt(i)).setClickable(true);
				enableChildViews((ViewGroup) parent.getChildAt(i));
			}
		}
	}

	/**
	 * Looks up the views this activity uses; it must run after setContentView and before
	 * initChallengeState, which attaches listeners to some of them.
	 */
	private void bindViews() {
		// Get main layout.
		questionItemLayout = (LinearLayout) this.findViewById(R.id.exam_questionitem_layout);
		// Get the title layout.
		questionListTitleBar = (LinearLayout) this.findViewById(R.id.exam_questionlist_titlebar);
		questionListTitleBar.setOnClickListener(new EmptyClickListener3(ChallengeStudentActivity.this));
		questionListTitleText = (TextView) this.findViewById(R.id.exam_questionlist_titlebar_TextView);

		questionListView = (ListView) this.findViewById(R.id.exam_questionListView);
		// Get the question number.
		questionNumberText = (TextView) this.findViewById(R.id.question_number);
		// Get the content layout.
		questionContentLayout = (LinearLayout) this.findViewById(R.id.question_content);
		// Get single choice option content.
		singleChoiceLayout = (LinearLayout) this.findViewById(R.id.question_singleChoiceOptions_LinearLayout);
		// Get multi choice option content.
		multiChoiceLayout = (LinearLayout) this.findViewById(R.id.question_multiChoiceOptions_LinearLayout);
		// Get subjective layout.
		subjectiveLayout = (LinearLayout) this.findViewById(R.id.question_subjective_LinearLayout);
		subjectiveAnswerText = (TextView) this.findViewById(R.id.question_subjective_AnswerTextivew);
		// Get the side layout.
		questionListMainLayout = (LinearLayout) this.findViewById(R.id.exam_questionlist_mainLayout);
		// Get the content layout.
		questionContentScrollView = (ExamQuestionScrollView) this.findViewById(R.id.question_contentScrollView);

		palettePanelLayout = (LinearLayout) this.findViewById(R.id.exam_palettepanel_layout);

		questionListLeftLayout = (LinearLayout) this.findViewById(R.id.exam_questionlist_leftLayout);
		// Get the submit button layout.
		examFootBar = (LinearLayout) this.findViewById(R.id.exam_footbar);

		submitButton = (ImageButton) this.findViewById(R.id.hw_submit_imgbtn);
		suspendButton = (Button) this.findViewById(R.id.hw_suspend_imgbtn);

		// Get the mediaplayer seekbar.
		audioSeekBar = (SeekBar) this.findViewById(R.id.audioSeekBar);
		// Get the media player layout.
		audioLayout = (LinearLayout) this.findViewById(R.id.exam_audio_layout);
		// The play button on media layout.
		audioPlayButton = (ImageButton) this.findViewById(R.id.exam_audio_playbtn);
		// The stop button on media layout.
		audioStopButton = (ImageButton) this.findViewById(R.id.exam_audio_stopbtn);

		// challenge ranking title layout
		rankingTitleLayout = (LinearLayout) this.findViewById(R.id.exam_challenge_rankinginfolist_titleLayout);

		// Total information layout.
		totalInfoLayout = (LinearLayout) this.findViewById(R.id.exam_totalinfo_Layout);

		titleSplitLayout = (LinearLayout) this.findViewById(R.id.exam_questioncontent_title_split_layout);
		footSplitLayout = (LinearLayout) this.findViewById(R.id.exam_questioncontent_foot_split_layout);

		rankingTextView = (TextView) this.findViewById(R.id.exam_totalinfo_ranking_textview);
		timeTextView = (TextView) this.findViewById(R.id.exam_totalinfo_time_textview);

		// Information layout.
		questionListContentLayout = (LinearLayout) this.findViewById(R.id.exam_questionlist_contentLayout);
		// summary info layout.
		summaryInfoLayout = (LinearLayout) this.findViewById(R.id.exam_questionSummaryInfo_contentLayout);
		// ranking result layout.
		rankingResultLayout = (LinearLayout) this.findViewById(R.id.exam_challenge_rankingresult_Layout);
		tensImage = (ImageView) this.findViewById(R.id.tens_ranking_result_ImageView);
		onesImage = (ImageView) this.findViewById(R.id.ones_ranking_result_ImageView);
		// Ranking information.
		rankingListView = (ListView) this.findViewById(R.id.exam_challenge_rankinginfolist_listview);

		chronometerLayout = (LinearLayout) this.findViewById(R.id.challenge_Chronometer_Layout);

		lifeTextView = (TextView) this.findViewById(R.id.challenge_challengeLife_textview);
		questionDetailView = this.findViewById(R.id.challenge_stu_detail_layout);
		questionContentView = this.findViewById(R.id.challenge_stu_content_layout);
		emptyHintView = this.findViewById(R.id.challenge_stu_empty_hint);
		optionScrollView = this.findViewById(R.id.challenge_stu_option_scroll);
		previousButton = this.findViewById(R.id.challenge_stu_previous_btn);
		nextButton = this.findViewById(R.id.challenge_stu_next_btn);
		detailTabButton = this.findViewById(R.id.challenge_stu_detail_tab);
		listTabButton = this.findViewById(R.id.challenge_stu_list_tab);
	}

	private void initChallengeState() {
		// A fresh queue each time, so items still queued from a previous intent are dropped.
		submitQueue = new LinkedList();
		// Show the loading dialog.
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.hw_loading));
		if (!this.isFinishing()) {
			try {
				this.showDialog(10006, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Total information layout click listener.
		totalInfoLayout.setOnClickListener(new ExamTotalInfoClickListener2(ChallengeStudentActivity.this));
		// Submit button click listener.
		submitButton.setOnClickListener(new SubmitButtonClickListener(ChallengeStudentActivity.this));
		// Uses challengeLife from readIntentExtras, which must already have run; 0 shows the
		// unlimited-life string.
		if (challengeLife == 0){
			lifeTextView.setText(String.valueOf(this.activity.getResources().getString(R.string.challenge_stu_life)) + activity.getResources().getString(R.string.challenge_stu_life_infinite));
		} else {
			lifeTextView.setText(String.valueOf(this.activity.getResources().getString(R.string.challenge_stu_life)) + challengeLife);
		}
	}

	/**
	 * Initialize the challenge by the passed intent extras.
	 */
	private void readIntentExtras() {
		// The starting intent must carry extras; the template and lesson ids are also copied into
		// the shared configManager.
		firstLoad = true;
		this.questionList = new ArrayList();
		final Bundle b = this.getIntent().getExtras();

		this.paperId = b.getString("Paperid");
		this.paperTemplateId = b.getString("PaperTemplateid");
		RuiKlasseApplication.configManager.setPaperTemplateId(this.paperTemplateId);
		this.lessonId = b.getString("lessonId");
		RuiKlasseApplication.configManager.lessonId = this.lessonId;

		this.frozenTime = b.getInt("frozenTime");
		this.challengeLife = b.getInt("challengeTimes");

		AppLogger.logDebug(logTag, "challenge homeworkIdInit frozenTime " + this.frozenTime + " challengeLife " + challengeLife);

		this.submitted = false;
		AppLogger.logDebug(logTag, "homeworkIdInit init submitFlag false");

		// A paper id takes precedence; if neither id is present, paperSource keeps its previous
		// value.
		if (this.paperId != null && this.paperId.length() > 0)
			this.paperSource = 1;
		else if (this.paperTemplateId != null && this.paperTemplateId.length() > 0)
			this.paperSource = 2;

		if (b.getString("type") != null && b.getString("type").equals(String.valueOf(2))) {
			this.examType = 2;
		} else {
			this.examType = 1;
		}
	}

	static void markPracticeCompleted(ChallengeStudentActivity activity) {
		activity.practiceCompleted = true;
	}

	/** Used to record how much question answered. */
	final int countAnsweredQuestions() {
		// Counts questions whose label holds an answer. Single-key choice, type 3 and type 4
		// questions need a non-empty label. Multi-key labels need something besides commas, so ,,
		// counts as unanswered. Type 1 is never counted.
		int queNum = 0;
		QuestionData question = new QuestionData();
		if (questionList != null && questionList.size() > 0) {
			queNum = 0;
			for (int i = 0; i < questionList.size(); i++) {
				question = questionList.get(i);
				if (question != null) {
					// Judge the answer for every question.
					switch (question.type) {
					case 0:
					case 2:
						if (question.note.length() == 1) {
							if (question.label != null && question.label.length() > 0)
								queNum++;
							break;
						}
						if (question.label != null && question.label.length() > 0) {
							String answer = question.label.replaceAll(",", "");
							if (answer != null && answer.length() > 0) {
								queNum++;
							}
						}
						break;
					case 1:
						break;
					case 3:
						AppLogger.logDebug(logTag, "getTestProgress answer " + question.label);
						if (question.label != null && question.label.length() > 0)
							queNum++;
						break;
					case 4:
						if (question.label != null && question.label.length() > 0)
							queNum++;
						break;
					default:
						break;
					}
				}
			}
		}
		// Answer the last question, the button change into Done, if not, then change into next.
		if (questionList != null && questionList.size() > queNum + 1 || this.submitted || this.homeworkMode != 1) {
			// The next image stays while at least two questions are unanswered, after submission,
			// or outside homeworkMode 1, since && binds before ||. The submit image appears once
			// at most one is left for a role 1 user. With five questions, three answered keeps
			// next (5 > 4) and four answered shows submit (5 <= 5). Other roles keep the current
			// image.
			submitButton.setBackgroundDrawable(nextBtnDrawable);
		} else if (questionList != null && questionList.size() <= queNum + 1 && RuiKlasseApplication.userRole == 1 && !submitted
				&& this.homeworkMode == 1) {
			submitButton.setBackgroundDrawable(submitBtnDrawable);
		}

		return queNum;
	}

	/** lock the current answer */
	final void lockCurrentQuestion() {
		// Same screen-wide disable as lockQuestionViews. Choice and true/false options are then
		// drawn with their gray images, one per answer item, so the palette must already hold
		// those rows.
		AppLogger.logInfo(logTag, "lock current question");
		disableChildViews((ViewGroup) this.backgroundView);
		// If the question is single choice or true/false, then show the locked options.
		if (questionList != null && this.currentIndex < questionList.size()) {
			QuestionData question = questionList.get(currentIndex);
			if (question != null && (question.type == 0 || question.type == 2)) {
				for(int a = 0 ; a < question.answerItems.size() ; a++){
					final LinearLayout palattePanel = (LinearLayout) palettePanelLayout.getChildAt(a);
					final LinearLayout palatteLayout = (LinearLayout) palattePanel.findViewById(R.id.exam_question_option_layout);
					setOptionBackground(palatteLayout, a, question.type, false, true);
				}
				return;
			}
		}
	}

	/** Score the answers and send the result of the class practice. */
	static void notifyPracticeComplete(ChallengeStudentActivity activity) {
		// Builds the result bytes. Bytes 0 and 1 hold the question count, high byte first; then
		// comes one byte per question; last comes the total score cast to a byte, which wraps
		// above 127 (200 becomes -56). Three questions give six bytes starting 0, 3. A null
		// question list posts message 500002 instead.
		AppLogger.logInfo(logTag, "notifyClassPracticeComplete notify teacher first time !!!!!");
		String templateId = activity.paperTemplateId;
		activity.teacherNotified = false;
		byte[] result;
		if (activity.questionList == null) {
			result = null;
		} else {
			result = new byte[activity.questionList.size() + 3];
			List list = (List) activity.paperData.get("QuestionList");
			int totalPoint;
			if (list != null) {
				// The flags are sized from paperData's list, which onPaperLoaded also stored as
				// questionList, so the indexes match.
				activity.questionCorrectFlags = new boolean[list.size()];
				for (int i = 0; i < activity.questionCorrectFlags.length; i++) {
					activity.questionCorrectFlags[i] = false;
				}
				int choicePoint = 0;
				int multiChoicePoint = 0;
				int fillInPoint = 0;
				int matchPoint = 0;
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						QuestionData question = (QuestionData) list.get(i);
						if (question.type != 0 && question.type != 2) {
							if (question.type != 1) {
								if (question.type == 3) {
									// Fill-in answers are compared after trimming both sides.
									if (question.label != null && question.label.trim().equals(question.note.trim())) {
										AppLogger.logDebug(logTag, String.valueOf(i + 1)
												+ "\u586b\u7a7a\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206" + question.score);
										fillInPoint = question.score + fillInPoint;
										activity.questionCorrectFlags[i] = true;
									} else {
										AppLogger.logDebug(logTag, String.valueOf(i + 1)
												+ "\u586b\u7a7a\u9898\u7b54\u9519\u4e86");
									}
								} else if (question.type == 4) {
									// Match-column answers are checked with
									// AnswerLineView.matchAnswers, as in submitCurrentAnswer.
									if (question.label != null && AnswerLineView.matchAnswers(question.note, question.label)) {
										AppLogger.logDebug(logTag, String.valueOf(i + 1)
												+ "\u8fde\u7ebf\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206" + question.score);
										matchPoint = question.score + matchPoint;
										activity.questionCorrectFlags[i] = true;
									} else {
										AppLogger.logDebug(logTag, String.valueOf(i + 1)
												+ "\u8fde\u7ebf\u9898\u7b54\u9519\u4e86");
									}
								}
							}
						} else if (question.note != null && question.note.length() == 1) {
							if (question.label != null && question.label.equals(question.note)) {
								AppLogger.logDebug(logTag, String.valueOf(i + 1)
										+ "\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u5bf9\u4e86,\u52a0\u5206" + question.score);
								choicePoint = question.score + choicePoint;
								activity.questionCorrectFlags[i] = true;
							} else {
								AppLogger.logDebug(logTag, String.valueOf(i + 1)
										+ "\u5355\u9009\u6216\u5224\u65ad\u9898\u7b54\u9519\u4e86");
							}
						} else {
							// Multi-key scoring: an empty chosen item makes the answer wrong at
							// once. Otherwise each item must be a correct key, and the filled
							// count must equal the correct count. A,C against A,C scores; A,,C
							// does not.
							String[] userItems = null;
							String[] correctItems = null;
							if (question.label != null && question.label.length() > 0) {
								userItems = question.label.split(",");
							}
							if (question.note != null && question.note.length() > 0) {
								correctItems = question.note.split(",");
							}
							if (userItems != null && userItems.length > 0 && correctItems != null && correctItems.length > 0) {
								boolean allFound = false;
								for (int j = 0; j < userItems.length; j++) {
									if (userItems[j].length() <= 0) {
										allFound = false;
										break;
									}
									allFound = false;
									for (int k = 0; k < correctItems.length; k++) {
										if (userItems[j].equals(correctItems[k])) {
											allFound = true;
											break;
										}
									}
									if (!allFound) {
										break;
									}
								}
								int filledCount = 0;
								for (int j = 0; j < userItems.length; j++) {
									if (userItems[j] != null && userItems[j].length() > 0) {
										filledCount++;
									}
								}
								if (allFound && filledCount == correctItems.length) {
									multiChoicePoint = question.score + multiChoicePoint;
									activity.questionCorrectFlags[i] = true;
								}
							}
						}
					}
				}
				totalPoint = choicePoint + multiChoicePoint + fillInPoint + matchPoint;
				AppLogger.logInfo(logTag, "getQuestionScore totalPoint is " + totalPoint);
			} else {
				totalPoint = 0;
			}
			byte score = (byte) totalPoint;
			// question count, high byte first
			result[1] = (byte) (activity.questionList.size() & 0xff);
			result[0] = (byte) (activity.questionList.size() >> 8 & 0xff);
			if (activity.questionList.size() > 0) {
				for (int i = 0; i < activity.questionList.size(); i++) {
					QuestionData question = activity.questionList.get(i);
					// Per-question byte: 0x80 for types 0, 2, 3 and 4; bits 64, 32, 16, 8, 4 and 2
					// for the chosen options in answer-item order; plus 1 when correct. A correct
					// multi-key answer A,C gives 0x80 | 0x40 | 0x10 + 1 = 0xD1.
					result[i + 2] = 0;
					switch (question.type) {
					case 0:
					case 2:
						if (question.note.length() == 1) {
							result[i + 2] = (byte) (result[i + 2] | 0x80);
							int mask = 64;
							for (int j = 0; j < question.answerItems.size(); j++) {
								if (question.answerItems.get(j).key.equals(question.label)) {
									result[i + 2] = (byte) (result[i + 2] | mask);
								}
								mask /= 2;
							}
							break;
						}
						result[i + 2] = (byte) (result[i + 2] | 0x80);
						int mask = 64;
						for (int j = 0; j < question.answerItems.size(); j++) {
							// Multi-key labels are matched by substring, so key A counts when the
							// label contains A; label must be non-null here.
							if (question.label.indexOf(question.answerItems.get(j).key) >= 0) {
								result[i + 2] = (byte) (result[i + 2] | mask);
							}
							mask /= 2;
						}
						break;
					case 3:
						result[i + 2] = (byte) (result[i + 2] | 0x80);
						break;
					case 4:
						result[i + 2] = (byte) (result[i + 2] | 0x80);
						break;
					default:
						break;
					}
					if (activity.questionCorrectFlags[i]) {
						result[i + 2] = (byte) (result[i + 2] + 1);
					}
				}
			}
			result[activity.questionList.size() + 2] = score;
		}
		if (result != null) {
			// notifiedTeacher records that a send happened.
			CommandSender.submitExercise(result);
			activity.notifiedTeacher = true;
			Timer timer = new Timer();
			// NotifyRetryTask2 runs every 10 s after a first 10 s with the same bytes and template
			// id, and receives its own Timer.
			timer.schedule(new NotifyRetryTask2(activity, templateId, result, timer), 10000L, 10000L);
		} else {
			Message.obtain(activity.handler, 500002).sendToTarget();
		}
	}

	/**
	 * Returns true only when questionList has entries; false otherwise or on an exception.
	 */
	final boolean buildAnswerList() {
		boolean build = false;
		try {
			List fileItems = new ArrayList();
			if (questionList != null && questionList.size() > 0) {
				MediaItem item = null;
				for (int i = 0; i < questionList.size(); i++) {
					item = new MediaItem();
					item.url = questionList.get(i).label;
					item.title = questionList.get(i).title;
					fileItems.add(item);
				}
				return true;
			}
			build = false;
		} catch (Exception e) {
		}
		return build;
	}

	/** Show the summary when the challenge is over. */
	final void showChallengeFinished() {
		// Runs while the activity is alive and the challenge is over, answering is off or the lock
		// is set. It hides the question panels and foot bar and shows the finish-all summary. It
		// then asks showFinalRankDisplay to draw with -1, which draws only when forceSubmitLock is
		// set, and sets submitted so submitCurrentAnswer ignores further taps.
		if ((homeworkMode != 1 || submitted || forceSubmitLock) && isAlive()) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			this.examFootBar.setVisibility(View.GONE);
			questionListTitleBar.setVisibility(View.GONE);
			questionListContentLayout.setVisibility(View.GONE);
			this.titleSplitLayout.setVisibility(View.GONE);
			this.footSplitLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.INVISIBLE);// hide the submit button,suspend button.
			suspendButton.setVisibility(View.INVISIBLE);
			this.summaryInfoLayout.setVisibility(View.VISIBLE);
			this.questionListLeftLayout.setBackgroundColor(0xff0000);
			this.totalInfoLayout.setVisibility(View.VISIBLE);
			this.totalInfoLayout.setBackgroundDrawable(this.finishAllDrawable);
			if (this.questionListAdapter != null)
				this.questionListAdapter.setSelectedPosition(-1);
			showFinalRankDisplay(-1, -1);
			this.submitted = true;
		}
	}

	public final void resetFrameCycle() {
		ScreenStream.cycleFrames = 0;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	public final boolean isAlive() {
		return !isFinishing();
	}

	@Override
	public void onBackPressed() {
		// The exit dialog appears only when the student screen is not in sync mode. super is never
		// called, so back does not close the activity directly.
		if (!TeachingActivity.isStudentSync) {
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.prompt_exit_title));
			bundle.putString("message", getString(R.string.hw_submited_exit));
			if (!this.isFinishing()) {
				showDialog(1, bundle);
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onCreate begin");
		// Order matters: the layout must be set before backgroundView and bindViews look up views,
		// readIntentExtras must run before initChallengeState uses challengeLife, and bindViews
		// must run before initChallengeState sets listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_stu_exam_main);
		this.backgroundView = (LinearLayout)findViewById(R.id.exam_rootLayout);
		setBackgroundImage("exam_background.jpg");
		// layout_inflater is the string value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		readIntentExtras();
		handler = new ChallengeStudentHandler(this);
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		bindViews();
		initChallengeState();

		// lockTimer must be non-null, since showQuestion reschedules the lock poll only on an
		// existing timer.
		this.lockTimer = new Timer();
		String sln = this.paperId;
		String pid = this.lessonId;
		int examType = this.examType;
		// The paper is fetched on a separate thread with the paper id and lesson id; its result
		// reaches onPaperLoaded.
		new HomeworkFetchThread2(ChallengeStudentActivity.this,sln,pid).start();
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onCreate end");
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle arguments) {
		Dialog dialog;
		// Dialog 1 asks before leaving for the teaching screen, and dialog 4 offers reload or exit
		// after a network error; other ids, including the loading dialog, go to the superclass.
		switch (id) {
		case 1:// quit dialog.
			dialog = DialogUtils.createTwoButtonDialog(
					activity,
					arguments.getString("title"),
					arguments.getString("message"),
					new BackToTeachingDialogListener(ChallengeStudentActivity.this),
					new EmptyDialogClickListener2(ChallengeStudentActivity.this));				
			break;
		case 4:// network error action.
			dialog = DialogUtils.createTwoButtonDialog(
					activity,
					arguments.getString("title"),
					arguments.getString("message"),
					new ReloadQuestionsDialogListener(ChallengeStudentActivity.this),
					new ExitActivityDialogListener(ChallengeStudentActivity.this));						
			break;
		default:
			dialog = super.onCreateDialog(id, arguments);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onDestroy begin");
		// lastQuestionCount keeps the size of the last loaded paper.
		if (questionList != null && questionList.size() > 0)
			this.lastQuestionCount = questionList.size();
		// The submit thread is cancelled and the player released when the activity is destroyed.
		if(networkTask!=null)
			networkTask.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onDestroy end");
	}

	@Override
	public void onNewIntent(final Intent intent) {
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onNewIntent begin");
		super.onNewIntent(intent);
		// Repeats the onCreate setup in the same order for a new challenge intent, and also
		// cancels and drops the running submit thread.
		setContentView(R.layout.challenge_stu_exam_main);
		this.backgroundView = (LinearLayout)findViewById(R.id.exam_rootLayout);
		setBackgroundImage("exam_background.jpg");
		inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		readIntentExtras();
		handler = new ChallengeStudentHandler(this);
		if (networkTask != null) {
			networkTask.cancel();
			networkTask = null;
		}
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;
		bindViews();
		initChallengeState();

		this.lockTimer = new Timer();
		String sln = this.paperId;
		String pid = this.lessonId;
		int examType = this.examType;
		new HomeworkFetchThread2(ChallengeStudentActivity.this,sln,pid).start();
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onNewIntent end");
	}

	@Override
	protected void onPause() {
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onPause begin");
		// media file player pause.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			AppLogger.logDebug(logTag, "media is playing ,stop playing");
			// stop rather than pause: after stop, a MediaPlayer must be prepared again before it
			// can play.
			mediaPlayer.stop();
		}
		super.onPause();
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onPause end");
	}

	@Override
	protected void onResume() {
		// The background image is set before super.onResume, and backgroundView is looked up again
		// if it was lost.
		setBackgroundImage("exam_background.jpg");
		if(backgroundView == null){
			backgroundView = (LinearLayout)findViewById(R.id.exam_rootLayout);
		}

		super.onResume();
		// Skin bitmaps are decoded again on every resume. The old ones are recycled only when
		// FilePaths.recycleBitmaps is set.
		if(nextBtnBitmap != null && !nextBtnBitmap.isRecycled() && FilePaths.recycleBitmaps)
			nextBtnBitmap.recycle();
		// decodeFile returns null when a skin file is missing; the drawable and view background
		// then keep their previous values.
		nextBtnBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_next_btn_bg.png");
		if (nextBtnBitmap != null) {
			nextBtnDrawable = new BitmapDrawable(nextBtnBitmap);
			this.submitButton.setBackgroundDrawable(nextBtnDrawable);
		}
		if(submitBtnBitmap != null && !submitBtnBitmap.isRecycled() &&  FilePaths.recycleBitmaps)
			submitBtnBitmap.recycle();
		submitBtnBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_submit_btn_bg.png");
		if (submitBtnBitmap != null)
			submitBtnDrawable = new BitmapDrawable(submitBtnBitmap);
		infoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_info_bg.png");
		if (infoBitmap != null)
			infoDrawable = new BitmapDrawable(infoBitmap);

		if(practiceQuestionBitmap != null && !practiceQuestionBitmap.isRecycled() && FilePaths.recycleBitmaps)
			practiceQuestionBitmap.recycle();
		practiceQuestionBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "practice_question_bg.9.png");
		if (practiceQuestionBitmap != null) {
			// The nine-patch chunk read from the decoded bitmap sets the stretch regions; the same
			// step repeats for the foot bar and title bar.
			byte[] chunk = practiceQuestionBitmap.getNinePatchChunk();
			practiceQuestionDrawable = new NinePatchDrawable(practiceQuestionBitmap, chunk, new Rect(), null);
			questionListLeftLayout.setBackgroundDrawable(practiceQuestionDrawable);
		}

		if(footBarBitmap != null && !footBarBitmap.isRecycled() &&FilePaths.recycleBitmaps)
			footBarBitmap.recycle();
		footBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_foot_bar_bg.9.png");
		if (footBarBitmap != null) {
			byte[] chunk = footBarBitmap.getNinePatchChunk();
			this.footBarDrawable = new NinePatchDrawable(footBarBitmap, chunk, new Rect(), null);
			this.examFootBar.setBackgroundDrawable(footBarDrawable);
		}
		if(titleBarBitmap != null && !titleBarBitmap.isRecycled() && FilePaths.recycleBitmaps)
			titleBarBitmap.recycle();
		titleBarBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_title_bar_bg.9.png");
		if (titleBarBitmap != null) {
			byte[] chunk = titleBarBitmap.getNinePatchChunk();
			this.titleBarDrawable = new NinePatchDrawable(titleBarBitmap, chunk, new Rect(), null);
			this.questionListTitleBar.setBackgroundDrawable(titleBarDrawable);
		}
		if(option1Bitmap != null && !option1Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option1Bitmap.recycle();
		option1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1.png");
		if (option1Bitmap != null) {
			option1Drawable = new BitmapDrawable(option1Bitmap);
			// A grayscale copy is made for the locked state that setOptionBackground shows.
			option1GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option1Bitmap));
		}
		if(option1SelectedBitmap != null && !option1SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option1SelectedBitmap.recycle();
		option1SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_1_selected.png");
		if (option1SelectedBitmap != null)
			option1SelectedDrawable = new BitmapDrawable(option1SelectedBitmap);
		if(option2Bitmap != null  && !option2Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option2Bitmap.recycle();
		option2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2.png");
		if (option2Bitmap != null) {
			option2Drawable = new BitmapDrawable(option2Bitmap);
			option2GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option2Bitmap));
		}
		if(option2SelectedBitmap != null  && !option2SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option2SelectedBitmap.recycle();
		option2SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_2_selected.png");
		if (option2SelectedBitmap != null)
			option2SelectedDrawable = new BitmapDrawable(option2SelectedBitmap);
		if(option3Bitmap != null && !option3Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option3Bitmap.recycle();
		option3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_3.png");
		if (option3Bitmap != null) {
			option3Drawable = new BitmapDrawable(option3Bitmap);
			option3GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option3Bitmap));
		}
		if(option3SelectedBitmap != null && !option3SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option3SelectedBitmap.recycle();
		option3SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_3_selected.png");
		if (option3SelectedBitmap != null)
			option3SelectedDrawable = new BitmapDrawable(option3SelectedBitmap);
		if(option4Bitmap != null && !option4Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option4Bitmap.recycle();
		option4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_4.png");
		if (option4Bitmap != null) {
			option4Drawable = new BitmapDrawable(option4Bitmap);
			option4GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option4Bitmap));
		}
		if(option4SelectedBitmap != null && !option4SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option4SelectedBitmap.recycle();
		option4SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_4_selected.png");
		if (option4SelectedBitmap != null)
			option4SelectedDrawable = new BitmapDrawable(option4SelectedBitmap);
		if(option5Bitmap != null && !option5Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option5Bitmap.recycle();
		option5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_5.png");
		if (option5Bitmap != null) {
			option5Drawable = new BitmapDrawable(option5Bitmap);
			option5GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option5Bitmap));
		}
		if(option5SelectedBitmap != null && !option5SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option5SelectedBitmap.recycle();
		option5SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_5_selected.png");
		if (option5SelectedBitmap != null)
			option5SelectedDrawable = new BitmapDrawable(option5SelectedBitmap);
		if(option6Bitmap != null && !option6Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			option6Bitmap.recycle();
		option6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_6.png");
		if (option6Bitmap != null) {
			option6Drawable = new BitmapDrawable(option6Bitmap);
			option6GrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(option6Bitmap));
		}
		if(option6SelectedBitmap != null && !option6SelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			option6SelectedBitmap.recycle();
		option6SelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_6_selected.png");
		if (option6SelectedBitmap != null)
			option6SelectedDrawable = new BitmapDrawable(option6SelectedBitmap);

		if(optionRightBitmap != null && !optionRightBitmap.isRecycled() && FilePaths.recycleBitmaps)
			optionRightBitmap.recycle();
		optionRightBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_right.png");
		if (optionRightBitmap != null) {
			optionRightDrawable = new BitmapDrawable(optionRightBitmap);
			optionRightGrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(optionRightBitmap));
		}
		if(optionRightSelectedBitmap != null && !optionRightSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			optionRightSelectedBitmap.recycle();
		optionRightSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_right_selected.png");
		if (optionRightSelectedBitmap != null)
			optionRightSelectedDrawable = new BitmapDrawable(optionRightSelectedBitmap);

		if(optionWrongBitmap != null && !optionWrongBitmap.isRecycled() && FilePaths.recycleBitmaps)
			optionWrongBitmap.recycle();
		optionWrongBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_wrong.png");
		if (optionWrongBitmap != null) {
			optionWrongDrawable = new BitmapDrawable(optionWrongBitmap);
			optionWrongGrayDrawable = new BitmapDrawable(CommonUtils.toGrayscale(optionWrongBitmap));
		}
		if(optionWrongSelectedBitmap != null && !optionWrongSelectedBitmap.isRecycled() && FilePaths.recycleBitmaps)
			optionWrongSelectedBitmap.recycle();
		optionWrongSelectedBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "question_option_wrong_selected.png");
		if (optionWrongSelectedBitmap != null)
			optionWrongSelectedDrawable = new BitmapDrawable(optionWrongSelectedBitmap);

		if(redLeafBitmap != null &&!redLeafBitmap.isRecycled() && FilePaths.recycleBitmaps)
			redLeafBitmap.recycle();
		redLeafBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_bg_redreaf.png");
		if (redLeafBitmap != null)
			redLeafDrawable = new BitmapDrawable(redLeafBitmap);
		if(leafBitmap != null && !leafBitmap.isRecycled() && FilePaths.recycleBitmaps)
			leafBitmap.recycle();
		leafBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "exam_bg_leaf.png");
		if (leafBitmap != null)
			leafDrawable = new BitmapDrawable(leafBitmap);
		if(otherPlaceBitmap != null && !otherPlaceBitmap.isRecycled() && FilePaths.recycleBitmaps)
			otherPlaceBitmap.recycle();
		otherPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_otherplace_bg.png");
		if (otherPlaceBitmap != null)
			otherPlaceDrawable = new BitmapDrawable(otherPlaceBitmap);
		if(championBitmap != null && !championBitmap.isRecycled() && FilePaths.recycleBitmaps)
			championBitmap.recycle();
		championBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_champion_bg.png");
		if (championBitmap != null)
			championDrawable = new BitmapDrawable(championBitmap);
		if(secondPlaceBitmap != null &&!secondPlaceBitmap.isRecycled() && FilePaths.recycleBitmaps)
			secondPlaceBitmap.recycle();
		secondPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_secondplace_bg.png");
		if (secondPlaceBitmap != null)
			secondPlaceDrawable = new BitmapDrawable(secondPlaceBitmap);
		if(thirdPlaceBitmap != null && !thirdPlaceBitmap.isRecycled() && FilePaths.recycleBitmaps)
			thirdPlaceBitmap.recycle();
		thirdPlaceBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_progress_thirdplace_bg.png");
		if (thirdPlaceBitmap != null)
			thirdPlaceDrawable = new BitmapDrawable(thirdPlaceBitmap);
		if(number0Bitmap != null && !number0Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number0Bitmap.recycle();
		number0Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_0.png");
		if (number0Bitmap != null)
			number0Drawable = new BitmapDrawable(number0Bitmap);
		if(number1Bitmap != null && !number1Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number1Bitmap.recycle();
		number1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_1.png");
		if (number1Bitmap != null)
			number1Drawable = new BitmapDrawable(number1Bitmap);
		if(number2Bitmap != null && !number2Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number2Bitmap.recycle();
		number2Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_2.png");
		if (number2Bitmap != null)
			number2Drawable = new BitmapDrawable(number2Bitmap);
		if(number3Bitmap != null && !number3Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number3Bitmap.recycle();
		number3Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_3.png");
		if (number3Bitmap != null)
			number3Drawable = new BitmapDrawable(number3Bitmap);
		if(number4Bitmap != null && !number4Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number4Bitmap.recycle();
		number4Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_4.png");
		if (number4Bitmap != null)
			number4Drawable = new BitmapDrawable(number4Bitmap);
		if(number5Bitmap != null && !number5Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number5Bitmap.recycle();
		number5Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_5.png");
		if (number5Bitmap != null)
			number5Drawable = new BitmapDrawable(number5Bitmap);
		if(number6Bitmap != null && !number6Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number6Bitmap.recycle();
		number6Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_6.png");
		if (number6Bitmap != null)
			number6Drawable = new BitmapDrawable(number6Bitmap);
		if(number7Bitmap != null && !number7Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number7Bitmap.recycle();
		number7Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_7.png");
		if (number7Bitmap != null)
			number7Drawable = new BitmapDrawable(number7Bitmap);
		if(number8Bitmap != null && !number8Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number8Bitmap.recycle();
		number8Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_8.png");
		if (number8Bitmap != null)
			number8Drawable = new BitmapDrawable(number8Bitmap);
		if(number9Bitmap != null && !number9Bitmap.isRecycled() && FilePaths.recycleBitmaps)
			number9Bitmap.recycle();
		number9Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "number_9.png");
		if (number9Bitmap != null)
			number9Drawable = new BitmapDrawable(number9Bitmap);
		if(finishAllBitmap != null && !finishAllBitmap.isRecycled() && FilePaths.recycleBitmaps)
			finishAllBitmap.recycle();
		finishAllBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_finishall_bg.png");
		if (finishAllBitmap != null)
			finishAllDrawable = new BitmapDrawable(finishAllBitmap);
		if(chronometerBitmap != null && !chronometerBitmap.isRecycled() && FilePaths.recycleBitmaps)
			chronometerBitmap.recycle();
		chronometerBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_chronometer_bg.png");
		if (chronometerBitmap != null) {
			chronometerDrawable = new BitmapDrawable(chronometerBitmap);
			chronometerLayout.setBackgroundDrawable(chronometerDrawable);
		}
		if(rankingTitleBitmap != null && !rankingTitleBitmap.isRecycled() && FilePaths.recycleBitmaps)
			rankingTitleBitmap.recycle();
		rankingTitleBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath() + "challenge_stu_ranking_title_bg.png");
		if (rankingTitleBitmap != null) {
			rankingTitleDrawable = new BitmapDrawable(rankingTitleBitmap);
			rankingTitleLayout.setBackgroundDrawable(rankingTitleDrawable);
		}
		// Type 2 challenges switch the shared settings to mode 10, with the template id as the
		// session key.
		if (examType == 2) {
			AppSettings appSettings = RuiKlasseApplication.configManager;
			appSettings.setMode(10);
			appSettings.setSessionKey(paperTemplateId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing of the challenge is written to outState, so a recreated activity reloads from
		// its intent in onCreate.
		AppLogger.logDebug(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onStop begin");
		super.onStop();
		// The submit button's background is cleared before its bitmap may be recycled, so the view
		// never draws a recycled bitmap; the left layout is cleared the same way further down.
		if(submitButton!=null){
			this.submitButton.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		}
		// Only the next, submit, info, practice-question and red-leaf bitmaps are dropped here.
		// Their fields are nulled in either case so onResume decodes fresh copies, but recycling
		// happens only when FilePaths.recycleBitmaps is set.
		if(nextBtnBitmap != null && !nextBtnBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				nextBtnBitmap.recycle();
			nextBtnBitmap = null;
			nextBtnDrawable = null;
		}
		if(submitBtnBitmap != null && !submitBtnBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				submitBtnBitmap.recycle();
			submitBtnBitmap = null;
			submitBtnDrawable = null;
		}
		if(infoBitmap != null && !infoBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				infoBitmap.recycle();
			infoBitmap = null;
			infoDrawable = null;
		}
		if(questionListLeftLayout!=null){
			questionListLeftLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		}

		if(practiceQuestionBitmap != null && !practiceQuestionBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				practiceQuestionBitmap.recycle();
			practiceQuestionBitmap = null;
			practiceQuestionDrawable = null;
		}
		if(redLeafBitmap != null && !redLeafBitmap.isRecycled()){
			if(FilePaths.recycleBitmaps)
				redLeafBitmap.recycle();
			redLeafBitmap = null;
			redLeafDrawable = null;
		}
		// System.gc only requests a collection of the dropped bitmaps; the runtime may ignore it.
		System.gc();
		AppLogger.logDebug(logTag, "ChallengeStudentActivity onStop end");
	}
}
