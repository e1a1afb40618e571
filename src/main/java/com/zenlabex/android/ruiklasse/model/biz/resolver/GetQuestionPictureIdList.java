/*
 * Turns a download response into a map from each question id to the list of its answer picture
 * ids. parseBody passes the response to parseQuestionPictureIds, which reads the body text, parses
 * it as JSON and walks jsonData.questionList. For each question it collects
 * answerPicIdList[].answerPicId in array order. An empty body raises ApiException, a JSON parse
 * error is rethrown as ApiException with the original as its cause, and a null jsonData lookup
 * returns null instead of a map.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The result is a raw Map whose keys are questionId strings and whose values are either a List of
 * answerPicId strings or null.
 */
public class GetQuestionPictureIdList extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseQuestionPictureIds(restResponse);
    }


    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return question picture ids map.
     */
    private Map parseQuestionPictureIds(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // HashMap.put replaces on a repeated key, so a questionId that appears twice keeps only
        // the pictures of its last occurrence.
        Map questionDataMap = new HashMap();
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                JsonArrayWrapper questionList = bodyObject.getJsonArray("questionList");
                if (questionList != null) {
                    for (int i = 0; i < questionList.size(); i++) {
                        JsonWrapper mWrapper = questionList.getJsonObject(i);
                        if (mWrapper != null) {
                            String questionId = mWrapper.getString("questionId");
                            JsonArrayWrapper answerPicIdArray = mWrapper.getJsonArray("answerPicIdList");

                            if (answerPicIdArray != null) {
                                // Null picture elements are skipped, so the list can be shorter
                                // than the array; an empty array gives an empty list, not null.
                                List answerPicIdList = new ArrayList();
                                for (int j = 0; j < answerPicIdArray.size(); j++) {
                                    JsonWrapper answerPicWrapper = answerPicIdArray.getJsonObject(j);
                                    if (answerPicWrapper != null) {
                                        String answerPicId = answerPicWrapper.getString("answerPicId");
                                        answerPicIdList.add(answerPicId);
                                    }
                                }
                                questionDataMap.put(questionId, answerPicIdList);
                            } else {
                                // A null value marks a question whose answerPicIdList lookup gave
                                // null, so callers can tell it apart from a question with an empty
                                // picture list.
                                questionDataMap.put(questionId,null);
                            }
                        }
                    }

                    return questionDataMap;
                }
            } else {
                AppLogger.logWarn(className, "'jsonData' key is not exist or null");
                return null;
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        // Reached when questionList is null; the map is still returned empty, so null comes back
        // only when jsonData is missing.
        return questionDataMap;
    }


}
