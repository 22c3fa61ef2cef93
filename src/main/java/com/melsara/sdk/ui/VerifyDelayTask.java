/*
 * TimerTask that ChangeInfoVerifyListener schedules 200 ms after showing the verify dialog; its
 * run does nothing.
 */
package com.melsara.sdk.ui;

import java.util.TimerTask;

class VerifyDelayTask extends TimerTask {
    final ChangeInfoVerifyListener listener;

    VerifyDelayTask(ChangeInfoVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
