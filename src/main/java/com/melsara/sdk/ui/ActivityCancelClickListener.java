/*
 * Restores the activity list when the cancel icon is tapped: the fragment's list is shown again,
 * and its web view and the cancel icon itself are hidden.
 */
package com.melsara.sdk.ui;

import android.view.View;

class ActivityCancelClickListener implements View.OnClickListener
{
    final ActivityFragment fragment;

    ActivityCancelClickListener(ActivityFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.webView.setVisibility(View.GONE);
        fragment.cancelButton.setVisibility(View.GONE);
    }
}
