/*
 * Binds ExamTeacherActivity to a service. On connect, the raw binder is wrapped by
 * BitmapProcessStub.asInterface and stored in activity.examService, and on disconnect that field
 * is cleared.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.exam.BitmapProcessStub;

final class CoreServiceConnection implements ServiceConnection {
    final ExamTeacherActivity activity;

    CoreServiceConnection(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.examService = BitmapProcessStub.asInterface(service);
        AppLogger.logDebug(ExamTeacherActivity.TAG, "coreService connected!!!!!");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Users of examService have to allow for null, since the field is null before connection
        // and again after the service drops.
        activity.examService = null;
    }
}
