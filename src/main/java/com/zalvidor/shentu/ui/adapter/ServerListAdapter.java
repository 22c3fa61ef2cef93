/*
 * Lists game server names as plain text rows from the listview_center layout, with one selected
 * row drawn in a different text color and background. Rows are appended by addTitle and rendered
 * by getView, with a view holder kept in each row's tag. The selected index starts at 0, and clear
 * resets it to -1 along with the rows.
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

//游戏服务器的列表
public class ServerListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ListItem> mList;
	//选中
	private int mSelectItemIndex = -1;
	
	private class ListItem
	{
		private String title;
		public String getTitle() {return title;};
		public void setTitle(String t) {title = t;};
	}
	
	/**
	 * Holder cached in the row tag so recycled rows skip the view lookups.
	 */
	private class ListItemView
	{
		TextView TextTitle;
		ImageView ImgBg;
	}
	
	
	public ServerListAdapter(Context context)
	{
		mContext = context;
		mSelectItemIndex = 0;
		mList = new ArrayList<ListItem>();
	}
	
	/**
	 * Titles are stored unchanged in call order, so a row's position is its insertion index.
	 */
	public void addTitle(String title)
	{
		ListItem item = new ListItem();
		item.setTitle(title);		
		mList.add(item);
	}
	
	public void clear()
	{		
		this.mSelectItemIndex = -1;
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
		// The position doubles as the id, so ids are not stable across clear and re-add.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		
		//如果缓存convertView为空，则需要创建View
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_center, null);
			holder = new ListItemView();
			holder.TextTitle = (TextView)convertView.findViewById(R.id.TextTitle);
			holder.ImgBg = (ImageView)convertView.findViewById(R.id.ImageBg);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListItemView)convertView.getTag();
		}
		
		String serverName = mList.get(position).getTitle();
		holder.TextTitle.setText( serverName );

		//根据选中项来设置item的背景和字体颜色
		if(mSelectItemIndex == position)
		{	
			// The selected row uses colorFont2 and its own background, and every other row uses
			// colorFont6 and the plain background. Both are set on every bind, so a recycled view
			// never keeps a stale highlight.
			holder.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
			holder.ImgBg.setBackgroundResource(R.drawable.launcher_1851400107);
		}
		else
		{
			holder.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont6));
			holder.ImgBg.setBackgroundResource(R.drawable.launcher_1851400106);
		}
		
		return convertView;
	}

	/**
	 * Stores the index only. Visible rows change once getView binds them again.
	 */
	public void setSelectItem(int index) {
		mSelectItemIndex = index;
	}
		
}
