/*
 * Reads usage statistics from jsonData.dataList into ResourceInfo objects, setting attachmentId as
 * title, message as subtitle and useTimes as count. Unlike most of the sibling parsers, this one
 * returns null rather than an empty list when jsonData or dataList is missing. Only an existing
 * array produces a list, which may be empty. Empty bodies and JSON errors become ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetCommentsStatistics extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseCommentsStatistics(response);
    }
    
    private List parseCommentsStatistics(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        }else{
            // Starts as null and is replaced only once dataList is found, which is what makes
            // missing data return null.
            List results = null;
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if(jsonData == null){
                    // Only a warning is logged here, and the method then returns null.
                    AppLogger.logWarn(className,"'jsonData' key is not exist or null");
                }else{
                    JsonArrayWrapper arrayWrapper = jsonData.getJsonArray("dataList");
                    // An empty dataList still creates a list, so an empty array and a missing one
                    // give different results: an empty list versus null.
                    if(arrayWrapper != null){
                        results = new ArrayList();
                        for (int i = 0; i < arrayWrapper.size(); i++) {
                            JsonWrapper jsonObj = arrayWrapper.getJsonObject(i);
                            // Null elements are skipped. A four-element dataList with one null
                            // entry yields three ResourceInfo objects.
                            if (jsonObj != null) {
                                ResourceInfo resourceInfo = new ResourceInfo();
                                resourceInfo.setTitle(jsonObj.getString("attachmentId"));
                                resourceInfo.setSubtitle(jsonObj.getString("message"));
                                resourceInfo.setCount(jsonObj.getInt("useTimes"));
                                results.add(resourceInfo);
                            }
                        }
                    }
                }
                return results;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
