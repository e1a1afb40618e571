/*
 * Fetches the questions for one homework template on its own thread and reports to the current
 * activity's handler. It sends what=0 with a map that holds the list under "QuestionList", or
 * what=1 on failure. A TimeoutTask shares the waiting flag and sends what=1 after ten seconds if
 * that flag is still true, so a slow fetch can give a failure message followed by a result
 * message.
 */
package com.zenlabex.android.ruiklasse.common;

import android.os.Handler;
import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.RuiKlasseDataService;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class HomeworkQuestionThread extends Thread
{
	/**
	 * 数据服务
	 */
	protected RuiKlasseDataService service;
	private Map result = null;
	/**
	 * Cleared just before either message is sent; TimeoutTask reads it from the timer's thread.
	 */
	boolean waiting = true;
	private String homeworkId;    // 作业标识
    private String templateId;    // templateID
    
    public HomeworkQuestionThread(String homeworkId,String templateId)
    {
    	this.homeworkId = homeworkId;
        this.templateId = templateId;
        service = RKlasseApiImpl.getInstance();
    }

    /**
     * Returns null when the service gives no list or throws AppException; other exceptions are not
     * caught. The list is saved locally before each question's content is rewritten by
     * toTeacherPicUrls.
     */
    private Map loadQuestions(String templateIdStr)
    {
        HashMap results = null;
        try
        {
            AppLogger.logInfo("GetHomeWorkQuestionThread", "@@@@@@@@@templateId is " + templateIdStr);
            results = new HashMap();
            List list = service.getQuestionListByTemplateId(templateIdStr);
            if (list != null)
            {
            	LocalDataManager.getInstance().saveQuestionHtmlList(homeworkId,templateIdStr,list);
                for(int i=0;i<list.size();i++)
                {
                    QuestionData question = (QuestionData)list.get(i);
                    question.content = QuestionData.toTeacherPicUrls(question.content);
                }
                results.put("QuestionList", list);
            }
            else
            {
            	results = null;
            }
        }
        catch (AppException e)
        {
        	AppLogger.logError("HomeworkActivity getHomeWorkQuestionFromNetwork", e.getRawMessage());
        	results = null;
        }
        return results;
    }

    @Override
    public void run()
    {
    	
    	AppLogger.logInfo("GetHomeWorkQuestionThread","GetHomeWorkQuestionThread,CurrentActivity is " + RuiKlasseApplication.getCurrentActivity().getClass().getName());
        // The handler comes from whichever activity is current when run starts, and both the
        // result and the timeout go to it.
        final Handler UIHandler = RuiKlasseApplication.getCurrentActivity().getHandler();
        result = null;
        Timer timer = new Timer();
        // 10秒后仍未得到结果则发送失败消息
        TimerTask task = new TimeoutTask(this ,UIHandler);
        // Fires after 10000 ms unless it is cancelled below.
        timer.schedule(task, 10000);
        result = (Map) loadQuestions(templateId);
        // Cancelling stops a pending timeout when the load finishes in time; a timeout that has
        // already fired has sent its message.
        timer.cancel();
        if (result != null)
        {
        	waiting = false;
            Message.obtain(UIHandler, 0, result).sendToTarget();
        }else{
        	waiting = false;
            Message.obtain(UIHandler, 1, null).sendToTarget();
        }
        
    }
    
    
}
