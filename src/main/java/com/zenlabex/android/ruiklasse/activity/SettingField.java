package com.zenlabex.android.ruiklasse.activity;

/**
 * One settings row: id, label, and the accessor holding its value.
 */
final class SettingField {
    public SettingField(UserInfoSettings userinfosettings, int i, String s,
            ValueAccessor valueaccessor) {
        this.settings = userinfosettings;
        this.id = i;
        this.label = s;
        this.accessor = valueaccessor;
    }

    final UserInfoSettings settings;
    public ValueAccessor accessor;
    public int id;
    public String label;
}
