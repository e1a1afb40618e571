/*
 * Reads app update details from a flat JSON object, with no jsonData wrapper, into a Record.
 * verCode goes to sequence, verName to title, apkname to startTime, appname to subtitle and
 * description to endTime, so readers must take the update details from those fields. An empty body
 * or a JSONException ends in ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.Record;

import org.json.JSONException;

public class GetAppUpdateInfo extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseAppUpdateInfo(response);
    }

    private Record parseAppUpdateInfo(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                // Every successful parse returns a new Record, because this parser has no null
                // result path.
                Record record = new Record();
                record.sequence = jsonWrapper.getInt("verCode");
                record.title = jsonWrapper.getString("verName");
                record.startTime = jsonWrapper.getString("apkname");
                record.subtitle = jsonWrapper.getString("appname");
                record.endTime = jsonWrapper.getString("description");
                return record;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
