/*
 * Reads and writes the user name held in the shared RuiKlasseApplication.session object, exposing
 * it as a plain string value.
 */
package com.zenlabex.android.ruiklasse.activity;

final class UsernameAccessor implements ValueAccessor {
    final UserInfoSettings settings;

    UsernameAccessor(UserInfoSettings settings) {
        this.settings = settings;
    }

    @Override
    public final String getValue() {
        return RuiKlasseApplication.session.userName;
    }

    @Override
    public final void setValue(String str) {
        RuiKlasseApplication.session.userName = str;
    }
}
