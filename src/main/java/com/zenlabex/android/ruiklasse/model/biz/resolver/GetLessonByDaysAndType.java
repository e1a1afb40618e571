/*
 * Parses a lesson-list response from "jsonData"."lessonInfoList" into LessonInfo objects, like
 * GetLessonByCourseAndDays except that the subject number arrives as text and is converted with
 * Integer.parseInt. parseBody delegates to parseLessonList, which reads the body, skips null
 * entries and copies each lesson's id, name, status, class id, class name, subject and subject
 * name. An empty body, malformed JSON or a non-numeric subject raises ApiException. A missing
 * "jsonData" or array yields an empty list.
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

public class GetLessonByDaysAndType extends BaseResponseResolver {

    /**
     * The list exists before parsing starts, so failures discard it by throwing rather than by
     * returning a partial list.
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
                    // The variable is reused across iterations, but each entry gets a fresh
                    // LessonInfo.
                    LessonInfo lessonInfo;
                    for (int i = 0; i < jarr.size(); i++) {
                        JsonWrapper jobject = jarr.getJsonObject(i);

                        if (jobject == null) {
                            continue;
                        }

                        lessonInfo = new LessonInfo();
                        lessonInfo.lessonId = jobject.getString("lessonId");
                        lessonInfo.lessonName = jobject.getString("lessonName");
                        lessonInfo.lessonStatus = jobject.getInt("lessonStatus");
                        lessonInfo.rklasseId = jobject.getString("lessonRklasseId");
                        lessonInfo.rklasseName = jobject.getString("lessonRklasseName");
                        // The subject is parsed from a string, so "3" gives 3. Non-numeric text
                        // throws NumberFormatException, which the catch below wraps in
                        // ApiException.
                        lessonInfo.subject = Integer.parseInt(jobject.getString("lessonSubject"));
                        lessonInfo.subjectName = jobject.getString("lessonSubjectName");

                        list.add(lessonInfo);

                    }
                } else {
                    // className is inherited from BaseResponseResolver, since this class does not
                    // declare it.
                    AppLogger.logWarn(className, "'lessonIdList' key is not exist or is null.");
                }

            }

        } catch (JSONException e) {
            // JSON and number format errors are converted to ApiException here.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        } catch (NumberFormatException e) {
            // Also reached when the subject string is null, because Integer.parseInt(null) throws
            // NumberFormatException. Like the JSON catch, it keeps the cause.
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
