/*
 * Asks the server whether the stored device identifier has a bound phone and updates
 * ChangeInfoActivity's state text on the main thread. A null result leaves the text unchanged; any
 * code other than 1 shows it as unbound.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.PreferenceStore;

/**
 * 查询本机账号绑定的手机号：已绑定则显示号码、该栏不可再点
 */
class CheckBindingStateTask extends AsyncTask<Void, Void, ResultCode> {
    final ChangeInfoActivity activity;

    CheckBindingStateTask(ChangeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // 与绑定请求(buildVisitorBindingJson)取同一个 imei
        String imei = PreferenceStore.getInstance(activity).get("imei");
        // An empty stored value falls back to WancmsSDKAppService.deviceInfo.imeil, which must be
        // set by then.
        return GetDataImpl.getInstance(activity).checkBinding(imei.equals("") ? WancmsSDKAppService.deviceInfo.imeil : imei);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        if (result == null) {
            return;
        }
        if (result.code == 1) {
            activity.stateView.setText("已绑定 " + result.data);
            activity.phoneBindingLayout.setEnabled(false);
        } else {
            activity.stateView.setText("未绑定");
        }
    }
}
