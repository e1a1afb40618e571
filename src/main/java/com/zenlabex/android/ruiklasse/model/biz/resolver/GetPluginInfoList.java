/*
 * Builds the plugin list from the pluginsList array under jsonData, producing one PluginItem2 per
 * non-null element. For each plugin it decodes a Base64 icon or loads a bundled default, and fills
 * in a launch activity when the server leaves it blank. It gathers subject and grade pairs into
 * lists and a compact note string. Finally it replaces the apk id with the file name taken from
 * the download URL when that name is non-empty. Missing jsonData returns null, a missing
 * pluginsList returns an empty list, and JSON errors become ApiException.
 */
package com.zenlabex.android.ruiklasse.model.biz.resolver;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.ApiException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.JsonArrayWrapper;
import com.zenlabex.android.ruiklasse.common.JsonWrapper;
import com.zenlabex.android.ruiklasse.model.entity.Credentials;
import com.zenlabex.android.ruiklasse.model.entity.DownloadResponse;
import com.zenlabex.android.ruiklasse.view.PluginItem2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 服务器接口，获取插件列表
 */

public class GetPluginInfoList extends BaseResponseResolver {
    @Override
    protected final Object parseBody(DownloadResponse resp) throws ApiException {

        List ret = null;
        String jsonStr = readResponseBody(resp);
        if (TextUtils.isEmpty(jsonStr)) {
            throw new ApiException("json string is empty");
        }

        try {
            JsonWrapper jObj = new JsonWrapper(jsonStr);
            JsonWrapper childObj = jObj.getJsonObject("jsonData");
            if (childObj != null) {
                // The list is created before the pluginsList check, so a response with jsonData
                // but no array yields an empty list rather than null.
                ret = new ArrayList<>();
                JsonWrapper temp;
                JsonArrayWrapper jsonArrayWrapper = childObj.getJsonArray("pluginsList");
                if (jsonArrayWrapper != null) {
                    // Item ids are generated locally starting at 1000 and advance only when an
                    // element is actually added, so three valid elements get 1000, 1001 and 1002
                    // even if null entries sit between them.
                    int id = 1000;
                    for (int i = 0; i < jsonArrayWrapper.size(); i++) {
                        temp = jsonArrayWrapper.getJsonObject(i);

                        if (temp != null) {
                            PluginItem2 item = new PluginItem2();
                            item.setId(id); //插件项id由客户端自动生成
                            item.setApkId(temp.getString("apkID"));
                            item.setName(temp.getString("apkName"));
                            item.setVersion(temp.getString("apkVersion"));
                            //获取插件项显示图标
                            byte[] iconBuf = Base64.decode(temp.getString("apkIcon"), Base64.DEFAULT);
                            // An empty decoded icon falls back to the bundled default drawable,
                            // read through the application's resources.
                            if (iconBuf != null && iconBuf.length > 0) {
                                item.setBitmap(BitmapFactory.decodeByteArray(iconBuf, 0, iconBuf.length));
                            } else {
                                //使用资源文件中自带的默认图标
                                item.setBitmap(BitmapFactory.decodeResource(RuiKlasseApplication.getAppContext().getResources(), R.drawable.default_plugin_icon));
                            }

                            //解析包名和activity名称
                            String pkgName = temp.getString("packageName");
                            item.setPackageName(pkgName);

                            String className = temp.getString("activityName");
                            // A null or whitespace-only activityName is filled in only for three
                            // known package names; any other package keeps the blank or null
                            // value.
                            if (className == null || className.trim().equals("")) {//没有设置类全名,自行判断
                                if (pkgName.equalsIgnoreCase("com.zenlabex.android.ruipaint")) {
                                    className = "com.zenlabex.android.ruipaint.activity.PaintActivity";
                                } else if (pkgName.equalsIgnoreCase("com.zenlabex.android.ruijigsaw.activity")) {
                                    className = "com.zenlabex.android.ruijigsaw.activity.MainActivity";
                                } else if (pkgName.equalsIgnoreCase("com.zenlabex.android.ruiklasse.plug.activity_write_word")) {
                                    className = "com.zenlabex.android.ruiklasse.plug.activity_write_word.MainWriteWorldActivity";
                                }
                            }
                            item.setActivityName(className);

                            item.setDescription(temp.getString("apkDescription"));
                            item.setOwner(temp.getInt("apkOwner"));
                            // 用户插件所有者姓名
                            item.setApkOwnerName(temp.getString("apkOwnerName"));
                            // 用户插件是否是我的私有插件
                            item.setMine(temp.getBoolean("isMine"));
                            // 用户插件版本号
                            item.setVersionCode(temp.getInt("apkVersionCode"));
                            //记录插件原始url
                            String url = temp.getString("apkUrl");
                            // The URL is stored as received, and the file name below is derived
                            // from this stored value.
                            item.setUrl(url);
                            //从url中取文件名作为插件id
                            String fileName = item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1);


                            //获取学科
                            JsonArrayWrapper subjectList = temp.getJsonArray("apkSubjects");
                            // The note collects subject ids, then a semicolon, then grade ids,
                            // each list comma-separated; subjects 3 and 5 with grade 7 give
                            // "3,5;7".
                            StringBuffer noteBuffer = new StringBuffer();
                            if (subjectList != null) {
                                List<Credentials> children = new ArrayList<>();
                                for (int j = 0; j < subjectList.size(); j++) {
                                    // A comma goes before every element except the first, and only
                                    // once something is already in the buffer, so no leading comma
                                    // appears.
                                    if (j != 0 && noteBuffer.length() > 0)
                                        noteBuffer.append(",");

                                    Credentials sub = new Credentials();
                                    JsonWrapper subject = subjectList.getJsonObject(j);
                                    // Credentials serves as a plain pair here: username holds the
                                    // subject id and password holds the subject name; grades below
                                    // use the same layout.
                                    sub.setUsername(subject.getString("subjectID"));
                                    sub.setPassword(subject.getString("subjectName"));
                                    children.add(sub);
                                    noteBuffer.append(subject.getString("subjectID"));
                                    AppLogger.logInfo("GetPluginInfoList", item.getPackageName() + " subjectID is " + sub.getUsername() + ",subjectName is " + sub.getPassword());
                                }
                                item.setSubItems(children);
                            }

                            // The semicolon is added only when at least one subject id was
                            // written, so a plugin with grades but no subjects gets a note of just
                            // the grade ids, such as "7".
                            if (noteBuffer.length() > 0)
                                noteBuffer.append(";");

                            //get grade
                            JsonArrayWrapper gradeList = temp.getJsonArray("apkGrades");
                            if (gradeList != null) {
                                List<Credentials> children = new ArrayList<>();
                                for (int j = 0; j < gradeList.size(); j++) {
                                    // The j check restarts for grades, so the first grade id
                                    // directly follows the semicolon with no comma.
                                    if (j != 0 && noteBuffer.length() > 0)
                                        noteBuffer.append(",");

                                    Credentials cr = new Credentials();
                                    JsonWrapper grade = gradeList.getJsonObject(j);
                                    cr.setUsername(grade.getString("gradeID"));
                                    cr.setPassword(grade.getString("gradeName"));
                                    children.add(cr);
                                    noteBuffer.append(grade.getString("gradeID"));
                                    AppLogger.logInfo("GetPluginInfoList", item.getPackageName() + " gradeID is " + cr.getUsername() + ",gradeName is " + cr.getPassword());
                                }
                                // Grade pairs go to the related list, kept apart from the subject
                                // pairs set as sub-items.
                                item.setRelated(children);

                            }

                            //保存至备注字段
                            item.setNote(noteBuffer.toString());
                            AppLogger.logInfo("GetPluginInfoList", item.getPackageName() + " category is " + item.getNote());

                            AppLogger.logInfo("GetPluginInfoList", "filename is " + fileName);
                            // The apkId read from the server is replaced by the last path segment
                            // of apkUrl, so a URL ending in /files/tool.apk gives "tool.apk". A
                            // URL ending in a slash gives an empty name; in that case the server
                            // apkId is kept and a warning is logged.
                            if (fileName != null && !"".equals(fileName.trim())) {
                                item.setApkId(fileName);
                            } else {
                                AppLogger.logWarn("GetPluginInfoList", "get pluginid from url failed,url is " + item.getUrl());
                            }

                            // Only items that reach this point are added, and the id counter is
                            // advanced after the add so the next valid element gets the next id.
                            ret.add(item);
                            item.logDetails();
                            id++;
                        }
                    }
                }
            } else {
                AppLogger.logWarn("GetPluginInfoList", "'jsonData' key is not exist or null");
            }
        } catch (JSONException e) {
            throw new ApiException("parse json string failed," + e.getMessage(), e);
        }

        return ret;
    }
}
