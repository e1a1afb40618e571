/*
 * Extracts the single coursewareUrl string from jsonData. The result is null when jsonData is
 * missing, and otherwise it is whatever getString returns for the key. An empty body or a
 * JSONException raises ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetCoursewareURL extends BaseResponseResolver {
	
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseCoursewareUrl(response);
    }

    /*
    { "jsonData": {"coursewareUrl": "" }}
     */
    private String parseCoursewareUrl(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                // Defaults to null, so callers must check for null. The download URL parser
                // defaults to an empty string instead.
                String coursewareUrl = null;
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData != null) {
                    coursewareUrl = jsonData.getString("coursewareUrl");
                }
                return coursewareUrl;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
