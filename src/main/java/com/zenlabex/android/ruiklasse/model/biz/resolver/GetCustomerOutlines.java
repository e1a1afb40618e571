/*
 * Maps jsonData.coursewareList into CoursewareOutline objects, copying coursewareId,
 * coursewareName, directory and updateTime, with updateTime read as a long. Any JSONException
 * inside the loop discards the whole list, not just the bad entry. A missing jsonData or
 * coursewareList gives an empty list, but only a missing jsonData is logged. An empty body raises
 * ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.CoursewareOutline;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetCustomerOutlines extends BaseResponseResolver{

	@Override
	protected final Object parseBody(DownloadResponse response) throws ApiException {
		return parseCustomerOutlines(response);
	}
	
    /*
    {"jsonData":{"coursewareList":[{"coursewareId":"","coursewareName":"","directory":"", "updateTime": "" }]}}
     */
	
    private List parseCustomerOutlines(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            // Built before the try and returned after it, so every normal exit gives a list, never
            // null.
            List results = new ArrayList();
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if(jsonData == null){
                    AppLogger.logWarn("GetCustomerOutlines","'jsonData' key is not exist or null");
                }else {
                	JsonArrayWrapper arrayWrapper = jsonData.getJsonArray("coursewareList");
                    if(arrayWrapper == null){
                        // This early return skips the warning that a missing jsonData gets, so a
                        // missing coursewareList goes unlogged.
                        return results;
                    }
                    for (int i = 0; i < arrayWrapper.size(); i++) {
                        JsonWrapper jsobObj = arrayWrapper.getJsonObject(i);
                        // Null elements are skipped. A five-element list with two nulls gives
                        // three outlines.
                        if (jsobObj != null) {
                        	CoursewareOutline co = new CoursewareOutline();
                        	co.coursewareId = jsobObj.getString("coursewareId");
                        	co.coursewareName = jsobObj.getString("coursewareName");
                        	co.directory = jsobObj.getString("directory");
                        	co.updateTime = jsobObj.getLong("updateTime");
                            results.add(co);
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
