/*
 * Reads and writes the class name held in the shared RuiKlasseApplication.session object, exposing
 * it as a plain string value.
 */
package com.zenlabex.android.ruiklasse.activity;

final class ClassNameAccessor implements ValueAccessor {
	final UserInfoSettings settings;

    ClassNameAccessor(UserInfoSettings userinfosettings) {
        settings = userinfosettings;
    }

    @Override
    public final String getValue() {
        return RuiKlasseApplication.session.className;
    }

    @Override
    public final void setValue(String str) {
    	RuiKlasseApplication.session.className = str;
    }
}
