/*
 * Requests the notice board for the current game, agent and user in the background, then on the
 * main thread either shows a NoticeDialog or moves straight on. Each path that does not show the
 * notice finishes LoginDialogBuilder.activity and starts TrumpetActivity with the shared login
 * listener; when the notice is shown, its NoticeCallback receives the task, dialog and parsed
 * notice. The task reads static fields of LoginDialogBuilder and WancmsSDKAppService, so those
 * must be set before execute.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FetchNoticeTask extends AsyncTask<Void, Void, ResultCode> {
    final LoginDialogBuilder loginView;

    FetchNoticeTask(LoginDialogBuilder loginView) {
        this.loginView = loginView;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys c, b and z carry game id, agent and username; userInfo must be non-null when
            // this runs.
            jsonObject.put("c", WancmsSDKAppService.gameId);
            jsonObject.put("b", WancmsSDKAppService.agent);
            jsonObject.put("z", WancmsSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(LoginDialogBuilder.activity)
                .getNoticeBoard(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // Only code 1 counts as success; a null result or any other code skips the notice.
        if (result != null && result.code == 1) {
            try {
                JSONObject noticeJson = new JSONObject(result.data);
                String noticeContent = noticeJson.getString("content");
                //根据状态判断是否显示公告
                int status = noticeJson.getInt("status");
                // Status 1 shows the notice; any other status skips it.
                if (status == 1) {
                    NoticeDialog dialog = new NoticeDialog(LoginDialogBuilder.activity,
                            noticeContent, null, 2);
                    Logger.msg("公告栏显示：" + result.toString());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setCallback(new NoticeCallback(this, dialog, noticeJson));
                } else {
                    LoginDialogBuilder.activity.finish();
                    TrumpetActivity.setLoginListener(LoginDialogBuilder.loginListener);
                    TrumpetActivity.start(LoginDialogBuilder.activity);
                }

            } catch (Exception e) {
                // Malformed JSON or a missing content or status key falls back to the same skip
                // path.
                LoginDialogBuilder.activity.finish();
                TrumpetActivity.setLoginListener(LoginDialogBuilder.loginListener);
                TrumpetActivity.start(LoginDialogBuilder.activity);
            }

        } else {
            LoginDialogBuilder.activity.finish();
            TrumpetActivity.setLoginListener(LoginDialogBuilder.loginListener);
            TrumpetActivity.start(LoginDialogBuilder.activity);
        }

    }
}
