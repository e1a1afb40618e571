/*
 * Turns a downloaded server response into a list of Activity2 entries. parseBody hands off to
 * parseActivityList. That method reads the body text, walks the jsonData.activityList array and
 * builds one Activity2 from each object element. An empty body raises ApiException, and any
 * JSONException is rethrown as ApiException with the original kept as its cause. A missing
 * jsonData or activityList gives an empty list, never null.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Activity2;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetActivityList extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseActivityList(response);
    }

    /*
     {"jsonData": { "activityList":[…]}}
     [{"activityId": "", "activityType": "", "title": "", "expired": "", "readOnly": ""}]
    */
    private List parseActivityList(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        // TextUtils.isEmpty is true for both a null and a zero-length body, so parsing never
        // starts on nothing.
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            // The list is created before parsing, so every normal exit returns a list, even when
            // jsonData is absent.
            List results = new ArrayList();
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if(jsonData == null){
                    AppLogger.logWarn("GetActivityList","'jsonData' key is not exist or null");
                }else {
                    JsonArrayWrapper arrayWrapper = jsonData.getJsonArray("activityList");
                    if(arrayWrapper == null){
                        // A missing activityList returns the still-empty list early, so callers
                        // cannot tell it apart from an empty array.
                        return results;
                    }
                    for (int i = 0; i < arrayWrapper.size(); i++) {
                        JsonWrapper jsobObj = arrayWrapper.getJsonObject(i);
                        // Elements for which getJsonObject gives null are skipped. A three-element
                        // array with one such element therefore yields two activities.
                        if (jsobObj != null) {
                            Activity2 activity = new Activity2();
                            activity.activityId = jsobObj.getString("activityId");
                            activity.activityType = jsobObj.getInt("activityType");
                            activity.title = jsobObj.getString("title");
                            activity.expired = jsobObj.getBoolean("expired");
                            activity.readOnly = jsobObj.getBoolean("readOnly");
                            results.add(activity);
                        }
                    }
                }
            }catch (JSONException e){
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
            return results;
        }
    }
}
