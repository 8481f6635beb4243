/*
 * Shows the user's credit cards in a vertical list and routes a tap on a card towards fast
 * payment. The list is fetched from the server on every resume and copied into the same list
 * object the adapter renders. A tap opens FastPayActivity at once when the static
 * FragmentMaster.isFastPayOpen flag is 1. Otherwise getIsFastPayOpen2 asks the server, stores 1 or
 * 2 in that flag and, on 2, hands over to getChennelStatus, which shows a dialog for the channel
 * state or leads to a channel opening screen. The progress HUD is shown before these requests and
 * is dismissed in their callbacks.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordazo.huiyou.Activity.Bean.ChannelStatusBean;
import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.PhoneCodeBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.widget.t1View;
import com.nordazo.huiyou.Fragment.FragmentMaster;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.api.ServerAPI;
import com.nordazo.huiyou.Utils.Toaster;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_jinrong)
public class JinRongActivity extends BaseActivity {
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.t1_view)
    t1View t1;
    /**
     * Backing list for the adapter. The same instance is handed to CommonAdapter, so getList
     * changes it in place rather than replacing it. The set button also passes it whole to
     * UnbindCardActivity.
     */
    ArrayList<CreditCatdListBean.DataBean.ItemsBean> list = new ArrayList<>();
    RecyclerView.Adapter adapter;
    /**
     * Spinner HUD shared by the tap handlers and the network callbacks; it is created once in
     * onCreate and the user can cancel it.
     */
    KProgressHUD pregress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills rv and t1 from the layout; it must run before initView, which
        // dereferences both.
        x.view().inject(this);
        pregress=KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
        // Reloading here, not only in onCreate, makes cards added or unbound in the screens opened
        // from getEvent show up once this activity is in front again.
        getList();
    }

    private void initView() {
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        // convert binds one card bean per row as rows appear; the adapter reads from list, so it
        // only reflects changes made to list after notifyDataSetChanged.
        adapter=new CommonAdapter<CreditCatdListBean.DataBean.ItemsBean>(this,R.layout.credit_card_item,list) {
            @Override
            protected void convert(ViewHolder holder, final CreditCatdListBean.DataBean.ItemsBean o, int position) {
                holder.setText(R.id.name,o.getReal_name());
                holder.setText(R.id.bank_name,o.getBank());
                holder.setText(R.id.card_type,o.getType());
                String bankcard=o.getBankcard();
                // Keeps only the last four characters of the card number: for bankcard
                // "1234567890123456" the row shows "**** **** **** 3456".
                holder.setText(R.id.card_num,"**** **** **** "+bankcard.substring(bankcard.length()-4,bankcard.length()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag values as this file uses them: 1 means fast pay is known to be
                        // open, 2 means the server reported it not open, and any other value means
                        // it has not been checked yet.
                        if (FragmentMaster.isFastPayOpen==1){
                            Intent intent =new Intent(JinRongActivity.this,FastPayActivity.class);
                            intent.putExtra("data",o);
                            // isT1 carries the current state of the t1 toggle.
                            intent.putExtra("isT1",t1.isT1());
                            startActivity(intent);
                        }else{
                            // getIsFastPayOpen2 dismisses this HUD when the result is "T", on
                            // another code or on error. Otherwise getChennelStatus dismisses it
                            // on code "000000" or on error.
                            pregress.show();
                            if (FragmentMaster.isFastPayOpen==2){
                                getChennelStatus("12");
                            }else {
                                // The tapped card is passed on so the callback can open
                                // FastPayActivity for it if the server answers that fast pay is
                                // open.
                                getIsFastPayOpen2(o);
                            }
                        }
                    }
                });
                // DiskCacheStrategy.ALL keeps the logo on disk, so a row that is rebound while
                // scrolling does not download it again.
                Glide.with(JinRongActivity.this).load(o.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) holder.getView(R.id.pic));
            }
        };
        rv.setAdapter(adapter);
        t1.setListener(new t1View.OnClickListener() {
            @Override
            public void OnClick(int i) {
                // Only index 0 from the toggle starts a check; any other index does nothing here.
                if (i==0){
                pregress.show();
                if (FragmentMaster.isFastPayOpen==2){
                getChennelStatus("12");
                // setT1 is called only on this branch, after the channel status request has been
                // started.
                t1.setT1();
                }else {
                    // With a null bean the check still runs and updates the flag, but no
                    // FastPayActivity is opened even when the result is "T".
                    getIsFastPayOpen2(null);
                }}
            }
        });
    }

    /**
     * These three view ids are bound to this method by the annotation, so an id added here needs a
     * matching case below.
     */
    @Event({R.id.back,R.id.set,R.id.add_card})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.set:
                Intent intent =new Intent(this,UnbindCardActivity.class);
                // Sends the whole card list as last loaded by getList.
                intent.putExtra("data",list);
                startActivity(intent);
                break;
            case R.id.add_card:
                intent=new Intent(this, AddCardActivity.class);
                intent.putExtra("isCredit",true);
                startActivity(intent);
                break;
        }
    }
    /**
     * Fetches the cards for the current business id on an IO thread and applies the result on the
     * main thread, where the adapter has to be notified.
     */
    void getList(){
        ServerAPI.getlhAPI()
                .getCreditCardList(User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreditCatdListBean>() {
                    @Override
                    public void accept(CreditCatdListBean creditCatdListBean) throws Exception {
                        checkCode(JinRongActivity.this,creditCatdListBean.getCode()+"");
                        // Only code 0 replaces the cards; any other code leaves the previously
                        // shown list as it is.
                        if (creditCatdListBean.getCode()==0){
                         list.clear();
                         // Clearing and refilling keeps the instance the adapter holds; assigning
                         // a new list to the field would not be seen by the adapter.
                         list.addAll(creditCatdListBean.getData().getItems());
                         adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
    /**
     * Asks the server whether fast pay is open, caches the answer in FragmentMaster.isFastPayOpen
     * and continues from it; the subscription is added to the disposables held by the base class.
     */
    void getIsFastPayOpen2(final CreditCatdListBean.DataBean.ItemsBean bean) {
        disposables.add(ServerAPI.getAPI()
                .isFastPayOpen(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhoneCodeBean>() {
                               @Override
                               public void accept(PhoneCodeBean phoneCodeBean) throws Exception {
                                   checkCode(JinRongActivity.this, phoneCodeBean.getCode());
                                   // Here the response code is a string and success is "000000",
                                   // unlike getList, where the code is an int and success is 0.
                                   if (phoneCodeBean.getCode().equals("000000")) {
                                       // Result "T" means open: the flag becomes 1, so later taps
                                       // skip this request, and the HUD is closed before any
                                       // navigation.
                                       if (phoneCodeBean.getData().getResult().equals("T")){
                                           FragmentMaster.isFastPayOpen = 1;
                                           pregress.dismiss();
                                           if (bean!=null){
                                           Intent intent =new Intent(JinRongActivity.this,FastPayActivity.class);
                                           intent.putExtra("data",bean);
                                           intent.putExtra("isT1",t1.isT1());
                                           startActivity(intent);
                                           }
                                       }else {
                                           // Any other result stores 2 and leaves the HUD showing;
                                           // getChennelStatus with type "12" then dismisses it.
                                           FragmentMaster.isFastPayOpen = 2;
                                           getChennelStatus("12");
                                       }
                                   } else if (phoneCodeBean.getCode().equals("300001")) {
                                       // Code "300001" is handed to
                                       // LoginActivity.wrong_token2login.
                                       LoginActivity.wrong_token2login(JinRongActivity.this);
                                   } else {
                                       pregress.dismiss();
                                       Toaster.show("请求失败");
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   pregress.dismiss();
                                   Toaster.show("请求失败");
                               }
                           }
                ));
    }
    /**
     * Looks up the opening status of the channel named by type, where "9" and "12" are the values
     * handled, and reacts with a dialog or a channel screen. Only the first entry of the returned
     * data is inspected.
     */
    void getChennelStatus(final String type) {
        disposables.add(ServerAPI.getAPI()
                .getChannelStatus(User.get().token, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelStatusBean>() {
                               @Override
                               public void accept(final ChannelStatusBean channelStatusBean) throws Exception {
                                   checkCode(JinRongActivity.this, channelStatusBean.getCode());
                                   if (channelStatusBean.getCode().equals("000000")) {
                                       pregress.dismiss();
                                       // An empty data list is treated as no application yet: type
                                       // "9" opens OpenChannelActivity directly, while type "12"
                                       // asks first in a dialog.
                                       if (channelStatusBean.getData().size() > 0) {
                                           int status = channelStatusBean.getData().get(0).getStatus();
                                           // Status 4: the confirm button opens the opening screen
                                           // for this type and passes the entry's report id as the
                                           // "id" extra.
                                           if (status == 4) {
                                               new SweetAlertDialog(JinRongActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                       .setTitleText("渠道开通驳回")
                                                       .setCancelText("取消")
                                                       .setConfirmText("修改")
                                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sDialog) {
                                                               if (type.equals("9")) {
                                                                   Intent intent = new Intent(JinRongActivity.this, OpenChannelActivity.class);
                                                                   intent.putExtra("id", channelStatusBean.getData().get(0).getReport_id() + "");
                                                                   startActivity(intent);
                                                               } else if (type.equals("12")) {
                                                                   Intent intent = new Intent(JinRongActivity.this, OpenFastPayChannelActivity.class);
                                                                   intent.putExtra("id", channelStatusBean.getData().get(0).getReport_id() + "");
                                                                   startActivity(intent);
                                                               }
                                                               sDialog.dismissWithAnimation();
                                                           }
                                                       })
                                                       .show();
                                           } else if (status == 5) {
                                               new SweetAlertDialog(JinRongActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                       .setTitleText("渠道开通终止")
                                                       .setCancelText("取消")
                                                       .setConfirmText("开通")
                                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sDialog) {
                                                               if (type.equals("9")) {
                                                                   Intent intent = new Intent(JinRongActivity.this, OpenChannelActivity.class);
                                                                   startActivity(intent);
                                                               } else if (type.equals("12")) {
                                                                   Intent intent = new Intent(JinRongActivity.this, OpenFastPayChannelActivity.class);
                                                                   startActivity(intent);
                                                               }
                                                               sDialog.dismissWithAnimation();
                                                           }
                                                       })
                                                       .show();
                                           } else {
                                               // Other statuses only show a title picked by status
                                               // minus one: status 1 uses strings[0] and status 3
                                               // uses strings[2]. The lookup relies on status being
                                               // between 1 and 5.
                                               String[] strings = {"审核中", "配置中", "完成", "驳回", "终止"};
                                               new SweetAlertDialog(JinRongActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                                               Intent intent = new Intent(JinRongActivity.this, OpenChannelActivity.class);
                                               startActivity(intent);
                                           } else if (type.equals("12")) {
                                               new SweetAlertDialog(JinRongActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                       .setTitleText("渠道开通")
                                                       .setCancelText("取消")
                                                       .setConfirmText("开通")
                                                       .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                           @Override
                                                           public void onClick(SweetAlertDialog sDialog) {
                                                               Intent intent = new Intent(JinRongActivity.this, OpenFastPayChannelActivity.class);
                                                               startActivity(intent);
                                                               sDialog.dismissWithAnimation();
                                                           }
                                                       })
                                                       .show();
                                           }
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // On failure only the HUD is closed; no message is shown.
                                   pregress.dismiss();
                               }
                           }
                ));
    }
}
