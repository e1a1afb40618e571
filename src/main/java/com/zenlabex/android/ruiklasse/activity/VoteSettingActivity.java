/*
 * Lets the user set how many candidates and how many ballots a vote uses. onCreate reads both
 * starting numbers from LocalDataManager and writes them into two edit fields and a summary line.
 * It then attaches one listener to each -1, -10, +1 and +10 button of both counts, plus ok and
 * cancel, each listener receiving this activity. onResume decodes the skin images and puts them on
 * the layouts and buttons, each step image shared by the matching candidate and ballot button.
 * onStop detaches and releases those images. Back opens confirmation dialog 100099 instead of
 * leaving at once.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.FilePaths;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;

/**
 * 投票设定画面的类<br>
 * <p>VoteSettingActivity.java</p>
 */
public class VoteSettingActivity extends BaseActivity {
    
    /**
     * Skin bitmaps decoded in onResume. Each has a Drawable field below wrapping it, and onStop
     * nulls each pair together when it releases the bitmap.
     */
    private Bitmap settingLayoutBitmap;

    private Bitmap settingInfoBitmap;
    
    private Bitmap settingBtnBitmap;

    private Bitmap okCancelBitmap;
    
    /**
     * Shared by candidatesSubButton and ballotSubButton. The sub10, plus1 and plus10 images are
     * likewise each shared by the matching candidate and ballot button, so releasing one must
     * clear two views.
     */
    private Bitmap sub1Bitmap;
    
    private Bitmap sub10Bitmap;
    
    private Bitmap plus1Bitmap;

    private Bitmap plus10Bitmap;
    
    private Drawable settingLayoutDrawable;

    private Drawable settingInfoDrawable;

    private Drawable settingBtnDrawable;

    private Drawable okCancelDrawable;

    private Drawable sub1Drawable;

    private Drawable sub10Drawable;
    
    private Drawable plus1Drawable;

    private Drawable plus10Drawable;
    
    private LayoutInflater inflater;

    private Button candidatesSuperSubButton;

    private Button candidatesSuperPlusButton;

    private Button ballotSubButton;

    private Button ballotPlusButton;

    private Button ballotSuperSubButton;

    private Button ballotSuperPlusButton;

    private Button okButton;

    private Button cancelButton;

    private LinearLayout settingLayout;

    private LinearLayout settingInfoLayout;

    private LinearLayout settingBtnLayout;

    /**
     * Package-private, so classes in this package, such as the listeners built in onCreate, can
     * reach these views directly.
     */
    EditText ballotCountEdit;

    EditText candidatesCountEdit;

    TextView settingInfoTextView;
    
    /**
     * handler of VoteSettingActivity
     */
    private VoteSettingHandler handler;
    /**
     * Button[-] decrement
     * */
    private Button candidatesSubButton;
    /**
     * Button[+] increment
     * */
    private Button candidatesPlusButton;

    /**
     * candidates number
     */
    int candidatesNum = 4;
    /**
     * ballot submit number
     */
    int ballotNum = 1;

    /**
     * Returns the VoteSettingHandler created in onCreate; before onCreate has run it is null.
     */
    @Override
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Back opens confirmation dialog 100099 instead of finishing. onCreateDialog reads the title
     * and message from this bundle.
     */
    @Override
    public void onBackPressed(){
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getString(R.string.vote_exit_title));
        bundle.putString("message", context.getString(R.string.vote_exit_msg));
        // exit confirmation dialog
        showDialog(100099, bundle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logInfo(logTag, "VoteSetting oncreate");
        setContentView(R.layout.vote_setting);
        backgroundView = (LinearLayout) findViewById(R.id.bg);
        loadBackground("votesettingbg.jpg");
        // a teacher (role 2) gets the seat panel drawer
        if (RuiKlasseApplication.session.role == 2) {
            setupPanelDrawer();
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new VoteSettingHandler(this);
        // These stored values overwrite the field defaults of 4 candidates and 1 ballot before any
        // view shows them.
        candidatesNum = LocalDataManager.getInstance().getCandidatesCount();
        ballotNum = LocalDataManager.getInstance().getBallotCount();
        // Every lookup here depends on setContentView having run above; before it, findViewById
        // would give null.
        this.candidatesSubButton = (Button) findViewById(R.id.candidates_sub_btn);
        this.candidatesPlusButton = (Button) findViewById(R.id.candidates_plus_btn);
        this.ballotSubButton = (Button) findViewById(R.id.ballot_sub_btn);
        this.ballotPlusButton = (Button) findViewById(R.id.ballot_plus_btn);
        this.candidatesSuperSubButton = (Button) findViewById(R.id.candidates_super_sub_btn);
        this.candidatesSuperPlusButton = (Button) findViewById(R.id.candidates_super_plus_btn);
        this.ballotSuperSubButton = (Button) findViewById(R.id.ballot_super_sub_btn);
        this.ballotSuperPlusButton = (Button) findViewById(R.id.ballot_super_plus_btn);
        this.okButton = (Button) findViewById(R.id.btn_ok);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.settingLayout = (LinearLayout)this.findViewById(R.id.vote_setting_layout);
        this.settingInfoLayout = (LinearLayout)this.findViewById(R.id.vote_setting_info_layout);
        this.settingBtnLayout = (LinearLayout)this.findViewById(R.id.btn_layout);
        this.ballotCountEdit = (EditText)this.findViewById(R.id.ballot_count_value);
        this.candidatesCountEdit = (EditText) this.findViewById(R.id.candidates_count_value);
        this.settingInfoTextView = (TextView)this.findViewById(R.id.vote_setting_info_textview);
        // Both edit fields start with the stored numbers written as decimal text.
        this.ballotCountEdit.setText(String.valueOf(this.ballotNum));
        this.candidatesCountEdit.setText(String.valueOf(this.candidatesNum));
        // The summary is a resource template in which ?1 is replaced by the candidate count and ?2
        // by the ballot count. With 4 candidates and 1 ballot, ?1 becomes 4 and ?2 becomes 1.
        // String.replace changes every occurrence, not just the first.
        this.settingInfoTextView.setText(this.context.getResources().getString(R.string.vote_setting_info).replace("?1", String.valueOf(this.candidatesNum)).replace("?2", String.valueOf(this.ballotNum)));
        // Each listener receives this activity itself rather than copies of the two numbers, so
        // what it reads comes from the activity's fields at click time.
        this.candidatesSubButton.setOnClickListener(new VoteSettingDecrementListener(this));
        this.candidatesSuperSubButton.setOnClickListener(new VoteSettingDecrementTenListener(this));
        this.candidatesSuperPlusButton.setOnClickListener(new VoteSettingIncrementTenListener(this));
        this.candidatesPlusButton.setOnClickListener(new VoteSettingIncrementListener(this));
        this.ballotSubButton.setOnClickListener(new BallotDecrementListener(this));
        this.ballotSuperSubButton.setOnClickListener(new BallotDecrementTenListener(this));
        this.ballotPlusButton.setOnClickListener(new BallotIncrementListener(this));
        this.ballotSuperPlusButton.setOnClickListener(new BallotIncrementTenListener(this));
        // OK goes to VoteSettingSubmitListener and cancel to VoteSettingExitClickListener; these
        // are separate from the two listeners of the back-key dialog.
        this.okButton.setOnClickListener(new VoteSettingSubmitListener(this));
        this.cancelButton.setOnClickListener(new VoteSettingExitClickListener(this));

    }

    /**
     * Only dialog 100099 is built here: yes goes to VoteSettingExitConfirmListener, cancel to
     * VoteSettingCancelListener, and other ids go to the base class. showDialog reuses the dialog
     * once created, so args are read only the first time.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
        case 100099:

            dialog = DialogUtils.createCustomTwoButtonDialog(context,
                    args.getString("title"), args.getString("message"), this
                            .getString(R.string.yes),
                    new VoteSettingExitConfirmListener(this), this
                            .getString(R.string.cancel),
                    new VoteSettingCancelListener(this));

            break;
        default:
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected void onResume() {
        loadBackground("votesettingbg.jpg");
        if (backgroundView == null) {
            backgroundView = (LinearLayout) findViewById(R.id.bg);
        }
        // The layout, +1, +10, -1 and -10 images are recycled here whether or not FilePaths.recycleBitmaps
        // is set. The info, button-layout and ok/cancel images are recycled only when it is set.
        if(this.settingLayoutBitmap!= null && !settingLayoutBitmap.isRecycled()){
            // The layout is made transparent before its bitmap is recycled, so it never draws a
            // recycled bitmap in the gap before the new one is set.
            this.settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            settingLayoutBitmap.recycle();
        }
        // decodeFile returns null for a missing or unreadable file, and the view then stays
        // without a skin background.
        this.settingLayoutBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "votesetting_layout_bg.png");
        if (this.settingLayoutBitmap != null) {
            this.settingLayoutDrawable = new BitmapDrawable(this.settingLayoutBitmap);
            this.settingLayout.setBackgroundDrawable(this.settingLayoutDrawable);
        }

        // A live bitmap is found here only when onStop has not run since the last resume, because
        // onStop nulls the fields. With FilePaths.recycleBitmaps off, the old bitmap is kept on
        // the layout until the new one replaces it, or for good if decoding fails.
        if(this.settingInfoBitmap != null && !settingInfoBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                this.settingInfoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                settingInfoBitmap.recycle();
            }
        }
        this.settingInfoBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "votesetting_info.png");
        if (this.settingInfoBitmap != null) {
            this.settingInfoDrawable = new BitmapDrawable(this.settingInfoBitmap);
            this.settingInfoLayout.setBackgroundDrawable(this.settingInfoDrawable);
        }

        if(this.settingBtnBitmap != null && !settingBtnBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                this.settingBtnLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                settingBtnBitmap.recycle();
            }
        }
        this.settingBtnBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "votesetting_btn_layout.png");
        if (this.settingBtnBitmap != null) {
            this.settingBtnDrawable = new BitmapDrawable(this.settingBtnBitmap);
            this.settingBtnLayout.setBackgroundDrawable(this.settingBtnDrawable);
        }
        
        // One decoded image backs both ok and cancel, so both buttons are cleared before it is
        // recycled.
        if(this.okCancelBitmap != null && !okCancelBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                this.okButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                this.cancelButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                okCancelBitmap.recycle();
            }
        }
        // If this file fails to decode, both buttons keep their current background, which after a
        // recycle above is the transparent color.
        this.okCancelBitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "preparelessons_btn.png");
        if (this.okCancelBitmap != null) {
            this.okCancelDrawable = new BitmapDrawable(this.okCancelBitmap);
            this.okButton.setBackgroundDrawable(this.okCancelDrawable);
            this.cancelButton.setBackgroundDrawable(this.okCancelDrawable);
        }

        // Both +1 buttons share this drawable, so both drop it before recycling. If the decode
        // below then fails, they stay transparent.
        if(this.plus1Bitmap != null && !plus1Bitmap.isRecycled()){
            this.ballotPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.candidatesPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            plus1Bitmap.recycle();
        }
        this.plus1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "plus1.png");
        if (this.plus1Bitmap != null) {
            this.plus1Drawable = new BitmapDrawable(this.plus1Bitmap);
            this.ballotPlusButton.setBackgroundDrawable(this.plus1Drawable);
            this.candidatesPlusButton.setBackgroundDrawable(this.plus1Drawable);
        }

        // Same order for the +10 pair: clear both buttons, recycle, decode, and set the new
        // drawable on both only when decoding succeeded.
        if(this.plus10Bitmap != null && !plus10Bitmap.isRecycled()){
            this.ballotSuperPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.candidatesSuperPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            plus10Bitmap.recycle();
        }
        this.plus10Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "plus10.png");
        if (this.plus10Bitmap != null) {
            this.plus10Drawable = new BitmapDrawable(this.plus10Bitmap);
            this.ballotSuperPlusButton.setBackgroundDrawable(this.plus10Drawable);
            this.candidatesSuperPlusButton.setBackgroundDrawable(this.plus10Drawable);
        }

        // The -10 pair here and the -1 pair below follow the same clear, recycle and decode steps
        // as the plus buttons.
        if(this.sub10Bitmap != null && !sub10Bitmap.isRecycled()){
            this.ballotSuperSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.candidatesSuperSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            sub10Bitmap.recycle();
        }
        this.sub10Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "sub10.png");
        if (this.sub10Bitmap != null) {
            this.sub10Drawable = new BitmapDrawable(this.sub10Bitmap);
            this.ballotSuperSubButton.setBackgroundDrawable(this.sub10Drawable);
            this.candidatesSuperSubButton.setBackgroundDrawable(this.sub10Drawable);
        }

        if(this.sub1Bitmap != null && !sub1Bitmap.isRecycled()){
            this.ballotSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            this.candidatesSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            sub1Bitmap.recycle();
        }
        this.sub1Bitmap = BitmapFactory.decodeFile(RuiKlasseApplication.getSkinPath()+ "sub1.png");
        if (this.sub1Bitmap != null) {
            this.sub1Drawable = new BitmapDrawable(this.sub1Bitmap);
            this.ballotSubButton.setBackgroundDrawable(this.sub1Drawable);
            this.candidatesSubButton.setBackgroundDrawable(this.sub1Drawable);
        }
        // The base onResume runs only after every skin image has been set or skipped.
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logDebug(logTag, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each view's background is made transparent before its bitmap is recycled, so nothing still
     * draws a recycled bitmap. The fields are nulled even when FilePaths.recycleBitmaps keeps a bitmap from
     * being recycled, so onResume always decodes again.
     */
    @Override
    protected void onStop() {
        // Each view is cleared even when its field is already null, so every stop leaves all of
        // these views transparent.
        this.settingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.settingLayoutBitmap != null && !settingLayoutBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                settingLayoutBitmap.recycle();
            }
            settingLayoutBitmap = null;
            this.settingLayoutDrawable = null;
        }
        
        this.settingInfoLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.settingInfoBitmap != null && !settingInfoBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                settingInfoBitmap.recycle();
            }
            settingInfoBitmap = null;
            this.settingInfoDrawable = null;
        }
        
        this.settingBtnLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.settingBtnBitmap != null && !settingBtnBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                settingBtnBitmap.recycle();
            }
            settingBtnBitmap = null;
            this.settingBtnDrawable = null;
        }
        
        this.okButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.cancelButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.okCancelBitmap != null && !okCancelBitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                okCancelBitmap.recycle();
            }
            okCancelBitmap = null;
            this.okCancelDrawable = null;
        }

        this.ballotPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.candidatesPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        // A bitmap that is already recycled is neither recycled again nor nulled here. onResume
        // then sees it as recycled, skips its recycle step and just decodes a new one.
        if(this.plus1Bitmap != null && !plus1Bitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                plus1Bitmap.recycle();
            }
            plus1Bitmap = null;
            this.plus1Drawable = null;
        }
        
        this.ballotSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.candidatesSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.sub1Bitmap != null && !sub1Bitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                sub1Bitmap.recycle();
            }
            sub1Bitmap = null;
            this.sub1Drawable = null;
        }
        
        this.ballotSuperPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.candidatesSuperPlusButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.plus10Bitmap != null && !plus10Bitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                plus10Bitmap.recycle();
            }
            plus10Bitmap = null;
            this.plus10Drawable = null;
        }
        
        this.ballotSuperSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.candidatesSuperSubButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        if(this.sub10Bitmap != null && !sub10Bitmap.isRecycled()){
            if (FilePaths.recycleBitmaps) {
                sub10Bitmap.recycle();
            }
            sub10Bitmap = null;
            this.sub10Drawable = null;
        }
        // The base onStop runs only after every skin image has been detached and released.
        super.onStop();
    }
}
