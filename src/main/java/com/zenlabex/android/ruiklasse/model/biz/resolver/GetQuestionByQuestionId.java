/*
 * Parses a single question's details, standard answer and options from the response's jsonData
 * object into a QuestionData. It returns null when jsonData is absent and raises ApiException on
 * an empty body or a JSON error.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.AnswerItem;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 服务器接口，通过题目ID获取解析、答案信息
 */

public class GetQuestionByQuestionId extends BaseResponseResolver{

    @Override
    protected final Object parseBody(DownloadResponse resp) throws ApiException {
        QuestionData ret = null;
        String jsonStr = readResponseBody(resp);

        if (TextUtils.isEmpty(jsonStr)) {
            throw new ApiException("json string is empty");
        }

        try {
            JsonWrapper jObj = new JsonWrapper(jsonStr);

            JsonWrapper jChild = jObj.getJsonObject("jsonData");
            if (jChild != null) {
                // QuestionData's generic fields carry the question: title is the question id,
                // content the stem, note the standard answer and source the stem file id.
                ret = new QuestionData();
                ret.title = jChild.getString("questionID");
                ret.content = jChild.getString("stemInfo");
                ret.type = jChild.getInt("type");
                ret.note = jChild.getString("standardAnswer");
                ret.source = jChild.getString("stemFileID");
                // The standard answer first has its picture URLs resolved, then every "<p" and
                // "<div" opening is rewritten to "<span". Closing tags are untouched, so
                // "<p>x</p>" becomes "<span>x</p>".
                ret.note = QuestionData.resolveContentPicUrls(ret.note);
                ret.note = ret.note.replaceAll("<p", "<span");
                ret.note = ret.note.replaceAll("<div", "<span");

                JsonArrayWrapper jsonArr = jChild.getJsonArray("options");
                // Without an options array, answerItems stays unset; with one, each non-null
                // option is added even if its content is empty.
                if (jsonArr !=null) {
                    ret.answerItems = new ArrayList<>();
                    for (int i = 0; i < jsonArr.size(); i++) {
                        JsonWrapper answerJson = jsonArr.getJsonObject(i);
                        if (answerJson != null) {

                            AnswerItem answerItem = new AnswerItem();
                            answerItem.key = answerJson.getString("serialNo");
                            answerItem.value = answerJson.getString("content");
                            // Only non-empty option text is rewritten and prefixed with its serial
                            // number, so key "A" with "<div>4</div>" becomes "A. <span>4</div>";
                            // empty or null text is kept as is, with no prefix.
                            if (answerItem.value !=null && answerItem.value.length() >0 ) {
                                answerItem.value = answerItem.value.replaceAll("<p", "<span");
                                answerItem.value = answerItem.value.replaceAll("<div", "<span");
                                answerItem.value = answerItem.key+". "+answerItem.value;
                            }

                            ret.answerItems.add(answerItem);
                        }
                    }
                }

            } else {
                AppLogger.logWarn(className,"'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed,"+e.getMessage(), e);
        }

        return ret;
    }
}
