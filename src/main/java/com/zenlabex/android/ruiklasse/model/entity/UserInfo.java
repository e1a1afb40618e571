package com.zenlabex.android.ruiklasse.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user (RuiKlasseApplication.session), filled from the login reply.
 */
public final class UserInfo {
    public String userId;
    public String userName;
    public String password;
    public String realName;
    // 2 = teacher, 3 = student (login reply user.role). A lesson replay shows the student view
    // and keeps the role it replaced in savedMode.
    public int role;
    public int savedMode;
    // 1 = male, 2 = female (login reply user.sex)
    public byte gender;
    public String classId;
    public String className;
    public String savedClassId;
    public String savedClassName;
    public String schoolId;
    public String schoolName;
    public int versionNum;
    public int supportExtRes;
    private List attachments = new ArrayList();

    public void setSupportExtRes(int supportExtRes) {
        this.supportExtRes = supportExtRes;
    }

    public void addAttachment(KeyValue attachment) {
        attachments.add(attachment);
    }

    /**
     * The school's login background attachment (id, url), or null when the reply had none.
     */
    public KeyValue getSkinInfo() {
        if (attachments.isEmpty()) {
            return null;
        }
        return (KeyValue) attachments.get(attachments.size() - 1);
    }
}
