/*
 * Parses a lesson-summary response into one LessonInfo2, reading everything from the "jsonData"
 * object. Lesson identity, names and times are read first, then the session role picks one of two
 * branches. Role 2 reads preview statistics, the longest-preview student names, an action log,
 * praise and remind counts, average exercise and homework scores and overall evaluations. Any
 * other role reads preview time, answer, praise and remind counts and exercise and homework
 * scores. "overallScore" is read after either branch, and any JSONException becomes an
 * ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Turns a lesson-summary response into a LessonInfo2. Which fields get filled depends on
 * RuiKlasseApplication.session.role.
 */
public class GetLessonSummaryInfo extends BaseResponseResolver
{
    /**
     * Returns a LessonInfo2 even when "jsonData" is missing, with none of its fields filled here.
     * A null or empty body throws ApiException before any parsing.
     */
    private LessonInfo2 parseLessonSummary(DownloadResponse response) throws ApiException
	{
		String body = readResponseBody(response);
		if(TextUtils.isEmpty(body))
		{
			throw new ApiException("json string is empty");
		}
		
		LessonInfo2 summaryInfo = new LessonInfo2();
		try 
		{
			JsonWrapper rootWrapper = new JsonWrapper(body);
			JsonWrapper jsonDataWrapper = rootWrapper.getJsonObject("jsonData");
			
			if(jsonDataWrapper != null)
			{
				summaryInfo.id = jsonDataWrapper.getString("lessonId");
				summaryInfo.courseId = jsonDataWrapper.getString("courseId");
				summaryInfo.outlineId = jsonDataWrapper.getString("outlineId");
				summaryInfo.lessonName = jsonDataWrapper.getString("lessonName");
				summaryInfo.teacherName = jsonDataWrapper.getString("teacherName");
				summaryInfo.className = jsonDataWrapper.getString("className");
				summaryInfo.teachTime = jsonDataWrapper.getLong("teachTime");
				summaryInfo.publishTime = jsonDataWrapper.getLong("publishTime");
				summaryInfo.finishTime = jsonDataWrapper.getLong("finishTime");
				
				// RuiKlasseApplication.session is read directly, so it has to be set before a
				// summary response is parsed.
				if(2 == RuiKlasseApplication.session.role)
				{
					summaryInfo.previewStudentNum = jsonDataWrapper.getInt("previewStuNum");
					summaryInfo.totalPreviewTime = jsonDataWrapper.getInt("totalPreviewTime");
					summaryInfo.longestTime = jsonDataWrapper.getInt("longestTime");
					
					//解析longestStuList
					List longestStuNameList = new ArrayList();
					JsonArrayWrapper longestStuListWrapper = jsonDataWrapper.getJsonArray("longestStuList");
					if(longestStuListWrapper != null)
					{
						// Only each entry's "studentName" is kept, in array order.
						for(int i =0; i < longestStuListWrapper.size(); i++)
						{
							JsonWrapper linkStudentWrapper = longestStuListWrapper.getJsonObject(i);
							longestStuNameList.add(linkStudentWrapper.getString("studentName"));
						}
						
						// Set only when the array exists; otherwise the field keeps whatever
						// LessonInfo2 starts with, and a warning is logged.
						summaryInfo.longestStudentNames = longestStuNameList;
					}
					else 
					{
						AppLogger.logWarn(className, "'longestStuList' key is not exist or is null.");
					}
					
					//解析actionLogList
					JsonArrayWrapper actionLogListWrapper = jsonDataWrapper.getJsonArray("actionLogList");
					// LinkedHashMap keeps log entries in array order. A repeated actionTime
					// replaces the earlier detail but keeps its first position: times 100, 200,
					// 100 leave two entries, ordered 100 then 200, with 100 holding the third
					// entry's detail.
					Map actionLogMap = new LinkedHashMap();
					if(actionLogListWrapper != null)
					{
						for(int i =0; i < actionLogListWrapper.size(); i++)
						{
							JsonWrapper actionLog = actionLogListWrapper.getJsonObject(i);
							if(actionLog != null)
							{
								// actionTime is read as a long and used as the key, with
								// actionDetailInfo as its value.
								actionLogMap.put(actionLog.getLong("actionTime"), actionLog.getString("actionDetailInfo"));  
							}
						}
						
						summaryInfo.actionLogs = actionLogMap;
					}
					else 
					{
						AppLogger.logWarn(className, "'actionLogList' key is not exist or is null.");
					}
					
					summaryInfo.classPraiseTimes = jsonDataWrapper.getInt("praiseTimes");
					summaryInfo.classRemindTimes = jsonDataWrapper.getInt("remindTimes");
					
					//解析exerciseAvgScoreList
					JsonArrayWrapper exerciseAvgScoreListWrapper = jsonDataWrapper.getJsonArray("exerciseAvgScoreList");
					// A plain HashMap, so iteration order does not follow the array, and a
					// repeated name keeps only the last score: "A" with 80, then "A" with 90,
					// leaves A mapped to 90.
					Map exerciseAvgScoreList = new HashMap();
					if(exerciseAvgScoreListWrapper != null)
					{
						for(int i =0; i < exerciseAvgScoreListWrapper.size(); i++)
						{
							JsonWrapper exerciseAvgScoreWrapper = exerciseAvgScoreListWrapper.getJsonObject(i);
							if(exerciseAvgScoreWrapper != null)
							{
								exerciseAvgScoreList.put(exerciseAvgScoreWrapper.getString("name"), exerciseAvgScoreWrapper.getInt("score")); 
							}
						}
						
						summaryInfo.exerciseAvgScores = exerciseAvgScoreList;
					}
					else 
					{
						AppLogger.logWarn(className, "'exerciseAvgScoreList' key is not exist or is null.");
					}
					
					//解析homeworkScoreList
					JsonArrayWrapper homeworkScoreListWrapper = jsonDataWrapper.getJsonArray("homeworkScoreList");
					// Same name-to-score shape as above; in this branch it goes to
					// classHomeworkScores, in the other branch to homeworkScores.
					Map homeworkScoreList = new HashMap();
					if(homeworkScoreListWrapper != null)
					{
						for(int i =0; i < homeworkScoreListWrapper.size(); i++)
						{
							JsonWrapper homeworkScoreWrapper = homeworkScoreListWrapper.getJsonObject(i);
							if(homeworkScoreWrapper != null)
							{
								homeworkScoreList.put(homeworkScoreWrapper.getString("name"), homeworkScoreWrapper.getInt("score")); 
							}
						}
						
						summaryInfo.classHomeworkScores = homeworkScoreList;
					}
					else 
					{
						AppLogger.logWarn(className, "'homeworkScoreList' key is not exist or is null.");
					}
					
					summaryInfo.avgOverallScore = jsonDataWrapper.getInt("avgOverallScore");
					summaryInfo.topOverallEval = jsonDataWrapper.getInt("topOverallEval");
					summaryInfo.lowestOverallEval = jsonDataWrapper.getInt("lowestOverallEval");
				}
				else 
				{
					// Every role value other than 2 takes this branch.
					summaryInfo.previewTime = jsonDataWrapper.getInt("previewTime");
					summaryInfo.answerTimes = jsonDataWrapper.getInt("answerTimes");
					summaryInfo.praiseTimes = jsonDataWrapper.getInt("praiseTimes");
					summaryInfo.remindTimes = jsonDataWrapper.getInt("remindTimes");
					
					//解析exerciseScoreList
					JsonArrayWrapper exerciseScoreListWrapper = jsonDataWrapper.getJsonArray("exerciseScoreList");
					// Null entries are skipped; duplicate names keep the last score, as in the
					// maps above.
					Map exerciseScoreList = new HashMap();
					if(exerciseScoreListWrapper != null)
					{
						for(int i =0; i < exerciseScoreListWrapper.size(); i++)
						{
							JsonWrapper exerciseScoreWrapper = exerciseScoreListWrapper.getJsonObject(i);
							if(exerciseScoreWrapper != null)
							{
								exerciseScoreList.put(exerciseScoreWrapper.getString("name"), exerciseScoreWrapper.getInt("score")); 
							}
						}
						
						summaryInfo.exerciseScores = exerciseScoreList;
					}
					else 
					{
						AppLogger.logWarn(className, "'exerciseScoreList' key is not exist or is null.");
					}
					
					//解析homeworkScoreList
					JsonArrayWrapper homeworkScoreListWrapper = jsonDataWrapper.getJsonArray("homeworkScoreList");
					Map homeworkScoreList = new HashMap();
					if(homeworkScoreListWrapper != null)
					{
						for(int i =0; i < homeworkScoreListWrapper.size(); i++)
						{
							JsonWrapper homeworkScoreWrapper = homeworkScoreListWrapper.getJsonObject(i);
							if(homeworkScoreWrapper != null)
							{
								homeworkScoreList.put(homeworkScoreWrapper.getString("name"), homeworkScoreWrapper.getInt("score")); 
							}
						}
						
						summaryInfo.homeworkScores = homeworkScoreList;
					}
					else 
					{
						AppLogger.logWarn(className, "'homeworkScoreList' key is not exist or is null.");
					}
				}
				
				// Read for both roles and kept as a string, unlike the int overall figures read
				// for role 2.
				summaryInfo.overallScore = jsonDataWrapper.getString("overallScore");
			}
		} catch (JSONException e) {
			// The JSONException is kept as the cause so callers can see the original parse error.
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		
		return summaryInfo;
	}
	
    /**
     * Final, so subclasses cannot change which parser handles the body.
     */
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseLessonSummary(response);
    }
}
