/*
 * Builds an Activity2 from the server's JSON reply about one activity.
 * BaseResponseResolver.handleResponse checks the response and calls parseBody, which reads the
 * body as text, parses it and copies the jsonData fields into a new Activity2, or returns null
 * when jsonData is absent.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetActivity
        extends BaseResponseResolver
{
    private Activity2 parseActivity(DownloadResponse response) throws ApiException
    {
        try
        {
            String jsonStr = readResponseBody(response);
            if (TextUtils.isEmpty(jsonStr))
            {
                throw new ApiException("json string is empty");
            }
            try
            {
                JsonWrapper jsonObject = new JsonWrapper(jsonStr);
                JsonWrapper json = jsonObject.getJsonObject("jsonData");
                Activity2 activity = null;
                if (json != null)
                {
                    // The object is created only when jsonData exists, so callers get either a
                    // filled Activity2 or null.
                    activity = new Activity2();
                    activity.activityId = json.getString("activityId");
                    activity.publisherId = json.getString("publisherId");
                    activity.publisherName = json.getString("publisherName");
                    activity.activityType = json.getInt("activityType");
                    activity.title = json.getString("title");
                    activity.content = json.getString("content");
                    activity.createTime = json.getLong("createTime");
                    activity.endTime = json.getLong("endTime");
                    activity.expired = json.getBoolean("expired");
                    activity.readOnly = json.getBoolean("readOnly");
                    // The reply carries publicFlg as a boolean, but the entity gets a number: true
                    // becomes 1 and false becomes 0.
                    activity.publicFlg = (json.getBoolean("publicFlg") ? 1 : 0);
                    activity.groupsCount = json.getInt("groupsCount");
                    
                    // targetClasses is optional: without the array, the field keeps whatever
                    // Activity2 starts with rather than getting an empty array.
                    JsonArrayWrapper array = json.getJsonArray("targetClasses");
                    if (array != null)
                    {
                        // The array is copied element by element into a String[] of the same size;
                        // ["c1","c2"] gives a length-2 array with c1 at index 0.
                        String[] targetClasses = new String[array.size()];
                        for (int i = 0; i < array.size(); i++)
                        {
                            targetClasses[i] = array.getString(i);
                        }
                        activity.targetClasses = targetClasses;
                    }
                }
                else
                {
                    AppLogger.logWarn("GetActivity", "'jsonData' key is not exist or null");
                }
                // Null here means jsonData was missing; parse errors leave as ApiException
                // instead.
                return activity;
            }
            catch (JSONException ex)
            {
                // A JSONException from parsing or from the field reads above is wrapped here, and
                // its message is kept.
                throw new ApiException("parse json string failed," + ex.getMessage(), ex);
            }
        }
        catch (Throwable t)
        {
            // Rethrows the same object, so the ApiException reaches handleResponse and its caller
            // without being wrapped.
            throw sneakyThrow(t);
        }
    }
    
    protected final  Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseActivity(response);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
