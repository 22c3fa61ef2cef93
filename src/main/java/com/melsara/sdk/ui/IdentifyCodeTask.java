/*
 * Requests a phone-binding verification code off the UI thread, using a request body built from
 * the activity's userInfo. On success, the get-code button is handed to a countdown and a success
 * toast is shown. Otherwise the server message is toasted, or a fallback text when it is missing.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.ButtonCountDownTimer;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONObject;

class IdentifyCodeTask extends AsyncTask<Void, Integer, ResultCode>
{
    final PhoneBindingActivity activity;

    IdentifyCodeTask(PhoneBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        JSONObject json = activity.userInfo.buildIdentifyJson();
        // The static currentActivity serves as context here, not the held activity reference.
        return GetDataImpl.getInstance(PhoneBindingActivity.currentActivity).getIdentifyCode(json.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        super.onPostExecute(result);
        if (result != null && result.code == 1)
        {
            // 60 * 1000 ms in total with 1000 ms steps gives sixty one-second ticks.
            ButtonCountDownTimer countDownTimer = new ButtonCountDownTimer(
                PhoneBindingActivity.currentActivity, activity.getCodeButton, 60 * 1000, 1000);
            countDownTimer.start();
            Toast.makeText(PhoneBindingActivity.currentActivity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(PhoneBindingActivity.currentActivity, result != null && result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
        }
    }
}
