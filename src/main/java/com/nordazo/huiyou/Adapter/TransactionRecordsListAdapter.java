/*
 * Shows transaction records in a RecyclerView, one row per bean with a type label, a date and a
 * signed amount. onBindViewHolder maps trade_type to a fixed label, formats create_time down to
 * the minute, and prefixes the amount with a sign chosen by flow_type.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.TransactionRecordsListBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionRecordsListAdapter extends RecyclerView.Adapter<TransactionRecordsListAdapter.ViewHolder> {
    private Context context;
    /**
     * Uses the device's default time zone and locale; one instance serves every row.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<TransactionRecordsListBean.DataBeanX.DataBean> data;

    public TransactionRecordsListAdapter(Context context, List<TransactionRecordsListBean.DataBeanX.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_records_list_item, parent, false);
        return new ViewHolder(view);
    }

    public List<TransactionRecordsListBean.DataBeanX.DataBean> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionRecordsListBean.DataBeanX.DataBean dataBean = data.get(position);

        String type = null;
        // Values outside 0 to 5 leave type null, and setText(null) shows an empty label.
        switch (dataBean.trade_type) {
            case 0:
                type = "充值";
                break;
            case 1:
                type = "提现";
                break;
            case 2:
                type = "转账";
                break;
            case 3:
                type = "发红包";
                break;
            case 4:
                type = "收钱";
                break;
            case 5:
                type = "收红包";
                break;
            default:
                break;
        }

        holder.tvType.setText(type);

        // create_time is in seconds. The 1000L makes the product a long, since an int would
        // overflow for any value above 2,147,483.
        Date date = new Date(dataBean.create_time * 1000L);
        String strDate = simpleDateFormat.format(date);
        holder.tvDate.setText(strDate);

        // Dividing by 100.0 turns, for example, 1234 into 12.34 before FormatUtils.double2 formats
        // it.
        String strNum = FormatUtils.double2(dataBean.order_amount / 100.0);

        switch (dataBean.flow_type) {
            case 0:
                holder.tvNum.setText(" - " + strNum);
                break;
            case 1:
                holder.tvNum.setText(" + " + strNum);
                break;
            default:
                break;
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvType, tvDate, tvNum;

        public ViewHolder(View itemView) {
            super(itemView);

            tvType = itemView.findViewById(R.id.tv_type);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
