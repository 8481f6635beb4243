/*
 * Lists the users who received shares of a red packet, one row each showing the nickname, the
 * amount in yuan, the avatar and a marker for the lucky entry. The list is passed in through the
 * constructor and kept as a final reference; the adapter reads it by position and never changes
 * it.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.RedPacketInfoBean;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Net;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GetPackageListadapter extends RecyclerView.Adapter<GetPackageListadapter.ViewHolder> {
    private final Context context;
    private final List<RedPacketInfoBean.DataBean.UsersBean> users;

    public GetPackageListadapter(Context context, List<RedPacketInfoBean.DataBean.UsersBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.get_package_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each row binds the list entry at its position.
        RedPacketInfoBean.DataBean.UsersBean usersBean = users.get(position);
        holder.tvName.setText(usersBean.user_nickname);
        // money is stored in hundredths of a yuan, e.g. 1234 becomes 12.34 before
        // FormatUtils.double2 formats it.
        double yuan = usersBean.money / 100.0;
        holder.tvNum.setText(FormatUtils.double2(yuan) + "元");
        // A value containing "http" is a full URL; anything else is a path prefixed with
        // Net.image_base_url.
        if (usersBean.user_avatar.contains("http")) {
            Picasso.with(context).load(usersBean.user_avatar).into(holder.ivHead);
        } else {
            Picasso.with(context).load(Net.image_base_url + usersBean.user_avatar).into(holder.ivHead);
        }
        // Only is_lucky equal to 1 shows the marker; INVISIBLE keeps the marker's space so every
        // row keeps the same layout.
        if (usersBean.is_lucky == 1) {
            holder.llBest.setVisibility(View.VISIBLE);
        } else {
            holder.llBest.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holds one recipient row's avatar, name, amount and lucky marker.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHead;
        private TextView tvName;
        private TextView tvNum;
        private LinearLayout llBest;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            llBest = itemView.findViewById(R.id.ll_best);
        }
    }
}
