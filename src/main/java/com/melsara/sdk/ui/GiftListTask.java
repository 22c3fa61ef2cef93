/*
 * Loads the gift data for GiftListFragment's tab and hands it to the list. doInBackground posts
 * the username and game id to GetDataImpl.getGift. onPostExecute parses the "game" object into a
 * new GiftData, then parses "giftlist" on tab 0 or "loglist" on any other tab into beans. It
 * stores the game's picture URL and id on the fragment, appends the beans to the fragment's list
 * and refreshes the adapter. A result code other than 1 only toasts the server message.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.GiftData;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftListTask extends AsyncTask<Void, Void, ResultCode> {
    final GiftListFragment fragment;

    GiftListTask(GiftListFragment giftListFragment) {
        this.fragment = giftListFragment;
    }

    protected ResultCode doInBackground(Void... voidArr) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", WancmsSDKAppService.userInfo.username);
            json.put("gameid", WancmsSDKAppService.gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.getActivity()).getGift(json.toString());
    }

    protected void onPostExecute(ResultCode rsc) {
        JSONObject object;
        JSONArray array;
        List list;
        super.onPostExecute(rsc);
        if (rsc.code == 1) {
            fragment.giftData = new GiftData();
            try {
                // Any JSONException, such as one from a missing key, skips every remaining step:
                // no list update, no picUrl or gameId, and no adapter refresh. giftData, however,
                // already holds a new, partly filled object.
                object = new JSONObject(rsc.data);
                GiftData.GameBean gameBean = new GiftData.GameBean();
                JSONObject gameJson = object.getJSONObject("game");
                gameBean.setGamename(gameJson.getString("gamename"));
                gameBean.setPic1(gameJson.getString("pic1"));
                gameBean.setId(gameJson.getString("id"));
                fragment.giftData.setGame(gameBean);
             // Only the array for the current tab is parsed, so giftData holds either a gift list
             // or a log list, never both.
             if (fragment.tabIndex == 0) {
                    array = object.getJSONArray("giftlist");
                    if (array != null) {
                        list = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            GiftData.GiftlistBean giftlistBean = new GiftData.GiftlistBean();
                            giftlistBean.setId(array.getJSONObject(i).getString("id"));
                            giftlistBean.setName(array.getJSONObject(i).getString("name"));
                            giftlistBean.setCard_num(array.getJSONObject(i).getString("card_num"));
                            giftlistBean.setRemain_num(array.getJSONObject(i).getString("remain_num"));
                            giftlistBean.setExcerpt(array.getJSONObject(i).getString("excerpt"));
                            // Each field is read with getString, which throws if the key is
                            // absent, so one bad entry drops the whole list.
                            list.add(giftlistBean);
                        }
                        fragment.giftData.setGiftlist(list);
                    }
                } else  {
                    array = object.getJSONArray("loglist");
                    if (array != null) {
                        list = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            GiftData.LoglistBean loglistBean = new GiftData.LoglistBean();
                            loglistBean.setName(array.getJSONObject(i).getString("name"));
                            loglistBean.setCard_info(array.getJSONObject(i).getString("card_info"));
                            loglistBean.setCard_id(array.getJSONObject(i).getString("card_id"));
                            list.add(loglistBean);
                        }
                        fragment.giftData.setLoglist(list);
                    }
                }
                // picUrl and gameId are set before the adapter is notified; getView loads picUrl
                // and GiftCodeTask sends gameId.
                fragment.picUrl = fragment.giftData.getGame().getPic1();
                fragment.gameId=fragment.giftData.getGame().getId();
                // Items are appended to the lists that initViews created; the adapter reads these
                // lists, not the ones inside giftData.
                if (fragment.tabIndex == 0) {
                    for (int i = 0; i < fragment.giftData.getGiftlist().size(); i++) {
                        fragment.gifts.add(fragment.giftData.getGiftlist().get(i));
                    }
                }
                // Logs are copied only when tabIndex is exactly 1.
                if (fragment.tabIndex == 1) {
                    for (int i = 0; i < fragment.giftData.getLoglist().size(); i++) {
                        fragment.logs.add(fragment.giftData.getLoglist().get(i));
                    }
                }
                // Redraws the ListView so it shows the appended rows.
                fragment.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(fragment.context, rsc.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
