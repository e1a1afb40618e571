/*
 * Base activity for exam screens: it sets the exam_main layout, binds its views into protected
 * fields and renders one question at a time. onCreate and onNewIntent both rebuild the layout,
 * rebind every view and record the screen size, so the view fields are only usable after one of
 * them has run. readIntentExtras copies the paper, template and lesson ids from the current intent
 * into fields and into the shared config manager. showQuestion then uses those ids to find the
 * question's HTML on external storage, shows it in a WebView and builds answer controls from the
 * question's answerItems. disableAnswerViews later locks those controls by walking the view tree.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.ExamQuestionAdapter;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HomeworkAnswerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ExamBaseActivity extends BaseActivity {
    protected LinearLayout questionItemLayout;
    protected LinearLayout questionListTitleBar;
    protected TextView questionListTitleText;
    protected ListView questionListView;
    protected TextView questionNumberText;
    protected LinearLayout questionContentLayout;

    protected LinearLayout singleChoiceLayout;
    protected RadioGroup singleChoiceRadioGroup;
    protected LinearLayout multiChoiceLayout;
    protected LinearLayout subjectiveLayout;
    protected TextView subjectiveAnswerText;
    protected LinearLayout questionListMainLayout;
    protected LinearLayout subjectiveAnswerPalette;
    protected LinearLayout palettePanelLayout;
    protected LinearLayout infoLayout;
    protected LinearLayout questionListLeftLayout;
    protected LinearLayout examFootBar;
    protected ExamQuestionScrollView questionContentScrollView;

    /**
     * Part of the content-file path built in showQuestion; it stays empty until readIntentExtras
     * sets it from the intent.
     */
    protected String lessonId = "";

    protected String paperId = "";

    /**
     * Also part of the content-file path, between lessonId and the question title; it is set by
     * readIntentExtras.
     */
    protected String paperTemplateId = "";

    protected ExamBaseMessageHandler messageHandler;

    protected ExamQuestionAdapter questionListAdapter;

    protected ServiceConnection serviceConnection;

    protected LayoutInflater layoutInflater;

    /**
     * Reset to true by readIntentExtras each time intent extras are read.
     */
    protected boolean firstLoad = true;

    protected int defaultLimit = 3;

    protected int currentIndex = 0;

    protected int selectedIndex = -1;

    /**
     * Raw Map that starts as null; nothing shown here fills it, so check for null before use.
     */
    protected Map answerMap = null;

    protected List<QuestionData> questionList = new ArrayList<QuestionData>();

    protected WebView contentWebView;
    /**
     * showQuestion compares the newly built content URL with this value and only creates a new
     * WebView when they differ; it is not assigned in this class.
     */
    protected String lastContentUrl = "";

    protected boolean dirty = false;
    protected boolean submitted = false;

    /**
     * Expands the low 8 bits of streamVal into booleans, with the most significant bit first;
     * higher bits are ignored. The mask starts at 128 and halves each pass. Example: 160 (binary
     * 10100000) gives true, false, true, false, false, false, false, false.
     */
    protected static boolean[] byteToBits(int streamVal) {
        boolean[] bits = new boolean[8];
        int bitValue = 128;
        for (int i = 0; i < 8; i++) {
            // The masked value is at most 128, and (byte)128 is -128, which is still non-zero, so
            // the cast never changes the zero test.
            if ((byte) (streamVal & bitValue) == 0)
                bits[i] = false;
            else
                bits[i] = true;

            bitValue = bitValue / 2;
        }
        return bits;
    }

    /**
     * Recursively locks answer controls under vg. RadioButton, CheckBox and HomeworkAnswerView are
     * disabled. EditText is made unfocusable instead, so its text stays readable but cannot be
     * edited. Other leaf views are left as they are.
     */
    protected final void disableAnswerViews(ViewGroup vg) {
        int i;
        int childCount = vg.getChildCount();
        for (i = 0; i < childCount; i++) {
            if (vg.getChildAt(i) instanceof RadioButton) {
                vg.getChildAt(i).setEnabled(false);
            } else if (vg.getChildAt(i) instanceof CheckBox) {
                vg.getChildAt(i).setEnabled(false);
            }else if (vg.getChildAt(i) instanceof HomeworkAnswerView) {
                vg.getChildAt(i).setEnabled(false);
                vg.getChildAt(i).setClickable(false);
            } else if (vg.getChildAt(i) instanceof EditText) {
                vg.getChildAt(i).setFocusable(false);
                vg.getChildAt(i).setFocusableInTouchMode(false);
            } else if (vg.getChildAt(i) instanceof ViewGroup) {
                disableAnswerViews((ViewGroup) vg.getChildAt(i));
            }
        }
    }

    /**
     * Renders question at zero-based position index: it shows the loading dialog (id 10006) while
     * the activity is not finishing, sets the number label, swaps in the HTML content, resets the
     * scroll position, and rebuilds the answer area according to question.type.
     */
    protected void showQuestion(QuestionData question, int index) {
        if(isActivityAlive())
        {
            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.exam_loading_question));
            showDialog(10006,bundle);
        }

        int i;
        // The label is one-based: index 0 shows "1.".
        questionNumberText.setText(new StringBuilder().append(index + 1).append(".").toString());
        String htmlContentUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/" +
                RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + question.title + "/" + "content.html";

        // Type 4 gets no WebView at all. Both the content area and the palette panel are emptied.
        if (question.type == 4) {
            questionContentLayout.removeAllViews();
            palettePanelLayout.removeAllViews();
        } else {
            // For every other type, a new WebView is built only when the URL changed. Otherwise
            // the existing view and palette contents are kept.
            if(!htmlContentUrl.equals(lastContentUrl)) {
                // create the content web view
                contentWebView = new WebView(this.context);
                contentWebView.setSaveEnabled(true);
                questionContentLayout.removeAllViews();
                contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                contentWebView.getSettings().setJavaScriptEnabled(true);
                // No-cache mode together with clearCache below makes each load read content.html
                // from disk again instead of a cached copy.
                contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                // Mode 0 enlarges the page text and mode 1 shrinks it; any other mode keeps the
                // WebView default size.
                if (RuiKlasseApplication.mode == 0) {
                    contentWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                } else if (RuiKlasseApplication.mode == 1) {
                    contentWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                }

                contentWebView.setHorizontalScrollBarEnabled(false);
                contentWebView.clearCache(true);
                contentWebView.destroyDrawingCache();
                contentWebView.loadUrl(htmlContentUrl);

                questionContentLayout.addView(contentWebView);

                palettePanelLayout.removeAllViews();
            }
        }
        // Scrolling back to the top keeps a new question from opening at the previous question's
        // scroll offset; the scroll view is also told the question type.
        questionContentScrollView.scrollTo(0, 0);
        questionContentScrollView.setQuestionType(question.type);

        subjectiveAnswerPalette.setVisibility(View.GONE);
        switch (question.type)
        {
            // Types 0 and 2 share the choice-building branch, and the question list is re-enabled
            // for them.
            case 0:
            case 2:
            {
                questionListView.setEnabled(true);
                // An answer with exactly one character makes this a single-choice question; any
                // other length is treated as multi-choice. question.note must be non-null.
                if (question.note.length() == 1)//SingleChoice Question
                {
                    singleChoiceLayout.setVisibility(View.GONE);
                    multiChoiceLayout.setVisibility(View.GONE);
                    subjectiveLayout.setVisibility(View.GONE);
                    subjectiveLayout.setVisibility(View.GONE);
                    this.singleChoiceRadioGroup.removeAllViews();
                    for (i = 0; i < question.answerItems.size(); i++) {
                        String key = question.answerItems.get(i).key;
                        // Each answer item becomes one RadioButton whose tag is the item key. Its
                        // id is 100000*(index+1)+i, so it is unique per question: the second
                        // option of the third question (index 2, i 1) gets 300001.
                        RadioButton ce = (RadioButton) this.layoutInflater.inflate(
                                R.layout.hw_singlechoice_radiobtn, null);
                        ce.setTag(question.answerItems.get(i).key);
                        ce.setButtonDrawable(R.drawable.blackboard_radioboxbtn);
                        ce.setId(100000 * (index + 1) + i);
                        ce.setTextSize(25F);
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        // The 720-pixel-height check is an exact match: only that height gets 18sp
                        // text and 25px left padding, and every other height gets 25sp and 45px.
                        if (dm.heightPixels == 720) {
                            ce.setTextSize(18F);
                            ce.setPadding(25, 0, 0, 10);
                        } else{
                            ce.setTextSize(25F);
                            ce.setPadding(45, 0, 0, 10);
                        }
                        this.singleChoiceRadioGroup.addView(ce);
                    }
                } else {//MultiChoice Question
                    singleChoiceLayout.setVisibility(View.GONE);
                    multiChoiceLayout.setVisibility(View.GONE);
                    subjectiveLayout.setVisibility(View.GONE);
                    subjectiveLayout.setVisibility(View.GONE);
                    // The old checkboxes are removed first, so that returning to a question does
                    // not add its options twice.
                    multiChoiceLayout.removeAllViews();
                    for (i = 0; i < question.answerItems.size(); i++) {
                        String key = question.answerItems.get(i).key;
                        // Each answer item becomes one CheckBox tagged with its key. Its id is
                        // 200000+i, which does not depend on index, unlike the radio button ids.
                        CheckBox ce = (CheckBox) layoutInflater
                                .inflate(R.layout.hw_multichoice_checkbox_item, null);
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        // Same exact 720-pixel-height check as the single-choice branch, but with
                        // 35px or 50px left padding.
                        if (dm.heightPixels == 720) {
                            ce.setTextSize(18F);
                            ce.setPadding(35, 0, 0, 10);
                        } else{
                            ce.setTextSize(25F);
                            ce.setPadding(50, 0, 0, 10);
                        }

                        RelativeLayout.LayoutParams paramsAnswer1 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.FILL_PARENT,
                                RelativeLayout.LayoutParams.FILL_PARENT);
                        // Every checkbox gets fixed fill-parent layout params with margins of 80
                        // left, 10 top and 30 right.
                        paramsAnswer1.setMargins(80, 10, 30, 0);
                        ce.setLayoutParams(paramsAnswer1);

                        ce.setTag(question.answerItems.get(i).key);
                        ce.setButtonDrawable(R.drawable.blackboard_checkboxbtn);
                        ce.setId(200000 + i);
                        multiChoiceLayout.addView(ce);
                    }
                }
                break;
            }
            // Type 1 shows the palette panel and an emptied subjective area, and hides both choice
            // layouts and the subjective answer text.
            case 1:
            {

                palettePanelLayout.setVisibility(View.VISIBLE);
                singleChoiceLayout.setVisibility(View.GONE);
                multiChoiceLayout.setVisibility(View.GONE);
                subjectiveLayout.setVisibility(View.VISIBLE);
                subjectiveLayout.removeAllViews();
                subjectiveAnswerText.setVisibility(View.GONE);
                break;
            }
            // Types 3 and 4 run exactly the same steps as type 1.
            case 3:
            case 4:
            {
                palettePanelLayout.setVisibility(View.VISIBLE);
                singleChoiceLayout.setVisibility(View.GONE);
                multiChoiceLayout.setVisibility(View.GONE);
                subjectiveLayout.setVisibility(View.VISIBLE);
                subjectiveLayout.removeAllViews();
                subjectiveAnswerText.setVisibility(View.GONE);
                break;
            }

            // Any other type only gets the shared steps above: content swap, scroll reset and a
            // hidden answer palette.
            default:
            {

                break;
            }
        }
    }

    /**
     * Looks up every view field in the current content view. It must run after setContentView,
     * which is why onCreate and onNewIntent both call it again after setting the layout.
     */
    protected void bindViews() {
        questionItemLayout = (LinearLayout) findViewById(R.id.exam_questionitem_layout);
        questionListTitleBar = (LinearLayout) findViewById(R.id.exam_questionlist_titlebar);
        questionListTitleText = (TextView) findViewById(R.id.exam_questionlist_titlebar_TextView);
        questionListView = (ListView) findViewById(R.id.exam_questionListView);
        questionNumberText = (TextView) findViewById(R.id.question_number);
        questionContentLayout = (LinearLayout) findViewById(R.id.question_content);
        singleChoiceLayout = (LinearLayout) findViewById(R.id.question_singleChoiceOptions_LinearLayout);
        singleChoiceRadioGroup = (RadioGroup) findViewById(R.id.question_singleChoiceOptions_radioGroup);
        multiChoiceLayout = (LinearLayout) findViewById(R.id.question_multiChoiceOptions_LinearLayout);
        subjectiveLayout = (LinearLayout) findViewById(R.id.question_subjective_LinearLayout);
        subjectiveAnswerText = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);
        questionListMainLayout = (LinearLayout) findViewById(R.id.exam_questionlist_mainLayout);
        questionContentScrollView = (ExamQuestionScrollView) findViewById(R.id.question_contentScrollView);
        subjectiveAnswerPalette = (LinearLayout) findViewById(R.id.subjective_answer_paletteLayout);
        palettePanelLayout = (LinearLayout) findViewById(R.id.exam_palettepanel_layout);
        infoLayout = (LinearLayout) findViewById(R.id.exam_infoLayout);
        questionListLeftLayout = (LinearLayout) findViewById(R.id.exam_questionlist_leftLayout);
        examFootBar = (LinearLayout) findViewById(R.id.exam_footbar);
    }

    protected void logViewsInitialized() {
        AppLogger.logDebug(logTag, "ExamBaseActivity initViews()");
        AppLogger.logDebug(logTag, "ExamBaseActivity initViews() end");
    }

    /**
     * Starts a fresh question list and reads the ids from the current intent's extras. The keys
     * are case-sensitive ("Paperid", "PaperTemplateid", "lessonId"), and getExtras() must not
     * return null or the first read throws.
     */
    protected void readIntentExtras() {
        this.firstLoad = true;
        this.questionList = new ArrayList();

        Bundle bundle = getIntent().getExtras();
        paperId = bundle.getString("Paperid");
        paperTemplateId = bundle.getString("PaperTemplateid");
        // The template and lesson ids are also pushed into the application-wide config manager.
        RuiKlasseApplication.configManager.setPaperTemplateId(paperTemplateId);
        lessonId = bundle.getString("lessonId");
        RuiKlasseApplication.configManager.lessonId = lessonId;
    }

    /**
     * Reports the activity as alive until finishing starts; showQuestion only opens its dialog
     * while this is true.
     */
    public boolean isActivityAlive() {
        return !this.isFinishing();
    }

    /**
     * Defaults of 800 by 1280 apply only until onCreate or onNewIntent overwrites them with the
     * real display size.
     */
    private int screenHeight = 800;
    private int screenWidth = 1280;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the exam layout and background, obtains the inflater that showQuestion uses for answer
     * controls, binds the views and records the display size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_main);

        this.backgroundView = (LinearLayout) findViewById(R.id.exam_rootLayout);

        setBackgroundImage("exam_background.jpg");

        this.layoutInflater = (LayoutInflater) this.context
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        bindViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that later getIntent calls, such as the one in readIntentExtras,
        // see this new intent instead of the one that first started the activity.
        setIntent(intent);

        // Repeats the onCreate setup, so all previously bound views are replaced by fresh ones
        // from a newly set layout.
        setContentView(R.layout.exam_main);

        this.backgroundView = (LinearLayout) findViewById(R.id.exam_rootLayout);

        setBackgroundImage("exam_background.jpg");

        this.layoutInflater = (LayoutInflater) this.context
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        bindViews();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        AppLogger.logDebug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
}
