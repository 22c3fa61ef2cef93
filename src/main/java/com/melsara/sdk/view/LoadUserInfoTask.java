/*
 * Loads the last saved account from UserDao in the background and, on the main thread, chooses
 * between the normal login view and quick login on the LoginDialogBuilder. Database errors are
 * logged and treated the same as having no saved user.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melsara.sdk.db.UserDao;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.Logger;

class LoadUserInfoTask extends AsyncTask<Void, Void, WancmsUserInfo> {
  final LoginDialogBuilder loginView;
  
  LoadUserInfoTask(LoginDialogBuilder loginView) {
      this.loginView = loginView;
  }

  @Override
  protected WancmsUserInfo doInBackground(Void... params) {
      WancmsUserInfo userinfo = null;
      try {
          UserDao dao = UserDao.getInstance(loginView.activity);
          userinfo = dao.getLastUser();
      } catch (Exception e) {
          Logger.msg("获取Sqilite错误:" + e.getMessage());
          e.printStackTrace();
      }
      return userinfo;
  }

  @Override
  protected void onPostExecute(WancmsUserInfo user) {
      // A missing user or an empty username or password leads to the manual login form.
      if (null == user
              || TextUtils.isEmpty(user.username)
              || TextUtils.isEmpty(user.password)) {
          Logger.msg("showlogin()执行了吗");
          loginView.showLogin();
      } else {
    	  //直接无感模式登录状态
          Logger.msg("showquick()执行了吗");
          // Credentials from a just-completed RegisterView registration take precedence over the
          // stored account when filling the fields.
          if (RegisterView.registered) {
        	  loginView.usernameEdit.setText(RegisterView.username);
        	  loginView.passwordEdit.setText(RegisterView.password);
        	  loginView.quickAccountText.setText(RegisterView.username);
          }else {
        	  loginView.usernameEdit.setText(user.username);
        	  loginView.passwordEdit.setText(user.password);
        	  loginView.quickAccountText.setText(user.username);
          }
          /**
           * 默认直接登录
           */
          if (loginView.autoLoginEnabled) {
        	  // Quick login starts only when autoLoginEnabled; otherwise the filled-in fields are
        	  // shown on the normal login view.
        	  loginView.showQuickLogin();
        	  loginView.startQuickLogin();
          }else {
              loginView.showLogin();
          }
      }

      super.onPostExecute(user);

  }
}
