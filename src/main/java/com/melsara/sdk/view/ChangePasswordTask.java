/*
 * Sends the password change from a background thread, then reports the outcome with a toast.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

/**
 * 修改密码；成功后保存的账号也换成新密码
 */
class ChangePasswordTask extends AsyncTask<Void, Void, ResultCode> {
    final EditInputDialog dialog;
    final String oldPassword;
    final String newPassword;

    ChangePasswordTask(EditInputDialog dialog, String oldPassword, String newPassword) {
        this.dialog = dialog;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // The username is taken from the logged-in user inside GetDataImpl.
        return GetDataImpl.getInstance(dialog.context).changePassword(oldPassword, newPassword);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        // Null means the request failed. The dialog stays open so the user can retry.
        if (result == null) {
            Toast.makeText(dialog.context, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
        } else if (result.code == 1) {
            // Relies on a logged-in user; both the in-memory copy and the saved account get the
            // new password.
            String username = WancmsSDKAppService.userInfo.username;
            WancmsSDKAppService.userInfo.password = newPassword;
            // Delete-then-insert keeps a single saved row for this username.
            UserDao.getInstance(dialog.context).delete(username);
            UserDao.getInstance(dialog.context).insert(username, newPassword);
            Toast.makeText(dialog.context, "密码修改成功", Toast.LENGTH_SHORT).show();
            // The dialog closes only on success; on a server refusal it stays open and shows the
            // server's message.
            dialog.dismiss();
        } else {
            Toast.makeText(dialog.context, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
