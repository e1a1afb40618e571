/*
 * Builds a two-column matching question: each column gets one inflated item per entry, all items
 * share one ItemTouchListener, and each column gets a size listener that keeps the middle line
 * view sized. Answers are strings like "1,2;3,1", where each entry joins a 1-based left row to a
 * 1-based right row. setAnswers parses such a string into pairs and hands it to the
 * MatchColumnDrawLineView, creating that view on its first call. The listeners read and write this
 * object's package fields directly, so selection, pairs and line size are shared state.
 */
package com.zenlabex.android.ruiklasse.view;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Progress;

import java.util.ArrayList;
import java.util.List;

public final class AnswerLineView {
    private Activity activity = null;
    private LinearLayout root = null;
    private LinearLayout contentLayout = null;
    private MatchColumnQuestionLinearLayout leftLayout = null;
    private LinearLayout midLayout = null;
    /**
     * 0-based index of the left item picked and still waiting for a right item, with -1 meaning
     * none; selectedRight works the same way for the right column.
     */
    int selectedLeft = -1;
    int selectedRight = -1;
    /**
     * Largest width reported by either column's size listener; it only grows and stays 0 until the
     * first report, and lineViewHeight works the same way.
     */
    public int lineViewWidth = 0;
    public int lineViewHeight = 0;
    /**
     * Reused by both size listeners to give a fill-parent line view an explicit size.
     */
    LinearLayout.LayoutParams lineParams = null;
    MatchColumnDrawLineView lineView = null;
    /**
     * Passed back unchanged to the sink in onAnswerSized so the receiver can tell which question
     * resized.
     */
    public int sinkId = -1;

    /**
     * Every element of leftItems and rightItems must be a Progress, and the inflated layout must
     * contain the four column ids.
     */
    public AnswerLineView(Activity activity, List leftItems, List rightItems, int contentWidth) {
        this.activity = activity;
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        this.contentWidth = contentWidth;
        root = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.matchcolumn_question_layout, null);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                   LinearLayout.LayoutParams.FILL_PARENT);
        contentLayout = (LinearLayout) root.findViewById(R.id.matchcolumn_contentLayout);
        leftLayout = (MatchColumnQuestionLinearLayout) root.findViewById(R.id.content_left_layout);
        midLayout = (LinearLayout) root.findViewById(R.id.content_mid_layout);
        rightLayout = (MatchColumnQuestionLinearLayout) root.findViewById(R.id.content_right_layout);
        // Created before buildItems because the HTML labels need it to load their images.
        this.imageGetter = new ContentImageGetter(this, contentWidth);
        this.buildItems();
    }

    private void buildItems() {
        LinearLayout item = null;
        TextView label = null;
        ItemTouchListener listener = new ItemTouchListener(this);
        // Both lists must be non-empty; otherwise neither column is filled and no size listener is
        // attached.
        if (leftItems != null && leftItems.size() > 0) {
            if (rightItems != null && rightItems.size() > 0) {
                for (int i = 0; i < leftItems.size(); i++) {
                    item = (LinearLayout) activity.getLayoutInflater()
                                                  .inflate(R.layout.matchcolumn_question_item_layout, null);
                    item.setBackgroundResource(R.drawable.matchcolumn_question_bg);
                    // A left item's tag is its 0-based index; the touch listener reads any tag
                    // below 100 as a left item.
                    item.setTag(i);
                    label = (TextView) item.findViewById(R.id.content_textView);
                    item.setMinimumHeight(100);
                    if (i < leftItems.size()) {
                        // endIndex 1 shows the label as plain text and 2 parses it as HTML with
                        // images; any other value leaves the label as inflated.
                        if (((Progress) leftItems.get(i)).endIndex == 1) {
                            label.setText(((Progress) leftItems.get(i)).label);
                        } else if (((Progress) leftItems.get(i)).endIndex == 2) {
                            label.setText(Html.fromHtml(((Progress) leftItems.get(i)).label, imageGetter, null));
                        }
                    }
                    item.setOnTouchListener(listener);
                    leftLayout.addView(item);
                }

                for (int i = 0; i < rightItems.size(); i++) {
                    item = (LinearLayout) activity.getLayoutInflater()
                                                  .inflate(R.layout.matchcolumn_question_item_layout, null);
                    item.setBackgroundResource(R.drawable.matchcolumn_question_bg);
                    // Right tags carry a +100 offset, so right item 2 gets 102; this keeps the
                    // columns apart only while the left side has at most 100 items.
                    item.setTag(i + 100);
                    label = (TextView) item.findViewById(R.id.content_textView);
                    item.setMinimumHeight(100);
                    if (i < rightItems.size()) {
                        if (((Progress) rightItems.get(i)).endIndex == 1) {
                            label.setText(((Progress) rightItems.get(i)).label);
                        } else if (((Progress) rightItems.get(i)).endIndex == 2) {
                            label.setText(Html.fromHtml(((Progress) rightItems.get(i)).label, imageGetter, null));
                        }
                    }
                    item.setOnTouchListener(listener);
                    rightLayout.addView(item);
                }

                leftLayout.setSizeListener(new LeftSizeListener(this));

                rightLayout.setSizeListener(new RightSizeListener(this));
            }
        }
    }

    /**
     * Compares two answer strings as collections of ";"-separated entries. The counts must match,
     * and every standard entry must appear among the user entries in any order. For example,
     * "1,2;3,1" matches "3,1;1,2" but not "3,1;1,3". Entries compare as exact strings, and the
     * check runs one way only, so a standard of "1,2;1,2" also matches "1,2;3,4". A null or empty
     * string on either side gives false.
     */
    public static Boolean matchAnswers(String standardAnswer, String userAnswer) {
        Log.d("MatchColumnDrawLineView", "matchAnswers standardAnswer = " + standardAnswer + " userAnswer = " +
                                         userAnswer);
        if (standardAnswer != null && standardAnswer.length() != 0) {
            String[] standards = standardAnswer.split(";");
            if (userAnswer != null && userAnswer.length() > 0) {

                Log.d("MatchColumnDrawLineView", "matchAnswers 33333333333333 standardAnswer = " + standardAnswer +
                                                 " userAnswer = " + userAnswer);
                String[] answers = userAnswer.split(";");
                if (answers != null && answers.length != 0 && answers.length == standards.length) {
                    for (int i = 0; i < standards.length; i++) {
                        boolean foundit = false;
                        for (int j = 0; j < answers.length; j++) {
                            if (standards[i].equals(answers[j])) {
                                Log.d("MatchColumnDrawLineView", "matchAnswers 55555555555555555 standardAnswer = " +
                                                                 standardAnswer + " userAnswer = " + userAnswer);
                                foundit = true;
                                break;
                            }
                        }

                        if (!foundit) {
                            Log.d("MatchColumnDrawLineView", "matchAnswers 666666666666666 standardAnswer = " +
                                                             standardAnswer + " userAnswer = " + userAnswer);
                            return false;
                        }

                    }

                    Log.d("MatchColumnDrawLineView", "matchAnswers 7777777777777777 standardAnswer = " +
                                                     standardAnswer + " userAnswer = " + userAnswer);
                    return true;
                } else {

                    Log.d("MatchColumnDrawLineView", "matchAnswers 44444444444444 standardAnswer = " + standardAnswer +
                                                     " userAnswer = " + userAnswer);
                    return false;
                }
            } else {

                Log.d("MatchColumnDrawLineView", "matchAnswers 2222222222222222 standardAnswer = " + standardAnswer +
                                                 " userAnswer = " + userAnswer);
                return false;
            }
        } else {

            Log.d("MatchColumnDrawLineView", "matchAnswers 1111111111 standardAnswer = " + standardAnswer +
                                             " userAnswer = " + userAnswer);

            return false;
        }
    }

    // the paper screen's other name for getAnswerString
    public String getAnswer() {
        return getAnswerString();
    }

    // the paper screen's name for getAnswerString
    public String getAnswers() {
        return getAnswerString();
    }

    /**
     * Returns the last string passed to setAnswers, or null before the first call.
     */
    public String getAnswerString() {
        return answerString;
    }

    private Html.ImageGetter imageGetter = null;
    private String answerString = null;
    private int reserved = 0;
    private List leftItems = null;
    private List rightItems = null;
    private int contentWidth = 0;

    /**
     * Told of every size change once the line view exists; while it is null, nobody is told.
     */
    AnswerSink sink = null;

    // 保存用户的划线信息
    List pairs = null;

    public void setSink(AnswerSink s) {
        this.sink = s;
    }

    /**
     * Entries must be integer "left,right" pairs joined by ";", and a non-number part throws
     * NumberFormatException from parseInt.
     */
    public void setAnswers(String answers) {
        this.answerString = answers;
        if (this.lineView == null) {

            // If both columns have already reported a size, the line view gets that fixed size and
            // wrapLineView turns false. Otherwise it fills the middle column, and the size
            // listeners give it explicit params later.
            if (this.lineViewWidth > 0 && this.lineViewHeight > 0) {
                this.wrapLineView = false;
                this.lineView = new MatchColumnDrawLineView(this.activity, this.getLeftItemHeights(),
                                                            this.getRightItemHeights(), this.lineViewWidth,
                                                            this.lineViewHeight);
                midLayout.addView(this.lineView, this.lineViewWidth, this.lineViewHeight);
            } else {
                this.wrapLineView = true;
                this.lineView = new MatchColumnDrawLineView(this.activity, this.getLeftItemHeights(),
                                                            this.getRightItemHeights(), 0, 0);
                midLayout.addView(this.lineView, LinearLayout.LayoutParams.FILL_PARENT,
                                  LinearLayout.LayoutParams.FILL_PARENT);
            }

            Log.d("MatchColumnQuestionLayout", "hhhhhh MatchColumnQuestionLayout invalidateLineView create new linview!! lineViewWidth " +
                                               lineViewWidth + " lineViewHeight " + lineViewHeight + " id = " +
                                               this.hashCode());
        }

        // A null or empty string leaves pairs as they were, while the line view still receives it
        // and draws no lines.
        if (answers != null && answers.length() > 0) {
            String[] ans = answers.split(";");
            if (ans != null && ans.length > 0) {
                pairs = new ArrayList();
                for (int i = 0; i < ans.length; i++) {
                    // Entries without exactly two comma parts are skipped, so "1,2;3" yields only
                    // the pair of left 1 and right 2.
                    String[] pair = ans[i].split(",");
                    if (pair != null && pair.length == 2) {
                        int from = Integer.parseInt(pair[0]);
                        int to = Integer.parseInt(pair[1]);
                        Progress progress = new Progress();
                        // startIndex holds the 1-based left row and total holds the 1-based right
                        // row, the same fields ItemTouchListener and buildAnswerString use.
                        progress.startIndex = from;
                        progress.total = to;
                        pairs.add(progress);

                    }
                }
            }
        }

        Log.d("MatchColumnQuestionLayout", "hhhhh MatchColumnQuestionLayout invalidateLineView lineViewWidth " +
                                           lineViewWidth + " lineViewHeight " + lineViewHeight + " answers " +
                                           answers + " id = " + this.hashCode());
        this.lineView.setAnswers(answers);
        this.lineView.invalidate();
    }

    public LinearLayout getRootView() {
        return this.root;
    }

    private MatchColumnQuestionLinearLayout rightLayout = null;

    /**
     * Returns the pixel height of each left item in column order, or null when the column is
     * empty. Each height is 0 before layout.
     */
    public int[] getLeftItemHeights() {
        System.out.println("MatchColumnDrawLineView aaaaa height = getLeftItemHeight ");
        int[] result = null;
        if (leftLayout != null && leftLayout.getChildCount() > 0) {
            result = new int[leftLayout.getChildCount()];
            for (int i = 0; i < leftLayout.getChildCount(); i++) {
                result[i] = leftLayout.getChildAt(i).getHeight();
                System.out.println("MatchColumnDrawLineView aaaaa height = " + result[i] + " i = " + i + " count = " +
                                   leftLayout.getChildCount());
            }
            return result;
        }
        return result;
    }

    public int[] getRightItemHeights() {
        System.out.println("MatchColumnDrawLineView aaaaa height = getRightItemHeight ");
        int[] result = null;
        if (rightLayout != null && rightLayout.getChildCount() > 0) {
            result = new int[rightLayout.getChildCount()];
            for (int i = 0; i < rightLayout.getChildCount(); i++) {
                result[i] = rightLayout.getChildAt(i).getHeight();
                System.out.println("MatchColumnDrawLineView aaaaa height = " + result[i] + " i = " + i + " count = " +
                                   rightLayout.getChildCount());
            }
            return result;
        }
        return result;
    }

    /**
     * Turns pairs back into the format setAnswers parses: pairs (1,2) and (3,1) give "1,2;3,1"
     * once the trailing ";" is cut. Null or empty pairs give an empty string.
     */
    public String buildAnswerString() {
        String result = "";
        if (pairs != null && pairs.size() > 0) {
            for (int i = 0; i < pairs.size(); i++) {
                result += ((Progress) pairs.get(i)).startIndex + "," + ((Progress) pairs.get(i)).total + ";";
            }

            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Once lock() sets this, the touch listener ignores presses and releases, and no method here
     * sets it back to false.
     */
    boolean locked = false;
    public void lock(){
    	locked = true;
    }
    
    /**
     * The item released last; its highlight is cleared when a different item is released.
     */
    View selectedView = null;
    /**
     * True while the line view was added as fill-parent; only then do the size listeners push
     * explicit layout params onto it.
     */
    public boolean wrapLineView = true;
}
