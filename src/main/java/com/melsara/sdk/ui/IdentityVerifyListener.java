/*
 * Callback for the verification dialog. Cancel closes the dialog, and verify checks that both
 * fields are filled before starting an IdentifyTask.
 */
package com.melsara.sdk.ui;

import android.widget.Toast;

import com.melsara.sdk.view.IdentityVerifyCallback;
import com.melsara.sdk.view.IdentityVerifyDialog;

class IdentityVerifyListener implements IdentityVerifyCallback {
    final ChangeInfoVerifyListener verifyListener;
    final IdentityVerifyDialog dialog;

    IdentityVerifyListener(ChangeInfoVerifyListener verifyListener, IdentityVerifyDialog dialog) {
        this.verifyListener = verifyListener;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onVerify(String name, String idcard) {
        // Empty fields show a long toast and keep the dialog open.
        if (name.equals("")) {
            Toast.makeText(verifyListener.activity.context, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (idcard.equals("")) {
            Toast.makeText(verifyListener.activity.context, "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            // The dialog stays open at this point; IdentifyTask dismisses it only when the check
            // succeeds. Fields that contain only spaces count as filled.
            new IdentifyTask(this, name,idcard).execute();
        }
    }
}
