/*
 * Single-line input dialog that loads its layout by resource name when first shown. It wires its
 * cancel and confirm buttons to one shared InputClickListener that is given this dialog. The
 * InputCallback is supplied separately through setInputCallback.
 */
package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;

/**
 * 单行输入弹窗（修改昵称），结果交给 InputCallback
 */
public class IdentityInputDialog extends AlertDialog {
    final Context context;
    /**
     * Set through setInputCallback; nothing in this class sets it otherwise, so it stays null
     * until a caller does.
     */
    InputCallback callback;
    View cancelButton;
    View confirmButton;
    EditText inputField;

    /** hint 与 mode 调用方只传 null 和 2（昵称） */
    public IdentityInputDialog(Context context, String hint, int mode) {
        super(context);
        this.context = context;
    }

    public void setInputCallback(InputCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "wancms_input_dialog"));
        // Views exist only after setContentView, so these fields stay null until onCreate runs on
        // the dialog's first show.
        inputField = (EditText) findViewById(MResource.getIdByName(context, "id", "et_input"));
        cancelButton = findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        confirmButton = findViewById(MResource.getIdByName(context, "id", "btn_confirm"));
        // One listener object, given this dialog, is attached to both buttons.
        InputClickListener listener = new InputClickListener(this);
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
    }
}
