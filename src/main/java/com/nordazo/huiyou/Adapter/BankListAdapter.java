/*
 * Lists cards in a RecyclerView, with one row per item showing the bank name, a label built from
 * the last four card digits and the card type, and a logo loaded with Picasso. One row shows a
 * marker view. At first that is the row whose card number equals the cardNum passed to the
 * constructor. After update(pos) it is the row at pos. Row clicks are passed to an optional
 * listener as the tapped view.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<CreditCatdListBean.DataBean.ItemsBean> items;
    private OnItemClickListener listener;
    /**
     * Compared by exact string equality with each item's card number while first is true.
     */
    private String cardNum;
    private int currentPos = 0;
    /**
     * Stays true until update is first called and never returns to true.
     */
    private boolean first = true;

    public BankListAdapter(Context context, List<CreditCatdListBean.DataBean.ItemsBean> items, String cardNum) {
        this.context = context;
        this.items = items;
        this.cardNum = cardNum;
    }

    /**
     * Only sets fields, so rows show the new marker only after they are rebound, for example after
     * the adapter is notified of a change.
     */
    public void update(int pos) {
        first = false;
        currentPos = pos;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    @Override
    public BankListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_list_item, parent, false);
        // Every row view uses this adapter as its click handler, so the listener gets the row view
        // rather than a position and must work out the position itself.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BankListAdapter.ViewHolder holder, int position) {
        CreditCatdListBean.DataBean.ItemsBean itemsBean = items.get(position);
        holder.tvName.setText(itemsBean.getBank());
        // The card number needs at least four characters; a 16-digit number gives substring(12,
        // 16), its last four digits.
        int length = itemsBean.getBankcard().length();
        holder.tvDetail.setText("尾号" + itemsBean.getBankcard().substring(length - 4, length) + itemsBean.getType());
        Picasso.with(context).load(itemsBean.getLogo()).into(holder.ivCard);
        // Until update() is called, mark the card matching cardNum; afterwards mark the chosen position
        if (first) {
            if (itemsBean.getBankcard().equals(cardNum)) {
                holder.tvRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvRight.setVisibility(View.GONE);
            }
        } else {
            if (position == currentPos) {
                holder.tvRight.setVisibility(View.VISIBLE);
            } else {
                holder.tvRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (listener != null) {
            listener.click(v);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCard;
        private TextView tvName;
        private TextView tvDetail;
        private TextView tvRight;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCard = itemView.findViewById(R.id.iv_card);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            tvRight = itemView.findViewById(R.id.tv_right);
        }

    }

    /**
     * Receives the row view that was tapped.
     */
    public interface OnItemClickListener {
        public void click(View v);
    }
}
