/*
 * Builds a seating chart as a two-dimensional Player array indexed [row][column] from a download
 * response. parseSeatingChart reads students, rows and columns from jsonData and checks that the
 * grid can hold every student. It then allocates the grid and places a Player for each studentList
 * entry at that entry's row and column. An empty body or malformed JSON raises ApiException. A
 * rejected grid size, a missing studentList or a missing jsonData returns null.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.text.TextUtils;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.model.entity.Player;

import org.json.JSONException;

public class GetSeatingChartInfo extends BaseResponseResolver {

    @Override
    protected final Object parseBody(DownloadResponse restResponse) throws ApiException {
        return parseSeatingChart(restResponse);
    }


    /**
     * parse download response and get parsed info from string.
     *
     * @param restResponse download response.
     * @return seating chart indexed by row and column.
     */

    private Player[][] parseSeatingChart(DownloadResponse restResponse) throws ApiException {
        String jsonString = readResponseBody(restResponse);
        if (TextUtils.isEmpty(jsonString)) {
            throw new ApiException("json string is empty");
        }
        Player[][] seatingChartArray = null;
        try {
            JsonWrapper jsonWrapper = new JsonWrapper(jsonString);
            JsonWrapper bodyObject = jsonWrapper.getJsonObject("jsonData");
            Player me;
            if (bodyObject != null) {
                // The three counts arrive as strings and go through Integer.parseInt, so a
                // non-numeric value throws NumberFormatException, which the JSONException handler
                // below does not catch.
                int studentsNum = Integer.parseInt(bodyObject.getString("students"));
                int rows  = Integer.parseInt(bodyObject.getString("rows"));
                int columns = Integer.parseInt(bodyObject.getString("columns"));
                // Rejects grids with no cells or with fewer cells than students; for example rows
                // 5 and columns 6 give 30 seats, so studentsNum 32 logs an error and returns null
                // while 30 passes.
                if(rows <= 0 || columns <= 0 || (rows * columns) < studentsNum){
                    AppLogger.logError("GetSeatingChartInfo", "rows is " + rows + ",columns is " + columns+",but studentsNum is "+studentsNum+";something is wrong?");
                    return seatingChartArray;
                }
                // Seats with no student stay null, so callers must expect null cells in the
                // returned grid.
                seatingChartArray = new Player[rows][columns];
                for(int i = 0 ;i < seatingChartArray.length;i++){
                    for(int j = 0;j < seatingChartArray[i].length;j++){
                        seatingChartArray[i][j] = null;
                    }
                }
                JsonArrayWrapper studentListArray = bodyObject.getJsonArray("studentList");
                if (studentListArray != null) {
                    for (int i = 0; i < studentListArray.size(); i++) {
                        JsonWrapper studentListWrapper = studentListArray.getJsonObject(i);
                        if(studentListWrapper != null){
                            // The name field becomes the Player's id and realName its display
                            // name, matching the Player constructor's argument order.
                            String  studentId = studentListWrapper.getString("name");
                            String studentName = studentListWrapper.getString("realName");
                            // Row and column are zero-based array indices here, parsed from
                            // strings like the grid counts.
                            int row = Integer.parseInt(studentListWrapper.getString("row"));
                            int column = Integer.parseInt(studentListWrapper.getString("column"));
                            AppLogger.logInfo("GetSeatingChartInfo", "id is " + studentId + ",name is " + studentName +",row is "+row+",column is "+column);
                            me = new Player(studentId,studentName);

                            // A later student with the same row and column replaces the earlier
                            // one in that cell.
                            seatingChartArray[row][column] = me;
                        }
                    }
                }else{
                    AppLogger.logError("GetSeatingChartInfo", "studentListArray is null, maybe there is no key called studentList");
                    // The grid allocated above is discarded, so a missing studentList returns null
                    // rather than an empty chart.
                    return null;
                }

            } else {
                AppLogger.logWarn("GetSeatingChartInfo", "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return seatingChartArray;
    }

}
