/*
 * Deletes the plugin screenshot file pluginScreenShot.png, kept under RuiKlasse/pluginScreenShot
 * on external storage, on its own thread. removeStudents starts it after sending the stop command.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.os.Environment;

import java.io.File;

final class ScreenShotDeleteThread extends Thread {

    final ControlApiImpl controlInterface;

    ScreenShotDeleteThread(ControlApiImpl controlInterface) {
        super();
        this.controlInterface = controlInterface;
    }

    @Override
    final public void run() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/RuiKlasse/pluginScreenShot", "pluginScreenShot.png");
        // Deletes only a regular file; a directory with that name is left in place.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }
}
