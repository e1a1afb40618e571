/*
 * Parses a course's replay lesson list into LessonInfo objects, one per non-null entry of
 * "jsonData"."lessonInfoList". parseLessonReplayList, called from parseBody, copies the same
 * lesson, class and subject fields as GetLessonByCourse and adds school name, teacher name and
 * lesson start time. An empty body or malformed JSON raises ApiException. A missing "jsonData" or
 * array yields an empty list, with a warning only for the missing array.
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

public class GetLessonReplayListByCourse extends BaseResponseResolver {

    /**
     * The list exists from the start, so the method returns an empty list rather than null when
     * the data is absent.
     */
    private List parseLessonReplayList(DownloadResponse response) throws ApiException {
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
                        lessonInfo.subject = jobject.getInt("lessonSubject");
                        lessonInfo.subjectName = jobject.getString("lessonSubjectName");
                        lessonInfo.schoolName = jobject.getString("schoolName");
                        lessonInfo.teacherName = jobject.getString("teacherName");
                        // The start time is read with getLong, so it is not limited to the int
                        // range used for status and subject.
                        lessonInfo.startLessonTime = jobject.getLong("startLessonTime");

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
        return parseLessonReplayList(response);
    }

}
