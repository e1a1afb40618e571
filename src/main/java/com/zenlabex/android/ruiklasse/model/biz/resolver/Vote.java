/*
 * Parses a vote response into a two-element int array, with the flower count at index 0 and the
 * egg count at index 1, both read from the "jsonData" object, and parseBody hands the response
 * straight to this parser. Empty bodies and JSON errors become ApiException, and a missing
 * jsonData logs a warning and returns null, so callers must check for null before indexing.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;

import org.json.JSONException;

/**
 * 点赞投票
 */
public class Vote extends BaseResponseResolver {

    /**
     * 解析 JSon
     * @param response
     *            响应
     * @return 点赞鲜花和鸡蛋数量
     */
    private int[] parseVoteCounts(DownloadResponse response) throws ApiException {

        String jsonString = readResponseBody(response);
        // An empty or null body is an error, whereas a body lacking jsonData returns null below.
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        try {
            JsonWrapper wrapper = new JsonWrapper(jsonString);
            JsonWrapper jsonData = wrapper.getJsonObject("jsonData");
            if (jsonData != null) {

                int flowerCount = jsonData.getInt("flowerNum");
                int eggCount = jsonData.getInt("eggNum");

                return new int[]{flowerCount, eggCount};
            }

            AppLogger.logWarn("Vote", "'jsonData' key is not exist or null");
            return null;

        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }
    }

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseVoteCounts(response);
    }
}
