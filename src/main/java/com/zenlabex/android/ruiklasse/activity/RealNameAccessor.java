/*
 * Reads and writes the real name held in the shared RuiKlasseApplication.session object as a plain
 * string value.
 */
package com.zenlabex.android.ruiklasse.activity;

final class RealNameAccessor implements ValueAccessor {
    final UserInfoSettings settings;

    RealNameAccessor(UserInfoSettings userinfosettings) {
        settings = userinfosettings;
    }

    @Override
    public final String getValue() {
    	return RuiKlasseApplication.session.realName;
    }

    @Override
    public final void setValue(String str) {
    	RuiKlasseApplication.session.realName = str;
    }
}
