/*
 * Requests a verification code off the UI thread using the register view's user info. Back on the
 * UI thread it either starts a countdown on the code button or shows the failure message.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.ButtonCountDownTimer;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONObject;

class GetIdentifyCodeTask extends AsyncTask {
    final RegisterView owner;

    GetIdentifyCodeTask(RegisterView registerView) {
        this.owner = registerView;
    }

    protected ResultCode requestIdentifyCode(Void[] voids) {
        JSONObject jsonObject = owner.userInfo.buildIdentifyJson();
        return GetDataImpl.getInstance(RegisterView.activity).getIdentifyCode(jsonObject.toString());
    }

    protected void handleIdentifyResult(ResultCode resultCode) {
        // AsyncTask's own onPostExecute is empty, so this call adds nothing to the result
        // handling.
        super.onPostExecute(resultCode);
        if (resultCode != null && resultCode.code == 1) {
            // Success is code 1; the timer gets 60000 ms in total with a 1000 ms interval.
            new ButtonCountDownTimer(RegisterView.activity, owner.getCodeButton, 60000, 1000).start();
            Toast.makeText(RegisterView.activity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null result or a null message both fall back to the generic parameter-error text.
        String failMessage = resultCode != null && resultCode.msg != null ? resultCode.msg : "参数错误";
        Toast.makeText(RegisterView.activity, failMessage, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return requestIdentifyCode((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object resultCode) {
        handleIdentifyResult((ResultCode) resultCode);
    }

}
