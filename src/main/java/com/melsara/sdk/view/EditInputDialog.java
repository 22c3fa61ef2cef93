/*
 * Password-change dialog: it reuses InputDialog with mode 0, so the phone and code fields become
 * old and new password fields, and it serves as its own BindCallback.
 */
package com.melsara.sdk.view;

import android.content.Context;
import android.widget.Button;

/**
 * 修改密码弹窗
 */
public class EditInputDialog extends InputDialog implements BindCallback {

    public EditInputDialog(Context context, int themeResId) {
        super(context, themeResId, 0, null);
        // The super constructor runs before this object can be passed, so null goes there and the
        // callback is set here.
        callback = this;
    }

    @Override
    public void onBind(String oldPassword, String newPassword, String password) {
        new ChangePasswordTask(this, oldPassword, newPassword).execute();
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onGetCode(String phone, Button getCodeButton) {
    }
}
