/*
 * Binds friend-request entries from the inherited dataSet to recycled list rows, each showing
 * nickname, avatar, remark and a state button. The button's text and background follow the entry's
 * relation_type. A tap on the button is passed, with the row position and that relation_type, to
 * the listener set through setOnItemButtonClick.
 */
package com.nordazo.huiyou.Activity.Friend.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Friend.server.response.LastContactListResponse;
import com.nordazo.huiyou.Activity.Friend.server.widget.SelectableRoundedImageView;
import com.nordazo.huiyou.Activity.Friend.utils.UserInfoManager;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.UserInfo;

public class NewFriendListAdapter extends BaseAdapters {

    /**
     * Stays null until setOnItemButtonClick is called; the click handler checks for null, so taps
     * are ignored until then.
     */
    OnItemButtonClick mOnItemButtonClick;
    public NewFriendListAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views are cached in a ViewHolder kept as the tag; a
        // recycled row reads the holder back, so every field below must be reset on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.rs_ada_user_ship, parent, false);
            holder.mName = convertView.findViewById(R.id.ship_name);
            holder.mMessage = convertView.findViewById(R.id.ship_message);
            holder.mHead = convertView.findViewById(R.id.new_header);
            holder.mState = convertView.findViewById(R.id.ship_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LastContactListResponse.DataBean.ListBean bean = dataSet.get(position);
        holder.mName.setText(bean.getUser() == null ? "" : bean.getUser().getUser_nickname());
        String uriString = null;
        if (bean.getUser() != null) {
                LastContactListResponse.DataBean.ListBean.UserBean userEntity = bean.getUser();
                // The numeric user id becomes a String by concatenation, and the portrait URI is
                // taken from UserInfoManager rather than the raw avatar field.
                uriString = UserInfoManager.getInstance().getPortraitUri(new UserInfo(userEntity.getUser_id()+"", userEntity.getUser_nickname(), Uri.parse(userEntity.getUser_avatar())));
        }
        if (uriString != null) {
            // URIs containing "http" are used as they are; anything else is treated as relative,
            // so "a.png" becomes Net.image_base_url + "a.png".
            ImageLoader.getInstance().displayImage(uriString.contains("http") ? uriString :  Net.image_base_url + uriString, holder.mHead, MyApp.getOptions());
        } else {
            ImageLoader.getInstance().displayImage("error", holder.mHead, MyApp.getOptions());
        }
        holder.mMessage.setText(bean.getRemark());
        // A new listener is attached on every bind because rows are recycled; it captures this
        // call's position and bean, so a tap reports the entry now shown.
        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, v, bean.getRelation_type());
                }
            }
        });
        /**
         *  * 10:邀请 20:我同意了对方的邀请 11:被邀请 21:被忽略
         */
        switch (bean.getRelation_type()) {
            // Only 10, 11, 20, 21 and 30 are handled; any other value leaves the text and
            // background from whatever entry this recycled row showed before.
            case 10:
                holder.mState.setText(R.string.request);
                holder.mState.setBackgroundDrawable(null);
                break;
            case 11:
                holder.mState.setText(R.string.agree);
                // Only the invited state (11) gets the add-friend selector background; every other
                // handled case clears the background with null.
                holder.mState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.de_add_friend_selector));
                break;
            case 20:
                holder.mState.setText(R.string.added);
                holder.mState.setBackgroundDrawable(null);
                break;
            case 21:
                holder.mState.setText(R.string.ignore);
                holder.mState.setBackgroundDrawable(null);
                break;
            case 30:
                holder.mState.setText(R.string.deleted);
                holder.mState.setBackgroundDrawable(null);
                break;
        }
        return convertView;
    }

    public void setOnItemButtonClick(OnItemButtonClick onItemButtonClick) {
        mOnItemButtonClick = onItemButtonClick;
    }

    public interface OnItemButtonClick {
        boolean onButtonClick(int position, View view, int state);
    }

    class ViewHolder {
        SelectableRoundedImageView mHead;
        TextView mName;
        TextView mMessage;
        TextView mState;
    }
}
