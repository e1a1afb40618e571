package com.zenlabex.android.ruiklasse.activity;

/**
 * Reads and writes the password on the shared application session.
 */
final class PasswordAccessor implements ValueAccessor {
	final UserInfoSettings settings;

    PasswordAccessor(UserInfoSettings userinfosettings) {
        settings = userinfosettings;
    }

    @Override
    public final String getValue() {
    	return RuiKlasseApplication.session.password;
    }

    @Override
    public final void setValue(String str) {
    	RuiKlasseApplication.session.password = str;
    }
}
