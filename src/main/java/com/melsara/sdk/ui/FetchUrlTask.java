/*
 * Fetches the given URL with HttpHelper on a background thread for a PayPage. Any exception is
 * printed and yields an empty result.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melsara.sdk.util.HttpHelper;

class FetchUrlTask extends AsyncTask<Void, Integer, String>
{
    final PayPage owner;

    final String url;

    FetchUrlTask(PayPage page, String targetUrl)
    {
        this.owner = page;
        this.url = targetUrl;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // Starts empty, so a failed fetch returns an empty string rather than null.
        String result = "";
        try
        {
            result = HttpHelper.getInstance().fetch(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result))
        {
        }
    }
}
