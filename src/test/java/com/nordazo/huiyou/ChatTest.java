/*
 * Drives the chat features end to end under Robolectric. Most tests log in as user 10001 through
 * chatTab, act in a conversation, then log in as 10002 and check what arrived. Balances are read
 * straight from the server state as cents: 10001 starts at 125000 and 10002 at 5000, as the
 * assertions show. open and row find and tap a chat-tab row, while chat and next build whatever
 * screen the latest started intent names. plugin presses a conversation button, pay waits for the
 * balance and enters the pay password, and result hands a finished screen's result back to its
 * caller, so the order is always plugin, pay, result.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.ChatDetailActivity;
import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;
import com.nordazo.huiyou.Activity.Friend.GroupDetailActivity;
import com.nordazo.huiyou.Activity.Friend.message.TransferMessage;
import com.nordazo.huiyou.Activity.Friend.NewFriendListActivity;
import com.nordazo.huiyou.Activity.Friend.PhoneContactListActivity;
import com.nordazo.huiyou.Activity.Friend.SearchFriendActivity;
import com.nordazo.huiyou.Activity.GroupRedPackageActivity;
import com.nordazo.huiyou.Activity.GroupRedPackageDetailActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.PrivateRedPackageActivity;
import com.nordazo.huiyou.Activity.ResetGroupNameActivity;
import com.nordazo.huiyou.Activity.TransferActivity;
import com.nordazo.huiyou.Activity.TransferDeatilActivity;
import com.nordazo.huiyou.Activity.UnGetRedPackageDetailActivity;
import com.nordazo.huiyou.Fragment.ConversationListFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Title of group 20001 as both test users see it; open and row compare it exactly against each
     * row's tv_title.
     */
    private static final String GROUP = "海湾商户群";

    /** Logs out whoever was logged in, logs in (the chat connects as that user) and shows the chat tab. */
    private static ListView chatTab(String mobile, String password) {
        MyApp.user.edit().clear().apply(); // what logging out does; else the login screen resumes the saved session
        // Disconnects the chat client from the previous user, so the login below can connect it as
        // the new one.
        RongIM.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // on the login screen a while: an earlier home refreshes
        // AppRun.login is expected to return the home activity once the login has gone through.
        FragmentActivity home = AppRun.login(mobile, password);
        MyApp.user.edit().putBoolean("pswSet", true).apply(); // as setting the pay password on this phone does
        ConversationListFragment tab = new ConversationListFragment();
        // commitNow runs the transaction at once; with a plain commit the fragment's view would
        // still be null on the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return (ListView) tab.getView().findViewById(R.id.lv_conversation);
    }

    /** Taps the chat tab's row with this title and shows the conversation screen it opens. */
    private static ConversationsActivity open(ListView rows, String title) {
        // The conversation list loads asynchronously, so row returns -1 until the title shows up;
        // the index is looked up again after the wait because rows may have been added in between.
        AppRun.await(() -> row(rows, title) >= 0);
        rows.performItemClick(null, row(rows, title), 0);
        return chat(AppRun.awaitStarted());
    }

    /**
     * Inflates every adapter position with getView(i, null, rows) rather than reading on-screen
     * children, so rows not yet laid out still count; returns the first exact title match, or -1
     * for an empty adapter or no match.
     */
    private static int row(ListView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            if (title.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) return i;
        }
        return -1;
    }

    /** The conversation screen for a rong://<package>/conversation/... intent (the manifest's filter). */
    private static ConversationsActivity chat(Intent intent) {
        // Resolving through the package manager proves the manifest's intent filter routes this
        // implicit intent to ConversationsActivity, instead of only building the class directly.
        assertEquals(ConversationsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start, resume and makes the window visible, so views can be found and
        // clicked right away.
        return Robolectric.buildActivity(ConversationsActivity.class, intent).setup().get();
    }

    private static View conversation(ConversationsActivity chat) {
        // The conversation UI lives in the fragment at rong_content; if that fragment is missing,
        // fragment.getView() throws a NullPointerException.
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.rong_content);
        return fragment.getView();
    }

    /** Presses a button under the conversation (红包, 转账) and shows the screen it starts for result. */
    private static <T extends Activity> T plugin(ConversationsActivity chat, String title, Class<T> cls) {
        // The button is found by its exact label text through find's depth-first search.
        find(conversation(chat), title).performClick();
        return next(cls);
    }

    /** The next screen the app starts (waiting for it), created and shown. */
    private static <T extends Activity> T next(Class<T> cls) {
        // awaitStarted yields the next intent the app started; the class check fails fast if the
        // tap opened some other screen.
        Intent intent = AppRun.awaitStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished screen's result to the conversation, as the system does. */
    private static void result(Activity chat, Activity done) {
        // Waits until the screen has called finish(), so its result code and data are final before
        // they are read.
        AppRun.await(done::isFinishing);
        // receiveResult routes this to the caller's onActivityResult, using the finished screen's
        // own intent as the original request.
        shadowOf(chat).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Taps the newest message bubble of the conversation, once it has count messages. */
    private static void tapLast(ConversationsActivity chat, int count) {
        // Takes the first ListView in depth-first order under the conversation fragment as the
        // message list.
        ListView list = (ListView) find(conversation(chat), ListView.class);
        // Counts the messages through the adapter; a count of 1 therefore means the single message
        // just sent.
        AppRun.await(() -> list.getAdapter().getCount() == count);
        // Index count - 1 is the newest message; the bubble is freshly inflated, and its click
        // listener does the work.
        list.getAdapter().getView(count - 1, null, list).performClick();
    }

    /** Once the pay screen has the merchant's balance, presses its button and types the pay password. */
    private static void pay(Activity screen, int button) throws Exception {
        // balance is a private field of the pay screen, read through reflection because no view
        // exposes it as a plain string.
        java.lang.reflect.Field balance = screen.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        AppRun.await(() -> {
            try {
                // The string 1250.00 is user 10001's 125000 cents untouched, so pay only succeeds
                // for a first payment by 10001, which is how every test here uses it.
                return "1250.00".equals(balance.get(screen));
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so it is wrapped in
                // an unchecked one.
                throw new RuntimeException(e);
            }
        });
        // The button opens the password dialog; the six digits typed into its et_psd field are
        // user 10001's pay password.
        screen.findViewById(button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_psd)).setText("112233");
    }

    /**
     * what is either a Class, which matches any view of that type, or a String, which matches a
     * TextView with exactly that text; buttons are TextViews, so labels match too. The search is
     * pre-order (root first), returns the first hit, or null.
     */
    private static View find(View root, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the account straight from the server's in-memory state, with no HTTP round trip.
     */
    private static State.User user(String id) {
        return AppRun.server().state.user(id);
    }

    @Test
    public void groupChatFromTheChatTabReachesTheOtherMember() {
        ConversationsActivity chat = open(chatTab("13800000000", "123456"), GROUP);
        assertEquals(GROUP, text(chat, R.id.title));
        // Waits until the chat client has cached group 20001's info before sending.
        AppRun.await(() -> RongUserInfoManager.getInstance().getGroupInfo("20001") != null);
        ((EditText) find(conversation(chat), EditText.class)).setText("大家好");
        find(conversation(chat), "发送").performClick();
        // The message counts as sent once the local store for group 20001 holds exactly one
        // message.
        AppRun.await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, "20001").size() == 1);

        ListView rows = chatTab("13900000001", "654321");
        // Row 0 is the most recent conversation, so the group must be on top for the second user.
        AppRun.await(() -> row(rows, GROUP) == 0);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("大家好", ((TextView) first.findViewById(R.id.tv_summary)).getText().toString());
    }

    @Test
    public void groupRedPacketIsGrabbedByAnotherMember() throws Exception {
        ConversationsActivity chat = open(chatTab("13800000000", "123456"), GROUP);
        GroupRedPackageActivity send = plugin(chat, "红包", GroupRedPackageActivity.class);
        // In the one-amount-each mode, a lone decimal point shows as 0.00 rather than failing to
        // parse.
        send.findViewById(R.id.tv_type_change).performClick(); // one amount each
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText(".");
        assertEquals("0.00", text(send, R.id.tv_amount_for_show));
        send.findViewById(R.id.tv_type_change).performClick(); // back to lucky shares
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("10");
        // Two lucky shares of 10.00 in total.
        pay(send, R.id.btn_putin);
        result(chat, send);
        // 125000 - 1000 = 124000 cents, taken when the packet is sent.
        assertEquals(124000, user("10001").balance);

        ConversationsActivity other = open(chatTab("13900000001", "654321"), GROUP);
        // For the receiver, the packet is the only message in the group.
        tapLast(other, 1);
        AppRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_open) != null);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("恭喜发财", ((TextView) open.findViewById(R.id.tv_message)).getText().toString());
        open.findViewById(R.id.iv_open).performClick();
        GroupRedPackageDetailActivity detail = next(GroupRedPackageDetailActivity.class);
        assertEquals("红包已到账", AppRun.toast());
        // One of the packet's two shares has been taken.
        AppRun.await(() -> text(detail, R.id.tv_num).equals("红包金额10.00元，1人已领取"));
        // got is the grabbed share in cents, counted from 10002's starting 5000.
        long got = user("10002").balance - 5000;
        // With 1000 cents split into two shares, each at least 1 cent, one grab gets between 1 and
        // 999.
        assertTrue(got >= 1 && got < 1000);
        // A grab does not touch the sender; the unclaimed share stays held.
        assertEquals(124000, user("10001").balance);
    }

    @Test
    public void expiredRedPacketCannotBeOpenedAndGoesBackToItsSender() throws Exception {
        ConversationsActivity chat = open(chatTab("13800000000", "123456"), GROUP);
        GroupRedPackageActivity send = plugin(chat, "红包", GroupRedPackageActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_num)).setText("1");
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("10");
        pay(send, R.id.btn_putin);
        result(chat, send);
        assertEquals(124000, user("10001").balance);
        for (Object data : AppRun.server().state.area.values()) { // two days pass
            // The server keeps per-route data in state.area; only objects whose class ends in
            // ChatRoutes$Data hold the packets map.
            if (!data.getClass().getName().endsWith("ChatRoutes$Data")) continue;
            java.lang.reflect.Field packets = data.getClass().getDeclaredField("packets");
            packets.setAccessible(true);
            for (Object packet : ((java.util.Map<?, ?>) packets.get(data)).values()) {
                java.lang.reflect.Field time = packet.getClass().getDeclaredField("time");
                time.setAccessible(true);
                // time counts seconds, so subtracting 2 * 86400 moves every packet back two days.
                time.setLong(packet, time.getLong(packet) - 2 * 86400);
            }
        }

        ConversationsActivity other = open(chatTab("13900000001", "654321"), GROUP);
        tapLast(other, 1);
        AppRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_open) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog for an expired packet keeps its open button invisible, so it cannot be
        // grabbed.
        assertEquals("该红包已过期", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_open).getVisibility());
        // The sender has the full 1000 cents back: 124000 + 1000 = 125000.
        assertEquals(125000, user("10001").balance);
        // The receiver gains nothing and stays at 5000.
        assertEquals(5000, user("10002").balance);
    }

    @Test
    public void privateRedPacketWaitsForTheReceiver() throws Exception {
        chatTab("13800000000", "123456");
        RongIM.getInstance().startPrivateChat(MyApp.context, "10002", "林小雨"); // as the user card's 打招呼 does
        ConversationsActivity chat = chat(AppRun.awaitStarted());
        PrivateRedPackageActivity send = plugin(chat, "红包", PrivateRedPackageActivity.class);
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText(".");
        send.findViewById(R.id.btn_putin).performClick();
        // A lone decimal point is refused with this toast before any pay dialog opens.
        assertEquals("红包金额应该大于等于0.01元", AppRun.toast());
        ((EditText) send.findViewById(R.id.et_peak_amount)).setText("5");
        pay(send, R.id.btn_putin);
        result(chat, send);
        // The sender tapping its own unclaimed packet opens the waiting detail, not the open
        // dialog.
        tapLast(chat, 1);
        UnGetRedPackageDetailActivity waiting = next(UnGetRedPackageDetailActivity.class);
        AppRun.await(() -> text(waiting, R.id.tv_num).equals("红包金额5.00元，等待对方领取"));

        // For 10002 the private chat is titled with 10001's name as it appears in the chat tab.
        ConversationsActivity other = open(chatTab("13900000001", "654321"), "海湾咖啡");
        tapLast(other, 1);
        AppRun.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_open) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        next(GroupRedPackageDetailActivity.class);
        // 5000 + 500 cents claimed.
        assertEquals(5500, user("10002").balance);
        // 125000 - 500 cents sent.
        assertEquals(124500, user("10001").balance);
    }

    @Test
    public void transferIsCollectedAndTheSenderSeesIt() throws Exception {
        chatTab("13800000000", "123456");
        RongIM.getInstance().startPrivateChat(MyApp.context, "10002", "林小雨");
        ConversationsActivity chat = chat(AppRun.awaitStarted());
        // Waits for 10002's user info, which the transfer screen shows as the payee's name.
        AppRun.await(() -> RongUserInfoManager.getInstance().getUserInfo("10002") != null);
        // another conversation opened on top; back in this one, the transfer still goes here
        RongIM.getInstance().startConversation(MyApp.context, Conversation.ConversationType.GROUP, "20001", GROUP);
        // The group screen is only started; chat still refers to the private conversation
        // underneath.
        chat(AppRun.awaitStarted());
        TransferActivity send = plugin(chat, "转账", TransferActivity.class);
        assertEquals("林小雨", text(send, R.id.tv_name));
        ((EditText) send.findViewById(R.id.et_amount)).setText(".");
        send.findViewById(R.id.bt_commit).performClick();
        // A lone decimal point is refused by the transfer screen with its own toast.
        assertEquals("转账金额应大于0.01", AppRun.toast());
        ((EditText) send.findViewById(R.id.et_amount)).setText("20");
        pay(send, R.id.bt_commit);
        result(chat, send);
        // 125000 - 2000 cents.
        assertEquals(123000, user("10001").balance);

        ConversationsActivity other = open(chatTab("13900000001", "654321"), "海湾咖啡");
        tapLast(other, 1);
        // Tapping the transfer bubble opens its detail screen.
        TransferDeatilActivity detail = next(TransferDeatilActivity.class);
        // The collect button becomes visible once the detail has loaded the transfer.
        AppRun.await(() -> detail.findViewById(R.id.bt_commit).getVisibility() == View.VISIBLE);
        RongIM.getInstance().startConversation(MyApp.context, Conversation.ConversationType.GROUP, "20001", GROUP);
        chat(AppRun.awaitStarted()); // opened last; the collection is still told in the transfer's chat
        detail.findViewById(R.id.bt_commit).performClick();
        AppRun.await(() -> text(detail, R.id.tv_status).equals("已收钱"));
        // 5000 + 2000 cents collected.
        assertEquals(7000, user("10002").balance);
        // The private chat with 10001 then holds two messages: the transfer and the collection
        // notice at index 1.
        AppRun.await(() -> RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "10001").size() == 2);
        assertEquals("已收钱", ((TransferMessage) RongIM.getInstance()
                .getMessages(Conversation.ConversationType.PRIVATE, "10001").get(1).getContent()).getContent());
    }

    @Test
    public void groupIsRenamedFromItsDetails() {
        ConversationsActivity chat = open(chatTab("13800000000", "123456"), GROUP);
        AppRun.click(chat, R.id.iv_info); // an xUtils @Event
        GroupDetailActivity details = next(GroupDetailActivity.class);
        // startsWith, because the member count is followed by more text in the same view.
        AppRun.await(() -> text(details, R.id.tv_members).startsWith("群成员(2)"));
        details.findViewById(R.id.ll_group).performClick();
        ResetGroupNameActivity rename = next(ResetGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_name)).setText("海湾老友群");
        rename.findViewById(R.id.tv_ok).performClick();
        // The new name reaches the details screen only through the returned result.
        result(details, rename);
        assertEquals("海湾老友群", text(details, R.id.tv_group_name));
        // The details screen must be finishing before result hands its result to the conversation.
        details.finish();
        result(chat, details);
        assertEquals("海湾老友群", text(chat, R.id.title));
        // ChatDetailActivity built without an intent still gets a working back button.
        ChatDetailActivity chatDetail = Robolectric.buildActivity(ChatDetailActivity.class).setup().get();
        chatDetail.findViewById(R.id.back).performClick();
        assertTrue(chatDetail.isFinishing());
    }

    @Test
    public void newFriendRequestIsAcceptedAndUsersAreFoundByNumber() throws Exception {
        State state = AppRun.server().state;
        // A third user created only for this test, so the invite comes from someone who is not yet
        // a friend.
        State.User stranger = state.addUser("13700000007", "000000");
        // Posts the invite straight to the server's HTTP API with the stranger's new session
        // token; close() releases the response body.
        new OkHttpClient().newCall(new Request.Builder()
                .url(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/api/chat/publishInvite?access_token="
                        + state.newSession(stranger))
                .post(new FormBody.Builder().add("from_user_id", stranger.user_id).add("to_user_id", "10001")
                        .add("content", "想加你为好友").build()).build()).execute().close();
        ListView rows = chatTab("13800000000", "123456");
        ((View) rows.getParent()).findViewById(R.id.tv_new_friend).performClick();
        NewFriendListActivity requests = next(NewFriendListActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.shiplistview);
        // Two entries, with the new invite at position 0.
        AppRun.await(() -> list.getAdapter().getCount() == 2);
        View request = list.getAdapter().getView(0, null, list);
        assertEquals("想加你为好友", ((TextView) request.findViewById(R.id.ship_message)).getText().toString());
        // ship_state is the accept control of the request row.
        request.findViewById(R.id.ship_state).performClick();
        AppRun.await(() -> "已添加好友".equals(AppRun.toast()));
        // After accepting, the list reloads and the row no longer shows the 接受 label.
        AppRun.await(() -> list.getAdapter().getCount() == 2 && !"接受".equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.ship_state)).getText().toString()));

        requests.findViewById(R.id.search).performClick();
        SearchFriendActivity search = next(SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("13700000007");
        search.findViewById(R.id.bt_search).performClick();
        AppRun.await(() -> search.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        // Searching by mobile number finds the stranger and shows their nickname.
        assertEquals(stranger.nickname, text(search, R.id.tv_name));
    }

    /** The phone's contacts: two numbers, one of them a user's. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the caller's projection, so the query must ask for exactly two
            // columns: name first, then number.
            MatrixCursor c = new MatrixCursor(projection);
            // Only this number, once spaces are removed, belongs to a user (13900000001); the
            // screen is expected to list it alone.
            c.addRow(new Object[]{"小雨", "139 0000 0001"});
            c.addRow(new Object[]{"快递", "021-5555 0000"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsShowTheUsersAmongThem() {
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to the
        // Contacts provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front, so the screen reads contacts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView rows = chatTab("13800000000", "123456");
        ((View) rows.getParent()).findViewById(R.id.tv_phone_contact).performClick();
        PhoneContactListActivity contacts = next(PhoneContactListActivity.class);
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_main);
        AppRun.await(() -> list.getAdapter() != null);
        // Of the two phone contacts, only the registered user is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        // The only entry is indexed under section letter L, at position 0.
        assertEquals(0, ((android.widget.SectionIndexer) list.getAdapter()).getPositionForSection('L'));
        ((EditText) contacts.findViewById(R.id.search_edit)).setText("lx");
        // The lx filter still matches the one entry.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) contacts.findViewById(R.id.search_edit)).setText("张");
        assertEquals(0, list.getAdapter().getItemCount());
        // A filter matching nothing empties the list and shows the no-friend view.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.show_no_friend).getVisibility());
    }
}
