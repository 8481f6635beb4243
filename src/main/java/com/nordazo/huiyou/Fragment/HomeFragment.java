/*
 * Runs the home tab of the main screen: a collapsing header with two toolbars, a slide banner, a
 * list of hot items, a recent-payments panel and shortcut buttons that open payment, wallet and
 * store screens. On creation it posts the user's token and id to the index endpoint on a worker
 * thread, then on the UI thread fills the banner and list and saves the user's pay flags and
 * level, which later clicks read. The other checks use RxJava calls whose subscriptions are added
 * to the inherited disposables list, and they deliver results on the main thread. Several of them
 * query whether a channel is open and, if it is not, fetch that channel's status and either show a
 * dialog for it or open a setup screen. A result code of 105 from any started screen reloads the
 * index data.
 */
package com.nordazo.huiyou.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nordazo.huiyou.Activity.Bean.ChannelStatusBean;
import com.nordazo.huiyou.Activity.Bean.HotPageBean;
import com.nordazo.huiyou.Activity.Bean.IndexInfoBean;
import com.nordazo.huiyou.Activity.Bean.PayDetailListBean;
import com.nordazo.huiyou.Activity.Bean.PhoneCodeBean;
import com.nordazo.huiyou.Activity.Bean.SlideBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.CardActivity;
import com.nordazo.huiyou.Activity.EatActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.JinRongActivity;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.OpenFastPayChannelActivity;
import com.nordazo.huiyou.Activity.SelectAuthActivity;
import com.nordazo.huiyou.Activity.WebActivity;
import com.nordazo.huiyou.Activity.codeActivity;
import com.nordazo.huiyou.Activity.getMoneyActivity;
import com.nordazo.huiyou.Activity.widget.GlideImageLoader;
import com.nordazo.huiyou.Activity.widget.Mybanner;
import com.nordazo.huiyou.Adapter.HotPageAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.ThreadPoolManager;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.MyOkhttp;
import com.nordazo.huiyou.api.ServerAPI;
import com.google.gson.Gson;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

/**
 * Click handling is the fragment's own onClick, so every shortcut view registered in initView is
 * routed through the one switch on view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    private NestedScrollView scMain;
    private AppBarLayout appBar;
    private Mybanner banner;
    private CollapsingToolbarLayout toolbarLayout;
    private LinearLayout llScanCode, llQrcode, llWallet, llUni, llStore, llLive, llAdd,llFirst,llSecond,llPayDetail;
    private ImageView ivQrcode, ivWallet, ivScanCode;
    private View toolbar1, toolbar2;
    private RecyclerView rvMain;
    BaseAdapter adapter;
    final Handler handler = new Handler();
    /**
     * Month-day and hour:minute pattern used only to label payment times in the recent-payments
     * panel.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private TextView tvMessage1,tvDate1,tvTitle,tvMessage2,tvDate2;
    /**
     * Set to true by getIsOpen and getIsOpen2 when the server answers "T"; nothing in this class
     * sets it back to false.
     */
    boolean isChannelOpen = false;
    static List<String> strings = new ArrayList<>();
    /**
     * Static, so its value is shared by every instance and readable from other classes; it stays 0
     * until a fast-pay check answers, then becomes 1 for "T" and 2 for any other result.
     */
    public static int isFastPayOpen = 0;
    /**
     * Created in initView before getData runs, which is why getData can rely on it being non-null
     * on first load.
     */
    private ProgressDialog progressDialog;
    /**
     * Copied from the index response's bus_pay_info; onClick opens the finance screen only when it
     * equals 2, otherwise the channel-setup screen.
     */
    private int fast_pay;
    /**
     * Channel status list cached by getChennelStatus when it is called with type "12"; it is only
     * written here and is not read back by any method of this class.
     */
    private List<ChannelStatusBean.DataBean> dataBeans;
    private int mobile_pay;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root attributes are used without
        // attaching to the container; the view is returned and attached by the fragment manager.
        View view = inflater.inflate(R.layout.home_fragment, null, false);
        // initView must run before getData because getData shows the progress dialog and the index
        // callback writes into the views found there.
        initView( view );
        getData();
        return view;
    }


    private void getData() {
        // Shows the blocking progress dialog for the first load; the index callback on the UI
        // thread dismisses it whatever the response.
        if (progressDialog!=null)
        progressDialog.show();
        getIndex();

    }

    /**
     * Loads the home data: a blocking form POST runs on the thread pool, and its raw text is
     * handed back to the UI thread for parsing and view updates. The form sends "access-token" and
     * "user_id" from the current User; an empty response shows a failure toast, a parsed response
     * with code 0 updates the fragment, and any other code shows the server's msg.
     */
    private void getIndex() {
        Log.d(TAG, "User.get().bus_id: "+User.get().bus_id);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("access-token", User.get().token).add("user_id", User.get().bus_id);
                final String response = MyOkhttp.post(Net.hlUrl + "/api/Userinfo/index", builder.build());

                // The request may finish after the fragment has left its activity; when
                // getActivity() is null the result is dropped, including the dialog dismissal,
                // since there is no activity to post to.
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog!=null)
                            progressDialog.dismiss();
                            if (TextUtils.isEmpty(response)) {
                                Toaster.show( "获取数据失败");
                            }else {
                                // Gson parsing runs here on the UI thread rather than on the
                                // worker, so the bean is built on the same thread that then uses
                                // it.
                                IndexInfoBean indexInfoBean = new Gson().fromJson(response, IndexInfoBean.class);
                                if (indexInfoBean!=null){
                                    // The numeric code is turned into a string for the inherited
                                    // checkCode, which takes the same string form as the RxJava
                                    // callbacks pass.
                                    checkCode(getActivity(),indexInfoBean.code+"");
                                if (indexInfoBean.code==0){
                                    // The WeChat bind value is saved to the shared MyApp.user
                                    // preferences before the profile tab is told to refresh, so
                                    // queryBindWx reads the new value.
                                    MyApp.user.edit().putString("wx_bind",indexInfoBean.data.user_info.bind_list.bindWX).apply();
                                    // The cast assumes the hosting activity is HomeAvtivity; its
                                    // pager adapter must be a FragmentPagerAdapter whose item at
                                    // index 3 is a FragmentMy, or the cast on the next line fails.
                                    if (((HomeAvtivity)getActivity()).vpMain.getAdapter()!=null){
                                        FragmentMy  fragmentMy = (FragmentMy) ((FragmentPagerAdapter)((HomeAvtivity)getActivity()).vpMain.getAdapter()).getItem(3);
                                        fragmentMy.queryBindWx();
                                    }
                                    // The banner is only restarted when the response carries at
                                    // least one slide; an empty or missing list leaves the
                                    // previous images in place.
                                    if (indexInfoBean.data!=null&&indexInfoBean.data.slide!=null&&indexInfoBean.data.slide.size()>0){
                                        startBanner(indexInfoBean.data.slide);
                                    }
                                    // Likewise the hot list is only replaced when non-empty, so an
                                    // empty response keeps whatever adapter the list already had.
                                    if (indexInfoBean.data!=null&&indexInfoBean.data.hot!=null&&indexInfoBean.data.hot.size()>0){
                                        setAdapter(indexInfoBean.data.hot);
                                    }
                                    IndexInfoBean.DataBean.UserInfoBean.BusInfoBean.BusPayInfoBean bus_pay_info = indexInfoBean.data.user_info.bus_info.bus_pay_info;
                                    // fast_pay decides which screen the ll_uni shortcut opens in
                                    // onClick; mobile_pay is stored alongside it from the same
                                    // pay-info object.
                                    fast_pay = bus_pay_info.fast_pay;
                                    mobile_pay = bus_pay_info.mobile_pay;
                                    String user_level = indexInfoBean.data.user_info.user_level;
                                    // user_level is persisted rather than kept in a field because
                                    // onClick reads it back from preferences, defaulting to "0"
                                    // when nothing has been saved yet.
                                    MyApp.user.edit().putString("user_level", user_level).apply();
                                }else {
                                    Toaster.show(indexInfoBean.msg);
                                }
                                }else {
                                    Toaster.show("获取数据失败");
                                }
                            }
                        }
                    });
                }
            }
        });

    }
    /**
     * Checks whether the user's channel is open and only records a "T" answer in isChannelOpen;
     * unlike getIsOpen2 it starts no screen and fetches no status. A "300001" code sends the user
     * back to login, and network errors are ignored.
     */
    void getIsOpen() {
        disposables.add(ServerAPI.getAPI().isOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                    @Override
                    public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                        checkCode(getActivity(),phoneCodeBean.getCode());
                        if (phoneCodeBean.getCode().equals("000000")) {
                            if (phoneCodeBean.getData().getResult().equals("T")) {
                                isChannelOpen = true;
                            }
                        } else if(phoneCodeBean.getCode().equals("300001")) {
                            LoginActivity.wrong_token2login(getActivity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 判断快捷支付开通状态
     */
    void getIsFastPayOpen(){
        disposables.add(ServerAPI.getAPI().isFastPayOpen(User.get().token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                    @Override
                    public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                        if (phoneCodeBean.getCode().equals("000000")) {
                            if (phoneCodeBean.getData().getResult().equals("T")) {
                                isFastPayOpen = 1;
                            }else {
                                isFastPayOpen = 2;
                                getChennelStatus("12");
                            }
                        } else if(phoneCodeBean.getCode().equals("300001")) {
                            LoginActivity.wrong_token2login(getActivity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
    /**
     * Fetches the status of one channel type and reacts on the main thread. For type "12" the list
     * is only cached in dataBeans and no dialog is shown. For other types the first entry's status
     * picks the outcome: 4 shows a rejection dialog, 5 a termination dialog, any other value an
     * info dialog, and an empty list goes straight to the auth screen when the type is "9".
     */
    void getChennelStatus(final String type){
        disposables.add(ServerAPI.getAPI().getChannelStatus(User.get().token,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelStatusBean>() {
                    @Override
                    public void accept(final ChannelStatusBean channelStatusBean) throws Exception {
                        checkCode(getActivity(),channelStatusBean.getCode());

                        if (channelStatusBean.getCode().equals("000000")) {
                            if (type.equals("12")){
                                // This branch returns before any dialog code, so calling with "12"
                                // never opens a screen or shows a dialog.
                                dataBeans = channelStatusBean.getData();
                            }else {
                            if (channelStatusBean.getData().size()>0){
                                // Only the first element of the list is inspected; any further
                                // entries are not looked at.
                                int status = channelStatusBean.getData().get(0).getStatus();
                                if (status == 4) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("渠道开通驳回")
                                            .setCancelText("取消")
                                            .setConfirmText("修改")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                   if (type.equals("9")){
                                                    Intent intent = new Intent(getActivity(),SelectAuthActivity.class);
                                                    // The report id of the rejected entry is passed as
                                                    // the "id" extra, a string, so the auth screen can
                                                    // reopen that report; request code 120 is the same
                                                    // one the scan and QR shortcuts use.
                                                    intent.putExtra("id",channelStatusBean.getData().get(0).getReport_id()+"");
                                                    startActivityForResult(intent,120);
                                                   }else if (type.equals("12")){

                                                   }

                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }else if (status==5){
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("渠道开通终止")
                                            .setCancelText("取消")
                                            .setConfirmText("开通")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    if (type.equals("9")){
                                                        // Unlike the rejection case, no report id is passed
                                                        // here, so the auth screen is started without an
                                                        // "id" extra.
                                                        Intent intent = new Intent(getActivity(),SelectAuthActivity.class);
                                                        startActivityForResult(intent,120);
                                                    }else if (type.equals("12")){

                                                    }
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                } else {
                                // Status values are mapped to titles by position, status minus
                                // one, so status 2 gives index 1 "配置中" and status 3 gives index 2
                                // "完成". The lookup needs status to be between 1 and 5; status 4
                                // and 5 never reach it because the branches above handle them.
                                String[] strings = {"审核中", "配置中", "完成", "驳回", "终止"};
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("渠道开通" + strings[status - 1])
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                            }else {
                                // An empty status list for type "9" opens the auth screen directly
                                // with request code 120, without a dialog.
                                if (type.equals("9")){
                                    Intent intent = new Intent(getActivity(),SelectAuthActivity.class);
                                    startActivityForResult(intent,120);
                                }else if (type.equals("12")){

                                }


                            }
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 推荐
     */
    private void getRecommend() {
        disposables.add(ServerAPI.getAPI().getRecommend(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HotPageBean>() {
                    @Override
                    public void accept(HotPageBean hotPageBean) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                        if (hotPageBean.code.equals("000000")) {
                            if (hotPageBean.data != null && hotPageBean.data.size() > 0) {
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                        Toaster.show("获取数据失败");
                    }
                }));
    }

    /**
     * A new adapter is built on each index load rather than updating the old one, so the list
     * always shows exactly the latest hot items.
     */
    private void setAdapter(List<IndexInfoBean.DataBean.HotBean> data) {
        rvMain.setAdapter(new HotPageAdapter(getActivity(), data));
    }

    /**
     * Finds every view, wires the shortcut clicks to onClick, sets up the list, the header's
     * scroll listener and the banner settings, and creates the progress dialog that getData and
     * the callbacks share.
     */
    private void initView(View view) {
        progressDialog = new ProgressDialog( getActivity() );
        // Touches outside the dialog do not close it, so it stays until a callback dismisses it.
        progressDialog.setCanceledOnTouchOutside( false );
        llScanCode = view.findViewById(R.id.ll_scan_code);
        llQrcode = view.findViewById(R.id.ll_qrcode);
        llWallet = view.findViewById(R.id.ll_wallet);
        llUni = view.findViewById(R.id.ll_uni);
        scMain = view.findViewById(R.id.sc_main);
        llFirst = view.findViewById(R.id.ll_first);
        llSecond = view.findViewById(R.id.ll_second);
        llPayDetail = view.findViewById(R.id.ll_pay_detail);
        appBar = view.findViewById(R.id.app_bar);
        toolbarLayout = view.findViewById(R.id.toolbar_layout);
        ivScanCode = view.findViewById(R.id.iv_scan_code);
        ivQrcode =  view.findViewById(R.id.iv_qrcode);
        ivWallet = view.findViewById(R.id.iv_wallet);
        toolbar1 = view.findViewById(R.id.toolbar1);
        toolbar2 = view.findViewById(R.id.toolbar2);
        llStore = view.findViewById(R.id.ll_store);
        llLive = view.findViewById(R.id.ll_live);
        llAdd = view.findViewById(R.id.ll_add);
        tvMessage1 = view.findViewById(R.id.tv_message1);
        tvDate1 = view.findViewById(R.id.tv_date1);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage2 = view.findViewById(R.id.tv_message2);
        tvDate2 = view.findViewById(R.id.tv_date2);
        banner =  view.findViewById(R.id.banner);
        rvMain = view.findViewById(R.id.rv_main);
        llScanCode.setOnClickListener(this);
        llQrcode.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llUni.setOnClickListener(this);
        llStore.setOnClickListener(this);
        llLive.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
        ivScanCode.setOnClickListener(this);
        ivWallet.setOnClickListener(this);
        // Nested scrolling is turned off on the list because it sits inside the NestedScrollView;
        // the outer view does the scrolling and the list is laid out at full height.
        rvMain.setNestedScrollingEnabled(false);
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Switches between the expanded toolbar1 and the collapsed toolbar2 as the header scrolls.
        // verticalOffset is 0 when fully expanded and grows negative as it collapses; in between,
        // alpha is 255 minus the scrolled distance. For example an offset of -100 gives alpha 155
        // and keeps toolbar1 showing. An offset of -300, with a scroll range larger than 300,
        // gives -45, so toolbar2 is shown and handed 300.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    toolbar1.setVisibility(View.VISIBLE);
                    toolbar2.setVisibility(View.GONE);
                    setToolbar1Alpha(255);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbar1.setVisibility(View.GONE);
                    toolbar2.setVisibility(View.VISIBLE);
                    setToolbar2Alpha(255);
                } else {
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        toolbar1.setVisibility(View.GONE);
                        toolbar2.setVisibility(View.VISIBLE);
                        setToolbar2Alpha(Math.abs(verticalOffset));
                    } else {
                        toolbar1.setVisibility(View.VISIBLE);
                        toolbar2.setVisibility(View.GONE);
                        setToolbar1Alpha(alpha);
                    }
                }
            }
        });
        // Banner settings are applied once here; images and the click listener are set later in
        // startBanner, and the banner only starts there. 5000 is the banner library's delay in
        // milliseconds between slides.
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(5000);
    }

    /**
     * Hands the computed alpha straight to the title view; toolbar1's only visible fade is on
     * tvTitle.
     */
    public void setToolbar1Alpha(int alpha) {
        tvTitle.setAlpha(alpha);
    }

    /**
     * Fades the drawables of the three collapsed-toolbar icons together, so they appear and
     * disappear as one group.
     */
    public void setToolbar2Alpha(int alpha) {
        ivWallet.getDrawable().setAlpha(alpha);
        ivScanCode.getDrawable().setAlpha(alpha);
        ivQrcode.getDrawable().setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        // Read from preferences on every click so it reflects the last saved index response; "0"
        // is used when the index call has not yet saved a level.
        String user_level = MyApp.user.getString("user_level", "0");
        switch (v.getId()) {
            case R.id.ll_uni:
                // Only a fast_pay value of 2 opens the finance screen directly; every other value,
                // including the 0 a field holds before the index call returns, opens channel setup
                // with request code 100.
                if (fast_pay==2){

                    Intent intent = new Intent(getActivity(), JinRongActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                    startActivityForResult(intent,100);
                }
                break;
            case R.id.ll_store:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The store shortcut opens a fixed web page in WebActivity through its "url"
                // extra.
                intent.putExtra("url","https://shop.example/v2/feature/16lselx30?sf=wx_sm&from=singlemessage&isappinstalled=0");
                startActivity(intent);
                break;
            case R.id.ll_live:
                Intent intent2 = new Intent(getActivity(), EatActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_scan_code:
            case R.id.iv_scan_code:
                // Level "0" sends both the text and icon scan shortcuts to the auth screen with
                // request code 120; any other level opens the collect-money screen.
                if (user_level.equals("0")) {
                    intent2 = new Intent(getActivity(), SelectAuthActivity.class);
                    startActivityForResult(intent2,120);
                } else {
                    intent2 = new Intent(getActivity(), getMoneyActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_qrcode:
            case R.id.iv_qrcode:
                // The QR shortcut follows the same level gate, returning early so the code screen
                // is never opened for level "0".
                if (user_level.equals("0")) {
                    intent2 = new Intent(getActivity(), SelectAuthActivity.class);
                    startActivityForResult(intent2,120);
                    return;
                }
                startActivity(new Intent(getActivity(), codeActivity.class));
                break;
            case R.id.ll_wallet:
            case R.id.iv_wallet:
                startActivity(new Intent(getActivity(), CardActivity.class));
                break;
        }

    }
    /**
     * Decides what to do from a channel status list the caller has already fetched, using only its
     * first entry. An empty list opens channel setup, with request code 100 for type "12" and
     * without a result for "9". Status 1 starts a fresh fast-pay check instead of showing a
     * dialog; 4 and 5 show the rejection and termination dialogs; other values show the title
     * lookup, which needs them in 1 to 5.
     */
    public void checkStatus(final String type, final List<ChannelStatusBean.DataBean> dataBeans) {
        if (dataBeans.size()>0){


            int status = dataBeans.get(0).getStatus();
            if (status == 4) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("渠道开通驳回")
                        .setCancelText("取消")
                        .setConfirmText("修改")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                if (type.equals("9")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    // The rejected report's id is passed as the "id" string extra
                                    // so the setup screen reopens that report; for type "12" the
                                    // result comes back with request code 100.
                                    intent.putExtra("id",dataBeans.get(0).getReport_id()+"");
                                    startActivity(intent);
                                }else if (type.equals("12")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    intent.putExtra("id",dataBeans.get(0).getReport_id()+"");
                                    startActivityForResult(intent,100);
                                }

                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }else if (status==5){
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("渠道开通终止")
                        .setCancelText("取消")
                        .setConfirmText("开通")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (type.equals("9")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    startActivity(intent);
                                }else if (type.equals("12")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    startActivityForResult(intent,100);
                                }
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }  else if (status==1){
                // Status 1 re-runs the fast-pay check, which opens the finance screen if it is now
                // open or fetches the channel status again and shows a dialog or the setup screen.
                getIsFastPayOpen2();
            }
            else {
                // The title lookup here sees status 2, 3 or any value other than 1, 4 and 5, using
                // index status minus one; status 2 shows "配置中".
                String[] strings = {"审核中", "配置中", "完成", "驳回", "终止"};
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("渠道开通" + strings[status - 1])
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }else {
            if (type.equals("9")){
                Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                startActivity(intent);
            }else if (type.equals("12")){
                Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                startActivityForResult(intent,100);
            }


        }

    }


    /**
     * 判断快捷支付开通状态
     */
    void getIsFastPayOpen2(){
        if (progressDialog!=null&&!getActivity().isFinishing())
            progressDialog.show();
        disposables.add(ServerAPI.getAPI().isFastPayOpen(User.get().token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                    @Override
                    public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                        if (phoneCodeBean.getCode().equals("000000")) {
                            if (phoneCodeBean.getData().getResult().equals("T")) {
                                if (progressDialog!=null)
                                    progressDialog.dismiss();
                                isFastPayOpen = 1;
                                Intent intent = new Intent(getActivity(), JinRongActivity.class);
                                startActivity(intent);
                            }else {
                                // The dialog is deliberately left showing on this path so the wait
                                // covers the follow-up status request.
                                getClickChennelStatus("12");
                            }
                        } else if(phoneCodeBean.getCode().equals("300001")) {
                            if (progressDialog!=null)
                                progressDialog.dismiss();
                            LoginActivity.wrong_token2login(getActivity());
                        } else {
                            if (progressDialog!=null)
                                progressDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();

                    }
                }));
    }
    /**
     * Status handling for clicks: it dismisses the progress dialog left open by getIsFastPayOpen2,
     * then reacts to the first entry of the returned list. Unlike getChennelStatus it also acts on
     * type "12", and every branch uses startActivity without a request code, so no result returns
     * to onActivityResult.
     */
    void getClickChennelStatus(final String type){
        disposables.add(ServerAPI.getAPI().getChannelStatus(User.get().token,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelStatusBean>() {
                    @Override
                    public void accept(final ChannelStatusBean channelStatusBean) throws Exception {
                        checkCode(getActivity(),channelStatusBean.getCode());
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                        if (channelStatusBean.getCode().equals("000000")) {
                            if (channelStatusBean.getData().size()>0){
                                int status = channelStatusBean.getData().get(0).getStatus();
                                if (status == 4) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("渠道开通驳回")
                                            .setCancelText("取消")
                                            .setConfirmText("修改")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    if (type.equals("9")){
                                                        Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                                        // For a rejected report, its id goes in the "id"
                                                        // extra for both types so the setup screen can edit
                                                        // that report.
                                                        intent.putExtra("id",channelStatusBean.getData().get(0).getReport_id()+"");
                                                        startActivity(intent);
                                                    }else if (type.equals("12")){
                                                        Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                                        intent.putExtra("id",channelStatusBean.getData().get(0).getReport_id()+"");
                                                        startActivity(intent);
                                                    }

                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }else if (status==5){
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("渠道开通终止")
                                            .setCancelText("取消")
                                            .setConfirmText("开通")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    if (type.equals("9")){
                                                        Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                                        startActivity(intent);
                                                    }else if (type.equals("12")){
                                                        Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                                        startActivity(intent);
                                                    }
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Status values other than 4 and 5 get an info dialog titled
                                    // through index status minus one, so status 1 gives "审核中"; the
                                    // value needs to be in 1 to 5.
                                    String[] strings = {"审核中", "配置中", "完成", "驳回", "终止"};
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("渠道开通" + strings[status - 1])
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            }else {
                                // An empty list opens the channel setup screen without an id, the
                                // same for both types.
                                if (type.equals("9")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    startActivity(intent);
                                }else if (type.equals("12")){
                                    Intent intent = new Intent(getActivity(),OpenFastPayChannelActivity.class);
                                    startActivity(intent);
                                }


                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                    }
                }));
    }

    /**
     * Click-driven channel check for collecting money. The scan shortcut is disabled for the
     * duration so repeated taps cannot start duplicate requests, and both the success and error
     * callbacks re-enable it. "T" marks the channel open and opens the collect-money screen; any
     * other result fetches the type "9" status, which shows a dialog or the auth screen.
     */
    void getIsOpen2(){
        llScanCode.setEnabled(false);
        disposables.add(ServerAPI.getAPI().isOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                    @Override
                    public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                        checkCode(getActivity(),phoneCodeBean.getCode());
                        llScanCode.setEnabled(true);
                        if (phoneCodeBean.getCode().equals("000000")) {
                            if (phoneCodeBean.getData().getResult().equals("T")) {
                                isChannelOpen = true;
                                Intent intent = new Intent(getActivity(),getMoneyActivity.class);
                                startActivity(intent);
                            }else {
                                getChennelStatus("9");
                            }
                        } else if(phoneCodeBean.getCode().equals("300001")) {
                            LoginActivity.wrong_token2login(getActivity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        llScanCode.setEnabled(true);
                    }
                }));
    }
    /**
     * Requests the "banner" slides from the getlhAPI service, dismisses the progress dialog, and
     * toasts the server's msg for any non-zero code. The returned slides are not handed to the
     * banner here; startBanner is fed from the index response instead.
     */
    void getBanner(){
        disposables.add(ServerAPI.getlhAPI().getSlide(User.get().token,"banner")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SlideBean>() {
                    @Override
                    public void accept(SlideBean slideBean) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();

                            checkCode(getActivity(),slideBean.code+"");

                            if (slideBean.code!=0){
                                Toaster.show(slideBean.msg);
                            }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                        Toaster.show("获取数据失败");
                    }
                }));
    }

    /**
     * Builds the banner from the index slides: image URLs are collected in list order so banner
     * position n matches data element n. A click on position n then opens that slide's url in
     * WebActivity. Images and the listener are set before start() so the banner begins with the
     * new content.
     */
    void startBanner(final List<IndexInfoBean.DataBean.SlideBean> data){
        List<String> strings = new ArrayList<>();
        for (IndexInfoBean.DataBean.SlideBean slide : data) {
            strings.add(slide.thumb_img);
        }

        banner.setImages(strings);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = data.get(position).url;
                Intent intent  =new Intent(getActivity(),WebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        banner.start();

    }
    /**
     * Fills the recent-payments panel from the pay detail list, showing at most the first two
     * entries as an amount plus a formatted time. One entry hides the second row with INVISIBLE,
     * which keeps its space; no data, a non-"000000" code or a network error hide the whole panel
     * with GONE.
     */
    private void getPayDetail() {
        disposables.add(ServerAPI.getAPI().getPayDetail(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayDetailListBean>() {
                    @Override
                    public void accept(PayDetailListBean payDetailListBean) throws Exception {
                                if (progressDialog!=null)
                                    progressDialog.dismiss();
                                checkCode(getActivity(),payDetailListBean.code);
                                if (payDetailListBean.code.equals("000000")) {
                                    if (payDetailListBean.data!=null&&payDetailListBean.data.size()>0){
                                        llPayDetail.setVisibility(View.VISIBLE);
                                        if (payDetailListBean.data.size()==1){
                                            llFirst.setVisibility(View.VISIBLE);
                                            PayDetailListBean.DataBean dataBean = payDetailListBean.data.get(0);
                                            tvMessage1.setText("¥ "+dataBean.total_fee+"付款成功");
                                            // The time field is multiplied by 1000L to turn
                                            // seconds into the milliseconds Date expects; the long
                                            // literal keeps the product from overflowing int. For
                                            // example a time of 90 becomes 90000 ms, formatted by
                                            // the "MM-dd HH:mm" pattern.
                                            tvDate1.setText(simpleDateFormat.format(new Date(dataBean.time*1000L)));
                                            llSecond.setVisibility(View.INVISIBLE);
                                        }
                                        else {
                                            llFirst.setVisibility(View.VISIBLE);
                                            PayDetailListBean.DataBean dataBean = payDetailListBean.data.get(0);
                                            tvMessage1.setText("¥ "+dataBean.total_fee+"付款成功");
                                            tvDate1.setText(simpleDateFormat.format(new Date(dataBean.time*1000L)));
                                            llSecond.setVisibility(View.VISIBLE);
                                            // Only the second element is read in this branch, so
                                            // lists longer than two still show just the first two
                                            // entries.
                                            PayDetailListBean.DataBean dataBean2 = payDetailListBean.data.get(1);
                                            tvMessage2.setText("¥ "+dataBean2.total_fee+"付款成功");
                                            tvDate2.setText(simpleDateFormat.format(new Date(dataBean2.time*1000L)));
                                        }
                                    }else {
                                        llPayDetail.setVisibility(View.GONE);
                                    }

                                } else {
                                    llPayDetail.setVisibility(View.GONE);
                                }
                            }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog!=null)
                            progressDialog.dismiss();
                        llPayDetail.setVisibility(View.GONE);
                        Toaster.show("获取数据失败");

                    }
                }));
    }
    /**
     * Switches on the result code, not the request code, so a 105 from any screen this fragment
     * started for a result (request codes 100 or 120) reloads the index data. Other codes only
     * reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case 105: getIndex();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
