/*
 * Finishes a courseware download on the download screen. It sets the progress button to 100%. If
 * the courseware's xml.xml exists in its local resource directory, it parses that file into the
 * lesson list and link map and loads a page into the content WebView. All state lives in the
 * activity reached through the DownloadProgressThread3 holder, and this task overwrites that
 * activity's fields. It touches views, so it must run on the thread that owns them.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.CourseParser;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.LessonDetail;

import java.io.File;

final class CoursewareRefreshTask implements Runnable
{
    /**
     * Reached through as holder.activity for every field the task reads or writes.
     */
    final DownloadProgressThread3 holder;

    CoursewareRefreshTask(DownloadProgressThread3 thread)
    {
        holder = thread;
    }

    @Override
    public final void run()
    {
        if (null != holder.activity.progressButton)
        {
            holder.activity.progressButton.setText("100%");

            // Nothing past the button text happens when coursewareId is null or equals the literal
            // string compared here.
            if (null != holder.activity.coursewareId && !holder.activity.coursewareId.equals("nulllllll"))
            {
                holder.activity.resourcePath = LocalDataManager.getInstance().getLocalDataDir(
                    "resource/rklasse", new String[] { holder.activity.coursewareId });
                // resourcePath is used as a prefix with no separator added, so xml.xml lands
                // inside the directory only if the path already ends with one.
                String coursewareXmlPath = new StringBuilder(String.valueOf(holder.activity.resourcePath))
                    .append("xml.xml").toString();
                File coursewareXmlFile = new File(coursewareXmlPath);
                // A missing xml.xml leaves coursewareExists false and the WebView untouched.
                if (!coursewareXmlFile.exists())
                {
                    // 下载的课件xml文件不存在，说明下载还未完成
                    holder.activity.coursewareExists = false;
                }
                else
                {
                    // 下载课件完成后，更新课件
                    RuiKlasseApplication.getAppContext();
                    CourseParser courseParser = new CourseParser();
                    try
                    {
                        holder.activity.coursewareList = courseParser.parse("file://"
                            + holder.activity.resourcePath + "xml.xml");
                        holder.activity.linkMap = courseParser.getLinkMap();
                    }
                    catch (AppException e1)
                    {
                        AppLogger.logError("TeachingActivity", "Parse Course failed", e1);
                        CommonUtils.showToastById(R.string.courseware_parser_failed);
                        // A parse failure returns early, so coursewareList and linkMap keep their
                        // earlier values and no page is loaded.
                        return;
                    }

                    if (null != holder.activity.page)
                    {
                        // With a page key set, the relative path comes from the link map just
                        // built; otherwise the first lesson's title serves as the path.
                        String pageUrl = (String) holder.activity.linkMap.get(holder.activity.page);
                        holder.activity.contentWebView.setVisibility(View.VISIBLE);
                        holder.activity.contentWebView.loadUrl("file://" + holder.activity.resourcePath
                            + pageUrl);
                    }
                    else
                    {
                        String pageUrl = ((LessonDetail) holder.activity.coursewareList.get(0)).getTitle();
                        holder.activity.contentWebView.loadUrl("file://" + holder.activity.resourcePath
                            + pageUrl);
                    }
                    AppLogger.logInfo("TeachingActivity", "课件下载完成自动刷新当前页");
                }
            }
        }
    }
}
