/*
 * Binds a list of exercise questions to ListView rows that show submitted results. Each row gets a
 * number, a question body (a cached WebView, or an AnswerLineView for type 4) and answer widgets
 * that depend on the type. The first getView with an empty page cache builds one WebView per
 * question from the paper folder on external storage. Later binds move each page into whichever
 * row shows its position. The static showCorrectAnswers flag and SocketCommandExecutor's
 * rebroadcast flag, class statistics and per-question result byte decide what each row shows.
 * Option views get numeric ids or tags so updateSelection can find and clear the last highlight
 * recorded in lastType, lastPosition and lastOption.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are rebuilt in full on every bind, and the holder only caches child lookups. Any state that
 * must outlive a bind lives in the adapter's fields or in the static flag.
 */
public final class SubmitResultsAdapter extends BaseAdapter {
	/**
	 * Static, so one setting covers every instance. getView reads it on each bind, and rows
	 * already on screen keep their old content until they are bound again.
	 */
	private static boolean showCorrectAnswers = false;
	private com.zenlabex.android.ruiklasse.view.PopupDialog adapterListener = null;
	// 作业试卷的ID
	private String paperTemplateId;
	private LayoutInflater inflater;
	// 题目数组
	List questions;

	private boolean initialized = false;
	private String emptyText = "";
	private List items = new ArrayList();

	private int viewCount = 0;

	private boolean enabled = true;

	/**
	 * Multipliers for the title size (25 × textScale) and the radio group margins. At 1.0 the
	 * title is 25 and the group gets a right margin of 30 and a bottom margin of 10.
	 */
	private float marginScale = 1.0F;
	private float textScale = 1.0F;

	private int highlightColor = Color.BLUE;
	/**
	 * The last selected option: type 0 is a radio button, 1 a check box and 2 the title number,
	 * and -1 means nothing is selected. getView reads these to redraw the highlight on a rebuilt
	 * row, and updateSelection clears it.
	 */
	int lastType = -1, lastPosition = -1, lastOption = -1;
	// 屏幕高宽
	private int screenHeight = 0;
	/**
	 * Read once in the constructor; half of screenWidth is the width given to each AnswerLineView.
	 */
	private int screenWidth = 0;

	/**
	 * One {width, height} pair per question, sized from the list passed to the constructor, and
	 * every pair starts as {0, 0}. setQuestions does not resize it, so getView checks its length
	 * before reading.
	 */
	int[][] lineSizes;

	/**
	 * Prints up to two decimals and no padding: 33.3333 becomes "33.33" and 5.0 becomes "5".
	 */
	DecimalFormat percentFormat = new DecimalFormat("##.##");

	/**
	 * Pages keyed by question position and filled by getView. Empty means they are rebuilt on the
	 * next bind; null means released, and then no page is built or added to a row.
	 */
	SparseArray webViews = new SparseArray();

	Activity activity;

	private com.zenlabex.android.ruiklasse.model.entity.Settings secureStore = com.zenlabex.android.ruiklasse.model.entity.Settings
			.getInstance(com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.session.userName, "260FK0Nz4");

	/**
	 * Above 1280 px the ratio to 1280 is squared, so 1920 px gives 1.5 and then 2.25; narrower
	 * screens keep 1.
	 */
	float widthScale = 1.0F;

	/**
	 * Walks the tree depth-first and sets enabled and clickable only on leaves; the groups keep
	 * their own state. getView calls it last, so it overrides the setEnabled(false) that the
	 * option builders put on each button.
	 */
	private void setViewsEnabled(View v, boolean enabled) {
		if ((v instanceof ViewGroup)) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				setViewsEnabled(vg.getChildAt(i), enabled);
		} else {
			v.setEnabled(enabled);
			v.setClickable(enabled);
		}
	}

	// 取消上一次选中项的高亮，并记录新的选中项
	static void updateSelection(SubmitResultsAdapter adapter, int position, int option, int type) {
		// Rebuilds the old view's id with the formula getView used, e.g. a radio button at
		// position 2, option 3 is 3 + 2000 + 100000 = 102003. The lookup goes through the current
		// activity, so a row scrolled out of view gives null and is only logged.
		if (adapter.lastPosition >= 0 && adapter.lastOption >= 0) {
			if (adapter.lastType == 0) {
				RadioButton btn = (RadioButton) RuiKlasseApplication.getCurrentActivity().findViewById(
						adapter.lastOption + adapter.lastPosition * 1000 + 100000);
				if (btn != null) {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"set radioBtn background as transparent ,id is "
									+ (adapter.lastOption + adapter.lastPosition * 1000 + 100000));
					btn.setBackgroundColor(0);
				} else {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"radioBtn is null,id is " + (adapter.lastOption + adapter.lastPosition * 1000 + 100000));
				}
			} else if (adapter.lastType == 1) {
				CheckBox checkBox = (CheckBox) RuiKlasseApplication.getCurrentActivity().findViewById(
						adapter.lastOption + adapter.lastPosition * 1000 + 200000);
				if (checkBox != null) {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"set checkBox as transparent,id is "
									+ (adapter.lastOption + adapter.lastPosition * 1000 + 200000));
					checkBox.setBackgroundColor(0);
				} else {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"checkBox is null,id is " + (adapter.lastOption + adapter.lastPosition * 1000 + 200000));
				}
			} else if (adapter.lastType == 2) {
				// Title numbers carry a string tag instead of an id, so the search goes through
				// the question list view. Writing position + 1 back removes the star that getView
				// shows.
				TextView textView = (TextView) ((ListView) RuiKlasseApplication.getCurrentActivity().findViewById(
						R.id.hw_questionListView)).findViewWithTag(String.valueOf(adapter.lastOption
						+ adapter.lastPosition * 1000 + 300000));
				if (textView != null) {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"set textView as transparent,id is "
									+ (adapter.lastOption + adapter.lastPosition * 1000 + 300000));
					textView.setText(String.valueOf(adapter.lastPosition + 1));
				} else {
					com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
							"textView is null,id is " + (adapter.lastOption + adapter.lastPosition * 1000 + 300000));
				}
			}
		}
		// Recorded after the old highlight is cleared, so the next getView of the new position
		// draws the highlight again.
		adapter.lastPosition = position;
		adapter.lastOption = option;
		adapter.lastType = type;
	}

	public static boolean getShowCorrectAnswers() {
		return SubmitResultsAdapter.showCorrectAnswers;
	}

	public static void setShowCorrectAnswers(boolean showCorrectAnswers) {
		SubmitResultsAdapter.showCorrectAnswers = showCorrectAnswers;
	}

	// 把一个字节拆成8个位，最高位在前
	private static boolean[] toBitArray(int value) {
		boolean[] bits = new boolean[8];
		int mask = 128;
		for (int i = 0; i < 8; i++) {
			// Only the low 8 bits are tested, and the byte cast keeps 128 nonzero as -128. For
			// example, 5 gives true at indexes 5 and 7 only.
			if ((byte) (value & mask) == 0) {
				bits[i] = false;
			} else {
				bits[i] = true;
			}
			mask /= 2;
		}
		return bits;
	}

	/**
	 * A null list becomes an empty one so getCount and lineSizes work. Screen size and widthScale
	 * are read once here and are not read again in this class.
	 */
	@SuppressWarnings("deprecation")
	public SubmitResultsAdapter(Activity activity, List questions, String paperTemplateId) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.activity = activity;

		if (questions == null) {
			questions = new ArrayList();
		}
		this.questions = questions;
		this.paperTemplateId = paperTemplateId;

		com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
				"this.paperTemplateId is " + this.paperTemplateId);

		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		lineSizes = new int[questions.size()][2];
		if (activity.getResources().getDisplayMetrics().widthPixels > 1280) {
			widthScale = (float) activity.getResources().getDisplayMetrics().widthPixels / 1280;
			widthScale *= widthScale;
		}
	}

	public void setPaperTemplateId(String newValue) {
		paperTemplateId = newValue;
	}

	public void setQuestions(List newValue) {
		// Only another list needs its own pages; SubmitAnswersThread hands back the list shown, off
		// the UI thread, while its web views are on screen.
		if (newValue != questions && webViews != null) {
			releaseWebViews();
			webViews = new SparseArray();
		}
		// lineSizes keeps the length it had at construction, and getView's length check covers a
		// longer list.
		questions = newValue;
	}

	public List getQuestions() {
		return questions;
	}

	/**
	 * Destroys each cached page and then leaves webViews null. setQuestions calls this and then
	 * installs a new empty cache; any other caller leaves rows without pages.
	 */
	public void releaseWebViews() {
		if (webViews != null) {
			if (webViews.size() > 0) {
				// Keys were appended as 0 to n-1, so index i here is also key i.
				for (int i = 0; i < webViews.size(); i++) {
					WebView tmp = (WebView) webViews.get(i);
					if (tmp != null) {
						tmp.removeAllViews();
						tmp.destroy();
					}

				}
				webViews.clear();
			}
		}
		webViews = null;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < questions.size()) {
			return questions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1.
		return -1L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewCount++;

		// Runs when the cache is empty, which happens on the first bind or after setQuestions
		// switched lists. It builds a page for every question, not only the visible ones, and then
		// posts message 7004 to the current activity's handler.
		if ((webViews != null) && (webViews.size() <= 0)) {

			for (int i = 0; i < questions.size(); i++) {
				WebView webViewTmp = new WebView(com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.getAppContext());
				webViewTmp.getSettings().setDefaultTextEncodingName("UTF-8");
				webViewTmp.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				webViewTmp.setHorizontalScrollBarEnabled(false);
				webViewTmp.clearCache(true);

				// The path is external storage/RuiKlasse/Paper/user id/class id/paper template
				// id/question title/content.html.
				String url = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.session.userId + "/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.configManager.classId + "/"
						+ paperTemplateId + "/"
						+ ((com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions.get(i)).title + "/"
						+ "content.html";

				webViewTmp.loadUrl("file://" + url);
				webViewTmp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				// Each listener is built with the index of the question its page shows.
				webViewTmp.setOnTouchListener(new SubmitTouchListener(this, i));
				this.webViews.append(i, webViewTmp);

			}
			Message
					.obtain(
							com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.getCurrentActivity().getHandler(),
							7004,
							null).sendToTarget();
		}

		// 如果传进来的View为空
		ItemViewHolder3 holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.hw_question_item, null);

			holder = new ItemViewHolder3(this);
			holder.titleView = ((TextView) convertView.findViewById(R.id.question_number));
			holder.container = ((LinearLayout) convertView.findViewById(R.id.question_content));
			holder.optionLayout = ((LinearLayout) convertView
					.findViewById(R.id.question_singleChoiceOptions_LinearLayout));
			holder.optionGroup = ((RadioGroup) convertView.findViewById(R.id.question_singleChoiceOptions_radioGroup));
			holder.contentLayout = ((LinearLayout) convertView
					.findViewById(R.id.question_multiChoiceOptions_LinearLayout));
			holder.rowLayout = ((LinearLayout) convertView.findViewById(R.id.question_subjective_LinearLayout));
			holder.accuracyView = ((TextView) convertView.findViewById(R.id.question_subjective_AnswerTextivew));

			// idView and accuracyView are looked up by the same id, so both refer to one TextView.
			holder.idView = ((TextView) convertView.findViewById(R.id.question_subjective_AnswerTextivew));
			holder.bottomLayout = ((LinearLayout) convertView.findViewById(R.id.question_blank_LinearLayout));

			holder.imageView = ((ImageView) convertView.findViewById(R.id.question_content_img));
			holder.actionButton = ((Button) convertView.findViewById(R.id.praiseCurrectStu_btn));

			holder.scoreView = ((TextView) convertView.findViewById(R.id.question_fillin_AnswerTextivew));
			holder.statusIcon = ((ImageView) convertView.findViewById(R.id.subjective_StuAnswer_ImageView));

			holder.index = position;

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder3) convertView.getTag();
		}

		// 获取班级答题统计后的数据
		float[][] exercisePercent = com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.getExerciseResults();

		final com.zenlabex.android.ruiklasse.model.entity.QuestionData data = (com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions
				.get(position);

		// For type 1 with rebroadcast on, audioUrl holds a Base64 image that is decoded and shown
		// here. The image is hidden while correct answers are shown or when the string is empty.
		if ((com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled()) && (data.type == 1)) {
			if ((data.audioUrl == null) || (data.audioUrl.length() <= 0) || (SubmitResultsAdapter.showCorrectAnswers)) {
				holder.statusIcon.setImageResource(R.drawable.transparent);
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				byte[] bitmapArray = Base64.decode(data.audioUrl, 0);
				Bitmap tmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

				int picHeight = tmp.getHeight();

				int picWidth = tmp.getWidth();

				Matrix m = new Matrix();
				// Images taller than 594 px are scaled down evenly to 594 px, so 1188 px gives a
				// ratio of 0.5. Shorter images keep their size because the matrix stays the
				// identity.
				if (picHeight > 594) {
					float scaleRatio = (float) (594.0D / (picHeight * 1.0D));
					m.postScale(scaleRatio, scaleRatio);
				}

				Bitmap resizedBitmap = Bitmap.createBitmap(tmp, 0, 0, picWidth, picHeight, m, true);

				holder.statusIcon.setImageBitmap(resizedBitmap);

				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		} else {
			holder.statusIcon.setVisibility(View.GONE);
		}

		// 只有填空的时候回传学生答案
		if ((com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled()) && (data.type == 3)
				&& (!SubmitResultsAdapter.showCorrectAnswers)) {
			holder.scoreView.setVisibility(View.VISIBLE);
			if ((data.audioUrl != null) && (data.audioUrl.length() > 0)) {
				// The parts of one fill-in answer are joined by a separator. Two parts "x" and "y"
				// show as "(1) : x" and "(2) : y" on separate lines.
				String[] stuAnswerArry = data.audioUrl.split("<rUIfIlLiN>");
				String showText = "";
				if ((stuAnswerArry != null) && (stuAnswerArry.length > 0)) {
					for (int i = 0; i < stuAnswerArry.length; i++) {
						// 多个填空
						showText = showText + "(" + (i + 1) + ") : " + stuAnswerArry[i] + "\n";
					}
				}

				holder.scoreView.setText(showText);
			} else {
				holder.scoreView.setText("");
			}
		} else {
			holder.scoreView.setVisibility(View.GONE);
		}

		// Type 1 rows have no praise button; every other type gets one bound to this position.
		if (data.type == 1) {
			holder.actionButton.setVisibility(View.GONE);
		} else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setOnClickListener(new PraiseClickListener(this, position));
		}
		// The tag is 300000 + 1000 × position + 6, e.g. "304006" for position 4, which is what
		// updateSelection searches for. Option 6 with type 2 marks the title itself as selected,
		// and the title then shows a star.
		holder.titleView.setTag(String.valueOf((300000 + 1000 * position + 6)));
		if ((lastPosition >= 0) && (lastOption >= 0) && (lastPosition == position) && (lastOption == 6)
				&& (lastType == 2)) {
			com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
					"get view,set content setBackgroundColor as light_kaqi");
			holder.titleView.setText("☆");
		} else {
			com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
					"get view,set content setBackgroundColor as transparent");

			holder.titleView.setText(String.valueOf(1 + position));
		}

		// 判断是否要把老师点击收到的学生答案打上勾
		boolean[] yesOrNo = new boolean[8];
		com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
				"SocketClientCmdExecutor.isShowStudentResult() is "
						+ com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled());
		if (com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled()) {
			byte studentResult = com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.getStudentResult(position);
			com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter", "第" + (position + 1) + "题："
					+ Integer.valueOf(studentResult));

			// Option i reads yesOrNo[i + 1], so bit 64 is option 0 and bit 1 is option 6; bit 128
			// is never read for an option.
			yesOrNo = toBitArray(studentResult);
			for (int i = 0; i < yesOrNo.length; i++) {
				com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter", "position is " + position
						+ ",yesOrNo[" + i + "] is " + yesOrNo[i]);
			}
		}

		if (data != null) {
			// Only the last row shows the bottom layout.
			if (position == this.questions.size() - 1) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}

			// Empty strings are written into the question object itself, so later note.length()
			// calls get no null.
			if (data.label == null) {
				data.label = "";
			}
			if (data.note == null) {
				data.note = "";
			}
			// 设置题目字体
			holder.titleView.setTextSize(25.0F * textScale);

			// The container is cleared on every bind, because the row may have been recycled from
			// another position.
			holder.container.removeAllViews();
			if (webViews != null) {

				// 加载网页
				LinearLayout viewParent = (LinearLayout) ((WebView) this.webViews.get(position)).getParent();
				if (viewParent != null) {
					viewParent.removeAllViews();
				}

				// Type 4 shows a match-column answer half the screen width instead of a web view.
				if (data.type != 4) {
					holder.container.addView((View) this.webViews.get(position));
				} else {

					AnswerLineView answerProduceView = new AnswerLineView(
							this.activity, data.pictureUrls, data.mediaUrls, this.screenWidth / 2);
					answerProduceView.sinkId = position;

					answerProduceView.setSink(new AnswerSetter(this));

					// 记录上一次画板的设置值
					if ((this.lineSizes != null) && (this.lineSizes.length > position)
							&& (this.lineSizes[position] != null) && (this.lineSizes[position].length == 2)) {
						answerProduceView.lineViewWidth = this.lineSizes[position][0];
						answerProduceView.lineViewHeight = this.lineSizes[position][1];
					}
					// Kept in the holder because case 4 of the switch calls setAnswers on it. Case
					// 3 likewise reads the page added to the container, so this setup must run
					// before the switch.
					holder.itemView = answerProduceView;
					com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("SubmitResultsAdapter", "zzzz getView holder.mLayout null "
							+ holder.itemView.hashCode() + " pos " + position + " lineViewWidth = "
							+ holder.itemView.lineViewWidth + " lineViewHeight = " + holder.itemView.lineViewHeight);

					LinearLayout answerLineLayout = answerProduceView.getRootView();

					holder.container.addView(answerLineLayout, new ViewGroup.LayoutParams(-1, -2));

					answerLineLayout.setOnTouchListener(new ClearTouchListener(this, position));
				}
			}

			// 多媒体资源
			if ((data.source != null) && (data.source.length() > 0) && (data.source.lastIndexOf(".") >= 0)) {
				String sourceType = "";

				String[] sourceTypeArry = data.source.split(";");
				if ((sourceTypeArry != null) && (sourceTypeArry.length > 0)) {
					for (int i = 0; i < sourceTypeArry.length; i++) {
						int temp = sourceTypeArry[i].lastIndexOf(".");
						sourceType = sourceTypeArry[i].substring(1 + temp, sourceTypeArry[i].length());
						if ((sourceType.equalsIgnoreCase("jpg")) || (sourceType.equalsIgnoreCase("png"))) {
							holder.imageView.setVisibility(View.GONE);
						} else {
							if ((sourceType.equalsIgnoreCase("mp3")) || (sourceType.equalsIgnoreCase("wmv"))) {
								holder.imageView.setVisibility(View.GONE);
								break;
							}
							holder.imageView.setVisibility(View.GONE);
						}
					}
				}

			} else {
				holder.imageView.setVisibility(View.GONE);
			}

			// Types 0 and 2 show radio buttons for a one-character note and otherwise fall through
			// to check boxes. Type 1 shows a text reference answer, type 3 swaps the page and type
			// 4 fills the line view.
			switch (data.type) {
			case 0:
			case 2:
				// A one-character note is taken as the single correct key. A longer note falls
				// past the break into the check box layout below.
				if (data.note.length() == 1) {
					holder.optionLayout.setVisibility(View.VISIBLE);
					holder.contentLayout.setVisibility(View.GONE);
					holder.rowLayout.setVisibility(View.GONE);

					holder.idView.setVisibility(View.GONE);

					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
					param.setMargins((int) (0.0F * textScale), 0, (int) (30.0F * textScale),
							(int) (10.0F * marginScale));
					holder.optionGroup.setLayoutParams(param);

					holder.optionGroup.removeAllViews();

					for (int i = 0; i < data.answerItems.size(); i++) {
						RadioButton btn = (RadioButton) this.inflater.inflate(
								R.layout.hw_singlechoice_radiobtn, null);

						ScaledHtmlImageGetter resizeImage = new ScaledHtmlImageGetter(this);

						btn.setEnabled(false);
						// The tag holds the option key, which is compared with data.note to find
						// the correct option.
						btn.setTag(data.answerItems.get(i).key);
						if (exercisePercent != null) {
							if (position < exercisePercent.length) {
								com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("exercisePercent", "exercisePercent["
										+ position + "][" + i + "] is " + exercisePercent[position][i]);
								if ((data.note != null) && (data.note.length() > 0)
										&& (data.note.equals(btn.getTag())) && (SubmitResultsAdapter.showCorrectAnswers)) {
									btn.setTextColor(this.highlightColor);
									// The percentage comes from column i + 1, e.g. 33.3333 gives
									// "(33.33%) " before the option text and the correct-answer
									// label.
									btn.setText(Html.fromHtml(

									"(" + this.percentFormat.format(exercisePercent[position][(i + 1)]) + "%) "
											+ data.answerItems
													.get(i).value
											+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
								} else {
									btn.setText(Html.fromHtml("("
											+ this.percentFormat.format(exercisePercent[position][(i + 1)]) + "%) "
											+ data.answerItems
													.get(i).value, resizeImage, null));
								}

							} else if ((data.note != null) && (data.note.length() > 0) && (data.note.equals(btn.getTag()))
									&& (SubmitResultsAdapter.showCorrectAnswers)) {
								btn.setTextColor(this.highlightColor);
								btn.setText(Html.fromHtml("(...)"
										+ data.answerItems.get(i).value
										+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
							} else {
								btn.setText(Html.fromHtml("(...)"
										+ data.answerItems.get(i).value, resizeImage,
										null));
							}

						} else if ((data.note != null) && (data.note.length() > 0) && (data.note.equals(btn.getTag()))
								&& (SubmitResultsAdapter.showCorrectAnswers)) {
							btn.setTextColor(this.highlightColor);
							btn.setText(Html.fromHtml("(...)"
									+ data.answerItems.get(i).value
									+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
						} else {
							btn.setText(Html.fromHtml("(...)"
									+ data.answerItems.get(i).value, resizeImage, null));
						}

						btn.setButtonDrawable(R.drawable.blackboard_radioboxbtn);
						// The id 100000 + 1000 × position + i, e.g. 102003 for position 2 option
						// 3, matches what updateSelection rebuilds.
						btn.setId(100000 + 1000 * position + i);
						btn.setOnClickListener(new RadioOptionClickListener(this, position, i));

						// When correct answers are shown, the checked state is left as inflated,
						// so only the color and label mark the answer.
						if (!SubmitResultsAdapter.showCorrectAnswers) {
							if ((com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled())
									&& (yesOrNo[(i + 1)])) {
								btn.setChecked(true);
							} else {
								btn.setChecked(false);
							}
						}

						// Redraws the highlight of the last selection because the row was rebuilt
						// from scratch.
						if ((lastPosition >= 0) && (lastOption >= 0) && (position == lastPosition) && (i == lastOption)) {
							btn.setBackgroundColor(Color.parseColor("#F1E8CD"));
						}
						holder.optionGroup.addView(btn, new ViewGroup.LayoutParams(-1, -2));
					}

					break;
				}
				// Multiple choice, reached by types 0 and 2 whose note is not exactly one
				// character.
				holder.optionLayout.setVisibility(View.GONE);

				holder.contentLayout.setVisibility(View.VISIBLE);

				holder.rowLayout.setVisibility(View.GONE);

				holder.idView.setVisibility(View.GONE);

				holder.contentLayout.removeAllViews();

				com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter", "这个多选题一共有"
						+ data.answerItems.size() + "个选项");
				for (int i = 0; i < data.answerItems.size(); i++) {
					CheckBox checkBox = (CheckBox) this.inflater
							.inflate(R.layout.hw_multichoice_checkbox_item, null);
					ScaledHtmlImageGetterB resizeImage = new ScaledHtmlImageGetterB(this);
					checkBox.setTag(data.answerItems
							.get(i).key);
					checkBox.setButtonDrawable(R.drawable.blackboard_checkboxbtn);

					// The id 200000 + 1000 × position + i is the check box form that
					// updateSelection rebuilds.
					checkBox.setId(200000 + 1000 * position + i);

					checkBox.setOnClickListener(new CheckBoxClickListener(this, position, i));

					com.zenlabex.android.ruiklasse.common.AppLogger
							.logWarn("SubmitResultsAdapter", "SocketClientCmdExecutor.isShowStudentResult() is "
									+ com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled() + "yesOrNo[" + (i + 1) + "] is "
									+ yesOrNo[(i + 1)]);

					if (!SubmitResultsAdapter.showCorrectAnswers) {
						if ((com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled()) && (yesOrNo[(i + 1)])) {
							com.zenlabex.android.ruiklasse.common.AppLogger.logWarn("SubmitResultsAdapter",
									"set checkbox checked as true");
							checkBox.setChecked(true);
						} else {
							com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("SubmitResultsAdapter",
									"set checkbox checked as false");
							checkBox.setChecked(false);
						}
					}

					if ((lastPosition >= 0) && (lastOption >= 0) && (position == lastPosition) && (i == lastOption)) {
						checkBox.setBackgroundColor(Color.parseColor("#F1E8CD"));
					}

					// Overridden at the end of getView, where setViewsEnabled sets every leaf to
					// the adapter's enabled value.
					checkBox.setEnabled(false);
					String noteStr = "";
					// Repeats the note once per character, each copy followed by a backtick, so
					// "AC" gives "AC`AC`". A key counts as correct when it occurs anywhere in that
					// string.
					for (int j = 0; j < data.note.length(); j++) {
						noteStr = noteStr + data.note + "`";
					}

					if ((noteStr.indexOf(checkBox.getTag().toString()) >= 0) && (SubmitResultsAdapter.showCorrectAnswers)) {
						checkBox.setTextColor(this.highlightColor);

						if (exercisePercent != null) {
							if (position < exercisePercent.length) {
								checkBox.setText(Html.fromHtml(

								"(" + this.percentFormat.format(exercisePercent[position][(i + 1)]) + "%) "
										+ data.answerItems
												.get(i).value
										+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
							} else {
								checkBox.setText(Html.fromHtml("(...)"
										+ data.answerItems.get(i).value
										+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
							}
						} else {
							checkBox.setText(Html.fromHtml("(...)"
									+ data.answerItems.get(i).value
									+ this.activity.getString(R.string.hw_correct_answer), resizeImage, null));
						}

					} else if (exercisePercent != null) {
						if (position < exercisePercent.length) {
							com.zenlabex.android.ruiklasse.common.AppLogger.logInfo("exercisePercent", "exercisePercent["
									+ position + "][" + i + "] is " + exercisePercent[position][i]);
							checkBox.setText(Html.fromHtml("("
									+ this.percentFormat.format(exercisePercent[position][(i + 1)]) + "%) "
									+ data.answerItems.get(i).value, resizeImage,
									null));
						} else {
							checkBox.setText(Html.fromHtml("(...)"
									+ data.answerItems.get(i).value, resizeImage, null));
						}
					} else {
						checkBox.setText(Html.fromHtml("(...)"
								+ data.answerItems.get(i).value, resizeImage, null));
					}

					holder.contentLayout.addView(checkBox);
				}

				break;
			case 1:
				holder.optionLayout.setVisibility(View.GONE);

				holder.contentLayout.setVisibility(View.GONE);

				holder.rowLayout.setVisibility(View.VISIBLE);
				holder.rowLayout.removeAllViews();

				// A type 1 row shows the reference answer text only while correct answers are
				// shown.
				if (SubmitResultsAdapter.showCorrectAnswers) {
					ScaledHtmlImageGetterC resizeImage = new ScaledHtmlImageGetterC(this);
					holder.idView.setText(Html.fromHtml(this.activity.getString(R.string.hw_reference_answer)
							+ data.note, resizeImage, null));
					holder.idView.setTextColor(this.highlightColor);

					holder.idView.setVisibility(View.VISIBLE);
				} else {
					holder.idView.setVisibility(View.GONE);
				}
				break;
			case 3:
				holder.optionLayout.setVisibility(View.GONE);

				holder.contentLayout.setVisibility(View.GONE);

				holder.rowLayout.setVisibility(View.VISIBLE);
				holder.rowLayout.removeAllViews();
				holder.idView.setVisibility(View.GONE);

				// Each fill-in question has two pages in the same folder as the cached page:
				// contentwithanswer.html and content.html.
				String allUrl = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.session.userId + "/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.configManager.classId + "/"
						+ paperTemplateId + "/"
						+ ((com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions.get(position)).title + "/"
						+ "contentwithanswer.html";

				String urlNoAnswer = Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.session.userId + "/"
						+ com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication.configManager.classId + "/"
						+ paperTemplateId + "/"
						+ ((com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions.get(position)).title + "/"
						+ "content.html";

				// This is the page added to the container above, and its tag holds the path it
				// last loaded so a bind does not reload the same page. Cached pages start with no
				// tag, so their first bind loads content.html again and records it.
				WebView wv = (WebView) holder.container.getChildAt(0);
				if (SubmitResultsAdapter.showCorrectAnswers) {
					// Even with correct answers shown, a question with no answer text gets the
					// plain page.
					if ((((com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions.get(position)).answer == null)
							|| (((com.zenlabex.android.ruiklasse.model.entity.QuestionData) questions.get(position)).answer
									.length() <= 0)) {
						System.out.println("load webview url 2222222 " + urlNoAnswer);
						if (wv.getTag() == null) {
							wv.loadUrl("file://" + urlNoAnswer);
							wv.setTag(urlNoAnswer);
						} else if (!((String) wv.getTag()).equals(urlNoAnswer)) {
							wv.loadUrl("file://" + urlNoAnswer);
							wv.setTag(urlNoAnswer);
						}
					} else {
						System.out.println("load webview url 1111111111 " + allUrl);
						if (wv.getTag() == null) {
							wv.loadUrl("file://" + allUrl);
							wv.setTag(allUrl);
						} else if (!((String) wv.getTag()).equals(allUrl)) {
							wv.loadUrl("file://" + allUrl);
							wv.setTag(allUrl);
						}
					}
				} else {
					System.out.println("load webview url 33333333333");
					if (wv.getTag() == null) {
						wv.loadUrl("file://" + urlNoAnswer);
						wv.setTag(urlNoAnswer);
					} else if (!((String) wv.getTag()).equals(urlNoAnswer)) {
						wv.loadUrl("file://" + urlNoAnswer);
						wv.setTag(urlNoAnswer);
					}
				}

				break;
			case 4:
				holder.optionLayout.setVisibility(View.GONE);

				holder.contentLayout.setVisibility(View.GONE);

				holder.rowLayout.setVisibility(View.VISIBLE);
				holder.rowLayout.removeAllViews();
				holder.idView.setVisibility(View.GONE);

				// The answers come from the note while correct answers are shown and from audioUrl
				// when rebroadcast is on. Otherwise an empty string clears them.
				if (SubmitResultsAdapter.showCorrectAnswers) {

					holder.itemView.setAnswers(data.note);
				} else if (com.zenlabex.android.ruiklasse.service.SocketCommandExecutor.isRebroadcastEnabled()) {
					com.zenlabex.android.ruiklasse.common.AppLogger.logDebug("SubmitResultsAdapter", "show stu answer 88888888888 "
							+ data.audioUrl);
					holder.itemView.setAnswers(data.audioUrl);
				} else {
					holder.itemView.setAnswers("");
				}
				break;
			}

		}

		// Runs last so it covers every leaf built above, including the option buttons.
		setViewsEnabled(convertView, this.enabled);

		return convertView;
	}
}
