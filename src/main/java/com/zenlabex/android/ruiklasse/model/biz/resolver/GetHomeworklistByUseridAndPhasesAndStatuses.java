/*
 * Parses a response listing homework papers, found under "jsonData"."paperIdList", into
 * ExerciseInfo objects. parseBody delegates to parseHomeworkPaperList, which reads the body and
 * fills one ExerciseInfo per non-null array entry with the paper id, phase and status. An empty
 * body or malformed JSON raises ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ExerciseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetHomeworklistByUseridAndPhasesAndStatuses extends BaseResponseResolver {

    /**
     * The result starts as null and is created only when the array exists. Callers therefore get
     * null when "jsonData" or "paperIdList" is missing, and an empty list only when the array is
     * present but empty or all null.
     */
    private List parseHomeworkPaperList(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        List<ExerciseInfo> list = null;
        try {
            JsonWrapper rootWrapper = new JsonWrapper(responseStr);

            JsonWrapper object = rootWrapper.getJsonObject("jsonData");
            // A missing "jsonData" object is passed over without a log entry, unlike a missing
            // array.
            if (object != null) {
                JsonArrayWrapper jarr = object.getJsonArray("paperIdList");
                if (jarr != null) {
                    list = new ArrayList<ExerciseInfo>();

                    for (int i = 0; i < jarr.size(); i++) {
                        JsonWrapper jobject = jarr.getJsonObject(i);

                        if (jobject == null) {
                            continue;
                        }

                        ExerciseInfo exerciseInfo = new ExerciseInfo();
                        // The paper id is stored in the description field, so readers of this
                        // result must look there for it.
                        exerciseInfo.description = jobject.getString("paperId");
                        // The server status of the paper is kept in score.
                        exerciseInfo.setPhase(jobject.getInt("phase"));
                        exerciseInfo.score = jobject.getInt("status");

                        list.add(exerciseInfo);

                    }
                } else {
                    AppLogger.logWarn("RuiKlasse-GetHomeworklistByUseridAndPhasesAndStatuses",
                            "'paperIdList' key is not exist or is null.");
                }

            }

        } catch (JSONException e) {
            // Any JSONException, including one from a missing phase or status, discards the whole
            // list and keeps the original exception as the cause.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseHomeworkPaperList(response);
    }

}
