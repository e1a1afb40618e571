/*
 * Parses a learned-course response into LessonRecord objects, one per non-null entry of the
 * top-level "courseList2" array. parseBody delegates to parseLearnedCourseList, which reads the
 * body and copies each course's id, subject number and subject name. It also copies the nested
 * "rklasse" name and start year when that object is present. An empty body or malformed JSON
 * raises ApiException, while a missing array logs a warning and yields an empty list.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetLearnedCourseList extends BaseResponseResolver {

    /**
     * The list is created before parsing, so the result is never null. It is empty when the array
     * is missing.
     */
    private List parseLearnedCourseList(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        List<LessonRecord> list = new ArrayList<LessonRecord>();
        try {
            JsonWrapper object = new JsonWrapper(responseStr);

            JsonArrayWrapper jarr = object.getJsonArray("courseList2");
            if (jarr != null) {

                for (int i = 0; i < jarr.size(); i++) {
                    JsonWrapper jobject = jarr.getJsonObject(i);

                    if (jobject == null) {
                        continue;
                    }

                    LessonRecord lessonRecord = new LessonRecord();
                    // Course fields land in LessonRecord fields with other names: id in name,
                    // subject number in pageCount and subject name in author. Consumers must read
                    // them from those fields.
                    lessonRecord.name = jobject.getString("id");
                    lessonRecord.pageCount = jobject.getInt("subject");
                    lessonRecord.author = jobject.getString("subjectName");
                    // the class's name and start year give the title and grade, as in GetCourseList
                    JsonWrapper rklasse = jobject.getJsonObject("rklasse");
                    // When "rklasse" is absent the record is still added, with summary and
                    // sortOrder not set by this method.
                    if (rklasse != null) {
                        lessonRecord.summary = rklasse.getString("name");
                        lessonRecord.sortOrder = rklasse.getInt("startYear");
                    }

                    list.add(lessonRecord);

                }
            } else {
                AppLogger.logWarn("RuiKlasse-GetLearnedCourseListResposneResolver",
                        "'courseList2' key is not exist or is null.");
            }

        } catch (JSONException e) {
            // A JSONException from any entry discards the records parsed so far and keeps the
            // exception as the cause.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseLearnedCourseList(response);
    }

}
