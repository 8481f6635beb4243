/*
 * Checks the home screen's pager pages after AppRun.login: page 0 is the home tab, 1 the dashboard
 * and 3 the my tab, as the tests use them. tap clicks a view and names the activity the click
 * started, so most checks compare a plain screen name. The no-argument login is a merchant
 * (user_level 1), while 13900000001 is an ordinary user (level 0), giving the two access paths.
 * Tests also change the server state directly and let the app's refreshes or results pick the
 * change up.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.PayAssistantBean;
import com.nordazo.huiyou.Activity.EatActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.WebActivity;
import com.nordazo.huiyou.Activity.WebLoadActivity;
import com.nordazo.huiyou.Activity.wodezhanghuActivity;
import com.nordazo.huiyou.Activity.jiaoyianquanActivity;
import com.umeng.socialize.UMShareAPI;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.State;

/** The home screen's tabs as the login opens them, against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The toast an ordinary user gets from a merchant-only entry.
     */
    private static final String MERCHANT_ONLY = "您还不是商户，不能使用此功能";

    private static View page(HomeAvtivity home, int i) {
        // Returns the view of the fragment that the adapter's getItem gives for page i.
        return ((FragmentPagerAdapter) home.vpMain.getAdapter()).getItem(i).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lets animations and layout finish. */
    private static void settle() {
        // Advances the main looper by one second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the view as a user would: xUtils drops a tap that follows another within 300 ms of real time. */
    private static void click(View v) {
        try {
            // 310 ms is just over the 300 ms window, so back-to-back taps are not dropped.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    /** Taps the view and returns the simple name of the screen it started (null: none). */
    private static String tap(View v) {
        click(v);
        AppRun.await(() -> true);
        // getNextStartedActivity removes the intent from the queue, so each tap only sees what it
        // started itself.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For example, .Activity.EatActivity becomes EatActivity.
        return i == null ? null : i.getComponent().getShortClassName().replace(".Activity.", "");
    }

    @Test
    public void homeTabShowsIndexAndTabsSwitchPages() {
        HomeAvtivity home = AppRun.login();
        View tab = page(home, 0);
        RecyclerView hot = tab.findViewById(R.id.rv_main);
        AppRun.await(() -> hot.getAdapter() != null);
        settle();
        // Three hot entries are laid out.
        assertEquals(3, hot.getChildCount());
        assertEquals("话费充值", text(hot.getChildAt(1), R.id.tv_title));
        assertEquals("1", MyApp.user.getString("user_level", ""));
        assertEquals("已绑定", text(page(home, 3), R.id.tv_isbind));
        hot.getChildAt(1).performClick();
        // Child index 1 opens hot-2, so the URL numbering starts at 1.
        assertTrue(AppRun.awaitStarted().getStringExtra("url").endsWith("/page/hot-2"));
        // The banner's first child holds the slides.
        ViewGroup slides = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        slides.getChildAt(0).performClick();
        assertTrue(AppRun.awaitStarted().getStringExtra("url").endsWith("/page/banner-1"));

        home.ll_bottom.getChildAt(4).performClick();
        // Bottom bar child 4 maps to pager page 3.
        assertEquals(3, home.vpMain.getCurrentItem());
        assertTrue(home.ll_bottom.getChildAt(4).isSelected());
        HomeAvtivity chat = org.robolectric.Robolectric.buildActivity(HomeAvtivity.class,
                new Intent().putExtra("systemconversation", true)).setup().get();
        // The systemconversation extra opens the home on page 2.
        assertEquals(2, chat.vpMain.getCurrentItem());
    }

    @Test
    public void homeShortcutsOpenTheMerchantScreens() {
        View tab = page(AppRun.login(), 0);
        AppRun.await(() -> "1".equals(MyApp.user.getString("user_level", "")));
        assertEquals("OpenFastPayChannelActivity", tap(tab.findViewById(R.id.ll_uni)));
        assertEquals("WebActivity", tap(tab.findViewById(R.id.ll_store)));
        assertEquals("EatActivity", tap(tab.findViewById(R.id.ll_live)));
        assertEquals("getMoneyActivity", tap(tab.findViewById(R.id.ll_scan_code)));
        assertEquals("codeActivity", tap(tab.findViewById(R.id.ll_qrcode)));
        assertEquals("CardActivity", tap(tab.findViewById(R.id.ll_wallet)));
    }

    @Test
    public void ordinaryUserIsSentToAuthAndTheHomeReloadsOn105() {
        HomeAvtivity home = AppRun.login("13900000001", "654321");
        View tab = page(home, 0);
        AppRun.await(() -> "0".equals(MyApp.user.getString("user_level", "")));
        // At level 0 the scan entry sends the user to authentication instead.
        tab.findViewById(R.id.ll_scan_code).performClick();
        Intent auth = AppRun.awaitStarted();
        assertEquals("com.nordazo.huiyou.Activity.SelectAuthActivity", auth.getComponent().getClassName());
        // Raising the level on the server alone changes nothing locally until the home reloads.
        AppRun.server().state.byMobile("13900000001").user_level = "1";
        // Result code 105 makes the home fetch the user again, which brings level 1 into the
        // preferences.
        shadowOf(home).receiveResult(auth, 105, null);
        AppRun.await(() -> "1".equals(MyApp.user.getString("user_level", "")));
        assertEquals("getMoneyActivity", tap(tab.findViewById(R.id.ll_scan_code)));
    }

    @Test
    public void dashboardShowsTodayAndOpensItsScreens() {
        HomeAvtivity home = AppRun.login();
        View tab = page(home, 1);
        // Waits for the three trades and both panels before reading the totals.
        AppRun.await(() -> ((ListView) tab.findViewById(R.id.lv)).getCount() == 3
                && tab.findViewById(R.id.hot).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.pay_help).getVisibility() == View.VISIBLE);
        settle();
        // The sum of the three trades.
        assertEquals("174.40", text(tab, R.id.jine));
        assertEquals("3", text(tab, R.id.bishu));
        ListView lv = tab.findViewById(R.id.lv);
        assertEquals("商户10001在微信收款38.5元", text(lv.getChildAt(0), R.id.tv));
        assertEquals("信用卡还款", text(tab, R.id.l1));
        assertEquals("话费充值", text(tab, R.id.r1));
        assertEquals("38.5元", text(tab, R.id.cash));
        assertEquals("支付成功", text(tab, R.id.pay_msg));
        // a payment arrives: the 5 s refresh shows it
        State.Trade paid = new State.Trade();
        paid.user_id = "10001";
        paid.channel_type = 2;
        paid.trade_status = State.PAID;
        paid.total_fee = 25.6;
        // time is in seconds.
        paid.time = System.currentTimeMillis() / 1000;
        AppRun.server().state.trades.add(paid);
        // Five seconds of looper time set off the periodic refresh: 174.40 + 25.60 = 200.00 over 4
        // trades.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppRun.await(() -> text(tab, R.id.jine).equals("200.00") && text(tab, R.id.bishu).equals("4"));
        settle(); // the banners turned as well: let their scroll end
        // the pay assistant's push
        EventBus.getDefault().post(new PayAssistantBean("12:00", "66.00元", "支付成功", "午餐"));
        // Checked right after post, so the subscriber has run by the time post returns.
        assertEquals("66.00元", text(tab, R.id.cash));

        assertEquals("codeActivity", tap(tab.findViewById(R.id.zhangdan)));
        assertEquals("CardActivity", tap(tab.findViewById(R.id.card)));
        assertEquals("FinanceActivity", tap(tab.findViewById(R.id.jinrongs)));
        assertEquals("EatActivity", tap(tab.findViewById(R.id.minshengs)));
        assertEquals("WebActivity", tap(tab.findViewById(R.id.chihe)));
        assertEquals("WebActivity", tap(tab.findViewById(R.id.hot_eat)));
        // no channel opened yet: both collect buttons lead to the application form (scan pay, then fast pay)
        tab.findViewById(R.id.shoukuan).performClick();
        assertEquals("com.nordazo.huiyou.Activity.OpenFastPayChannelActivity",
                AppRun.awaitStarted().getComponent().getClassName());
        assertEquals("OpenFastPayChannelActivity", tap(tab.findViewById(R.id.rel_unionpay)));
        // the home made again while offline keeps the state but could not fetch the list: the tap asks again
        AppRun.serverDown();
        View again = page(Robolectric.buildActivity(HomeAvtivity.class, home.getIntent()).setup().get(), 1);
        // null means the tap started nothing while the server was down.
        assertEquals(null, tap(again.findViewById(R.id.rel_unionpay)));
        AppRun.serverUp();
        // Retried until a tap succeeds; each try sleeps 310 ms in click.
        AppRun.await(() -> "OpenFastPayChannelActivity".equals(tap(again.findViewById(R.id.rel_unionpay))));
    }

    @Test
    public void myTabShowsTheAccountAndOpensItsEntries() {
        View tab = page(AppRun.login(), 3);
        AppRun.await(() -> text(tab, R.id.tv_bishu).equals("3"));
        settle();
        assertEquals("174.40", text(tab, R.id.tv_total));
        assertEquals("海湾咖啡", text(tab, R.id.tv_id));
        AppRun.await(() -> "1".equals(MyApp.user.getString("user_level", "")));
        // ids[i] must open screens[i], so both arrays keep the same length and order.
        int[] ids = {R.id.wodezhanghu, R.id.daozhangjine, R.id.zhangdanmingxi, R.id.tongjibaobiao, R.id.qianyuexinxi,
                R.id.jiesuanxinxi, R.id.yuyinshezhi, R.id.jiaoyianquan, R.id.ll_my_capture};
        String[] screens = {"wodezhanghuActivity", "daozahngjineActivity", "detailActivity", "tongjibaobiaoActivity",
                "qianyueActivity", "jiesuanActivity", "yuyinshezhiActivity", "jiaoyianquanActivity", "WebLoadActivity"};
        for (int i = 0; i < ids.length; i++) assertEquals(screens[i], tap(tab.findViewById(ids[i])));
    }

    @Test
    public void merchantOnlyEntriesRefuseAnOrdinaryUser() {
        View tab = page(AppRun.login("13900000001", "654321"), 3);
        AppRun.await(() -> "0".equals(MyApp.user.getString("user_level", "")));
        for (int id : new int[]{R.id.zhangdanmingxi, R.id.tongjibaobiao, R.id.jiesuanxinxi, R.id.qianyuexinxi}) {
            // Each merchant-only entry starts nothing and shows the toast instead.
            assertNull(tap(tab.findViewById(id)));
            assertEquals(MERCHANT_ONLY, AppRun.toast());
        }
        // This entry stays open to ordinary users.
        assertEquals("daozahngjineActivity", tap(tab.findViewById(R.id.daozhangjine)));
    }

    @Test
    public void bindWeChatFromMyTab() {
        Map<String, String> before = UMShareAPI.identity;
        // Swaps the static UMShareAPI.identity map for this test's WeChat ids; the finally block
        // restores it for other tests.
        UMShareAPI.identity = new HashMap<>();
        UMShareAPI.identity.put("unionid", "wx-unionid-0002");
        UMShareAPI.identity.put("openid", "wx-openid-0002");
        try {
            View tab = page(AppRun.login("13900000001", "654321"), 3);
            assertEquals("未绑定", text(tab, R.id.tv_isbind));
            click(tab.findViewById(R.id.bindwx));
            AppRun.await(() -> text(tab, R.id.tv_isbind).equals("已绑定"));
            assertEquals("绑定成功", AppRun.toast());
            // The server stored the unionid of the bound WeChat identity.
            assertEquals("wx-unionid-0002", AppRun.server().state.byMobile("13900000001").union_id);
        } finally {
            UMShareAPI.identity = before;
        }
    }

    @Test
    public void theScreensTheTabsOpen() {
        HomeAvtivity home = AppRun.login();
        page(home, 0).findViewById(R.id.ll_live).performClick();
        EatActivity eat = AppRun.next(EatActivity.class);
        ListView offers = eat.findViewById(R.id.lv);
        AppRun.await(() -> offers.getCount() == 3);
        // Offer 0 opens hot-1.
        offers.performItemClick(null, 0, 0);
        WebActivity web = AppRun.next(WebActivity.class);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/page/hot-1"));

        View my = page(home, 3);
        click(my.findViewById(R.id.ll_my_capture));
        WebView invite = AppRun.next(WebLoadActivity.class).findViewById(R.id.web);
        // The page loads asynchronously, so the test waits for any URL before checking it.
        AppRun.await(() -> shadowOf(invite).getLastLoadedUrl() != null);
        // The invite link carries the logged-in user's invite code.
        assertTrue(shadowOf(invite).getLastLoadedUrl().endsWith("/page/invite?invite_code=HY10001"));

        click(my.findViewById(R.id.wodezhanghu));
        wodezhanghuActivity account = AppRun.next(wodezhanghuActivity.class);
        assertEquals("BindWxActivity", tap(account.findViewById(R.id.account_bindwx)));
        assertEquals("MyCaptureActivity", tap(account.findViewById(R.id.account_invite)));
        click(my.findViewById(R.id.jiaoyianquan));
        jiaoyianquanActivity security = AppRun.next(jiaoyianquanActivity.class);
        assertEquals("xiugaimimaActivity", tap(security.findViewById(R.id.xiugaimima)));
    }
}
