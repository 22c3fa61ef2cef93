/*
 * Callback for the input dialog: confirm receives the entered text, otherwise cancel is called.
 */
package com.melsara.sdk.view;

// 输入弹窗回调
public interface InputCallback {
    void onConfirm(String inputText);

    void onCancel();

}
