/*
 * Backs a server list view. Callers append rows with addTitle, each holding a filtered title, new
 * and recommended flags and a status code, and getView renders them into recycled rows of the
 * listview_center3 layout. A single selected index, changed through setSelectItem, decides which
 * row gets the highlighted background. The constructor starts that index at row 0, while clear
 * empties the rows and sets it to -1 so no row is highlighted. Every badge and background is a
 * drawable decoded by getBitMap each time a row is bound.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.shentu.R;
import com.zalvidor.shentu.util.FileUtil;
import com.zalvidor.shentu.util.Tools;

import java.io.InputStream;
import java.util.ArrayList;

public class ServerList2Adapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ListItem> mList;
	//选中
	private int mSelectItemIndex = -1;
	
	/**
	 * Plain row data. getView reads status directly and reads the flags through the getters.
	 */
	private class ListItem
	{
		private String title;
		private boolean isNew;
		private boolean isRecommend;
		private int status;
		public boolean getIsNew()			{return isNew;				};
		public boolean getIsRecommend()		{return isRecommend;		};
		public int getStatus()				{return status;				};
		public String getTitle()			{return title;				};
		public void setIsNew(boolean b)		{isNew = b;					};
		public void setIsRecommend(boolean b){isRecommend = b;			};
		public void setStatus(int state)	{status = state;			};
		public void setTitle(String t)		{title = t;					};
	}
	
	/**
	 * View holder stored in each inflated row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	private class ListItemView
	{
		TextView TextTitle;
		ImageView ImgIsNew;
		ImageView ImgIsRecommend;
		ImageView ImgStatus;
		ImageView ImgBg;
	}
	
	
	public ServerList2Adapter(Context context)
	{
		mContext = context;
		// Row 0 is highlighted from construction, unlike the state after clear.
		mSelectItemIndex = 0;
		mList = new ArrayList<ListItem>();
	}
	
	public void addTitle(String title, boolean isNew, int status, boolean isRecommend)
	{
		//过滤title里面的special character
		title = Tools.StringFilter(title);
		// The stored title is the filtered one, so getView shows that rather than the argument as
		// passed.
		ListItem item = new ListItem();
		item.setTitle(title);	
		item.setIsNew(isNew);
		item.setIsRecommend(isRecommend);
		item.setStatus(status);
		mList.add(item);
	}
	
	public void clear()
	{		
		// -1 matches no position, so after clear no row is highlighted until setSelectItem is
		// called.
		this.mSelectItemIndex = -1;
		mList.clear();
	}
	
	/**
	 * Decodes the raw resource as RGB_565, which drops alpha. Each call decodes a fresh bitmap.
	 */
	public BitmapDrawable getBitMap( int drawable )
	{
		BitmapFactory.Options options=new BitmapFactory.Options();

	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    options.inPurgeable = true;
	    options.inInputShareable = true;
		InputStream stream = mContext.getResources().openRawResource(drawable);
		Bitmap bitmapOrg = BitmapFactory.decodeStream(stream, null, options);
		FileUtil.close(stream);
		
		return new BitmapDrawable( mContext.getResources(), bitmapOrg );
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
		// The id is the position, so ids shift when rows are cleared and re-added.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		
		//如果缓存convertView为空，则需要创建View
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_center3, null);
			holder = new ListItemView();
			holder.TextTitle = (TextView)convertView.findViewById(R.id.TextTitle);
			holder.ImgBg = (ImageView)convertView.findViewById(R.id.ImageBg);
			holder.ImgIsNew = (ImageView)convertView.findViewById(R.id.ImageIsNew);
			// Badge backgrounds are set once per inflated row. The status badge is replaced again
			// on every bind below.
			holder.ImgIsNew.setBackground(getBitMap(R.drawable.image02));
			holder.ImgStatus = (ImageView)convertView.findViewById(R.id.ImageStatus);
			holder.ImgStatus.setBackground(getBitMap(R.drawable.image03));
			holder.ImgIsRecommend = (ImageView)convertView.findViewById(R.id.ImageIsRecommand);
			holder.ImgIsRecommend.setBackground(getBitMap(R.drawable.image01));			
			convertView.setTag(holder);
		}
		else
		{
			// Recycled rows reuse the holder stored in the tag, which requires every convertView
			// passed in to have been inflated by this adapter.
			holder = (ListItemView)convertView.getTag();
		}

		holder.TextTitle.setText( mList.get(position).getTitle() );
		// INVISIBLE rather than GONE keeps the badge's space in the layout whether or not the row
		// is new.
		if(mList.get( position ).getIsNew())
			holder.ImgIsNew.setVisibility(View.VISIBLE);
		else
			holder.ImgIsNew.setVisibility(View.INVISIBLE);
		
		// Status 0 maps to image03 and 1 maps to image05. Any other value, such as 2 or -1, maps
		// to image04.
		if(mList.get(position).status == 0)
			holder.ImgStatus.setBackground(getBitMap(R.drawable.image03));
		else if(mList.get(position).status == 1)
			holder.ImgStatus.setBackground(getBitMap(R.drawable.image05));
		else
			holder.ImgStatus.setBackground(getBitMap(R.drawable.image04));
		
		if(mList.get( position ).getIsRecommend())
			holder.ImgIsRecommend.setVisibility(View.VISIBLE);
		else
			holder.ImgIsRecommend.setVisibility(View.INVISIBLE);
		
		//根据选中项来设置item的背景和字体颜色
		if(mSelectItemIndex == position)
		{	
			// Both branches set colorFont2, so only the background marks the selected row: image32
			// for the selection and image31 for every other row.
			holder.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
			holder.ImgBg.setBackground(getBitMap(R.drawable.image32));
		}
		else
		{
			holder.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
			holder.ImgBg.setBackground(getBitMap(R.drawable.image31));
		}
		
		return convertView;
	}

	/**
	 * Only stores the index. Rows already on screen keep their old background until getView binds
	 * them again.
	 */
	public void setSelectItem(int index) {
		mSelectItemIndex = index;
	}
		
}
