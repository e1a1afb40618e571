/*
 * Reads the server's reply to adding a comment and returns the new comment id. handleResponse in
 * BaseResponseResolver checks the HTTP status and content type, then calls parseBody, which takes
 * the body as text, parses it as JSON and pulls commentId out of the jsonData object.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class AddComment
        extends BaseResponseResolver
{
    private String parseCommentId(DownloadResponse response) throws ApiException
    {
        try
        {
            String jsonStr = readResponseBody(response);
            if (TextUtils.isEmpty(jsonStr))
            {
                // An empty body is treated as an error, not as a null id.
                throw new ApiException("json string is empty");
            }
            try
            {
                JsonWrapper jsonObject = new JsonWrapper(jsonStr);
                JsonWrapper json = jsonObject.getJsonObject("jsonData");
                String commentId = null;
                if (json != null)
                {
                    commentId = json.getString("commentId");
                }
                else
                {
                    // A reply without jsonData is not an error here: the caller gets null and only
                    // a warning is logged.
                    AppLogger.logWarn("AddComment", "'jsonData' key is not exist or null");
                }
                return commentId;
            }
            catch (JSONException ex)
            {
                throw new ApiException("parse json string failed," + ex.getMessage(), ex);
            }
        }
        catch (Throwable t)
        {
            // Every failure leaves unchanged, including the ApiException thrown above; the throw
            // keyword only tells the compiler that this path ends.
            throw sneakyThrow(t);
        }
    }
    
    protected final  Object parseBody(DownloadResponse response) throws ApiException
    {
        return parseCommentId(response);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
