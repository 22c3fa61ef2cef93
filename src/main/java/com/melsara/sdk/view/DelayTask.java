/*
 * Waits 2.5 seconds off the main thread, then starts an AutoLoginTask for the login dialog,
 * passing the autoLogin flag along, unless the dialog's popup layout became visible in the
 * meantime.
 */
package com.melsara.sdk.view;

import android.os.AsyncTask;
import android.view.View;

class DelayTask extends AsyncTask<Void, Void, Void> {
  final LoginDialogBuilder loginView;
  final boolean autoLogin;
  
  DelayTask(LoginDialogBuilder loginView, boolean autoLogin) {
      this.loginView = loginView;
      this.autoLogin = autoLogin;
  }

  @Override
  protected Void doInBackground(Void... params) {
      try {
          Thread.sleep(2500);
      } catch (InterruptedException e) {
          e.printStackTrace();
      }
      return null;
  }

  @Override
  protected void onPostExecute(Void result) {
      // Checked on the main thread after the delay, so a popup opened during the wait keeps
      // automatic login from starting.
      if (loginView.popupLayout.getVisibility() == View.GONE) {
          new AutoLoginTask(loginView, autoLogin).execute();
      }

      super.onPostExecute(result);
  }
}
