package com.melsara.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.CodeDialog;

/**
 * Handles the row button. On the gift tab it requests a code; on the codes tab it shows the row's
 * code.
 */
class GiftCopyClickListener implements View.OnClickListener {
    final GiftListAdapter adapter;
    final int position;
    final TextView excerptView;

    GiftCopyClickListener(GiftListAdapter adapter, int position, TextView excerptView) {
        this.adapter = adapter;
        this.position = position;
        this.excerptView = excerptView;
    }

    public void onClick(View view) {
        if (adapter.fragment.tabIndex == 0) {
            new GiftCodeTask(this).execute();
        } else {
            // Shows the text of the view without the "礼包码：" prefix set by the adapter.
            new CodeDialog(adapter.fragment.context, MResource.getIdByName(this.adapter.fragment.context, "style",
                    "corner_dialog_style"), this.excerptView.getText().toString().replaceFirst("礼包码：", "")).show();
        }
    }
}
