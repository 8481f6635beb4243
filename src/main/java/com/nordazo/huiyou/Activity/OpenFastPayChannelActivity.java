/*
 * Collects the first step of a fast-pay channel application: issuing bank, card number, card
 * holder name and ID card number. The bank is chosen on SearchBankNameActivity and
 * SearchBankCodeActivity, whose picks come back as OEvents on EventBus and fill the bank name,
 * union number and branch name. With an "id" extra the saved application is fetched and prefilled;
 * if it has at least five verification uploads, the whole response and its bank codes are kept as
 * well. The Next button validates the form and passes both beans to
 * OpenFastPayChannelSecondActivity. When that screen returns result 104, this one returns 105 and
 * closes.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.tourism.greendao.gen.BankNameDao;
import com.nordazo.huiyou.Activity.Bean.BackOpenBean;
import com.nordazo.huiyou.Activity.Bean.FastPayOpenCommitBean;
import com.nordazo.huiyou.Activity.Bean.ReportBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.DB.Entity.BankName;
import com.nordazo.huiyou.DB.GreenDaoManager;
import com.nordazo.huiyou.Event.OEvent;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.imagepicker.ImagePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.open_fast_pay_channel)
public class OpenFastPayChannelActivity extends BaseTakePhotoActivity {


    @ViewInject(R.id.name)
    TextView name;

    @ViewInject(R.id.id_acount)
    EditText id_acount;

    @ViewInject(R.id.bank_acount)
    EditText bank_acount;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.bank_acount_name)
    EditText bank_acount_name;

    @ViewInject(R.id.bt_next)
    Button bt_next;

    DynamicBox box;
    KProgressHUD pregress;

    private BackOpenBean bankOpenBean;

    private FastPayOpenCommitBean fastPayOpenCommitBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration is what lets onMessageEvent receive the bank picks; onDestroy unregisters
        // it, so the two calls have to stay paired.
        EventBus.getDefault().register(this);
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true);
        pregress.setAnimationSpeed(2);
        pregress.setDimAmount(0.5f);

        initList();
        initDB();
        // When Constant.isSMPay is set, the title is replaced with the mobile-payment wording;
        // otherwise the layout's own title stays.
        if(Constant.isSMPay)
        {
            tv_title.setText("移动支付渠道开通");
        }
        // Sets the select limit on the shared ImagePicker instance, so it applies to any picker
        // opened after this point, not only from this screen.
        ImagePicker.getInstance().setSelectLimit(1);
    }

    private void initDB() {
    }

    void query() {
        BankNameDao dao=GreenDaoManager.getInstance().getSession().getBankNameDao();
        dao.queryBuilder().where(BankNameDao.Properties.Name.like("%银行%")).limit(10).list();
        Cursor c = null;
        // DISTINCT makes each bank_name in the bank table yield one row. For example, three rows
        // holding two different names give two BankName objects.
        String queryString = "SELECT DISTINCT " + "bank_name" + " FROM "+ "bank";
        ArrayList<BankName> result = new ArrayList<>();
        c = GreenDaoManager.getInstance().getDB().rawQuery(queryString,new String[]{});
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        result.add(new BankName(null,c.getString(0)));
                    } while (c.moveToNext());
                }
            } catch (Throwable e) {
                // 一定要关闭Cursor
                if (c != null)
                    c.close();
                // The cursor is closed before rethrowing, so a failed read still releases it and
                // the error reaches the caller; on the normal path the close below runs instead.
                throw e;
            }
        }
        if(c!=null)
        {
            c.close();
        }
        // Each collected name is inserted one by one through the DAO after the cursor is closed.
        for(BankName sb:result)
        {
            dao.insert(sb);
        }

    }

    @Subscribe
    public void onMessageEvent(OEvent event) {

        // Events are matched by message string, and content is cast to String. "bank_name" sets
        // the shown bank and opens its branch list, "bank_code" sets the union number sent later,
        // and "sub_bank" the branch name. Other messages are ignored.
        if (event.message.equals("bank_name")) {
            name.setText((String) event.content);
            startActivity(new Intent(this, SearchBankCodeActivity.class).putExtra("name", (String) event.content));
        } else if (event.message.equals("bank_code")) {
            open_bank_union_no = (String) event.content;
        }
        else if (event.message.equals("sub_bank")) {
            snb_bank_name = (String) event.content;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    private void initList() {
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            getDataById(id);
        }
    }

    private void getDataById(String id) {
        // Unlike submit, no HUD is shown here, and the error consumer is empty, so a failed fetch
        // leaves the form blank with no message.
        disposables.add(ServerAPI.getAPI().getBackOpen(User.get().token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackOpenBean>() {
                               @Override
                               public void accept(BackOpenBean backOpenBean) throws Exception {
                                   checkCode(OpenFastPayChannelActivity.this,backOpenBean.getCode());
                                   if (backOpenBean.getCode().equals("000000")) {
                                       String names = backOpenBean.getData().getOpen_bank();
                                       String acounts = backOpenBean.getData().getBank_account();
                                       String acountNames = backOpenBean.getData().getBank_account_name();
                                       // open_bank holds the bank and branch separated by a space,
                                       // and only the first token is shown. For example, "A B"
                                       // shows "A"; a value with no space is shown whole.
                                       String[] s = names.split(" ");
                                       name.setText(s[0]);
                                       bank_acount.setText(acounts);
                                       id_acount.setText(backOpenBean.getData().getLegal_person_idcard());
                                       bank_acount_name.setText(acountNames);

                                       // With fewer than five uploads, bankOpenBean stays null and
                                       // the union number and branch name stay unset unless
                                       // OEvents supply them.
                                       if(backOpenBean.getData().getReportVerifyUploads().size() >=5)
                                       {
                                           setData(backOpenBean);
                                       }

                                   }

                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void setData(BackOpenBean bankOpenBean)
    {
        this.bankOpenBean=bankOpenBean;
        open_bank_union_no=bankOpenBean.getData().getOpen_bank_union_no();
        // Takes everything after the first space. For example, "A B C" gives "B C"; with no space,
        // indexOf returns -1, so substring(0) keeps the whole string.
        snb_bank_name=bankOpenBean.getData().getOpen_bank().substring(bankOpenBean.getData().getOpen_bank().indexOf(" ")+1);
    }

    final int IMAGE_PICKER = 998;

    @Event({R.id.back, R.id.name, R.id.bt_next,  R.id.choose1})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Both the bank field and choose1 open the bank search; the chosen name comes back
            // through onMessageEvent as "bank_name".
            case R.id.name:
            case R.id.choose1:
                startActivity(new Intent(this, SearchBankNameActivity.class));
                break;
            case R.id.bt_next:
                checkData();
                break;
        }
    }

    /**
     * Checks bank, card number, holder name and ID number in that order; the first empty one shows
     * its toast, returns false and stops before anything is built.
     */
    private boolean checkData() {
        String s_name = name.getText().toString();
        String acount = bank_acount.getText().toString();
        String acount_name = bank_acount_name.getText().toString();

        if (TextUtils.isEmpty(s_name)) {
            Toaster.show("请选择发卡银行");
            return false;
        }

        if (TextUtils.isEmpty(acount)) {
            Toaster.show("请输入银行卡号");
            return false;
        }

        if (TextUtils.isEmpty(acount_name)) {
            Toaster.show("请输入银行卡姓名");
            return false;
        }

        if (TextUtils.isEmpty(id_acount.getText().toString())) {
            Toaster.show("请输入身份证号码");
            return false;
        }

        // The id is null for a new application, and that null is carried into the commit bean as
        // is.
        String id=getIntent().getStringExtra("id");

        fastPayOpenCommitBean=new FastPayOpenCommitBean();

        fastPayOpenCommitBean.id=id;
        fastPayOpenCommitBean.bank_name=s_name;
        fastPayOpenCommitBean.bank_account=acount;
        fastPayOpenCommitBean.name=acount_name;
        fastPayOpenCommitBean.legal_person_idcard=id_acount.getText().toString();
        // These two values come from the latest OEvent or from setData, whichever ran last, and
        // may still be null if neither ran.
        fastPayOpenCommitBean.open_bank_union_no=open_bank_union_no;
        fastPayOpenCommitBean.snb_bank_name=snb_bank_name;

        Intent intent=new Intent(this,OpenFastPayChannelSecondActivity.class);
        // bankOpenBean is null here unless the fetched record had five or more uploads.
        intent.putExtra("bankOpenBean",bankOpenBean);
        intent.putExtra("fastPayOpenCommitBean",fastPayOpenCommitBean);
        // Request code 101; onActivityResult reacts only to the result code, not to this value.
        startActivityForResult(intent,101);

        return true;
    }

    int curPicType;
    /**
     * Upload keys start as empty strings and are passed to report_fast unchanged unless something
     * assigns them.
     */
    String idcard1_key = "", idcard2_key = "",  bankcard1_key = "", bankcard2_key = "",idcard_hand_key="";

    /**
     * Sends the form text and the stored upload keys to report_fast. Success code "000000" shows a
     * toast and closes the screen; any other code shows the server's msg and keeps the form open.
     */
    void submit() {
        String s_name = name.getText().toString();
        String acount = bank_acount.getText().toString();
        String acount_name = bank_acount_name.getText().toString();

        if (idcard1_key.equals("")) {

        }
        //身份证反面
        if (idcard2_key.equals("")) {

        }
        //银行卡正面
        if (bankcard1_key.equals("")) {

        }

        if (bankcard2_key.equals("")) {

        }

        pregress.show();
        disposables.add(ServerAPI.getAPI().report_fast(User.get().token,s_name,"",acount,
                acount_name, idcard1_key, idcard2_key,idcard_hand_key,
                bankcard1_key, bankcard2_key,id_acount.getText().toString() )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReportBean>() {
                               @Override
                               public void accept(ReportBean reportBean) throws Exception {
                                   checkCode(OpenFastPayChannelActivity.this,reportBean.getCode());
                                   pregress.dismiss();
                                   if (reportBean.getCode().equals("000000")) {
                                        String report_id=reportBean.getData().getReport_id();
                                        Toaster.show("申请成功");
                                        finish();
                                   } else {
                                       Toaster.show(reportBean.msg);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pregress.dismiss();
                    }
                }));
    }

    void submitById(String id) {
        String s_name = name.getText().toString();
        String acount = bank_acount.getText().toString();
        String acount_name = bank_acount_name.getText().toString();

        pregress.show();

    }

    /**
     * Written by onMessageEvent and setData, read when checkData builds the commit bean.
     */
    private String open_bank_union_no;
    private String snb_bank_name;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 104 from the second step is passed up as 105 and this screen finishes, so the
        // whole flow closes back to its caller.
        if(resultCode==104)
        {
            setResult(105);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
