/*
 * Click listener for ChangeInfoActivity that opens an EditInputDialog styled by the dialog_style
 * resource, which is looked up by name at runtime.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.EditInputDialog;

class ChangeInfoEditListener implements View.OnClickListener {
    final ChangeInfoActivity activity;

    ChangeInfoEditListener(ChangeInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The activity's context field supplies both the dialog's context and the style lookup,
        // and a new dialog is built on every click.
        EditInputDialog dialog = new EditInputDialog(activity.context, MResource.getIdByName(activity.context, "style", "dialog_style"));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text fields bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setView(new EditText(activity.context));
        dialog.show();
    }
}
