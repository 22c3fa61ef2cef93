/*
 * Shows the WeChat H5 payment confirmation screen and starts the order request when the pay button
 * is tapped. onCreate reads role, server, amount, discount, product and callback data from the
 * host activity's intent and rounds the discounted price. onCreateView fills the same layout that
 * the Alipay fragment uses. A click shows a loading dialog and runs a WxH5PayTask, which stores
 * its order id in orderId and opens the web payment screen. When that screen returns,
 * onActivityResult closes the host activity.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class WeChatH5PayFragment extends PayBaseFragment implements View.OnClickListener {


    String serverId;


    String roleId;


    private String callbackUrl;
    double payMoney;
    double discount = 1;
    String orderId;
    String productName;
    String productDesc;
    String attach;

    private RelativeLayout surplusLayout;
    private TextView goldCountText;
    private TextView discountText;
    private TextView descText;
    private LinearLayout discountLayout;


    /**
     * Order id is the current millis followed by a four-digit suffix.
     */
    final String generateOrderId()
    {
        // Example: nextInt returning 42 gives 42 % 9000 + 1000 = 1042, which is appended to the
        // current millis.
        int suffix = (new Random()).nextInt(9999) % 9000 + 1000;
        return "" + System.currentTimeMillis() + suffix;

    }

    public void startPay()
    {
        LoadingDialogUtil.show(getActivity(), "正在努力的加载...");
        // The loading dialog shown here is dismissed by WxH5PayTask when its result arrives,
        // whether or not the request succeeded.
        new WxH5PayTask(this).execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("WeChatH5Fragment", requestCode + "-------------" + resultCode);
        // Request 600 is the code WxH5PayTask uses. Because of the OR, any return from that launch
        // closes the host activity, and so does a result of 600 from any other request.
        if(requestCode == 600 || resultCode == 600) {
            getActivity().finish();
        }
    }



    @Override
    public void onClick(View view)
    {
        if(view.getId() == payButton.getId())
        {
            Logger.msg("确定支付");
            startPay();
        }
    }


    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The application context outlives the activity and is used for resource lookups and by
        // WxH5PayTask.
        context = getActivity().getApplicationContext();
        Intent intent = getActivity().getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // Missing extras fall back to an amount of 1 and a discount of 1, which means no discount.
        money = intent.getDoubleExtra("money", 1);
        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");
        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        discount = intent.getDoubleExtra("discount", 1);

        // The price is rounded to two decimals, and Locale.US keeps a dot separator so
        // Double.valueOf can parse the text back. Example: money 10 with discount 0.8 gives 8.0,
        // which formats as "8.00" and is stored as 8.0.
        payMoney = money * discount;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        payMoney = Double.valueOf(df.format(payMoney));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This reuses the Alipay layout, so the view ids below are the same ones AlipayPayFragment
        // looks up.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        priceCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_price_count"));
        payButton = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_pay"));
        descText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_desc"));
        goldCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_gold_count"));
        countText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_count_number"));
        surplusLayout = (RelativeLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_acount_surplus"));
        surplusLayout.setVisibility(View.GONE);
        priceCountText.setText(String.valueOf(payMoney));
        goldCountText.setText(productName);//游戏币  商品名称
        // This expects WancmsSDKAppService.userInfo to be set before the view is built.
        countText.setText(WancmsSDKAppService.userInfo.username);
        payButton.setOnClickListener(this);

        discountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_discount_money"));
        // A discount of exactly 1 hides the discount row, but the label is still set below, for
        // example 10.0折.
        if((10 * discount) == 10){
            discountLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_discount"));
            discountLayout.setVisibility(View.GONE);
        }
        discountText.setText(String.valueOf(10 * discount) + "折");

        return rootView;
    }

}
