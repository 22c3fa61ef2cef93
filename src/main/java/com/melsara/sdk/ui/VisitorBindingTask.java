/*
 * Binds a phone number to a visitor account in the background, sending a JSON body built by the
 * activity's userInfo. Afterwards it closes the loading dialog and toasts either a success text or
 * the server message, with a fallback. It finishes the activity whatever the outcome.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

class VisitorBindingTask extends AsyncTask<Void, Integer, ResultCode>
{
    final PhoneBindingActivity activity;

    VisitorBindingTask(PhoneBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        return GetDataImpl.getInstance(PhoneBindingActivity.currentActivity)
            .visitorLoginBinding(activity.userInfo.buildVisitorBindingJson(PhoneBindingActivity.currentActivity).toString());
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        try
        {
            LoadingDialogUtil.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result.code == 1)
        {
            Toast.makeText(PhoneBindingActivity.currentActivity, "手机绑定成功!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(PhoneBindingActivity.currentActivity, result.msg != null ? result.msg : "参数错误", Toast.LENGTH_SHORT).show();
        }
        // Runs after both outcomes, so a failed bind also closes the screen and a retry means
        // reopening it.
        activity.finish();
    }
}
