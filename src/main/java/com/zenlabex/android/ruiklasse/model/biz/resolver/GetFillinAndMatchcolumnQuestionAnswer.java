/*
 * Reads a fill-in or match-column answer from jsonData into an Account. questionType goes to rank,
 * questionID to nickname and answerContent to email, so readers must take the answer from those
 * fields. The result is null when jsonData is missing, and nothing is logged. Empty bodies and
 * JSON errors raise ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetFillinAndMatchcolumnQuestionAnswer extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseFillinAnswer(response);
    }

    private Account parseFillinAnswer(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                Account account = null;
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                if (jsonData != null) {
                    account = new Account();
                    // questionType is the only field read as an int. A JSONException from any of
                    // the three reads discards the whole answer.
                    account.setRank(jsonData.getInt("questionType"));
                    account.setNickname(jsonData.getString("questionID"));
                    account.setEmail(jsonData.getString("answerContent"));
                }
                return account;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
