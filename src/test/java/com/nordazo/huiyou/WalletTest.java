/*
 * Drives the wallet screens of the app under Robolectric against the test server that AppRun
 * exposes, and checks both what the screens show and what the server's State records. Each test
 * logs in, builds the first screen itself with the Intent the home screen would send, then walks
 * on with open, which clicks a view and takes the next started activity from AppRun.next.
 * Robolectric does not return results between activities by itself, so back hands a finished
 * child's result to its parent. Several tests change server state, such as user 10001's cards and
 * fast_pay, or a static field of FragmentMaster, before logging in.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.AddCardActivity;
import com.nordazo.huiyou.Activity.BankCardsActivity;
import com.nordazo.huiyou.Activity.CardActivity;
import com.nordazo.huiyou.Activity.CashActivity;
import com.nordazo.huiyou.Activity.EditPayPassWordActivity;
import com.nordazo.huiyou.Activity.FastPayActivity;
import com.nordazo.huiyou.Activity.CommitPlaceActivity;
import com.nordazo.huiyou.Activity.FinanceActivity;
import com.nordazo.huiyou.Activity.JinRongActivity;
import com.nordazo.huiyou.Activity.PayFailActivity;
import com.nordazo.huiyou.Activity.PayPassWordSetFirstActivity;
import com.nordazo.huiyou.Activity.PayPassWordSetSecondActivity;
import com.nordazo.huiyou.Activity.RealNameCertificationActivity;
import com.nordazo.huiyou.Activity.ReflectActivity;
import com.nordazo.huiyou.Activity.SelectBankListActivity;
import com.nordazo.huiyou.Activity.TransactionFiltrateActivity;
import com.nordazo.huiyou.Activity.TransactionRecordsActivity;
import com.nordazo.huiyou.Activity.UnbindCardActivity;
import com.nordazo.huiyou.Activity.UriDetailActivity;
import com.nordazo.huiyou.Activity.WebPayActivity;
import com.nordazo.huiyou.Fragment.FragmentMaster;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** The wallet as the home tab's ll_wallet opens it. */
    private static CardActivity wallet(String mobile, String pwd) {
        // The login opens the home screen, which serves only as the Context for the Intent, so the
        // wallet is built directly rather than by clicking ll_wallet.
        Activity home = AppRun.login(mobile, pwd);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, new Intent(home, CardActivity.class)).setup().get();
        // The balance reads 0.00 until the server's answer is shown, so callers get a screen whose
        // money field is already filled in.
        AppRun.await(() -> !text(card, R.id.money).equals("0.00"));
        return card;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // The click must come first: AppRun.next can only hand back an activity that the click
        // started.
        AppRun.click(from, id);
        return AppRun.next(cls);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        // The toast is the failure message, so if the child did not finish, the report shows what
        // the screen last said.
        assertTrue(AppRun.toast(), child.isFinishing());
        // The child's own Intent is passed as the request, so the parent's onActivityResult gets
        // the request code it used when it started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Types the pay password into the dialog the screen shows. */
    private static void payPassword(String pwd) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_psd)).setText(pwd);
    }

    /**
     * The count must match exactly. Callers pass the number of rows they expect after a load, for
     * example 2 once a second card is added.
     */
    private static RecyclerView list(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // The short idle lets the RecyclerView lay out its rows, so getChildAt in the callers
        // finds row views and not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv;
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        // The row is a laid-out child index, not an adapter position, so it only works for rows
        // that are on screen.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void awaitToast(String s) {
        AppRun.await(() -> s.equals(AppRun.toast()));
    }

    @Test
    public void walletShowsBalanceAndRefusesWithdrawWithoutCard() {
        // This account, which maps to server user 10002 in payPasswordSetThenChanged, has a
        // balance of 50.00 and no bound card, so the withdraw button gives the no-card toast.
        CardActivity card = wallet("13900000001", "654321");
        assertEquals("50.00", text(card, R.id.money));
        AppRun.click(card, R.id.tx);
        assertEquals("您还未绑定银行卡,请前往银行卡页面进行绑定", AppRun.toast());
    }

    @Test
    public void topUpRaisesBalance() {
        CardActivity card = wallet("13800000000", "123456");
        CashActivity cash = open(card, R.id.cz, CashActivity.class);
        type(cash, R.id.num, ".");
        AppRun.click(cash, R.id.submit);
        assertEquals("红包金额应该大于0.01元", AppRun.toast());
        type(cash, R.id.num, "0.01");
        AppRun.click(cash, R.id.submit);
        assertEquals("红包金额应该大于0.01元", AppRun.toast());
        // The entries "." and "0.01" both give the minimum-amount toast, and 1.13 passes. The
        // first pay password is refused, and the second submit with 112233 finishes the screen.
        type(cash, R.id.num, "1.13");
        AppRun.click(cash, R.id.submit);
        payPassword("000000");
        awaitToast("支付密码错误");
        AppRun.click(cash, R.id.submit);
        payPassword("112233");
        AppRun.await(cash::isFinishing);
        back(card, cash);
        // The balance rises from 1250.00, as withdrawToPickedCardLowersBalanceAndIsRecorded reads
        // it, to 1250.00 + 1.13 = 1251.13.
        AppRun.await(() -> text(card, R.id.money).equals("1251.13"));
    }

    @Test
    public void withdrawToPickedCardLowersBalanceAndIsRecorded() {
        Map<String, String> second = new LinkedHashMap<>();
        second.put("name", "陈海");
        second.put("card_num", "6217001234567890");
        // This gives user 10001 a second card before login, so the pick list shows two rows and
        // the second one can be chosen.
        AppRun.server().state.user("10001").cards.add(second);
        CardActivity card = wallet("13800000000", "123456");
        // Clicking before the card list has loaded gives the no-card toast and starts nothing, so
        // the click repeats until an activity has been started.
        AppRun.await(() -> {
            AppRun.click(card, R.id.tx);
            return shadowOf(card).peekNextStartedActivity() != null;
        });
        ReflectActivity reflect = AppRun.next(ReflectActivity.class);
        AppRun.await(() -> text(reflect, R.id.tv_name).equals("工商银行"));
        assertEquals("可用余额1250.00元", text(reflect, R.id.tv_remain));
        SelectBankListActivity select = open(reflect, R.id.ll_select_bank, SelectBankListActivity.class);
        RecyclerView rv = list(select, R.id.rv_main, 2);
        // Row 1 is the card added above. Its number 6217001234567890 ends in 7890, which the next
        // asserts read back as the tail shown on the withdraw screen.
        rv.getChildAt(1).performClick();
        back(reflect, select);
        assertEquals("建设银行", text(reflect, R.id.tv_name));
        assertEquals("尾号7890储蓄卡", text(reflect, R.id.tv_detail));
        type(reflect, R.id.et_num, ".");
        AppRun.click(reflect, R.id.bt_cimmit);
        assertEquals("提现金额应该大于0.01元", AppRun.toast());
        type(reflect, R.id.et_num, "12.29");
        AppRun.click(reflect, R.id.bt_cimmit);
        payPassword("112233");
        AppRun.await(reflect::isFinishing);
        back(card, reflect);
        // The balance falls from 1250.00 by 12.29 to 1237.71, and the newest fund record, in row
        // 0, is that withdrawal.
        AppRun.await(() -> text(card, R.id.money).equals("1237.71"));
        TransactionRecordsActivity records = open(card, R.id.ll_fundRecord, TransactionRecordsActivity.class);
        RecyclerView rows = list(records, R.id.rv_main, 10);
        assertEquals("提现", rowText(rows, 0, R.id.tv_type));
        assertEquals(" - 12.29", rowText(rows, 0, R.id.tv_num));
    }

    @Test
    public void bankCardsAddAndUnbind() {
        CardActivity card = wallet("13800000000", "123456");
        BankCardsActivity cards = open(card, R.id.yhk, BankCardsActivity.class);
        list(cards, R.id.rv, 1);
        AddCardActivity add = open(cards, R.id.add_card, AddCardActivity.class);
        type(add, R.id.name, "陈海");
        type(add, R.id.number, "6225880112340000");
        AppRun.click(add, R.id.submit);
        // A 16-digit number starting 6225 is refused with the savings-card toast, and the 19-digit
        // number is then accepted.
        awaitToast("请绑定储蓄卡");
        type(add, R.id.number, "6217001234567890123");
        AppRun.click(add, R.id.submit);
        AppRun.await(add::isFinishing);
        back(cards, add);
        RecyclerView rv = list(cards, R.id.rv, 2);
        // The new card is the second row, after the one card the account already had.
        assertEquals("6217001234567890123", ((TextView) rv.getChildAt(1).findViewById(R.id.card_num)).getText().toString());
        UnbindCardActivity unbind = open(cards, R.id.set, UnbindCardActivity.class);
        // Unbinding row 0, the card the account started with, leaves one row. The server keeps the
        // card just added as its first entry.
        list(unbind, R.id.rv, 2).getChildAt(0).findViewById(R.id.unbind).performClick();
        list(unbind, R.id.rv, 1);
        assertEquals("解绑成功", AppRun.toast());
        assertEquals("6217001234567890123", AppRun.server().state.user("10001").cards.get(0).get("card_num"));
    }

    @Test
    public void aNewAccountAddsABankCardAndSeesItListed() {
        // The account is created straight in server state, the way registering would create it, so
        // it starts with no cards, as list(cards, R.id.rv, 0) checks.
        AppRun.server().state.addUser("13700000005", "secret1"); // as registering does
        Activity home = AppRun.login("13700000005", "secret1");
        AppRun.awaitDashboardRefresh();
        CardActivity card = Robolectric.buildActivity(CardActivity.class, new Intent(home, CardActivity.class)).setup().get();
        BankCardsActivity cards = open(card, R.id.yhk, BankCardsActivity.class);
        list(cards, R.id.rv, 0);
        AddCardActivity add = open(cards, R.id.add_card, AddCardActivity.class);
        type(add, R.id.name, "王小明");
        type(add, R.id.number, "6217001234567890123");
        AppRun.click(add, R.id.submit);
        AppRun.await(add::isFinishing);
        back(cards, add);
        RecyclerView rv = list(cards, R.id.rv, 1);
        assertEquals("6217001234567890123", ((TextView) rv.getChildAt(0).findViewById(R.id.card_num)).getText().toString());
    }

    @Test
    public void creditCardFastPayEndsUnpaid() throws Exception {
        // A static field of FragmentMaster keeps its value across tests in the same process, so it
        // is reset before this test uses fast pay.
        FragmentMaster.isFastPayOpen = 0;
        AppRun.server().state.user("10001").fast_pay = 2;
        Activity home = AppRun.login();
        ActivityController<JinRongActivity> controller =
                Robolectric.buildActivity(JinRongActivity.class, new Intent(home, JinRongActivity.class)).setup();
        JinRongActivity jinRong = controller.get();
        list(jinRong, R.id.rv, 1);
        AddCardActivity add = open(jinRong, R.id.add_card, AddCardActivity.class);
        type(add, R.id.name, "陈海");
        type(add, R.id.number, "6258071234567890");
        AppRun.click(add, R.id.submit);
        AppRun.await(add::isFinishing);
        // No result is delivered back to JinRongActivity here, so pausing and resuming it is what
        // makes it reload and show the second card.
        controller.pause().resume();
        RecyclerView rv = list(jinRong, R.id.rv, 2);
        // The credit card number 6258071234567890 is shown masked, with only its last four digits.
        assertEquals("**** **** **** 7890", rowText(rv, 1, R.id.card_num));
        // With the server down the T0 click ends in the request-failed toast. The T1 click after
        // it is made with the server up, and it decides the isT1 extra checked below.
        AppRun.serverDown();
        jinRong.findViewById(R.id.t0).performClick();
        AppRun.await(() -> "请求失败".equals(AppRun.toast()));
        AppRun.serverUp();
        jinRong.findViewById(R.id.t1).performClick();
        rv.getChildAt(1).performClick();
        Intent intent = AppRun.awaitStarted();
        assertTrue(intent.getBooleanExtra("isT1", false));
        FastPayActivity pay = Robolectric.buildActivity(FastPayActivity.class, intent).setup().get();
        type(pay, R.id.num, "100");
        AppRun.click(pay, R.id.submit);
        intent = AppRun.awaitStarted();
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        // The amount typed as 100 is sent as orderPrice=100.00, and the T1 choice is sent as
        // productType=T1.
        assertTrue(intent.getStringExtra("data").contains("&orderPrice=100.00&productType=T1&"));
        // what the WebView does: post the form, then follow the gateway page's link back
        HttpURLConnection post = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(intent.getStringExtra("data").getBytes(StandardCharsets.UTF_8));
        String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        WebView view = web.findViewById(R.id.web);
        // The greedy leading (?s).* makes the group capture the last href in the page. The whole
        // page is replaced by that link, which is handed to the WebViewClient as the WebView would
        // do when the link is followed.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1"));
        assertEquals("未支付", text(AppRun.next(PayFailActivity.class), R.id.reason));
    }

    @Test
    public void realNameVerification() {
        CardActivity card = wallet("13900000001", "654321");
        RealNameCertificationActivity real = open(card, R.id.smrz, RealNameCertificationActivity.class);
        type(real, R.id.et_name, "林小雨");
        // A five-digit ID number is refused, and the 18-character number ending in X is accepted.
        type(real, R.id.et_num, "12345");
        AppRun.click(real, R.id.bt_cimmit);
        awaitToast("身份证号码不正确");
        type(real, R.id.et_num, "11010519900307002X");
        AppRun.click(real, R.id.bt_cimmit);
        // The started activity is looked up on the application rather than on the screen, and the
        // test waits for it before taking CommitPlaceActivity.
        AppRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CommitPlaceActivity review = AppRun.next(CommitPlaceActivity.class);
        AppRun.click(review, R.id.back);
        // Results pass back in order, from the review screen to the verification screen and then
        // to the wallet, before the wallet is asked again.
        back(real, review);
        back(card, real);
        // The click repeats until the wallet has the verified status and answers with the
        // already-verified toast.
        AppRun.await(() -> {
            AppRun.click(card, R.id.smrz);
            return "已经实名认证".equals(AppRun.toast());
        });
    }

    @Test
    public void payPasswordSetThenChanged() {
        CardActivity card = wallet("13900000001", "654321");
        PayPassWordSetFirstActivity first = open(card, R.id.ll_payPs, PayPassWordSetFirstActivity.class);
        type(first, R.id.et_pass, "123456");
        PayPassWordSetSecondActivity second = open(first, R.id.bt_next, PayPassWordSetSecondActivity.class);
        type(second, R.id.et_pass, "123465");
        AppRun.click(second, R.id.bt_next);
        // The second entry, 123465, differs from the first, 123456, so the mismatch toast appears
        // and nothing is saved.
        assertEquals("两次输入密码不一致", AppRun.toast());
        type(second, R.id.et_pass, "123456");
        AppRun.click(second, R.id.bt_next);
        AppRun.await(second::isFinishing);
        back(first, second);
        // Once the second step's result arrives, the first step finishes too, so both leave the
        // stack together.
        assertTrue(first.isFinishing());
        // The server user is kept, so the same object shows the later change to 888888.
        State.User u = AppRun.server().state.user("10002");
        assertEquals("123456", u.pay_pass);

        // With a pay password now set, the same row opens the edit screen. That screen checks the
        // old password before the two set steps run again.
        EditPayPassWordActivity edit = open(card, R.id.ll_payPs, EditPayPassWordActivity.class);
        type(edit, R.id.et_pass, "123456");
        first = open(edit, R.id.bt_next, PayPassWordSetFirstActivity.class);
        type(first, R.id.et_pass, "888888");
        second = open(first, R.id.bt_next, PayPassWordSetSecondActivity.class);
        type(second, R.id.et_pass, "888888");
        AppRun.click(second, R.id.bt_next);
        AppRun.await(second::isFinishing);
        back(first, second);
        back(edit, first);
        assertTrue(edit.isFinishing());
        assertEquals("888888", u.pay_pass);
    }

    @Test
    public void fundRecordsPageAndFilter() {
        CardActivity card = wallet("13800000000", "123456");
        TransactionRecordsActivity records = open(card, R.id.ll_fundRecord, TransactionRecordsActivity.class);
        RecyclerView rv = list(records, R.id.rv_main, 10);
        AppRun.serverDown();
        // With the server down, scrolling to the last of the 10 rows asks for the next page and
        // gets the request-failed toast.
        rv.smoothScrollToPosition(9);
        AppRun.await(() -> "请求失败".equals(AppRun.toast()));
        AppRun.serverUp();
        // Scrolling back up and then down again, with the server up, loads the next page, for 12
        // rows in all.
        rv.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rv.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list(records, R.id.rv_main, 12);

        TransactionFiltrateActivity filter = open(records, R.id.tv_select, TransactionFiltrateActivity.class);
        ((android.widget.RadioGroup) filter.findViewById(R.id.rg_main)).check(R.id.rb_tx);
        type(filter, R.id.et_low_mon, ".");
        type(filter, R.id.et_top_mon, "500");
        AppRun.click(filter, R.id.tv_ok);
        assertEquals("最低金额应大于0.01元", AppRun.toast());
        type(filter, R.id.et_low_mon, "100");
        AppRun.click(filter, R.id.tv_ok);
        assertEquals("开始日期要在结束日期之前", AppRun.toast());
        AppRun.click(filter, R.id.tv_time_start);
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start date is set seven days back, and the end date keeps what the picker shows, so
        // the range ends after it starts.
        picker.updateDate(week.get(Calendar.YEAR), week.get(Calendar.MONTH), week.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.click(filter, R.id.tv_time_end);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.click(filter, R.id.tv_ok);
        back(records, filter);
        // After the filter, tv_date shows the chosen type, and a single 200.00 withdrawal falls
        // within 100 to 500 and the seven days.
        assertEquals("提现", text(records, R.id.tv_date));
        rv = list(records, R.id.rv_main, 1);
        assertEquals(" - 200.00", rowText(rv, 0, R.id.tv_num));
    }

    @Test
    public void financeLinkOpensPageAndANonWebLinkIsRefused() {
        Activity home = AppRun.login();
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class, new Intent(home, FinanceActivity.class)).setup().get();
        RecyclerView links = list(finance, R.id.rv_main, 2);
        links.getChildAt(1).performClick();
        // The second link is refused with a toast, and only the first one opens a page.
        assertEquals("不合法的链接", AppRun.toast());
        links.getChildAt(0).performClick();
        UriDetailActivity page = AppRun.next(UriDetailActivity.class);
        assertEquals("商户周转 快速到账", text(page, R.id.tv_title));
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        // The page loads its URL from the server, so the port must match the port the test server
        // listens on.
        assertEquals(AppRun.server().port(), android.net.Uri.parse(url).getPort());
    }
}
