/*
 * Walks the channel-opening screens under Robolectric: the auth choice that opens a web page, the
 * bank and branch pickers fed from the shipped bank list, and the three-step fast-pay form with
 * its scan-pay variant that adds a qualification step. Screens are opened from recorded intents,
 * and results are passed back by hand with receiveResult, so each step's result code can be
 * checked along the chain. Image picks are answered with small files. The test reads each upload
 * back from the activity's bean through reflection and from the server's object store, and reads
 * the submitted report from ChannelRoutes.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.nordazo.huiyou.Activity.Bean.FastPayOpenCommitBean;
import com.nordazo.huiyou.Activity.OpenChannelActivity;
import com.nordazo.huiyou.Activity.OpenFastPayChannelActivity;
import com.nordazo.huiyou.Activity.OpenFastPayChannelSecondActivity;
import com.nordazo.huiyou.Activity.OpenFastPayChannelThirdActivity;
import com.nordazo.huiyou.Activity.OpenMChannelQualificationActivity;
import com.nordazo.huiyou.Activity.SearchBankCodeActivity;
import com.nordazo.huiyou.Activity.SearchBankNameActivity;
import com.nordazo.huiyou.Activity.SelectAuthActivity;
import com.nordazo.huiyou.Activity.WebJsActivity;
import com.nordazo.huiyou.Event.OEvent;
import com.nordazo.huiyou.Utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ChannelRoutes;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Intent of the screen opened most recently through next(), kept so a later receiveResult can
     * name the request it answers.
     */
    private Intent last;

    @After
    public void plainFastPay() {
        // isSMPay is static and switches the form to scan pay; resetting it after each test keeps
        // it from reaching the next one.
        Constant.isSMPay = false;
    }

    /** The next screen the app started (its intent kept in last), created and shown. */
    private <T extends Activity> T next(Class<T> cls) {
        last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), last.getComponent().getClassName());
        return Robolectric.buildActivity(cls, last).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass fills in the component, so a bare Intent carrying only extras is enough to open
        // the screen.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so the field must be declared
            // there and not inherited.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static FastPayOpenCommitBean bean(Activity a) {
        return (FastPayOpenCommitBean) field(a, "fastPayOpenCommitBean");
    }

    /** Taps an image, answers the picker with a new file and waits for its upload to land in the bean. */
    private static String pick(Activity a, int view, String beanField) throws Exception {
        // The tap is made only once the screen's oss field has been set.
        AppRun.await(() -> field(a, "oss") != null);
        a.findViewById(view).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The file's bytes are plain text. Only its name is checked later, because the stored key
        // must end with it, for example card_url.png for card_url.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), beanField + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("image " + beanField).getBytes());
        }
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Result code 1004, with the list under extra_result_items, is the answer the screen reads
        // as a pick.
        shadowOf(a).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        // The bean is fetched once, and the await below watches that same object until the upload
        // writes the field.
        FastPayOpenCommitBean b = bean(a);
        Field bf = FastPayOpenCommitBean.class.getField(beanField);
        AppRun.await(() -> {
            try {
                return bf.get(b) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        String key = (String) bf.get(b);
        // The key must start with verify-dir/ and end with the file name, and the server must hold
        // an object under /hypay/ followed by the key.
        assertTrue(key, key.startsWith("verify-dir/") && key.endsWith(f.getName()));
        assertTrue(AppRun.server().state.objects.containsKey("/hypay/" + key));
        return key;
    }

    /** Taps the row of the search list that shows text. */
    private static void tapRow(Activity a, String text) {
        RecyclerView rv = a.findViewById(R.id.rv);
        // The list has no child views until it is measured and laid out, here at exactly 1080 by
        // 1920.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row is taken to be a TextView; the first one whose text is equal to text gets
            // the tap.
            if (((TextView) rv.getChildAt(i)).getText().toString().equals(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void authChoiceOpensTheWebPageWhoseAnswerReloadsHome() {
        // Logs in with an account other than the default one, then chooses the ll_you option for
        // application 30001.
        AppRun.login("13900000001", "654321");
        SelectAuthActivity auth = open(SelectAuthActivity.class, new Intent().putExtra("id", "30001"));
        auth.findViewById(R.id.ll_you).performClick();
        auth.findViewById(R.id.bt_next).performClick();
        WebJsActivity web = next(WebJsActivity.class);
        // The page URL carries the id that was given to the auth screen.
        assertEquals("https://api.portal.example/business/#/hasbizlicense?id=30001",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // finishAuth answers 103, and passing that on to the auth screen makes it finish with 105.
        web.finishAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(103, shadowOf(web).getResultCode());
        shadowOf(auth).receiveResult(last, 103, null);
        assertTrue(auth.isFinishing());
        assertEquals(105, shadowOf(auth).getResultCode());
    }

    @Test
    public void bankAndBranchComeFromTheShippedListIntoStepOne() {
        AppRun.login();
        OpenFastPayChannelActivity first = open(OpenFastPayChannelActivity.class, new Intent());
        first.findViewById(R.id.name).performClick();
        SearchBankNameActivity names = next(SearchBankNameActivity.class);
        type(names, R.id.et_key, "建设");
        // Typing the key filters the list asynchronously; the await holds until exactly one bank
        // matches.
        AppRun.await(() -> ((RecyclerView) names.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        tapRow(names, "中国建设银行");
        assertTrue(names.isFinishing());
        // Picking a bank closes the search, writes the name into step 1 and opens the branch
        // search.
        assertEquals("中国建设银行", text(first, R.id.name));
        SearchBankCodeActivity branches = next(SearchBankCodeActivity.class);
        // The chosen bank has four branches in the list.
        assertEquals(4, ((RecyclerView) branches.findViewById(R.id.rv)).getAdapter().getItemCount());
        tapRow(branches, "中国建设银行北京海淀支行");
        type(first, R.id.bank_acount, "6227000012345678");
        type(first, R.id.bank_acount_name, "陈海");
        type(first, R.id.id_acount, "110101199003071234");
        first.findViewById(R.id.bt_next).performClick();
        next(OpenFastPayChannelSecondActivity.class);
        // Step 1 passes its values to step 2 as a serializable bean in the intent, including the
        // chosen branch's union number.
        FastPayOpenCommitBean b = (FastPayOpenCommitBean) last.getSerializableExtra("fastPayOpenCommitBean");
        assertEquals("中国建设银行", b.bank_name);
        assertEquals("中国建设银行北京海淀支行", b.snb_bank_name);
        assertEquals("105100000002", b.open_bank_union_no);
        assertEquals("110101199003071234", b.legal_person_idcard);
    }

    /** Step 1 as the bank pickers leave it, then its next button. */
    private OpenFastPayChannelActivity stepOne(Intent intent) {
        OpenFastPayChannelActivity first = open(OpenFastPayChannelActivity.class, intent);
        // Without an id, the three events carry what the bank and branch pickers post, and the
        // other fields are typed; with an id, step 1 loads its values itself.
        if (intent.getStringExtra("id") == null) {
            EventBus.getDefault().post(new OEvent<>("bank_name", "中国建设银行"));
            EventBus.getDefault().post(new OEvent<>("bank_code", "105100000002"));
            EventBus.getDefault().post(new OEvent<>("sub_bank", "中国建设银行北京海淀支行"));
            // Drops the screen that step 1 started in answer to the events, so the following
            // next() call sees what bt_next opens.
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            type(first, R.id.bank_acount, "6227000012345678");
            type(first, R.id.bank_acount_name, "陈海");
            type(first, R.id.id_acount, "110101199003071234");
        }
        first.findViewById(R.id.bt_next).performClick();
        return first;
    }

    @Test
    public void fastPayApplicationUploadsItsImagesAndIsResubmittedAfterRejection() throws Exception {
        AppRun.login();
        OpenFastPayChannelActivity first = stepOne(new Intent());
        OpenFastPayChannelSecondActivity second = next(OpenFastPayChannelSecondActivity.class);
        // last now holds the intent for step 2. It is kept because the next next() call replaces
        // it, and step 1 needs it to accept step 2's result.
        Intent toSecond = last;
        String front = pick(second, R.id.iv_card_front, "card_front_url");
        String back = pick(second, R.id.iv_card_back, "card_back_url");
        String hand = pick(second, R.id.iv_card, "card_url");
        second.findViewById(R.id.bt_next).performClick();
        OpenFastPayChannelThirdActivity third = next(OpenFastPayChannelThirdActivity.class);
        String bankFront = pick(third, R.id.iv_card_front, "bank_card_front_url");
        String bankBack = pick(third, R.id.iv_card_back, "bank_card_back_url");
        third.findViewById(R.id.bt_ok).performClick();
        AppRun.await(third::isFinishing);
        assertEquals("申请成功", AppRun.toast());
        // The first report filed on the server; its fields are the form values the server
        // received.
        ChannelRoutes.Report rep = ChannelRoutes.reports(AppRun.server()).get(0);
        Map<String, String> sent = rep.fields;
        // Channel type 12 is sent while isSMPay is false; the scan-pay test expects 9.
        assertEquals(12, rep.channel_type);
        // open_bank joins the bank name and the branch name with one space.
        assertEquals("中国建设银行 中国建设银行北京海淀支行", sent.get("open_bank"));
        assertEquals("105100000002", sent.get("open_bank_union_no"));
        assertEquals("110101199003071234", sent.get("legal_person_idcard"));
        // Each uploaded key lands in its own field, in the order the images were picked: three ID
        // card images, then two bank card images.
        assertEquals(java.util.List.of(front, back, hand, bankFront, bankBack), java.util.List.of(sent.get("id_card_zheng"),
                sent.get("id_card_fan"), sent.get("id_card_hand"), sent.get("bank_card_zheng"), sent.get("bank_card_fan")));
        // the result chain: step 3 -> 103 -> step 2 -> 104 -> step 1 -> 105 to the home tab
        shadowOf(second).receiveResult(last, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        assertEquals(104, shadowOf(second).getResultCode());
        shadowOf(first).receiveResult(toSecond, 104, shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
        assertEquals(105, shadowOf(first).getResultCode());

        // rejected: step 1 opens with its id, everything comes back filled in, and the update is sent
        ChannelRoutes.review(AppRun.server(), rep.report_id, 4);
        OpenFastPayChannelActivity again = open(OpenFastPayChannelActivity.class, new Intent().putExtra("id", rep.report_id + ""));
        AppRun.await(() -> field(again, "bankOpenBean") != null);
        assertEquals("中国建设银行", text(again, R.id.name));
        assertEquals("110101199003071234", text(again, R.id.id_acount));
        type(again, R.id.bank_acount, "6227000087654321");
        again.findViewById(R.id.bt_next).performClick();
        // No image is picked again in steps 2 and 3; the keys from the first submission come back
        // with the report.
        next(OpenFastPayChannelSecondActivity.class).findViewById(R.id.bt_next).performClick();
        third = next(OpenFastPayChannelThirdActivity.class);
        third.findViewById(R.id.bt_ok).performClick();
        AppRun.await(third::isFinishing);
        // rep and sent are the objects read before the resubmission, so these checks expect the
        // server to update that report in place: status 1 and the new account, with the kept image
        // keys unchanged.
        assertEquals(1, rep.status);
        assertEquals("6227000087654321", sent.get("bank_account"));
        assertEquals("中国建设银行 中国建设银行北京海淀支行", sent.get("open_bank"));
        assertEquals(front, sent.get("id_card_zheng"));
        assertEquals(bankBack, sent.get("bank_card_fan"));
    }

    @Test
    public void scanPayApplicationAddsShopImagesAndOpenChannelShowsIt() throws Exception {
        // Set before login so every screen in this test runs as scan pay; the After method clears
        // it.
        Constant.isSMPay = true;
        AppRun.login();
        stepOne(new Intent());
        OpenFastPayChannelSecondActivity second = next(OpenFastPayChannelSecondActivity.class);
        pick(second, R.id.iv_card_front, "card_front_url");
        pick(second, R.id.iv_card_back, "card_back_url");
        pick(second, R.id.iv_card, "card_url");
        second.findViewById(R.id.bt_next).performClick();
        OpenMChannelQualificationActivity qualification = next(OpenMChannelQualificationActivity.class);
        // Without an image, the button is refused at once with a toast.
        qualification.findViewById(R.id.bt_ok).performClick();
        assertEquals("请至少上传一张图片", AppRun.toast());
        String shop = pick(qualification, R.id.iv_card_front, "store_head");
        qualification.findViewById(R.id.bt_ok).performClick();
        OpenFastPayChannelThirdActivity third = next(OpenFastPayChannelThirdActivity.class);
        pick(third, R.id.iv_card_front, "bank_card_front_url");
        pick(third, R.id.iv_card_back, "bank_card_back_url");
        third.findViewById(R.id.bt_ok).performClick();
        AppRun.await(third::isFinishing);
        ChannelRoutes.Report rep = ChannelRoutes.reports(AppRun.server()).get(0);
        // Scan pay is channel type 9. The shop image goes under store_head, and the business
        // licence, never picked, is sent as an empty string.
        assertEquals(9, rep.channel_type);
        assertEquals(shop, rep.fields.get("store_head"));
        assertEquals("", rep.fields.get("bus_license"));
        // The qualification screen passes step 3's 103 on as its own result.
        shadowOf(qualification).receiveResult(last, 103, null);
        assertEquals(103, shadowOf(qualification).getResultCode());

        // JinRongActivity's type "9" branch: the open-channel form shows the application
        OpenChannelActivity channel = open(OpenChannelActivity.class, new Intent().putExtra("id", rep.report_id + ""));
        // The form fills itself from the server asynchronously, so the test waits for the account
        // field.
        AppRun.await(() -> text(channel, R.id.bank_acount).length() > 0);
        assertEquals("中国建设银行 中国建设银行北京海淀支行", text(channel, R.id.name));
        assertEquals("陈海", text(channel, R.id.bank_acount_name));
    }
}
