/*
 * Requests the gift code for the row a GiftCopyClickListener was made for, using that row's gift
 * id and the game id that GiftListTask stored on the fragment. On code 1 the code is read from the
 * "code" field of rsc.data and shown in a CodeDialog; any other code toasts the server message.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.GiftCode;
import com.melsara.sdk.domain.GiftData;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.MResource;
import com.melsara.sdk.view.CodeDialog;

import org.json.JSONException;
import org.json.JSONObject;

class GiftCodeTask extends AsyncTask<Void, Void, ResultCode> {
    final GiftCopyClickListener clickListener;

    GiftCodeTask(GiftCopyClickListener giftCopyClickListener) {
        this.clickListener = giftCopyClickListener;
    }

    protected ResultCode doInBackground(Void... voidArr) {
        // The position indexes the fragment's gifts list. That list is filled only on tab 0, the
        // only tab whose click starts this task.
        return GetDataImpl.getInstance(this.clickListener.adapter.fragment.context).getDetailsCodeUrl(((GiftData.GiftlistBean) clickListener.adapter.fragment.gifts.get(clickListener.position)).getId(), clickListener.adapter.fragment.gameId);
    }

    protected void onPostExecute(ResultCode rsc) {
        super.onPostExecute(rsc);
        if (rsc.code == 1) {
            GiftCode entity = new GiftCode();
            try {
                JSONObject json = new JSONObject(rsc.data);
                entity.setCode(json.getString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new CodeDialog(clickListener.adapter.fragment.context, MResource.getIdByName(clickListener.adapter.fragment.context, "style",
                    "corner_dialog_style"), entity.getCode()).show();
        } else {
            Toast.makeText(clickListener.adapter.fragment.context, rsc.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
