/*
 * Dialog button listener whose callback does nothing on its own. A dialog button wired to it gets
 * no extra action beyond the dialog's own handling of the click.
 */
package com.zenlabex.android.ruiklasse.activity;

final class EmptyDialogClickListener implements
                                     android.content.DialogInterface.OnClickListener {

    final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity;

    EmptyDialogClickListener(final com.zenlabex.android.ruiklasse.activity.TreasureTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final android.content.DialogInterface dialog,
                        final int whichButton) {
    }
}
