/*
 * Adds a sub-account under the given nickname. The request is built and sent off the main thread.
 * Back on the main thread, the activity's account list is replaced by the list the server returns
 * and the adapter is refreshed.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class AddTrumpetTask extends AsyncTask<Void, Void, ResultCode> {
    final TrumpetActivity activity;
    final String nickname;

    AddTrumpetTask(TrumpetActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    /**
     * Sends the same fields as the list request in LoadTrumpetTask, plus the nickname under "x". A
     * JSONException while filling is only printed, so the request still goes out with whatever
     * fields were set.
     */
    protected ResultCode requestAddTrumpet(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("z", WancmsSDKAppService.userInfo.username);
            json.put("c", WancmsSDKAppService.gameId);
            json.put("e", WancmsSDKAppService.channel);
            json.put("f", WancmsSDKAppService.appId);
            json.put("x", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).addtrumpet(json.toString());
    }

    protected void handleAddResult(ResultCode result) {
        super.onPostExecute(result);
        // A null code leaves the list and screen unchanged and shows no message. Code "1" means
        // success, and any other code shows the server's message.
        if (result.datas.getCode() != null) {
            if (result.datas.getCode().equals("1")) {
                Toast.makeText(activity.getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
                // Clearing before adding replaces rather than appends, so the returned list
                // becomes the whole set of accounts shown.
                activity.accounts.clear();
                activity.accounts.addAll(result.mdatas);
                activity.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity.getApplication(), result.datas.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestAddTrumpet(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        handleAddResult(result);
    }
}
