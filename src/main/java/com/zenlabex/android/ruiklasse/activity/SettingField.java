/*
 * Pairs an id and a display label with the ValueAccessor that reads and writes its value; all
 * three are public and mutable.
 */
package com.zenlabex.android.ruiklasse.activity;

final class SettingField {
    public SettingField(UserInfoSettings settings, int id, String label,
            ValueAccessor accessor) {
        this.settings = settings;
        this.id = id;
        this.label = label;
        this.accessor = accessor;
    }

    final UserInfoSettings settings;
    public ValueAccessor accessor;
    public int id;
    public String label;
}
