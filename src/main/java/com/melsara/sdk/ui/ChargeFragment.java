/*
 * Shows a checkout screen that pays for an item out of the user's voucher balance. onCreate reads
 * the role, server, amount and product fields from the host activity's intent, and onCreateView
 * binds them into the layout and starts a CouponLoadTask to fetch the balance. A pay click checks
 * the displayed amount against WancmsSDKAppService.couponBalance and, if the balance covers it,
 * runs ChargeTask. A refresh click must first pass a three-second rate limit before it runs
 * CouponRefreshTask. The tasks read and write this fragment's package-private fields, including
 * the balance view and the rate-limit state.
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
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

/**
 * 充值界面
 */
public class ChargeFragment extends PayBaseFragment implements View.OnClickListener {
    private TextView refreshView;
    TextView couponBalanceView; // 代金劵余额 显示
    private LinearLayout discountLayout;
    private TextView surplusView; //代金劵余额
    private TextView yuanView; //元
    private TextView goldCountView; //商品名称

    String roleId;
    String serverId;
    double chargeMoney; // 充值金额
    String productName; // 商品名称
    String productDesc; // 游戏币-商品描述
    String callbackUrl; //充值回调地址
    String attach;  // 游戏币-附加参数

    /**
     * Rapid-click counter for the refresh button. A value of 1 means no early click has been seen
     * since the last completed refresh, so only the first early click shows a toast;
     * CouponRefreshTask resets it to 1.
     */
    int clickCount = 1;
    /**
     * Time in milliseconds when the last refresh task finished. It starts at 0, so the first
     * refresh click always passes the three-second check.
     */
    long lastRefreshTime;

    /**
     * Converts the server's balance text to whole units by truncation, e.g. "35.80" → 35.8 → 35,
     * while "0.00" short-circuits to 0. A null argument or non-numeric text throws, and the
     * calling tasks catch both.
     */
    final int parseMoney(String coupon) {
        return coupon.equals("0.00") ? 0 : (int) Double.parseDouble(coupon);
    }


    /**
     * 代金劵刷新
     */
    private void refreshCouponLimited() {
        // Example: a refresh completes at t=10000. A click at 11500 is only 1500 ms later, so with
        // clickCount 1 it toasts and clickCount becomes 2. A click at 12000 only raises the count
        // to 3. A click at 13500 is 3500 ms later, so it starts a new task.
        if (System.currentTimeMillis() - this.lastRefreshTime > 3000) {
            new CouponRefreshTask(this).execute();
        } else if (this.clickCount == 1) {
            Toast.makeText(context, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
            this.clickCount++;
        } else {
            this.clickCount++;
        }
    }

    /**
     * 加载代金劵
     */
    private void refreshCoupon() {
        // Loads the balance once per view creation, without the rate limit and without a toast.
        new CouponLoadTask(this).execute();
    }

    @Override
    public void onClick(View view) {
        if (payButton != null && view.getId() == payButton.getId()) {
            // Re-reads the amount from the price view, which onCreateView filled with the rounded
            // amount as text, e.g. "13.0".
            chargeMoney = Double.parseDouble(priceCountText.getText().toString());
            if (chargeMoney > WancmsSDKAppService.couponBalance) {
                Toast.makeText(context, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is dismissed in ChargeTask.onPostExecute, for success and failure alike.
            LoadingDialogUtil.showDialog(getActivity(), "正在充值中...");
            // 代金劵支付逻辑
            new ChargeTask(this).execute();
        }

        if (refreshView != null && view.getId() == refreshView.getId()) {
            // 代金劵刷新逻辑
            refreshCouponLimited();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the tasks and the id lookups in onCreateView use this application context.
        context = getActivity().getApplicationContext();
        Intent intent = getActivity().getIntent();
        roleId = intent.getStringExtra("roleid");
        serverId = intent.getStringExtra("serverid");
        // Math.round gives a whole number, e.g. an extra of 12.5 becomes 13.0; with no "money"
        // extra the amount is 1.0.
        chargeMoney = Math.round(intent.getDoubleExtra("money", 1.0));
        Logger.msg("DZQ charge_money" + chargeMoney);
        productName = intent.getStringExtra("productname");//产品-商品名称
        productDesc = intent.getStringExtra("productdesc");//产品-商品描述
        callbackUrl = intent.getStringExtra("fcallbackurl");//充值回调地址
        attach = intent.getStringExtra("attach");//附加参数
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "ttw_alipay_pay"), null);
        yuanView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_yuan"));
        priceCountText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_price_count"));
        payButton = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_pay"));
        goldCountView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_gold_count"));
        countText = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_count_number"));
        refreshView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_refresh"));
        couponBalanceView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_ttb_count"));
        discountLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "ll_discount"));
        discountLayout.setVisibility(View.GONE);
        // Shows the balance already held in the service; CouponLoadTask overwrites it when its
        // request returns.
        couponBalanceView.setText(WancmsSDKAppService.couponBalance + "");//代金劵
        priceCountText.setText(chargeMoney + "");
        yuanView.setText("代金券");
        goldCountView.setText(productName);
        countText.setText(WancmsSDKAppService.userInfo.username);
        payButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        refreshCoupon();
        surplusView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_surplus"));
        surplusView.setText("代金券余额");

        return rootView;
    }
}
