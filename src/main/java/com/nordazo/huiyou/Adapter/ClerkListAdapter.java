/*
 * Shows a list of clerks from ClerkBean.data, one row per entry with its mobile number and a
 * delete button. A delete tap is passed to the ClerkListActivity given to the constructor, along
 * with the clerk number and the row position, so the activity can confirm it and remove the entry.
 * setData must supply the bean before the list binds or counts its rows.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ClerkBean;
import com.nordazo.huiyou.Activity.ClerkListActivity;
import com.nordazo.huiyou.R;

public class ClerkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing data; data holds one entry per row.
     */
    ClerkBean clerkBean;

    private Context mContext;
    ClerkListActivity clerkListActivity;


    public class ClerkListHolder extends RecyclerView.ViewHolder {
        private TextView itemClerk;
        private Button delete;


        public ClerkListHolder(View itemView) {
            super(itemView);
            itemClerk = itemView.findViewById(R.id.item_clerk);
            delete = itemView.findViewById(R.id.delete);



        }
    }

    public ClerkListAdapter(Context context,ClerkListActivity activity) {
        mContext = context;
        this.clerkListActivity = activity;
    }

    public void setData(ClerkBean clerkBean) {
        this.clerkBean = clerkBean;
    }

    public ClerkBean getData() {
        return clerkBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_clerk_list, viewGroup, false);
        return new ClerkListHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ClerkListHolder clerkListHolder = (ClerkListHolder) viewHolder;
        // The row's entry is looked up directly by adapter position.
        final ClerkBean.DataBean dataBean = clerkBean.data.get(position);

        if (clerkBean != null) {
            clerkListHolder.itemClerk.setText(dataBean.user_mobile);
        }


        clerkListHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the clerk number and this row's position so the activity can delete the
                // clerk and update the list.
                clerkListActivity.showDeleteDialog( dataBean.clerk_no ,position );
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per entry in data.
        return clerkBean.data.size();
    }

    @Override
    public void onClick(View view) {

    }


}
