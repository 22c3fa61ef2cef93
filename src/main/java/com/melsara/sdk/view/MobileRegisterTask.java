/*
 * Registers by phone off the UI thread using the number, password and code that RegisterView put
 * in userInfo. It then dismisses the loading dialog and, on code 1, goes straight into a login
 * with the credentials the server returned.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

import org.json.JSONObject;

class MobileRegisterTask extends AsyncTask {
    final RegisterView owner;

    MobileRegisterTask(RegisterView registerView) {
        this.owner = registerView;
    }

    protected ResultCode requestMobileRegister(Void[] voids) {
        JSONObject jsonObject = owner.userInfo.buildJson(RegisterView.activity);
        return GetDataImpl.getInstance(RegisterView.activity).mobileRegister(jsonObject.toString());
    }

    protected void handleMobileRegisterResult(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        try {
            LoadingDialogUtil.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result gets the server-error toast below; any code other than 1 shows the
        // server's message instead.
        if (resultCode != null) {
            if (resultCode.code == 1) {
                // The static fields keep the new account for other code. login then shows its own
                // loading dialog, which LoginTask requires in order to handle the result.
                RegisterView.registered = true;
                RegisterView.username = resultCode.username;
                RegisterView.password = resultCode.password;
                owner.login(RegisterView.username, RegisterView.password, false);
                return;
            }
            String failMessage = resultCode!=null ? resultCode.msg : "参数错误";
            Toast.makeText(RegisterView.activity, failMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(RegisterView.activity, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return requestMobileRegister((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object resultCode) {
        handleMobileRegisterResult((ResultCode) resultCode);
    }

}
