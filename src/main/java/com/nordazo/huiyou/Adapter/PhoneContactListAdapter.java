/*
 * Lists phone contacts in a RecyclerView with letter headers, a portrait, the phone number, a
 * prefixed name, and a button whose text and state follow the friend's status. Sections are the
 * char codes of the first character of each friend's letters. getSectionForPosition reads that
 * code, getPositionForSection scans for the first friend with it, and onBindViewHolder shows the
 * header only on that first row. Tapping a row opens CircleUserDetailActivity with the friend's
 * user id under "id".
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.CircleUserDetailActivity;
import com.nordazo.huiyou.Activity.Friend.bean.Friend;
import com.nordazo.huiyou.Activity.Friend.server.widget.SelectableRoundedImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhoneContactListAdapter extends RecyclerView.Adapter<PhoneContactListAdapter.ViewHolder> implements SectionIndexer {

    /**
     * Shared by binding and by row clicks. setData only swaps this reference and makes no notify
     * call.
     */
    private List<Friend> friendList;

    private final Context context;

    public PhoneContactListAdapter(Context context, List<Friend> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public PhoneContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.phone_contact_item, parent, false);
        return new ViewHolder(view);
    }

    public List<Friend> getData() {
        return friendList;
    }

    public void setData(List<Friend> datas) {
        this.friendList = datas;
    }

    @Override
    public void onBindViewHolder(PhoneContactListAdapter.ViewHolder holder, int position) {
        Friend friend = friendList.get(position);
        holder.tvName.setText(friend.getPhoneNumber());
        holder.tvNickname.setText("汇友："+friend.getName());

        // A portrait uri containing "http" is loaded as is; any other is appended to
        // Net.image_base_url.
        String url = friend.getPortraitUri().toString().contains("http") ? friend.getPortraitUri().toString() : Net.image_base_url + friend.getPortraitUri().toString();
        Picasso.with(context).load(url).into(holder.ivHead);

        // Status "20" gives a disabled black "好友" button, and every other status gets the enabled
        // add state. Both branches set all four properties because holders are recycled.
        // getStatus() must not return null.
        if (friend.getStatus().equals("20")) {
            holder.tvAdd.setText("好友");
            holder.tvAdd.setTextColor(Color.BLACK);
            holder.tvAdd.setEnabled(false);
            holder.tvAdd.setBackgroundResource(R.drawable.white_button_selector);

        } else {
            holder.tvAdd.setEnabled(true);
            holder.tvAdd.setText("添加");
            holder.tvAdd.setTextColor(Color.WHITE);
            holder.tvAdd.setBackgroundResource(R.drawable.add_button_selector);
        }

        int section = getSectionForPosition(position);
        // Example: with letters "ann", "amy" and "bob", rows 0 and 2 are the first of their
        // sections (97 and 98), so only those rows show a header.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            String letterFirst = friend.getLetters();// 获取字母首字母
            if (!TextUtils.isEmpty(letterFirst))
                letterFirst = String.valueOf(letterFirst.toUpperCase().charAt(0));// 转换为大写
            holder.catalog.setText(letterFirst);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return friendList.size();
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; callers get an empty array.
        return new Object[0];
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        // Linear scan from the top, so each call takes up to getItemCount() steps, and -1 means no
        // friend has that first char. Every friend's letters must be non-empty, or charAt(0)
        // throws.
        for (int i = 0; i < getItemCount(); i++) {
            String letters = friendList.get(i).getLetters();
            char firstChar = letters.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The char widens to its code, so 'B' gives 66.
        return friendList.get(position).getLetters().charAt(0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView catalog;
        private LinearLayout frienditem;
        private SelectableRoundedImageView ivHead;
        private TextView tvName, tvNickname, tvAdd;

        public ViewHolder(View itemView) {
            super(itemView);

            catalog = itemView.findViewById(R.id.catalog);
            frienditem = itemView.findViewById(R.id.frienditem);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvAdd = itemView.findViewById(R.id.tv_add);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current index, which can differ from
                    // the index it was bound at once the list changes.
                    int position = getAdapterPosition();
                    Intent intent = new Intent(context, CircleUserDetailActivity.class);
                    intent.putExtra("id", friendList.get(position).getUserId());
                    context.startActivity(intent);
                }
            });

        }
    }
}
