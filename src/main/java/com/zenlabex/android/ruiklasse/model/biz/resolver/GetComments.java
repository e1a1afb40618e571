/*
 * Parses one page of comments into an ActResult that holds the paging numbers and a list of
 * ActivityCache items. jsonData supplies pageSize, currentPage and totalRecord. Each object in its
 * data array is mapped field by field, with content Base64-decoded into bytes. A missing jsonData
 * returns null after a warning, while a missing data array returns an ActResult whose items list
 * is empty. Empty bodies and JSON errors end in ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;

import org.json.JSONException;

public class GetComments extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseComments(response);
    }

    private ActResult parseComments(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            // Declared outside the try, so it stays null when jsonData is absent.
            ActResult actResult = null;
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData == null) {
                    AppLogger.logWarn("GetComments", "'jsonData' key is not exist or null");
                } else {
                    actResult = new ActResult();
                    actResult.pageSize = jsonData.getInt("pageSize");
                    actResult.currentPage = jsonData.getInt("currentPage");
                    // totalRecord is stored as given and is not checked against the number of
                    // parsed items. That number can be smaller, because null elements are skipped.
                    actResult.total = jsonData.getInt("totalRecord");
                    // items is set before the array is read, so it is non-null whenever actResult
                    // is.
                    actResult.items = new ArrayList();
                    JsonArrayWrapper arrayWrapper = jsonData.getJsonArray("data");
                    if (arrayWrapper != null) {
                        for (int i = 0; i < arrayWrapper.size(); i++) {
                        	ActivityCache comment = null;
                            JsonWrapper jsonObj = arrayWrapper.getJsonObject(i);
                            if (jsonObj != null) {
                                comment = new ActivityCache();
                                // A null commentId does not drop the element here, unlike in the
                                // single-comment parser; the item is kept with a null title. This
                                // parser also reads groupsNum into count, which the single-comment
                                // parser does not.
                                comment.title = jsonObj.getString("commentId");
                                comment.kind = jsonObj.getInt("index");
                                comment.userId = jsonObj.getString("publisherId");
                                comment.content = jsonObj.getString("publisherName");
                                comment.remark = jsonObj.getString("publisherClassName");
                                comment.finished = jsonObj.getBoolean("canVote");
                                comment.level = jsonObj.getInt("flowerNum");
                                comment.score = jsonObj.getInt("eggNum");
                                comment.timestamp = jsonObj.getLong("createTime");
                                comment.enabled = jsonObj.getBoolean("hasTeacherComment");
                                comment.count = jsonObj.getInt("groupsNum");
                                comment.order = jsonObj.getInt("childCommentNum");
                                AppLogger.logInfo("GetComments", comment.title+" childCommentNum is "+comment.order);
                                if(jsonObj.getString("content") == null){
                                    comment.data = null;
                                }else {
                                    // Malformed Base64 throws IllegalArgumentException from
                                    // Base64.decode. That bypasses the JSONException handler and
                                    // ends parsing of the whole page.
                                    comment.data = Base64.decode(jsonObj.getString("content"), Base64.DEFAULT);
                                }
                                comment.status = jsonObj.getInt("commentType");
                                comment.note = jsonObj.getString("struct");
                                actResult.items.add(comment);
                            }
                        }
                    }
                }
                return actResult;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
