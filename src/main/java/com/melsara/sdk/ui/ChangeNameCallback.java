/*
 * Checks the nickname typed into the dialog and starts ChangeNameTask, which closes the dialog
 * only on success; cancel closes it at once.
 */
package com.melsara.sdk.ui;

import android.widget.Toast;

import com.melsara.sdk.view.IdentityInputDialog;
import com.melsara.sdk.view.InputCallback;

/**
 * 修改昵称弹窗的回调
 */
class ChangeNameCallback implements InputCallback {
    final ChangeInfoInputListener listener;
    final IdentityInputDialog dialog;

    ChangeNameCallback(ChangeInfoInputListener listener, IdentityInputDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String inputText) {
        // Trimmed first, so a name of only spaces is rejected and surrounding spaces are never
        // sent.
        String nickname = inputText.trim();
        if (nickname.equals("")) {
            Toast.makeText(listener.activity.context, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            new ChangeNameTask(this, nickname).execute();
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
