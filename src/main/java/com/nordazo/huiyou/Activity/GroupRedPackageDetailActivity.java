/*
 * Shows one group red packet: the sender's name, avatar and message come from intent extras, then
 * the packet is fetched by its "out_trade_no" to fill in the amount, the claim count and the list
 * of claimers. initView must run before getData, because getData writes into the views it looks
 * up.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.RedPacketInfoBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.Adapter.GetPackageListadapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能描述：群红包详情
 */

public class GroupRedPackageDetailActivity extends BaseActivity{
    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvMess;
    private TextView tvNum;
    private RecyclerView rvMain;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_red_package_detail_layout);

        initView();
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        String out_trade_no = intent.getStringExtra("out_trade_no");
        String send_name = intent.getStringExtra("send_name");
        String user_avatar = intent.getStringExtra("user_avatar");
        String message = intent.getStringExtra("message");

        tvName.setText(send_name);

        // An empty or absent message falls back to a default greeting.
        if (TextUtils.isEmpty(message)) {
            tvMess.setText("大吉大利，恭喜发财");
        } else {
            tvMess.setText(message);
        }
        // The avatar is loaded asynchronously from the "user_avatar" extra into the circular image
        // view.
        Picasso.with(this).load(user_avatar).into(ivHead);
        getDataFromServer(out_trade_no);
    }

    private void getDataFromServer(String out_trade_no) {
        // The subscription is added to the inherited disposables container, unlike the sending
        // screen's calls.
        disposables.add(ServerAPI.getlhAPI().getRedPacketInfo(User.get().token, User.get().getBus_id(),out_trade_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<RedPacketInfoBean>() {
                            @Override
                            public void accept(RedPacketInfoBean redPacketInfoBean) throws Exception {
                                checkCode(GroupRedPackageDetailActivity.this,redPacketInfoBean.code+"");
                                if (redPacketInfoBean.code == 0) {
                                    RedPacketInfoBean.DataBean.RedPacketBean red_packet = redPacketInfoBean.data.red_packet;
                                    // Claimed count is total packets minus remaining, e.g. size 10
                                    // and remain_size 3 gives 7.
                                    int claimedCount = red_packet.size- red_packet.remain_size;
                                    // The money field is in cents and is divided by 100.0f as a
                                    // float, so 1250 shows as 12.50 yuan.
                                    tvNum.setText("红包金额"+FormatUtils.double2(red_packet.money/100.0f)+"元，"+claimedCount+"人已领取");
                                    // When there are no claimers, the list gets no adapter and a
                                    // "no data" toast is shown; the summary line is still filled.
                                    if (redPacketInfoBean.data.users != null && redPacketInfoBean.data.users.size() >0) {
                                        rvMain.setAdapter(new GetPackageListadapter(GroupRedPackageDetailActivity.this, redPacketInfoBean.data.users));
                                    } else {
                                        Toaster.show("暂无数据");
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Toaster.show("获取信息失败");
                            }
                        }));
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvMess = findViewById(R.id.tv_mess);
        tvNum = findViewById(R.id.tv_num);
        rvMain = findViewById(R.id.rv_main);
        // Claimers are listed vertically in normal order.
        rvMain.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
    }
}
