/*
 * Reads the registerId value from jsonData in a download response and returns it as a String. An
 * empty body or malformed JSON raises ApiException, and a null jsonData returns null after a
 * warning.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetUploadFileAttachmentId extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseRegisterId(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return  register id.
     */

    private String parseRegisterId(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Holds the registerId despite its name, and stays null when jsonData is missing.
        String lessonId = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");

            if (bodyObject != null) {
                lessonId = bodyObject.getString("registerId");
                // The value is logged at info level so the returned id can be traced.
                AppLogger.logInfo("GetUploadFileAttachmentId", "GetUploadFileAttachmentId result is "+lessonId);
            } else {
                AppLogger.logWarn(className, "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return lessonId;
    }

}
