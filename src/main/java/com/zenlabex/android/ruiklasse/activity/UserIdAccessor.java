/*
 * Reads and writes the user id held in the shared RuiKlasseApplication.session object as a plain
 * string value.
 */
package com.zenlabex.android.ruiklasse.activity;

final class UserIdAccessor implements ValueAccessor {
	final UserInfoSettings settings;

    UserIdAccessor(UserInfoSettings settings) {
        this.settings = settings;
    }

    @Override
    public final String getValue() {
    	return RuiKlasseApplication.session.userId;
    }

    @Override
    public final void setValue(String str) {
    	RuiKlasseApplication.session.userId = str;
    }
}
