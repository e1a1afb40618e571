/*
 * Reads and writes the school name held in the shared RuiKlasseApplication.session object,
 * exposing it as a plain string value.
 */
package com.zenlabex.android.ruiklasse.activity;

final class SchoolNameAccessor implements ValueAccessor {
	final UserInfoSettings settings;

    SchoolNameAccessor(UserInfoSettings settings) {
        this.settings = settings;
    }

    @Override
    public final String getValue() {
    	return RuiKlasseApplication.session.schoolName;
    }

    @Override
    public final void setValue(String str) {
    	RuiKlasseApplication.session.schoolName = str;
    }
}
