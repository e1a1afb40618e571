package com.zenlabex.android.ruiklasse.model.biz;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;

import java.util.TimerTask;

final class RandomNameResetTask extends TimerTask {

    final ControlApiImpl controlInterface;

    RandomNameResetTask(ControlApiImpl controlInterface) {
        super();
        this.controlInterface = controlInterface;
    }

    @Override
    final public void run() {

        // Runs 3000 ms after toggleRollCall ends a session and allows the next start.
        RuiKlasseApplication.isLocked = false;
    }
}
