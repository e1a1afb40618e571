/*
 * Parses a lesson-replay response into LessonReplayInfo objects, one per non-null entry of
 * "jsonData"."lessonAudioActionList". parseLessonReplayList, called from parseBody, copies the
 * lesson id and name, audio file name, replay serial number, summary and action-flow text. It then
 * trims the last eight characters off the action flow and has each object build its action-flow
 * list. An empty body or malformed JSON raises ApiException. A missing "jsonData" or array yields
 * an empty list without any log entry.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonReplayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetLessonReplayInfoListByLessonId extends BaseResponseResolver {

    /**
     * Unlike the other list resolvers in this package, this method logs nothing for a missing
     * array, so an empty result gives no hint of why it is empty.
     */
    private List parseLessonReplayList(DownloadResponse response) throws ApiException {
        String responseStr = readResponseBody(response);
        if (TextUtils.isEmpty(responseStr)) {
            throw new ApiException("json string is empty");
        }

        List<LessonReplayInfo> list = new ArrayList<LessonReplayInfo>();
        try {
            JsonWrapper rootWrapper = new JsonWrapper(responseStr);

            JsonWrapper object = rootWrapper.getJsonObject("jsonData");
            if (object != null) {
                JsonArrayWrapper jarr = object.getJsonArray("lessonAudioActionList");
                if (jarr != null) {
                    // The variable is reused across iterations, but a new LessonReplayInfo is
                    // created for each entry.
                    LessonReplayInfo lessonReplayInfo;
                    for (int i = 0; i < jarr.size(); i++) {
                        JsonWrapper jobject = jarr.getJsonObject(i);

                        if (jobject == null) {
                            continue;
                        }

                        lessonReplayInfo = new LessonReplayInfo();
                        lessonReplayInfo.lessonCode = jobject.getString("lessonId");
                        lessonReplayInfo.lessonTitle = jobject.getString("lessonName");
                        lessonReplayInfo.description = jobject.getString("audioFileName");
                        // A missing audio file name is turned into an empty string, so description
                        // is never null in the objects returned.
                        if (lessonReplayInfo.description == null) {
                            lessonReplayInfo.description = "";
                        }

                        // The replay serial number is stored in playbackState, and the summary in
                        // remark.
                        lessonReplayInfo.playbackState = jobject.getInt("replaySerialNum");
                        lessonReplayInfo.remark = jobject.getString("replaySummary");
                        lessonReplayInfo.actionFlowStr = jobject.getString("actionFlow");
                        // 去掉actionFlow末尾的8个字符
                        if (lessonReplayInfo.actionFlowStr != null && lessonReplayInfo.actionFlowStr.length() > 8) {
                            // Only strings longer than eight characters are trimmed and parsed. A
                            // 20-character flow keeps its first 12 characters, while one of eight
                            // or fewer, or a null one, is left as is and generateActionFlowList is
                            // not called for it.
                            lessonReplayInfo.actionFlowStr = lessonReplayInfo.actionFlowStr
                                    .substring(0, lessonReplayInfo.actionFlowStr.length() - 8);
                            lessonReplayInfo.generateActionFlowList();
                        }

                        // This only logs the list size or its absence; the entry is added to the
                        // result either way.
                        if (lessonReplayInfo.actionFlowList != null) {
                            AppLogger.logDebug(className,
                                    "lessonReplayInfo.actionFlowList size " + lessonReplayInfo.actionFlowList.size());
                        } else {
                            AppLogger.logDebug(className, "lessonReplayInfo.actionFlowList is null ");
                        }
                        list.add(lessonReplayInfo);

                    }
                }

            }

        } catch (JSONException e) {
            // A JSONException from any entry discards the whole list and keeps the exception as
            // the cause.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseLessonReplayList(response);
    }

}
