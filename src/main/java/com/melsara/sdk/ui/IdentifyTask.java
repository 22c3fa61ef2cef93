/*
 * Submits a real name and ID card number for the current user and updates ChangeInfoActivity with
 * the outcome. requestIdentify builds a JSON body and calls GetDataImpl.identify in the
 * background. handleIdentifyResult runs on the main thread and reaches the activity and the dialog
 * through the IdentityVerifyListener that started the task.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class IdentifyTask extends AsyncTask<Void, Void, ResultCode> {
    final IdentityVerifyListener callback;

    final String name;
    final String idCard;

    IdentifyTask(IdentityVerifyListener callback, String name, String idCard) {
        this.callback = callback;
        this.name = name;
        this.idCard = idCard;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestIdentify(params);
    }

    protected ResultCode requestIdentify(Void... params) {
        JSONObject object = new JSONObject();
        try {
            object.put("i", WancmsSDKAppService.userInfo.username);
            object.put("r", name);
            object.put("id", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return GetDataImpl.getInstance(callback.verifyListener.activity.context).identify(object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode resultcode) {
        handleIdentifyResult(resultcode);
    }

    protected void handleIdentifyResult(ResultCode result) {
        super.onPostExecute(result);

        // result is dereferenced directly, so this relies on identify returning a non-null
        // ResultCode.
        if (result.code == 1) {
            // Code 1 locks the real-name row and shows its verified marker. Any other code only
            // shows data as a toast and leaves the dialog open for another try.
            callback.verifyListener.activity.realNameLayout.setEnabled(false);
            callback.verifyListener.activity.realStateView.setVisibility(View.VISIBLE);
            Toast.makeText(callback.verifyListener.activity.context, result.data, Toast.LENGTH_SHORT).show();
            callback.dialog.dismiss();
        } else {
            Toast.makeText(callback.verifyListener.activity.context, result.data, Toast.LENGTH_SHORT).show();
        }


    }
}
