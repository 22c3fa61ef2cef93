/*
 * Callback contract for the bind dialog; onGetCode also receives the dialog's code button.
 */
package com.melsara.sdk.view;

import android.widget.Button;

// 账号绑定弹窗回调
public interface BindCallback {
    void onBind(String userName, String phone, String password);
    void onCancel();

    void onGetCode(String phone, Button getCodeButton);
}
