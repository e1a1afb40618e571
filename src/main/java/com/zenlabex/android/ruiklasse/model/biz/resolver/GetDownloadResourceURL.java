/*
 * Extracts the downloadUrl string from jsonData. When jsonData is missing the result is an empty
 * string rather than null. If only the key is absent, the result is whatever getString returns.
 * Empty bodies and JSON errors raise ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetDownloadResourceURL extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseDownloadResourceUrl(response);
    }

    /*
    { "jsonData": {"downloadUrl": ""}}
     */
    private String parseDownloadResourceUrl(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                // The empty default covers a missing jsonData only. The key lookup below can still
                // yield whatever getString gives for an absent key.
                String downloadUrl = "";
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData != null) {
                    downloadUrl = jsonData.getString("downloadUrl");
                }
                return downloadUrl;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
