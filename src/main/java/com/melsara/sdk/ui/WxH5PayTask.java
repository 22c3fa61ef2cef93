package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;

/**
 * Requests a WeChat H5 payment URL from the server off the UI thread, then opens it in
 * WechatH5WebPayActivity.
 */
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
        // The order id is stored on the fragment so the same id can be passed to the web pay
        // activity afterwards.
        fragment.orderId = fragment.generateOrderId();

        try
        {
            // Sends both the discounted payMoney and the original money, with the discount as a
            // string.
            result = GetDataImpl.getInstance(fragment.context).WxH5Pay("wx",fragment.payMoney,
                    WancmsSDKAppService.userInfo.username,fragment.roleId,
                    fragment.serverId,WancmsSDKAppService.gameId,fragment.orderId,WancmsSDKAppService.deviceInfo.imeil,WancmsSDKAppService.agentId,WancmsSDKAppService.appId,fragment.productName,String.valueOf(fragment.discount),fragment.productDesc,fragment.attach,String.valueOf(fragment.money));

        } catch (Exception e)
        {

            e.printStackTrace();
        }
        // Stays null if the request threw. The null case is handled in handleWxResult.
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
            // Dismissal is guarded because the dialog may already be gone.
            LoadingDialogUtil.dismiss();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only code 1 opens the pay page. A null result or any other code just closes the loading
        // dialog.
        if(resultcode != null && resultcode.code == 1)
        {
            Intent intent = new Intent(fragment.getActivity(), WechatH5WebPayActivity.class);
            intent.putExtra("url", resultcode.data);
            intent.putExtra("roleid", fragment.roleId);
            intent.putExtra("orderid", fragment.orderId);
            intent.putExtra("money", fragment.payMoney);
            // Request code 600 is matched in WeChatH5PayFragment.onActivityResult.
            fragment.startActivityForResult(intent, 600);
        }
    }
}
