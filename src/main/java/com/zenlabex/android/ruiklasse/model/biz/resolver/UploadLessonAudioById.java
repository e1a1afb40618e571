/*
 * Reads a lesson response body into a ToggleItem whose selected flag is the boolean "result"
 * inside the "jsonData" object, and parseBody, the base resolver's hook, hands the response
 * straight to the private parser. An empty body or malformed JSON raises ApiException, while a
 * missing jsonData object logs a warning and yields null.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ToggleItem;

import org.json.JSONException;

public class UploadLessonAudioById extends BaseResponseResolver {

    /**
     * 解析 JSon
     * @param response
     *            响应
     * @return ToggleItem toggleItem
     */
    private ToggleItem parseLessonResponse(DownloadResponse response) throws ApiException {

        String jsonString = readResponseBody(response);
        // An empty or null body is treated as an error, unlike a body without jsonData, which
        // returns null further down.
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        try {
            JsonWrapper wrapper = new JsonWrapper(jsonString);
            JsonWrapper jsonData = wrapper.getJsonObject("jsonData");

            if (jsonData != null) {
                ToggleItem toggleItem = new ToggleItem();
                toggleItem.selected = jsonData.getBoolean("result");
                return toggleItem;
            }

            AppLogger.logWarn(className, "'jsonData' key is not exist or null");
            return null;

        } catch (JSONException e) {
            // The JSONException is passed on as the cause, so the original parse error stays in
            // the stack trace.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseLessonResponse(response);
    }
}
