/*
 * Receives the identity dialog's cancel, or its trimmed name and ID number.
 */
package com.melsara.sdk.view;

// 实名认证弹窗回调
public interface IdentityVerifyCallback {
    void onCancel();

    void onVerify(String name, String idcard);
}
