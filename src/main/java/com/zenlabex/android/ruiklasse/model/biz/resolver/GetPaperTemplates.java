package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ItemLabel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetPaperTemplates extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseTemplates(response);
    }

    private List parseTemplates(DownloadResponse response) throws ApiException {
        String jsonString = readResponseBody(response);

        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        List list = new ArrayList();

        try {
            JsonWrapper jsonObject = new JsonWrapper(jsonString);

            JsonWrapper jsonDataObject = jsonObject.getJsonObject("jsonData");
            if (jsonDataObject == null) {
                AppLogger.logWarn(className, "'jsonData' key is not exist or is null.");
                return list;
            }

            JsonArrayWrapper paperList = jsonDataObject.getJsonArray("paperTemplateList");
            if (paperList != null) {
                for (int i = 0; i < paperList.size(); i++) {
                    JsonWrapper aPaperObject = paperList.getJsonObject(i);
                    if (aPaperObject == null) {
                        continue;
                    }

                    ItemLabel label = new ItemLabel();
                    label.paperTemplateId = aPaperObject.getString("paperTemplateId");
                    label.title = aPaperObject.getString("tilte");
                    label.type = aPaperObject.getInt("type");

                    list.add(label);
                }
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return list;
    }
}
