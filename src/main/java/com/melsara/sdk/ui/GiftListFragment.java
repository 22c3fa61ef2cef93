/*
 * Hosts one tab of the gift screen: tab index 0 lists available gifts, and any other index lists
 * codes the user has already received. newInstance puts the index into the arguments and onCreate
 * reads it back. onCreateView inflates the layout, creates empty lists and the adapter, then
 * starts GiftListTask to fill them. The adapter, its click listener and the tasks all read this
 * fragment's package-private fields, so each tab instance has one shared state.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsara.sdk.domain.GiftData;
import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表界面
 */

public class GiftListFragment extends PayBaseFragment {

    private ListView listView;
    /**
     * Raw lists filled by GiftListTask: gifts holds GiftData.GiftlistBean items for tab 0, and
     * logs holds GiftData.LoglistBean items for tab 1.
     */
    List gifts;
    List logs;
    GiftListAdapter adapter;
    /**
     * The adapter uses this inflater to build rows; it is set in onCreateView.
     */
    LayoutInflater layoutInflater = null;
    int tabIndex;
    String picUrl;
    String gameId;
    GiftData giftData;


    public static Fragment newInstance(int id) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        args.putInt("index", id);
        fragment.setArguments(args);
        return fragment;
    }


    private void initViews() {
        gifts = new ArrayList<>();
        logs=new ArrayList<>();
        listView = (ListView) rootView.findViewById(MResource.getIdByName(context,
                "id", "listView"));
        adapter = new GiftListAdapter(this);
        listView.setAdapter(adapter);

    }

    /**
     * 加载礼包
     */
    private void loadGifts() {
        new GiftListTask(this).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments tabIndex stays 0, the gift tab.
            tabIndex = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        layoutInflater = LayoutInflater.from(context);
        rootView = inflater.inflate(MResource.getIdByName(context,
                "layout", "aiqu_fragment_child_gift"), container, false);
        // initViews must run first, because GiftListTask appends to the lists it creates and
        // notifies the adapter it sets.
        initViews();
        loadGifts();
        return rootView;
    }


}
