/*
 * Two-purpose dialog built on one layout. In mode 1 it shows phone, code and password fields plus
 * a get-code button. In any other mode, onCreate retitles the dialog and turns the phone and code
 * fields into masked old-password and new-password fields. It also hides the code button and the
 * third field. All three buttons share one BindClickListener built from this dialog.
 */
package com.melsara.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.sdk.util.MResource;

import java.util.regex.Pattern;

/**
 * 绑定手机(mode 1：手机号、验证码、密码) / 修改密码(其他：旧密码、新密码)，按钮由 BindClickListener 处理
 */
public class InputDialog extends AlertDialog {
    Context context;
    /**
     * May be null from the constructor; subclasses such as EditInputDialog assign it afterwards.
     */
    BindCallback callback;
    EditText phoneInput;
    EditText codeInput;
    EditText passwordInput;
    /**
     * 1 means bind phone; every other value means change password.
     */
    int mode;
    /**
     * Matches a single character in the range U+4E00 to U+9FA5.
     */
    Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    Button getCodeButton;

    public InputDialog(Context context, int themeResId, int mode, BindCallback callback) {
        super(context, themeResId);
        this.context = context;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "wancms_bind_dialog"));
        phoneInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_phone"));
        codeInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_code"));
        passwordInput = (EditText) findViewById(MResource.getIdByName(context, "id", "et_pwd"));
        getCodeButton = (Button) findViewById(MResource.getIdByName(context, "id", "btn_get_identifycode"));
        // One listener instance, given this dialog, handles get-code, bind and cancel.
        BindClickListener listener = new BindClickListener(this);
        getCodeButton.setOnClickListener(listener);
        findViewById(MResource.getIdByName(context, "id", "btn_bind")).setOnClickListener(listener);
        findViewById(MResource.getIdByName(context, "id", "btn_cancel")).setOnClickListener(listener);
        // The field names keep their phone-mode meaning; in this branch phoneInput holds the old
        // password and codeInput the new one.
        if (mode != 1) {
            ((TextView) findViewById(MResource.getIdByName(context, "id", "tv_title"))).setText("修改密码");
            phoneInput.setHint("请输入旧密码");
            codeInput.setHint("请输入新密码");
            // The text class combined with the password variation masks what is typed.
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // GONE removes the views from the layout, so the two remaining fields close up.
            getCodeButton.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
        }
    }
}
