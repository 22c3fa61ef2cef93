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

    protected ResultCode requestTrumpetList(Void... params) {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("z", WancmsSDKAppService.userInfo.username);
            localJSONObject.put("c", WancmsSDKAppService.gameId);
            localJSONObject.put("e", WancmsSDKAppService.channel);
            localJSONObject.put("f", WancmsSDKAppService.appId);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).gettrumpet(localJSONObject.toString());
    }

    protected void handleTrumpetList(ResultCode result) {
        super.onPostExecute(result);
        Logger.msg("mDatas---------" + result.datas.getCode());
        if (result.datas.getCode() != null && result.datas.getCode().equals("1")) {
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
