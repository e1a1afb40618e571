/*
 * Runs the teacher's screen for a classroom exam. onCreate reads the paper and lesson ids from the
 * launching intent, looks up the views, and binds an image-processing service when exactly one
 * service matches its action. It then loads the skin images, asks ControlApiImpl to start the
 * exercise and shows loading dialog 10006. onStart starts a question-loading thread when no
 * questions are held, plus a 10-second poll timer that onStop cancels. showQuestion renders one
 * QuestionData by its type and rebuilds the teacher option buttons through setupOptionButtons,
 * with studentAnswer, studentName, showStudentAnswerFlag and lastContentUrl shared with the
 * listener classes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.common.HomeworkQuestionThread;
import com.zenlabex.android.ruiklasse.exam.IBitmapProcess;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;
import com.zenlabex.android.ruiklasse.view.AnswerLineView;
import com.zenlabex.android.ruiklasse.view.ExamQuestionScrollView;
import com.zenlabex.android.ruiklasse.view.HorizontalListView;
import com.zenlabex.android.ruiklasse.view.HorizontalQuestionAdapter;
import com.zenlabex.android.ruiklasse.view.TeacherQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses context, activity, TAG, backgroundView, setBackgroundImage and setupPanelDrawerWithPaths,
 * which are not declared in this class and so come from BaseActivity or above; many fields are
 * package-private so the separate listener and handler classes built with this activity can read
 * and change them.
 */
public class ExamTeacherActivity extends BaseActivity {
	private LinearLayout infoLayout;
	private LinearLayout leftLayout;
	private LinearLayout midAtMainAndFootLayout;
	private LinearLayout footBar;
	private LinearLayout rightMainLayout;
	
	LinearLayout teacherOptionLayout;
	TextView subjectiveAnswerText;
	ImageView stuAnswerImage;
	//1. the question list
	ListView questionListView;
	
	//2. the question title list
	HorizontalListView horizontalList;
	
	//3. the question content
	WebView contentWebView;
	/**
	 * Hosts the question content; showQuestion scrolls it back to the top, passes it the question
	 * type and attaches a fresh swipe listener on every call.
	 */
	ExamQuestionScrollView contentScrollView;
	
	
    //4. the student info of none submit
	TextView noneSubmitTotalText;
	TextView noneSubmitScoreText;
	
	//5. the student detail layouts to display student and main screen content
	TextView teacherInfoHandleButton;
	private LinearLayout teacherInfoBlankLayout;
	TextView scoreListHandleButton;
	private LinearLayout scoreListBlankLayout;
	TextView questionListHandleButton;
	private LinearLayout questionListBlankLayout;
	
	LinearLayout studentDetailLayout;
	LinearLayout questionContentDisplayLayout;
	LinearLayout studentDetailImgLayout;
	LinearLayout studentExamInfoLayout;
	LinearLayout submitTotalInfoLayout;
	TextView submitInfoText;
	LinearLayout scoreListLayout;
	LinearLayout questionContentLayout;
	LinearLayout showAnswerLayout;
	LinearLayout questionListLayout;
	
	Timer statusTimer;
    TimerTask statusTask;
    
    /**
     * Restarted by showQuestion whenever a new content page must load; the old timer is cancelled
     * first, so at most one progress task runs at a time.
     */
    Timer progressTimer;//checks the loading of the question content
    TimerTask progressTimerTask;
    
    /**
     * Created in onStart with a 10-second delay and period, and cancelled and set to null in
     * onStop, so it runs only while the activity is started.
     */
    private Timer pollTimer;
	private TimerTask pollTimerTask;
	Timer refreshTimer;
	TimerTask refreshTask;
	
	//5. control button
	Button forceSubmitButton;//force student to submit the answer
	Button showAnswerButton;//to control showing answer
	ImageButton audioStopButton;
	ImageButton audioPlayButton;
	SeekBar audioSeekBar;//audio progress
	LinearLayout audioLayout;
	LayoutInflater layoutInflater;
	
	/**
	 * Created in onCreate and handed out by getHandler; it is null until onCreate has run.
	 */
	ExamTeacherHandler handler;
	
	/**
	 * Read from the "lessonId" extra in onCreate and used in every question file path built by
	 * showQuestion.
	 */
	String lessonId="";//the lesson id of this exam
	private String paperId = "";
	String paperTemplateId = "";
 
	private boolean firstLoad = true;

	private int maxStudentCount = 3;
	
	//1. the index of current selected question
	int currentIndex = 0;
	int selectedIndex =-1;

	/**
	 * A raw Map with no element type; nothing in this file reads or writes it after
	 * initialisation.
	 */
	Map answerMap = null;
	
	//3. the list of question
	List<QuestionData> questionList = new ArrayList<QuestionData>();

	//for show student snapshot
	String lastContentUrl="";
	/**
	 * Non-empty only while a student's answer is on screen; showQuestion, setupOptionButtons and
	 * resetOptionButtons all branch on it to choose between the teacher's answer buttons and the
	 * student-answer display.
	 */
	String studentAnswer="";
	/**
	 * Substituted for the %s placeholder in the hw_student_answer string whenever a student's
	 * answer is shown.
	 */
	String studentName="";

	private boolean isSubmitted = false;
	private boolean isFinished = false;
	/**
	 * Both sizes are replaced in onCreate by the real display size; screenHeight/10 sets the
	 * question-list strip height and screenWidth*4/5 sets the AnswerLineView width.
	 */
	private int screenHeight = 800;
	int screenWidth =1280;
    /**
     * Only one player exists at a time: showQuestion releases the previous one before creating a
     * new one, onPause stops it and onDestroy releases it.
     */
    MediaPlayer mediaPlayer=null;//for playing audio
    boolean forceSubmitFlag = false;
    /**
     * When true, showQuestion shows the answer panel even with no student answer selected, and the
     * reference answer (data.note) fills it.
     */
    boolean showStudentAnswerFlag = false;
    boolean showAnswerFlag = false;
    boolean isNormalMode=true;
    /**
     * Reassigned by showScoreDetail to the integer average of the listed scores.
     */
    int totalScore=0;
    private int scoreSum = 0;
    
	/**
	 * Indexed by question position; an entry is used only when it has exactly two values, which
	 * become the line view's lineViewWidth and lineViewHeight for type 4 questions.
	 */
	int[][] savedSelections;//saved selections of each question
	
    List studentList;
    List scoreList;    
    int submitCount=0;
    
	IBitmapProcess examService;
	private ServiceConnection serviceConnection;
    private Intent serviceIntent;
    /**
     * True only when bindService reported success, so onDestroy unbinds only a connection that was
     * actually made.
     */
    private boolean serviceBound = false;
	
	private LinearLayout teacherMainLayout;
	private LinearLayout questionItemLayout;
	
	/**
	 * Built from bitmaps decoded from the skin folder by loadBackgroundBitmaps; each drawable
	 * keeps its previous value when a new decode fails.
	 */
	Drawable leafDrawable;
	Drawable redLeafDrawable;

	AnswerLineView optionView;
	HorizontalQuestionAdapter answerView;
	TeacherQuestionListAdapter scoreView;
	
	
	private LinearLayout questionListMainLayout;
	private Bitmap leafBitmap;
	private Bitmap redLeafBitmap;

	private Bitmap infoBgBitmap;
	private Drawable infoBgDrawable;
	private Bitmap questionBgBitmap;
	private NinePatchDrawable questionNinePatch;

    //for background of image buttons
	private Bitmap option1Bitmap;
	private Bitmap option2Bitmap;
	private Bitmap option3Bitmap;
	private Bitmap option4Bitmap;
	private Bitmap option5Bitmap;
	private Bitmap option6Bitmap;
	
	//answer images
	private Bitmap optionRightBitmap;
	private Bitmap optionRightDisabledBitmap;
	private Bitmap optionWrongBitmap;
	private Bitmap optionWrongDisabledBitmap;
	
	private Bitmap option1DisabledBitmap;
	private Bitmap option2DisabledBitmap;
	private Bitmap option3DisabledBitmap;
	private Bitmap option4DisabledBitmap;
	private Bitmap option5DisabledBitmap;
	private Bitmap option6DisabledBitmap;
	
	Drawable option1Drawable;
	Drawable option2Drawable;
	Drawable option3Drawable;
	Drawable option4Drawable;
	Drawable option5Drawable;
	Drawable option6Drawable;
	
	Drawable option1DisabledDrawable;
	Drawable option2DisabledDrawable;
	Drawable option3DisabledDrawable;
	Drawable option4DisabledDrawable;
	Drawable option5DisabledDrawable;
	Drawable option6DisabledDrawable;
	
	Drawable optionRightDisabledDrawable;
	Drawable optionRightDrawable;
	Drawable optionWrongDrawable;
	Drawable optionWrongDisabledDrawable;
	
	private Bitmap footBarBgBitmap;
	private Drawable footBarDrawable;
	
	private Bitmap forceSubmitBitmap;
	private Bitmap forceSubmitDisabledBitmap;
	private Bitmap showAnswerBitmap;
	private Bitmap hideAnswerBitmap;
	
	private Drawable forceSubmitDrawable;
	Drawable forceSubmitDisabledDrawable;
	Drawable showAnswerDrawable;
	Drawable hideAnswerDrawable;
	
	private Bitmap praiseBitmap;
	private Bitmap correctBitmap;
	private Bitmap correctDisabledBitmap;
	private Bitmap cancelBitmap;
	
	private Drawable praiseDrawable;
	Drawable correctDrawable;
	Drawable correctDisabledDrawable;
	Drawable cancelDrawable;

	/**
	 * Turns a mask from toBooleanBits into answer text; any mask that is not exactly 8 long, or
	 * any type other than 0 and 2, yields "". mask[0] gates the whole answer. For type 2, mask[1]
	 * gives a tick and otherwise mask[2] gives a cross. For type 0, mask[1] to mask[6] map to A to
	 * F in order. Example: toBooleanBits(0xA8) gives true at 0, 2 and 4, which makes "B,D".
	 */
	public static String formatAnswerLetters(boolean[] mask,int questionType) {
		String answer="";
        if(mask!=null&&mask.length==8)
        {
			if (questionType==2)//true or false
			{
				if(mask[0])
				{
					if(mask[1])
					{
						answer+="√,";
					}else if(mask[2])
					{
						answer+="×,";
					}
				}
			} else if (questionType==0)//single or group selection
			{
				if(mask[0])
				{
					// Only indices 1 to 6 are read, so mask[7] never affects the result.
					for(int i=1;i<7;i++)
					{
						if(mask[i])
						{
							switch(i)
							{
							case 1://A
							{
								answer+="A,";
							
							}break;
							case 2://B
							{
								answer+="B,";
				
							}break;
							case 3://C
							{
								
								answer+="C,";
				
							}break;
							case 4://D
							{
								answer+="D,";			
					
							}break;
							case 5://E
							{
								answer+="E,";
				
							}break;
							case 6://F
							{
								answer+="F,";
				
							}break;
							}
						}
					}
				}
			}
			// Drops the trailing comma that every appended letter carries, so "A,C," becomes
			// "A,C"; an empty answer is left as is.
			if(answer.length()>0)
			{
				answer= answer.substring(0, answer.length() -1);
			}
        }
	
		AppLogger.logDebug(TAG, "generateExternalQuestionAnswer answer "+answer);
		return answer;
	}
	// unpacks the low 8 bits, most significant bit first
	public static boolean[] toBooleanBits(int values)
	{
		// x starts at 128 and halves each step down to 1, so bit 7 lands in mask[0] and bit 0 in
		// mask[7]; bits above the low eight are ignored, so 256 gives all false. Example: 5
		// (binary 00000101) sets mask[5] and mask[7].
		boolean[] mask = new boolean[8];
		int length=8;
		int x=128;
		for(int i=0;i<length;i++){
			// The byte cast still tests correctly for x == 128, because (byte)128 is -128 and so
			// non-zero.
			if((byte)(values&x)==0)
				mask[i]=false;
			else
				mask[i]=true;
			x=x/2;
		}
		return mask;
	}
	/**
	 * Decodes every skin image from the skin path and rebuilds its drawable. An old bitmap is
	 * recycled only when FilePaths.recycleBitmaps is set. When a file cannot be decoded, the bitmap becomes
	 * null while the drawable field and the view background keep their previous values. It sets
	 * backgrounds on views directly, so it must run after onCreate has looked them up. It runs
	 * twice in onCreate and again in every onResume.
	 */
	private void loadBackgroundBitmaps()
	{
		// The same three steps repeat for every image: optionally recycle the old bitmap, decode
		// the file again, and rebuild the drawable only when decoding succeeded.
		if (leafBitmap != null&&!leafBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 leafBitmap.recycle(); 
			 }			
		}
		
		// File names are appended straight to getSkinPath(), so the returned path has to end where
		// a file name can follow.
		leafBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "exam_bg_leaf.png");

		if (leafBitmap != null) {
			// create bitmap and set them to the background
			leafDrawable = new BitmapDrawable(leafBitmap);
			
			// Both handle buttons share one BitmapDrawable instance built from the same bitmap.
			scoreListHandleButton.setBackgroundDrawable(leafDrawable);
			questionListHandleButton.setBackgroundDrawable(leafDrawable);
		}
		
		if (redLeafBitmap != null&&!redLeafBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 redLeafBitmap.recycle(); 
			 }			
		}
		
		redLeafBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "exam_bg_redreaf.png");

		if (redLeafBitmap != null) {
			// create bitmap and set them to the background
			redLeafDrawable = new BitmapDrawable(redLeafBitmap);
			
			// The red leaf image is applied only to the teacher-info handle, which sets it apart
			// from the score-list and question-list handles.
			teacherInfoHandleButton.setBackgroundDrawable(redLeafDrawable);			
		}
		
		if (infoBgBitmap != null&&!infoBgBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 infoBgBitmap.recycle(); 
			 }					
		}
		
		infoBgBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "exam_info_bg.png");

		if (infoBgBitmap != null) {
			// create bitmap and set them to the background
			infoBgDrawable = new BitmapDrawable(infoBgBitmap);
			infoLayout.setBackgroundDrawable(infoBgDrawable);
		}
		
		if (questionBgBitmap != null&&!questionBgBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 questionBgBitmap.recycle(); 
			 }		
		}
		
		// This image and the foot bar image are wrapped in NinePatchDrawable using the chunk read
		// from the decoded bitmap, with an empty padding Rect and no source name.
		questionBgBitmap = BitmapFactory
				.decodeFile(RuiKlasseApplication.getSkinPath()
						+ "practice_question_bg.9.png");

		if (questionBgBitmap != null) {
			// create bitmap and set them to the background
			byte[] chunk = questionBgBitmap.getNinePatchChunk();
			questionNinePatch = new NinePatchDrawable(questionBgBitmap, chunk, new Rect(), null);
			questionListMainLayout.setBackgroundDrawable(questionNinePatch);
		}
		
		if (footBarBgBitmap != null&&!footBarBgBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 footBarBgBitmap.recycle(); 
			 }							
		}
		
		footBarBgBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "exam_foot_bar_bg.9.png");

		if (footBarBgBitmap != null) {
			// create bitmap and set them to the background
			byte[] chunk = footBarBgBitmap.getNinePatchChunk();
			footBarDrawable = new NinePatchDrawable(footBarBgBitmap, chunk, new Rect(), null);
			footBar.setBackgroundDrawable(footBarDrawable);
		}
		
		//load the option image of student answer images
		if (option1Bitmap != null&&!option1Bitmap.isRecycled()) {		 
				 if(FilePaths.recycleBitmaps)
				 {
					option1Bitmap.recycle(); 
				 }	
		}
		
		option1Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_1_btn.png");

		// The option drawables are only stored here and are not set on any view;
		// setupOptionButtons and resetOptionButtons apply them to buttons they create later, so
		// those buttons pick up the most recently decoded images.
		if (option1Bitmap != null) {
			option1Drawable = new BitmapDrawable(option1Bitmap);
			
		}
		if (option1DisabledBitmap != null&&!option1DisabledBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 option1DisabledBitmap.recycle();
			 }		
		}
		
		option1DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_1_btn_disable.png");

		if (option1DisabledBitmap != null) {
			option1DisabledDrawable = new BitmapDrawable(option1DisabledBitmap);
			
		}
		
		if (option2Bitmap != null&&!option2Bitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 option2Bitmap.recycle(); 
			 }	
		}
		
		option2Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_2_btn.png");

		if (option2Bitmap != null) {
			option2Drawable = new BitmapDrawable(option2Bitmap);
			
		}
		
		if (option2DisabledBitmap != null&&!option2DisabledBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 option2DisabledBitmap.recycle(); 
			 }	
		}
		
		option2DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_2_btn_disable.png");

		if (option2DisabledBitmap != null) {
			option2DisabledDrawable = new BitmapDrawable(option2DisabledBitmap);
			
		}
		
		if (option3Bitmap != null&&!option3Bitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option3Bitmap.recycle(); 
			 }	
		}
		
		option3Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_3_btn.png");

		if (option3Bitmap != null) {
			option3Drawable = new BitmapDrawable(option3Bitmap);			
		}
		
		if (option3DisabledBitmap != null&&!option3DisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option3DisabledBitmap.recycle(); 
			 }	
		}
		
		option3DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_3_btn_disable.png");

		if (option3DisabledBitmap != null) {
			option3DisabledDrawable = new BitmapDrawable(option3DisabledBitmap);			
		}
		
		if (option4Bitmap != null&&!option4Bitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option4Bitmap.recycle(); 
			 }	
		}
		
		option4Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_4_btn.png");

		if (option4Bitmap != null) {
			option4Drawable = new BitmapDrawable(option4Bitmap);			
		}
		
		if (option4DisabledBitmap != null&&!option4DisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option4DisabledBitmap.recycle(); 
			 }	
		}
		
		option4DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_4_btn_disable.png");

		if (option4DisabledBitmap != null) {
			option4DisabledDrawable = new BitmapDrawable(option4DisabledBitmap);			
		}
		
		if (option5Bitmap != null&&!option5Bitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option5Bitmap.recycle(); 
			 }	
		}
		
		option5Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_5_btn.png");

		if (option5Bitmap != null) {
			option5Drawable = new BitmapDrawable(option5Bitmap);			
		}
		
		if (option5DisabledBitmap != null&&!option5DisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option5DisabledBitmap.recycle(); 
			 }	
		}
		
		option5DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_5_btn_disable.png");

		if (option5DisabledBitmap != null) {
			option5DisabledDrawable = new BitmapDrawable(option5DisabledBitmap);			
		}
		
		if (option6Bitmap != null&&!option6Bitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option6Bitmap.recycle(); 
			 }	
		}
		
		option6Bitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_6_btn.png");

		if (option6Bitmap != null) {
			option6Drawable = new BitmapDrawable(option6Bitmap);			
		}
		
		if (option6DisabledBitmap != null&&!option6DisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 option6DisabledBitmap.recycle(); 
			 }	
		}
		
		option6DisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_6_btn_disable.png");

		if (option6DisabledBitmap != null) {
			option6DisabledDrawable = new BitmapDrawable(option6DisabledBitmap);			
		}
		
		if (optionRightBitmap != null&&!optionRightBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 optionRightBitmap.recycle(); 
			 }	
		}
		
		optionRightBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_right_btn.png");

		if (optionRightBitmap != null) {
			optionRightDrawable = new BitmapDrawable(optionRightBitmap);			
		}
		
		if (optionRightDisabledBitmap != null&&!optionRightDisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 optionRightDisabledBitmap.recycle(); 
			 }	
		}
		
		optionRightDisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_right_btn_disable.png");

		if (optionRightDisabledBitmap != null) {
			optionRightDisabledDrawable = new BitmapDrawable(optionRightDisabledBitmap);			
		}
		
		if (optionWrongBitmap != null&&!optionWrongBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 optionWrongBitmap.recycle(); 
			 }	
		}
		
		optionWrongBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_wrong_btn.png");

		if (optionWrongBitmap != null) {
			optionWrongDrawable = new BitmapDrawable(optionWrongBitmap);			
		}
		
		if (optionWrongDisabledBitmap != null&&!optionWrongDisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 optionWrongDisabledBitmap.recycle(); 
			 }	
		}
		
		optionWrongDisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_option_wrong_btn_disable.png");

		if (optionWrongDisabledBitmap != null) {
			optionWrongDisabledDrawable = new BitmapDrawable(optionWrongDisabledBitmap);			
		}
		
		//the background of force submit button
		if (forceSubmitBitmap != null&&!forceSubmitBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 forceSubmitBitmap.recycle(); 
			 }	
		}
		
		forceSubmitBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_forcesubmit_btn.png");
		// Only the enabled forms are put on the force-submit and show-answer buttons here; the
		// disabled and hide-answer drawables are kept in fields for later use.
		if (forceSubmitBitmap != null) {
			// create bitmap and set them to the background
			forceSubmitDrawable = new BitmapDrawable(forceSubmitBitmap);			
			forceSubmitButton.setBackgroundDrawable(forceSubmitDrawable);
		}
		
		if (forceSubmitDisabledBitmap != null&&!forceSubmitDisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 forceSubmitDisabledBitmap.recycle(); 
			 }	
		}
		
		forceSubmitDisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_forcesubmit_btn_disable.png");
		if (forceSubmitDisabledBitmap != null) {
			forceSubmitDisabledDrawable = new BitmapDrawable(forceSubmitDisabledBitmap);			
		}
		
		//the background of show answer button
		if (showAnswerBitmap != null&&!showAnswerBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 showAnswerBitmap.recycle(); 
			 }	
		}
		
		showAnswerBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_showanswer_btn.png");
		if (showAnswerBitmap != null) {
			// create bitmap and set them to the background
			showAnswerDrawable = new BitmapDrawable(showAnswerBitmap);			
			showAnswerButton.setBackgroundDrawable(showAnswerDrawable);
		}
		
		if (hideAnswerBitmap != null&&!hideAnswerBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 hideAnswerBitmap.recycle(); 
			 }	
		}
		
		hideAnswerBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_hideanswer_btn.png");
		if (hideAnswerBitmap != null) {
			hideAnswerDrawable = new BitmapDrawable(hideAnswerBitmap);			
		}
		
		//the background of praise button
		if (praiseBitmap != null&&!praiseBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 praiseBitmap.recycle(); 
			 }	
		}
		
		// Applied to each praise button that setupOptionButtons creates.
		praiseBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_praise_btn.png");
		if (praiseBitmap != null) {
			praiseDrawable = new BitmapDrawable(praiseBitmap);						
		}
		
		//the background of correct button
		if (correctBitmap != null&&!correctBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 correctBitmap.recycle(); 
			 }	
		}
		
		// correctDrawable is applied to the correct button in setupOptionButtons and reapplied to
		// it by resetOptionButtons.
		correctBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_correct_btn.png");
		if (correctBitmap != null) {
			correctDrawable = new BitmapDrawable(correctBitmap);						
		}
		
		if (correctDisabledBitmap != null&&!correctDisabledBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 correctDisabledBitmap.recycle(); 
			 }	
		}
		
		correctDisabledBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "examteacher_correct_btn_disable.png");
		if (correctDisabledBitmap != null) {
			correctDisabledDrawable = new BitmapDrawable(correctDisabledBitmap);						
		}
		
		if (cancelBitmap != null&&!cancelBitmap.isRecycled()) {			
			 if(FilePaths.recycleBitmaps)
			 {
				 cancelBitmap.recycle(); 
			 }	
		}
		
		// Unlike the other images, this file name has no exam prefix; it is decoded into
		// cancelDrawable the same way.
		cancelBitmap = BitmapFactory.decodeFile(
				RuiKlasseApplication.getSkinPath() + "group_teacher_cancel.png");
		if (cancelBitmap != null) {
			cancelDrawable = new BitmapDrawable(cancelBitmap);						
		}
	}
	
	/**
	 * Shows the question at the given index: content, audio controls and the answer line.
	 */
	void showQuestion(QuestionData data, int index)
	{
		// Loading dialog 10006 goes up before any work. This method removes it at the end, in the
		// type 4 case, or leaves it to the progress timer task when a new page is loading.
		if (isActivityAlive()) {
			Bundle bundle = new Bundle();
			bundle.putString("message", getString(R.string.exam_loading_question));
			showDialog(10006, bundle);
		}
		// The teacher buttons are rebuilt first; setupOptionButtons returns without change when
		// index is beyond the question list.
		setupOptionButtons(index);
		String contentUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
				+ RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + data.title
				+ "/content.html";
		AppLogger.logInfo(TAG, "questionUrl = " + contentUrl);
		// Audio controls are reset for every question: play enabled, stop disabled, and the seek
		// bar emptied to max 0 and disabled.
		audioPlayButton.setEnabled(true);
		audioStopButton.setEnabled(false);
		audioSeekBar.setProgress(0);
		audioSeekBar.setMax(0);
		audioSeekBar.setEnabled(false);
		// data.source is a semicolon-separated list of file names. Image files hide the audio bar,
		// the first mp3 or wmv shows it and stops the loop, and any other extension hides it. So
		// "a.png;b.mp3" ends visible and "x.doc" ends hidden.
		if (data.source != null && data.source.length() > 0 && data.source.lastIndexOf(".") >= 0) {
			String[] files = data.source.split(";");
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// Takes the text after the last dot; a name with no dot yields the whole name,
					// because lastIndexOf returns -1.
					String extension = files[i].substring(files[i].lastIndexOf(".") + 1, files[i].length());
					if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("png")) {
						if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wmv")) {
							//the first audio resource gets the player
							audioLayout.setVisibility(View.VISIBLE);
							LocalDataManager.getInstance();
							// The audio path is the resource/video data folder with the file name
							// appended directly, with no separator added.
							String folder = String.valueOf(LocalDataManager.getLocalDataDir("resource",
									new String[]{"video"}));
							String audioPath = folder + files[i];
							// A failing setDataSource is printed and turns off the play button.
							// mediaPlayer stays assigned and the listeners below are still attached.
							try {
								audioSeekBar.setEnabled(false);
								// The previous player is released before a new one replaces it, so
								// only one native player is held.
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
							audioPlayButton.setOnClickListener(new StartPlaybackListener(this));
							audioStopButton.setOnClickListener(new StopPlaybackListener3(this));
							audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarChangeListener(this));
							break;
						}
						audioLayout.setVisibility(View.GONE);
					} else {
						audioLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			audioLayout.setVisibility(View.GONE);
		}
		// For type 4 the content area is emptied so case 4 can add its line view; the
		// contentWebView field and lastContentUrl handling are left unchanged here.
		if (data.type == 4) {
			questionContentLayout.removeAllViews();
		} else if (!contentUrl.equals(lastContentUrl)) {
			if (contentWebView != null) {
				questionContentLayout.removeView(contentWebView);
				contentWebView.destroy();
			}
			contentWebView = new WebView(context);
			contentWebView.setSaveEnabled(true);
			questionContentLayout.removeAllViews();
			contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			contentWebView.getSettings().setJavaScriptEnabled(true);
			// The no-cache mode and clearCache make the local file be read again, so an updated
			// content.html is not masked by a cached copy.
			contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			contentWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			contentWebView.setHorizontalScrollBarEnabled(false);
			contentWebView.clearCache(true);
			contentWebView.destroyDrawingCache();
			contentWebView.loadUrl(contentUrl);
			// Not focusable, so the page does not take focus from the surrounding scroll view and
			// controls.
			contentWebView.setFocusable(false);
			questionContentLayout.addView(contentWebView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		contentScrollView.scrollTo(0, 0);
		contentScrollView.setQuestionType(data.type);
		contentScrollView.setOnSwipeListener(new ExerciseSwipeListener(this));
		stuAnswerImage.setVisibility(View.GONE);
		// Types 0 and 2 show text answers, type 1 shows an image or HTML answer, type 3 swaps the
		// page itself, and type 4 uses an AnswerLineView; any other type only shows the page.
		switch (data.type) {
		case 0:
		case 2:
		{
			questionListView.setEnabled(true);
			questionListView.setEnabled(true);
			// The answer panel stays hidden unless showStudentAnswerFlag (the show-answer button) is on or a student answer is
			// being shown. A student answer takes precedence over the reference answer.
			if (!showStudentAnswerFlag && (studentAnswer == null || studentAnswer.length() <= 0)) {
				showAnswerLayout.setVisibility(View.GONE);
				subjectiveAnswerText.setVisibility(View.GONE);
				break;
			}
			showAnswerLayout.setVisibility(View.VISIBLE);
			subjectiveAnswerText.setVisibility(View.VISIBLE);
			// A student's answer is read from data.audioUrl. For type 2 the value "A" shows a tick
			// and anything else a cross; other types show the value as text.
			if (studentAnswer != null && studentAnswer.length() > 0) {
				subjectiveAnswerText.setVisibility(View.VISIBLE);
				String prefix = getResources().getString(R.string.hw_student_answer).replace("%s", studentName);
				if (data.audioUrl != null && data.audioUrl.length() > 0) {
					if (data.type == 2) {
						if (data.audioUrl.equals("A")) {
							subjectiveAnswerText.setText(prefix + "\u221a");
						} else {
							subjectiveAnswerText.setText(prefix + "\u00d7");
						}
					} else {
						subjectiveAnswerText.setText(prefix + data.audioUrl);
					}
				} else {
					subjectiveAnswerText.setText(prefix);
				}
				break;
			}
			// Reached only through showStudentAnswerFlag with no student selected; the reference
			// answer comes from data.note, using the same A-to-tick rule for type 2.
			String prefix = getResources().getString(R.string.hw_reference_answer);
			if (data.type == 2) {
				if (data.note.equals("A")) {
					subjectiveAnswerText.setText(prefix + "\u221a");
				} else {
					subjectiveAnswerText.setText(prefix + "\u00d7");
				}
			} else {
				subjectiveAnswerText.setText(prefix + data.note);
			}
		}break;
		case 1:
		{
			questionListView.setEnabled(true);
			subjectiveAnswerText.setVisibility(View.GONE);
			questionListView.setEnabled(true);
			// Type 1 hides the answer image unless an answer is to be shown, and clears it to the
			// transparent drawable so a previous student's image does not remain.
			if (!showStudentAnswerFlag && (studentAnswer == null || studentAnswer.length() <= 0)) {
				showAnswerLayout.setVisibility(View.GONE);
				subjectiveAnswerText.setVisibility(View.GONE);
				stuAnswerImage.setImageResource(R.drawable.transparent);
				stuAnswerImage.setVisibility(View.GONE);
				break;
			}
			showAnswerLayout.setVisibility(View.VISIBLE);
			subjectiveAnswerText.setVisibility(View.VISIBLE);
			if (studentAnswer != null && studentAnswer.length() > 0) {
				subjectiveAnswerText.setText(getResources().getString(R.string.hw_student_answer)
						.replace("%s", studentName));
				stuAnswerImage.setVisibility(View.VISIBLE);
				if (data.audioUrl != null && data.audioUrl.length() > 0) {
					//the student answer is a Base64 encoded image, scaled down to at most 594 pixels high
					byte[] bytes = Base64.decode(data.audioUrl, Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap == null) {
						break;
					}
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					Matrix matrix = new Matrix();
					// Only images taller than 594 px are scaled, keeping the aspect ratio. A 1188
					// px-high image gets scale 0.5 and becomes 594 px, while a 500 px image is
					// copied unscaled with the identity matrix.
					if (height > 594) {
						float scale = (float) (594.0 / (height * 1.0));
						matrix.postScale(scale, scale);
					}
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					stuAnswerImage.setImageBitmap(scaled);
				}
				break;
			}
			// The reference answer is HTML in data.note; Html.fromHtml renders it and asks
			// ImageSizeGetter for the drawable of each embedded image.
			ImageSizeGetter imageGetter = new ImageSizeGetter(this);
			subjectiveAnswerText.setText(Html.fromHtml(activity.getString(R.string.hw_reference_answer) + data.note,
					imageGetter, null));
		}break;
		case 3:
		{
			questionListView.setEnabled(true);
			subjectiveAnswerText.setVisibility(View.GONE);
			// A question folder holds three pages: content.html (plain question), userAnswer.html
			// (the selected student's answer) and contentwithanswer.html (reference answer). Type
			// 3 loads one of them into contentWebView, the view created or kept above.
			String answerUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
					+ RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + data.title
					+ "/contentwithanswer.html";
			String questionUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
					+ RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + data.title
					+ "/content.html";
			String userAnswerUrl = "file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/Paper/"
					+ RuiKlasseApplication.session.userId + "/" + lessonId + "/" + paperTemplateId + "/" + data.title
					+ "/userAnswer.html";
			if (!showStudentAnswerFlag && (studentAnswer == null || studentAnswer.length() <= 0)) {
				showAnswerLayout.setVisibility(View.GONE);
				subjectiveAnswerText.setVisibility(View.GONE);
				contentWebView.loadUrl(questionUrl);
				break;
			}
			showAnswerLayout.setVisibility(View.VISIBLE);
			subjectiveAnswerText.setVisibility(View.VISIBLE);
			if (studentAnswer != null && studentAnswer.length() > 0) {
				contentWebView.loadUrl(userAnswerUrl);
				// The student-answer label gets a fixed suffix appended; the answer itself appears
				// inside the loaded page.
				subjectiveAnswerText.setText(getResources().getString(R.string.hw_student_answer)
						.replace("%s", studentName) + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
				break;
			}
			contentWebView.loadUrl(answerUrl);
			subjectiveAnswerText.setText(getResources().getString(R.string.hw_reference_answer)
					+ " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
		}break;
		case 4:
		{
			questionListView.setEnabled(true);
			subjectiveAnswerText.setVisibility(View.GONE);
			// The line view is built only when both the picture and media lists are non-empty; its
			// width is four fifths of the screen, for example 1024 px on a 1280 px display.
			if (data.pictureUrls != null && data.pictureUrls.size() > 0 && data.mediaUrls != null
					&& data.mediaUrls.size() > 0) {
				optionView = new AnswerLineView(this, data.pictureUrls, data.mediaUrls,
						screenWidth * 4 / 5);
				// sinkId tells CellPositionListener which question index the line view belongs to.
				optionView.sinkId = index;
				optionView.setSink(new CellPositionListener(this));
				// Restores the saved size for this question only when a two-element entry exists
				// at that index.
				if (savedSelections != null && savedSelections.length > index && index >= 0
						&& savedSelections[index] != null && savedSelections[index].length == 2) {
					optionView.lineViewWidth = savedSelections[index][0];
					optionView.lineViewHeight = savedSelections[index][1];
				}
				questionContentLayout.addView(optionView.getRootView(), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (questionList.get(currentIndex).label != null
						&& questionList.get(currentIndex).label.length() > 0) {
					optionView.setAnswers(questionList.get(currentIndex).label);
				}
				if (!showStudentAnswerFlag && (studentAnswer == null || studentAnswer.length() <= 0)) {
					showAnswerLayout.setVisibility(View.GONE);
					subjectiveAnswerText.setVisibility(View.GONE);
					optionView.setAnswers("");
				} else {
					showAnswerLayout.setVisibility(View.VISIBLE);
					subjectiveAnswerText.setVisibility(View.VISIBLE);
					if (studentAnswer != null && studentAnswer.length() > 0) {
						subjectiveAnswerText.setText(getResources().getString(R.string.hw_student_answer)
								.replace("%s", studentName) + " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
						if (data.audioUrl != null && data.audioUrl.length() > 0) {
							optionView.setAnswers(data.audioUrl);
						} else {
							optionView.setAnswers("");
						}
					} else {
						subjectiveAnswerText.setText(getResources().getString(R.string.hw_reference_answer)
								+ " \u5728\u9898\u76ee\u4e2d\u663e\u793a ");
						optionView.setAnswers(data.note);
					}
				}
			}
			// For type 4 the loading dialog is closed here, whether or not both item lists
			// are non-empty.
			if (isActivityAlive()) {
				try {
					removeDialog(10006);
				} catch (Exception e) {
					// the loading dialog may already be gone
				}
			}
		}break;
		default:
			break;
		}
		// The progress timer runs only when the content panel is visible, a WebView exists, the
		// page changed and the type is not 4. In every other non-4 case the dialog is removed at
		// once.
		if (questionContentDisplayLayout.getVisibility() == View.VISIBLE && contentWebView != null
				&& !contentUrl.equals(lastContentUrl) && data.type != 4) {
			//wait for the new content to be loaded before dismissing the loading dialog
			progressTimerTask = new PollTimerTask(this);
			if (progressTimer != null) {
				progressTimer.cancel();
			}
			progressTimer = new Timer();
			// The task first runs after 200 ms and then every 200 ms until it is cancelled.
			progressTimer.schedule(progressTimerTask, 200L, 200L);
		} else if (data.type != 4) {
			questionListView.setEnabled(true);
			if (isActivityAlive()) {
				try {
					removeDialog(10006);
				} catch (Exception e) {
					// the loading dialog may already be gone
				}
			}
		}
		// Updated last, because the checks above must compare against the page shown before this
		// call.
		lastContentUrl = contentUrl;
	}
	
	/**
	 * Fills the score list with one row per student and computes the average score.
	 */
	void showScoreDetail(List names, List scores)
	{
		// A fresh detail layout is inflated on each call and filled with rows, then added to
		// scoreListLayout after that layout is cleared, so rows never pile up across calls.
		LinearLayout detailLayout = (LinearLayout) layoutInflater.inflate(R.layout.exam_teacher_score_detail_layout, null);
		detailLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout detailInfoLayout = (LinearLayout) detailLayout
				.findViewById(R.id.exam_teacher_score_detail_info_Layout);
		if (names != null && scores != null && names.size() > 0 && names.size() == scores.size()) {
			scoreListLayout.removeAllViews();
			totalScore = 0;
			for (int i = 0; i < names.size(); i++) {
				// Each row has two zero-width TextViews with weight 1, so name and score split the
				// row evenly and are centred.
				LinearLayout rowLayout = new LinearLayout(context);
				rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView nameText = new TextView(context);
				nameText.setText((CharSequence) names.get(i));
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.dimen_22_dip));
				nameText.setTextColor(getResources().getColor(R.color.black));
				LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				nameParams.weight = 1.0F;
				nameText.setLayoutParams(nameParams);
				nameText.setGravity(Gravity.CENTER);
				TextView scoreText = new TextView(context);
				totalScore = ((Integer) scores.get(i)).intValue() + totalScore;
				scoreText.setText(String.valueOf(scores.get(i)));
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.dimen_22_dip));
				scoreText.setTextColor(getResources().getColor(R.color.black));
				LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				scoreParams.weight = 1.0F;
				scoreText.setLayoutParams(scoreParams);
				scoreText.setGravity(Gravity.CENTER);
				rowLayout.addView(nameText);
				rowLayout.addView(scoreText);
				detailInfoLayout.addView(rowLayout);
			}
			totalScore /= names.size();
			scoreListLayout.addView(detailLayout);
			// The submit line shows SocketCommandExecutor's submitted count, a slash, then
			// whatever loadSeatingStudents() returns converted to text.
			submitInfoText.setText(context.getString(R.string.practice_submit_student_count)
					+ SocketCommandExecutor.getSubmittedCount() + "/"
					+ SocketCommandExecutor.loadSeatingStudents());
		}
	}
	
	/**
	 * Rebuilds both teacher option rows for the question at index. It returns without change when
	 * the list is null or index is past its end.
	 */
	final void setupOptionButtons(int index)
	{
		if(questionList==null||questionList.size()<=index)
		{
			return;
		}
		teacherOptionLayout.setVisibility(View.VISIBLE);
		LinearLayout optionLayout = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_line_layout);
		optionLayout.removeAllViews();
		LinearLayout optionLayout2 = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_line2_layout);
		optionLayout2.removeAllViews();
		LinearLayout closeShowStuAnswerLayout = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_closeShowStuAnswer_layout);
		// With no student answer the teacher can mark answers, so both rows show; with a student
		// answer selected they hide and the close-student-answer layout shows instead.
		if(studentAnswer==null||studentAnswer.length()==0)
		{
			//the teacher shall give the answer
			optionLayout.setVisibility(View.VISIBLE);
			optionLayout2.setVisibility(View.VISIBLE);
			closeShowStuAnswerLayout.setVisibility(View.GONE);
		}else
		{
			//the teacher need not give the answer
			optionLayout.setVisibility(View.GONE);
			optionLayout2.setVisibility(View.GONE);			
			closeShowStuAnswerLayout.setVisibility(View.VISIBLE);
		}
		QuestionData data=questionList.get(index);
 
		// Type 1 questions get no buttons at all, because both rows were emptied above.
		if (data.type!=1) {
			// set layout params
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageLayoutParams.setMargins(5, 10, 5, 10);
			Button correctBtn = new Button(this);	
			
			correctBtn.setBackgroundDrawable(correctDrawable);
			correctBtn.setText(R.string.act_teacher_mark);
			// Tag 10 is how resetOptionButtons finds the correct button again; answer buttons
			// carry tags 0 to 5 by position.
			correctBtn.setTag(10);//the tag 10 marks the correct button
			// add this button to layout
			optionLayout.addView(correctBtn, imageLayoutParams);
			correctBtn.setOnClickListener(new StudentAnswerClickListener(this, index));
			
			Button praiseBtn = new Button(this);	
			praiseBtn.setBackgroundDrawable(praiseDrawable);
			praiseBtn.setText(R.string.seat_praise);
			
			// add this button to layout
			optionLayout.addView(praiseBtn, imageLayoutParams);
			praiseBtn.setOnClickListener(new PraiseClickListener(this, index));
			
			//create & add option button
			StatusButtonClickListener listener = new StatusButtonClickListener(this, index);
			switch(data.type)
			{			
			case 0://single select
			{			
				// Six slots are always added so the row keeps the same layout. Only the first
				// count slots get a tag, a drawable and the listener. With four answer items,
				// slots 0 to 3 show option images 1 to 4 and slots 4 and 5 stay blank and
				// transparent.
				int count=data.answerItems.size();			
				for(int i=0;i<6;++i)
				{		
					Button answerBtn = new Button(this);	 
					
					if(i<count)
					{
						answerBtn.setTag(i);
					} 					
					// A transparent colour is set first; live slots replace it with their option
					// drawable in the switch below.
					answerBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
					switch(i)
					{
					case 0:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option1Drawable);
							answerBtn.setOnClickListener(listener);
						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					
					case 1:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option2Drawable);
							answerBtn.setOnClickListener(listener);

						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					
					case 2:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option3Drawable);
							answerBtn.setOnClickListener(listener);

						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					case 3:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option4Drawable);
							answerBtn.setOnClickListener(listener);
						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					
					case 4:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option5Drawable);
							answerBtn.setOnClickListener(listener);
						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					
					case 5:
					{
						if(i<count)
						{
							answerBtn.setBackgroundDrawable(option6Drawable);
							answerBtn.setOnClickListener(listener);							
						}
						
						//add button to answer layout 
						optionLayout2.addView(answerBtn, imageLayoutParams);
					}break;
					
					}					
				}
			}break;
			
			// True/false uses tag 0 for the right button and tag 1 for the wrong one, plus four
			// placeholder layouts that fill the row to six slots.
			case 2://true or false type
			{
				Button rightBtn = new Button(this);			
				rightBtn.setBackgroundDrawable(optionRightDrawable);
				rightBtn.setTag(0);
				//add button to answer layout 
				optionLayout2.addView(rightBtn, imageLayoutParams);
				rightBtn.setOnClickListener(listener);

				Button wrongBtn = new Button(this);
				wrongBtn.setBackgroundDrawable(optionWrongDrawable);
				wrongBtn.setTag(1);
				
				//add button to answer layout 
				optionLayout2.addView(wrongBtn, imageLayoutParams);
				wrongBtn.setOnClickListener(listener);

				for(int i=0;i<4;++i)
				{					
					LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.exam_question_option_layout, null);					
					//add button to answer layout 
					optionLayout2.addView(layout, imageLayoutParams);
				}
			}break;	
			// Other types still get the correct and praise buttons, but the answer row holds only
			// six empty placeholders with no tags or listeners.
			default:
			{
				for(int i=0;i<6;++i)
				{					
					LinearLayout layout = (LinearLayout)layoutInflater.inflate(R.layout.exam_question_option_layout, null);					
					//add button to answer layout 
					optionLayout2.addView(layout, imageLayoutParams);
				}
			}break;
			}
	
		}
	}
	
	/**
	 * Restores the normal backgrounds of the option buttons of the question at the given index.
	 */
	void resetOptionButtons(int index)
	{
		LinearLayout optionLayout = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_line_layout);
		LinearLayout optionLayout2 = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_line2_layout);
		LinearLayout closeShowStuAnswerLayout = (LinearLayout) teacherOptionLayout
				.findViewById(R.id.teacheroption_closeShowStuAnswer_layout);
		if(studentAnswer!=null&&studentAnswer.length()!=0)
		{
			optionLayout.setVisibility(View.GONE);
			optionLayout2.setVisibility(View.GONE);
			closeShowStuAnswerLayout.setVisibility(View.VISIBLE);
		}else
		{
			optionLayout.setVisibility(View.VISIBLE);
			optionLayout2.setVisibility(View.VISIBLE);
			closeShowStuAnswerLayout.setVisibility(View.GONE);
		}
		// The loop runs up to getChildCount() inclusive; getChildAt returns null for that index,
		// and the null check skips it.
		for(int i=0;i<=optionLayout.getChildCount();i++)
		{
			View child = optionLayout.getChildAt(i);
			// Tags are cast to Integer, which holds for the buttons setupOptionButtons tags;
			// untagged placeholders are skipped by the null check.
			if(child!=null&&child.getTag()!=null&&((Integer) child.getTag()).intValue()==10)
			{
				child.setBackgroundDrawable(correctDrawable);
			}
		}
		for(int i=0;i<=optionLayout2.getChildCount();i++)
		{
			View child = optionLayout2.getChildAt(i);
			if(child!=null&&child.getTag()!=null)
			{
				int tag = (Integer) child.getTag();
				// Tags 0 and 1 mean right and wrong for a type 2 question and the first two
				// options otherwise; tags 2 to 5 are always options 3 to 6.
				if(tag==0)
				{
					if(questionList.get(index).type==2)
					{
						child.setBackgroundDrawable(optionRightDrawable);
					}else
					{
						child.setBackgroundDrawable(option1Drawable);
					}
				}else if(tag==1)
				{
					if(questionList.get(index).type==2)
					{
						child.setBackgroundDrawable(optionWrongDrawable);
					}else
					{
						child.setBackgroundDrawable(option2Drawable);
					}
				}else if(tag==2)
				{
					child.setBackgroundDrawable(option3Drawable);
				}else if(tag==3)
				{
					child.setBackgroundDrawable(option4Drawable);
				}else if(tag==4)
				{
					child.setBackgroundDrawable(option5Drawable);
				}else if(tag==5)
				{
					child.setBackgroundDrawable(option6Drawable);
				}
			}
		}
	}
	
	@Override
	public final Handler getHandler() {	
		return handler;
	}

	/**
	 * Used to guard showDialog and removeDialog calls, so no dialog work starts once the activity
	 * is finishing.
	 */
	public final boolean isActivityAlive() {
		boolean alive = (!isFinishing());
		return alive;
	}

	@Override
	public void finish() {
		super.finish();
		AppLogger.logInfo(TAG+"status", "-----------------ExamTeacherActivity finish----------------");
	}

	/**
	 * Back does not leave directly; it asks for confirmation with dialog 1, whose title and
	 * message travel in the bundle to onCreateDialog.
	 */
	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.prompt_exit_title));

		bundle.putString("message", getString(R.string.hw_submited_exit));

		if (!isFinishing()) {
			showDialog(1, bundle);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * The views must be looked up before loadBackgroundBitmaps runs, because that method sets
	 * backgrounds on them directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examteacher_main);

		backgroundView = (LinearLayout) findViewById(R.id.exam_rootLayout);

		// set background image of the screen
		setBackgroundImage("exam_background.jpg");
		
		//detect screen resolution
		DisplayMetrics metric = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;     // 屏幕宽度（像素）   
		screenHeight = metric.heightPixels;   // 屏幕高度（像素）
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		firstLoad = true;
		
		questionList = new ArrayList();		
		
		Intent intent = getIntent();
		// The launching intent must carry extras, since getString is called on them directly; the
		// template and lesson ids are also copied into the shared configManager.
		Bundle data = intent.getExtras();
		
		paperId = data.getString("Paperid");
		paperTemplateId=data.getString("PaperTemplateid");
		RuiKlasseApplication.configManager.setPaperTemplateId(paperTemplateId);
		
		lessonId = data.getString("lessonId");
		RuiKlasseApplication.configManager.lessonId=lessonId;
		handler = new ExamTeacherHandler(this);
		questionItemLayout = (LinearLayout) findViewById(R.id.exam_questionitem_layout);
		//2. the layout of choosing question to answer
	
		questionListView = (ListView) findViewById(R.id.exam_questionListView);
		
		// The horizontal question strip is created in code and added to questionListLayout below,
		// where it fills the whole strip.
		horizontalList=new HorizontalListView(context,null);
		 
        //the layout to show question content 
		questionContentLayout = (LinearLayout) findViewById(R.id.question_content);
		
		subjectiveAnswerText = (TextView) findViewById(R.id.question_subjective_AnswerTextivew);
		
		questionListMainLayout = (LinearLayout) findViewById(R.id.exam_questionlist_mainLayout);
		
		contentScrollView = (ExamQuestionScrollView) findViewById(R.id.question_contentScrollView);

		//other views
		infoLayout = (LinearLayout) findViewById(R.id.exam_infoLayout);
		leftLayout = (LinearLayout) findViewById(R.id.exam_questionlist_leftLayout);
		midAtMainAndFootLayout=(LinearLayout) findViewById(R.id.exam_midAtMainAndFootLayout);
		footBar=(LinearLayout) findViewById(R.id.exam_footbar);
		teacherMainLayout = (LinearLayout) findViewById(R.id.exam_info_right_teacher_mainLayout);		
		rightMainLayout = (LinearLayout) findViewById(R.id.exam_info_right_mainLayout);
		
		forceSubmitButton = (Button) findViewById(R.id.forceStudentsToSubmit);
		showAnswerButton = (Button) findViewById(R.id.showAnswer);
		teacherInfoHandleButton = (TextView) findViewById(R.id.teacher_total_info_handle_button);
		teacherInfoBlankLayout=(LinearLayout) findViewById(R.id.exam_left_between_teacherInfo_and_listview_blank_Layout);
		scoreListHandleButton = (TextView) findViewById(R.id.teacher_score_list_handle_button);
		scoreListBlankLayout=(LinearLayout) findViewById(R.id.exam_left_between_teacherInfo_and_score_list_blank_Layout);
		questionListHandleButton = (TextView) findViewById(R.id.teacher_question_list_handle_button);
		questionListBlankLayout=(LinearLayout) findViewById(R.id.exam_left_between_questionlist_and_blank_Layout);
		
		studentDetailLayout = (LinearLayout)       findViewById(R.id.student_detail_info_display_Layout);
		questionContentDisplayLayout= (LinearLayout)       findViewById(R.id.question_content_display_Layout);		
		studentExamInfoLayout = (LinearLayout) findViewById(R.id.student_exam_info_display_Layout);
		studentDetailImgLayout = (LinearLayout) findViewById(R.id.student_detail_img_info_display_Layout);
		submitInfoText = (TextView) findViewById(R.id.student_exam_submit_info_Textview);
		submitTotalInfoLayout = (LinearLayout) findViewById(R.id.student_submit_totalinfo_display_Layout);
		teacherOptionLayout = (LinearLayout) findViewById(R.id.teacher_option_Layout);
		audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
		audioLayout = (LinearLayout) findViewById(R.id.exam_audio_layout);
		audioPlayButton = (ImageButton) findViewById(R.id.exam_audio_playbtn);
		audioStopButton = (ImageButton) findViewById(R.id.exam_audio_stopbtn);
		stuAnswerImage = (ImageView) findViewById(R.id.subjective_StuAnswer_ImageView);
		
		//6. layout to show detailed answer of a question
		scoreListLayout = (LinearLayout) findViewById(R.id.student_scorelist_Layout);
		showAnswerLayout = (LinearLayout) findViewById(R.id.showAnswer_Layout);
		
		//8.question list
		questionListLayout = (LinearLayout) findViewById(R.id.teacher_questionlist_Layout);
		// The strip is one tenth of the screen height, for example 80 px on an 800 px display.
		questionListLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				screenHeight/10
				));
		questionListLayout.addView(horizontalList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
				));
		
		//9 totalscore
		noneSubmitTotalText = (TextView) findViewById(R.id.tatal_none_student_submit_Textview);
		noneSubmitScoreText = (TextView) findViewById(R.id.score_none_student_submit_Textview);
		
		StudentIdInputListener listener=new StudentIdInputListener(this);
		// Only role 2 gets the side panel drawer with the student-check images and the student-id
		// listener.
		if (RuiKlasseApplication.session.role == 2)
		{
			setupPanelDrawerWithPaths("checkstudentnew.png", "checkstudentnew_gray.png",listener);
		}

		//bind the bitmap process service
		serviceIntent = new Intent();
		serviceIntent.setAction("com.zenlabex.android.ruikalsse.aidl.action.BitmapProcessService");
		serviceConnection = new CoreServiceConnection(this);
		//generate explicit intent, only when exactly one service matches
		Intent explicitIntent;
		// An explicit intent is built only when exactly one service matches the action. With none
		// or several, no bind is attempted and serviceBound stays false.
		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentServices(serviceIntent, 0);
		if (resolveInfos != null && resolveInfos.size() == 1) {
			ResolveInfo info = resolveInfos.get(0);
			String packageName = info.serviceInfo.packageName;
			String className = info.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);
			explicitIntent = new Intent(serviceIntent);
			explicitIntent.setComponent(component);
		} else {
			explicitIntent = null;
		}
		if (explicitIntent != null) {
			serviceBound = context.bindService(explicitIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Runs once all the views above have been found.
		loadBackgroundBitmaps();
		
		//initialize background components
		midAtMainAndFootLayout.setVisibility(View.GONE);
		footBar.setVisibility(View.GONE);
		rightMainLayout.setVisibility(View.GONE);
		teacherMainLayout.setVisibility(View.VISIBLE);		
		questionListLayout.setVisibility(View.GONE);
		teacherInfoHandleButton.setVisibility(View.VISIBLE);	
		teacherInfoBlankLayout.setVisibility(View.VISIBLE);
		scoreListHandleButton.setVisibility(View.VISIBLE);
		scoreListBlankLayout.setVisibility(View.VISIBLE);
		questionListHandleButton.setVisibility(View.VISIBLE);
		questionListBlankLayout.setVisibility(View.VISIBLE);
		questionListView.setVisibility(View.GONE);
		
		teacherOptionLayout.setVisibility(View.GONE);
		studentDetailImgLayout.setVisibility(View.VISIBLE);
		scoreListLayout.setVisibility(View.GONE);

		forceSubmitButton.setOnClickListener(new ClearBoardListener(this));
		showAnswerButton.setOnClickListener(new ToggleViewListener(this));
		teacherInfoHandleButton.setOnClickListener(new OpenPracticeListener(this));
		scoreListHandleButton.setOnClickListener(new ShowScoreClickListener(this));
		questionListHandleButton.setOnClickListener(new NextQuestionClickListener(this));
		
		studentDetailLayout.setVisibility(View.VISIBLE);
		questionContentDisplayLayout.setVisibility(View.GONE);		
		scoreListLayout.setVisibility(View.GONE);//student_scorelist_Layout	
		studentExamInfoLayout.setVisibility(View.VISIBLE);
		
		// Loads the seating list if the executor does not hold a seating chart yet.
		if(SocketCommandExecutor.getSeatingChart()==null)
		{
			AppLogger.logInfo(TAG, "SocketClientCmdExecutor.getstudentListArray()==null");
			SocketCommandExecutor.loadSeatingStudents();
		}
		
		//draw background image
        loadBackgroundBitmaps();
		AppLogger.logInfo(TAG,"ExamTeacherActivity startExercise: templateId is "+paperTemplateId+",lesson id is "+lessonId);		
		ControlApiImpl.getInstance().startExercise(paperTemplateId,lessonId);
		
		
		// Shows the same dialog id 10006 that showQuestion removes once a question is displayed.
		if (isActivityAlive()) {
			Bundle bundle = new Bundle();
			bundle.putString("message", getString(R.string.exam_loading_question));
			showDialog(10006, bundle);
		}
		
	}


	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		// Android calls this once per dialog id and then reuses the dialog until removeDialog, so
		// the bundle is read only when the dialog is first built.
		switch (id) {
		// confirm to exit the exam
		case 1:

			dialog = DialogUtils.createTwoButtonDialog(context,
					bundle.getString("title"), bundle.getString("message"),
					new BackToTeachingListener3(this), new ExitCancelListener(this));

			break;

		default:
			// Every id other than 1, including the loading dialog 10006, is built by the
			// superclass.
			dialog = super.onCreateDialog(id, bundle);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {


		AppLogger.logInfo(TAG+"status",
				"-----------------ExamTeacherActivity onDestroy begin----------------");
		// The player is released and nulled before unbinding, and both happen before
		// super.onDestroy.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Unbinds only when the bind succeeded in onCreate, then clears the flag so a second call
		// does nothing.
		if (serviceBound) {
			context.unbindService(serviceConnection);
			serviceBound = false;
		}
		super.onDestroy();
		
		AppLogger.logInfo(TAG+"status",
				"-----------------ExamTeacherActivity onDestroy end----------------");
	}

	@Override
	protected void onPause() {
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onPause begin------------------");
		super.onPause();
		// Playback is stopped but the player is kept; it is released only in showQuestion or
		// onDestroy.
		if (mediaPlayer != null) {
		    if(mediaPlayer.isPlaying())
		    {
		    	AppLogger.logDebug(TAG, "media is playing ,stop playing");
		    	mediaPlayer.stop();
		    }        
		} 
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onPause end------------------");
	}

	@Override
	protected void onResume() {
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onResume begin------------------");
		// Sets a different background image from the one onCreate uses, and falls back to the
		// cs_root view when no background view is set.
		setBackgroundImage("practicebg.jpg");
		if (backgroundView == null) {
			backgroundView = (LinearLayout) findViewById(R.id.cs_root);			
		}
		
		
			
		super.onResume();
        // Decodes again the info and question background bitmaps that onStop dropped, along with
        // every other skin image.
        loadBackgroundBitmaps();		
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onResume end------------------");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLogger.logDebug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onStart begin ------------------");
		super.onStart();
		
		// load the questions if none are loaded yet
		if(questionList==null||questionList.size()==0)
		{
		new HomeworkQuestionThread(lessonId,paperTemplateId).start();									
		}	
		// A new poll task and timer are made on each start; onStop cancels them, so a stop-start
		// cycle leaves only one timer running.
		pollTimerTask = new ExercisePollTask(this);
		 pollTimer = new Timer();
	     pollTimer.schedule(pollTimerTask, 10000, 10000);
	     AppLogger.logInfo(TAG,
					"-----------------ExamTeacherActivity onStart  end------------------");
	}

	@Override
	protected void onStop() {
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onStop begin----------------");
		super.onStop();
		// The info and left layouts get a transparent background before the bitmaps behind them
		// are dropped.
		if (infoLayout != null) {
			infoLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		
		// The bitmap is recycled only when FilePaths.recycleBitmaps is set, but it is dropped either way,
		// so onResume decodes it afresh.
		if (infoBgBitmap != null&&!infoBgBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 infoBgBitmap.recycle(); 
			 }	
			 infoBgBitmap = null;
			 infoBgDrawable = null;
		}
		
		if (leftLayout != null) {
			leftLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}		
		
		if (questionBgBitmap != null&&!questionBgBitmap.isRecycled()) {
			 if(FilePaths.recycleBitmaps)
			 {
				 questionBgBitmap.recycle(); 
			 }		
			 questionBgBitmap = null;
			 questionNinePatch = null;
		}
		
		 // Asks the runtime to collect the dropped bitmaps; it is only a request.
		 System.gc();
		// Cancelling and nulling the poll timer pairs with its creation in onStart.
		if(pollTimer!=null)
		{
			AppLogger.logInfo(TAG,
					"-----------------ExamTeacherActivity onDestroy begin----------------");
			pollTimer.cancel();
			pollTimer = null;  
		}
		AppLogger.logInfo(TAG,
				"-----------------ExamTeacherActivity onStop end----------------");
	}
	
}
