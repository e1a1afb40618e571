/*
 * Parses a notice list from the top-level "bulletinList" array into Notice objects, in array
 * order. Each entry's id, title, time fields, user id, state, style and view count are copied, and
 * null entries are skipped. A missing array gives an empty list and a logged warning. JSON errors
 * and date-parse errors both surface as ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.Notice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.json.JSONException;

public class GetNotice extends BaseResponseResolver
{
    private List parseNoticeList(DownloadResponse response) throws ApiException
	{
		String body = readResponseBody(response);
		if (TextUtils.isEmpty(body)) 
		{
			throw new ApiException("json string is empty");
		}

		// Created before parsing so an absent bulletinList yields an empty list.
		List noticeList = new ArrayList();
		try
		{
			JsonWrapper rootWrapper = new JsonWrapper(body);
			JsonArrayWrapper messageListWrapper = rootWrapper
					.getJsonArray("bulletinList");
			if(messageListWrapper != null)
			{
				for (int i = 0; i < messageListWrapper.size(); i++) 
				{
					JsonWrapper messageWrapper = messageListWrapper
							.getJsonObject(i);
					if (messageWrapper != null) 
					{
						Notice notice = new Notice();
						notice.id = messageWrapper.getString("id");
						notice.title = messageWrapper.getString("title");
						String time = messageWrapper.getString("time");
						// A literal "null" string is treated like no time and leaves notice.time
						// unset. Otherwise the first 'T' is replaced by a space before
						// CommonUtils.parseDateTime reads the value.
						if (time != null && !time.equals("null")) 
						{
							time = time.replaceFirst("T", " ");
							notice.time = CommonUtils.parseDateTime(time);
						}
						
						// startTime and endTime reach the parser as read, without the "null" check
						// or 'T' replacement applied to time.
						notice.startTime = CommonUtils.parseDateTime(messageWrapper.getString("startTime"));
						notice.endTime = CommonUtils.parseDateTime(messageWrapper.getString("endTime"));
						
						JsonWrapper userWrapper = messageWrapper.getJsonObject("user");
						// Only the user's id is kept for list entries; GetNoticeById also keeps
						// the name.
						notice.userId = userWrapper.getString("id");
						
						notice.state = messageWrapper.getInt("state");
						notice.style = messageWrapper.getString("style");
						notice.viewCount = messageWrapper.getInt("viewCount");
						
						
						noticeList.add(notice);
					}
				}
			}
			else
			{
				AppLogger.logWarn("RuiKlasse-GetNoticeResponseResolver", "'bulletinList' key is not exist or null");
			}
		} 
		catch (JSONException e) 
		{
			throw new ApiException("parse json string failed," + e.getMessage(),
					e);
		}
		catch (DateParseException e)
		{
			// Logged here with its stack because the ApiException thrown next carries only a fixed
			// message, not the cause.
			AppLogger.logError("RuiKlasse-GetNoticeResponseResolver", "Faild to parse DateValue", e);
			throw new ApiException("DateValue parsing error");
		}

		return noticeList;
	}
	
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseNoticeList(response);
    }
}
