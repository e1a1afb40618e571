package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetPaperTemplatePublishInfo extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseTemplatePublishInfo(response);
    }

    private List parseTemplatePublishInfo(DownloadResponse response) throws ApiException {
        String jsonString = readResponseBody(response);

        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        List list = new ArrayList();

        try {
            JsonWrapper jsonObject = new JsonWrapper(jsonString);

            JsonWrapper jsonDataObject = jsonObject.getJsonObject("jsonData");
            if (jsonDataObject == null) {
                AppLogger.logWarn("GetPaperTemplatePublishInfo", "'jsonData' key is not exist or null");
                return list;
            }

            JsonArrayWrapper publishList = jsonDataObject.getJsonArray("paperTemplatePublishList");
            if (publishList != null) {
                for (int i = 0; i < publishList.size(); i++) {
                    JsonWrapper aPublishObject = publishList.getJsonObject(i);
                    if (aPublishObject == null) {
                        continue;
                    }

                    TaskInfo info = new TaskInfo();
                    info.setTitle(aPublishObject.getString("paperTemplateId"));
                    info.setUrl(aPublishObject.getString("paperTemplateName"));
                    info.setSize(Long.parseLong(aPublishObject.getString("publishTime")));

                    list.add(info);
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }
}
