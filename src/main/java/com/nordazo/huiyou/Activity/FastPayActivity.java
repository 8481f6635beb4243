/*
 * Shows the details of a card passed in by the launching screen and lets the user enter an amount
 * for a fast payment. The submit button is greyed out and unclickable while the amount field is
 * empty. On submit, the amount and card number are sent to the server, and the returned payment
 * parameters become a form body. That body and the returned request URL are handed to
 * WebPayActivity, and this screen then closes.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.WepParamBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.Utility;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils applies this layout and fills the annotated fields when onCreate calls
 * x.view().inject(this).
 */
@ContentView(R.layout.activity_fast_pay)
public class FastPayActivity extends BaseActivity {

    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.card_type)
    TextView card_type;
    @ViewInject(R.id.card_num)
    TextView card_num;
    @ViewInject(R.id.bank_name)
    TextView bank_name;
    @ViewInject(R.id.num)
    EditText num;
    @ViewInject(R.id.submit)
    Button button;

    /**
     * Created in onCreate, shown in getParam just before the request, and dismissed in both the
     * success and error callbacks.
     */
    KProgressHUD pregress;

    /**
     * Card chosen on the previous screen. initView reads it from the "data" extra, and getParam
     * sends its bank card number to the server.
     */
    CreditCatdListBean.DataBean.ItemsBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads the injected views and the card bean.
        x.view().inject(this);
        initView();
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    private void initView() {
        // The launching intent must carry an ItemsBean under "data", because every label below is
        // filled from it.
        bean = (CreditCatdListBean.DataBean.ItemsBean) getIntent().getSerializableExtra("data");
        name.setText(bean.getReal_name());
        bank_name.setText(bean.getBank());
        card_type.setText(bean.getType());
        card_num.setText(bean.getBankcard());
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, even text that is not a number. getParam
                // does the numeric check.
                if (s.length() > 0) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    // Here the selected state stands for disabled and is paired with grey text and
                    // setClickable(false).
                    button.setSelected(false);
                    button.setClickable(true);
                } else {
                    button.setTextColor(Color.parseColor("#979797"));
                    button.setSelected(true);
                    button.setClickable(false);
                }

            }
        });
        // The watcher fires only on edits, so the empty field's disabled state has to be set once
        // by hand.
        button.setTextColor(Color.parseColor("#979797"));
        button.setSelected(true);
        button.setClickable(false);
    }

    /**
     * xUtils routes clicks on both ids to this method.
     */
    @Event({R.id.back, R.id.submit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                getParam();
                break;
        }
    }

    /**
     * Joins the returned parameters into a key=value body in a fixed order, with sign last.
     * WebPayActivity receives it as "data", together with the "url" to post to.
     */
    void getData(WepParamBean.DataBean dataBean) {
        String postData = "payKey=" + dataBean.getPayKey() +
                "&outTradeNo=" + dataBean.getOutTradeNo() +
                "&orderPrice=" + dataBean.getOrderPrice() +
                "&productType=" + dataBean.getProductType() +
                "&orderTime=" + dataBean.getOrderTime() +
                "&productName=" + dataBean.getProductName() +
                "&orderIp=" + dataBean.getOrderIp() +
                "&returnUrl=" + dataBean.getReturnUrl() +
                "&notifyUrl=" + dataBean.getNotifyUrl() +
                "&payBankAccountNo=" + dataBean.getPayBankAccountNo() +
                "&payPhoneNo=" + dataBean.getPayPhoneNo() +
                "&remark=" + dataBean.getRemark() +
                "&sign=" + dataBean.getSign();
        AluLog.d("postData:" + postData);
        Intent intent = new Intent(this, WebPayActivity.class);
        intent.putExtra("url", dataBean.getRequest_url());
        intent.putExtra("data", postData);
        startActivity(intent);
        // Closing here means leaving the web payment does not come back to this form.
        finish();
    }

    void getParam() {
        Utility.closeKeys(FastPayActivity.this);
        String amountText = this.num.getText().toString();
        // Text that cannot be parsed, such as "abc" or ".", makes getParam return before the HUD
        // is shown, so no request is sent and no message appears.
        Float amount = 0f;
        try {
            amount = Float.parseFloat(amountText);
        } catch (Exception e) {
            return;
        }
        pregress.show();
        String clientIp = User.get().ip;
        // Defaults to true when the extra is absent, which gives settleType 1.
        Boolean isT1 = getIntent().getBooleanExtra("isT1", true);
        // settlement type sent to the server: 1 for T1, 2 otherwise
        int settleType = isT1 ? 1 : 2;
        // The amount is sent in whole fen. For example, "12.5" becomes "1250". The subscription is
        // added to disposables so it can be released with the activity.
        disposables.add(ServerAPI.getlhAPI().getParam(User.get().getBus_id(), Math.round(amount * 100) + "", clientIp, "app", bean.getBankcard(), settleType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WepParamBean>() {
                    @Override
                    public void accept(WepParamBean wepParamBean) throws Exception {
                        checkCode(FastPayActivity.this, wepParamBean.getCode() + "");
                        pregress.dismiss();
                        // Only code 0 goes on to the web payment. Any other code shows the
                        // server's message and keeps the user on this screen.
                        if (wepParamBean.getCode() == 0) {
                            getData(wepParamBean.getData());
                        } else {
                            Toaster.show(wepParamBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure only hides the HUD, with no message.
                        pregress.dismiss();
                    }
                })
        );
    }
}
