/*
 * Collects the six setting fields in fixed order: username, password, real name, sex, school,
 * class. Each must already be set on settings, or null is added.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.ArrayList;

final class SettingsFieldList extends ArrayList
{

    SettingsFieldList(UserInfoSettings settings)
    {
        this.settings = settings;
        add(settings.usernameItem);
        add(settings.passwordItem);
        add(settings.realNameItem);
        add(settings.sexItem);
        add(settings.schoolNameItem);
        add(settings.classNameItem);
    }

	final UserInfoSettings settings;
}
