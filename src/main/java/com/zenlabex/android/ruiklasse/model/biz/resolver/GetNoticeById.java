/*
 * Parses a single notice from the top-level "bulletin" object. It copies the same fields as the
 * list parser plus content and the user's name. Returns null when "bulletin" is missing, after
 * logging a warning. JSON and date errors become ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.Notice;

import org.apache.http.impl.cookie.DateParseException;
import org.json.JSONException;

public class GetNoticeById extends BaseResponseResolver
{
	private Notice parseNotice(DownloadResponse response) throws ApiException
	{
		String body = readResponseBody(response);
		if (TextUtils.isEmpty(body)) 
		{
			throw new ApiException("json string is empty");
		}

		// Stays null unless "bulletin" is present, so a well-formed body without that key produces
		// a null result, not an exception.
		Notice notice = null;
		try
		{
			JsonWrapper rootWrapper = new JsonWrapper(body);
			JsonWrapper messageWrapper = rootWrapper
					.getJsonObject("bulletin");
			if(messageWrapper != null)
			{
				notice = new Notice();
				notice.id = messageWrapper.getString("id");
				notice.title = messageWrapper.getString("title");
				notice.content = messageWrapper.getString("content");
				String time = messageWrapper.getString("time");
				// A literal "null" string counts as no time; otherwise the first 'T' becomes a
				// space before parsing.
				if (time != null && !time.equals("null")) 
				{
					time = time.replaceFirst("T", " ");
					notice.time = CommonUtils.parseDateTime(time);
				}
				
				// These two values are parsed as read, with none of the "null" or 'T' handling
				// used for time.
				notice.startTime = CommonUtils.parseDateTime(messageWrapper.getString("startTime"));
				notice.endTime = CommonUtils.parseDateTime(messageWrapper.getString("endTime"));
				
				JsonWrapper userWrapper = messageWrapper.getJsonObject("user");
				notice.userId = userWrapper.getString("id");
				notice.userName = userWrapper.getString("name");
				
				notice.state = messageWrapper.getInt("state");
				notice.style = messageWrapper.getString("style");
				notice.viewCount = messageWrapper.getInt("viewCount");
			}
			else
			{
				AppLogger.logWarn("RuiKlasse-GetNoticeByIdResponseResolver", "'bulletin' key is not exist or null");
			}
		} 
		catch (JSONException e) 
		{
			throw new ApiException("parse json string failed," + e.getMessage(),
					e);
		}
		catch (DateParseException e)
		{
			// Logged with its stack here because the thrown ApiException carries only a fixed
			// message.
			AppLogger.logError("RuiKlasse-GetNoticeByIdResponseResolver", "Faild to parse DateValue", e);
			throw new ApiException("DateValue parsing error");
		}

		return notice;
	}
	
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException
    {
    	return parseNotice(response);
    }
}
