/*
 * A profile screen: taps on menu rows open other activities, four of them only when the cached
 * user_level is "1", and the WeChat row starts a binding flow. On view creation it requests
 * account info through Volley, animates today's amount and count into total and bishu, and
 * replaces the cached username with the server's. Binding status comes from the cached wx_bind
 * flag and is shown in tv_isbind, whose text getEvent checks before binding. Binding runs doWx,
 * then the share API's platform info, then bind and the server, with the pregress HUD shown at the
 * start and dismissed when the flow ends.
 */
package com.nordazo.huiyou.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Anim.NumAnim;
import com.nordazo.huiyou.Activity.Anim.NumAnimInt;
import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.WebLoadActivity;
import com.nordazo.huiyou.Activity.daozahngjineActivity;
import com.nordazo.huiyou.Activity.detailActivity;
import com.nordazo.huiyou.Activity.jiaoyianquanActivity;
import com.nordazo.huiyou.Activity.jiesuanActivity;
import com.nordazo.huiyou.Activity.qianyueActivity;
import com.nordazo.huiyou.Activity.tongjibaobiaoActivity;
import com.nordazo.huiyou.Activity.wodezhanghuActivity;
import com.nordazo.huiyou.Activity.yuyinshezhiActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my)
public class FragmentMy extends BaseFragment {

    @ViewInject(R.id.bindwx)
    View bindwx_View;

    /**
     * One Intent is shared across the cases. user_level defaults to "0" when missing, so an
     * unknown level is refused for the four gated rows and a toast is shown instead.
     */
    @Event({
            R.id.wodezhanghu,
            R.id.daozhangjine,
            R.id.zhangdanmingxi,
            R.id.tongjibaobiao,
            R.id.qianyuexinxi,

            R.id.yuyinshezhi,
            R.id.jiesuanxinxi,
            R.id.bindwx,
            R.id.jiaoyianquan,
            R.id.ll_my_capture})
    private void getEvent(View view) {
        Intent intent = new Intent();
        String user_level = MyApp.user.getString("user_level", "0");
        switch (view.getId()) {
            case R.id.wodezhanghu:
                intent.setClass(getActivity(), wodezhanghuActivity.class);
                startActivity(intent);
                break;
            case R.id.daozhangjine:
                intent.setClass(getActivity(), daozahngjineActivity.class);
                startActivity(intent);
                break;
            case R.id.zhangdanmingxi:
                if (user_level.equals("1")) {
                    intent.setClass(getActivity(), detailActivity.class);
                    startActivity(intent);
                } else {
                    Toaster.show("您还不是商户，不能使用此功能");
                }

                break;
            case R.id.tongjibaobiao:
                if (user_level.equals("1")) {
                    intent.setClass(getActivity(), tongjibaobiaoActivity.class);
                    startActivity(intent);

                } else {
                    Toaster.show("您还不是商户，不能使用此功能");
                }
                break;
            case R.id.yuyinshezhi:
                intent.setClass(getActivity(), yuyinshezhiActivity.class);
                startActivity(intent);
                break;
            case R.id.jiesuanxinxi:
                if (user_level.equals("1")) {
                    intent.setClass(getActivity(), jiesuanActivity.class);
                    startActivity(intent);
                } else {
                    Toaster.show("您还不是商户，不能使用此功能");
                }
                break;
            case R.id.qianyuexinxi:
                if (user_level.equals("1")) {

                    intent.setClass(getActivity(), qianyueActivity.class);
                    startActivity(intent);
                } else {
                    Toaster.show("您还不是商户，不能使用此功能");
                }
                break;
            case R.id.bindwx:
                // Compares against the exact label setWxBind(true) writes, so a bound account does
                // nothing and any other label text starts doWx.
                if (!tv_isbind.getText().toString().trim().equals("已绑定")) {
                    doWx();
                }
                break;
            case R.id.jiaoyianquan:
                intent.setClass(getActivity(), jiaoyianquanActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_capture:
                startActivity(new Intent(getActivity(), WebLoadActivity.class));
                break;
        }

    }

    @ViewInject(R.id.tv_id)
    TextView tv_id;
    @ViewInject(R.id.msg)
    ImageView iv_msg;
    @ViewInject(R.id.tv_total)
    TextView total;
    @ViewInject(R.id.tv_bishu)
    TextView bishu;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getAccountInfo();
        // getAccountInfo() is asynchronous. The cached username set below appears first, and the server's
        // username replaces it when the response arrives.
        queryBindWx();

        // The HUD is built here, before the user can tap any row, because doWx and bind both use
        // it; setCancellable lets the user dismiss it.
        pregress = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        tv_id.setText(MyApp.user.getString("username", ""));
    }

    /**
     * Fetches account info with a new RequestQueue per call. Code 0 animates today's figures and
     * sets the username; any other code is treated as a bad token and opens login. Exceptions are
     * caught silently, so a failure keeps the updates made before it and skips the ones after it.
     */
    void getAccountInfo() {

        String url = Net.appendUrl("/v2/business/account-info?access-token=")
                + User.get().token;
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject data = json.getJSONObject("data");
                                String today_count = data.optString("today_trade_count");
                                // A missing fee makes optString return "" and parseDouble throw,
                                // so neither animation runs and the username is not updated.
                                double todayFee = Double.parseDouble(data.optString("today_toal_fee"));
                                NumAnim.startAnim(total, todayFee, 300L);
                                // The count string is parsed as a float for NumAnimInt; a
                                // non-numeric count throws and likewise skips the bus_info reads
                                // and the username.
                                NumAnimInt.startAnim(bishu, Float.parseFloat(today_count), 100L);
                                JSONObject info = data.getJSONObject("bus_info");
                                info.optString("bus_name");
                                info.optString("bus_no");
                                info.optInt("wechat");
                                info.optInt("alipay");
                                info.optInt("msyh");
                                info.optInt("wft");
                                String uname = data.optString("username");
                                // Keeps the name on the object User.get() returns as well as on
                                // screen.
                                User.get().username = uname;
                                tv_id.setText(uname);

                            } else {
                                LoginActivity.wrong_token2login(getActivity());
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Log.d("vivi", "onResponse: " + volleyError.getMessage());

            }
        });
        mQueue.add(stringRequest);
    }

    @ViewInject(R.id.tv_isbind)
    TextView tv_isbind;

    /**
     * Only the cached value "1" counts as bound; a missing key defaults to "0" and shows unbound.
     */
    public void queryBindWx() {
        String wxBind = MyApp.user.getString("wx_bind", "0");
        //微信是否已经绑定
        if (wxBind.equals("1")) {
            setWxBind(true);
        } else {
            setWxBind(false);
        }

    }

    /**
     * The label text doubles as the binding state that getEvent reads.
     */
    void setWxBind(boolean bound) {
        if (bound) {
            tv_isbind.setText("已绑定");
        } else {
            tv_isbind.setText("未绑定");
        }
    }

    /**
     * Sends the unionid and openid from the share API through the getlhAPI service. checkCode sees
     * every response code first; code 0 marks the label bound, any other code shows the server's
     * msg, and a transport error only dismisses the HUD.
     */
    void bind(String unionid, String openid) {

        ServerAPI.getlhAPI().bindWx(User.get().token, unionid, openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCardBean>() {
                    @Override
                    public void accept(AddCardBean addCardBean) throws Exception {

                        checkCode(getActivity(), addCardBean.getCode() + "");
                        pregress.dismiss();
                        if (addCardBean.getCode() == 0) {
                            setWxBind(true);
                            Toaster.show(getActivity(), "绑定成功");
                        } else {
                            Toaster.show(getActivity(), addCardBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pregress.dismiss();
                    }
                });
    }

    /**
     * Shared by doWx and bind, so it must be created in onViewCreated before either runs.
     */
    KProgressHUD pregress;

    /**
     * Completion passes unionid and openid on to bind, which dismisses the HUD when the server
     * answers, while error and cancel dismiss it directly.
     */
    private void doWx() {
        pregress.show();
        MyApp.mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Map.get returns null for an absent key, so a missing unionid or openid reaches
                // bind as null.
                bind(map.get("unionid"), map.get("openid"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                pregress.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                pregress.dismiss();
            }
        });
    }
}
