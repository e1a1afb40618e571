/*
 * Parses a lesson-list response into LessonInfo objects, one per non-null entry of
 * "jsonData"."lessonInfoList". parseBody delegates to parseLessonList, which reads the body and
 * copies each lesson's id, name, status, class id and name, and subject number and name. An empty
 * body or malformed JSON raises ApiException. A missing "jsonData" or array leaves the result
 * empty.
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

public class GetLessonByCourse extends BaseResponseResolver {

    /**
     * The list exists from the start, so callers receive an empty list rather than null when the
     * data is missing.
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
            // No warning is logged when "jsonData" itself is absent; only a missing array is
            // logged.
            if (object != null) {
                JsonArrayWrapper jarr = object.getJsonArray("lessonInfoList");
                if (jarr != null) {
                    for (int i = 0; i < jarr.size(); i++) {
                        JsonWrapper jobject = jarr.getJsonObject(i);

                        if (jobject == null) {
                            continue;
                        }

                        LessonInfo lessonInfo = new LessonInfo();
                        lessonInfo.lessonId = jobject.getString("lessonId");
                        lessonInfo.lessonName = jobject.getString("lessonName");
                        lessonInfo.lessonStatus = jobject.getInt("lessonStatus");
                        lessonInfo.rklasseId = jobject.getString("lessonRklasseId");
                        lessonInfo.rklasseName = jobject.getString("lessonRklasseName");
                        // The subject is read as an int here, whereas GetLessonByDaysAndType
                        // parses the same key from a string.
                        lessonInfo.subject = jobject.getInt("lessonSubject");
                        lessonInfo.subjectName = jobject.getString("lessonSubjectName");

                        list.add(lessonInfo);

                    }
                } else {
                    // className is not declared in this class, so it is inherited from
                    // BaseResponseResolver.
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
        return parseLessonList(response);
    }

}
