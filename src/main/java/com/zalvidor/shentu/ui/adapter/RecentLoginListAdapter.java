/*
 * Backs a two-level list: group titles live in mGroupList, and each group's child titles sit at
 * the same index in mChildList. Groups are appended with addGroupItem and children are attached by
 * group index with addChildItem. getChildrenCount and getGroupView rely on that index pairing to
 * decide whether a group shows its expand indicator. One child is highlighted, chosen by the
 * (group, child) pair passed to setSelectItem, and both views are reused through holders stored in
 * the view tag.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;
import java.util.List;

public class RecentLoginListAdapter extends BaseExpandableListAdapter {

    private int mSelectGroupIndex = -1;// 父列表索引
    private int mSelectChildIndex = -1;// 子列表索引
    private Context mContext;
    private List<String> mGroupList; // Group List

    /**
     * Indexed by group position; an entry can be null where addChildItem padded the list, and
     * getChildrenCount counts a null entry as zero children.
     */
    private List<List<String>> mChildList; // Child List

    private class GroupHolder {
        private TextView TextTitle;
        private ImageView ImageIndicator;
    }

    private class ItemHolder {
        private TextView TextTitle;
        private ImageView ImageBg;
    }

    public RecentLoginListAdapter(Context context) {
        mContext = context;
        mSelectGroupIndex = -1;// 父列表选中索引
        mSelectChildIndex = -1;// 子列表选中索引
        mGroupList = new ArrayList<String>();
        mChildList = new ArrayList<List<String>>();
    }

    /**
     * Pads mChildList with nulls up to indexPosition, then inserts child there. Because this
     * inserts rather than replaces, any existing entry at that index shifts up by one.
     */
    public void addChildItem(int indexPosition, List<String> child) {

        // Example: with 1 entry and indexPosition 3, nulls are added at 1 and 2 and the child goes
        // in at 3; with indexPosition 0, the child goes in at 0 and the old entry moves to 1.
        int count = mChildList.size();

        if (count < indexPosition) {
            for (int i = count; i < indexPosition; i++) {
                mChildList.add(null);
            }
        }

        mChildList.add(indexPosition, child);
    }

    public void addGroupItem(String title) {
        mGroupList.add(title);
    }

    /**
     * Empties both lists but keeps the selected group and child indexes.
     */
    public void clear() {
        mGroupList.clear();
        mChildList.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns null instead of throwing when the group or child index is past the end.
        if (mChildList.size() > groupPosition && mChildList.get(groupPosition).size() > childPosition) {
            return mChildList.get(groupPosition).get(childPosition);
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are raw positions, so the same child id repeats in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ItemHolder itemHolder = null;
        if (convertView == null) {

            LayoutInflater mf = LayoutInflater.from(mContext);
            convertView = mf.inflate(R.layout.expandablelistview_child, null);
            itemHolder = new ItemHolder();
            itemHolder.TextTitle = (TextView) convertView.findViewById(R.id.TextChild);
            itemHolder.ImageBg = (ImageView) convertView.findViewById(R.id.ImageBgChild);
            convertView.setTag(itemHolder);

        } else {

            itemHolder = (ItemHolder) convertView.getTag();

        }

        itemHolder.TextTitle.setText(String.valueOf(getChild(groupPosition, childPosition)));

        // Both indexes must match, so selecting child 0 of group 1 leaves child 0 of every other
        // group unhighlighted.
        if(mSelectGroupIndex == groupPosition && mSelectChildIndex == childPosition) {
            itemHolder.ImageBg.setBackgroundResource(R.drawable.launcher_1851400092);

        } else {
            itemHolder.ImageBg.setBackgroundResource(R.drawable.launcher_1851400093);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mChildList.size() > groupPosition && mChildList.get(groupPosition) != null) {
            return mChildList.get(groupPosition).size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        // An out-of-range position returns the Integer 0, which getGroupView shows as the text
        // "0".
        return mGroupList.size() > groupPosition ? mGroupList.get(groupPosition) : 0;
    }

    @Override
    public int getGroupCount() {

        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {

            LayoutInflater mf = LayoutInflater.from(mContext);
            convertView = mf.inflate(R.layout.expandablelistview_parent, null);
            groupHolder = new GroupHolder();
            groupHolder.TextTitle = (TextView) convertView.findViewById(R.id.TextParent);
            groupHolder.ImageIndicator = (ImageView) convertView.findViewById(R.id.ImageIndicator);
            convertView.setTag(groupHolder);

        } else {

            groupHolder = (GroupHolder) convertView.getTag();

        }

        groupHolder.TextTitle.setText(String.valueOf(getGroup(groupPosition)));

        // Groups with no children, padded null entries included, hide the indicator; otherwise
        // isExpanded picks the expanded or collapsed image.
        if (getChildrenCount(groupPosition) == 0) {

            groupHolder.ImageIndicator.setVisibility(View.INVISIBLE);

        } else {

            groupHolder.ImageIndicator.setVisibility(View.VISIBLE);

            if (isExpanded) {

                groupHolder.ImageIndicator.setBackgroundResource(R.drawable.launcher_1851400099);

            } else {

                groupHolder.ImageIndicator.setBackgroundResource(R.drawable.launcher_1851400098);
            }

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child accepts clicks, so the expandable list delivers child click events for all rows.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes effect on the next redraw, because the adapter does not call notifyDataSetChanged.
     */
    public void setSelectItem(int groupIndex, int childIndex) {
        mSelectGroupIndex = groupIndex;
        mSelectChildIndex = childIndex;
    }

}
