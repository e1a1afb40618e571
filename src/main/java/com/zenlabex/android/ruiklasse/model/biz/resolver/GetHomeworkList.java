/*
 * Parses a homework-list response into a list of ScheduleItem objects holding each homework's id,
 * name, start time and finish time. parseBody delegates to parseHomeworkList, which reads the
 * body, walks the top-level "homeworkList" array and builds one item per non-null entry. An empty
 * body, malformed JSON or an unparsable date becomes an ApiException. A missing array only logs a
 * warning and yields an empty list.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.json.JSONException;

public class GetHomeworkList extends BaseResponseResolver {

    /**
     * Returns a raw List of ScheduleItem. The list is created before parsing, so callers get an
     * empty list rather than null when "homeworkList" is absent or holds no objects.
     */
    private List parseHomeworkList(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        List<ScheduleItem> list = new ArrayList<ScheduleItem>();
        try {
            JsonWrapper object = new JsonWrapper(responseStr);

            JsonArrayWrapper jarr = object.getJsonArray("homeworkList");
            if (jarr != null) {

                for (int i = 0; i < jarr.size(); i++) {
                    JsonWrapper jobject = jarr.getJsonObject(i);

                    // Null entries are skipped, so the result can be shorter than the array.
                    if (jobject == null) {
                        continue;
                    }

                    ScheduleItem scheduleItem = new ScheduleItem();
                    scheduleItem.id = jobject.getString("id");
                    scheduleItem.name = jobject.getString("name");
                    // A bad date in any entry discards every item parsed so far, because the
                    // exception leaves the method through the catch.
                    scheduleItem.startTime = CommonUtils.parseDateTime(jobject.getString("startTime"));
                    scheduleItem.finishTime = CommonUtils.parseDateTime(jobject.getString("finishTime"));

                    list.add(scheduleItem);

                }
            } else {
                AppLogger.logWarn("RuiKlasse-GetHomeworkListResponseResolver",
                        "'homeworkList' key is not exist or is null.");
            }

        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        } catch (DateParseException e) {
            // The date failure is logged with its cause, but the thrown ApiException carries only
            // a message.
            AppLogger.logError("RuiKlasse-GetHomeworkListResponseResolver", "Faild to parse DateValue", e);
            throw new ApiException("DateValue parsing error");
        }

        return list;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        // Returns the list typed as Object, so callers cast it back to a List.
        return parseHomeworkList(response);
    }
}
