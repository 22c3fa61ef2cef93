/*
 * Sends the Alipay order request for an AlipayPayFragment off the main thread and, on success,
 * opens the returned payment page. requestAlipay runs in the background and reads the fragment's
 * price, discount, role, server and product fields along with SDK-wide user, game and device data.
 * handleAlipayResult then runs on the main thread with the ResultCode that comes back.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.PreferenceStore;

class AlipayPayTask extends AsyncTask<Void, Void, ResultCode> {
    final AlipayPayFragment fragment;

    AlipayPayTask(AlipayPayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void params[])
    {
        return requestAlipay(params);
    }

    /**
     * Each call generates a fresh order id, so running the task again sends a different order.
     */
    protected ResultCode requestAlipay(Void... params)
    {

        // A stored IMEI takes precedence over the one from the device info
        return GetDataImpl.getInstance(fragment.context).alipayH5Pay("zfb",fragment.payMoney, WancmsSDKAppService.userInfo.username,
                WancmsSDKAppService.userInfo.trumpetusername,fragment.roleId,fragment.serverId,fragment.discount,fragment.money, WancmsSDKAppService.gameId, fragment.generateOrderId(),PreferenceStore.getInstance(fragment.context).get("imei").equals("") ?
                WancmsSDKAppService.deviceInfo.imeil : PreferenceStore.getInstance(fragment.context).get("imei"), WancmsSDKAppService.agentId,WancmsSDKAppService.appId,fragment.productName,fragment.productDesc,fragment.callbackUrl,fragment.attach);
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        handleAlipayResult(result);
    }

    protected void handleAlipayResult(ResultCode resultcode)
    {
        super.onPostExecute(resultcode);
        // A null result means the request produced nothing and a fixed local message is shown.
        // Otherwise, any code other than 1 shows the server's msg.
        if(resultcode == null || resultcode.code != 1)
        {
            String message;
            if(resultcode == null)
                message = "本地服务器错误,生成预支付订单失败";
            else
                message = resultcode.msg;
            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
        } else {
            Logger.msg("本地服务器返回数据：：：：：" + resultcode.data);

            // On success, data holds the page URL. Launching through the fragment with request 400
            // sends the result back to AlipayPayFragment.onActivityResult.
            Intent intent = new Intent(fragment.context, AlipayH5WebActivity.class);
            intent.putExtra("url", resultcode.data);
            fragment.startActivityForResult(intent, 400);
        }
    }
}
