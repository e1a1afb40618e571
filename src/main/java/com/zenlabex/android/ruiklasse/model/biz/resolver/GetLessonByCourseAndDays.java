/*
 * Parses a lesson-list response into LessonInfo objects, in the same "jsonData"."lessonInfoList"
 * shape that GetLessonByCourse reads. parseBody delegates to parseLessonList, which reads the
 * body, skips null entries and copies each lesson's id, name, status, class id and name, and
 * subject number and name. An empty body or malformed JSON raises ApiException. A missing
 * "jsonData" or array yields an empty list, with a warning only for the missing array.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetLessonByCourseAndDays extends BaseResponseResolver {

    /**
     * Returns a raw List of LessonInfo in array order; nothing is filtered out except null
     * entries.
     */
    private List parseLessonList(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        List<LessonInfo> list = new ArrayList<LessonInfo>();
        try {
            JsonWrapper rootWrapper = new JsonWrapper(responseStr);

            JsonWrapper object = rootWrapper.getJsonObject("jsonData");
            if (object != null) {
                JsonArrayWrapper jarr = object.getJsonArray("lessonInfoList");
                if (jarr != null) {
                    // The variable is reused across iterations, but a new LessonInfo is created
                    // for each entry, so the list elements are distinct objects.
                    LessonInfo lessonInfo;
                    for (int i = 0; i < jarr.size(); i++) {
                        JsonWrapper jobject = jarr.getJsonObject(i);

                        if (jobject == null) {
                            continue;
                        }

                        lessonInfo = new LessonInfo();
                        lessonInfo.lessonId = jobject.getString("lessonId");
                        lessonInfo.lessonName = jobject.getString("lessonName");
                        // If getInt throws a JSONException for status or subject, the whole parse
                        // ends as an ApiException and items already built are lost.
                        lessonInfo.lessonStatus = jobject.getInt("lessonStatus");
                        lessonInfo.rklasseId = jobject.getString("lessonRklasseId");
                        lessonInfo.rklasseName = jobject.getString("lessonRklasseName");
                        lessonInfo.subject = jobject.getInt("lessonSubject");
                        lessonInfo.subjectName = jobject.getString("lessonSubjectName");

                        list.add(lessonInfo);

                    }
                } else {
                    // className is inherited from BaseResponseResolver, since this class does not
                    // declare it.
                    AppLogger.logWarn(className, "'lessonList' key is not exist or is null.");
                }

            }

        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
        return list;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        // Returns the list typed as Object, so callers cast it back to a List.
        return parseLessonList(response);
    }

}
