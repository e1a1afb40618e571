/*
 * Reads whether the server deleted an activity. BaseResponseResolver.handleResponse checks the
 * status and content type and calls parseBody, which reads the body as text, parses it as JSON and
 * returns jsonData.result as a Boolean.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class DeleteActivity
        extends BaseResponseResolver
{
    private Boolean parseResult(DownloadResponse response) throws ApiException
    {
        try
        {
            String jsonStr = readResponseBody(response);
            if (TextUtils.isEmpty(jsonStr))
            {
                throw new ApiException("json string is empty");
            }
            // Defaults to false, so a reply without jsonData reads as not deleted rather than as
            // an error or null.
            boolean result = false;
            try
            {
                JsonWrapper jsonObject = new JsonWrapper(jsonStr);
                JsonWrapper json = jsonObject.getJsonObject("jsonData");
                if (json != null)
                {
                    result = json.getBoolean("result");
                }
                else
                {
                    AppLogger.logWarn("DeleteActivity", "'jsonData' key is not exist or null");
                }
                // The primitive is autoboxed, so a parsed body never yields a null Boolean from
                // this resolver.
                return result;
            }
            catch (JSONException ex)
            {
                // Bad JSON becomes ApiException; an empty body was already rejected above.
                throw new ApiException("parse json string failed," + ex.getMessage(), ex);
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    protected final  Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseResult(response);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
