/*
 * Lets the user write a text post with optional pictures and publish it. On create it asks the
 * server for temporary upload credentials and builds an OSS client from them. Pictures chosen in
 * SelectPhotoActivity live in the static list GirdItemAdapter.mSelectedImage, which the adapter
 * shows and the delete button edits. On commit every selected file is uploaded at once, and each
 * success adds its URL through addUrl. When the count reaches the selection size, comit sends the
 * post with the URL array; with no pictures it posts the text alone.
 */
package com.nordazo.huiyou.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nordazo.huiyou.Activity.Friend.server.widget.LoadDialog;
import com.nordazo.huiyou.Adapter.SelectPhotoAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommonUtils;
import com.nordazo.huiyou.Utils.InputTools;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.nordazo.huiyou.photo.SelectPhotoActivity;
import com.nordazo.huiyou.photo.adapter.GirdItemAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCircleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCancel;
    private TextView rvCommit;
    private EditText etContent;
    private RecyclerView rvPhoto;
    /**
     * Empty list the adapter starts with; after a delete or a return from the picker the adapter
     * is switched to the shared selection list instead.
     */
    private List<String> imagePaths;
    private SelectPhotoAdapter selectPhotoAdapter;
    /**
     * Passed to setResult after a successful post so the caller can tell the post went through.
     */
    public static int RESULT_CODE = 200;
    public static int REQUEST_CODE = 100;
    /**
     * Used as the grid's span count; with HORIZONTAL orientation that is the number of rows, so 1
     * gives a single row scrolling sideways.
     */
    public static  int PHOTO_NUM = 1;
    /**
     * Stays null until the credentials response arrives; if that request fails, upload shows a
     * toast and returns instead of sending.
     */
    OSS oss;
    /**
     * Rebuilt on each commit tap and filled by addUrl from the upload callbacks.
     */
    private JSONArray imgsUrls;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_circle_layout);
        initViewAndListener();
        getParam();
    }

    private void initViewAndListener() {
        progressDialog = new ProgressDialog(PublishCircleActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        imagePaths = new ArrayList<>();
        tvCancel = findViewById(R.id.tv_cancel);
        rvCommit = findViewById(R.id.rv_commit);
        etContent = findViewById(R.id.et_content);
        rvPhoto = findViewById(R.id.rv_photo);
        tvCancel.setOnClickListener(this);
        rvCommit.setOnClickListener(this);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, PHOTO_NUM, GridLayoutManager.HORIZONTAL, false));
        selectPhotoAdapter = new SelectPhotoAdapter(this);
        selectPhotoAdapter.setData(imagePaths);
        rvPhoto.setAdapter(selectPhotoAdapter);
        selectPhotoAdapter.setOnDeleteClickListener(new SelectPhotoAdapter.OnDeleteClickListener() {
            @Override
            public void click(View v) {
                // 标签中存放的是条目的根视图，用它取得被点击条目的位置
                if (v.getTag() instanceof View) {
                    // Adapter position of the tapped item, which is also its index in the shared
                    // selection list.
                    int childAdapterPosition = rvPhoto.getChildViewHolder((View) v.getTag()).getAdapterPosition();
                    switch (v.getId()) {
                        case R.id.iv_photo_delete:
                            if (selectPhotoAdapter != null) {
                                // Reads the path by position, then removes it by value from the
                                // same list the picker fills.
                                String imagePath = GirdItemAdapter.mSelectedImage.get(childAdapterPosition);
                                GirdItemAdapter.mSelectedImage.remove(imagePath);
                                // From here on the adapter is backed by the shared list rather
                                // than imagePaths.
                                selectPhotoAdapter.setData(GirdItemAdapter.mSelectedImage);
                                selectPhotoAdapter.notifyItemRemoved(childAdapterPosition);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // A click whose tag is not a view opens the picker, going through the storage
                    // permission check first.
                    checkPermission();
                }
            }

        });
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 60 is not checked in onRequestPermissionsResult, which reacts to any
            // answer.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 60);
        } else {
            Intent intent = new Intent(PublishCircleActivity.this, SelectPhotoActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.login_in, R.anim.login_out);
        }
    }

    //获取阿里云对象存储权限
    void getParam() {
        // Uses the logged-in user's token; the error consumer does nothing, so a failed request
        // leaves oss null.
        disposables.add(ServerAPI.getlhAPI().getAuthUpload(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthUploadBean>() {
                    @Override
                    public void accept(AuthUploadBean bean) throws Exception {
                        // checkCode runs on every response before the success test.
                        checkCode(PublishCircleActivity.this, bean.getCode());
                        if (bean.getCode().equals("0")) {
                            InitOss(bean.getData());
                        } else {
                            LoadDialog.dismiss(PublishCircleActivity.this);
                            Toaster.show("权限获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    public void InitOss(AuthUploadBean.DataBean data) {
        String endpoint = Net.ossEndpoint;// 上传到OSS的哪个数据中心
        // Built from the temporary key id, secret and security token in the server's answer.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(data.getAccessKeyId(),
                data.getAccessKeySecret(), data.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
    }

    public void upload(File file) {
        if (oss == null) {
            Toaster.show("图片上传权限获取失败");
            return;
        }
        // The isShowing check keeps the loop in checkAndUpload from showing the dialog again for
        // each file.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
        }
        // A random part from Net.createRandom goes before the file name, so two files with the
        // same name get different keys; for example photo.jpg becomes verify-dir/ + random +
        // photo.jpg.
        String objectKey = "verify-dir/" + Net.createRandom(true, 5) + file.getName();
        String uploadFilePath = file.getAbsolutePath();
        PutObjectRequest put = new PutObjectRequest("hypay", objectKey, uploadFilePath);
        if (oss != null) {
            // The call returns at once; the callbacks come off the main thread, which is why comit
            // is posted with runOnUiThread.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    String uploadedKey = request.getObjectKey();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Public address of the picture is Net.image_base_url followed by the
                        // object key.
                        jsonObject.put("url", Net.image_base_url + uploadedKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the callback that completes the set gets true; with three pictures, the
                    // first two return false and the third starts the post.
                    if (addUrl(jsonObject)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The text is read when the last upload finishes, so edits made
                                // during the upload are included.
                                comit(imgsUrls, etContent.getText().toString().trim());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failed file never reaches addUrl, so the count cannot match and nothing is
                    // posted for this attempt; tapping commit again starts over with an empty
                    // array.
                    Toaster.show("上传失败");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // 请求异常。
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等。
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常。
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } else {
            Toaster.show("图片上传权限获取失败");
        }
    }


    /**
     * Adds one uploaded picture; true once every selected picture is in. The callbacks of parallel
     * uploads come on several threads at once, so the add and the count are one step.
     */
    private synchronized boolean addUrl(JSONObject url) {
        imgsUrls.put(url);
        return imgsUrls.length() == GirdItemAdapter.mSelectedImage.size();
    }

    /**
     * 将JsonArray转换成字符串
     */
    public String jsonArray2String(JSONArray imageUrls) {
        // Copies each element as a JSONObject; an element that is not an object is skipped with a
        // stack trace. List.toString then joins them as "[a, b]".
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < imageUrls.length(); i++) {
            try {
                list.add(imageUrls.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list.toString();
    }

    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The "\\s*" branch matches any run of whitespace, tabs and line breaks included, so
            // all of it is removed: "a b\nc" becomes "abc". A null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 网络请求所需参数
     *
     * @param imageUrls 存放图片的数组
     * @param content   发表的文字
     */
    private void comit(JSONArray imageUrls, String content) {
        // No isShowing check here, since the dialog may still be up from the uploads; only its
        // message changes.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("发表中...");
            progressDialog.show();
        }
        Observable<AddCircleBean> addCircleBeanObservable;
        // Null selects the text-only call; otherwise the array goes as JSON text such as
        // [{"url":"..."}].
        if (imageUrls==null){
            addCircleBeanObservable = ServerAPI.getlhAPI().addCircleNoImage(User.get().token, User.get().getBus_id(), content);
        }else{
            addCircleBeanObservable = ServerAPI.getlhAPI().newAddCircle(User.get().token, User.get().getBus_id(), imageUrls.toString(), content);
        }
        addCircleBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        // The code is numeric here and is turned into a string for checkCode.
                        checkCode(PublishCircleActivity.this, "" + addCircleBean.getCode());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (addCircleBean.getCode() == 0) {
                            CommonUtils.hideSoftInput(etContent.getContext(), etContent);
                            Toaster.show("发表成功");
                            setResult(RESULT_CODE);
                            finish();
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toaster.show("发布失败");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, as when the request is interrupted, does nothing; otherwise the first
        // result decides, whatever the request code.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(PublishCircleActivity.this, SelectPhotoActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
            } else {
                Toast.makeText(this, "您拒绝赋予此权限", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Keyboard is hidden before finishing.
                InputTools.hideSoftInput(this, etContent);
                finish();
                break;
            case R.id.rv_commit:
                String content = etContent.getText().toString().trim();
                checkAndUpload(content);
                break;
        }
    }

    private void checkAndUpload(String content) {
        // A fresh array per tap keeps URLs from an earlier failed attempt from counting toward the
        // new one.
        imgsUrls=null;
        imgsUrls=new JSONArray();
        List<String> mSelectedImage = GirdItemAdapter.mSelectedImage;
        // All uploads start together; the post itself is sent from whichever upload callback
        // finishes the set.
        if (mSelectedImage.size() > 0) {
            for (int i = 0; i < mSelectedImage.size(); i++) {
                upload(new File(mSelectedImage.get(i)));
            }
        } else {
            comit(null, content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code; 1001 and 1002 both redisplay the
        // shared selection list.
        switch (resultCode) {
            case 1001:
                if (selectPhotoAdapter != null) {
                    selectPhotoAdapter.setData(GirdItemAdapter.mSelectedImage);
                    selectPhotoAdapter.notifyDataSetChanged();
                } else {
                    selectPhotoAdapter = new SelectPhotoAdapter(this);
                    selectPhotoAdapter.setData(GirdItemAdapter.mSelectedImage);
                    rvPhoto.setAdapter(selectPhotoAdapter);
                }
                break;
            case 1002:
                if (selectPhotoAdapter != null) {
                    selectPhotoAdapter.setData(GirdItemAdapter.mSelectedImage);
                    selectPhotoAdapter.notifyDataSetChanged();
                }else{
                    selectPhotoAdapter = new SelectPhotoAdapter(this);
                    selectPhotoAdapter.setData(GirdItemAdapter.mSelectedImage);
                    rvPhoto.setAdapter(selectPhotoAdapter);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The selection list is static and outlives this screen, so it is emptied here and the
        // next opening starts with no pictures.
        GirdItemAdapter.mSelectedImage.clear();
        super.onDestroy();
    }
}
