/*
 * Runs an Alipay payV2 call for the given order string. It posts the returned result map to the
 * pay activity's handler, tagged in what with activity.payFlag so the handler can tell this
 * message apart.
 */
package com.melsara.sdk.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class PayRunnable implements Runnable {
    final PayActivity activity;
    final String orderInfo;

    PayRunnable(PayActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity.hostActivity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = activity.payFlag;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
