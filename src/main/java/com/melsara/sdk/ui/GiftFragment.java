/*
 * Shows two tab labels and swaps a GiftListFragment into the fl_gift container whenever a tab is
 * chosen, starting on tab 0 once the activity exists. The active label takes the orange color
 * resource and the other gray. context and rootView come from PayBaseFragment and are set in
 * onCreateView.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

/**
 * 礼包页：上方两个标签，"礼包"(GiftListFragment 0) 和 "我的礼包码"(GiftListFragment 1)
 */
public class GiftFragment extends PayBaseFragment implements View.OnClickListener {
    private TextView giftTab;
    private TextView codeTab;

    /**
     * 每次切换都新建列表页，领取后的礼包码在"我的礼包码"里能看到
     */
    void showTab(int index) {
        giftTab.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", index == 0 ? "orange" : "gray")));
        codeTab.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", index == 1 ? "orange" : "gray")));
        // commitAllowingStateLoss applies a switch made after the state is saved instead of
        // throwing, at the cost of it being lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(MResource.getIdByName(context, "id", "fl_gift"), GiftListFragment.newInstance(index))
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "aiqu_fragment_gift"), container, false);
        giftTab = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_gift_tab"));
        giftTab.setOnClickListener(this);
        codeTab = (TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_code_tab"));
        codeTab.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // r7 没有子 Fragment，列表页由 Activity 的 FragmentManager 放进本页的容器
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Any click not from codeTab, giftTab included, shows tab 0.
        showTab(v == codeTab ? 1 : 0);
    }
}
