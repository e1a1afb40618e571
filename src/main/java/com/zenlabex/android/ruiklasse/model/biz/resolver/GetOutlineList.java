/*
 * Parses the top-level "outlineList" array into CoursewareOutline objects carrying id, name and
 * fullDir, in array order. Null entries are skipped, a missing array yields an empty list with a
 * logged warning, and malformed JSON raises ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.CoursewareOutline;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetOutlineList extends BaseResponseResolver
{
	private List parseOutlineList(DownloadResponse response) throws ApiException
	{
		String body = readResponseBody(response);
		if (TextUtils.isEmpty(body)) 
		{
			throw new ApiException("json string is empty");
		}

		// Built before parsing, so a missing "outlineList" returns an empty list.
		List outlineList = new ArrayList();
		try
		{
			JsonWrapper rootWrapper = new JsonWrapper(body);
			JsonArrayWrapper messageListWrapper = rootWrapper
					.getJsonArray("outlineList");
			if(messageListWrapper != null)
			{
				for (int i = 0; i < messageListWrapper.size(); i++) 
				{
					JsonWrapper messageWrapper = messageListWrapper
							.getJsonObject(i);
					// Null array entries are dropped, so the result can be shorter than the array.
					if (messageWrapper != null) 
					{
						CoursewareOutline outline = new CoursewareOutline();
						outline.id = messageWrapper.getString("id");
						outline.name = messageWrapper.getString("name");
						outline.fullDir = messageWrapper.getString("fullDir");
						
						outlineList.add(outline);
					}
				}
			}
			else
			{
				AppLogger.logWarn("RuiKlasse-GetOutlineListResponseResolver", "'outlineList' key is not exist or is null.");
			}
		} 
		catch (JSONException e) 
		{
			// The JSONException is passed as the cause of the ApiException.
			throw new ApiException("parse json string failed," + e.getMessage(),
					e);
		}

		return outlineList;
	}
	
    /**
     * Final, so subclasses cannot replace the outline parser.
     */
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException
    {
    	return parseOutlineList(response);
    }
}
