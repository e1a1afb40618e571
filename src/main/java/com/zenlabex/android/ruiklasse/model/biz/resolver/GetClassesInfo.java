/*
 * Builds a two-level class tree from jsonData.classInfoList. Each top-level entry becomes a
 * LessonGroup, and its items list holds one LessonGroup for each childClasses element. Children
 * are not searched for further nesting. At both levels the classId is stored in name and the
 * display name in path. An empty body or a JSON error raises ApiException, and a missing jsonData
 * or classInfoList gives an empty list.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.LessonGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetClassesInfo extends BaseResponseResolver{

    @Override
    protected final Object parseBody(DownloadResponse response) throws ApiException {
        return parseClassesInfo(response);
    }
    /*
    { "jsonData": {"classInfoList": [{"classId": "", "name": "", "childClasses": []}, {}, {}]}}
     */
    private List parseClassesInfo(DownloadResponse response) throws ApiException {
        String json = readResponseBody(response);
        if (TextUtils.isEmpty(json)) {
            throw new ApiException("json string is empty");
        } else {
            List results = new ArrayList();
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(json);
                JsonWrapper jsonData = jsonWrapper.getJsonObject("jsonData");
                // With no jsonData the code only logs a warning and falls through to return the
                // empty list.
                if(jsonData == null){
                    AppLogger.logWarn("GetClassesInfo","'jsonData' key is not exist or null");
                }else {
                    JsonArrayWrapper arrayWrapper = jsonData.getJsonArray("classInfoList");
                    if(arrayWrapper == null){
                        return results;
                    }
                    for (int i = 0; i < arrayWrapper.size(); i++) {
                        JsonWrapper jsobObj = arrayWrapper.getJsonObject(i);
                        if (jsobObj != null) {
                            LessonGroup group = new LessonGroup();
                            group.name = jsobObj.getString("classId");
                            group.path = jsobObj.getString("name");
                            // items is always set, even when childClasses is absent, so readers
                            // can iterate it without a null check. An entry without children ends
                            // with an empty items list.
                            group.items = new ArrayList();
                            JsonArrayWrapper array = jsobObj.getJsonArray("childClasses");
                            if(array != null){
                                // For example,
                                // {"classId":"c1","name":"n1","childClasses":[{"classId":"c2","name":"n2"}]}
                                // yields a group with name c1 and path n1, holding one item with
                                // name c2 and path n2.
                                for (int j = 0 ;j < array.size(); j++){
                                    JsonWrapper obj = array.getJsonObject(j);
                                    // Null child entries are dropped, just as null top-level
                                    // entries are.
                                    if(obj != null){
                                        LessonGroup gg = new LessonGroup();
                                        gg.name = obj.getString("classId");
                                        gg.path = obj.getString("name");
                                        group.items.add(gg);
                                    }
                                }
                            }
                            results.add(group);
                        }
                    }
                }
                return results;
            } catch (JSONException e) {
                throw new ApiException("parse json string failed,"+e.getMessage(),e);
            }
        }
    }
}
