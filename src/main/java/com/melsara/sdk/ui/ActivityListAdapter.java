/*
 * Feeds the fragment's activities list to its ListView. The list is read through the fragment on
 * every call, so a list the load task has replaced is picked up after notifyDataSetChanged.
 * getView builds each row from the item layout, fills it from an ActivityData.ListsBean and gives
 * it a click listener that opens that entry.
 */
package com.melsara.sdk.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsara.sdk.domain.ActivityData;
import com.melsara.sdk.util.MResource;

class ActivityListAdapter extends BaseAdapter
{
    final ActivityFragment fragment;

    ActivityListAdapter(ActivityFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int getCount()
    {
        return fragment.activities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return fragment.activities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index doubles as the id, so an id only matches the same entry while the list
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row view is inflated on every call, and the inflater used is stored back on the
        // fragment.
        fragment.inflater = LayoutInflater.from(fragment.context);
        convertView = fragment.inflater.inflate(MResource.getIdByName(fragment.context, "layout", "wancms_activity_item"), null);
        TextView tvTitle = convertView.findViewById(MResource.getIdByName(fragment.context, "id", "tv_title"));
        TextView tvID = convertView.findViewById(MResource.getIdByName(fragment.context, "id", "tv_id"));
        TextView tvTime = convertView.findViewById(MResource.getIdByName(fragment.context, "id", "tv_time"));
        ImageView ivImg = convertView.findViewById(MResource.getIdByName(fragment.context, "id", "iv_img"));
        // Glide loads the image URL into the row's image view asynchronously; each cast here
        // assumes the list element is a ListsBean.
        Glide.with(fragment.context).load(Uri.parse(((ActivityData.ListsBean) fragment.activities.get(position)).getImg())).into(ivImg);
        tvTime.setText(" " + ((ActivityData.ListsBean) fragment.activities.get(position)).getPost_date());
        tvTitle.setText(((ActivityData.ListsBean) fragment.activities.get(position)).getPost_title());
        // Shows a fixed label followed by the id; for example, id 7 appears as the label then 7.
        tvID.setText("活动id:" + ((ActivityData.ListsBean) fragment.activities.get(position)).getId());

        convertView.setOnClickListener(new ActivityItemClickListener(this, position));

        return convertView;
    }
}
