/*
 * Adapts the sub-account list for a ListView, where each row is inflated from a layout looked up
 * by name and shows one entry's nickname. Rows are recycled through a ViewHolder kept in the
 * view's tag, so findViewById runs only when a new row is inflated.
 */
package com.melsara.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsara.sdk.domain.TrumpetResult;
import com.melsara.sdk.util.MResource;

import java.util.List;

class TrumpetAdapter extends BaseAdapter {
    final TrumpetActivity activity;
    /**
     * Elements must be TrumpetResult.DataBean, since getView casts each one.
     */
    public List items;
    private Context context;

    public TrumpetAdapter(TrumpetActivity activity, Context context, List items) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        // A null view means there is no recycled row to reuse. Otherwise the holder stored in the
        // row's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    MResource.getIdByName(activity.getApplication(), "layout", "ttw_trumpet_list"),
                    null);
            viewHolder = new ViewHolder(this);
            viewHolder.nicknameView = (TextView) view.findViewById(MResource.getIdByName(
                    activity.getApplication(), "id", "lv_trumpet_username"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.nicknameView.setText(((TrumpetResult.DataBean) items.get(i)).getNickname());
        return view;
    }
}
