/*
 * Shows the user's invitation code as a QR image. onCreate sets up the layout and progress dialog
 * in initView, then initData requests the invite from the server. When the response has code
 * "000000" and a non-empty invite code, getCaptureBitmap encodes the code on a worker pool thread,
 * and showCapture sets the result on the ImageView on the UI thread. captureBitmap is shared by
 * those threads, and once set it is reused instead of being encoded again.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.common.LogThreadPoolManager;
import com.nordazo.huiyou.Activity.Bean.InviteBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.mylhyl.zxing.scanner.encode.QREncode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @describe :邀请二维码
 */
public class MyCaptureActivity extends BaseActivity {

    private ImageView iv_capture;
    /**
     * Written on the worker thread in getCaptureBitmap and read on the UI thread by showCapture;
     * null means no image has been encoded yet.
     */
    private Bitmap captureBitmap;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_capture_layout);
        initView();
        initData();
    }

    private void  initData() {

        ServerAPI.getAPI()
                .getInvite(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InviteBean>() {
                    @Override
                    public void accept(InviteBean inviteBean) throws Exception {
                        // checkCode from BaseActivity sees every response code first, and any code
                        // other than "000000" then stops here.
                        checkCode(MyCaptureActivity.this,inviteBean.getCode());
                        if(!inviteBean.getCode().equals("000000"))
                            return;
                        if(inviteBean.getData()==null)
                            return;
                       InviteBean.DataBean data=inviteBean.getData();

                        // An empty invite code shows a toast and no image is made.
                        if(TextUtils.isEmpty(data.getInvite_code())) {
                            Toaster.show("您还没有邀请码");
                            return;
                        }
                            if (captureBitmap != null) {
                                showCapture();
                            } else {
                                getCaptureBitmap(data.getInvite_code());
                            }
                    }
                }, new Consumer<Throwable>() {
                    // Request errors are dropped, so the image view stays empty.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void initView() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("二维码生成中...");
        iv_capture = findViewById(R.id.iv_capture);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getCaptureBitmap(final String invite_code) {
        // The dialog is shown only while the activity is not finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        LogThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // Encodes the invite code as a QR bitmap drawn in the hwpush_black color.
                captureBitmap = QREncode.encodeQR(new QREncode.Builder(MyCaptureActivity.this)
                        .setColor(getResources().getColor(R.color.hwpush_black))
                        .setContents(invite_code)
                        .build());
                // The view and dialog are touched only on the UI thread, so the result is posted
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showCapture();
                    }
                });
            }
        });
    }

    private void showCapture() {
        iv_capture.setImageBitmap(captureBitmap);
    }
}
