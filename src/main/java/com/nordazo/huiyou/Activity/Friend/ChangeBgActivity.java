/*
 * Lets the user replace their profile background with a photo from the gallery or camera, uploads
 * it and saves the new URL on the server. A click first checks runtime permissions under request
 * code 20 for the gallery or 60 for the camera. Results for request codes 2, 3 and 4 go back to
 * PhotoUtils, and a successful UCrop result starts the upload chain. That chain runs getParam to
 * fetch temporary upload credentials, InitOss to build a client into the shared oss field, upload
 * to put the file, and updateUserBg to store the resulting URL. The activity finishes with result
 * code 120 and an imageUrl extra only when the server accepts the new background.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.AuthUploadBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.utils.photo.PhotoUtils;
import com.nordazo.huiyou.Activity.Friend.server.widget.LoadDialog;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ChangeBgActivity extends com.nordazo.huiyou.Activity.BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvGallery;
    private TextView tvTakePhone;
    private PhotoUtils photoUtils;
    /**
     * Set by InitOss and read by upload, so upload must not run before InitOss has built a client;
     * each credential fetch replaces it with a new client.
     */
    OSS oss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_bg_layout);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        tvGallery = findViewById(R.id.tv_gallery);
        tvTakePhone = findViewById(R.id.tv_take_phone);
        tvGallery.setOnClickListener(this);
        tvTakePhone.setOnClickListener(this);
        back.setOnClickListener(this);
        // PhotoUtils is built here during onCreate, before any click can reach selectPicture or
        // takePicture through it.
        setPortraitChangeListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_gallery:
                checkWritePermission();
                break;
            case R.id.tv_take_phone:
                checkCameraPermission();
                break;
        }
    }

    private void setPortraitChangeListener() {
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                // A null Uri, or one with an empty path, is ignored and leaves the screen
                // unchanged.
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    LoadDialog.show(ChangeBgActivity.this);
                    Toaster.show(uri.toString());
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    /**
     * Fetches temporary credentials for the user's token. Only a code of "0" moves on to InitOss
     * with the cropped Uri; any other code, or a network error, dismisses the loading dialog and
     * shows a failure toast.
     */
    void getParam(final Uri uri) {
        ServerAPI.getlhAPI().getAuthUpload(User.get().token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AuthUploadBean>() {
            @Override
            public void accept(AuthUploadBean authUploadBean) throws Exception {
                checkCode(ChangeBgActivity.this, authUploadBean.getCode());

                if (authUploadBean.getCode().equals("0")) {
                    InitOss(authUploadBean.getData(), uri);
                } else {
                    LoadDialog.dismiss(ChangeBgActivity.this);
                    Toaster.show("图片上传权限获取失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadDialog.dismiss(ChangeBgActivity.this);
                Toaster.show("图片上传权限获取失败");
            }
        });
    }

    public void InitOss(AuthUploadBean.DataBean authUploadBean, Uri uri) {

        String endpoint = Net.ossEndpoint;

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(authUploadBean.getAccessKeyId(), authUploadBean.getAccessKeySecret(), authUploadBean.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
        try {
            // File(URI) accepts only absolute file: URIs, so the crop output Uri must point to a
            // local file; a malformed URI string lands in the catch below.
            File file = new File(new URI(uri.toString()));
            upload(file);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    public void upload(File file) {
        // The key is the folder verify-dir/, then the createRandom(true, 5) result, then the file
        // name. For example, a random part of a1b2c and a file named bg.jpg give
        // verify-dir/a1b2cbg.jpg.
        String objectKey = "verify-dir/" + Net.createRandom(true, 5) + file.getName();
        String filepath = file.getAbsolutePath();
        PutObjectRequest put = new PutObjectRequest("hypay", objectKey, filepath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                // Both callbacks switch to the UI thread with runOnUiThread before touching the
                // dialog, toasts or the next request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored URL is the configured image base URL followed by the object
                        // key, for example image_base_url plus verify-dir/a1b2cbg.jpg.
                        String imageUrl = Net.image_base_url + request.getObjectKey();
                        updateUserBg(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show("上传失败");
                        LoadDialog.dismiss(ChangeBgActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Stores the uploaded URL as the background for the current user and bus id. The loading
     * dialog is shown again with an uploading message and is dismissed on every response or error.
     */
    public void updateUserBg(final String url) {
        LoadDialog.show(ChangeBgActivity.this, "上传中...");
        ServerAPI.getlhAPI().updateUserBgInfo(User.get().token, User.get().getBus_id(), url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddCircleBean>() {
            @Override
            public void accept(AddCircleBean addCircleBean) throws Exception {
                // AddCircleBean carries an int code, so it is turned into a String for checkCode,
                // while the branch below compares the int with 0.
                checkCode(ChangeBgActivity.this, addCircleBean.getCode() + "");
                LoadDialog.dismiss(ChangeBgActivity.this);
                if (addCircleBean.getCode() == 0) {
                    Toaster.show("背景修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("imageUrl", url);
                    // The caller receives result code 120, not RESULT_OK, with the full URL under
                    // the imageUrl extra.
                    setResult(120, intent);
                    finish();
                } else {
                    Toaster.show(addCircleBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LoadDialog.dismiss(ChangeBgActivity.this);
                Toaster.show("修改失败");
            }
        });
    }

    //获取读写权限
    private void checkWritePermission() {
        // Gallery access needs only storage permission. If it is missing, the answer comes back to
        // onRequestPermissionsResult under code 20; otherwise the picker opens at once.
        if (ContextCompat.checkSelfPermission(ChangeBgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ChangeBgActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 20);
        } else {
            photoUtils.selectPicture(ChangeBgActivity.this);
        }
    }

    private void checkCameraPermission() {
        // Collects only the permissions not yet granted. For example, with storage granted but
        // camera not, only CAMERA is requested under code 60; with both granted, the camera opens
        // directly.
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(ChangeBgActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(ChangeBgActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            permissionsList.add(Manifest.permission.CAMERA);
        if (permissionsList.size() > 0) {
            String[] permissions = new String[permissionsList.size()];
            for (int i = 0; i < permissionsList.size(); i++) {
                permissions[i] = permissionsList.get(i);
            }
            ActivityCompat.requestPermissions(ChangeBgActivity.this, permissions, 60);
        } else {
            photoUtils.takePicture(ChangeBgActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 20:
                // Code 20 requests a single permission, so the first result decides it.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUtils.selectPicture(ChangeBgActivity.this);
                } else
                    Toaster.show("您拒绝赋予此权限");
                break;

            case 60:
                // Any denied permission among those requested stops here with a toast; the camera
                // opens only when all of them were granted.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toaster.show("您拒绝赋予此权限");
                        return;
                    }
                }
                photoUtils.takePicture(ChangeBgActivity.this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            // Only a successful UCrop result starts the upload chain. The loading dialog shown
            // here is dismissed by the later failure or completion branches.
            if (requestCode == UCrop.REQUEST_CROP){
                LoadDialog.show(ChangeBgActivity.this);
                getParam(UCrop.getOutput(data));
            }
        }
        // 交给PhotoUtils处理的请求码
        switch (requestCode) {
            // Request codes 2, 3 and 4 are passed to PhotoUtils whatever the result code, so it
            // also sees cancellations; every request code still reaches super afterwards.
            case 2:
            case 3:
            case 4:
                photoUtils.onActivityResult(ChangeBgActivity.this, requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
