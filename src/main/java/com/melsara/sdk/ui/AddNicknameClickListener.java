/*
 * Clicking the add button opens a dialog holding one text field. The confirm button hands that
 * field to NicknameDialogListener, which checks it before TrumpetActivity adds the account; cancel
 * only closes the dialog.
 */
package com.melsara.sdk.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class AddNicknameClickListener implements View.OnClickListener {
    final TrumpetActivity activity;

    AddNicknameClickListener(TrumpetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        EditText nicknameInput = new EditText(this.activity);
        new AlertDialog.Builder(activity).setTitle("添加小号").setView(nicknameInput)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new NicknameDialogListener(this, nicknameInput)).create()
                .show();
    }
}
