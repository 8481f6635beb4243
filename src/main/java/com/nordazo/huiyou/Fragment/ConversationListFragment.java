/*
 * Fills a ListView from one list, conversations, which run rebuilds from the chat SDK's local
 * conversation list plus a placeholder group conversation for each loaded group not already
 * present. onResume rebuilds at once, then fetches the user's groups, caches their info in the SDK
 * and rebuilds again. this is also passed to RongIM.addMessageListener from onCreateView until
 * onDestroyView. Titles and avatars come from the SDK's user and group caches. A private chat
 * whose user is not cached triggers a user card request, which fills the cache and redraws the
 * list.
 */
package com.nordazo.huiyou.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.GroupListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.NewFriendListActivity;
import com.nordazo.huiyou.Activity.Friend.PhoneContactListActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * The chat tab: entries for new friends and phone contacts, then the current user's
 * conversations, latest first, followed by their groups that have no messages yet. A row opens
 * the conversation screen.
 */
public class ConversationListFragment extends BaseFragment implements Runnable {
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Groups from the last getGroupList reply, kept across rebuilds so that run can add groups
     * that have no conversation yet. It is cleared on every reply, so a reply with a failure code
     * leaves it empty.
     */
    private final List<GroupListBean.DataBean.ItemsBean> groups = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_list_fragment, container, false);
        view.findViewById(R.id.tv_new_friend).setOnClickListener(v -> startActivity(new Intent(getActivity(), NewFriendListActivity.class)));
        view.findViewById(R.id.tv_phone_contact).setOnClickListener(v -> startActivity(new Intent(getActivity(), PhoneContactListActivity.class)));
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_conversation);
        listView.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
                }
                Conversation conversation = conversations.get(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(title(conversation));
                // Rows without a latest message, such as the placeholder group rows added in run,
                // show an empty summary.
                CharSequence summary = "";
                if (conversation.getLatestMessage() != null) {
                    // Asks the chat SDK for the provider registered for the content's class; that
                    // provider turns the content into the row's summary text.
                    IContainerItemProvider.MessageProvider provider =
                            RongIM.getMessageTemplate(conversation.getLatestMessage().getContent().getClass());
                    summary = provider.getContentSummary(conversation.getLatestMessage().getContent());
                }
                ((TextView) convertView.findViewById(R.id.tv_summary)).setText(summary);
                String avatar = avatar(conversation);
                ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                // Values containing "http" are used as is; any other value is treated as a path
                // under Net.image_base_url. With no avatar the image is cleared, so a recycled row
                // does not keep the previous picture.
                if (avatar != null && !avatar.isEmpty()) {
                    Picasso.with(parent.getContext()).load(avatar.contains("http") ? avatar : Net.image_base_url + avatar).into(ivHead);
                } else {
                    ivHead.setImageDrawable(null);
                }
                return convertView;
            }
        });
        // Opens the SDK's conversation screen with the row's type and target id, and the same
        // title the row shows.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            Conversation conversation = conversations.get(position);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getTargetId(), title(conversation));
        });
        RongIM.addMessageListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from local data at once, so the list appears before the group request answers.
        run();
        disposables.add(ServerAPI.getlhAPI().getGroupList(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A session-expired code sends the user to login, but the reply is still
                    // processed below.
                    checkCode(getActivity(), bean.code + "");
                    groups.clear();
                    if (bean.code == 0 && bean.data != null && bean.data.items != null) {
                        groups.addAll(bean.data.items);
                        for (GroupListBean.DataBean.ItemsBean group : groups) {
                            // Caches each group's name and avatar in the SDK so that title and
                            // avatar can find them. The numeric id is turned into a string to
                            // match conversation target ids.
                            RongIM.getInstance().refreshGroupInfoCache(new Group(group.group_id + "", group.group_name,
                                    group.group_avatar == null ? null : Uri.parse(group.group_avatar)));
                        }
                    }
                    // Rebuilds again so that newly loaded groups and their names appear.
                    run();
                }, throwable -> {
                }));
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so run is not called after the views are gone.
        RongIM.removeMessageListener(this);
        super.onDestroyView();
    }

    /** Rebuilds the rows from the chat's conversations and the groups last loaded. */
    @Override
    public void run() {
        // Starts from the SDK's current list on each call, so rows from the previous build never
        // pile up.
        conversations.clear();
        conversations.addAll(RongIM.getInstance().getConversationList());
        // A group counts as listed when some conversation has type GROUP and the same id. Example:
        // with groups 7 and 9 loaded and only a group-7 conversation, one placeholder, for 9, is
        // added at the end.
        for (GroupListBean.DataBean.ItemsBean group : groups) {
            boolean listed = false;
            for (Conversation conversation : conversations) {
                listed |= conversation.getConversationType() == Conversation.ConversationType.GROUP
                        && conversation.getTargetId().equals(group.group_id + "");
            }
            if (!listed) conversations.add(new Conversation(Conversation.ConversationType.GROUP, group.group_id + "", null));
        }
        for (Conversation conversation : conversations) {
            // Requests a user card only for private chats whose user is not cached yet. The check
            // repeats on every rebuild, so a user still missing from the cache at the next rebuild
            // is requested again.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                    && RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId()) == null) {
                loadUser(conversation.getTargetId());
            }
        }
        // The empty hint shows only when neither the SDK nor the groups gave a row.
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the user's nickname and avatar in the SDK cache under userId, then redraws the list
     * so that the rows pick up the new title and picture. A failed request or a nonzero code
     * changes nothing.
     */
    private void loadUser(final String userId) {
        disposables.add(ServerAPI.getlhAPI().getUserCard(User.get().token, User.get().getBus_id(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.code == 0) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, bean.data.user_nickname,
                                Uri.parse(bean.data.user_avatar)));
                        adapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                }));
    }

    /**
     * Uses the cached group or user name, falling back to the raw target id, so every row has a
     * title.
     */
    private String title(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            return group != null ? group.getName() : conversation.getTargetId();
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        return user != null ? user.getName() : conversation.getTargetId();
    }

    /**
     * Returns the portrait address from the same caches, or null when the entry or its portrait is
     * missing; getView then clears the image.
     */
    private String avatar(Conversation conversation) {
        Uri uri = null;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null) uri = group.getPortraitUri();
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (user != null) uri = user.getPortraitUri();
        }
        return uri == null ? null : uri.toString();
    }
}
