/*
 * Builds a list of MicroLesson objects from a download response. parseMicrolessons reads the body,
 * parses it, and for each object in jsonData.miniLessonList copies miniLessonId, minilessonName
 * and courseWareId into a new MicroLesson. An empty body or malformed JSON raises ApiException. A
 * null jsonData or a null miniLessonList gives an empty list, never null.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.MicroLesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetRecordMicrolessonList extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseMicrolessons(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return micro lesson list.
     */
    private List parseMicrolessons(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }
        // Created before parsing, so every path that does not throw returns this list, empty when
        // jsonData or miniLessonList is missing.
        List<MicroLesson> microlessons = new ArrayList<>();
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                JsonArrayWrapper microLessonIdList = bodyObject.getJsonArray("miniLessonList");
                if (microLessonIdList != null) {
                    for (int i = 0; i < microLessonIdList.size(); i++) {
                        JsonWrapper microLessonIdObject = microLessonIdList.getJsonObject(i);
                        // Null list elements are skipped, so the result can be shorter than the
                        // array.
                        if (microLessonIdObject != null) {
                            MicroLesson microLesson = new MicroLesson();
                            // The keys differ in capitalisation (miniLessonId, minilessonName,
                            // courseWareId) and JSON keys are case-sensitive, so each spelling
                            // must match the response exactly.
                            microLesson.microLessonId = microLessonIdObject.getString("miniLessonId");
                            microLesson.microLessonName = microLessonIdObject.getString("minilessonName");
                            microLesson.coursewareId = microLessonIdObject.getString("courseWareId");
                            microlessons.add(microLesson);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
        return microlessons;
    }
}
