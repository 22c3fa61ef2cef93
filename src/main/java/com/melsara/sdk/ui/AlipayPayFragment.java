package com.melsara.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.MResource;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * Alipay H5 payment screen. It mirrors WeChatH5PayFragment but starts AlipayH5WebActivity.
 */
public class AlipayPayFragment extends PayBaseFragment implements View.OnClickListener {

    String serverId;

    String roleId;


    String callbackUrl;
    double payMoney;
    double discount = 1;
    String productName;
    String productDesc;
    String attach;

    private RelativeLayout surplusLayout;
    private TextView goldCountText;
    private TextView discountText;
    private TextView descText;
    private LinearLayout discountLayout;

    /**
     * Time in millis followed by a suffix in 1000..9999. For example, 1234567890123 with 7000
     * gives "12345678907000"+... i.e. "12345678901237000".
     */
    final String generateOrderId()
    {
        int suffix = (new Random()).nextInt(9999) % 9000 + 1000;
        return "" + System.currentTimeMillis() + suffix;

    }


    private Activity activity;

    /**
     * No loading dialog is shown here, unlike the WeChat flow.
     */
    private void startPay()
    {
        new AlipayPayTask(this).execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both conditions must hold: request 400, as started by AlipayPayTask, and result 500.
        if(requestCode == 400 && resultCode == 500)
            getActivity().finish();
    }


    @Override
    public void onClick(View view)
    {
        if(view.getId() == payButton.getId())
        {
            startPay();
        }
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.N)
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        context = getActivity().getApplicationContext();
        activity = getActivity();
        Intent intent = getActivity().getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // Money and discount each default to 1.0 when the extra is missing.
        money = intent.getDoubleExtra("money", 1.0D);
        discount = intent.getDoubleExtra("discount", 1.0D);

        // Rounded to two decimals. For example, 10 × 0.85 = 8.5 is formatted as "8.50" and becomes
        // 8.5.
        payMoney = money * discount;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        payMoney = Double.valueOf(df.format(payMoney));

        productName = intent.getStringExtra("productname");
        productDesc = intent.getStringExtra("productdesc");

        callbackUrl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        priceCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_price_count"));
        payButton = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_pay"));
        descText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_desc"));
        goldCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_gold_count"));
        countText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_count_number"));
        discountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_discount_money"));
        surplusLayout = (RelativeLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_acount_surplus"));
        // A discount of exactly 1 hides the discount row. Otherwise 0.9 is shown as "9.0折".
        if((10 * discount) == 10){
            discountLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_discount"));
            discountLayout.setVisibility(View.GONE);
        }
        discountText.setText(String.valueOf(10*discount) + "折");
        surplusLayout.setVisibility(View.GONE);
        priceCountText.setText(String.valueOf(payMoney));
        goldCountText.setText(productName);//游戏币  商品名称
        countText.setText(WancmsSDKAppService.userInfo.username);

        payButton.setOnClickListener(this);
        return rootView;
    }
}
