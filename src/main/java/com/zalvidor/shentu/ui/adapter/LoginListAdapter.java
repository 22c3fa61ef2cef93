/*
 * Backs a plain title list drawn with the listview_left layout; the row at mSelectItemIndex gets
 * the highlight text colour and a highlighted background image. Unlike AgentGroupListAdapter it
 * starts empty and stores titles exactly as given. On every bind, getBitMap decodes the row
 * background from a raw resource instead of setting it by resource id.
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

import java.io.InputStream;
import java.util.ArrayList;

public class LoginListAdapter extends BaseAdapter {

	/**
	 * Starts at 2 (the third row); clear sets it to -1, so no row is highlighted until
	 * setSelectItem is called.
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
	
	public LoginListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<ListItem>();
	}

	/**
	 * Decodes the resource as an RGB_565 bitmap, which takes 2 bytes per pixel and has no alpha,
	 * with the purgeable and input-shareable options set. The stream is closed through FileUtil
	 * before the bitmap is wrapped, and wrapping it with the context's resources gives the
	 * drawable their density.
	 */
	private BitmapDrawable getBitMap(int pic) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		// 获得到该图片的字节流
		InputStream stream = mContext.getResources().openRawResource(pic);
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
		FileUtil.close(stream);
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	public void addTitle(String title){
		ListItem listItem = new ListItem();
		listItem.setTitle(title);
		mList.add(listItem);
	}
	
	public void clear(){
		mList.clear();
		mSelectItemIndex = -1;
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

        // Each bind decodes a new bitmap for the row background in both the selected and
        // unselected states, so every scroll or refresh does a fresh decode.
        if (mSelectItemIndex == position)
        {
			listItemView.textView.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
			listItemView.ImageBg.setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400096));
		}
        else
        {
			listItemView.textView.setTextColor(mContext.getResources().getColor(R.color.colorFont6));
			listItemView.ImageBg.setBackgroundDrawable(getBitMap(R.drawable.launcher_1851400094));
		}

		return convertView;
	}

	public void setSelectItem(int index) {
        mSelectItemIndex = index;
    }

}
