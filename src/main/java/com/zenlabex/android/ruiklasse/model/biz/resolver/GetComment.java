/*
 * Parses a single comment from jsonData into an ActivityCache, or returns null. A missing jsonData
 * only logs a warning. A null commentId also discards the half-filled object, so a null result
 * covers both cases. The other keys are copied field by field, and content is Base64-decoded into
 * bytes. Empty bodies and JSON errors raise ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetComment extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseComment(response);
    }

    private ActivityCache parseComment(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                ActivityCache comment = null;
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData == null) {
                    AppLogger.logWarn("GetComment", "'jsonData' key is not exist or null");
                } else {
                    comment = new ActivityCache();
                    // commentId serves as the validity marker. It is stored in title and checked
                    // before any other key is read.
                    comment.title = jsonData.getString("commentId");
                    if (comment.title == null) {
                        comment = null;
                    } else {
                        comment.kind = jsonData.getInt("index");
                        comment.userId = jsonData.getString("publisherId");
                        comment.content = jsonData.getString("publisherName");
                        comment.remark = jsonData.getString("publisherClassName");
                        comment.finished = jsonData.getBoolean("canVote");
                        comment.level = jsonData.getInt("flowerNum");
                        comment.score = jsonData.getInt("eggNum");
                        comment.timestamp = jsonData.getLong("createTime");
                        comment.enabled = jsonData.getBoolean("hasTeacherComment");
                        // content is fetched twice, once for the null test and once to decode. A
                        // null content leaves data null instead of passing null to Base64.decode.
                        if(jsonData.getString("content") == null){
                            comment.data = null;
                        }else {
                            // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
                            // That is not a JSONException, so it leaves this method unwrapped.
                            comment.data = Base64.decode(jsonData.getString("content"), Base64.DEFAULT);
                        }
                        comment.status = jsonData.getInt("commentType");
                        comment.order = jsonData.getInt("childCommentNum");
                        comment.note = jsonData.getString("struct");
                        // The log pairs the commentId with the child count, for example "c9
                        // childCommentNum is 3".
                        AppLogger.logInfo("GetComment", comment.title+" childCommentNum is "+comment.order);
                    }
                }
                return comment;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
