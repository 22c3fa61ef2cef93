/*
 * Sends the nickname through GetDataImpl.changeNickname on a background thread and reports the
 * outcome with a toast on the main thread. The dialog stays open for any result other than code 1,
 * so the user can correct the name and retry.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

/**
 * 提交新昵称，成功后关闭弹窗
 */
class ChangeNameTask extends AsyncTask<Void, Void, ResultCode> {
    final ChangeNameCallback callback;
    final String nickname;

    ChangeNameTask(ChangeNameCallback callback, String nickname) {
        this.callback = callback;
        this.nickname = nickname;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(callback.listener.activity.context).changeNickname(nickname);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // A null result gets a generic support message instead of the server's text.
        if (result == null) {
            Toast.makeText(callback.listener.activity.context, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
        } else if (result.code == 1) {
            Toast.makeText(callback.listener.activity.context, "昵称修改成功", Toast.LENGTH_SHORT).show();
            callback.dialog.dismiss();
        } else {
            Toast.makeText(callback.listener.activity.context, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
