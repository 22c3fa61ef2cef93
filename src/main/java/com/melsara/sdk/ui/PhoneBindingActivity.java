/*
 * Shows a non-cancelable InputDialog in mode 1 with this activity as its BindCallback. onGetCode
 * and onBind copy the phone, code and password into the shared userInfo, then start
 * IdentifyCodeTask or VisitorBindingTask with this activity. Cancelling the dialog finishes the
 * activity.
 */
package com.melsara.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.BindCallback;
import com.melsara.sdk.view.InputDialog;

/**
 * 游客绑定手机：先获取验证码(60秒倒计时)，再提交手机号、验证码和密码
 */
public class PhoneBindingActivity extends Activity implements BindCallback {
    /**
     * Static reference to the most recently created instance. It is set in onCreate and is not
     * cleared here.
     */
    static Activity currentActivity;
    WancmsUserInfo userInfo = new WancmsUserInfo();
    Button getCodeButton;
    private InputDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        dialog = new InputDialog(this, MResource.getIdByName(this, "style", "dialog_style"), 1, this);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBind(String phone, String code, String password) {
        // The same userInfo object gets the phone again on bind, so the bind request uses the
        // number from this call, not the one used to fetch the code.
        userInfo.username = phone;
        userInfo.identifycode = code;
        userInfo.password = password;
        LoadingDialogUtil.show(this, "正在绑定...");
        new VisitorBindingTask(this).execute();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onGetCode(String phone, Button getCodeButton) {
        userInfo.username = phone;
        // The button is stored before the task starts, so it is already in place while the code
        // request runs.
        this.getCodeButton = getCodeButton;
        new IdentifyCodeTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        dialog.dismiss();
        super.onDestroy();
    }
}
