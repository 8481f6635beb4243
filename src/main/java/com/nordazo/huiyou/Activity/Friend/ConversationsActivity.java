package com.nordazo.huiyou.Activity.Friend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.BaseFragmentActivity;
import com.nordazo.huiyou.Activity.Bean.GrabStatusBean;
import com.nordazo.huiyou.Activity.Bean.GroupInfoBean;
import com.nordazo.huiyou.Activity.Bean.GroupMemberBean;
import com.nordazo.huiyou.Activity.Bean.SealTokenBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserCardBean;
import com.nordazo.huiyou.Activity.Friend.message.GroupRedPackageMessage;
import com.nordazo.huiyou.Activity.Friend.message.TransferMessage;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.Activity.Friend.utils.AppContext;
import com.nordazo.huiyou.Activity.GroupRedPackageDetailActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.TransferDeatilActivity;
import com.nordazo.huiyou.Activity.UnGetRedPackageDetailActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 会话界面
 */
@ContentView(R.layout.conversation)
public class ConversationsActivity extends BaseFragmentActivity {
    private static final String TAG = "ConversationsActivity";
    @ViewInject(R.id.iv_info)
    ImageView iv_info;
    @ViewInject(R.id.title)
    TextView tv_title;
    /**
     * Static, so the group member provider uses the conversation type from the most recent
     * onCreate, whichever instance that was.
     */
    private static Conversation.ConversationType mConversationType;
    /** This screen's own conversation, where its detail button, red packets and transfers go. */
    private String targetId;
    private Conversation.ConversationType conversationType;

    /**
     * Set in every onCreate whose intent has data, before the "10000" check, and read by
     * fetchGroupMembers, getUserInfo, getGroups and isPushMessage.
     */
    private static String mTargetId;
    /**
     * Public and static, filled by initView from the URI's title parameter; the transfer messages
     * built in onActivityResult and sendAlreadyGetMoney use it as their name argument, so it
     * carries the title of the last opened conversation.
     */
    public static String title;
    Intent intent;
    private SharedPreferences sp;
    Context mContext;


    static WindowManager windowManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        windowManager = getWindowManager();
        // Injection fills tv_title and iv_info and binds the @Event click handler; initView would
        // dereference a null tv_title without it.
        x.view().inject(this);
        sp = getSharedPreferences("config", MODE_PRIVATE);


        intent = getIntent();
        // Without URI data there is no target id or type to work with, so setup stops here.
        if (intent == null || intent.getData() == null) {
            return;
        }

        /**
         * 获取会话相关的id
         */
        mTargetId = intent.getData().getQueryParameter("targetId");
        // A target id of "10000" stops setup before the type is parsed, but mTargetId keeps that
        // value.
        if (mTargetId != null && mTargetId.equals("10000")) {
            return;
        }
        /**
         * 获取会话类型
         */
        mConversationType =
                Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        // The instance copies keep this screen's own id and type for the detail button and
        // outgoing messages even after another instance overwrites the static fields.
        targetId = mTargetId;
        conversationType = mConversationType;


        /**
         * 判断从push点进来的还是其他方式点进来的
         */
        isPushMessage(intent);

        initView();
        //刷新用户信息或者组信息
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            getUserInfo();
        } else {
            getGroups();
        }

        // The provider is set on the RongIM singleton and replaced by each onCreate; it ignores
        // the groupId it receives and loads members of the static mTargetId.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
                fetchGroupMembers(callback);
            }
        });
    }


    /**
     * Requests the member list for mTargetId and hands it to the callback on the main thread. When
     * the code is not 0 or the request fails, a toast is shown and the callback is never called.
     */
    private void fetchGroupMembers(final RongIM.IGroupMemberCallback callback) {
        Log.i(TAG, "getBus_id-------------------------" + User.get().getBus_id().toString());
        Log.i(TAG, "mTargetId-------------------------" + mTargetId);
        ServerAPI.getlhAPI().getGroupMembers(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupMemberBean>() {
                    @Override
                    public void accept(GroupMemberBean groupMemberBean) throws Exception {
                        checkCode(ConversationsActivity.this, groupMemberBean.code + "");
                        Log.i(TAG, "gmb-------------------------" + groupMemberBean.msg);
                        if (groupMemberBean.code == 0) {
                            List<GroupMemberBean.DataBean> groupMember = groupMemberBean.data;
                            List<UserInfo> userInfos = new ArrayList<>();
                            // A null or empty member list still reaches the callback, as an empty
                            // list.
                            if (groupMember != null && groupMember.size() > 0) {
                                for (GroupMemberBean.DataBean gmb : groupMember) {
                                    Log.i(TAG, "gmb-------------------------" + gmb);
                                    // Each member becomes a UserInfo with the numeric id as a
                                    // string; the avatar is parsed as given, without the base-URL
                                    // prefix that getUserInfo applies.
                                    UserInfo userInfo = new UserInfo(String.valueOf(gmb.getUser_id()), gmb.getUser_nickname(), Uri.parse(gmb.getUser_avatar()));
                                    userInfos.add(userInfo);
                                }
                            }
                            Log.i(TAG, "list-------------------------" + userInfos);
                            callback.onGetGroupMembersResult(userInfos);
                        } else {
                            Toaster.show(groupMemberBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("获取数据失败");
                    }
                });
    }

    /**
     * Refreshes the RongIM user cache for mTargetId from the server's user card; network errors
     * are dropped without feedback.
     */
    private void getUserInfo() {
        ServerAPI.getlhAPI().getUserCard(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCardBean>() {
                    @Override
                    public void accept(UserCardBean userCardBean) throws Exception {
                        checkCode(ConversationsActivity.this, userCardBean.code + "");
                        if (userCardBean.code == 0) {
                            UserCardBean.DataBean dataBean = userCardBean.data;
                            // An avatar containing "http" is used as is; otherwise it is appended
                            // to Net.image_base_url, so "img/a.png" becomes image_base_url +
                            // "img/a.png".
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mTargetId,
                                    dataBean.user_nickname, Uri.parse(dataBean.user_avatar.contains("http") ? dataBean.user_avatar : Net.image_base_url + dataBean.user_avatar)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void initView() {
        // The title comes only from the URI, so a group rename shows up later through
        // onActivityResult code 100 and not here.
        title = intent.getData().getQueryParameter("title");
        tv_title.setText(title);

    }

    /**
     * Decides whether to add the conversation fragment. For a rong URI with isFromPush present:
     * "true" does nothing here; any other value sends a path containing conversation/system to
     * HomeAvtivity, and otherwise adds the fragment only while connected. For any other URI, a
     * connected client gets the fragment, and a disconnected one only gets a delayed empty
     * runnable, so no fragment is added.
     */
    private void isPushMessage(Intent intent) {
        if (intent == null || intent.getData() == null)
            return;
        /**
         *push
         */
        if (intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("isFromPush") != null) {

            if (!intent.getData().getQueryParameter("isFromPush").equals("true")) {
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        // The systemconversation extra tells HomeAvtivity how it was opened; this
                        // screen still stays in the back stack.
                        Intent intentDemo = new Intent(mContext, HomeAvtivity.class);
                        intentDemo.putExtra("systemconversation", true);
                        startActivity(intentDemo);
                    }
                } else {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent intentDemo = new Intent(mContext, HomeAvtivity.class);
                        intentDemo.putExtra("systemconversation", true);
                        startActivity(intentDemo);
                    } else {
                        enterFragment(mConversationType, mTargetId);
                    }
                }
            }

        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                // The posted runnable has an empty body, so in the disconnected case this call
                // adds no fragment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            } else {
                enterFragment(mConversationType, mTargetId);
            }
        }
    }


    /**
     * 加载 会话页面 Fragment
     *
     * @param mConversationType
     * @param mTargetId
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        ConversationFragment fragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add, not replace: each call stacks another fragment in rong_content.
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // at the cost of losing this transaction if the state is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Refreshes the RongIM group cache for mTargetId with the server's group name and avatar; the
     * avatar is parsed as given, and network errors are dropped without feedback.
     */
    private void getGroups() {
        ServerAPI.getlhAPI().getGroupInfo(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfoBean>() {
                    @Override
                    public void accept(GroupInfoBean groupInfoBean) throws Exception {
                        checkCode(ConversationsActivity.this, groupInfoBean.code + "");
                        if (groupInfoBean.code == 0) {
                            RongIM.getInstance().refreshGroupInfoCache(new Group(mTargetId, groupInfoBean.data.group_name, Uri.parse(groupInfoBean.data.group_avatar)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Event({R.id.back, R.id.iv_info})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_info:
                Intent detailIntent;
                // The instance conversationType picks the screen, so a second instance overwriting
                // the static type does not change this choice; every non-PRIVATE type opens
                // GroupDetailActivity.
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    detailIntent = new Intent(mContext, PrivateChatDetailActivity.class);
                    detailIntent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
                } else {
                    detailIntent = new Intent(mContext, GroupDetailActivity.class);
                    detailIntent.putExtra("conversationType", Conversation.ConversationType.GROUP);
                }
                detailIntent.putExtra("mTargetId", targetId);
                // Request code 500 is not checked when the result returns; onActivityResult
                // switches only on resultCode.
                startActivityForResult(detailIntent, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Message message;
        switch (resultCode) {
            case 100:
                // Code 100 shows the renamed group's name in the title bar.
                String groupName = data.getStringExtra("groupName");
                tv_title.setText(groupName);
                break;
            case 101:
                // The sender avatar follows the same rule as elsewhere: values without "http" get
                // Net.image_base_url in front.
                String user_avatar = MyApp.user.getString("user_avatar", "");
                if (!user_avatar.contains("http")) {
                    user_avatar = Net.image_base_url + user_avatar;
                }
                // Falls back to the literal default name when no circle_name is stored.
                String circle_name = MyApp.user.getString("circle_name", "汇友用户");
                /******************************************************
                 * 发送群红包
                 */
                message = Message.obtain(targetId, conversationType, GroupRedPackageMessage.obtain(targetId, "群红包", user_avatar,
                        User.get().getBus_id(), circle_name, data.getStringExtra("messgae"), data.getStringExtra("out_trade_no")));
                // All three callbacks are empty, so a failed send gives the user no feedback.
                RongIM.getInstance().sendMessage(message, null, null, new io.rong.imlib.IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case 102:
                String transfer_user_avatar = MyApp.user.getString("user_avatar", "");
                if (!transfer_user_avatar.contains("http")) {
                    String s = Net.image_base_url + transfer_user_avatar;

                }
                String transfer_circle_name = MyApp.user.getString("circle_name", "汇友用户");
                /******************************************************
                 * 发送转账消息
                 */
                message = Message.obtain(targetId, conversationType, TransferMessage.obtain(targetId, title, data.getStringExtra("amount"),
                        User.get().getBus_id(), transfer_circle_name, data.getStringExtra("messgae"), data.getStringExtra("out_trade_no"), "未收钱"));
                RongIM.getInstance().sendMessage(message, null, null, new io.rong.imlib.IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case 501:
                // Code 501 pops every activity tracked by AppContext and then finishes this one.
                AppContext.getInstance().popAllActivity();
                finish();
                break;
            case 777:
            // Codes 777 and 888 only close this screen.
            case 888:
                finish();
                break;
        }
    }

    /**
     * 获取红包
     *
     * @param content
     * @param message
     */
    public static void getRedPackage(View view, GroupRedPackageMessage content, UIMessage message) {
        checkPackage(content, message, view);
    }

    /**
     * 领取红包
     *
     * @param content
     * @param message
     */
    public static void getPackage(GroupRedPackageMessage content, final UIMessage message) {
        ServerAPI.getlhAPI().grabRedPacket(User.get().token, User.get().getBus_id(), content.getOut_trade_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SealTokenBean>() {
                    @Override
                    public void accept(SealTokenBean sealTokenBean) throws Exception {
                        if (sealTokenBean.getCode() == 0) {
                            Toaster.show("红包已到账");
                            Intent intent = new Intent(MyApp.context, GroupRedPackageDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("out_trade_no", content.getOut_trade_no());
                            intent.putExtra("send_name", content.getSendUserName());
                            intent.putExtra("user_avatar", content.getImagePath());
                            intent.putExtra("message", content.getExtra());
                            MyApp.context.startActivity(intent);
                        } else {
                            Toaster.show(sealTokenBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("获取信息失败");
                    }
                });
    }

    /**
     * 查询红包的领取状态
     *
     * @param content
     * @param message
     */
    private static void checkPackage(final GroupRedPackageMessage content, final UIMessage message, final View view) {
        ServerAPI.getlhAPI().getGrabStatus(User.get().token, User.get().getBus_id(), content.getOut_trade_no())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GrabStatusBean>() {
                    @Override
                    public void accept(GrabStatusBean grabStatusBean) throws Exception {
                        if (grabStatusBean.code == 0) {
                            switch (grabStatusBean.data.status) {
                                case "0":
                                    // Example: in a private chat where sendUserId equals the
                                    // current bus_id, the sender sees the unclaimed-packet screen
                                    // with the amount; the same sender in a group chat gets the
                                    // grab dialog like everyone else.
                                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                                            && content.getSendUserId().equals(User.get().getBus_id())) {
                                        Intent intent = new Intent(MyApp.context, UnGetRedPackageDetailActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("out_trade_no", content.getOut_trade_no());
                                        intent.putExtra("send_name", content.getSendUserName());
                                        intent.putExtra("user_avatar", content.getImagePath());
                                        // The money is appended to an empty string so the extra is
                                        // passed as a String.
                                        intent.putExtra("money", grabStatusBean.data.money + "");
                                        intent.putExtra("message", content.getExtra());
                                        MyApp.context.startActivity(intent);
                                    } else {
                                        showPackageDialog(content, message, view, true, "");
                                    }
                                    break;
                                case "1":
                                    Intent intent = new Intent(MyApp.context, GroupRedPackageDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("out_trade_no", content.getOut_trade_no());
                                    intent.putExtra("send_name", content.getSendUserName());
                                    intent.putExtra("user_avatar", content.getImagePath());
                                    intent.putExtra("message", content.getExtra());
                                    MyApp.context.startActivity(intent);
                                    break;
                                case "2":
                                    showPackageDialog(content, message, view, false, "该红包已过期");
                                    break;
                                case "3":
                                    if (content.getSendUserId().equals(User.get().getBus_id())) {
                                        Intent senderDetailIntent = new Intent(MyApp.context, GroupRedPackageDetailActivity.class);
                                        senderDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        senderDetailIntent.putExtra("out_trade_no", content.getOut_trade_no());
                                        senderDetailIntent.putExtra("send_name", content.getSendUserName());
                                        senderDetailIntent.putExtra("user_avatar", content.getImagePath());
                                        senderDetailIntent.putExtra("message", content.getExtra());
                                        MyApp.context.startActivity(senderDetailIntent);
                                    } else {
                                        showPackageDialog(content, message, view, false, "该红包已抢完");
                                    }
                                    break;
                            }
                        } else {
                            Toaster.show(grabStatusBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("获取信息失败");
                    }
                });
    }

    /**
     * 显示红包领取
     *
     * @param content
     * @param message
     */
    private static void showPackageDialog(final GroupRedPackageMessage content, final UIMessage message, View view, boolean isShow, String detail) {
        final Dialog dialog = new Dialog(view.getContext());

        View dialogView = LayoutInflater.from(MyApp.context).inflate(R.layout.get_money_dialog, null, false);
        ImageView ivCancel = dialogView.findViewById(R.id.iv_cancel);
        CircleImageView ivHead = dialogView.findViewById(R.id.iv_head);
        TextView tvName = dialogView.findViewById(R.id.tv_name);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        final ImageView ivOpen = dialogView.findViewById(R.id.iv_open);

        // Avatars without "http" get Net.image_base_url in front, as in getUserInfo.
        Picasso.with(view.getContext()).load(content.getImagePath().contains("http") ? content.getImagePath() : Net.image_base_url + content.getImagePath()).into(ivHead);
        tvName.setText(content.getSendUserName());

        if (isShow) {
            ivOpen.setVisibility(View.VISIBLE);
            tvMessage.setText(content.getExtra());
        } else {
            tvMessage.setText(detail);
            ivOpen.setVisibility(View.INVISIBLE);
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the grab request starts, so a second tap cannot
                // reach the open button.
                dialog.dismiss();
                getPackage(content, message);
            }
        });

        dialog.setContentView(dialogView);

        dialog.show();

    }

    /**
     * 点击转账进入详情
     *
     * @param content
     */
    public static void checkTransferStatus(TransferMessage content) {
        Intent intent = new Intent(MyApp.context, TransferDeatilActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("out_trade_no", content.getOut_trade_no());
        intent.putExtra("send_user_id", content.getSendUserId());
        intent.putExtra("send_user_name", content.getSendUserName());
        MyApp.context.startActivity(intent);
    }

    /**
     * 发送收钱状态刷新对方界面
     */
    public static void sendAlreadyGetMoney(String order_amount, String out_trade_no, String send_user_id, String send_user_name) {
        // The sender id and name passed in fill the message's sender fields, and the status
        // literal "已收钱" marks the transfer as collected; the send callbacks are empty, so failures
        // go unreported.
        io.rong.imlib.model.Message message;
        // Goes to the private chat with the transfer's sender; the name is the static title from
        // the last opened conversation, the message text empty.
        message = io.rong.imlib.model.Message.obtain(send_user_id, Conversation.ConversationType.PRIVATE, TransferMessage.obtain(send_user_id, title, order_amount,
                send_user_id, send_user_name, "", out_trade_no, "已收钱"));
        RongIM.getInstance().sendMessage(message, null, null, new io.rong.imlib.IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
