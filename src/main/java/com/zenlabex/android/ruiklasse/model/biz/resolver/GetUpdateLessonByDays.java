/*
 * Builds a list of LessonInfo records from a download response, one for each object in
 * jsonData.lessonInfoList. parseLessonInfos copies the lesson id, name, status, class id and name,
 * subject code and subject name into each record. An empty body or malformed JSON raises
 * ApiException. A null jsonData or a missing array still returns the list, empty in that case.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetUpdateLessonByDays extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseLessonInfos(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return LessonInfo list.
     */
    private List parseLessonInfos(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }
        // Created before parsing, so this method returns an empty list, not null, when no lessons
        // can be read.
        List lessonInfoList = new ArrayList();
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                JsonArrayWrapper lessonList = bodyObject.getJsonArray("lessonInfoList");
                if (lessonList != null) {
                    for (int i = 0; i < lessonList.size(); i++) {
                        JsonWrapper lesson = lessonList.getJsonObject(i);
                        if (lesson != null) {
                            LessonInfo lessonInfo = new LessonInfo();
                            lessonInfo.lessonId = lesson.getString("lessonId");
                            lessonInfo.lessonName = lesson.getString("lessonName");
                            // lessonStatus is read directly as an int, while lessonSubject below
                            // arrives as a string and is parsed.
                            lessonInfo.lessonStatus = lesson.getInt("lessonStatus");
                            lessonInfo.rklasseId = lesson.getString("lessonRklasseId");
                            lessonInfo.rklasseName = lesson.getString("lessonRklasseName");
                            // Integer.parseInt needs a plain decimal string such as "3"; a
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler does not catch, so the whole parse fails.
                            lessonInfo.subject = Integer.parseInt(lesson.getString("lessonSubject"));
                            lessonInfo.subjectName = lesson.getString("lessonSubjectName");
                            lessonInfoList.add(lessonInfo);
                        }
                    }
                } else {
                    // The missing-array case is only logged and the empty list is still returned;
                    // a null jsonData returns it without any log entry.
                    AppLogger.logWarn(className, "'lessonIdList' key is not exist or is null.");
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
        return lessonInfoList;
    }
}
