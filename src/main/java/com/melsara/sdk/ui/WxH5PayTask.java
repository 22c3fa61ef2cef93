/*
 * Sends the WeChat H5 order request for a WeChatH5PayFragment off the main thread and, on success,
 * opens the payment page. requestWxPay runs in the background and sends the fragment's fields plus
 * SDK-wide user, game and device data to GetDataImpl.WxH5Pay. handleWxResult then runs on the main
 * thread, clears the loading dialog and launches the web screen.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

class WxH5PayTask extends AsyncTask<Void, Void, ResultCode> {
    final WeChatH5PayFragment fragment;

    WxH5PayTask(WeChatH5PayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void params[])
    {
        return requestWxPay(params);
    }

    protected ResultCode requestWxPay(Void... params)
    {
        ResultCode result = null;
        // The id is stored on the fragment before the request, so the result step can pass the
        // same id to the web screen.
        fragment.orderId = fragment.generateOrderId();

        try
        {
            // Unlike AlipayPayTask, this takes the device IMEI straight from deviceInfo, and it
            // sends discount and money as strings.
            result = GetDataImpl.getInstance(fragment.context).WxH5Pay("wx",fragment.payMoney,
                    WancmsSDKAppService.userInfo.username,fragment.roleId,
                    fragment.serverId,WancmsSDKAppService.gameId,fragment.orderId,WancmsSDKAppService.deviceInfo.imeil,WancmsSDKAppService.agentId,WancmsSDKAppService.appId,fragment.productName,String.valueOf(fragment.discount),fragment.productDesc,fragment.attach,String.valueOf(fragment.money));

        } catch (Exception e)
        {

            // Any exception from the request leaves result null, which handleWxResult treats as a
            // failure.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        handleWxResult(result);
    }

    protected void handleWxResult(ResultCode resultcode)
    {
        super.onPostExecute(resultcode);
        try {
            // The loader is dismissed first so that it clears whatever the outcome; a failure
            // while dismissing is only logged.
            LoadingDialogUtil.dismiss();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // A null result, or any code other than 1, ends here with nothing shown to the user.
        if(resultcode != null && resultcode.code == 1)
        {
            Intent intent = new Intent(fragment.getActivity(), WechatH5WebPayActivity.class);
            intent.putExtra("url", resultcode.data);
            intent.putExtra("roleid", fragment.roleId);
            intent.putExtra("orderid", fragment.orderId);
            intent.putExtra("money", fragment.payMoney);
            // Request 600 makes WeChatH5PayFragment.onActivityResult close the host activity
            // whenever this screen returns.
            fragment.startActivityForResult(intent, 600);
        }
    }
}
