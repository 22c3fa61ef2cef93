/*
 * Base support-library fragment that holds the view references, context and amount that the
 * payment fragments fill in during onCreate and onCreateView.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PayBaseFragment extends Fragment {
    protected TextView priceCountText;
    protected TextView payButton;
    protected TextView countText;
    protected View rootView;
    protected Context context;

    protected double money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only delegates to Fragment; the payment subclasses override it to inflate their own
        // layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
