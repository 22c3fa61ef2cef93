/*
 * Click listener for ChangeInfoActivity that opens an IdentityInputDialog and passes its input to
 * a ChangeNameCallback.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melsara.sdk.view.IdentityInputDialog;

class ChangeInfoInputListener implements View.OnClickListener {
    final ChangeInfoActivity activity;

    ChangeInfoInputListener(ChangeInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        IdentityInputDialog dialog = new IdentityInputDialog(activity.context, null, 2);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setView(new EditText(activity.context));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The callback is attached after show. It receives both this listener, through which the
        // activity can be reached, and the dialog itself.
        dialog.setInputCallback(new ChangeNameCallback(this,dialog));
    }
}
