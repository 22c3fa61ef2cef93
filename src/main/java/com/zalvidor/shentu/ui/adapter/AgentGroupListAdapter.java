/*
 * Backs a left-hand list whose first two rows are always the fixed titles "最近登录" and "我的收藏",
 * followed by rows appended through addTitle with a "(开区)" suffix. getView inflates listview_left
 * rows and reuses them through a ListItemView holder kept in the view tag. It paints the row whose
 * index equals mSelectItemIndex with the highlight colour and background. Callers move the
 * highlight with setSelectItem; the adapter never notifies the list itself, so the list must be
 * refreshed for a change to show.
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

/**
 * <p>
 * 左边的运营商列表
 */
public class AgentGroupListAdapter extends BaseAdapter {

    /**
     * Starts at 2, which is the first row added by addTitle after the two fixed rows at indexes 0
     * and 1; -1 means no row is highlighted.
     */
    private int mSelectItemIndex = 2;
    private Context mContext;

    private ArrayList<ListItem> mList;
	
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
		TextView textView;
		ImageView ImageBg;
	}
	
	/**
	 * Seeds the two fixed rows so they hold positions 0 and 1 before any addTitle call.
	 */
	public AgentGroupListAdapter(Context context) {
		mContext = context;
        mList = new ArrayList<ListItem>();

        ListItem item1 = new ListItem();
        item1.setTitle("最近登录");
        mList.add(item1);

        ListItem item2 = new ListItem();
        item2.setTitle("我的收藏");
        mList.add(item2);
	}

    /**
     * 添加列表参数
     * @param title 列表参数
     */
	public void addTitle(String title){
		ListItem listItem = new ListItem();
        // The suffix is stored with the title, so a call with "S1" stores and shows "S1(开区)".
        listItem.setTitle(title + "(开区)");
        mList.add(listItem);
	}
	
	/**
	 * Clearing drops the highlight (index -1) and rebuilds the same two fixed rows, so getCount
	 * never falls below 2.
	 */
	public void clear(){
		mList.clear();
		mSelectItemIndex = -1;

        ListItem item1 = new ListItem();
        item1.setTitle("最近登录");
        mList.add(item1);

        ListItem item2 = new ListItem();
        item2.setTitle("我的收藏");
        mList.add(item2);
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
		// A null convertView means there is no recycled row; the holder is built once and attached
		// as the tag so later binds skip findViewById.
		if (convertView == null) {
			//获取listview_left的视图
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_left,null);
			listItemView = new ListItemView();
            //获取控件对象
			listItemView.textView = (TextView) convertView.findViewById(R.id.TextTitle);
			listItemView.ImageBg = (ImageView)convertView.findViewById(R.id.ImageBg);
			//设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

        String title = mList.get(position).getTitle();
        listItemView.textView.setText(title);

        // Both branches set colour and background, because a recycled row may still carry the
        // other state.
        if (mSelectItemIndex == position) {

            listItemView.textView.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
            listItemView.ImageBg.setBackgroundResource(R.drawable.launcher_1851400102);
        } else {
            listItemView.textView.setTextColor(mContext.getResources().getColor(R.color.colorFont6));
            listItemView.ImageBg.setBackgroundResource(R.drawable.launcher_1851400101);
        }

		return convertView;
	}

    public void setSelectItem(int index) {
        mSelectItemIndex = index;
    }

}
