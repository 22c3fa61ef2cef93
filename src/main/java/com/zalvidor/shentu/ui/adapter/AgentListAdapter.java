/*
 * Holds rows carrying a title, time, description and favourite, hot and new flags, and renders
 * them into listview_agent rows. Rows are appended with addItem and wiped with clear;
 * changeFavoriteStatus flips one row's favourite flag, and setSelectItem picks the row drawn with
 * the selected background. Tapping a row's favourite button changes no data by itself: it passes
 * the position to the listener set through setOnItemBtnClickListener, which can then call
 * changeFavoriteStatus and refresh the list. Hot and new rows show a looping animated badge
 * started from getView.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;

public class AgentListAdapter extends BaseAdapter {

    /**
     * Callback that receives the adapter position whose favourite button was pressed.
     */
    public interface onItemBtnListener {
        public void onBtnClick(int position);
    }

    public void setOnItemBtnClickListener(onItemBtnListener onItemBtnListener) {
        mOnItemBtnListener =  onItemBtnListener;
    }

    private onItemBtnListener mOnItemBtnListener;
    /**
     * -1 means no row is selected; both the constructor and clear reset it to -1.
     */
    private int mSelectItemIndex = -1;//默认选中
	private Context mContext;

    private ArrayList<ListItem> mList;
    /**
     * Collects the favourite button of each newly inflated row; recycled rows are not added again,
     * so it grows only with the number of inflated views.
     */
    private ArrayList<Button> mBtnList;
	
	private class ListItem {
		private boolean isFavorite;
		private boolean isHot;
		private boolean isNew;
		private String desc;
		private String latestTime;
		private String title;

		public String getDesc() {
			return desc;
		}
		
		public boolean getFavorite() {
			return isFavorite;
		}
		
		public boolean getHot() {
			return isHot;
		}
		
		public boolean getNew() {
			return isNew;
		}

		public String getTime() {
			return latestTime;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setDesc(String desc) {
			this.desc = desc;
		}
		
		public void setFavorite(boolean isFavorite) {
			this.isFavorite = isFavorite;
		}
		
		public void setHot(boolean isHot) {
			this.isHot = isHot;
		}
		
		public void setNew(boolean isNew) {
			this.isNew = isNew;
		}

		public void setTime(String latestTime) {
			this.latestTime = latestTime;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	private class ListItemView {
		TextView TextTitle;
		TextView TextTime;
		TextView TextDesc;
		Button BtnFavorite;
		ImageView ImageHot;
		RelativeLayout RelativeParent;
	}
	
	public AgentListAdapter(Context context) {
		mContext = context;
        mSelectItemIndex = -1;
		mList = new ArrayList<>();
        mBtnList = new ArrayList<>();
	}

    /**
     * The flag parameters come in the order isFavorite, isNew, isHot, which differs from the field
     * order, so callers must match this signature.
     */
    public void addItem(String title, String time, String desc, boolean isFavorite, boolean isNew, boolean isHot) {
        ListItem listItem = new ListItem();
        listItem.setTitle(title);
        listItem.setTime(time);
        listItem.setDesc(desc);
        listItem.setFavorite(isFavorite);
        listItem.setNew(isNew);
        listItem.setHot(isHot);
        mList.add(listItem);
    }

	/**
	 * Only positions below the list size are toggled; with 3 rows, position 3 does nothing and
	 * position 1 flips its flag from true to false or back.
	 */
	public void changeFavoriteStatus(int position){
		if (position < mList.size()) {
            ListItem listItem = mList.get(position);
            listItem.setFavorite(!listItem.getFavorite());
        }
	}
	
	/**
	 * Leaves the listener and mBtnList untouched; only the rows and the selection are reset.
	 */
	public void clear(){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			//获取listview_agent的视图
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_agent, null);
		    listItemView = new ListItemView();
		    //获取控件对象
		    listItemView.TextTitle = (TextView) convertView.findViewById(R.id.TextTitle);
		    listItemView.TextTime = (TextView) convertView.findViewById(R.id.TextTime);
		    listItemView.TextDesc = (TextView) convertView.findViewById(R.id.TextDesc);
		    listItemView.RelativeParent = (RelativeLayout) convertView.findViewById(R.id.RelativeParent);
		        						   
		    listItemView.BtnFavorite = (Button)convertView.findViewById(R.id.ImageStar);
		    listItemView.ImageHot = (ImageView)convertView.findViewById(R.id.ImageHot);
		    // The badge starts hidden; each bind below decides its visibility per row.
		    listItemView.ImageHot.setVisibility(View.INVISIBLE);

            //设置控件集到convertView
		    convertView.setTag(listItemView);
		    mBtnList.add(listItemView.BtnFavorite);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// The listener is reattached on every bind so a recycled button reports the row's current
		// position, not the one it was first inflated for.
		listItemView.BtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemBtnListener.onBtnClick(position);
            }
        });

        // 是否收藏
		if (mList.get(position).getFavorite()) {
            listItemView.BtnFavorite.setBackgroundResource(R.drawable.launcher_1850700001);
		} else {
            listItemView.BtnFavorite.setBackgroundResource(R.drawable.launcher_1850700000);
		}

        // 是否热火
		if (mList.get(position).isHot) {
            listItemView.ImageHot.setVisibility(View.VISIBLE);
            listItemView.ImageHot.setBackgroundResource(R.drawable.animation_hot);
		} else if (mList.get(position).isNew) {
            listItemView.ImageHot.setVisibility(View.VISIBLE);
            listItemView.ImageHot.setBackgroundResource(R.drawable.animation_new);
		} else {
            listItemView.ImageHot.setVisibility(View.INVISIBLE);
		}

        // The condition matches the visible-badge branches, so the background read here is the
        // animation drawable just set, and the cast depends on it. setOneShot(false) makes the
        // animation loop. Posting start to the current thread's message queue makes it run after
        // getView returns.
        if (mList.get(position).getHot() || mList.get(position).getNew()) {
            final AnimationDrawable anim = (AnimationDrawable) listItemView.ImageHot.getBackground();
            anim.setOneShot(false);
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    anim.start();
                }
            });
        }

		String title = mList.get(position).getTitle();
		String time = mList.get(position).getTime();
		String desc = mList.get(position).getDesc();

		listItemView.TextTitle.setText(title);
		listItemView.TextTime.setText(time);
		listItemView.TextDesc.setText(desc);
		
		// The selected row gets the alternate parent background, and all other rows are reset so
		// recycled views do not keep a stale highlight.
		if(mSelectItemIndex == position) {
            listItemView.RelativeParent.setBackgroundResource(R.drawable.launcher_1851400109);

		} else {
            listItemView.RelativeParent.setBackgroundResource(R.drawable.launcher_1851400108);
		}
		
		return convertView;
	}


	
	public void setSelectItem(int index) {
        mSelectItemIndex = index;
    }

}
