/*
 * Drives the teacher's answer-device screen. onCreate lists the lesson's questions in a spinner,
 * and the start button switches between starting and finishing an answering round. Starting sends
 * command 48 with the chosen question's title, clears SocketCommandExecutor.studentAnswers and
 * runs RefreshAnswerTask every two seconds on a Timer. Finishing cancels that timer and sends
 * command 49. The idle flag decides which of the two the next click does, and the button's skin
 * bitmap follows it; onResume reloads skin bitmaps and onStop detaches the two layout backgrounds.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines content to be shown on answerdevice-teacher-user page,
 * including sending answer start and finish commands to students and
 * displaying the answer results.
 * 
 */
public class AnswerDeviceTeacher extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout startingLayout;
	private Bitmap startingBitmap;
	private LinearLayout allResultsLayout;
	TextView allResultsView;
	private Bitmap allResultsBitmap;
	private ImageButton startButton;
	/**
	 * Text of the spinner entry that onClick parses; it always has the form "number: text" and
	 * starts as the first entry.
	 */
	String selectedItem;
	private ArrayAdapter adapter;
	private Bitmap startButtonBitmap, stopButtonBitmap;
	private List items = new ArrayList();
	TextView peopleCountView;
	/**
	 * Reset to 0 each time a round starts.
	 */
	int pollCount = 0;
	/**
	 * Set when a round starts; finishing a round cancels it and sets it back to null.
	 */
	Timer timer;
	/**
	 * True while no answering round is running, so the next start-button click starts one; each
	 * completed start or finish flips it.
	 */
	private boolean idle = true;
	private Bitmap placeholderBitmap = null;
	private BitmapDrawable placeholderDrawable = null;
	/**
	 * Captured in onCreate; its order gives the numbers shown in the spinner, so entry n maps to
	 * index n-1.
	 */
	List questionList = null; 

	/**
	 * Strip specified tags.
	 * 
	 * @param inputString
	 *            the string contain tags
	 * @return the string did not contain tags
	 */
	private static String stripHtmlTags(String inputString) {
		String outPutString = inputString;
		// Matches a '<' followed by one character from the bracketed set and the shortest run up
		// to the next '>', or a literal &nbsp;; for example "<p>Hi&nbsp;there</p>" becomes
		// "Hithere".
		Pattern tags = Pattern
				.compile("<[/|img|div|h1|h2|p|table|tbody|td|tr|style|select|col|colgroup|tread|th|ul|li|br|span|em].*?>|&nbsp;");

		Matcher matcher = tags.matcher(outPutString);

		while (matcher.find()) {
			// Each match is removed everywhere in the string with replace, while the matcher keeps
			// scanning the unchanged input.
			outPutString = outPutString.replace(matcher.group(), "");
		}

		return outPutString;
	}

	/**
	 * Drops the refresh timer once it has been cancelled.
	 */
	static void clearTimer(AnswerDeviceTeacher teacher) {
		teacher.timer = null;
	}

	/**
	 * Get the number of questions in the lesson list.
	 * 
	 * @return the question count, 0 if there is no question.
	 */
	private int getAnswerCount() {
		int answerCount = 0;
		// A null list and an empty list both give 0, which makes onCreate add the dictation entry
		// and onClick send the fixed question ID.
		if(questionList != null && questionList.size()!=0)
			answerCount = questionList.size();
		return answerCount;
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answerdeviceteacher);

		backgroundView = (LinearLayout) findViewById(R.id.answerdeviceteacher_rootLayout);
		startingLayout = (LinearLayout) findViewById(R.id.starting_layout);
		allResultsLayout = (LinearLayout) findViewById(R.id.stu_result);
		// The loop below reads LessonActivity.getLessonList() again for each index, so it relies
		// on that list matching this captured one.
		questionList = LessonActivity.getLessonList();
		startButton = (ImageButton) findViewById(R.id.startimgbtn);
		startButton.setOnClickListener(this);
		allResultsView = (TextView) findViewById(R.id.allresults);
		peopleCountView = (TextView) findViewById(R.id.answerPeopleCount);
		allResultsView.setMovementMethod(ScrollingMovementMethod.getInstance());

		if (getAnswerCount() == 0) {
			// With no questions the spinner holds a single dictation entry numbered 1; onClick
			// then finds 1 above the count of 0 and sends the fixed ID.
			items.add("1: " + getString(R.string.answer_dictation));
		} else {
			for (int i = 0; i < LessonActivity.getLessonList().size(); i++) {
				QuestionData questionData = (QuestionData) LessonActivity
						.getLessonList().get(i);

				// Entries are numbered from 1 with a ": " separator, which onClick splits on to
				// recover the question number.
				items.add((i + 1) + ": "
						+ stripHtmlTags(questionData.content));
			}
		}


		// Preset to the first entry so a start click before any selection uses question 1.
		selectedItem = (String) items.get(0);
		adapter = new ArrayAdapter(this,R.layout.answerdevicespinner,items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner questionSpinner = (Spinner) findViewById(R.id.answer_question_spinner);
		questionSpinner.setAdapter(adapter);
		questionSpinner.setOnItemSelectedListener(new QuestionSelectedListener(this));
		
		// The seating drawer is set up only for a teacher (role 2).
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo(TAG,
					"initBaseActivityStudentList become true,studentlist size is "
							+ SocketCommandExecutor.getSeatingChart().length);
			setupPanelDrawer();
			AppLogger.logInfo(TAG, "setupPanelSlidingDrawer finish");
		}
		
	};

	/*
	 * <pre>
	 * @see com.zenlabex.android.ruiklasse.activity.BaseActivity#getHandler()
	 * </pre>
	 */
	@Override
	public final Handler getHandler() {
		return handler;
	};

	/**
	 * Handle answer task specifics.
	 */
	Handler handler = new TeacherAnswerHandler(this);

	/**
	 * Draw page backgrounds on-screen.
	 * 
	 * <pre>
	 * @see android.app.Activity#onResume()
	 * </pre>
	 */
	@Override
	protected void onResume() {

		loadBackground("answerdeviceteacherbg.jpg");

		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.answerdeviceteacher_rootLayout);
		}
		super.onResume();
		// Recycling happens only when FilePaths.recycleBitmaps is set; otherwise the old bitmap is just
		// replaced and left to garbage collection.
		if (startingBitmap != null && (!startingBitmap.isRecycled())
				&& FilePaths.recycleBitmaps) {
			startingBitmap.recycle();
		}

		// If decoding fails the result is null and the layout keeps its current background.
		startingBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "answerdeviceteacher_startlayout.png");
		if (startingBitmap != null) {
			BitmapDrawable startingLayoutDrawable = new BitmapDrawable(
					startingBitmap);
			startingLayout.setBackgroundDrawable(startingLayoutDrawable);
		}

		if (allResultsBitmap != null && (!allResultsBitmap.isRecycled())
				&& FilePaths.recycleBitmaps) {
			allResultsBitmap.recycle();
		}

		allResultsBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "answerdeviceteacher_allresults.png");
		if (allResultsBitmap != null) {
			BitmapDrawable allResultsLayoutDrawable = new BitmapDrawable(
					allResultsBitmap);

			allResultsLayout.setBackgroundDrawable(allResultsLayoutDrawable);
		}

		if (startButtonBitmap != null && (!startButtonBitmap.isRecycled())
				&& FilePaths.recycleBitmaps) {
			startButtonBitmap.recycle();
		}

		if (stopButtonBitmap != null && (!stopButtonBitmap.isRecycled())
				&& FilePaths.recycleBitmaps) {
			stopButtonBitmap.recycle();
		}

		// The stop bitmap is decoded here but only applied in onClick when a round starts.
		startButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "answerdeviceteacher_startbtn.png");
		stopButtonBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "answerdeviceteacher_stopbtn.png");
		if (startButtonBitmap != null) {
			BitmapDrawable startButtonDrawable = new BitmapDrawable(
					startButtonBitmap);
			startButton.setBackgroundDrawable(startButtonDrawable);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	/*
	 * <pre>
	 * @see android.app.Activity#onStart()
	 * </pre>
	 */
	@Override
	protected void onStart() {
		super.onStart();
	};

	/**
	 * Handle activity stop behavior, including clearing page backgrounds and
	 * releasing memory.
	 * 
	 */
	@Override
	protected void onStop() {

		super.onStop();
		if (startingLayout != null) {
			// Each background is set to transparent before its bitmap is recycled, so the view no
			// longer refers to that bitmap; the button bitmaps stay loaded until the next
			// onResume.
			startingLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (startingBitmap != null && (!startingBitmap.isRecycled())) {
				if (FilePaths.recycleBitmaps) {
					startingBitmap.recycle();
				}
				startingBitmap = null;
			}
		}

		if (allResultsLayout != null) {
			allResultsLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			if (allResultsBitmap != null && (!allResultsBitmap.isRecycled())) {
				if (FilePaths.recycleBitmaps) {
					allResultsBitmap.recycle();
				}
				allResultsBitmap = null;
			}
		}
		System.gc();

	}

	/*
	 * <pre>
	 * @see android.app.Activity#onBackPressed()
	 * </pre>
	 */
	@Override
	public void onBackPressed() {

		// Back press does not leave at once; it asks for confirmation, with DismissDialogListener
		// on the negative button and BackPressConfirmListener on the positive one.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.answer_finish_confirm));
		builder.setTitle(getString(R.string.answer_confirm));

		builder.setNegativeButton(getString(R.string.answer_no),
				new DismissDialogListener(this));
		builder.setPositiveButton(getString(R.string.answer_yes),
				new BackPressConfirmListener(this));

		builder.create().show();
	}

	/**
	 * Start or finish answering: sends the start/finish answer command to
	 * students.
	 * 
	 * <pre>
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * </pre>
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.startimgbtn:
			// While syncing, the click only shows a toast and idle is left unchanged.
			if (RuiKlasseApplication.isSyncing) {
				CommonUtils.showShortToast(getString(R.string.can_not_resource_broadcast));
				break;
			}

			if (idle) {
				String[] splitnumber = selectedItem.split(":");
				if (splitnumber.length > 0) {
					AppLogger
							.logDebug("init SocketClientCmdExecutor.whoAnswerThisQuestion start");
					// Answers collected in the previous round are discarded before the start
					// command goes out.
					SocketCommandExecutor.studentAnswers = new ArrayList<>();
					AppLogger
							.logDebug("init SocketClientCmdExecutor.whoAnswerThisQuestion finish");
					// For "3: Text" the split gives "3", so questionNo 3 selects questionList
					// index 2 and that question's title becomes the ID.
					int questionNo = Integer.parseInt(splitnumber[0]);

					String questionID = null;
					if (questionNo > 0 && questionNo <= getAnswerCount()) {
						questionID = ((QuestionData) questionList
								.get(questionNo - 1)).title;
					} else {
						// Any number outside 1..count, such as the dictation entry when the list
						// is empty, sends this fixed ID instead.
						questionID = "000000000";
					}

					new CommandThread((byte) 48, false,
							new String[] { questionID }).start();

					BitmapDrawable stopButtonDrawable = new BitmapDrawable(
							stopButtonBitmap);
					startButton.setBackgroundDrawable(stopButtonDrawable);
					allResultsView
							.setText(getString(R.string.answer_start_tips));
					pollCount = 0;
					timer = new Timer();
					// The first run fires immediately, then every 2000 ms until the round is
					// finished.
					timer.schedule(new RefreshAnswerTask(this), 0, 2000);
					idle = !idle;

				} else {
					AppLogger.logWarn(TAG, "contentStrings.length "
							+ splitnumber.length
							+ ",so ignore this start answerdevice");
				}
			} else {
				
				AppLogger.logInfo(TAG, "MessageConstants.AD_FINISH_ANSWER");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				BitmapDrawable startButtonDrawable = new BitmapDrawable(
						startButtonBitmap);
				startButton.setBackgroundDrawable(startButtonDrawable);
				// The finish command carries no arguments, unlike the start command.
				new CommandThread((byte) 49, false)
						.start();
				idle = !idle;
			}
			break;
		default:
			break;
		}

	}

}
