// Stand-in for the chat SDK (IMKit/IMLib 2.x API), which no registry serves: only the members this app calls.
// In memory, one process holding every user's side: connect asks the app's server (GET <server_url>/chat/connect
// ?token=..., 200 {"user_id":..} or 401) whose user the token is; connecting again with another token
// switches the current user. Each user has conversations (type + target id) of messages; sendMessage stores the
// message for the sender and delivers it to the peer (private) or to the group's members (from the
// IGroupMembersProvider, or else to every user already holding that group conversation). Plugins registered per
// conversation type show as buttons under a conversation (the extension bar). init (once per application) starts
// from an empty store.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TextMessage;
import io.rong.imlib.model.UserInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static Context context;
    private static String currentUserId;
    /** user id -> conversation key (type:targetId) -> messages, oldest first. */
    private static final Map<String, Map<String, List<Message>>> STORE = new HashMap<>();
    private static final Set<Class<? extends MessageContent>> TYPES = new HashSet<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> TEMPLATES = new HashMap<>();
    private static final List<Runnable> LISTENERS = new ArrayList<>();
    private static final Map<Conversation.ConversationType, List<IPluginModule>> PLUGINS = new HashMap<>();
    private static IGroupMembersProvider groupMembersProvider;

    static {
        reset();
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIM.context = context.getApplicationContext();
        reset();
    }

    private static void reset() {
        currentUserId = null;
        STORE.clear();
        TYPES.clear();
        TEMPLATES.clear();
        LISTENERS.clear();
        PLUGINS.clear();
        groupMembersProvider = null;
        registerMessageType(TextMessage.class);
        registerMessageTemplate(new TextMessageProvider());
    }

    /** Adds a button under every conversation of this type (the extension bar), in registration order. */
    public static void registerPlugin(Conversation.ConversationType type, IPluginModule plugin) {
        if (!PLUGINS.containsKey(type)) PLUGINS.put(type, new ArrayList<>());
        PLUGINS.get(type).add(plugin);
    }

    public static List<IPluginModule> getPlugins(Conversation.ConversationType type) {
        List<IPluginModule> list = PLUGINS.get(type);
        return list == null ? new ArrayList<>() : list;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for this content class, or null. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return TEMPLATES.get(type);
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        String server = context.getString(context.getResources().getIdentifier("server_url", "string", context.getPackageName()));
        HttpUrl url = HttpUrl.get(server + "/chat/connect").newBuilder().addQueryParameter("token", token).build();
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(RongIMClient.ErrorCode.NETWORK_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();
                MAIN.post(() -> {
                    if (code == 401) {
                        callback.onTokenIncorrect();
                        return;
                    }
                    try {
                        if (code != 200) throw new IOException("HTTP " + code);
                        currentUserId = new JSONObject(body).getString("user_id");
                    } catch (Exception e) {
                        callback.onError(RongIMClient.ErrorCode.NETWORK_ERROR);
                        return;
                    }
                    notifyListeners();
                    callback.onSuccess(currentUserId);
                });
            }
        });
    }

    public void logout() {
        currentUserId = null;
        notifyListeners();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Only CONNECTED or DISCONNECTED can come back here, decided by whether a user id is set. The
     * SDK also reports other states, such as connecting or network unavailable.
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId == null ? RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                : RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** Opens the app's conversation screen: ACTION_VIEW on rong://<package>/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** The same for any type: rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = currentUserId != null && conversations(currentUserId).remove(key(type, targetId)) != null;
        notifyListeners();
        if (callback != null) callback.onSuccess(removed);
    }

    /** The current user's messages in this conversation, oldest first (empty when not connected). */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = currentUserId == null ? null : conversations(currentUserId).get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The current user's conversations, the one with the latest message first (empty when not connected). */
    public List<Conversation> getConversationList() {
        // The list is returned at once. In the SDK, getConversationList hands the list to a
        // ResultCallback instead.
        List<Conversation> list = new ArrayList<>();
        if (currentUserId == null) return list;
        for (List<Message> messages : conversations(currentUserId).values()) {
            Message last = messages.get(messages.size() - 1);
            list.add(0, new Conversation(last.getConversationType(), last.getTargetId(), last));
        }
        return list;
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void setCurrentUserInfo(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /**
     * pushContent and pushData are ignored here, since no push service exists and delivery is an
     * immediate in-memory store. In the SDK, they give the notification shown to receivers who are
     * offline.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final String sender = currentUserId;
        RongIMClient.ErrorCode error = sender == null ? RongIMClient.ErrorCode.NOT_CONNECTED
                : TYPES.contains(message.getContent().getClass()) ? null : RongIMClient.ErrorCode.UNREGISTERED_MESSAGE_TYPE;
        if (error != null) {
            if (callback != null) callback.onError(message, error);
            return;
        }
        message.setSenderUserId(sender);
        final String key = key(message.getConversationType(), message.getTargetId());
        store(sender, key, message);
        if (callback != null) callback.onAttached(message);
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            store(message.getTargetId(), key(Conversation.ConversationType.PRIVATE, sender), copy(message, sender));
            sent(message, callback);
        } else if (groupMembersProvider != null) {
            groupMembersProvider.getGroupMembers(message.getTargetId(), members -> {
                for (UserInfo member : members)
                    if (!sender.equals(member.getUserId())) store(member.getUserId(), key, copy(message, message.getTargetId()));
                sent(message, callback);
            });
        } else {
            for (Map.Entry<String, Map<String, List<Message>>> user : STORE.entrySet())
                if (!sender.equals(user.getKey()) && user.getValue().containsKey(key)) store(user.getKey(), key, copy(message, message.getTargetId()));
            sent(message, callback);
        }
    }

    /** Runs the listener on every change of the stored conversations or of the current user (main thread). */
    public static void addMessageListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static void removeMessageListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    private static void sent(Message message, IRongCallback.ISendMessageCallback callback) {
        notifyListeners();
        if (callback != null) callback.onSuccess(message);
    }

    private static void notifyListeners() {
        for (Runnable listener : new ArrayList<>(LISTENERS)) listener.run();
    }

    private static Message copy(Message message, String targetId) {
        Message copy = Message.obtain(targetId, message.getConversationType(), message.getContent());
        copy.setSenderUserId(message.getSenderUserId());
        return copy;
    }

    private static void store(String userId, String key, Message message) {
        Map<String, List<Message>> conversations = conversations(userId);
        List<Message> messages = conversations.remove(key);
        if (messages == null) messages = new ArrayList<>();
        messages.add(message);
        conversations.put(key, messages);
    }

    private static Map<String, List<Message>> conversations(String userId) {
        if (!STORE.containsKey(userId)) STORE.put(userId, new LinkedHashMap<>());
        return STORE.get(userId);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
