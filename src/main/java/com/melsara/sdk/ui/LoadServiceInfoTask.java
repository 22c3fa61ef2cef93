/*
 * Fetches customer-service contact details for ServiceFragment. The background step posts a JSON
 * body holding the cpsname. On code 1, the UI step stores the group key and QQ number on the
 * fragment, where its click handler later reads them, and fills the two text views. Otherwise it
 * toasts the server message.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class LoadServiceInfoTask extends AsyncTask<Void, Integer, ResultCode>
{
    final ServiceFragment fragment;

    LoadServiceInfoTask(ServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        JSONObject object = new JSONObject();
        try
        {
            // A JSONException here is only printed; the body is then sent without cpsname.
            object.put("cpsname", WancmsSDKAppService.cpsName);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.getActivity()).getServiceInfo(object.toString());
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        super.onPostExecute(result);
        if (result.code == 1)
        {
            try
            {
                JSONObject object = new JSONObject(result.data);
                // Keys are read in order, so a missing key stops the later fields from being set
                // while earlier ones stay assigned.
                fragment.groupKey = object.getString("qunkeyan");
                fragment.qqNumber = object.getString("qq");
                fragment.customerQqText.setText(fragment.qqNumber);
                fragment.playerGroupText.setText(object.getString("qqqun"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(fragment.context, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
