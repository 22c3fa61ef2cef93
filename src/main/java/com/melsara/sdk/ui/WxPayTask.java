/*
 * Places a payment order for a PayPage through GetDataImpl and opens a web payment page on
 * success. A new order id is stored on the owner before the request, and an exception yields a
 * null result. On the UI thread the loading dialog is dismissed first. On failure or a null
 * result, nothing is shown.
 */
package com.melsara.sdk.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

class WxPayTask extends AsyncTask<Void, Integer, ResultCode>
{
    final PayPage owner;

    WxPayTask(PayPage page)
    {
        this.owner = page;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        ResultCode resultCode = null;
        // Stored on the owner first, so the page keeps the id that was sent.
        owner.orderId = owner.generateOrderId();
        try
        {
            // The argument order differs from AlipayTask's call: discount comes before
            // productDesc, and the device id comes only from deviceInfo.
            resultCode = GetDataImpl.getInstance(owner.context).WxSmallProgramWxserver(
                "wx",
                owner.payMoney,
                WancmsSDKAppService.userInfo.username,
                owner.roleId,
                owner.serverId,
                WancmsSDKAppService.channel,
                owner.orderId,
                WancmsSDKAppService.deviceInfo.imeil,
                WancmsSDKAppService.appKey,
                WancmsSDKAppService.cpsName,
                owner.productName,
                String.valueOf(owner.discount),
                owner.productDesc,
                owner.attach,
                String.valueOf(owner.count)
            );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        super.onPostExecute(result);
        try
        {
            LoadingDialogUtil.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result != null && result.code == 1)
        {
            // The page URL is built locally from the user name and payMoney, with only the user
            // name URL-encoded; the server's result data is not used.
            String params = "userName=" + Uri.encode(WancmsSDKAppService.userInfo.username) +
                "&Price=" + String.valueOf(owner.payMoney) +
                "&shouji=&PayID=34&userid=YOUR_USER_ID&wooolID=YOUR_WOOOL_ID";
            String url = "https://api.357p.com/?" + params;
            owner.openUrl(url);
        }
    }
}
