/*
 * Collects the names of students from a download response into a list. parseStudentNames reads the
 * body, parses it and gathers jsonData.studentnamelist[].name values in array order. An empty body
 * and malformed JSON raise ApiException. A missing jsonData returns null after a warning.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetSubmitedStudentIdByActId extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseStudentNames(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return Student id list.
     */
    private List parseStudentNames(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Stays null unless jsonData is present, so null means no jsonData while an empty list
        // means jsonData without a studentnamelist array.
        List studentNameList = null;

        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                studentNameList = new ArrayList();
                // The key is all lower case and must match the response exactly, since JSON keys
                // are case-sensitive.
                JsonArrayWrapper studentNameArray = bodyObject.getJsonArray("studentnamelist");
                if (studentNameArray != null) {
                    for (int i = 0; i < studentNameArray.size(); i++) {
                        JsonWrapper studentNameObject = studentNameArray.getJsonObject(i);
                        // Null elements are skipped, so the list can hold fewer names than the
                        // array has entries.
                        if (studentNameObject != null) {
                            String studentName = studentNameObject.getString("name");
                            studentNameList.add(studentName);
                        }
                    }
                }
            } else {
                AppLogger.logWarn(className, "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            // The JSONException is kept as the cause so its detail survives the wrap.
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return studentNameList;
    }
}
