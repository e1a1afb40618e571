/*
 * Drives which resource ResourceActivity shows, in response to messages. Message 1 sets up the
 * first view after loading: it shows the teacher layouts for role 2 and opens item 0 or a default
 * HTML page. It then binds the resource list and broadcast listeners and removes dialog 10001.
 * Message 9006 follows a page change pushed through configManager and reparses the resource XML
 * only when the xml id changes. Message 5002 turns a numeric result code into a toast. Any other
 * what value only reaches BaseHandler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.ResourceParser;

import java.io.File;

final class ResourceHandler extends BaseHandler {
    final ResourceActivity activity;

    private ResourceHandler(ResourceActivity resourceActivity) {
        activity = resourceActivity;
    }

    /**
     * Delegates to the private constructor. The byte argument is not stored.
     */
    ResourceHandler(ResourceActivity resourceActivity, byte marker) {
        this(resourceActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        // BaseHandler sees every message first, before the switch.
        super.handleMessage(message);
        switch(message.what) {
            case 1:
                if(RuiKlasseApplication.session.role == 2) {
                    activity.teacherLayout.setVisibility(View.VISIBLE);
                    activity.nullLayout.setVisibility(View.VISIBLE);
                }
                // Message 1 always starts from the first resource item.
                activity.itemIndex = 0;
                // Older platforms or missing resources fall back to the default HTML template
                if(CommonUtils.getAndroidSDKVersion() < 15 || activity.resources == null)
                {
                    activity.webContentLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.VISIBLE);
                    activity.webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/RuiKlasse/templet/default.html");
                } else {
                    activity.openResourceByType(activity.itemIndex);
                }
                // Both branches end here. The resource list and broadcast listeners are bound only
                // after the first item or the default page is chosen.
                activity.initResourceList();
                activity.bindBroadcastListeners();
                activity.removeDialog(10001);
                // The download reminder toast appears only when isAutoPlay is false.
                if(!activity.isAutoPlay)
                    CommonUtils.showToastById(R.string.teaching_need_download);
                break;

            case 9006:
                AppLogger.logDebug("ResourceActivity", "ResourceActivity MSG_NEXT_PAGE_IN_RESOURCE begin");
                // A pageIndex of 127 leaves itemIndex unchanged, and any other value replaces it.
                // For example, pageIndex 3 makes itemIndex 3, so item 3 opens.
                if(RuiKlasseApplication.configManager.pageIndex != 127)
                    activity.itemIndex = (byte) RuiKlasseApplication.configManager.pageIndex;
                activity.isBroadcastToStu = RuiKlasseApplication.configManager.broadcastToStu;
                String newXmlId = RuiKlasseApplication.configManager.xmlId;
                // Playback from the previous item is torn down before switching. The video stops,
                // the play button is enabled and the stop button disabled, and audio stops with
                // the seek bar back at 0. The audio, page and text layouts are hidden.
                activity.urlMode = false;
                activity.videoView.stopPlayback();
                activity.examAudioPlayButton.setEnabled(true);
                activity.examAudioStopButton.setEnabled(false);
                if((activity.mediaPlayer != null) && (activity.mediaPlayer.isPlaying()))
                    activity.mediaPlayer.stop();
                activity.audioSeekBar.setProgress(0);
                activity.examAudioLayout.setVisibility(View.GONE);
                activity.pageLayout.setVisibility(View.GONE);
                activity.textViewLayout.setVisibility(View.GONE);
                activity.textView.setVisibility(View.GONE);
                // There are three cases. A null xml id only logs, and nothing reopens. A new id
                // reloads and reparses. The same id reopens itemIndex from the resources already
                // parsed.
                if(newXmlId == null)
                    AppLogger.logDebug("ResourceActivity", "ResourceActivity MSG_NEXT_PAGE_IN_RESOURCE newXmlId == null ?????");
                else if(!newXmlId.equals(activity.resourcePath))
                {
                    // resourcePath is updated before parsing, so after a failed parse it already
                    // holds the new id.
                    activity.resourcePath = newXmlId;
                    LocalDataManager.getInstance();
                    // htmlDir is the resource data dir plus "html/" and is created if absent.
                    // xmlUrl is a file URL to the "xml" resource dir plus "/" + id + ".xml". For
                    // example, id "abc" ends in "/abc.xml".
                    activity.htmlDir = (new StringBuilder(String.valueOf(LocalDataManager.getLocalDataDir("resource", new String[0])))).append("html/").toString();
                    File file = new File(activity.htmlDir);
                    if(!file.exists())
                        file.mkdirs();
                    String xmlName = (new StringBuilder("/")).append(activity.resourcePath).append(".xml").toString();
                    LocalDataManager.getInstance();
                    String xmlUrl = (new StringBuilder("file://")).append(LocalDataManager.getLocalDataDir("resource", new String[] {
                        "xml"
                    })).append(xmlName).toString();
                    // Order 96 goes out with the new path, 126 and false before parsing starts.
                    ControlApiImpl.getInstance().sendOrder96(activity.resourcePath, (byte)126, false);
                    LocalDataManager.getInstance();
                    activity.resourceRoot = LocalDataManager.getLocalDataDir("resource", new String[0]);
                    RuiKlasseApplication.getAppContext();
                    ResourceParser resourcParser = new ResourceParser();
                    // Clearing first means a failed parse leaves null rather than the previous
                    // item list.
                    activity.resources = null;
                    try
                    {
                        activity.resources = resourcParser.parseResources(xmlUrl);
                    }
                    catch(AppException appException)
                    {
                        // On failure, it toasts and starts TeachingActivity with the lesson id and
                        // the current page index as strings, then finishes this activity. The
                        // break skips the layout and open steps below.
                        AppLogger.logError(ResourceActivity.TAG, "Parse Resource failed", appException);
                        CommonUtils.showToastById(R.string.courseware_parser_failed);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        Bundle bundle = new Bundle();
                        bundle.putString("lessonId", activity.lessonId);
                        bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
                        intent.putExtras(bundle);
                        intent.setClass(activity.context, com.zenlabex.android.ruiklasse.activity.TeachingActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        break;
                    }
                    if(RuiKlasseApplication.session.role == 2) {
                        activity.teacherLayout.setVisibility(View.VISIBLE);
                        activity.nullLayout.setVisibility(View.VISIBLE);
                    }
                    // itemIndex must be below resources.size(); otherwise nothing opens, but the
                    // list and listeners are still bound.
                    if(activity.resources != null && activity.itemIndex < activity.resources.size())
                        activity.openResourceByType(activity.itemIndex);
                    activity.initResourceList();
                    activity.bindBroadcastListeners();
                } else
                if(activity.resources != null && activity.itemIndex < activity.resources.size())
                    activity.openResourceByType(activity.itemIndex);
                AppLogger.logDebug("ResourceActivity", "ResourceActivity onNewIntent end");
                break;
            case 5002:
                // String.valueOf accepts an Integer or a numeric String. A null obj becomes
                // "null", and a non-numeric value throws NumberFormatException. Codes 0, 1 and 2
                // each show a toast, and any other code shows nothing.
                int product = Integer.parseInt(String.valueOf(message.obj));
                if(product == 0)
                {
                    CommonUtils.showShortToast(activity.getString(R.string.res_open_success));
                } else
                if(product == 1)
                {
                    CommonUtils.showShortToast(activity.getString(R.string.res_cannot_found_at_interactiveServer));
                } else
                if(product == 2)
                {
                    CommonUtils.showShortToast(activity.getString(R.string.res_open_failed));
                }
                break;
        }
    }

}
