/*
 * Dialog that loads its layout by name when first shown. It keeps a checkbox-style flag and icon
 * for TipToggleListener and gives the confirm button to ExitClickListener. Both listeners receive
 * this dialog.
 */
package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.melsara.sdk.util.MResource;

/**
 * 收起悬浮窗时的提示：确定后隐藏悬浮球，可勾选不再提示
 */
public class TipDialog extends Dialog {
    Context context;
    /**
     * Starts checked; the toggle listener can read and change it through the dialog.
     */
    boolean tipChecked = true;
    ImageView tipIcon;

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "wancms_tip_dialog"));
        tipIcon = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_tip"));
        // The listener sits on the whole row, not only the icon, so tapping anywhere on the row
        // toggles.
        findViewById(MResource.getIdByName(context, "id", "ll_tip")).setOnClickListener(new TipToggleListener(this));
        findViewById(MResource.getIdByName(context, "id", "btn_exit")).setOnClickListener(new ExitClickListener(this));
    }
}
