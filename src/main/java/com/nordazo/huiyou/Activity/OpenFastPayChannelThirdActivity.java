/*
 * Lets the user supply front and back photos of a bank card, upload them to OSS, and submit a
 * fast-pay channel application built from a FastPayOpenCommitBean passed in by the previous
 * screen. onCreate builds the views, shows any card images already in the "urls" extra, and calls
 * getParam, which fetches temporary upload credentials; InitOss then turns them into the shared
 * OSS client. Tapping a card image records its view id in currentID and opens the picker. The
 * picked file goes through upload, whose success callback writes the object key into the bean
 * field that currentID selects. The confirm button runs checkData and then commit, which sends the
 * bean to one of four server calls.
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
 * The base class supplies the camera callbacks overridden at the bottom, plus the disposables
 * container and checkCode used by every request here.
 */
public class OpenFastPayChannelThirdActivity extends BaseTakePhotoActivity implements View.OnClickListener {
    private LinearLayout back;
    private ImageView ivCardFront;
    private ImageView ivCardBack;
    private Button btOk;
    private ProgressDialog progressDialog;
    /**
     * View id of the card image the user last tapped; upload's success callback reads it to decide
     * which bean field and which ImageView receive the result.
     */
    private int currentID;
    /**
     * Kept apart from progressDialog so the upload spinner and the submit spinner can carry
     * different messages.
     */
    private ProgressDialog upLoadProgressDialog;
    /**
     * Request code for the picker activity; onActivityResult only accepts results that carry this
     * value.
     */
    final int IMAGE_PICKER = 998;
    /**
     * Holds every field of the application; the two bank card keys are filled here, and the rest
     * arrive already set in the intent extra.
     */
    private FastPayOpenCommitBean fastPayOpenCommitBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_fast_pay_channel_third_layout);
        initView();
        getParam();
        // Limits the picker to one image, which matches onActivityResult using only the first item
        // it returns.
        ImagePicker.getInstance().setSelectLimit(1);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        upLoadProgressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        upLoadProgressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("提交中...");
        upLoadProgressDialog.setMessage("正在上传中，请稍候...");
        // Object keys of card images uploaded earlier, if any; updateView uses them to prefill
        // both the previews and the bean.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        fastPayOpenCommitBean = (FastPayOpenCommitBean) getIntent().getSerializableExtra("fastPayOpenCommitBean");
        back = findViewById(R.id.back);
        ivCardFront = findViewById(R.id.iv_card_front);
        ivCardBack = findViewById(R.id.iv_card_back);
        btOk = findViewById(R.id.bt_ok);

        back.setOnClickListener(this);
        ivCardFront.setOnClickListener(this);
        ivCardBack.setOnClickListener(this);
        btOk.setOnClickListener(this);
        // Runs after fastPayOpenCommitBean is read, because updateView writes into it.
        updateView(urls);
    }

    private void updateView(ArrayList<String> urls) {
        // Only a list of exactly two entries is used, read as index 0 for the front and index 1
        // for the back. A list of one or three entries is ignored, so the bean keeps whatever card
        // URLs it already had.
        if (urls == null || urls.size() != 2) {
            return;
        }
        // The display URL is the image base URL plus the key, while the bean stores only the bare
        // key, in the same form that upload stores.
        Picasso.with(this).load(Net.image_base_url + urls.get(0)).into(ivCardFront);
        Picasso.with(this).load(Net.image_base_url + urls.get(1)).into(ivCardBack);
        fastPayOpenCommitBean.bank_card_front_url = urls.get(0);
        fastPayOpenCommitBean.bank_card_back_url = urls.get(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_card_front:
            case R.id.iv_card_back:
                // The picker result does not say which image was tapped, so the id is saved here
                // for upload to read later.
                currentID = v.getId();
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            case R.id.bt_ok:
                checkData();
                break;
            default:
                break;
        }
    }

    private void checkData() {
        // Both keys must be non-empty before submitting. They are set either by updateView from
        // the extra or by a successful upload, so one uploaded side only still shows the toast.
        if (TextUtils.isEmpty(fastPayOpenCommitBean.bank_card_back_url) || TextUtils.isEmpty(fastPayOpenCommitBean.bank_card_front_url)) {
            Toaster.show("请上传对应图片");
        } else {
            commit();
        }
    }

    private void commit() {
        // Skips showing the dialog while the activity is finishing, since the window is being torn
        // down.
        if (progressDialog != null && !isFinishing()) progressDialog.show();
        // An empty id means a new application and uses report or report_fast. A non-empty id means
        // an existing one is being changed and uses updateReport or updateReport_fast, which also
        // send the id.
        if (TextUtils.isEmpty(fastPayOpenCommitBean.id)) {
            // The SM variant sends store_head and bus_license as its last two fields, and the
            // other variant sends legal_person_idcard instead. The bank field joins two names with
            // one space, so "A" and "B" are sent as "A B".
            if (Constant.isSMPay) {
                disposables.add(ServerAPI.getAPI().report(User.get().token, fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name, fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account, fastPayOpenCommitBean.name, fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url, fastPayOpenCommitBean.card_url, fastPayOpenCommitBean.bank_card_front_url
                        , fastPayOpenCommitBean.bank_card_back_url, fastPayOpenCommitBean.store_head, fastPayOpenCommitBean.bus_license)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReportBean>() {
                            @Override
                            public void accept(ReportBean reportBean) throws Exception {
                                // checkCode from the base class gets the raw code before this
                                // callback's own handling.
                                checkCode(OpenFastPayChannelThirdActivity.this, reportBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only "000000" counts as success. The caller receives result code
                                // 103 with this intent in its onActivityResult, and this screen
                                // closes. Any other code leaves the screen open and shows the
                                // server's msg.
                                if (reportBean.getCode().equals("000000")) {
                                    reportBean.getData().getReport_id();
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenFastPayChannelThirdActivity.this, OpenMChannelQualificationActivity.class));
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
                // Non-SM create path; it mirrors the block above except for the endpoint, the last
                // field and the class named in the result intent.
                disposables.add(ServerAPI.getAPI().report_fast(User.get().token, fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name, fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account, fastPayOpenCommitBean.name, fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url, fastPayOpenCommitBean.card_url, fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url, fastPayOpenCommitBean.legal_person_idcard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReportBean>() {
                            @Override
                            public void accept(ReportBean reportBean) throws Exception {
                                checkCode(OpenFastPayChannelThirdActivity.this, reportBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (reportBean.getCode().equals("000000")) {
                                    reportBean.getData().getReport_id();
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenFastPayChannelThirdActivity.this, OpenFastPayChannelSecondActivity.class));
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

        } else {
            // Update path; the server replies with a BoHuiBean instead of a ReportBean, and no
            // report id is read.
            if (Constant.isSMPay) {
                disposables.add(ServerAPI.getAPI().updateReport(User.get().token, fastPayOpenCommitBean.id, fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name, fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account, fastPayOpenCommitBean.name, fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url, fastPayOpenCommitBean.card_url, fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url, fastPayOpenCommitBean.store_head, fastPayOpenCommitBean.bus_license)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BoHuiBean>() {
                            @Override
                            public void accept(BoHuiBean boHuiBean) throws Exception {
                                checkCode(OpenFastPayChannelThirdActivity.this, boHuiBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (boHuiBean.getCode().equals("000000")) {
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenFastPayChannelThirdActivity.this, OpenMChannelQualificationActivity.class));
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
                // Non-SM update path; it sends the id plus legal_person_idcard, and the result
                // intent names OpenFastPayChannelSecondActivity.
                disposables.add(ServerAPI.getAPI().updateReport_fast(User.get().token, fastPayOpenCommitBean.id, fastPayOpenCommitBean.bank_name + " " + fastPayOpenCommitBean.snb_bank_name, fastPayOpenCommitBean.open_bank_union_no,
                        fastPayOpenCommitBean.bank_account, fastPayOpenCommitBean.name, fastPayOpenCommitBean.card_front_url,
                        fastPayOpenCommitBean.card_back_url, fastPayOpenCommitBean.card_url, fastPayOpenCommitBean.bank_card_front_url,
                        fastPayOpenCommitBean.bank_card_back_url, fastPayOpenCommitBean.legal_person_idcard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BoHuiBean>() {
                            @Override
                            public void accept(BoHuiBean boHuiBean) throws Exception {
                                checkCode(OpenFastPayChannelThirdActivity.this, boHuiBean.getCode());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (boHuiBean.getCode().equals("000000")) {
                                    Toaster.show("申请成功");
                                    setResult(103, new Intent(OpenFastPayChannelThirdActivity.this, OpenFastPayChannelSecondActivity.class));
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

    /**
     * Stays null until getParam's request succeeds and InitOss runs; upload checks for this.
     */
    OSS oss;

    /**
     * Runs on a different API from commit, and its success code is "0" rather than "000000".
     */
    void getParam() {
        disposables.add(ServerAPI
                .getlhAPI()
                .getAuthUpload(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthUploadBean>() {
                    @Override
                    public void accept(AuthUploadBean bean) throws Exception {
                        checkCode(OpenFastPayChannelThirdActivity.this, bean.getCode());
                        if (bean.getCode().equals("0")) {
                            InitOss(bean.getData());
                        } else {
                            Toaster.show("图片上传权限获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored here, so oss stays null and any later upload shows the
                    // permission-failure toast.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));


    }

    /**
     * Builds a client from a temporary STS key id, secret and security token. Uploads keep working
     * only as long as the server-issued token stays valid.
     */
    void InitOss(AuthUploadBean.DataBean bean) {
        String endpoint = Net.ossEndpoint;
        OSSCredentialProvider
                credentialProvider = new OSSStsTokenCredentialProvider(
                bean.getAccessKeyId(),
                bean.getAccessKeySecret(),
                bean.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // Turns on the OSS SDK's own logging for every request made through this client.
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
    }

    /**
     * Uploads one local file to the bucket without blocking the caller. The spinner is dismissed
     * on both success and failure, and the bean changes only on success.
     */
    void upload(final File file) {
        if (oss == null) {
            Toaster.show("图片上传权限获取失败");
            return;
        }
        if (upLoadProgressDialog != null && !isFinishing()) upLoadProgressDialog.show();
        String bus_id = User.get().bus_id;
        // Prefixes the file name with a random string from Net.createRandom(true, 5) so that
        // repeated picks of the same file get different keys. If that call returns "k3P9q", the
        // file "a.jpg" is stored as "verify-dir/k3P9qa.jpg".
        String objectKey = "verify-dir/" + Net.createRandom(true, 5) + file.getName();
        String path = file.getAbsolutePath();
        // The bucket name is fixed, and the file is read from its absolute path.
        PutObjectRequest put = new PutObjectRequest("hypay", objectKey, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged; the dialog shows no percentage.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The completion callbacks are handled off the UI thread here, so dialog and view work is
        // posted through runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                OpenFastPayChannelThirdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (upLoadProgressDialog != null) {
                            upLoadProgressDialog.dismiss();
                        }
                        // Uses currentID as it stands when the upload finishes, then shows the
                        // local file rather than the uploaded copy.
                        ImageView viewById = findViewById(currentID);
                        Picasso.with(OpenFastPayChannelThirdActivity.this).load("file://" + file.getAbsolutePath()).into(viewById);
                    }
                });
                // The bean stores the object key, not a full URL, which is the same form that
                // updateView copies from the extra.
                String objKey = request.getObjectKey();
                switch (currentID) {
                    case R.id.iv_card_front:
                        fastPayOpenCommitBean.bank_card_front_url = objKey;
                        break;
                    case R.id.iv_card_back:
                        fastPayOpenCommitBean.bank_card_back_url = objKey;
                        break;
                    // Any other id leaves the bean unchanged, even though the upload itself
                    // succeeded.
                    default:
                        break;
                }
                Log.d("PutObject", "UploadSuccess");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Both client-side and service-side failures reach this point; the bean keeps its
                // previous key, so an earlier successful upload of that side still counts.
                Toaster.show("上传失败");
                OpenFastPayChannelThirdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (upLoadProgressDialog != null) {
                            upLoadProgressDialog.dismiss();
                        }
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // The service error's code, request id, host id and raw message are logged
                // separately to help trace the failure on the server.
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
        // All three checks must pass: the picker's own result code, a non-null intent, and the
        // request code used in onClick. A cancelled pick fails the first check and changes
        // nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // An empty selection uploads nothing; otherwise only the first image is sent, which
            // suits the limit of one set in onCreate.
            if (images.size() >= 1) {
                ImageItem item = images.get(0);
                File f = new File(item.path);
                upload(f);
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Logs the compressed path, but the file uploaded is the original one.
        AluLog.d("takeSuccess：" + result.getImage().getCompressPath());
        // Camera results take the same upload path as picker results, so they also depend on
        // currentID set by the last tap.
        File f = new File(result.getImage().getOriginalPath());
        upload(f);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed capture is only logged; no upload starts and the bean is unchanged.
        AluLog.d("takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        // Cancelling is only logged, using a string resource as the message.
        AluLog.d(getResources().getString(R.string.msg_operation_canceled));
    }
}
