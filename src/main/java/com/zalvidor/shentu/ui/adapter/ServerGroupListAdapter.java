/*
 * Backs a title list drawn with listview_center; titles are added unchanged, and the row at
 * mSelectItemIndex gets a different background by resource id. A new adapter selects row 0, clear
 * resets the selection to -1 along with the rows, and setSelectItem moves it; the list shows a
 * change only after it is redrawn.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;

public class ServerGroupListAdapter extends BaseAdapter{

    private class ListItem {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    private class ListItemView {
        TextView TextTitle;
        ImageView ImgBg;
    }

    private int mSelectItemIndex = -1;

    private Context mContext;

    private ArrayList<ListItem> mList;

    public ServerGroupListAdapter(Context context) {
        mContext = context;
        // Replaces the field's -1 default, so the first added title is highlighted before any
        // setSelectItem call.
        mSelectItemIndex = 0;
        mList = new ArrayList<ListItem>();
    }

    public void addTitle(String title) {
        ListItem listItem = new ListItem();
        listItem.setTitle(title);
        mList.add(listItem);
    }

    /**
     * With -1 no position matches in getView, so after a refill every row uses the unselected
     * background until setSelectItem is called.
     */
    public void clear() {
        mSelectItemIndex = -1;
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        // Creates the holder once per inflated row and caches it in the tag; recycled rows read it
        // back instead of looking up the views again.
        if (convertView == null) {
            //获取listview_center的视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_center,null);
            listItemView = new ListItemView();
            //获取控件对象
            listItemView.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
            listItemView.ImgBg = (ImageView)convertView.findViewById(R.id.ImageBg);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        String title=mList.get(position).getTitle();

        listItemView.TextTitle.setText(title);

        // Only the background changes with selection here; the text colour comes from the layout
        // and is never set per row.
        if (mSelectItemIndex == position) {
            listItemView.ImgBg.setBackgroundResource(R.drawable.launcher_1851400109);
        } else {
            listItemView.ImgBg.setBackgroundResource(R.drawable.launcher_1851400108);
        }

        return convertView;
    }

    public void setSelectItem(int index) {
        mSelectItemIndex =  index;
    }
}
