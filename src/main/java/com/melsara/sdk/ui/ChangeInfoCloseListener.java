/*
 * Click listener that closes its ChangeInfoActivity, whichever view it is attached to.
 */
package com.melsara.sdk.ui;

import android.view.View;

class ChangeInfoCloseListener implements View.OnClickListener {
    final ChangeInfoActivity activity;

    ChangeInfoCloseListener(ChangeInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
