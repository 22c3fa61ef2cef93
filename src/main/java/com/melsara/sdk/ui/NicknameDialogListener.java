/*
 * Checks the nickname typed into the add dialog. Surrounding spaces are trimmed, and an empty
 * value or one longer than 8 characters shows a message. Anything else is handed to
 * TrumpetActivity.addAccount.
 */
package com.melsara.sdk.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class NicknameDialogListener implements DialogInterface.OnClickListener {
    final AddNicknameClickListener listener;
    final EditText input;

    NicknameDialogListener(AddNicknameClickListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {
        String nickname = input.getText().toString().trim();
        if (nickname.equals("")) {
            Toast.makeText(listener.activity.getApplication(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else if (nickname.length() > 8) {
            Toast.makeText(listener.activity.getApplication(), "昵称长度不能超过8位", Toast.LENGTH_SHORT).show();
        } else {
            listener.activity.addAccount(nickname);
        }
    }
}
