/*
 * Extracts only a comment's id and its Base64 content from jsonData into a Blob. The result is
 * null when jsonData is absent or commentId is null, and neither case logs a warning. The decoded
 * bytes go to content, and a null content string leaves content null. Empty bodies and JSON errors
 * become ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Blob;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetCommentThumbnail extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseCommentThumbnail(response);
    }

    private Blob parseCommentThumbnail(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                Blob blob = null;
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData != null) {
                    blob = new Blob();
                    blob.name = jsonData.getString("commentId");
                    // commentId is read first and gates the rest, so a Blob is never returned
                    // without a name.
                    if (blob.name == null) {
                        blob = null;
                    } else {
                    	// The string is read once for the test and again for the decode. Malformed
                    	// Base64 throws IllegalArgumentException, which the JSONException handler
                    	// does not catch.
                    	if(jsonData.getString("content") != null){
                    		blob.content = Base64.decode(jsonData.getString("content"), Base64.DEFAULT);
                        }else {
                            blob.content = null;
                        }
                    }
                }
                return blob;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
