/*
 * Routes taps on LoginActivity's text links by view id, with each id resolved at runtime through
 * MResource. The register link creates a RegisterView, stores it as loginPanel and pushes it onto
 * the activity's view stack. The switch and back links pop the top view, and the agreement link
 * pushes a UserAgreementView. Both pushed views receive the activity's shared clickListener for
 * their secondary clicks.
 */
package com.melsara.sdk.ui;

import android.view.View;

import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.RegisterView;
import com.melsara.sdk.view.UserAgreementView;

class LoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == MResource.getIdByName(activity, "id", "tv_register"))
        {
            // 跳转到注册界面
            activity.loginPanel = new RegisterView(activity, LoginActivity.loginListener);
            activity.pushView2Stack(activity.loginPanel.getView());
            activity.loginPanel.setSecondaryClickListener(activity.clickListener);
        }
        else if (v.getId() == MResource.getIdByName(activity, "id", "tv_cut"))
        {
            // Switching and going back both return to the previous view on the stack.
            activity.popViewFromStack();
        }
        else if (v.getId() == MResource.getIdByName(activity, "id", "tv_back"))
        {
            activity.popViewFromStack();
        }
        else if (v.getId() == MResource.getIdByName(activity, "id", "tv_user_aggrement"))
        {
            //用户协议
            UserAgreementView userAgreementView = new UserAgreementView(activity);
            activity.pushView2Stack(userAgreementView.getView());
            userAgreementView.setSecondaryClickListener(activity.clickListener);
        }
    }
}
