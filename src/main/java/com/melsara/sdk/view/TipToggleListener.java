/*
 * Toggles the dialog's tip checkbox. It stores isShowTip in PreferenceStore as the string of the
 * new state and swaps the icon, then flips tipChecked, so the stored value matches the flag
 * afterward.
 */
package com.melsara.sdk.view;

import android.view.View;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.util.PreferenceStore;

class TipToggleListener implements View.OnClickListener {
    final TipDialog owner;

    TipToggleListener(TipDialog tipDialog) {
        this.owner = tipDialog;
    }

    @Override
    public void onClick(View view) {
        if (owner.tipChecked) {
            PreferenceStore.getInstance(owner.context).put("isShowTip", "false");
            owner.tipIcon.setImageResource(MResource.getIdByName(owner.context, "drawable", "wancms_crossout"));
        } else {
            PreferenceStore.getInstance(owner.context).put("isShowTip", "true");
            owner.tipIcon.setImageResource(MResource.getIdByName(owner.context, "drawable", "wancms_corner_square"));
        }
        owner.tipChecked = !owner.tipChecked;
    }
}
