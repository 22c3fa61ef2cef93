/*
 * Identity-verification dialog that collects a name and an ID number. When the dialog is first
 * shown, onCreate inflates the layout by resource name and registers this dialog as the click
 * listener for both buttons. onClick then forwards the click to the IdentityVerifyCallback.
 */
package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melsara.sdk.util.MResource;

/**
 * 实名认证：姓名和身份证号交给 IdentityVerifyCallback
 */
public class IdentityVerifyDialog extends AlertDialog implements View.OnClickListener {
    final Context context;
    /**
     * Must be set through setVerifyCallback before any button is clicked, because onClick calls it
     * without a null check.
     */
    IdentityVerifyCallback callback;
    EditText nameInput;
    EditText idcardInput;
    View cancelButton;

    public IdentityVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setVerifyCallback(IdentityVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "wancms_identity_verify"));
        nameInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_name"));
        idcardInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_idcard"));
        cancelButton = findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        cancelButton.setOnClickListener(this);
        // The confirm button is not kept in a field, since onClick treats every view other than
        // cancelButton as confirm.
        findViewById(MResource.getIdByName(context, "id", "btn_confirm")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            callback.onCancel();
        } else {
            // Both values are trimmed but not checked, so empty strings can reach onVerify.
            callback.onVerify(nameInput.getText().toString().trim(), idcardInput.getText().toString().trim());
        }
    }
}
