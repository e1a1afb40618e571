/*
 * Turns a course list into LessonRecord objects. Unlike the other list parsers, it reads the
 * courseList1 array straight from the top-level object, with no jsonData wrapper. Each element's
 * id, subject and subjectName go into name, pageCount and author. The nested rklasse object, when
 * present, supplies id, name and startYear for coverUrl, summary and sortOrder. A missing array
 * logs a warning and gives an empty list, and empty bodies and JSON errors raise ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetCourseList extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseCourseList(response);
    }

    private List parseCourseList(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            // Created outside the try, so the return after the try always has a list.
            List results = new ArrayList();
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonArrayWrapper arrayWrapper = jsonWrapper.getJsonArray("courseList1");
                if(arrayWrapper == null){
                    AppLogger.logWarn("RuiKlasse-GetCourseListResposneResolver","'courseList1' key is not exist or is null.");
                }else {
                    for (int i = 0; i < arrayWrapper.size(); i++) {
                        JsonWrapper obj = arrayWrapper.getJsonObject(i);
                        // Null elements are skipped, so the list can be shorter than courseList1.
                        if (obj != null) {
                            LessonRecord lessonRecord = new LessonRecord();
                            lessonRecord.name = obj.getString("id");
                            lessonRecord.pageCount = obj.getInt("subject");
                            lessonRecord.author = obj.getString("subjectName");
                            JsonWrapper rklasse = obj.getJsonObject("rklasse");
                            // Without rklasse the record is still added. coverUrl, summary and
                            // sortOrder keep whatever a new LessonRecord holds.
                            if(rklasse != null){
                                lessonRecord.coverUrl = rklasse.getString("id");
                                lessonRecord.summary = rklasse.getString("name");
                                lessonRecord.sortOrder = rklasse.getInt("startYear");
                            }
                            results.add(lessonRecord);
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
