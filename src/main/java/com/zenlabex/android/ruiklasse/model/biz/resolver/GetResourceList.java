/*
 * Converts a download response into a list of BookInfo records, one for each object in
 * jsonData.resourceIdList. parseResources reads and parses the body and copies three string fields
 * into each BookInfo. An empty body or malformed JSON raises ApiException. A null jsonData or a
 * missing array still returns the list, which is then empty.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.BookInfo;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetResourceList extends BaseResponseResolver {


    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseResources(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return BookInfo list.
     */
    private List parseResources(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Created before parsing, so this method never returns null.
        List bookInfoList = new ArrayList();
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                JsonArrayWrapper resourceList = bodyObject.getJsonArray("resourceIdList");
                if (resourceList != null) {
                    for (int i = 0; i < resourceList.size(); i++) {
                        JsonWrapper lessonIdObject = resourceList.getJsonObject(i);
                        if (lessonIdObject != null) {
                            BookInfo bookInfo = new BookInfo();
                            // Callers must read the resource id from title, the resource name from
                            // publisher and the extension from isbn, because that is where these
                            // keys are stored.
                            bookInfo.title = lessonIdObject.getString("resourceId");
                            bookInfo.publisher = lessonIdObject.getString("resourceName");
                            bookInfo.isbn = lessonIdObject.getString("extension");
                            bookInfoList.add(bookInfo);
                        }
                    }
                } else {
                    // Only a null resource array is logged; a null jsonData returns the empty list
                    // without a log entry.
                    AppLogger.logWarn(className, "'resourceList' key is not exist or is null.");
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
        return bookInfoList;
    }

}
