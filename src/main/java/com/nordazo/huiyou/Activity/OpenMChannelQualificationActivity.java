/*
 * Collects two qualification images for a fast-pay channel application and passes them on with the
 * rest of the application data. On creation it fetches temporary OSS credentials and builds an OSS
 * client. Tapping either image view records that view's id and opens the image picker, and the
 * chosen file is uploaded to OSS. The upload callback writes the object key into the
 * FastPayOpenCommitBean field that matches the recorded view. The confirm button needs at least
 * one key, then forwards the bean to OpenFastPayChannelThirdActivity, and a 103 result from there
 * is passed back up; commit() holds the report submission calls.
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
import com.nordazo.huiyou.Activity.Bean.BoHuiBean;
import com.nordazo.huiyou.Activity.Bean.FastPayOpenCommitBean;
import com.nordazo.huiyou.Activity.Bean.ReportBean;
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

/**
 * Takes the camera callbacks below, the disposables container and the checkCode helper used by
 * every network call from its superclass, since none of them is declared here.
 */
public class OpenMChannelQualificationActivity extends BaseTakePhotoActivity implements View.OnClickListener{

    private LinearLayout back;
    private ImageView ivCardFront;
    private ImageView ivCardBack;
    private Button btOk;
    /**
     * Id of the image view tapped last. onClick sets it, and the upload callback reads it to pick
     * both the view that shows the picture and the bean field that gets the object key.
     */
    private int currentID;
    private ProgressDialog progressDialog;

    /**
     * Comes from the starting activity and is forwarded unchanged to the next step in checkData.
     */
    private ArrayList<String> urls;
    /**
     * Application data from the intent: this screen fills store_head and bus_license, and the
     * other fields are only read. It must be present, because updateView, checkData and the upload
     * callback dereference it directly.
     */
    private FastPayOpenCommitBean fastPayOpenCommitBean;
    /**
     * Request code for ImageGridActivity. onActivityResult uploads a picker result only when it
     * arrives with this code.
     */
    final int IMAGE_PICKER = 998;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_qualification_layout);
        initView();
        // Starts the asynchronous credential fetch. Until it succeeds, oss stays null and upload
        // refuses to run.
        getParam();
        // One image and no cropping, which matches onActivityResult, since it uploads only the
        // first returned item.
        ImagePicker.getInstance().setSelectLimit(1);
        ImagePicker.getInstance().setCrop(false);
    }

    private void initView() {
        // A single dialog is shared by uploads and submissions; each one shows it and dismisses it
        // in its own callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在上传中，请稍候...");
        urls= getIntent().getStringArrayListExtra("urls");
        // Existing image keys from the intent, which updateView uses to prefill both views.
        ArrayList<String> quUrls= getIntent().getStringArrayListExtra("quUrls");
        fastPayOpenCommitBean=(FastPayOpenCommitBean) getIntent().getSerializableExtra("fastPayOpenCommitBean");

        back =findViewById(R.id.back);
        ivCardFront =findViewById(R.id.iv_card_front);
        ivCardBack =findViewById(R.id.iv_card_back);
        btOk =findViewById(R.id.bt_ok);
        back.setOnClickListener(this);
        ivCardFront.setOnClickListener(this);
        ivCardBack.setOnClickListener(this);
        btOk.setOnClickListener(this);

        updateView(quUrls);
    }

    private void updateView(ArrayList<String> lists) {
        // Prefills only when exactly two keys arrive. For [a.jpg, b.jpg], the front view loads
        // Net.image_base_url + a.jpg and store_head becomes a.jpg, and the back view and
        // bus_license take b.jpg. A null list or any other size leaves both views and the bean
        // unchanged.
        if (lists!=null && lists.size()==2){
            Picasso.with(this).load(Net.image_base_url+lists.get(0)).into(ivCardFront);
            Picasso.with(this).load(Net.image_base_url+lists.get(1)).into(ivCardBack);
            // Keys are stored without the base URL, which is the same form the upload callback
            // stores.
            fastPayOpenCommitBean.store_head=lists.get(0);
            fastPayOpenCommitBean.bus_license=lists.get(1);
        }
    }

    @Override
    public void onClick(View view) {

        // Both image views share one picker flow and differ only in the id saved to currentID.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_card_front: {
                currentID = view.getId();

                // The picker returns through onActivityResult with IMAGE_PICKER as its request
                // code.
                Intent qualificationIntent = new Intent(OpenMChannelQualificationActivity.this, ImageGridActivity.class);
                startActivityForResult(qualificationIntent, IMAGE_PICKER);
            }
            break;
            case R.id.iv_card_back: {
                currentID = view.getId();

                Intent qualificationIntent = new Intent(OpenMChannelQualificationActivity.this, ImageGridActivity.class);
                startActivityForResult(qualificationIntent, IMAGE_PICKER);
            }
            break;
            case R.id.bt_ok:
                checkData();
                break;
        }
    }

    private void checkData() {

        // Both keys must be empty to stop here, so one key is enough: store_head set with
        // bus_license empty goes ahead.
        if (TextUtils.isEmpty(fastPayOpenCommitBean.store_head)&&TextUtils.isEmpty(fastPayOpenCommitBean.bus_license)){
            Toaster.show("请至少上传一张图片");
            return;
        }
        Intent intent = new Intent(OpenMChannelQualificationActivity.this, OpenFastPayChannelThirdActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("fastPayOpenCommitBean", fastPayOpenCommitBean);
        // Request code 102 is not checked on return; onActivityResult reacts to result code 103
        // from this activity.
        startActivityForResult(intent, 102);
    }

    /**
     * Submits the bean. An empty id creates a report, a non-empty id updates it, and
     * Constant.isSMPay chooses between the plain and _fast endpoints. All four calls run on the io
     * scheduler and deliver on the main thread. They end the same way: code 000000 shows success,
     * sets result 103 and finishes; any other code shows the server msg; a failure shows a generic
     * toast.
     */
    private void commit() {
        // Does not show the dialog once the activity is finishing, because its window may already
        // be closing.
        if (progressDialog!=null&&!isFinishing()){
            progressDialog.show();
        }
        // TextUtils.isEmpty treats null and an empty id alike, so either one selects the create
        // calls.
        if(TextUtils.isEmpty(fastPayOpenCommitBean.id)) {
            if (Constant.isSMPay) {
                // The bank parameter joins bank_name and snb_bank_name with one space, so X Bank
                // and Y Branch give X Bank Y Branch. The last two parameters are sent as empty
                // strings.
                disposables.add(ServerAPI.getAPI().report(
                        User.get().token,
                        fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name,
                        fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account,
                        fastPayOpenCommitBean.name,
                        fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url,
                        fastPayOpenCommitBean.card_url,
                        fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url,
                        "",
                        "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReportBean>() {
                            @Override
                            public void accept(ReportBean reportBean) throws Exception {
                                checkCode(OpenMChannelQualificationActivity.this,reportBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only the exact string 000000 counts as success; the report id
                                // read below is not stored.
                                if (reportBean.getCode().equals("000000")) {
                                    reportBean.getData().getReport_id();

                                    Toaster.show("申请成功");
                                        // Result 103 tells the caller to finish too, the same
                                        // chain that onActivityResult in this class follows.
                                        setResult(103, new Intent(OpenMChannelQualificationActivity.this, OpenFastPayChannelSecondActivity.class));
                                        finish();

                                } else {
                                    Toaster.show(reportBean.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toaster.show("申请失败");
                            }
                        }));
            } else {
                // The fast variant sends legal_person_idcard as its last parameter instead of the
                // two empty strings.
                disposables.add(ServerAPI.getAPI().report_fast(
                        User.get().token,
                        fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name,
                        fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account,
                        fastPayOpenCommitBean.name,
                        fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url,
                        fastPayOpenCommitBean.card_url,
                        fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url,
                        fastPayOpenCommitBean.legal_person_idcard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReportBean>() {
                            @Override
                            public void accept(ReportBean reportBean) throws Exception {
                                checkCode(OpenMChannelQualificationActivity.this,reportBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (reportBean.getCode().equals("000000")) {
                                    reportBean.getData().getReport_id();

                                    Toaster.show("申请成功");
                                        setResult(103, new Intent(OpenMChannelQualificationActivity.this, OpenFastPayChannelSecondActivity.class));
                                        finish();

                                } else {
                                    Toaster.show(reportBean.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toaster.show("申请失败");
                            }
                        }));
            }
        }else {
            // Update calls put the existing id right after the token and otherwise send the same
            // fields as the create calls. The response is a BoHuiBean rather than a ReportBean.
            if (Constant.isSMPay) {
                disposables.add(ServerAPI.getAPI().updateReport(
                        User.get().token,
                        fastPayOpenCommitBean.id,
                        fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name,
                        fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account,
                        fastPayOpenCommitBean.name,
                        fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url,
                        fastPayOpenCommitBean.card_url,
                        fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url,
                        "",
                        "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BoHuiBean>() {
                            @Override
                            public void accept(BoHuiBean boHuiBean) throws Exception {
                                checkCode(OpenMChannelQualificationActivity.this,boHuiBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (boHuiBean.getCode().equals("000000")) {
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenMChannelQualificationActivity.this, OpenFastPayChannelSecondActivity.class));
                                    finish();
                                } else {
                                    Toaster.show(boHuiBean.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toaster.show("申请失败");
                            }
                        }));
            } else {
                disposables.add(ServerAPI.getAPI().updateReport_fast(
                        User.get().token,
                        fastPayOpenCommitBean.id,
                        fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name,
                        fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account,
                        fastPayOpenCommitBean.name,
                        fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url,
                        fastPayOpenCommitBean.card_url,
                        fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url,
                        fastPayOpenCommitBean.legal_person_idcard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BoHuiBean>() {
                            @Override
                            public void accept(BoHuiBean boHuiBean) throws Exception {
                                checkCode(OpenMChannelQualificationActivity.this,boHuiBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (boHuiBean.getCode().equals("000000")) {
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenMChannelQualificationActivity.this, OpenFastPayChannelSecondActivity.class));
                                    finish();
                                } else {
                                    Toaster.show(boHuiBean.msg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toaster.show("申请失败");
                            }
                        }));
            }
        }
    }

    //获取OSS的 STS
    void getParam(){

        // Fetches temporary OSS credentials through getlhAPI. Unlike the report calls, success
        // here is code 0. Any other code shows a toast, and a network error does nothing, so in
        // both cases oss stays null.
        disposables.add(ServerAPI
                .getlhAPI()
                .getAuthUpload(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthUploadBean>() {
                    @Override
                    public void accept(AuthUploadBean bean) throws Exception {
                        checkCode(OpenMChannelQualificationActivity.this,bean.getCode());
                        if (bean.getCode().equals("0")){
                            InitOss(bean.getData());
                        }
                        else {
                            Toaster.show("图片上传权限获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Null until InitOss runs from the credential callback; upload checks it before doing
     * anything.
     */
    OSS oss;
    /**
     * Builds the OSS client against Net.ossEndpoint from the STS key id, secret and security token
     * returned by getAuthUpload.
     */
    void InitOss(AuthUploadBean.DataBean dataBean){
        String endpoint = Net.ossEndpoint;

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(dataBean.getAccessKeyId(),dataBean.getAccessKeySecret(),dataBean.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // Turns on the OSS SDK's own logging.
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
    }

    /**
     * Uploads one local image to OSS asynchronously. Changes to views and the dialog are posted
     * through runOnUiThread from the callbacks.
     */
    void upload(final File file){
        // Covers the case where credentials were never obtained.
        if (oss==null){
            Toaster.show("图片上传权限获取失败");
            return;
        }
        // Same finishing check as in commit, for the same reason.
        if (progressDialog!=null&&!isFinishing()){
            progressDialog.show();
        }
        User.get().getBus_id();
        // 构造上传请求
        String objectKey="verify-dir/"+Net.createRandom(true,5)+file.getName();
        String localFile=file.getAbsolutePath();
        // The key places the file under verify-dir/ and puts Net.createRandom(true,5)'s output in
        // front of the file name, so IMG_1.jpg becomes verify-dir/ + that output + IMG_1.jpg. The
        // random part keeps repeated uploads of the same file name from sharing one key.
        PutObjectRequest put = new PutObjectRequest("hypay", objectKey, localFile);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress goes only to the log; the UI shows just the dialog.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                OpenMChannelQualificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The preview loads the local file rather than the uploaded copy, so it
                        // appears without downloading anything.
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        // Looks up the view by currentID as it stands when the upload ends, not
                        // when it started.
                        ImageView view= findViewById(currentID);
                        Picasso.with(OpenMChannelQualificationActivity.this).load("file://"+file.getAbsolutePath()).into(view);
                    }
                });
                // The object key is saved directly in this callback, outside the posted Runnable.
                final String url=request.getObjectKey();
                // Any id other than the two image views stores nothing.
                switch (currentID) {
                    case R.id.iv_card_front: {
                        fastPayOpenCommitBean.store_head=url;
                    }
                    break;
                    case R.id.iv_card_back: {
                        fastPayOpenCommitBean.bus_license=url;
                    }
                    break;
                }
                Log.d("PutObject", "UploadSuccess");
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Toaster.show("上传失败");
                OpenMChannelQualificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }
                });
                // Either exception may be null: client-side problems such as network errors come
                // in clientExcepion, and rejections by the service come in serviceException.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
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
        // Results are sorted by result code first. Picker results carry
        // ImagePicker.RESULT_CODE_ITEMS, and 103 comes back from the step started in checkData.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS){
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first picked image is uploaded, which the select limit set in onCreate
                // keeps as the only one.
                if (images.size() >= 1) {
                    ImageItem imageItem = images.get(0);
                    File file = new File(imageItem.path);
                    upload(file);
                }
            }
        }else if (resultCode==103){
            // Passes 103 on to this screen's own caller, so each screen in the chain finishes in
            // turn.
            setResult(103, new Intent(this, OpenFastPayChannelSecondActivity.class));
            finish();
        }
    }

    /**
     * Camera path from the base class: the captured file goes through the same upload as a picked
     * image.
     */
    @Override
    public void takeSuccess(TResult result) {
        AluLog.d("takeSuccess："+result.getImage().getCompressPath());
        // The original capture is uploaded, not the compressed path that was logged.
        File file=new File(result.getImage().getOriginalPath());
        upload(file);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        AluLog.d("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        AluLog.d(getResources().getString(R.string.msg_operation_canceled));
    }
}
