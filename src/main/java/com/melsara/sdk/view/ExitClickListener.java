/*
 * Exits on click: hides the floating window, dismisses the tip dialog, then finishes the dialog's
 * context, which must be an Activity for the cast to succeed.
 */
package com.melsara.sdk.view;

import android.app.Activity;
import android.view.View;

import com.melsara.sdk.floatwindow.FloatWindowManager;

class ExitClickListener implements View.OnClickListener {
    final TipDialog owner;

    ExitClickListener(TipDialog tipDialog) {
        this.owner = tipDialog;
    }

    @Override
    public void onClick(View view) {
        FloatWindowManager.hideFloat();
        owner.dismiss();
        ((Activity) owner.context).finish();
    }
}
