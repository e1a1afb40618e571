/*
 * Converts the session's gender byte to and from its display text, so a setting row can show and
 * edit it as a string.
 */
package com.zenlabex.android.ruiklasse.activity;

final class GenderAccessor implements ValueAccessor {
	final UserInfoSettings settings;

    GenderAccessor(UserInfoSettings userinfosettings) {
        settings = userinfosettings;
    }

    @Override
    public final String getValue() {
        byte gender = RuiKlasseApplication.session.gender;
        String genders[] = new String[2];
        genders[0] = "男";
        genders[1] = "女";
        // Session gender 1 maps to "男" and 2 to "女". An unset gender (0) shows nothing.
        if (gender < 1 || gender > 2)
            return "";
        return genders[gender - 1];
    }

    @Override
    public final void setValue(String str) {
        // Any other text, including an empty string, leaves the stored gender unchanged; a null
        // argument throws NullPointerException.
        if(str.equals("男"))
            RuiKlasseApplication.session.gender = 1;
        else
        if(str.equals("女"))
        	RuiKlasseApplication.session.gender = 2;
    }
}
