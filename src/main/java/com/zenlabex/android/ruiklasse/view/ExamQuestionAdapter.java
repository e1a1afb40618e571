/*
 * Binds a list of QuestionData objects to exam rows, each showing its 1-based number, a
 * question-type label and a status icon over a leaf background loaded from the skin folder. The
 * constructor reads the display size and decodes the normal and selected backgrounds once. getView
 * then picks the background by comparing the row index with selectedPosition. It picks the icon
 * from the question type, the label and note fields, and two flags. showReview switches the icons
 * from answered markers to right or wrong, and enableScoreDisplay lets subjective rows be judged
 * by score.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

public final class ExamQuestionAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given, so changes the caller makes show up after the next
	 * notifyDataSetChanged; a null list is replaced by an empty one.
	 */
	private List questions;
	private LayoutInflater inflater;
	/**
	 * Set by showReview. When true, rows of types 0, 2, 3 and 4 show a right or wrong icon instead
	 * of the answered marker; type 1 rows do so only if showScore is also set.
	 */
	private boolean reviewMode = false;
	/**
	 * Only read for type 1 rows in review. Setting it does not rebind rows, so set it before
	 * showReview to affect the rows already on screen.
	 */
	private boolean showScore = false;
	/**
	 * Starts at 0, so the first row has the red leaf background until a setter moves the
	 * highlight.
	 */
	private int selectedPosition;
	private Activity activity;
	private int screenHeight = 800;
	private int screenWidth = 1280;
	private Bitmap leafBitmap;
	private Drawable leafDrawable;
	private Bitmap redLeafBitmap;
	private Drawable redLeafDrawable;

	public ExamQuestionAdapter(Activity a, List list) {
		this.inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = a;
		this.questions = list == null ? new ArrayList() : list;
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		if(leafBitmap != null && !leafBitmap.isRecycled()){
			leafBitmap.recycle();
		}
		// decodeFile returns null when the skin file is missing or cannot be decoded; the drawable
		// then stays null and rows are drawn without a background image.
		leafBitmap = BitmapFactory
				.decodeFile(RuiKlasseApplication.getSkinPath()
						+ "exam_bg_leaf.png");
		if(leafBitmap != null){
			leafDrawable = new BitmapDrawable(leafBitmap);
		}

		if(redLeafBitmap != null && !redLeafBitmap.isRecycled()){
			redLeafBitmap.recycle();
		}
		redLeafBitmap = BitmapFactory.decodeFile(RuiKlasseApplication
				.getSkinPath() + "exam_bg_redreaf.png");
		if(redLeafBitmap != null){
			redLeafDrawable = new BitmapDrawable(redLeafBitmap);
		}
	}

	/**
	 * True only when the first string is non-empty, has the same length as the second, and each of
	 * its comma-separated parts occurs in the second. Example: ("A,C", "C,A") passes the length
	 * check (3 and 3) and finds both parts, so it is true; ("A,B", "A,C") fails on "B"; ("A",
	 * "A,B") fails on length.
	 */
	private static boolean containsAllAnswers(String correctAnswer,
			String userAnswer) {
		if (correctAnswer == null || correctAnswer.length() == 0
				|| correctAnswer.length() != userAnswer.length()) {
			return false;
		}

		String[] selectedAnswers = correctAnswer.split(",");
		if (selectedAnswers != null && selectedAnswers.length > 0) {
			for (int i = 0; i < selectedAnswers.length; i++) {
				if (userAnswer.indexOf(selectedAnswers[i]) < 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 开启回顾模式
	 */
	public void showReview() {
		this.reviewMode = true;
		notifyDataSetChanged();
	}

	/**
	 * getView compares each row index with this value, and notifyDataSetChanged makes visible rows
	 * rebind so the old and new rows swap backgrounds.
	 */
	public void setSelectedPosition(int index) {
		this.selectedPosition = index;
		notifyDataSetChanged();
	}

	// the paper screen's name for showReview
	public void refresh() {
		showReview();
	}

	// the paper screen's name for setSelectedPosition
	public void setSelectedIndex(int index) {
		setSelectedPosition(index);
	}

	/**
	 * 可以评分
	 */
	public void enableScoreDisplay() {
		// Does not rebind rows; the flag takes effect at the next getView, such as the one
		// showReview triggers.
		this.showScore = true;
	}

	@Override
	public int getCount() {
		return questions != null ? questions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		// Positions at or past the end yield null instead of throwing.
		if (position < questions.size()) {
			result = questions.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	/**
	 * The int convertView serves as the row index and itemView as the recycled row. Rows are
	 * reused through the tag holder, so each branch sets the status icon's visibility; otherwise a
	 * reused row would keep the icon of the question it showed before.
	 */
	@Override
	public View getView(int convertView, View itemView,
			ViewGroup parentViewGroup) {
		View v = itemView;
		ExamQuestionViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.exam_question_item, null);
			// Integer math with the multiplication first: an 800-pixel-high display gives 89600 /
			// 752 = 119 pixels per row, and a 752-pixel one gives exactly 112.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					screenHeight * 112 / 752);
			v.setLayoutParams(params);
			holder = new ExamQuestionViewHolder(this);
			holder.typeText = (TextView) v.findViewById(R.id.question_type);
			holder.statusIcon = (ImageView) v
					.findViewById(R.id.question_complete_type);
			holder.itemLayout = (LinearLayout) v
					.findViewById(R.id.exam_listview_itemLayout);
			v.setTag(holder);
		} else {
			holder = (ExamQuestionViewHolder) v.getTag();
		}

		if (convertView == selectedPosition) {
			holder.itemLayout.setBackgroundDrawable(redLeafDrawable);
			holder.typeText.setTextColor(activity.getResources()
					.getColorStateList(R.color.white));
		} else {
			holder.itemLayout.setBackgroundDrawable(leafDrawable);
			holder.typeText.setTextColor(activity.getResources()
					.getColorStateList(R.color.white));
		}

		// The index goes straight to List.get; a null entry leaves the row's text and icon as they
		// were.
		QuestionData data = (QuestionData) questions.get(convertView);
		if (data != null) {
			String type = "";
			// Any type outside 0 to 4 leaves the label empty, so the row text is just the number,
			// such as "7. ".
			switch (data.type) {
			case 3:
				// 填空题
				type = "填空题";
				// 作答结束
				if (reviewMode) {
					if (data.label != null && data.label.length() > 0) {
						if (QuestionData.normalizeSeparated(data.note).equals(
								QuestionData.normalizeSeparated(data.label))) {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_right_icon);
						} else {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_wrong_icon);
						}
					} else {
						holder.statusIcon.setVisibility(View.VISIBLE);
						holder.statusIcon
								.setImageResource(R.drawable.exam_wrong_icon);
					}
				} else {
					// A label that is only the marker literal and spaces counts as unanswered,
					// because the marker is removed and the rest trimmed before the length check.
					if (data.label != null && data.label.length() > 0) {
						String labelContent = data.label.replace(
								"<rUIfIlLiN>", "").trim();
						if (labelContent != null && labelContent.length() > 0) {
							holder.statusIcon
									.setImageResource(R.drawable.exam_complete_icon);
							holder.statusIcon.setVisibility(View.VISIBLE);
						} else {
							holder.statusIcon.setVisibility(View.GONE);
						}
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}
				}
				break;
			case 0:
			case 2:
				// A one-character note selects the single-answer branch (true/false for type 2,
				// single choice for type 0); any other length is treated as multiple choice. note
				// must not be null here.
				if (data.note.length() == 1) {
					if(data.type == 2){
						type = "判断题"; 
					}
					else{
						type = "单选题";
					}
					// The answered marker is set first, and in review the block below overwrites
					// it.
					if (data.label != null && data.label.length() > 0) {
						holder.statusIcon
								.setImageResource(R.drawable.exam_complete_icon);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}

					if (reviewMode) {
						if (data.label != null && data.label.length() > 0) {
							if (data.label.equals(data.note)) {
								holder.statusIcon.setVisibility(View.VISIBLE);
								holder.statusIcon
										.setImageResource(R.drawable.exam_right_icon);
							} else {
								holder.statusIcon.setVisibility(View.VISIBLE);
								holder.statusIcon
										.setImageResource(R.drawable.exam_wrong_icon);
							}
						} else {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_wrong_icon);
						}
					}

				} else {

					type = "多选题";
					// Collapse repeated commas and trim leading/trailing ones
					String label = data.label == null ? "" : data.label;
					// Example: ",,A,,C," collapses to ",A,C,", loses its leading comma to become
					// "A,C,", then its trailing one to become "A,C".
					while (label.indexOf(",,") >= 0) {
						label = label.replace(",,", ",");
					}

					if (label.indexOf(",") == 0) {
						label = label.substring(1, label.length());
					}
					// The length check matters: on an empty label both lastIndexOf and length - 1 are
					// -1, and substring(0, -1) would throw.
					if (label.lastIndexOf(",") == label.length() - 1
							&& label.length() > 0) {
						label = label.substring(0, label.length() - 1);
					}

					// The cleaned value is written back into the QuestionData, so later readers
					// see it, and a null label becomes empty.
					data.label = label;

					if (data.label != null && data.label.length() > 0) {
						holder.statusIcon
								.setImageResource(R.drawable.exam_complete_icon);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}

					if (reviewMode) {
						if (data.label != null && data.label.length() > 0) {
							// label is passed as the first argument, so each comma-separated part
							// of label must appear in note, and the two must have equal length.
							if (containsAllAnswers(data.label, data.note)) {
								holder.statusIcon.setVisibility(View.VISIBLE);
								holder.statusIcon
										.setImageResource(R.drawable.exam_right_icon);
							} else {
								holder.statusIcon.setVisibility(View.VISIBLE);
								holder.statusIcon
										.setImageResource(R.drawable.exam_wrong_icon);
							}
						} else {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_wrong_icon);
						}
					}
				}

				break;

			case 1:
				// 主观题
				type = "主观题";
				// 作答结束
				if (this.reviewMode) {
					if (this.showScore) {
						// A score of 0 counts as wrong even when columnCount is also 0.
						if ((data.score > 0)
								&& data.score == data.columnCount) {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_right_icon);
						} else {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_wrong_icon);
						}
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}
				} else {
					// Any non-empty label, hint, options list or tags list counts as answered.
					if ((data.label != null && data.label.length() > 0)
							|| (data.options != null && data.options.size() > 0)
							|| (data.hint != null && data.hint.length() > 0)
							|| (data.tags != null && data.tags.size() > 0)) {
						holder.statusIcon
								.setImageResource(R.drawable.exam_complete_icon);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}
				}
				break;
			case 4:
				// 连线题
				type = "连线题";
				// 作答结束
				if (this.reviewMode) {
					if (data.label != null && data.label.length() > 0) {
						if (AnswerLineView.matchAnswers(data.note,
								data.label)) {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_right_icon);
						} else {
							holder.statusIcon.setVisibility(View.VISIBLE);
							holder.statusIcon
									.setImageResource(R.drawable.exam_wrong_icon);
						}
					} else {
						holder.statusIcon.setVisibility(View.VISIBLE);
						holder.statusIcon
								.setImageResource(R.drawable.exam_wrong_icon);
					}
				} else {
					if (data.label != null && data.label.length() > 0) {
						holder.statusIcon
								.setImageResource(R.drawable.exam_complete_icon);
						holder.statusIcon.setVisibility(View.VISIBLE);
					} else {
						holder.statusIcon.setVisibility(View.GONE);
					}
					AnswerLineView.matchAnswers(data.note, data.label);
				}
				break;
			}

			// Position 0 with type 3 renders as "1. " followed by the fill-in-the-blank label.
			holder.typeText.setText((convertView + 1) + ". " + type);
		}

		return v;

	}
}
