/*
 * Click listener for ChangeInfoActivity that opens the real-name verification dialog and wires its
 * callback to an IdentityVerifyListener, which starts the check.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.IdentityVerifyDialog;

import java.util.Timer;

class ChangeInfoVerifyListener implements View.OnClickListener {
    final ChangeInfoActivity activity;

    ChangeInfoVerifyListener(ChangeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IdentityVerifyDialog dialog = new IdentityVerifyDialog(activity.context, MResource.getIdByName(activity.context, "style", "dialog_style"));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setView(new EditText(activity.context));
        // The dialog is not cancelable, so the back key cannot dismiss it. It closes only through
        // the callback's cancel or after a successful check.
        dialog.setCancelable(false);
        dialog.show();
        (new Timer()).schedule(new VerifyDelayTask(this), 200L);
        dialog.setVerifyCallback(new IdentityVerifyListener(this, dialog));
    }
}
