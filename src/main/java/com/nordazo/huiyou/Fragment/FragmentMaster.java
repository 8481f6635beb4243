/*
 * Drives a merchant home screen with running totals and a feed of recent payments, a slide banner,
 * up to two featured items, a latest-payment card, and entry points for collecting money and for a
 * fast-pay channel. On view creation it fires one request per section, and a Handler then
 * re-fetches the totals every five seconds until onDestroy. Every request runs on the io scheduler
 * and delivers its answer on the main thread, where it fills views or, for some codes, sends the
 * user to login. Channel state lives in isChannelOpen, the static isFastPayOpen flag and the
 * cached dataBeans list. Clicks read that state, query again when it is unknown, and then show
 * status dialogs or open the channel form; a form that returns result 105 triggers a fresh check.
 */
package com.nordazo.huiyou.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.nordazo.huiyou.Activity.Anim.NumAnim;
import com.nordazo.huiyou.Activity.Anim.NumAnimInt;
import com.nordazo.huiyou.Activity.Anim.NumUtil;
import com.nordazo.huiyou.Activity.Bean.ChannelStatusBean;
import com.nordazo.huiyou.Activity.Bean.HomeBean;
import com.nordazo.huiyou.Activity.Bean.MainHotBean;
import com.nordazo.huiyou.Activity.Bean.MainPayLastBean;
import com.nordazo.huiyou.Activity.Bean.PayAssistantBean;
import com.nordazo.huiyou.Activity.Bean.PayType;
import com.nordazo.huiyou.Activity.Bean.PhoneCodeBean;
import com.nordazo.huiyou.Activity.Bean.SlideBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.CardActivity;
import com.nordazo.huiyou.Activity.EatActivity;
import com.nordazo.huiyou.Activity.FinanceActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.JinRongActivity;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.OpenFastPayChannelActivity;
import com.nordazo.huiyou.Activity.WebActivity;
import com.nordazo.huiyou.Activity.codeActivity;
import com.nordazo.huiyou.Activity.getMoneyActivity;
import com.nordazo.huiyou.Activity.widget.GlideImageLoader;
import com.nordazo.huiyou.Activity.widget.Mybanner;
import com.nordazo.huiyou.Adapter.HistoryListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.Utility;
import com.nordazo.huiyou.api.ServerAPI;
import com.jakewharton.rxbinding2.view.RxView;
import com.jiang.android.push.Push;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_master)
public class FragmentMaster extends BaseFragment {

    @ViewInject(R.id.cash)
    TextView cash;


    @ViewInject(R.id.lv)
    ListView listview;
    @ViewInject(R.id.banner)
    public Mybanner banner;
    /**
     * Adapter over the shared strings list; getHomeData changes that list in place and then
     * notifies this adapter.
     */
    BaseAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Feed lines shown by the list. The field is static, so one list is shared by every instance
     * and keeps its lines when the screen is rebuilt, until getHomeData replaces them. The adapter
     * holds this same list, so it must be changed in place and followed by notifyDataSetChanged.
     */
    static List<String> strings = new ArrayList<>();
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.pay_msg)
    TextView pay_msg;
    @ViewInject(R.id.order_desc)
    TextView order_desc;
    @ViewInject(R.id.msg)
    ImageView iv_msg;
    @ViewInject(R.id.pay_help)
    View pay_help;
    @ViewInject(R.id.hot)
    View hot;

    @ViewInject(R.id.l1)
    TextView l1;
    @ViewInject(R.id.l3)
    TextView l3;
    @ViewInject(R.id.l2)
    TextView l2;
    @ViewInject(R.id.r1)
    TextView r1;
    @ViewInject(R.id.r3)
    TextView r3;
    @ViewInject(R.id.r2)
    TextView r2;
    @ViewInject(R.id.hotpic1)
    ImageView hotpic1;
    @ViewInject(R.id.hotpic2)
    ImageView hotpic2;


    @ViewInject(R.id.bishu)
    TextView tv_bishu;
    @ViewInject(R.id.jine)
    TextView tv_jine;
    /**
     * Preferences that receive the sign key and business number on each successful home-data
     * fetch.
     */
    SharedPreferences user_P;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout named by @ContentView and binds the annotated fields and @Event
        // handlers before the root view is returned.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Banner style, loader and timing are set before initView starts the slide request, so
        // startBanner finds them ready.
        initBanner();
        initView();
        // Assigned after initView has started getHomeData, whose success callback reads user_P.
        // This order works because the main-thread scheduler posts that callback, so it cannot run
        // before this method returns.
        user_P = MyApp.user;
        // Pairs with unregister in onDestroy. While registered, a posted PayAssistantBean updates
        // the payment card.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the payment card filled from a PayAssistantBean posted on the default EventBus,
     * replacing what getPayLast put there. The event's money string goes into cash as given,
     * without the 元 suffix that getPayLast appends.
     */
    @Subscribe
    public void onMessageEvent(PayAssistantBean event) {

        pay_help.setVisibility(View.VISIBLE);
        time.setText(event.time);
        order_desc.setText(event.name);
        cash.setText(event.money);
        pay_msg.setText(event.result);
    }

    @Override
    public void onDestroy() {
        // Stops the five-second refresh before the views go away; a queued callback would
        // otherwise keep calling getHomeData and reposting itself.
        handler.removeCallbacks(refreshTask);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * builds the fragment; refreshTask is posted to it.
     */
    final Handler handler = new Handler();
    Runnable refreshTask;

    @ViewInject(R.id.jinrongs)
    View jinrongs;
    /**
     * Fast-pay channel state: 0 not yet known, 1 open, 2 not open. It is static, so all instances
     * share it and it outlives this screen. getIsFastPayOpen and getIsFastPayOpen2 set it, and the
     * rel_unionpay click reads it.
     */
    public static int isFastPayOpen = 0;

    /**
     * Creates the progress dialog and the list adapter, fires the one-off request for each
     * section, starts the refresh loop and binds the two throttled clicks. getHomeData(true) makes
     * the first fill animate and sets the push alias.
     */
    private void initView() {
        progressDialog = new ProgressDialog(getActivity());
        // Tapping outside does not close the dialog. The fast-pay callbacks close it, and so does
        // getBanner's failure path.
        progressDialog.setCanceledOnTouchOutside(false);
        adapter = new HistoryListAdapter(getActivity(), strings);
        listview.setAdapter(adapter);
        // Both channel flags are loaded in the background here, so a first tap on either entry can
        // often act without waiting for another request.
        getIsOpen();
        getIsFastPayOpen();
        getHot();
        getBanner();
        getPayLast();
        getHomeData(true);
        // refresh the home data every 5 seconds
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The next run is posted before fetching, so the five-second loop keeps going even
                // if getHomeData throws. onDestroy removes refreshTask to stop it.
                handler.postDelayed(this, 5000);
                getHomeData(false);
            }
        };
        // The first load already ran above, so the loop starts after a delay rather than at once.
        handler.postDelayed(refreshTask, 5000);

        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap cannot open two screens or start two checks.
        RxView.clicks(shoukuan).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Marks the collect flow, so onActivityResult re-runs getIsOpen rather than
                // getIsFastPayOpen when a launched screen returns 105.
                Constant.isSMPay = true;
                // isChannelOpen comes from getIsOpen at start-up. If that answer has not arrived
                // yet or was not T, getIsOpen2 asks again and acts on the new answer.
                if (isChannelOpen) {
                    AluLog.d("init,isChannelOpen true");
                    Intent intent = new Intent(getActivity(), getMoneyActivity.class);
                    startActivity(intent);
                } else {
                    AluLog.d("init,isChannelOpen false");
                    getIsOpen2();
                }
            }
        });

        // Same one-second throttle; this entry opens FinanceActivity without any channel check.
        RxView.clicks(jinrongs).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                AluLog.d("init,isChannelOpen true");
                Intent intent = new Intent(getActivity(), FinanceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * When a hidden fragment is shown again, totals and feed refresh at once without animation
     * instead of waiting for the next five-second tick.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getHomeData(false);
        }
    }

    /**
     * xUtils routes clicks on the listed ids here. The host activity must be HomeAvtivity, or the
     * cast at the top throws. Ids with no case, such as the three spare ones, fall through the
     * switch and do nothing. The other entries open fixed screens or web pages, and rel_unionpay
     * branches on the fast-pay state.
     */
    @Event(value = {R.id.zhangdan, R.id.card, R.id.chihe, R.id.wanle, R.id.fangchan, R.id.minshengs, R.id.rel_unionpay,
            R.id.hot_eat, R.id.master_event_spare1, R.id.master_event_spare2, R.id.master_event_spare3})
    private void getEvent(View view) {
        HomeAvtivity activity = (HomeAvtivity) getActivity();
        Intent intent;
        switch (view.getId()) {
            case R.id.zhangdan:
                startActivity(new Intent(getActivity(), codeActivity.class));
                break;
            case R.id.card:
                startActivity(new Intent(getActivity(), CardActivity.class));
                break;
            case R.id.chihe:
                // chihe and wanle open the same page in WebActivity.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://api.merchant.example/other/shangjiaruzhu.html");
                startActivity(intent);
                break;
            case R.id.wanle:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://api.merchant.example/other/shangjiaruzhu.html");
                startActivity(intent);
                break;
            case R.id.fangchan:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://shop.example/v2/feature/16lselx30?sf=wx_sm&from=singlemessage&isappinstalled=0");
                startActivity(intent);
                break;

            case R.id.minshengs:
                intent = new Intent(getActivity(), EatActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_unionpay:
                // Marks the fast-pay flow, so a 105 result from a launched screen re-runs
                // getIsFastPayOpen.
                Constant.isSMPay = false;
                // In state 2, the status list cached by getChennelStatus("12") is used;
                // getIsFastPayOpen requests that list when it sets 2. In state 0, this click only
                // triggers another fetch, and nothing opens until the user taps again; so does
                // state 2 before this screen has the list (the state outlives the screen).
                if (isFastPayOpen == 2 && dataBeans != null) {
                    checkStatus("12", dataBeans);
                } else if (isFastPayOpen == 1) {
                    intent = new Intent(getActivity(), JinRongActivity.class);
                    startActivity(intent);
                } else {
                    getIsFastPayOpen();
                }

                break;
            case R.id.hot_eat:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "https://h5.youzan.com/v2/feature/16lselx30?redirect_count=1&from=singlemessage");
                startActivity(intent);
                break;

        }
    }

    /**
     * Fetches totals, the sign key, the business number and recent payments. It then updates the
     * two counters, stores the key and number in User and in preferences, and rebuilds the feed.
     * init is true only for the first load from initView; it forces the counter animations and
     * sets the push alias. Any code other than 000000 sends the user to login, whereas getPayLast
     * and getIsOpen do so only on 300001. Failures are ignored, so the screen keeps its last
     * values until the next tick.
     */
    void getHomeData(final boolean init) {
        disposables.add(ServerAPI.getAPI().getHomeData(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeBean>() {
                    @Override
                    public void accept(HomeBean bean) throws Exception {
                        HomeBean.DataBean data = bean.getData();
                        String code = bean.getCode();
                        if (code.equals("000000")) {
                            double fee = data.getTotal_fee();
                            // The counter animates only on the first load or while the field still
                            // reads 0. Later refreshes write the formatted value directly, so the
                            // count-up does not replay every five seconds.
                            if (init || tv_jine.getText().equals("0")) {
                                NumAnim.startAnim(tv_jine, fee, 300);
                            } else {
                                tv_jine.setText(Utility.addComma(NumUtil.NumberFormat(fee, 2)));
                            }
                            // The count arrives as a string and is parsed as a float. A
                            // non-numeric value throws here; RxJava then passes the exception to
                            // the empty error consumer, and the rest of this update is skipped.
                            float count = Float.parseFloat(data.getTotal_count());
                            if (init || tv_bishu.getText().equals("0")) {
                                NumAnimInt.startAnim(tv_bishu, count, 100);
                            } else {
                                // count + "" gives the float's own text, for example 12 becomes
                                // "12.0", before addComma2 formats it.
                                tv_bishu.setText(Utility.addComma2(count + ""));
                            }
                            // An empty pays list leaves the feed empty after the clear below.
                            List<HomeBean.DataBean.PaysBean> pays = data.getPays();
                            User.get().key = data.getBus_info().getSign_key();
                            User.get().bus_id = data.getBus_info().getBus_no();
                            // commit writes the preferences synchronously on the main thread, and
                            // this happens on every successful five-second refresh.
                            user_P.edit().putString("key", User.get().key).putString("bus_no", User.get().getBus_id()).commit();
                            if (init) {
                                // The push alias is the business number and is set once for each
                                // view creation.
                                Push.setAlias(getActivity(), User.get().getBus_id());
                            }

                            // Lines are built in a separate list first, so the shared list is
                            // cleared and refilled in one step just before notifyDataSetChanged.
                            // Each line reads 商户{bus}在{label}收款{total}元, with the label from
                            // PayType.get; for example, bus_no 1001 and total 25.5 give
                            // 商户1001在{label}收款25.5元.
                            List<String> temp = new ArrayList<>();
                            for (int i = 0; i < pays.size(); i++) {
                                int type = pays.get(i).getPay_type();
                                String bus = pays.get(i).getBus_no();
                                String total = pays.get(i).getTotal_fee() + "";
                                temp.add("商户" + bus + "在" + (PayType.get(type)) + "收款" + total + "元");
                            }
                            strings.clear();
                            strings.addAll(temp);
                            adapter.notifyDataSetChanged();
                            // Stops the list from taking focus after its content changes.
                            listview.setFocusable(false);

                        } else {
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
     * Gives the banner each slide's thumb image in order and opens that slide's url in WebActivity
     * on click. The click position indexes the same data list, so images and targets stay paired.
     * Loader and timing come from initBanner.
     */
    void startBanner(final List<SlideBean.DataBean> data) {
        List<String> list = new ArrayList<>();
        for (SlideBean.DataBean datum : data) {
            list.add(datum.thumb_img);
        }
        banner.setImages(list);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String url = data.get(position).url;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        banner.start();

    }

    /**
     * Sets style, loader, delay and indicator once; the images come later from startBanner.
     */
    void initBanner() {
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    /**
     * Hides the featured block until a successful answer with at least one item arrives. Item 0
     * fills the left slot (l1, l3, l2, hotpic1), and item 1, if present, fills the right slot.
     * With only one item, the right slot keeps whatever the layout holds. Any code other than
     * 000000 sends the user to login.
     */
    void getHot() {
        hot.setVisibility(View.GONE);
        disposables.add(ServerAPI.getAPI().getHot(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MainHotBean>() {
                               @Override
                               public void accept(MainHotBean mainHotBean) throws Exception {
                                   checkCode(getActivity(), mainHotBean.getCode());
                                   if (mainHotBean.getCode().equals("000000")) {
                                       if (mainHotBean.getData().size() > 0) {
                                           hot.setVisibility(View.VISIBLE);
                                           l1.setText(mainHotBean.getData().get(0).getTitle());
                                           l3.setText(mainHotBean.getData().get(0).getCash());
                                           l2.setText(mainHotBean.getData().get(0).getDesc());
                                           // Glide is bound to the activity and loads the thumb
                                           // asynchronously into the image view.
                                           Glide.with(getActivity()).load(mainHotBean.getData().get(0).getThumb_img()).into(hotpic1);
                                           if (mainHotBean.getData().size() > 1) {
                                           r1.setText(mainHotBean.getData().get(1).getTitle());
                                           r3.setText(mainHotBean.getData().get(1).getCash());
                                           r2.setText(mainHotBean.getData().get(1).getDesc());
                                           Glide.with(getActivity()).load(mainHotBean.getData().get(1).getThumb_img()).into(hotpic2);
                                           }
                                       }
                                   } else {
                                       LoginActivity.wrong_token2login(getActivity());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                ));
    }


    /**
     * Uses getlhAPI, whose reply carries a numeric code where 0 means success, unlike the string
     * 000000 used elsewhere; checkCode receives that code as text. On another code the server
     * message is toasted. On a network or parse failure the progress dialog, if any, is dismissed
     * and a failure toast is shown.
     */
    @SuppressLint("CheckResult")
    void getBanner() {


        ServerAPI.getlhAPI().
                getSlide(User.get().token, "banner")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SlideBean>() {
                    @Override
                    public void accept(SlideBean slideBean) throws Exception {
                        checkCode(getActivity(), slideBean.code + "");
                        if (slideBean.code == 0) {
                            startBanner(slideBean.data);
                        } else {
                            Toaster.show(slideBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toaster.show("获取数据失败");
                    }
                });
    }


    /**
     * Hides the latest-payment card, then, on 000000, shows it filled from the server's last
     * payment. Code 300001 sends the user to login, while other codes and failures leave the card
     * hidden. onMessageEvent can later overwrite the same views.
     */
    void getPayLast() {
        pay_help.setVisibility(View.GONE);
        disposables.add(ServerAPI.getAPI().getPay_last(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MainPayLastBean>() {
                               @Override
                               public void accept(MainPayLastBean mainPayLastBean) throws Exception {
                                   checkCode(getActivity(), mainPayLastBean.getCode());
                                   if (mainPayLastBean.getCode().equals("000000")) {
                                       pay_help.setVisibility(View.VISIBLE);
                                       time.setText(mainPayLastBean.getData().getTime());
                                       order_desc.setText(mainPayLastBean.getData().getGoods_name());
                                       // The amount is shown with 元 appended; for example, 25.5
                                       // becomes 25.5元.
                                       cash.setText(mainPayLastBean.getData().getTotal_fee() + "元");
                                       // The status number selects a label at status - 1 in
                                       // Constant.pay_status, so status 1 reads index 0.
                                       pay_msg.setText(Constant.pay_status[mainPayLastBean.getData().getStatus() - 1]);
                                   } else if (mainPayLastBean.getCode().equals("300001")) {
                                       LoginActivity.wrong_token2login(getActivity());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                ));
    }

    @ViewInject(R.id.shoukuan)
    View shoukuan;


    /**
     * True once an isOpen check has answered T. No code shown sets it back to false, so it stays
     * true for this instance.
     */
    boolean isChannelOpen = false;

    /**
     * Silent start-up check of the collect channel. It only records a T answer in isChannelOpen,
     * so the first tap can open the collect screen without waiting. onActivityResult also re-runs
     * it after a form returns 105 in the collect flow.
     */
    void getIsOpen() {

        disposables.add(ServerAPI.getAPI().isOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                               @Override
                               public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                                   checkCode(getActivity(), phoneCodeBean.getCode());
                                   if (phoneCodeBean.getCode().equals("000000")) {

                                       // Only T counts as open; any other result leaves the flag
                                       // as it was.
                                       String result = phoneCodeBean.getData().getResult();
                                       if (result.equals("T")) {
                                           isChannelOpen = true;
                                       }
                                   } else if (phoneCodeBean.getCode().equals("300001")) {
                                       LoginActivity.wrong_token2login(getActivity());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                ));
    }

    /**
     * Tap-time version of getIsOpen. The button is disabled while the request runs and is enabled
     * again on both success and failure, so a tap cannot start a second check meanwhile. On T it
     * records the state and opens the collect screen; otherwise getChennelStatus with type 9
     * explains the state or opens the channel form.
     */
    void getIsOpen2() {

        shoukuan.setEnabled(false);
        disposables.add(ServerAPI.getAPI().isOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                               @Override
                               public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                                   checkCode(getActivity(), phoneCodeBean.getCode());
                                   shoukuan.setEnabled(true);
                                   if (phoneCodeBean.getCode().equals("000000")) {
                                       String result = phoneCodeBean.getData().getResult();
                                       if (result.equals("T")) {
                                           isChannelOpen = true;
                                           Intent intent = new Intent(getActivity(), getMoneyActivity.class);
                                           startActivity(intent);
                                       } else {
                                           // Not open: status type 9 decides between a status
                                           // dialog and the channel form.
                                           getChennelStatus("9");
                                       }
                                   } else if (phoneCodeBean.getCode().equals("300001")) {
                                       LoginActivity.wrong_token2login(getActivity());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   shoukuan.setEnabled(true);
                               }
                           }
                ));
    }

    /**
     * Fetches channel status records for one type. For type 12, called from getIsFastPayOpen, it
     * only caches the list in dataBeans for the rel_unionpay click and shows nothing. For other
     * types (9 from getIsOpen2) it acts on the first record. No record opens the channel form,
     * status 4 offers to edit the rejected application, status 5 offers to apply again, and any
     * other status shows a label. Forms here start for result 120, so onActivityResult can
     * re-check when they return.
     */
    void getChennelStatus(final String type) {
        disposables.add(ServerAPI.getAPI().getChannelStatus(User.get().token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelStatusBean>() {
                               @Override
                               public void accept(ChannelStatusBean channelStatusBean) throws Exception {
                                   checkCode(getActivity(), channelStatusBean.getCode());
                                   if (channelStatusBean.getCode().equals("000000")) {
                                       if (type.equals("12")) {
                                           // The cache is replaced even by an empty list;
                                           // checkStatus then opens the form directly.
                                           dataBeans = channelStatusBean.getData();
                                       } else {
                                           // Only the first record is consulted.
                                           if (channelStatusBean.getData().size() > 0) {
                                               int status = channelStatusBean.getData().get(0).getStatus();
                                               if (status == 4) {
                                                   new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                           .setTitleText("渠道开通驳回")
                                                           .setCancelText("取消")
                                                           .setConfirmText("修改")
                                                           .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                               @Override
                                                               public void onClick(SweetAlertDialog sDialog) {
                                                                   if (type.equals("9")) {
                                                                       Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                       // The first record's report id is passed as text, so
                                                                       // the form opens the rejected application for
                                                                       // editing.
                                                                       intent.putExtra("id", "" + channelStatusBean.getData().get(0).getReport_id());
                                                                       startActivityForResult(intent, 120);
                                                                   } else if (type.equals("12")) {

                                                                   }
                                                                   sDialog.dismissWithAnimation();
                                                               }
                                                           })
                                                           .show();
                                               } else if (status == 5) {
                                                   new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                                           .setTitleText("渠道开通终止")
                                                           .setCancelText("取消")
                                                           .setConfirmText("开通")
                                                           .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                               @Override
                                                               public void onClick(SweetAlertDialog sDialog) {
                                                                   if (type.equals("9")) {
                                                                       Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                       startActivityForResult(intent, 120);
                                                                   } else if (type.equals("12")) {
                                                                   }
                                                                   sDialog.dismissWithAnimation();
                                                               }
                                                           })
                                                           .show();
                                               } else {
                                                   // Labels for statuses 1 to 5 in order (pending
                                                   // check, configuring, complete, rejected,
                                                   // terminated). strings[status - 1] picks one, so
                                                   // status 2 shows the configuring label. This local
                                                   // array hides the static field of the same name.
                                                   String[] strings = new String[]{"审核中", "配置中", "完成", "驳回", "终止"};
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

                                           } else {

                                               // No record yet, so the form opens straight away for
                                               // result 120.
                                               if (type.equals("9")) {

                                                   Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                   startActivityForResult(intent, 120);

                                               } else if (type.equals("12")) {

                                               }
                                           }
                                       }


                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                ));
    }

    /**
     * Tap-time status check, reached from getIsFastPayOpen2 with type 12. It first closes the
     * progress dialog shown there, then acts on the first record like getChennelStatus does. The
     * differences are that type 12 also opens the form, and that forms start with startActivity,
     * so this path sends no result back to onActivityResult.
     */
    void getClickChennelStatus(final String type) {
        disposables.add(ServerAPI.getAPI().getChannelStatus(User.get().token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelStatusBean>() {
                               @Override
                               public void accept(ChannelStatusBean channelStatusBean) throws Exception {
                                   checkCode(getActivity(), channelStatusBean.getCode());
                                   // Dismissed before the code is examined, so every successful
                                   // answer closes the dialog whatever its code.
                                   if (progressDialog != null) progressDialog.dismiss();
                                   if (channelStatusBean.getCode().equals("000000")) {

                                       if (channelStatusBean.getData().size() > 0) {
                                           int status = channelStatusBean.getData().get(0).getStatus();
                                           if (status == 4) {
                                               new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                       .setTitleText("渠道开通驳回")
                                                       .setCancelText("取消")
                                                       .setConfirmText("修改")
                                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sDialog) {
                                                               if (type.equals("9")) {
                                                                   Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                   intent.putExtra("id", "" + channelStatusBean.getData().get(0).getReport_id());
                                                                   startActivity(intent);
                                                               } else if (type.equals("12")) {
                                                                   // Both types open the same form with the first
                                                                   // record's report id.
                                                                   Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                   intent.putExtra("id", "" + channelStatusBean.getData().get(0).getReport_id());
                                                                   startActivity(intent);
                                                               }
                                                               sDialog.dismissWithAnimation();
                                                           }
                                                       })
                                                       .show();
                                           } else if (status == 5) {
                                               new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                                       .setTitleText("渠道开通终止")
                                                       .setCancelText("取消")
                                                       .setConfirmText("开通")
                                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sDialog) {
                                                               if (type.equals("9")) {
                                                                   Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                   startActivity(intent);
                                                               } else if (type.equals("12")) {
                                                                   Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                                                   startActivity(intent);
                                                               }
                                                               sDialog.dismissWithAnimation();
                                                           }
                                                       })
                                                       .show();
                                           } else {
                                               String[] strings = new String[]{"审核中", "配置中", "完成", "驳回", "终止"};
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

                                       } else {

                                           // No record: both types open an empty channel form.
                                           if (type.equals("9")) {
                                               Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                               startActivity(intent);

                                           } else if (type.equals("12")) {
                                               Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                               startActivity(intent);

                                           }

                                       }

                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (progressDialog != null)
                                       progressDialog.dismiss();
                               }
                           }
                ));
    }

    /**
     * Start-up check of the fast-pay channel. T sets isFastPayOpen to 1. Any other result sets it
     * to 2 and loads the status list into dataBeans, so a later rel_unionpay tap can answer from
     * that cache. 300001 sends the user to login, while other codes and failures leave the flag
     * unchanged. Unlike the other checks, it does not call checkCode.
     */
    void getIsFastPayOpen() {

        disposables.add(ServerAPI.getAPI().isFastPayOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                               @Override
                               public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                                   if (phoneCodeBean.getCode().equals("000000")) {

                                       String result = phoneCodeBean.getData().getResult();
                                       if (result.equals("T")) {
                                           isFastPayOpen = 1;
                                       } else {
                                           isFastPayOpen = 2;
                                           getChennelStatus("12");
                                       }
                                   } else if (phoneCodeBean.getCode().equals("300001")) {
                                       LoginActivity.wrong_token2login(getActivity());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {

                               }
                           }
                ));
    }

    @ViewInject(R.id.rel_unionpay)
    public RelativeLayout rel_unionpay;
    /**
     * Status records for type 12, filled by getChennelStatus; null until that answer arrives.
     */
    private List<ChannelStatusBean.DataBean> dataBeans;

    /**
     * Acts on a cached status list for the fast-pay entry. Status 1 triggers a fresh check through
     * getIsFastPayOpen2 instead of a dialog. Statuses 4 and 5 offer to edit or to apply again and,
     * for type 12, start the form for result 100; other statuses show a label. An empty list opens
     * the form at once. The click listeners read the parameter, which hides the field of the same
     * name.
     */
    public void checkStatus(final String type, List<ChannelStatusBean.DataBean> dataBeans) {

        if (dataBeans.size() > 0) {
            int status = dataBeans.get(0).getStatus();
            if (status == 4) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("渠道开通驳回")
                        .setCancelText("取消")
                        .setConfirmText("修改")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (type.equals("9")) {
                                    Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                    intent.putExtra("id", "" + dataBeans.get(0).getReport_id());
                                    startActivity(intent);
                                } else if (type.equals("12")) {
                                    Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                    intent.putExtra("id", "" + dataBeans.get(0).getReport_id());
                                    // Request code 100 marks the fast-pay flow, but
                                    // onActivityResult looks only at the result code.
                                    startActivityForResult(intent, 100);
                                }
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            } else if (status == 5) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("渠道开通终止")
                        .setCancelText("取消")
                        .setConfirmText("开通")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                if (type.equals("9")) {
                                    Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                    startActivity(intent);
                                } else if (type.equals("12")) {
                                    Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                                    startActivityForResult(intent, 100);
                                }
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            } else if (status == 1) {
                getIsFastPayOpen2();
            } else {
                // Reached for statuses other than 1, 4 and 5; for example, status 3 shows the
                // third label.
                String[] strings = new String[]{"审核中", "配置中", "完成", "驳回", "终止"};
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

        } else {
            if (type.equals("9")) {
                Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                startActivity(intent);
            } else if (type.equals("12")) {
                Intent intent = new Intent(getActivity(), OpenFastPayChannelActivity.class);
                startActivityForResult(intent, 100);
            }

        }
    }

    /**
     * Tap-time fast-pay check. A progress dialog is shown only while the activity is not
     * finishing. On T the flag becomes 1 and JinRongActivity opens. Every non-success code and
     * every failure closes the dialog here, and 300001 also sends the user to login.
     */
    void getIsFastPayOpen2() {
        if (progressDialog != null && !getActivity().isFinishing())
            progressDialog.show();
        disposables.add(ServerAPI.getAPI().isFastPayOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                               @Override
                               public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                                   if (phoneCodeBean.getCode().equals("000000")) {

                                       String result = phoneCodeBean.getData().getResult();
                                       if (result.equals("T")) {
                                           if (progressDialog != null)
                                               progressDialog.dismiss();
                                           isFastPayOpen = 1;
                                           Intent intent = new Intent(getActivity(), JinRongActivity.class);
                                           startActivity(intent);
                                       } else {
                                           // The dialog stays open here; getClickChennelStatus
                                           // dismisses it when its answer or failure arrives.
                                           getClickChennelStatus("12");
                                       }
                                   } else if (phoneCodeBean.getCode().equals("300001")) {
                                       if (progressDialog != null)
                                           progressDialog.dismiss();
                                       LoginActivity.wrong_token2login(getActivity());
                                   } else {
                                       if (progressDialog != null)
                                           progressDialog.dismiss();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (progressDialog != null)
                                       progressDialog.dismiss();
                               }
                           }
                ));
    }

    /**
     * Only result code 105 matters, whatever the request code (120 from the collect flow, 100 from
     * the fast-pay flow). Constant.isSMPay, which the two entry clicks here set, picks which check
     * to re-run, so the stored state matches the server before the next tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 105) {
            if (Constant.isSMPay) {
                getIsOpen();
            } else {
                getIsFastPayOpen();
            }
        }
        // The base class still receives every result, after any re-check has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
