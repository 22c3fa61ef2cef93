/*
 * Queries real-name state off the main thread; on code 1 it disables the real-name row and shows
 * the verified mark, and any other outcome, null included, leaves the row as it was.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.view.View;

import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

/**
 * 查询实名状态：已认证则同 IdentifyTask 成功时一样显示
 */
class CheckRealNameTask extends AsyncTask<Void, Void, ResultCode> {
    final ChangeInfoActivity activity;

    CheckRealNameTask(ChangeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(activity).checkRealName();
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        if (result != null && result.code == 1) {
            activity.realNameLayout.setEnabled(false);
            activity.realStateView.setVisibility(View.VISIBLE);
        }
    }
}
