/*
 * Loads the current user's sub-account list in the background. On the main thread it appends the
 * list to the activity's accounts and refreshes the adapter so the list view redraws.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class LoadTrumpetTask extends AsyncTask<Void, Void, ResultCode> {
    final TrumpetActivity activity;

    LoadTrumpetTask(TrumpetActivity activity) {
        this.activity = activity;
    }

    /**
     * The keys match AddTrumpetTask's request, without the nickname field.
     */
    protected ResultCode requestTrumpetList(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("z", WancmsSDKAppService.userInfo.username);
            json.put("c", WancmsSDKAppService.gameId);
            json.put("e", WancmsSDKAppService.channel);
            json.put("f", WancmsSDKAppService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).gettrumpet(json.toString());
    }

    protected void handleTrumpetList(ResultCode result) {
        super.onPostExecute(result);
        // This reads result.datas before its code is null-checked, so both result and result.datas
        // must be non-null here.
        Logger.msg("mDatas---------" + result.datas.getCode());
        if (result.datas.getCode() != null && result.datas.getCode().equals("1")) {
            // Appends to whatever the list already holds, unlike AddTrumpetTask, which replaces
            // it.
            activity.accounts.addAll(result.mdatas);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestTrumpetList(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        handleTrumpetList(result);
    }
}
