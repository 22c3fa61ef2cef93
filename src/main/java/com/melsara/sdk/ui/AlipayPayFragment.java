/*
 * Shows the Alipay payment confirmation screen and starts the order request when the pay button is
 * tapped. onCreate reads role, server, amount, discount, product and callback data from the host
 * activity's intent and works out the discounted price. onCreateView fills the layout with these
 * values. A click starts an AlipayPayTask, which reads these same fields plus an order id from
 * generateOrderId. The web payment screen that the task opens reports back through
 * onActivityResult.
 */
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
     * Time in millis followed by a suffix in 1000..9999.
     */
    final String generateOrderId()
    {
        // Example: nextInt returning 9500 gives 9500 % 9000 + 1000 = 1500, which becomes the last
        // four digits after the millis.
        int suffix = (new Random()).nextInt(9999) % 9000 + 1000;
        return "" + System.currentTimeMillis() + suffix;

    }


    private Activity activity;

    private void startPay()
    {
        // A new task is built on each click because an AsyncTask instance can only be executed
        // once; the task reads this fragment's fields from its background thread.
        new AlipayPayTask(this).execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 400 is the one AlipayPayTask uses to launch the web payment screen. Only
        // result 500 from that launch closes the host activity; any other result leaves this
        // screen open.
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
        // The application context outlives the activity; it is what the resource lookups and
        // AlipayPayTask use.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        Intent intent = getActivity().getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // Missing extras fall back to an amount of 1.0 and a discount of 1.0, which means no
        // discount.
        money = intent.getDoubleExtra("money", 1.0D);
        discount = intent.getDoubleExtra("discount", 1.0D);

        // The discounted price is rounded to two decimals, and Locale.US keeps the separator a dot
        // so that Double.valueOf can parse the text back. Example: money 30 with discount 0.75
        // gives 22.5, which formats as "22.50" and is stored as 22.5.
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
        // The layout is inflated without a parent, so its root layout parameters are not applied
        // until the fragment is attached.
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        priceCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_price_count"));
        payButton = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_pay"));
        descText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_desc"));
        goldCountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_gold_count"));
        countText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_count_number"));
        discountText = (TextView)rootView.findViewById(MResource.getIdByName(context, "id", "tv_discount_money"));
        surplusLayout = (RelativeLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_acount_surplus"));
        // A discount of exactly 1 hides the discount row. The label is still filled in below; for
        // example, a discount of 0.5 shows 5.0折.
        if((10 * discount) == 10){
            discountLayout = (LinearLayout)rootView.findViewById(MResource.getIdByName(context, "id", "ll_discount"));
            discountLayout.setVisibility(View.GONE);
        }
        discountText.setText(String.valueOf(10*discount) + "折");
        surplusLayout.setVisibility(View.GONE);
        priceCountText.setText(String.valueOf(payMoney));
        goldCountText.setText(productName);//游戏币  商品名称
        // This expects WancmsSDKAppService.userInfo to be set before the view is built.
        countText.setText(WancmsSDKAppService.userInfo.username);

        payButton.setOnClickListener(this);
        return rootView;
    }
}
