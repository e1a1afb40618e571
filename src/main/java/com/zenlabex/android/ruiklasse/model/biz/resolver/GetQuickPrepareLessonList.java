/*
 * Extracts the list of prepared lesson ids from a download response. parseBody delegates to
 * parseLessonIds, which reads the body, parses it and collects preparedLessonIdList[].lessonId
 * strings from jsonData in array order. An empty body and a JSON parse error both surface as
 * ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetQuickPrepareLessonList extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseLessonIds(restResponse);
    }


    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return lesson id list.
     */
    private List parseLessonIds(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Stays null unless jsonData is present, so a missing jsonData gives null while a jsonData
        // without preparedLessonIdList gives an empty list.
        List lessonIdList = null;

        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                lessonIdList = new ArrayList();
                JsonArrayWrapper lessonIdArray = bodyObject.getJsonArray("preparedLessonIdList");
                if (lessonIdArray != null) {
                    for (int i = 0; i < lessonIdArray.size(); i++) {
                        JsonWrapper lessonIdObject = lessonIdArray.getJsonObject(i);
                        // Null array elements are skipped, so the result can hold fewer ids than
                        // the array has entries.
                        if (lessonIdObject != null) {
                            String lessonId = lessonIdObject.getString("lessonId");

                            lessonIdList.add(lessonId);
                        }
                    }
                }
            } else {
                AppLogger.logWarn("GetQuickPrepareLessonList", "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            // Keeping the JSONException as the cause preserves the parser's own failure detail
            // inside the ApiException.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return lessonIdList;
    }

}
