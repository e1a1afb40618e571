/*
 * Turns a download response into a list of units, each held in a ServerConfig. parseUnits reads
 * the body, parses it and walks jsonData.unitList. It stores unitID through setHost and unitName
 * through setPath. An empty body or malformed JSON raises ApiException, and a null jsonData
 * returns null after a warning.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * response body resolver.
 */
public class GetUnitListByCourseId extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseUnits(restResponse);
    }

    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return Unit list.
     */
    private List parseUnits(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }

        // Null unless jsonData exists; a jsonData without unitList gives an empty list instead.
        List units = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            if (bodyObject != null) {
                // Callers must read the unit id with the host getter and the unit name with the
                // path getter, since that is where these values are stored.
                units = new ArrayList<ServerConfig>();
                JsonArrayWrapper unitArray = bodyObject.getJsonArray("unitList");
                if (unitArray != null) {
                    for (int i = 0; i < unitArray.size(); i++) {
                        JsonWrapper unitObject = unitArray.getJsonObject(i);
                        // Null array elements are skipped, so the list can be shorter than the
                        // array.
                        if (unitObject != null) {
                            ServerConfig unit = new ServerConfig();
                            unit.setHost(unitObject.getString("unitID"));
                            unit.setPath(unitObject.getString("unitName"));
                            units.add(unit);
                        }
                    }
                }
            } else {
                AppLogger.logWarn(className, "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return units;
    }

}
