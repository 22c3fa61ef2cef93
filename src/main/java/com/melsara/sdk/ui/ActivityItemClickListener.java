/*
 * Opens one list row's activity page by hiding the fragment's list, showing its web view and
 * cancel icon, and loading the row's openurl. The position is fixed when the adapter builds the
 * row.
 */
package com.melsara.sdk.ui;

import android.view.View;

import com.melsara.sdk.domain.ActivityData;

class ActivityItemClickListener implements View.OnClickListener
{
    final int position;

    final ActivityListAdapter adapter;

    ActivityItemClickListener(ActivityListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.fragment.listView.setVisibility(View.GONE);
        adapter.fragment.webView.setVisibility(View.VISIBLE);
        adapter.fragment.cancelButton.setVisibility(View.VISIBLE);
        adapter.fragment.webView.loadUrl(((ActivityData.ListsBean) adapter.fragment.activities.get(position)).getOpenurl());
    }
}
