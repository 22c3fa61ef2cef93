/*
 * Dialog showing one gift code. Tapping copy puts the code on the clipboard, confirms with a toast
 * and closes.
 */
package com.melsara.sdk.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.util.MResource;

/**
 * 显示礼包码，点复制放进剪贴板
 */
public class CodeDialog extends Dialog implements View.OnClickListener {
    final Context context;
    final String code;

    public CodeDialog(Context context, int themeResId, String code) {
        super(context, themeResId);
        this.context = context;
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, so it is built when the dialog is first shown.
        setContentView(MResource.getIdByName(context, "layout", "wancms_code_dialog"));
        ((TextView) findViewById(MResource.getIdByName(context, "id", "tv_code"))).setText(code);
        findViewById(MResource.getIdByName(context, "id", "btn_copy")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the code as plain text with the label "code", replacing the current clipboard
        // contents.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        // Closes right after copying, so each dialog copies once.
        dismiss();
    }
}
