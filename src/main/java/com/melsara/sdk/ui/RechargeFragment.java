/*
 * Shows the platform-coin payment page. onCreate reads the order from the hosting activity's
 * intent and works out its price in platform coins, and onCreateView binds and fills the views.
 * onClick either starts RechargeTask or a throttled RefreshBalanceTask. Both tasks read this
 * fragment's package fields, and RefreshBalanceTask writes lastRefreshTime and clickCount back
 * once a reply arrives.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.MResource;

public class RechargeFragment extends PayBaseFragment implements View.OnClickListener {
    private TextView goldCountText;
    TextView balanceView;
    private TextView refreshButton;
    private TextView yuanText;
    private TextView discountText;
    private LinearLayout discountLayout;

    double amount; //报数数量，充多少平台币
    long lastRefreshTime;  //刷新时间
    int clickCount = 1;    //判断点击刷新按钮次数
    String roleId;
    String serverId;
    double discount = 1;  //折扣
    String productName; //商品名称
    String productDesc; //商品描述
    String callbackUrl; //支付回调地址
    String attach; //支付附加参数

    /**
     * Truncates toward zero rather than rounding, so "12.75" gives 12 and "0.00" gives 0. A
     * non-numeric string throws NumberFormatException, and a null string throws
     * NullPointerException; RefreshBalanceTask catches both.
     */
    final int parseAmount(String balanceString) {
        return balanceString.equals("0.00") ? 0 : (int) Double.parseDouble(balanceString);
    }

    /**
     * 刷新平台币数量
     */
    private void refreshBalance() {
        // Because lastRefreshTime starts at 0, the first press always refreshes. Later presses
        // within 3000 ms of the last reply are refused.
        if (System.currentTimeMillis() - lastRefreshTime > 3000) {
            new RefreshBalanceTask(this).execute();
        } else{
            // Only the first too-fast press shows the warning. The count keeps rising until
            // RefreshBalanceTask sets it back to 1.
            if(clickCount == 1){
                Toast.makeText(context,"您点击频率太快，请休息几秒钟",Toast.LENGTH_SHORT).show();
            }
            clickCount = clickCount+1;
        }
    }

    public void onClick(View v) {
        if (payButton != null && v.getId() == payButton.getId()) {
            // The charge uses the price shown on screen, which onCreateView filled from the
            // derived amount.
            amount = Double.parseDouble(priceCountText.getText().toString());
            // Stops before any request when the cached balance is below the price, for example a
            // price of 48 with a balance of 30.
            if (amount > WancmsSDKAppService.ttb) {
                Toast.makeText(context,"貌似游币不够！快去充值吧，骚年",Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialogUtil.showDialog(getActivity(), "正在充值中...");
            new RechargeTask(this).execute();
        }
        if (refreshButton != null && v.getId() == refreshButton.getId()) {
            refreshBalance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context, which later toasts, resource-id lookups and
        // RefreshBalanceTask all use.
        context = getActivity().getApplicationContext();
        Intent intent = getActivity().getIntent();
        roleId=intent.getStringExtra("roleid");
        serverId=intent.getStringExtra("serverid");
        discount = intent.getDoubleExtra("discount", 1);
        money = intent.getDoubleExtra("money", 0);
        // The price in platform coins is money times discount times ten, rounded. For example,
        // money 6 with discount 0.8 gives 48; with neither extra present, discount is 1 and money
        // is 0, giving 0.
        amount = Math.round(money*discount*10);
        productName=intent.getStringExtra("productname");
        productDesc=intent.getStringExtra("productdesc");
        callbackUrl=intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        yuanText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_yuan"));
        priceCountText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_price_count"));
        payButton = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_pay"));
        goldCountText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_gold_count"));
        countText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_count_number"));
        refreshButton = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_refresh"));
        balanceView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_ttb_count"));
        discountText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_discount_money"));
        // A discount of exactly 1 means no discount, so the discount row is hidden. Any other
        // value keeps the row, which shows 0.8, for example, as "8.0" followed by the discount
        // label.
        if (discount*10 == 10){
            discountLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "ll_discount"));
            discountLayout.setVisibility(View.GONE);
        }

        balanceView.setText(WancmsSDKAppService.ttb + "");
        discountText.setText(String.valueOf(discount*10)  + "折");
        priceCountText.setText(String.valueOf(amount));
        yuanText.setText("平台币");
        goldCountText.setText(productName);
        countText.setText(WancmsSDKAppService.userInfo.username);
        payButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        return rootView;
    }
}
