/*
 * Reads one subjective answer from a download response and returns it in an Account object.
 * answerFileID is stored with setAvatar and answerFileContent with setEmail. The result is null
 * when jsonData is absent or when the content is null or empty. An empty body or malformed JSON
 * raises ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Account;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

public class GetSubjectiveAnswer extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseSubjectiveAnswer(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return SubjectiveAnswer info.
     */
    private Account parseSubjectiveAnswer(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Stays null when jsonData is missing, and no warning is logged on that path.
        Account subjectiveAnswer = null;

        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);

            JsonWrapper answerFile = jsonWrapper.getJsonObject("jsonData");

            if (answerFile != null) {
                subjectiveAnswer = new Account();
                subjectiveAnswer.setAvatar(answerFile.getString("answerFileID"));
                subjectiveAnswer.setEmail(answerFile.getString("answerFileContent"));
                // An answer with no content counts as no answer, so the Account is dropped and
                // callers receive null even though an answerFileID may have been read.
                if(subjectiveAnswer.getEmail()==null || subjectiveAnswer.getEmail().equals(""))
                    subjectiveAnswer = null;
            }

        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
        return subjectiveAnswer;
    }
}
