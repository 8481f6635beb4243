/*
 * Runs the second step of a fast-pay channel application, where the user supplies three card
 * images that are uploaded to Alibaba OSS object storage before moving to the next step. On start
 * it copies any images from an existing record into the shared FastPayOpenCommitBean and asks the
 * server for temporary STS credentials, from which InitOss builds the OSS client. Tapping an image
 * records its view id, opens a one-image picker, and uploads the chosen file; on success the
 * object key is written into the bean field that matches that id. Next forwards the bean either to
 * a qualification screen or to the third step, depending on Constant.isSMPay. A result code of 103
 * coming back from those screens is passed on to this screen's caller as 104.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nordazo.huiyou.Activity.Bean.AuthUploadBean;
import com.nordazo.huiyou.Activity.Bean.BackOpenBean;
import com.nordazo.huiyou.Activity.Bean.FastPayOpenCommitBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jph.takephoto.model.TResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 快捷通道申请（二）
 */

public class OpenFastPayChannelSecondActivity extends BaseTakePhotoActivity implements View.OnClickListener {
    /**
     * Stays null until getParam's credential request succeeds, and upload refuses to run while it
     * is null.
     */
    OSS oss;
    private LinearLayout back;
    /**
     * Request code for the image picker; onActivityResult also requires the result code
     * ImagePicker.RESULT_CODE_ITEMS before it reads the picked images.
     */
    final int IMAGE_PICKER = 998;
    private ProgressDialog progressDialog;
    private ImageView ivCardFront;
    private ImageView ivCardBack;
    private ImageView ivCard;
    /**
     * View id of the most recently tapped image; the upload callback reads it when the upload
     * completes, not when it starts, to choose which bean field and which ImageView get the
     * result.
     */
    private int currentView;
    private Button btNext;
    private FastPayOpenCommitBean fastPayOpenCommitBean;
    /**
     * Image paths at indexes 3 and 4 of an existing record, forwarded unchanged to the next
     * screen; null when the intent carried no usable record.
     */
    private ArrayList<String> urls;
    private ArrayList<String> quUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_fast_pay_channel_second_layout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在上传中，请稍候...");
        initView();
        getParam();
        //imagepicker设置
        ImagePicker.getInstance().setSelectLimit(1);
        ImagePicker.getInstance().setCrop(false);
    }

    private void initView() {
        // Both extras come from the launching screen; fastPayOpenCommitBean is dereferenced later
        // without a null check, so the caller must always supply it.
        BackOpenBean backOpenBean = (BackOpenBean) getIntent().getSerializableExtra("bankOpenBean");
        fastPayOpenCommitBean = (FastPayOpenCommitBean) getIntent().getSerializableExtra("fastPayOpenCommitBean");
        back = findViewById(R.id.back);
        ivCardFront = findViewById(R.id.iv_card_front);
        ivCardBack = findViewById(R.id.iv_card_back);
        ivCard = findViewById(R.id.iv_card);
        btNext = findViewById(R.id.bt_next);

        back.setOnClickListener(this);
        ivCardFront.setOnClickListener(this);
        ivCardBack.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        btNext.setOnClickListener(this);

        updateView(backOpenBean);
    }

    private void updateView(BackOpenBean backOpenBean) {
        // At least five uploads are required because indexes 0 to 4 are read below; with fewer,
        // nothing is prefilled, urls stays null and the bean's card fields keep their incoming
        // values.
        if (backOpenBean == null || backOpenBean.getData() == null || backOpenBean.getData().getReportVerifyUploads() == null || backOpenBean.getData().getReportVerifyUploads().size()<5) {
            //找不到上传数据
            return;
        }
        List<BackOpenBean.DataBean.ReportVerifyUploadsBean> reportVerifyUploads = backOpenBean.getData().getReportVerifyUploads();
        // Position in the list decides the meaning: 0 is the front, 1 the back and 2 the third
        // card image, matching the views they are loaded into.
        String card_front = reportVerifyUploads.get(0).getUrl();
        String card_back = reportVerifyUploads.get(1).getUrl();
        String card = reportVerifyUploads.get(2).getUrl();

        // The stored values are displayed by appending them to Net.image_base_url, while the bean
        // keeps the bare values.
        Picasso.with(this).load(Net.image_base_url + card_front).into(ivCardFront);
        Picasso.with(this).load(Net.image_base_url + card_back).into(ivCardBack);
        Picasso.with(this).load(Net.image_base_url + card).into(ivCard);

        urls = new ArrayList<>();
        urls.add(reportVerifyUploads.get(3).getUrl());
        urls.add(reportVerifyUploads.get(4).getUrl());

        // quUrls is only built when Constant.isSMPay is set and the record holds the two
        // qualification images, and it is only forwarded on that branch of checkData.
        if (Constant.isSMPay && reportVerifyUploads.size() >= 7) {
            quUrls = new ArrayList<>();
            quUrls.add(reportVerifyUploads.get(5).getUrl());
            quUrls.add(reportVerifyUploads.get(6).getUrl());
        }
        // Copying the stored values into the bean lets checkData pass without the user uploading
        // the three images again.
        fastPayOpenCommitBean.card_front_url = card_front;
        fastPayOpenCommitBean.card_back_url = card_back;
        fastPayOpenCommitBean.card_url = card;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_card:
            case R.id.iv_card_front:
            case R.id.iv_card_back:
                // Saved so the asynchronous upload knows which slot it belongs to; the picker
                // itself returns no view information.
                currentView = v.getId();
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.bt_next:
                checkData();
                break;
        }
    }

    private void checkData() {
        // All three fields must be non-empty; each is filled either by the prefill in updateView
        // or by a successful upload.
        if (TextUtils.isEmpty(fastPayOpenCommitBean.card_front_url) || TextUtils.isEmpty(fastPayOpenCommitBean.card_back_url)
                || TextUtils.isEmpty(fastPayOpenCommitBean.card_url)
                ) {
            Toaster.show("请上传对应图片");
        } else {
            if (Constant.isSMPay) {
                Intent nextIntent = new Intent(this, OpenMChannelQualificationActivity.class);
                nextIntent.putStringArrayListExtra("urls", urls);
                nextIntent.putStringArrayListExtra("quUrls", quUrls);
                nextIntent.putExtra("fastPayOpenCommitBean", fastPayOpenCommitBean);
                // Both branches use request code 102; what onActivityResult checks afterwards is
                // the result code, and 103 from either screen closes this one.
                startActivityForResult(nextIntent, 102);
            }else{
                Intent nextIntent = new Intent(this, OpenFastPayChannelThirdActivity.class);
                nextIntent.putStringArrayListExtra("urls", urls);
                nextIntent.putExtra("fastPayOpenCommitBean", fastPayOpenCommitBean);
                startActivityForResult(nextIntent, 102);
            }

        }
    }


    /**
     * 获取阿里oss上传权限
     */
    void getParam() {

        // The request runs on the io scheduler and its result is handled on the main thread; the
        // error consumer does nothing, so after a network failure oss stays null and every upload
        // shows the permission-failure toast.
        disposables.add(ServerAPI.getlhAPI()
                .getAuthUpload(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthUploadBean>() {
                    @Override
                    public void accept(AuthUploadBean bean) throws Exception {
                        // checkCode is given the response code first; the client is built only
                        // when the code is exactly "0".
                        checkCode(OpenFastPayChannelSecondActivity.this,bean.getCode());
                        if (bean.getCode().equals("0")) {
                            InitOss(bean.getData());
                        } else {
                            Toaster.show("图片上传权限获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    void InitOss(AuthUploadBean.DataBean bean) {
        // 使用STS临时凭证初始化OSSClient
        String endpoint = Net.ossEndpoint;
        // The key id, secret and security token all come from the server's response, so the client
        // uses temporary credentials rather than stored keys.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // Each successful credential fetch replaces the previous client.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
    }


    void upload(File file) {
        if (oss == null) {
            Toaster.show("图片上传权限获取失败");
            return;
        }
        // The dialog is not shown when the activity is already finishing, because showing a dialog
        // on a closing window can fail.
        if (progressDialog != null && (!isFinishing())) {
            progressDialog.show();
        }
        String bus_id = User.get().bus_id;
        // The key is "verify-dir/", then whatever Net.createRandom(true, 5) returns, then the
        // local file name, so two uploads of the same file name get different keys.
        String fileName = "verify-dir/" + Net.createRandom(true, 5) + file.getName();
        String localFile = file.getAbsolutePath();
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest("hypay", fileName, localFile);
        // 异步上传时可以设置进度回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // UI work inside these callbacks is posted with runOnUiThread, while the bean field is
        // assigned directly in the callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ImageView viewById = findViewById(currentView);
                        Picasso.with(OpenFastPayChannelSecondActivity.this).load("file://" + file.getAbsolutePath()).into(viewById);
                    }
                });
                // The bean receives the object key, not a full URL, which matches the bare values
                // copied from an existing record.
                String objKey = request.getObjectKey();
                // The slot is chosen from currentView as it is when the upload finishes; an id
                // outside these three cases leaves the bean unchanged.
                switch (currentView) {
                    case R.id.iv_card:
                        fastPayOpenCommitBean.card_url = objKey;
                        break;
                    case R.id.iv_card_back:
                        fastPayOpenCommitBean.card_back_url = objKey;
                        break;
                    case R.id.iv_card_front:
                        fastPayOpenCommitBean.card_front_url = objKey;
                        break;
                }
                Log.d("PutObject", "UploadSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the bean and the image are left as they were, so an earlier image for
                // that slot still counts for checkData.
                Toaster.show("上传失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // The SDK may report a local failure, a service failure, or both, so each is
                // checked on its own.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two kinds of result arrive here: picked images from the picker, or 103 from a later
        // step, which means the flow ended and this screen should close too.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item is used; with the selection limit of 1 set in onCreate,
                // there is at most one.
                if (images.size() >= 1) {
                    ImageItem item = images.get(0);
                    File f = new File(item.path);
                    upload(f);
                }
            }
        }else if(resultCode == 103){
            // Answering 104 to this screen's own caller passes the end of the flow back one screen
            // at a time.
            Intent mIntent = new Intent(this,OpenFastPayChannelActivity.class);
            setResult(104,mIntent);
            finish();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path is only logged; the file that is uploaded is the original.
        AluLog.d("takeSuccess：" + result.getImage().getCompressPath());
        File f = new File(result.getImage().getOriginalPath());
        upload(f);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        AluLog.d("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        // Cancelling only logs, leaving currentView and the bean as they were.
        AluLog.d(getResources().getString(R.string.msg_operation_canceled));
    }
}
