/*
 * Routes the identity input dialog's cancel and confirm clicks to its callback, matching against
 * the buttons' own ids; confirm passes the field text untrimmed.
 */
package com.melsara.sdk.view;

import android.view.View;

class InputClickListener implements View.OnClickListener {
    final IdentityInputDialog owner;

    InputClickListener(IdentityInputDialog inputDialog) {
        this.owner = inputDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == owner.cancelButton.getId()) {
            owner.callback.onCancel();
        }
        if (id == owner.confirmButton.getId()) {
            owner.callback.onConfirm(owner.inputField.getText().toString());
        }
    }
}
