/*
 * Runs a full-screen help guide drawn by a HelpGuideSurfaceView, whose clock is started in
 * onCreate and stopped in onDestroy. Paging state lives in the HelpGuideManager singleton. The
 * back key reads that state: on the first page it finishes at once. On any other page it shows
 * dialog 0, whose confirm and cancel buttons go to HelpGuideOkListener and
 * HelpGuideCancelListener. getHandler exposes the HelpGuideHandler built in onCreate.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.DialogUtils;
import com.zenlabex.android.ruiklasse.common.help.HelpGuideManager;
import com.zenlabex.android.ruiklasse.common.help.HelpGuideSurfaceView;

public class HelpGuideActivity extends BaseActivity {
    
    /**
     * Created in onCreate and used as the whole content view; its clock runs from onCreate until
     * onDestroy.
     */
    private HelpGuideSurfaceView surfaceView;
    
    /**
     * Assigned in onCreate, so getHandler returns null if it is called before that.
     */
    private HelpGuideHandler handler;
    
    @Override
    public final Handler getHandler() {
        
        return handler;
    }
    
    @Override
    public void onBackPressed() {
        
        // Leave directly on the first page, otherwise ask before interrupting the guide
        if (HelpGuideManager.getInstance().isFirstPage()) {
            AppLogger.logDebug(logTag, "onBackPressed isInitPage true");
            finish();
        }
        else {
            AppLogger.logDebug(logTag, "onBackPressed isInitPage false");
            
            // No dialog is shown once finish has begun, because the activity's window is being
            // torn down.
            if (!this.isFinishing()) {
                Bundle dialogInfo = new Bundle();
                dialogInfo.putString("title", "返回");
                dialogInfo.putString("message", "是否中断当前说明，返回主选单？");
                
                // Id 0 matches the case in onCreateDialog, which receives this bundle as info.
                // showDialog builds a dialog only the first time for an id, so title and message
                // are read only then.
                showDialog(0, dialogInfo);
            }
        }
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppLogger.logInfo(logTag, "HelpGuideActivity oncreate");
        
        handler = new HelpGuideHandler(this);
        
        // Built with the inherited context and a null attribute set, since the view is created in
        // code rather than inflated.
        surfaceView = new HelpGuideSurfaceView(context, null);
        surfaceView.startClock();
        setContentView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle info) {
        Dialog dialog;
        switch (id) {
        case 0:
            // Both button listeners get this activity, so they can act on it when a button is
            // pressed.
            dialog = DialogUtils.createCustomTwoButtonDialog(context, info.getString("title"), info.getString("message"),
                    "确定", new HelpGuideOkListener(this), "取消", new HelpGuideCancelListener(this));
            break;
        default:
            // Any other id is handled by the superclass.
            dialog = super.onCreateDialog(id, info);
            break;
        }

        return dialog;
    }
    
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startClock in onCreate, so the clock runs only while the activity exists.
        surfaceView.stopClock();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        
        AppLogger.logDebug(logTag, "HelpGuideActivity onNewIntent begin");
        super.onNewIntent(intent);
        // getIntent then returns the new intent; nothing else is reloaded here.
        setIntent(intent);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
}
