/*
 * Reads a teacher comment from a download response into an ImageData object. teacherCommentId goes
 * into title, teacherId into author and teacherName into mimeType. content is decoded from Base64
 * into the data bytes. An empty body or malformed JSON raises ApiException, and a null jsonData
 * returns null after a warning.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;

import org.json.JSONException;

public class GetTeacherComment extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseTeacherComment(restResponse);
    }

    private ImageData parseTeacherComment(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Remains null when jsonData is missing, which is how callers detect that there is no
        // comment.
        ImageData imageData = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");

            if (bodyObject != null) {
                imageData = new ImageData();
                imageData.title = bodyObject.getString("teacherCommentId");
                imageData.author = bodyObject.getString("teacherId");
                imageData.mimeType = bodyObject.getString("teacherName");
                String content = bodyObject.getString("content");
                // Base64.DEFAULT expects the standard alphabet with padding and tolerates line
                // breaks; malformed input makes Base64.decode throw IllegalArgumentException,
                // which this method does not turn into ApiException.
                imageData.data = Base64.decode(content, Base64.DEFAULT);

            } else {
                AppLogger.logWarn("GetTeacherComment", "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return imageData;
    }
}
