/*
 * Logs in with the register view's user info on a background thread, then handles the result on
 * the UI thread. Failure is reported to the shared login listener. On success it saves the account
 * locally, publishes the user info to WancmsSDKAppService, starts that service, finishes the
 * activity and opens TrumpetActivity. It relies on RegisterView's static activity and listener
 * being set first.
 */
package com.melsara.sdk.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.ui.TrumpetActivity;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

import org.json.JSONObject;

public class LoginTask extends AsyncTask {
    final RegisterView owner;
    /**
     * When true, the result handler does nothing at all.
     */
    private boolean isMobile;

    public LoginTask(RegisterView registerView, boolean isMobile) {
        this.owner = registerView;
        this.isMobile = isMobile;
    }



    protected ResultCode requestLogin(Void[] voids) {
        JSONObject jsonObject = owner.userInfo.buildJson(RegisterView.activity);
        return GetDataImpl.getInstance(RegisterView.activity).login(jsonObject.toString());
    }

    protected void handleLoginResult(ResultCode resultCode) {
        // Results are handled only for non-mobile logins while the loading dialog is still up.
        // RegisterView.login shows that dialog just before starting the task, so a result that
        // arrives after the dialog was dismissed is dropped.
        if (!isMobile && LoadingDialogUtil.isShowing()) {
            super.onPostExecute(resultCode);
            try {
                LoadingDialogUtil.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogincallBack logincallBack = new LogincallBack();
            if (resultCode == null || resultCode.code != 1) {
                // A null result reports error code 0 with the server-error text; otherwise the
                // server's code and message are passed through unchanged.
                int errorCode = resultCode != null ? resultCode.code : 0;
                String errorMessage = resultCode != null ? resultCode.msg : "服务器内部错误，请您联系客服";
                LoginErrorMsg errorMsg = new LoginErrorMsg(errorCode, errorMessage);
                RegisterView.loginListener.loginError(errorMsg);
                Toast.makeText(RegisterView.activity, errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            // Either branch ends with one insert of the returned username and password, so an
            // existing entry is replaced with the new password.
            if (!UserDao.getInstance(RegisterView.activity).contains(resultCode.username)) {
                UserDao.getInstance(RegisterView.activity).insert(resultCode.username, resultCode.password);
            } else {
                UserDao.getInstance(RegisterView.activity).delete(resultCode.username);
                UserDao.getInstance(RegisterView.activity).insert(resultCode.username, resultCode.password);
            }
            // The sign and login time from the response are copied into userInfo before it is
            // published, so the service sees the logged-in values.
            owner.userInfo.sign = resultCode.sign;
            owner.userInfo.timeStramp = String.valueOf(resultCode.logintime);
            WancmsSDKAppService.userInfo = owner.userInfo;
            logincallBack.logintime = resultCode.logintime;
            logincallBack.sign = resultCode.sign;
            logincallBack.username = resultCode.username;
            Intent intent = new Intent(RegisterView.activity, WancmsSDKAppService.class);
            intent.putExtra("login_success", "login_success");
            RegisterView.activity.startService(intent);
            RegisterView.activity.finish();
            TrumpetActivity.setLoginListener(RegisterView.loginListener);
            TrumpetActivity.start(RegisterView.activity);
        }
    }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestLogin((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object resultCode) {
            handleLoginResult((ResultCode) resultCode);
        }

}
