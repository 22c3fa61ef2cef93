/*
 * Backs a title list drawn with listview_center2. Titles pass through Tools.StringFilter when
 * added, and the row at mSelectItemIndex gets the highlight text colour and image44 background,
 * while other rows get image42. On every bind, getBitMap decodes these backgrounds from raw
 * resources into RGB_565 bitmaps. A new adapter selects row 0, clear resets the selection to -1,
 * and setSelectItem moves it.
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

public class ServerGroupList2Adapter extends BaseAdapter{

    /**
     * Overwritten to 0 in the constructor, so a new adapter highlights its first row; -1 after
     * clear means no row is highlighted.
     */
    private int mSelectItemIndex = -1;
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
        TextView TextTitle;
        ImageView ImgBg;
    }

    public ServerGroupList2Adapter(Context context) {
        mContext = context;
        mSelectItemIndex = 0;
        mList = new ArrayList<>();
    }

    public void addTitle(String title) {
        ListItem listItem = new ListItem();
        // The stored title is the filtered string, so getView shows exactly what StringFilter
        // returned.
        listItem.setTitle(Tools.StringFilter(title));
        mList.add(listItem);
    }

    public void clear() {
        mSelectItemIndex = -1;
        mList.clear();
    }

    /**
     * Public, so it can also be called from outside the adapter. Each call opens the resource
     * stream, decodes it as RGB_565 with the purgeable options, and closes the stream through
     * FileUtil before returning a drawable tied to the context's resources.
     */
    public BitmapDrawable getBitMap(int pic) {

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
            //获取listview_center2的视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_center2,null);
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

        if (mSelectItemIndex == position) {
            listItemView.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont2));
            // setBackground needs API level 16 or later; each bind decodes a new bitmap for both
            // the selected and unselected images.
            listItemView.ImgBg.setBackground(getBitMap(R.drawable.image44));

        } else {
            listItemView.TextTitle.setTextColor(mContext.getResources().getColor(R.color.colorFont7));
            listItemView.ImgBg.setBackground(getBitMap(R.drawable.image42));
        }
        return convertView;
    }

    public void setSelectItem(int index) {
        mSelectItemIndex =  index;
    }
}
