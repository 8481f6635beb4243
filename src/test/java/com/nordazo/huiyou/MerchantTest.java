/*
 * Robolectric tests that drive the merchant screens against the server reached through
 * AppRun.server(), from collecting money on the keypad to account settings. Every test logs in
 * first. Screens are opened with a bare explicit Intent. Taps go through AppRun.click, or through
 * pause before a direct tap, because xUtils ignores quick repeats. Server answers are waited for
 * with AppRun.await before views or the shared User and QianYueObj objects are checked. Some tests
 * take the server down and bring it back within the same test to reach failure paths.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.nordazo.huiyou.Activity.Bean.MoneySound;
import com.nordazo.huiyou.Activity.Bean.QianYueObj;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.BindWxActivity;
import com.nordazo.huiyou.Activity.ClerkListActivity;
import com.nordazo.huiyou.Activity.CodeDetailActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.MsgContentActivity;
import com.nordazo.huiyou.Activity.MyCaptureActivity;
import com.nordazo.huiyou.Activity.codeActivity;
import com.nordazo.huiyou.Activity.daozahngjineActivity;
import com.nordazo.huiyou.Activity.detailActivity;
import com.nordazo.huiyou.Activity.filterActivity;
import com.nordazo.huiyou.Activity.filterDetailActivity;
import com.nordazo.huiyou.Activity.getMoneyActivity;
import com.nordazo.huiyou.Activity.jiesuanActivity;
import com.nordazo.huiyou.Activity.lianxirenActivity;
import com.nordazo.huiyou.Activity.lianxiyouxiangActivity;
import com.nordazo.huiyou.Activity.qianyueActivity;
import com.nordazo.huiyou.Activity.shoukuanxiangqingActivity;
import com.nordazo.huiyou.Activity.tongjibaobiaoActivity;
import com.nordazo.huiyou.Activity.xiaoxizhongxinActivity;
import com.nordazo.huiyou.Activity.xiugaimimaActivity;
import com.nordazo.huiyou.Activity.yuyinshezhiActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    /** A screen started as its opener starts it: an explicit Intent with no extras. */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Finds a TextView by id under any view and returns its text. The Activity overload below
     * starts from the window's decor view, so it searches the whole window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void pause() {
        // The extra 10 ms over the 300 ms window leaves a margin. An interrupt is rethrown
        // unchecked, so the test fails rather than tapping too soon.
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** AppRun.login, whose tap on the xUtils-bound login button must not follow another tap within 300 ms. */
    private static void login(String... mobileAndPassword) {
        // Always pauses first, since a previous tap or login may be under 300 ms ago. With no
        // arguments the seed merchant logs in. Otherwise only the first two arguments are used,
        // and a single argument throws ArrayIndexOutOfBoundsException.
        pause();
        if (mobileAndPassword.length == 0) AppRun.login();
        else AppRun.login(mobileAndPassword[0], mobileAndPassword[1]);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Whether a shown view under root has this text. */
    private static boolean shown(View root, String text) {
        // Visibility is checked before text, so a match inside an INVISIBLE or GONE parent is not
        // counted, even if the child itself is VISIBLE. The search is depth-first and stops at the
        // first exact match.
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shown(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The row views a ListView's adapter makes. */
    private static View row(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a fresh row from its current
        // data. The result therefore reflects that data even when the list has not redrawn the
        // row.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Under a German locale the keypad must still use a dot. Keys 1, 2, ., 5 give 12.5, and +3
     * makes the expression 12.5+3. The sum is shown as 15.50 and handed to the scanner as the
     * double 15.5.
     */
    @Test
    @Config(qualifiers = "de-rDE") // a phone set to a language that writes 15,50
    public void collectMoneyFetchesTheTerminalAndScansTheSum() {
        login();
        // Camera permission is granted ahead, so starting the scanner is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        getMoneyActivity pay = open(getMoneyActivity.class);
        // The screen fetches the terminal number when it opens, and the keys are pressed only once
        // it is in the shared User. Without a terminal, collecting is refused, as the next test
        // shows.
        AppRun.await(() -> "T1000101".equals(User.get().terminal_no));
        for (int id : new int[]{R.id.n1, R.id.n2, R.id.dot, R.id.n5, R.id.plus, R.id.n3}) AppRun.click(pay, id);
        assertEquals("12.5+3", text(pay, R.id.all));
        assertEquals("15.50", text(pay, R.id.num));
        AppRun.click(pay, R.id.getMoney);
        Intent scan = shadowOf(pay).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(15.5, scan.getDoubleExtra("money", 0), 0);
        // Back leads to the home screen by starting it, so home shows up as the next started
        // activity.
        AppRun.click(pay, R.id.back);
        assertEquals(HomeAvtivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutTerminalCannotScan() {
        // This account has no terminal. The screen reports that on open, and tapping collect after
        // keying 8 only shows a toast and starts nothing.
        login("13900000001", "654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        getMoneyActivity pay = open(getMoneyActivity.class);
        AppRun.await(() -> "无终端号".equals(AppRun.toast()));
        pay.findViewById(R.id.n8).performClick();
        AppRun.click(pay, R.id.getMoney);
        assertEquals("无终端号,请添加终端号", AppRun.toast());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void terminalClerksAreAddedAndDeletedAndARenameUpdatesTheList() {
        login();
        codeActivity codes = open(codeActivity.class);
        ListView list = codes.findViewById(R.id.list);
        // Two terminals come back. The row at position 1 is the second one, and performItemClick
        // with position and id 1 opens its detail.
        AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("外卖窗口", text(row(list, 1), R.id.tv_name));
        list.performItemClick(null, 1, 1);
        CodeDetailActivity detail = AppRun.next(CodeDetailActivity.class);
        assertEquals("T1000102", text(detail, R.id.tv_number));
        // A non-null drawable shows the detail has made its image for the terminal.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_capture)).getDrawable());
        AppRun.click(detail, R.id.clerk);
        ClerkListActivity clerks = AppRun.next(ClerkListActivity.class);
        RecyclerView rv = clerks.findViewById(R.id.clerk_list);
        AppRun.await(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
        // A seven-digit number is refused with a toast and nothing is added. The eleven-digit
        // numbers that follow are each added, so the count goes to one and then two.
        type(clerks, R.id.clerk_phone, "1381111");
        AppRun.click(clerks, R.id.add_clerk);
        AppRun.await(() -> "请输入正确的手机号".equals(AppRun.toast()));
        type(clerks, R.id.clerk_phone, "13811113333");
        AppRun.click(clerks, R.id.add_clerk);
        AppRun.await(() -> rv.getAdapter().getItemCount() == 1);
        type(clerks, R.id.clerk_phone, "13811114444");
        AppRun.click(clerks, R.id.add_clerk);
        AppRun.await(() -> rv.getAdapter().getItemCount() == 2);
        // Two holders of view type 0 are made and bound to positions 0 and 1 straight from the
        // adapter. Their delete buttons therefore exist whatever the RecyclerView itself has laid
        // out.
        RecyclerView.ViewHolder first = rv.getAdapter().createViewHolder(rv, 0), second = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(first, 0);
        rv.getAdapter().bindViewHolder(second, 1);
        assertEquals("13811113333", text(first.itemView, R.id.item_clerk));
        // both deleted before the first answer comes
        for (RecyclerView.ViewHolder holder : new RecyclerView.ViewHolder[]{first, second}) {
            // Each delete asks for confirmation. The latest dialog is the one this tap just
            // opened, and its positive button sends the request.
            holder.itemView.findViewById(R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Both removals must take effect, even though the second was sent while the first was
        // still pending.
        AppRun.await(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("删除营业员成功", AppRun.toast());

        // The rename goes to the detail screen opened earlier, which is still alive under the
        // clerk list. Saving finishes it, and the codes list's adapter already holds the new name
        // when its row is rebuilt.
        type(detail, R.id.et_name, "外卖二号窗");
        AppRun.click(detail, R.id.save);
        assertTrue(detail.isFinishing());
        assertEquals("外卖二号窗", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void billListFiltersByPayTypeStatusAndTimeAndOpensTheOrder() {
        login();
        detailActivity bills = open(detailActivity.class);
        ViewGroup days = bills.findViewById(R.id.cstFullShowListView);
        // Three day groups come back. The first counts four bills totalling ¥174.40, while the
        // header shows the same sum as 174.4, without the trailing zero.
        AppRun.await(() -> days.getChildCount() == 3);
        assertEquals("共4笔", text(days.getChildAt(0), R.id.tv2));
        assertEquals("¥174.40", text(days.getChildAt(0), R.id.tv3));
        assertEquals("174.4", text(bills, R.id.jine));

        AppRun.click(bills, R.id.filter);
        filterActivity filter = AppRun.next(filterActivity.class);
        // Choosing WeChat pay and the paid-successfully status leaves one day with one bill.
        filter.findViewById(R.id.weixin).performClick();
        filter.findViewById(R.id.zhifuchenggong).performClick();
        AppRun.click(filter, R.id.ok);
        filterDetailActivity filtered = AppRun.next(filterDetailActivity.class);
        ViewGroup today = filtered.findViewById(R.id.cstFullShowListView);
        AppRun.await(() -> today.getChildCount() == 1);
        assertEquals("共1笔", text(today.getChildAt(0), R.id.tv2));
        ViewGroup orders = today.getChildAt(0).findViewById(R.id.cFullShowListView);
        assertEquals("支付成功", text(orders.getChildAt(0), R.id.tv_ret));

        orders.getChildAt(0).performClick();
        shoukuanxiangqingActivity order = AppRun.next(shoukuanxiangqingActivity.class);
        // The order detail loads from the server, so its status is read only once some text has
        // arrived.
        AppRun.await(() -> text(order, R.id.tv_ret).length() > 0);
        assertEquals("支付成功", text(order, R.id.tv_ret));
        assertEquals("微信", text(order, R.id.type));
        assertEquals("38.50", text(order, R.id.num));
        assertEquals("拿铁咖啡", text(order, R.id.detail));
        assertEquals("桌号3", text(order, R.id.tv_attach));
        // With the server down, a new detail screen for the same order must show its load-failure
        // text somewhere in the window. The server is brought back before the test ends.
        AppRun.serverDown();
        orders.getChildAt(0).performClick();
        shoukuanxiangqingActivity offline = AppRun.next(shoukuanxiangqingActivity.class);
        AppRun.await(() -> shown(offline.getWindow().getDecorView(), "加载失败"));
        AppRun.serverUp();
    }

    @Test
    public void arrivalsListEachDaysPayoutByPayTypeAndPageOn() {
        login();
        daozahngjineActivity arrivals = open(daozahngjineActivity.class);
        ListView list = arrivals.findViewById(R.id.list);
        // There are four payout rows. Each amount has two decimals and a yuan suffix, and the
        // first row's time ends at midnight.
        AppRun.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("38.50元", text(row(list, 0), R.id.tv_num));
        assertEquals("银行处理中", text(row(list, 0), R.id.tv_ret));
        assertTrue(text(row(list, 0), R.id.tv_time).endsWith(" 00:00:00")); // paid out at midnight
        assertEquals("58.00元", text(row(list, 3), R.id.tv_num));
        assertEquals("提现成功", text(row(list, 3), R.id.tv_ret));
        View refresh = arrivals.findViewById(R.id.refresh);
        // A drag at x=100 from y=400 up to y=100 (300 px), with every event stamped at the same
        // time t, pulls the list past its end. The reply has nothing more, so a toast appears and
        // the count stays at 4.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        AppRun.await(() -> "没有更多了".equals(AppRun.toast()));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void settlementAccountsAreListedAndRefusedToOrdinaryUsers() {
        login();
        // The seed merchant sees two settlement accounts. The second account's request for the
        // same list fails with a toast.
        ListView list = open(jiesuanActivity.class).findViewById(R.id.list);
        AppRun.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("微信", text(row(list, 0), R.id.tv_channel));
        assertEquals("6225880211223344", text(row(list, 1), R.id.tv_number));

        login("13900000001", "654321");
        open(jiesuanActivity.class);
        AppRun.await(() -> "获取数据失败".equals(AppRun.toast()));
    }

    @Test
    public void contractInfoAndItsContactEdits() {
        login();
        qianyueActivity info = open(qianyueActivity.class);
        // Contract details arrive from the server, so the shop name is read only once it is
        // filled.
        AppRun.await(() -> text(info, R.id.dianpumincheng).length() > 0);
        assertEquals("上海海湾咖啡有限公司", text(info, R.id.dianpumincheng));
        assertEquals("陈海", text(info, R.id.lianxiren1));

        AppRun.click(info, R.id.lianxiyouxiang);
        lianxiyouxiangActivity mail = AppRun.next(lianxiyouxiangActivity.class);
        assertEquals("bay@hypay.example", text(mail, R.id.text));
        // An address without @ is refused with a toast. A well-formed one is saved and closes the
        // screen.
        type(mail, R.id.text, "bay-at-example");
        AppRun.click(mail, R.id.save);
        AppRun.await(() -> "请输入正确的邮箱".equals(AppRun.toast()));
        type(mail, R.id.text, "shop@hypay.example");
        AppRun.click(mail, R.id.save);
        AppRun.await(mail::isFinishing);

        AppRun.click(info, R.id.lianxiren);
        lianxirenActivity contact = AppRun.next(lianxirenActivity.class);
        assertEquals("陈海", text(contact, R.id.text));
        // Clearing the field and saving is refused as empty, and then a new contact name is saved.
        AppRun.click(contact, R.id.clear);
        AppRun.click(contact, R.id.save);
        AppRun.await(() -> "联系人不能为空".equals(AppRun.toast()));
        type(contact, R.id.text, "陈小海");
        AppRun.click(contact, R.id.save);
        AppRun.await(contact::isFinishing);
        // Nulling these two fields of the shared contract object means the values checked on the
        // reopened screen cannot be leftovers of the edits. They have to be filled in again when
        // the screen loads.
        QianYueObj.get().email = null;
        QianYueObj.get().legal_person = null;
        qianyueActivity again = open(qianyueActivity.class);
        AppRun.await(() -> text(again, R.id.lianxiyouxiang1).length() > 0);
        assertEquals("shop@hypay.example", text(again, R.id.lianxiyouxiang1));
        assertEquals("陈小海", text(again, R.id.lianxiren1));
    }

    @Test
    public void reportTotalsOneDayByPayTypeAndTheMonth() {
        login();
        tongjibaobiaoActivity report = open(tongjibaobiaoActivity.class);
        // The day view waits for its bill count. Tapping last steps one day back, to 1 bill and
        // 58.0.
        AppRun.await(() -> "3".equals(text(report, R.id.bishu)));
        assertEquals("174.4", text(report, R.id.jine));
        assertEquals("支付宝", text(report.findViewById(R.id.pager), R.id.name2));
        AppRun.click(report, R.id.last);
        AppRun.await(() -> "1".equals(text(report, R.id.bishu)));
        assertEquals("58.0", text(report, R.id.jine));
        // Stepping back with the server down must still hide the loading layout and show a failure
        // toast.
        AppRun.serverDown();
        AppRun.click(report, R.id.last);
        AppRun.await(() -> report.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("请求失败", AppRun.toast());
        AppRun.serverUp();

        AppRun.click(report, R.id.month);
        // The month total includes yesterday only when yesterday falls in this month. Then it is
        // 174.4 + 58.0 = 232.4 over 4 bills; otherwise it is the first day's 174.4 over 3. The
        // expectation is computed from the date the test runs on.
        boolean sameMonth = LocalDate.now().minusDays(1).getMonth() == LocalDate.now().getMonth();
        // The month tab adds a second fragment, and its view is read from index 1.
        AppRun.await(() -> report.getSupportFragmentManager().getFragments().size() == 2);
        View month = report.getSupportFragmentManager().getFragments().get(1).getView();
        AppRun.await(() -> text(month, R.id.bishu).equals(sameMonth ? "4" : "3"));
        assertEquals(sameMonth ? "232.4" : "174.4", text(month, R.id.jine));
        AppRun.serverDown();
        // The month fragment's button is tapped directly, so the xUtils repeat window is waited
        // out by hand. The test then only requires that loading ends while the server is down.
        pause();
        month.findViewById(R.id.last).performClick();
        AppRun.await(() -> report.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        AppRun.serverUp();
    }

    @Test
    public void messageCentreEditModeAndAMessage() {
        login();
        xiaoxizhongxinActivity centre = open(xiaoxizhongxinActivity.class);
        // Edit mode changes the button's text, shows the menu and hides back as INVISIBLE, so back
        // keeps its layout space.
        AppRun.click(centre, R.id.edit);
        assertEquals("完成", text(centre, R.id.edit));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.back).getVisibility());

        // The message screen shows exactly what its Intent carries in the title and text extras.
        Intent intent = new Intent(centre, MsgContentActivity.class).putExtra("title", "收款通知").putExtra("text", "微信收款38.50元");
        MsgContentActivity msg = Robolectric.buildActivity(MsgContentActivity.class, intent).setup().get();
        assertEquals("收款通知", text(msg, R.id.titles));
        assertEquals("微信收款38.50元", text(msg, R.id.msg_content));
    }

    @Test
    public void passwordChangeIsCheckedAndTheNewPasswordLogsIn() {
        login();
        // The old token is kept to show that a password change leaves the app holding a new one.
        String oldToken = User.get().token;
        xiugaimimaActivity pwd = open(xiugaimimaActivity.class);
        // Equal five-character passwords are refused for length. Then, with the second at six
        // characters and the first still at five, the mismatch message is shown.
        type(pwd, R.id.pwd1, "abc12");
        type(pwd, R.id.pwd2, "abc12");
        AppRun.click(pwd, R.id.save);
        assertEquals("密码长度必须大于6", AppRun.toast());
        type(pwd, R.id.pwd2, "abc123");
        AppRun.click(pwd, R.id.save);
        assertEquals("两次密码不一致", AppRun.toast());
        type(pwd, R.id.pwd1, "abc123");
        // A failed request leaves the screen open. The same save succeeds once the server is back.
        AppRun.serverDown();
        AppRun.click(pwd, R.id.save);
        AppRun.await(() -> "请求失败".equals(AppRun.toast()));
        AppRun.serverUp();
        AppRun.click(pwd, R.id.save);
        AppRun.await(pwd::isFinishing);
        assertTrue(!oldToken.equals(User.get().token));
        // Logging in again with the new password shows that the server took it.
        login("13800000000", "abc123");
    }

    @Test
    public void voiceBroadcastIsSavedAndSpoken() {
        login();
        yuyinshezhiActivity voice = open(yuyinshezhiActivity.class);
        // Choosing voice sets the shared sound type, shows the check mark and stores 1 under key
        // sound in the sound preferences.
        AppRun.click(voice, R.id.yuyinbobao);
        assertEquals(1, MoneySound.soundType);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.yuyin_check).getVisibility());
        assertEquals(1, voice.getSharedPreferences("sound", Context.MODE_PRIVATE).getInt("sound", 0));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Invoking the stored init listener with SUCCESS runs the app's callback, after which the
        // chosen option's label has been spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("语音播报", tts.getLastSpokenText());
        AppRun.click(voice, R.id.wu);
        assertEquals(0, MoneySound.soundType);
    }

    @Test
    public void inviteCodeShowsAsQrAndOrdinaryUsersHaveNone() {
        login();
        ImageView qr = open(MyCaptureActivity.class).findViewById(R.id.iv_capture);
        // The invite code is turned into a bitmap once it arrives. An account with no code gets a
        // toast instead.
        AppRun.await(() -> qr.getDrawable() instanceof BitmapDrawable);

        login("13900000001", "654321");
        open(MyCaptureActivity.class);
        AppRun.await(() -> "您还没有邀请码".equals(AppRun.toast()));
    }

    @Test
    public void weChatBindsToAnAccountWithoutOne() {
        login("13900000001", "654321");
        BindWxActivity bind = open(BindWxActivity.class);
        AppRun.await(() -> "绑定".equals(text(bind, R.id.bt_bind)));
        // identity is a map: put returns the uid it replaces, and the finally block puts that uid
        // back so the swap does not outlive this test.
        String uid = UMShareAPI.identity.put("uid", "wx-unionid-0002");
        try {
            AppRun.click(bind, R.id.bt_bind);
            AppRun.await(() -> "已绑定".equals(text(bind, R.id.bt_bind)));
        } finally {
            UMShareAPI.identity.put("uid", uid);
        }
        // Each check of the condition opens a new bind screen, so the state shown comes from a
        // fresh load rather than from the screen that did the binding.
        AppRun.await(() -> "已绑定".equals(text(open(BindWxActivity.class), R.id.bt_bind)));
    }
}
