/*
 * Reads a school attachment id and URL from a download response and returns them as one KeyValue,
 * with the id as the first constructor argument and the URL as the second. An empty body or
 * malformed JSON raises ApiException, and a null jsonData returns null after a warning.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.KeyValue;

import org.json.JSONException;

public class GetSchoolAttachment extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseSchoolAttachment(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return school attachment id and url.
     */

    private KeyValue parseSchoolAttachment(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Stays null unless jsonData is found, which is how callers detect a response without
        // attachment data.
        KeyValue keyValue = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");

            if (bodyObject != null) {
                String schoolAttachmentID = bodyObject.getString("schoolAttachmentID");
                String schoolAttachmentURL =bodyObject.getString("schoolAttachmentURL");
                // Both values are logged at info level before the pair is built.
                AppLogger.logInfo("GetSchoolAttachment", "schoolAttachmentID is "+schoolAttachmentID+",schoolAttachmentURL is "+schoolAttachmentURL);
                // Neither value is checked, so a KeyValue is built even when getString yields null
                // for either key.
                keyValue = new KeyValue(schoolAttachmentID,schoolAttachmentURL);
            } else {
                AppLogger.logWarn("GetSchoolAttachment", "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return keyValue;
    }
}
