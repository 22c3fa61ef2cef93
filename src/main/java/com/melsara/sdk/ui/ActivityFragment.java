/*
 * Hosts a list of activity entries that can each be opened in an embedded web view. onCreateView
 * inflates the layout and calls initViews, which binds the list, web view and cancel icon and
 * attaches the adapter. Only after that does loadActivities start a background fetch, which
 * replaces the activities list and refreshes the adapter. The package-private fields are shared
 * state that the adapter, the click listeners and the load task read and write directly.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melsara.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends PayBaseFragment
{

    ActivityListAdapter adapter;

    ListView listView;

    List activities;

    LayoutInflater inflater = null;

    ImageView cancelButton;

    WebView webView;

    private void initViews()
    {
        // Starts empty, so the adapter reports zero rows until the load task swaps in the fetched
        // list.
        activities = new ArrayList();
        cancelButton = (ImageView) rootView.findViewById(MResource.getIdByName(context, "id", "iv_cancel"));
        cancelButton.setOnClickListener(new ActivityCancelClickListener(this));
        listView = rootView.findViewById(MResource.getIdByName(context, "id", "lv_activity"));
        webView = rootView.findViewById(MResource.getIdByName(context, "id", "webview"));
        adapter = new ActivityListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadActivities()
    {
        new LoadActivitiesTask(this).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // context must be set before inflating, because MResource resolves the layout and view ids
        // through it.
        this.context = getActivity();
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "aiqu_fragment_message"), container, false);
        initViews();
        loadActivities();
        return rootView;
    }
}
