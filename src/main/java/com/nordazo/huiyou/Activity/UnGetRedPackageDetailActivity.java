/*
 * Shows an unclaimed red packet. The sender name, avatar and message come from intent extras and
 * appear at once. The amount is then fetched from the server by `out_trade_no` and written into
 * `tvNum` when the reply arrives. `initView` must run before `getData`, because `getData` writes
 * into the views that `initView` looks up.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.RedPacketInfoBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UnGetRedPackageDetailActivity extends BaseActivity {


    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvMess;
    private TextView tvNum;

    private String money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_red_package_detail_layout);
        // The views must be found before `getData` runs, because it calls `setText` and Picasso
        // `into` on them at once; in the other order those fields would still be null.
        initView();
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        String out_trade_no = intent.getStringExtra("out_trade_no");
        String send_name = intent.getStringExtra("send_name");
        String user_avatar = intent.getStringExtra("user_avatar");
        String message = intent.getStringExtra("message");
        money = intent.getStringExtra("money");
        tvName.setText(send_name);
        // A missing or empty message falls back to a fixed default text, so `tvMess` never stays
        // blank.
        if(TextUtils.isEmpty(message)){
            tvMess.setText("大吉大利，恭喜发财");
        }else {
            tvMess.setText(message);
        }
        Picasso.with(this).load(user_avatar).into(ivHead);
        // The sender details above are shown before the request is sent, so only the amount line
        // waits for the network.
        getDataFromServer(out_trade_no);
    }

    private void getDataFromServer(String out_trade_no) {
        // The request runs on the io scheduler and its results come back on the main thread, so
        // both consumers can touch views directly.
        ServerAPI.getlhAPI().getRedPacketInfo(User.get().token, User.get().getBus_id(), out_trade_no).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RedPacketInfoBean>() {
            @Override
            public void accept(RedPacketInfoBean redPacketInfoBean) throws Exception {
                checkCode(UnGetRedPackageDetailActivity.this,redPacketInfoBean.code+"");
                // Only code 0 fills in the amount; any other code leaves `tvNum` as the layout
                // defines it.
                if(redPacketInfoBean.code==0){
                    RedPacketInfoBean.DataBean.RedPacketBean red_packet = redPacketInfoBean.data.red_packet;
                    // amount is in cents
                    double yuan = Long.valueOf(red_packet.money).longValue() / 100.0;
                    // A stored value of 1234 cents gives yuan = 12.34 before formatting.
                    String amount = FormatUtils.double2(yuan);
                    tvNum.setText("红包金额"+amount+"元，等待对方领取");
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network or parsing failure shows a toast and leaves the amount line unchanged.
                Toaster.show("获取信息失败");
            }
        });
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
        tvTitle = findViewById(R.id.tv_title);
        tvMess = findViewById(R.id.tv_mess);
        tvNum = findViewById(R.id.tv_num);
        // The title text is fixed here rather than coming from the intent.
        tvTitle.setText("私人红包");
    }
}
