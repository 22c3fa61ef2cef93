/*
 * Fetches game details for the user center screen in the background. On the main thread it fills
 * in the rebate text and either shows the VIP row with its image or hides it. The task writes
 * straight into the fragment's view fields, so those must be bound before it is executed.
 */
package com.melsara.sdk.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class LoadGameDetailTask extends AsyncTask<Void, Void, ResultCode> {
    final UserCenterFragment fragment;

    LoadGameDetailTask(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Type "0" is sent along with the game id and the device IMEI. A JSONException while filling
     * is only printed.
     */
    protected ResultCode requestGameDetail(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("gid", WancmsSDKAppService.gameId);
            json.put("imei", WancmsSDKAppService.deviceInfo.imeil);
            json.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.getActivity()).getGameDeail(
                json.toString());
    }

    protected void handleGameDetail(ResultCode result) {
        super.onPostExecute(result);
        if (result.code == 1) {
            try {
                // A missing key throws JSONException, which is caught below. Views updated before
                // the throw stay updated.
                JSONObject jsonObject = new JSONObject(result.data);
                fragment.rebateView.setText(jsonObject.getString("fanli"));
                    // With Android's org.json, getString on a JSON null yields the text "null".
                    // This check therefore hides the VIP row whether the field is a JSON null or
                    // literally that string.
                    if (jsonObject.getString("vippic").equals("null")) {
                        fragment.vipLayout.setVisibility(View.GONE);
                        fragment.vipTipView.setVisibility(View.GONE);
                    } else {
                        fragment.vipLayout.setVisibility(View.VISIBLE);
                        fragment.vipTipView.setVisibility(View.VISIBLE);
                        fragment.vipIcon.setVisibility(View.VISIBLE);
                        Glide.with(fragment.context).load(Uri.parse(jsonObject.getString("vippic")))
                                .into(fragment.vipIcon);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any code other than 1 shows the server's message and leaves the views as they were.
            Toast.makeText(fragment.context, result.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestGameDetail(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        handleGameDetail(result);
    }
}
