/*
 * Places a payment order for a PayActivity in the background and reacts on the UI thread.
 * doInBackground stores a new order id on the owner, then sends the order fields, user, channel
 * and device identifier through GetDataImpl; an exception leaves the result null. onPostExecute
 * closes the loading dialog. On success it opens the returned data as a URL; otherwise it toasts
 * the server message or a fallback text.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.PreferenceStore;

class AlipayTask extends AsyncTask<Void, Integer, ResultCode>
{
    final PayActivity owner;

    AlipayTask(PayActivity activity)
    {
        this.owner = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        ResultCode resultCode = null;
        // Written to the owner before the request, so the activity holds the same id that was
        // sent.
        owner.orderId = owner.generateOrderId();
        try
        {
            // The device argument is the imei saved in preferences, or the one in deviceInfo when
            // the saved value is empty; discount and count are sent as strings.
            resultCode = GetDataImpl.getInstance(owner.context).alipay2server(
                "zfb",
                owner.payMoney,
                WancmsSDKAppService.userInfo.username,
                owner.roleId,
                owner.serverId,
                WancmsSDKAppService.channel,
                owner.orderId,
                PreferenceStore.getInstance(owner.activity).get("imei").equals("") ? WancmsSDKAppService.deviceInfo.imeil : PreferenceStore.getInstance(owner.context).get("imei"),
                WancmsSDKAppService.appKey,
                WancmsSDKAppService.cpsName,
                owner.productName,
                owner.productDesc,
                owner.attach,
                String.valueOf(owner.discount),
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
        // Success needs code 1; when the data is empty, nothing is opened and no message is shown.
        if (result != null && result.code == 1)
        {
            if (!TextUtils.isEmpty(result.data))
            {
                owner.openUrl(result.data);
            }
        }
        else
        {
            // A null result means the request threw or returned nothing, so a generic server-error
            // text replaces the missing message.
            String msg = result == null ? "服务端异常请稍后重试！" : result.msg;
            Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
