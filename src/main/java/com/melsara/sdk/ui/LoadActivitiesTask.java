/*
 * Loads the activity list for ActivityFragment. Raw data is fetched in the background, then on the
 * UI thread the lists array is parsed into ActivityData.ListsBean objects. These become the
 * fragment's activities and the adapter is refreshed. A non-success code shows the server message
 * instead.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.domain.ActivityData;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadActivitiesTask extends AsyncTask<Void, Integer, ResultCode>
{
    final ActivityFragment fragment;

    LoadActivitiesTask(ActivityFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        return GetDataImpl.getInstance(fragment.context).getActivityData();
    }

    @Override
    protected void onPostExecute(ResultCode result)
    {
        super.onPostExecute(result);
        // Only code 1 counts as success.
        if (result.code == 1)
        {
            ActivityData activityData = new ActivityData();
            try
            {
                JSONObject object = new JSONObject(result.data);
                JSONArray array = object.getJSONArray("lists");
                // getJSONArray throws rather than returning null when lists is missing, so that
                // case ends in the catch below.
                if (array != null)
                {
                    List lists = new ArrayList();
                    for (int i = 0; i < array.length(); i++)
                    {
                        ActivityData.ListsBean bean = new ActivityData.ListsBean();
                        // All five keys are required; one missing key throws, aborts the whole
                        // parse and skips setLists, so no items from this response are kept.
                        bean.setId(array.getJSONObject(i).getString("id"));
                        bean.setOpenurl(array.getJSONObject(i).getString("openurl"));
                        bean.setPost_title(array.getJSONObject(i).getString("post_title"));
                        bean.setPost_date(array.getJSONObject(i).getString("post_date"));
                        bean.setImg(array.getJSONObject(i).getString("img"));

                        lists.add(bean);
                    }

                    activityData.setLists(lists);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Runs even after a parse failure, in which case the list comes from an ActivityData
            // whose setLists was never called.
            fragment.activities = activityData.getLists();
            // The adapter reads fragment.activities on each call, so swapping the reference and
            // notifying is enough to redraw.
            fragment.adapter.notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(fragment.context, result.msg, Toast.LENGTH_SHORT).show();
        }
    }

}
