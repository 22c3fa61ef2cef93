/*
 * Builds the user center page. onCreateView inflates a layout found by name and binds each view
 * and its click listener. It then starts two background loads that fill in the name, balances,
 * rebate and VIP row. LoadUserInfoTask and LoadGameDetailTask write straight into this fragment's
 * package-visible view fields, so bindViews must finish before loadData. Both loads run again each
 * time the view is created.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

public class UserCenterFragment extends PayBaseFragment {
    private LinearLayout bottomLayout;
    TextView usernameView;
    TextView ptbView;
    TextView rebateView;
    RelativeLayout vipLayout;
    ImageView vipIcon;
    TextView vipTipView;
    TextView djqView;

    private ImageView messageButton;

    /**
     * 返利按钮
     */
    private Button rebateButton;
    /**
     * 游戏盒子按钮
     */
    private Button gameBoxButton;
    /**
     * 用户中心按钮
     */
    private ImageView userCenterButton;

    /**
     * 加载数据
     */
    private void loadData() {
        // The two requests are independent and can finish in either order, since each writes only
        // to its own views.
        loadUserInfo();
        loadGameDetail();
    }

    /**
     * 获取组件
     */
    private void bindViews() {
        bottomLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(context, "id", "ll_bottom"));
        usernameView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
        ptbView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_ptb"));
        djqView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_djq"));
        gameBoxButton = (Button) rootView.findViewById(MResource.getIdByName(context, "id", "btn_gamebox"));
        // The game box and rebate buttons both open the game box app when it is installed. They
        // differ only in what happens when it is missing.
        gameBoxButton.setOnClickListener(new GameBoxClickListener(this));
        userCenterButton = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "btn_user_center"));
        userCenterButton.setOnClickListener(new UserCenterClickListener(this));
        messageButton = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "btn_message"));
        // MessageClickListener casts the context to FloatWebActivity, so this fragment must be
        // hosted there.
        messageButton.setOnClickListener(new MessageClickListener(this));
        rebateButton = (Button) rootView.findViewById(MResource.getIdByName(context, "id", "btn_rebate"));
        rebateButton.setOnClickListener(new RebateClickListener(this));
        rebateView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_rebate"));
        vipIcon = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "iv_vip"));
        vipLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(context, "id", "rl_vip"));
        vipTipView = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_vip_tip"));
    }


    /**
     * 请求游戏详情
     */
    private void loadGameDetail() {
        new LoadGameDetailTask(this).execute();
    }


    /**
     * 加载玩家用户信息
     */
    private void loadUserInfo() {
        new LoadUserInfoTask(this).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the hosting activity rather than the application context, which
        // MessageClickListener's cast depends on.
        this.context = getActivity();
        // Inflating with attachToRoot set to false lets the fragment manager add the view to the
        // container itself.
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "aiqu_fragment_user_center"), container, false);
        bindViews();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("UserCenterFragment","onDestroy");
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
