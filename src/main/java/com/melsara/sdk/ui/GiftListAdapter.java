/*
 * Binds GiftListFragment's data into list rows for either tab. With tabIndex 0 it draws the gifts
 * list with remaining and total counts; with any other index it draws the logs list with each
 * received code, and getCount and getItem switch on the same field. Every row shows the game name
 * and icon from the fragment's giftData and picUrl, which GiftListTask sets before it notifies the
 * adapter. Each row's button gets a GiftCopyClickListener.
 */
package com.melsara.sdk.ui;

import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melsara.sdk.domain.GiftData;
import com.melsara.sdk.util.MResource;

class GiftListAdapter extends BaseAdapter {
    final GiftListFragment fragment;

    GiftListAdapter(GiftListFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        if (fragment.tabIndex == 0) {
            return fragment.gifts.size();
        }
        return fragment.logs.size();
    }

    public Object getItem(int i) {
        if (fragment.tabIndex == 0) {
            return fragment.gifts.get(i);
        }
        return fragment.logs.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not used, so no earlier row state
        // carries over.
        View view = fragment.layoutInflater.inflate(MResource.getIdByName(this.fragment.context, "layout",
                "wancms_gift_item"), null);
        TextView tvGiftName = (TextView) view.findViewById(MResource.getIdByName(fragment.context, "id",
                "tv_title"));
        TextView tvSurplus = (TextView) view.findViewById(MResource.getIdByName(fragment.context, "id",
                "tv_count"));
        TextView tvGameName = (TextView) view.findViewById(MResource.getIdByName(fragment.context, "id",
                "tv_game_name"));
        tvGameName.setText(this.fragment.giftData.getGame().getGamename());
        TextView tvExcerpt = (TextView) view.findViewById(MResource.getIdByName(this.fragment.context, "id",
                "tv_jianjie"));
        ImageView giftIcon = (ImageView) view.findViewById(MResource.getIdByName(fragment.context, "id",
                "iv_game"));
        // picUrl is the game's pic1 value from the server; Glide loads it into each row's icon.
        Glide.with(this.fragment.context).load(Uri.parse(this.fragment.picUrl)).into(giftIcon);
        Button copyButton = (Button) view.findViewById(MResource.getIdByName(this.fragment.context, "id",
                "btn_copy"));
        // The listener keeps the excerpt view so that, on the codes tab, it can read the row's
        // text back when clicked.
        copyButton.setOnClickListener(new GiftCopyClickListener(this,position,tvExcerpt));
        if (fragment.tabIndex == 0) {
            tvGiftName.setText(((GiftData.GiftlistBean) fragment.gifts.get(position)).getName());
            tvSurplus.setVisibility(View.VISIBLE);
            String remain="剩余"+((GiftData.GiftlistBean) fragment.gifts.get(position)).getRemain_num();
            String sum="总共"+((GiftData.GiftlistBean) fragment.gifts.get(position)).getCard_num();
            String cardInfo=remain+"份  "+sum+"份";
            SpannableString spannableString = new SpannableString(cardInfo);
            // Colours the two numbers red. For remain "5" and total "20", cardInfo is "剩余5份
            // 总共20份". The first span runs from index 2 to the first "份  " at index 3, covering
            // "5". The second runs from just after "共" (index 8) to the length minus one (10),
            // covering "20" and leaving the last "份" plain.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 2, cardInfo.indexOf("份  "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int index = cardInfo.indexOf("共") + 1;
            int end = cardInfo.length() - 1;
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSurplus.setText(spannableString);
            tvExcerpt.setText("礼包内容："+((GiftData.GiftlistBean) fragment.gifts.get(position)).getExcerpt());
        } else {
            tvGiftName.setText(((GiftData.LoglistBean) fragment.logs.get(position)).getName());
            // GiftCopyClickListener strips the "礼包码：" prefix added here before it shows the code.
            tvExcerpt.setText("礼包码："+((GiftData.LoglistBean) fragment.logs.get(position)).getCard_info());
            tvSurplus.setVisibility(View.GONE);
            copyButton.setText("复制");
        }
        return view;
    }
}
