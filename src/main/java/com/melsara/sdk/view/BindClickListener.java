/*
 * Handles clicks in the InputDialog's bind form. Cancel forwards to the callback. Bind checks the
 * three inputs according to the dialog's mode before calling onBind. Get-code checks the phone
 * field before calling onGetCode. All values are read from the owning dialog's fields at click
 * time.
 */
package com.melsara.sdk.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melsara.sdk.util.MResource;

class BindClickListener implements View.OnClickListener {
    final InputDialog owner;

    BindClickListener(InputDialog inputDialog) {
        this.owner = inputDialog;
    }

    @Override
    public void onClick(View view) {
        // Each button check is a separate if, comparing the clicked view against ids looked up by
        // name through MResource.
        if (view.getId() == MResource.getIdByName(owner.context, "id", "btn_cancel")) {
            owner.callback.onCancel();
        }
        if (view.getId() == MResource.getIdByName(owner.context, "id", "btn_bind")) {
            String useOldPhone = owner.phoneInput.getText().toString().trim();
            String code = owner.codeInput.getText().toString().trim();
            String pass = owner.passwordInput.getText().toString().trim();
            // 绑定手机号
            if (owner.mode == 1) {
                if (TextUtils.isEmpty(useOldPhone)) {
                    Toast.makeText(owner.context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(owner.context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (useOldPhone.length() != 11) {
                    Toast.makeText(owner.context, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.length() != 6) {
                    Toast.makeText(owner.context, "验证码只能由6位数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(owner.context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((pass.length() < 6 || pass.length() > 12) || owner.chinesePattern.matcher(pass).find()) {
                    Toast.makeText(owner.context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // 修改密码
                else{
                // Any other mode reuses the same inputs as old and new password, as the toasts
                // show, and the third field is not checked here.
                if(TextUtils.isEmpty(useOldPhone)){
                    Toast.makeText(owner.context, "请输入旧密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(owner.context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if((useOldPhone.length()<6 || useOldPhone.length()>12) || owner.chinesePattern.matcher(useOldPhone).find()){
                    Toast.makeText(owner.context, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if((code.length()<6 ||code.length()>12) || owner.chinesePattern.matcher(code).find()){
                    Toast.makeText(owner.context, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Reached only when every check for the current mode has passed; the values go to the
            // callback trimmed and in field order.
            owner.callback.onBind(useOldPhone, code, pass);
        }
        // Sending a code needs only a non-empty 11-character phone; nothing else in the form is
        // checked.
        if(view.getId()==MResource.getIdByName(owner.context, "id", "btn_get_identifycode")){
            String phone = owner.phoneInput.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                Toast.makeText(owner.context, "请输入手机号", Toast.LENGTH_SHORT).show();
            }else if(phone.length()!=11){
                Toast.makeText(owner.context, "手机号只能由11位数字组成", Toast.LENGTH_SHORT).show();
            }else{
                owner.callback.onGetCode(phone, owner.getCodeButton);
            }
        }
    }

}
