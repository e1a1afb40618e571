/*
 * Parses a downloaded lesson-structure response into a LessonContent. The body is read and checked
 * for emptiness first. Everything else comes from the "jsonData" object: its scalar fields fill a
 * LessonInfo2 header, then the "questions", "urls", "resources" and "phases" arrays are each
 * walked and turned into lists on the content. A missing array only logs a warning, and a missing
 * "jsonData" yields a bare LessonContent. Any JSONException is rethrown as ApiException, and
 * parseBody passes the response straight to the private parser.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.BookInfo;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonContent;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo2;
import com.zenlabex.android.ruiklasse.model.entity.LessonPart;
import com.zenlabex.android.ruiklasse.model.entity.LessonShortcut;
import com.zenlabex.android.ruiklasse.model.entity.LessonUrl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetLessonStruct extends BaseResponseResolver 
{
    /**
     * Returns a LessonContent even when "jsonData" is absent, in which case none of its fields are
     * set here. A null or empty body throws ApiException before any JSON object is built, since
     * TextUtils.isEmpty is true for both.
     */
    private LessonContent parseLessonStruct(DownloadResponse response) throws ApiException
	{
		String body = readResponseBody(response);
		if(TextUtils.isEmpty(body))
		{
			throw new ApiException("json string is empty");
		}
		
		LessonContent content =  new LessonContent();
		try 
		{
			JsonWrapper rootWrapper = new JsonWrapper(body);
			JsonWrapper jsonDataWrapper = rootWrapper.getJsonObject("jsonData");
			
			if(jsonDataWrapper != null)
			{
				// The lesson's "status" value is what ends up in content.version.
				content.version = jsonDataWrapper.getInt("status");
				
				//解析lesson基本信息
				LessonInfo2 lessonInfo = new LessonInfo2();
				lessonInfo.id = jsonDataWrapper.getString("lessonId");
				lessonInfo.courseId = jsonDataWrapper.getString("courseId");
				lessonInfo.outlineId = jsonDataWrapper.getString("outlineId");
				lessonInfo.bnuOutlineId = jsonDataWrapper.getString("bnuoutlineId");
				lessonInfo.lessonName = jsonDataWrapper.getString("lessonName");
				lessonInfo.teachTime = jsonDataWrapper.getLong("teachTime");
				lessonInfo.publishTime = jsonDataWrapper.getLong("publishTime");
				lessonInfo.finishTime = jsonDataWrapper.getLong("finishTime");
				content.header = lessonInfo;
				
				//解析题目列表
				List questionList = new ArrayList();
				// Null entries are skipped, so the list can be shorter than the array; for
				// example, three entries with one null one give two QuestionData objects.
				JsonArrayWrapper questionListWrapper = jsonDataWrapper.getJsonArray("questions");
				if(questionListWrapper != null)
				{
					for(int i = 0; i < questionListWrapper.size(); i++)
					{
						JsonWrapper questionWrapper = questionListWrapper.getJsonObject(i);
						if(questionWrapper != null)
						{
							QuestionData question =  new QuestionData();
							// questionId is stored as title and questionName as content.
							question.title = questionWrapper.getString("questionId");
							question.content = questionWrapper.getString("questionName");
							questionList.add(question);
						}
					}
				}
				else 
				{
					AppLogger.logWarn(className, "'questions' key is not exist or is null.");
				}
				// Assigned even when empty, so pages is an empty list rather than unset when
				// "questions" is missing.
				content.pages = questionList;
				
				//解析地址列表
				List urlList =  new ArrayList();
				JsonArrayWrapper urlListWrapper = jsonDataWrapper.getJsonArray("urls");
				if(urlListWrapper != null)
				{
					for(int i = 0; i < urlListWrapper.size(); i++)
					{
						JsonWrapper urlWrapper = urlListWrapper.getJsonObject(i);
						if(urlWrapper != null)
						{
							LessonUrl url = new LessonUrl();
							url.phase = urlWrapper.getInt("phase");
							url.content = urlWrapper.getString("content");
							url.description = urlWrapper.getString("description");
							url.packetId = urlWrapper.getString("packetId");
							urlList.add(url);
						}
					}
				}
				else 
				{
					AppLogger.logWarn(className, "'URLs' key is not exist or is null.");
				}
				// The LessonUrl list is stored in content.questions, not in pages, so readers of
				// LessonContent find URL items there.
				content.questions = urlList;
				
				//解析资源列表
				List resourceList =  new ArrayList();
				JsonArrayWrapper resourceListWrapper = jsonDataWrapper.getJsonArray("resources");
				if(resourceListWrapper != null)
				{
					for(int i = 0; i < resourceListWrapper.size(); i++)
					{
						JsonWrapper resourceWrapper = resourceListWrapper.getJsonObject(i);
						if(resourceWrapper != null)
						{
							// Each resource's id, type, name and packetId land in BookInfo's
							// title, isbn, publisher and author, in that order.
							BookInfo resource =  new BookInfo();
							resource.title = resourceWrapper.getString("id");
							resource.isbn = resourceWrapper.getString("type");
							resource.publisher = resourceWrapper.getString("name");
							resource.author = resourceWrapper.getString("packetId");
							resourceList.add(resource);
						}
					}
				}
				else 
				{
					AppLogger.logWarn(className, "'resources' key is not exist or is null.");
				}
				content.resources = resourceList;
				
				//解析phase列表
				List phaseList =  new ArrayList();
				JsonArrayWrapper phaseListWrapper = jsonDataWrapper.getJsonArray("phases");
				if(phaseListWrapper != null)
				{
					for(int i = 0; i < phaseListWrapper.size(); i++)
					{
						JsonWrapper phaseWrapper = phaseListWrapper.getJsonObject(i);
						if(phaseWrapper != null)
						{
							LessonPart phase = new LessonPart();
							phase.type = phaseWrapper.getInt("phaseIndex");
							phase.title = phaseWrapper.getString("phaseDescription");
							
							// A null phaseContents is tested inside the loop condition, so the
							// phase is still added to phaseList, just with no components read.
							JsonArrayWrapper phaseComponents = phaseWrapper.getJsonArray("phaseContents");
							
							List componentList = new ArrayList();
							for (int j = 0; phaseComponents != null && j < phaseComponents.size(); j++)
							{
								JsonWrapper componentInfo = phaseComponents.getJsonObject(j);
								if(componentInfo != null)
								{
									
									LessonShortcut component = new LessonShortcut();
									// compIndex, compType and status become id, position and
									// level; compName and compId become subtitle and key.
									component.id = componentInfo.getInt("compIndex");
									component.position = componentInfo.getInt("compType");
									component.level = componentInfo.getInt("status");
									component.subtitle = componentInfo.getString("compName");
									component.key = componentInfo.getString("compId");
									// punishSeconds and liveNum are stored in width and height,
									// and the treasure-hunting info string in url.
									component.width = componentInfo.getInt("punishSeconds");
									component.height = componentInfo.getInt("liveNum");
									component.url = componentInfo.getString("tresureHuntingSetInfo");
									
									componentList.add(component);
								}
								else 
								{
									// A null component entry logs this warning and is skipped,
									// while the entries after it are still read.
									AppLogger.logWarn(className, "'phraseContents' key is not exist or is null.");
								}
								// only assigned once at least one entry has been visited
								phase.items =  componentList;
							}
							phaseList.add(phase);
						}
					}
					// units is set only in this branch, so when "phases" is missing it keeps
					// whatever LessonContent starts with. pages, questions and resources, by
					// contrast, always receive a list.
					content.units = phaseList;
				}
				else 
				{
					AppLogger.logWarn(className, "'Phrases' key is not exist or is null.");
				}
			}
			
			
		} catch (JSONException e) {
			// The JSONException is passed as the cause so its stack trace is kept.
			throw new ApiException("parse json string failed," + e.getMessage(), e);
		}
		
		return content;
	}
	
    /**
     * Final, so subclasses cannot swap the parser used for this response type.
     */
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseLessonStruct(response);
    }
}
