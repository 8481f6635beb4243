/*
 * Shows another user's profile card and lets the viewer act on it: chat, add or delete the
 * contact, set a remark, change what each side may see, or, on the viewer's own card, rename
 * themselves and replace their avatar. getData loads the card for the id passed in the intent and
 * sets which buttons show. Buttons and the photo grid open other activities with request codes,
 * and onActivityResult handles their result codes. An avatar change runs showDialog →
 * showPhotoDialog → a permission check → PhotoUtils or a UCrop result → getParam (temporary upload
 * credentials) → InitOss → upload → updateUserHead. The methods share id, dataBean, user_avatar
 * and oss.
 */
package com.nordazo.huiyou.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nordazo.huiyou.Activity.Bean.UserCardBean;
import com.nordazo.huiyou.Activity.Friend.server.utils.photo.PhotoUtils;
import com.nordazo.huiyou.Activity.Friend.server.widget.BottomMenuDialog;
import com.nordazo.huiyou.Activity.Friend.server.widget.LoadDialog;
import com.nordazo.huiyou.Adapter.ImageAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.StringUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * One OnClickListener for the whole screen: initView registers this activity on every clickable
 * view, and onClick switches on the view id.
 */
public class CircleUserDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built anew by each InitOss call, then used by upload, which refuses to run while it is still
     * null.
     */
    OSS oss;
    private LinearLayout back, llSetRemark, ll_photo, ll_phone;
    private ImageView headIv;
    private TextView tvNick, tvPhone, tvAddress, tvRemake, tvSign, tvFrom, tvName;
    private RecyclerView rvMain;
    private Button btSay, btGet, btDelete;
    /**
     * Id of the user whose card is shown, read from the "id" extra. It is compared with
     * User.get().getBus_id() to tell whether the viewer is looking at their own card.
     */
    private String id;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private PhotoUtils photoUtils;
    /**
     * Stays null until getData gets a response with code 0, so the bt_get click and result code
     * 102 check it before use.
     */
    private UserCardBean.DataBean dataBean;
    private BottomMenuDialog dialog;
    /**
     * Either a full URL or a path relative to Net.image_base_url. Each place that builds an image
     * Uri adds the base URL only when the value contains no "http".
     */
    private String user_avatar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_detail_layout);
        initView();
        // initView must run first, because it reads id from the intent and creates the
        // progressDialog that getData shows.
        getData();
    }

    private void getData() {
        // Showing a dialog while the activity is finishing can fail, so the spinner is skipped in
        // that case.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }

        ServerAPI.getlhAPI().getUserCard(User.get().token, User.get().getBus_id(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCardBean>() {
                    @Override
                    public void accept(UserCardBean userCardBean) throws Exception {
                        // checkCode receives the numeric code as a string, and it runs before the
                        // code is tested here.
                        checkCode(CircleUserDetailActivity.this, userCardBean.code + "");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Any non-zero code shows the server message and closes the screen,
                        // because nothing can be shown without a card.
                        if (userCardBean.code == 0) {
                            dataBean = userCardBean.data;
                            //备注优先显示用户名称
                            if (TextUtils.isEmpty(dataBean.remark)) {
                                tvName.setText(StringUtils.notNull(dataBean.user_nickname) ? dataBean.user_nickname : "");
                            } else {
                                tvName.setText(dataBean.remark);
                            }
                            ll_phone.setVisibility(StringUtils.notNull(dataBean.user_mobile) ? View.VISIBLE : View.GONE);
                            tvPhone.setText(StringUtils.notNull(dataBean.user_mobile) ? dataBean.user_mobile : "");
                            Picasso.with(CircleUserDetailActivity.this).load(StringUtils.notNull(dataBean.user_avatar) ? (dataBean.user_avatar.contains("http") ? dataBean.user_avatar : Net.image_base_url + dataBean.user_avatar) : "error")
                                    .error(R.drawable.de_default_portrait)
                                    .into(headIv);
                            user_avatar = dataBean.user_avatar;
                            // relation_type 20 is the only value that shows the contact controls.
                            // Every other value turns btSay into an "add to contacts" button. The
                            // label set here is the key that onClick switches on.
                            if (dataBean.relation_type != 20) {
                                btGet.setVisibility(View.GONE);
                                llSetRemark.setVisibility(View.GONE);
                                btSay.setVisibility(View.VISIBLE);
                                btSay.setText("添加到通讯录");
                                // Both branches set the buttons' visibility again after initView
                                // hid them for the viewer's own card, so this line repeats the
                                // own-card check for btSay.
                                if (id != null && id.equals(User.get().getBus_id()))
                                    btSay.setVisibility(View.GONE);
                            } else {
                                btSay.setVisibility(View.VISIBLE);
                                llSetRemark.setVisibility(View.VISIBLE);
                                btSay.setText("打个招呼");
                                btGet.setVisibility(View.VISIBLE);
                                btDelete.setVisibility(View.VISIBLE);
                            }

                            // Any album item click opens the full photo list, the same screen as
                            // the ll_photo row.
                            if (dataBean.album != null && dataBean.album.size() > 0) {
                                List<UserCardBean.DataBean.AlbumBean> albumBeanList = dataBean.album;
                                if (albumBeanList.size() > 0) {
                                    ImageAdapter imageAdapter = new ImageAdapter(CircleUserDetailActivity.this, albumBeanList);
                                    rvMain.setAdapter(imageAdapter);
                                    imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                                        @Override
                                        public void click(View view) {
                                            goUserCirclePhotoList();
                                        }
                                    });
                                }
                            }
                        } else {
                            Toaster.show(userCardBean.msg);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network error the spinner is dismissed but the screen stays open,
                        // unlike a non-zero server code.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toaster.show("获取数据失败");
                    }
                });
    }

    private void initView() {
        // May be null when the caller passes no "id" extra. The own-card checks below test for
        // null first.
        id = getIntent().getStringExtra("id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        back = findViewById(R.id.back);
        headIv = findViewById(R.id.head_iv);
        tvName = findViewById(R.id.tv_name);
        tvNick = findViewById(R.id.tv_nick);
        llSetRemark = findViewById(R.id.ll_set_remark);
        ll_photo = findViewById(R.id.ll_photo);
        ll_phone = findViewById(R.id.ll_phone);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        rvMain = findViewById(R.id.rv_main);
        tvRemake = findViewById(R.id.tv_remake);
        tvSign = findViewById(R.id.tv_sign);
        tvFrom = findViewById(R.id.tv_from);
        btSay = findViewById(R.id.bt_say);
        btGet = findViewById(R.id.bt_get);
        btDelete = findViewById(R.id.bt_delete);
        back.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        llSetRemark.setOnClickListener(this);
        btSay.setOnClickListener(this);
        headIv.setOnClickListener(this);
        btGet.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        // Album thumbnails are laid out three per row with vertical scrolling turned off for this
        // grid.
        rvMain.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The viewer cannot set a remark on, add or greet themselves, so those controls start
        // hidden.
        if (id != null && id.equals(User.get().getBus_id())) {
            llSetRemark.setVisibility(View.GONE);
            btGet.setVisibility(View.GONE);
            btSay.setVisibility(View.GONE);
        }
        // Creates photoUtils here, because the photo result paths in onActivityResult and the
        // permission callbacks call it without a null check.
        setPortraitChangeListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_set_remark:
                Intent intent = new Intent(this, SetRemarkActivity.class);
                intent.putExtra("id", id);
                // Request code 111. SetRemarkActivity reports back through result code 123 with a
                // "remark" extra, which onActivityResult handles by resultCode alone.
                startActivityForResult(intent, 111);
                break;
            case R.id.head_iv:
                // Tapping the avatar opens the edit menu only on the viewer's own card. On other
                // cards the tap does nothing.
                if (this.id.equals(User.get().getBus_id())) {
                    showDialog();
                }
                break;
            case R.id.ll_photo:
                goUserCirclePhotoList();
                break;
            case R.id.bt_say:
                // Chooses the action by the visible label that getData set, so these case strings
                // must stay identical to the texts written there.
                String content = btSay.getText().toString().trim();
                switch (content) {
                    case "打个招呼":
                        // The chat opens with the displayed name as its title, which is the remark
                        // if one is set.
                        RongIM.getInstance().startPrivateChat(this, id,
                                tvName.getText().toString().trim());
                        break;
                    case "添加到通讯录":
                        addFriend();
                        break;
                }
                break;
            case R.id.bt_get:
                if (dataBean != null) {
                    // The two visibility flags go out as they are now; result code 102 writes the
                    // edited values back into dataBean so the next open shows them.
                    Intent intentPermission = new Intent(this, CirclePermissionActivity.class);
                    intentPermission.putExtra("id", id);
                    intentPermission.putExtra("userSex", dataBean.user_sex);
                    intentPermission.putExtra("bukanta", dataBean.bukanta);
                    intentPermission.putExtra("burangtakan", dataBean.burangtakan);
                    startActivityForResult(intentPermission, 101);
                }
                break;
            case R.id.bt_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button reaches deleteFriend.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除好友？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteFriend(id);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The parameter shadows the id field and holds the same value when called from
     * showDeleteDialog. The "30" argument is sent to deleteUser as given.
     */
    private void deleteFriend(String id) {
        if (progressDialog != null && !isFinishing()) {
            // The shared progressDialog message is changed here and not set back to "加载中...".
            progressDialog.setMessage("删除中...");
            progressDialog.show();
        }

        ServerAPI.getlhAPI().deleteUser(User.get().token, User.get().getBus_id(), id, "30")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(CircleUserDetailActivity.this, addCircleBean.getCode() + "");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (addCircleBean.getCode() == 0) {
                            Toaster.show("好友已经删除！");
                            // Reports result code 888 to the caller and removes the local private
                            // conversation with this user before closing.
                            setResult(888, new Intent());
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, id, null);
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
                        Toaster.show("好友删除失败");
                    }
                });
    }

    /**
     * Reuses the remark screen with the "addFriend" flag set, under request code 201.
     */
    private void addFriend() {
        Intent intent = new Intent(this, SetRemarkActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("addFriend", true);
        startActivityForResult(intent, 201);
    }

    /**
     * The built dialog is kept in alertDialog because the item listener dismisses it through that
     * field.
     */
    private void showDialog() {
        String[] titles = new String[]{"修改昵称", "修改头像"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                switch (which) {
                    case 0:
                        // Item 0 renames the viewer: the rename screen opens in "resetName" mode
                        // with the shown name and id, and its result code 15 carries "userName".
                        Intent intent = new Intent(CircleUserDetailActivity.this, ResetGroupNameActivity.class);
                        intent.putExtra("resetName", true);
                        intent.putExtra("groupName", tvName.getText().toString().trim());
                        intent.putExtra("groupId", id);
                        startActivityForResult(intent, 201);
                        break;
                    case 1:
                        showPhotoDialog();
                        break;
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Passes the name as shown, which is the remark when one is set, plus the raw avatar value and
     * the id.
     */
    public void goUserCirclePhotoList() {
        Intent intent = new Intent(this, UserCirclePhotoListActivity.class);
        intent.putExtra("name", tvName.getText().toString().trim());
        intent.putExtra("user_avatar", user_avatar);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished UCrop crop starts the upload of the cropped file. A successful crop result is
        // RESULT_OK, so it matches none of the resultCode cases below.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            LoadDialog.show(this);
            getParam(UCrop.getOutput(data));
        }
        // Child activities report through their resultCode, whatever the requestCode was, so each
        // code here must be unique among the screens this activity starts.
        switch (resultCode) {
            case 15:
                // Code 15 comes from a rename of the viewer. The new name goes into the chat user
                // cache and the current chat user, and is saved under "circle_name" in the
                // MyApp.user preferences.
                String userName = data.getStringExtra("userName");
                tvName.setText(userName);
                RongIM.getInstance().refreshUserInfoCache(
                        new UserInfo(id, userName
                                , StringUtils.notNull(user_avatar) ? Uri.parse(user_avatar.contains("http") ? user_avatar : Net.image_base_url + user_avatar) : null));
                RongIM.getInstance().setCurrentUserInfo(
                        new UserInfo(id, userName,
                                StringUtils.notNull(user_avatar) ? Uri.parse(user_avatar.contains("http") ? user_avatar : Net.image_base_url + user_avatar) : null));
                MyApp.user.edit().putString("circle_name", userName).apply();
                break;
            // Code 102 maps the switches to 1/0 flags: swMyStatusChecked goes to bukanta and
            // swHisStatusChecked goes to burangtakan. Both default to false, so a missing extra
            // clears the flag.
            case 102:
                if (dataBean != null) {
                    boolean swHisStatusChecked = data.getBooleanExtra("swHisStatusChecked", false);
                    boolean swMyStatusChecked = data.getBooleanExtra("swMyStatusChecked", false);
                    dataBean.bukanta = swMyStatusChecked ? 1 : 0;
                    dataBean.burangtakan = swHisStatusChecked ? 1 : 0;
                }
                break;
            // Code 200 passes result 111 on to this screen's caller and closes.
            case 200:
                setResult(111, new Intent());
                finish();
                break;
            // Code 123 is a new remark. Only the label and the chat user cache change;
            // dataBean.remark keeps its old value.
            case 123:
                String newUserName = data.getStringExtra("remark");
                tvName.setText(newUserName);
                RongIM.getInstance().refreshUserInfoCache(
                        new UserInfo(id, newUserName,
                                StringUtils.notNull(user_avatar) ? Uri.parse(user_avatar.contains("http") ? user_avatar : Net.image_base_url + user_avatar) : null));
                break;
        }
        // results of taking or picking a photo
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
                // Request codes 2, 3 and 4 are handed to PhotoUtils, which reports back through
                // the listener set in setPortraitChangeListener.
                photoUtils.onActivityResult(CircleUserDetailActivity.this, requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPortraitChangeListener() {
        // A photo counts only when the Uri is non-null and has a non-empty path. A cancel does
        // nothing, so no loading dialog has been shown to dismiss.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    LoadDialog.show(CircleUserDetailActivity.this);
                    getParam(uri);
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
    }

    /**
     * Step one of the upload: gets temporary storage credentials for the user's token. Here the
     * code arrives as a string and must equal "0". Every failure path dismisses the LoadDialog
     * shown by the caller.
     */
    void getParam(Uri uri) {
        ServerAPI.getlhAPI().getAuthUpload(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthUploadBean>() {
                    @Override
                    public void accept(AuthUploadBean bean) throws Exception {
                        checkCode(CircleUserDetailActivity.this, bean.getCode());
                        if (bean.getCode().equals("0")) {
                            InitOss(bean.getData(), uri);
                        } else {
                            LoadDialog.dismiss(CircleUserDetailActivity.this);
                            Toaster.show("图片上传权限获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadDialog.dismiss(CircleUserDetailActivity.this);
                        Toaster.show("图片上传权限获取失败");
                    }
                });
    }

    /**
     * The STS provider is built from the three values in the credential response, and a new
     * OSSClient is stored in oss on each call.
     */
    public void InitOss(AuthUploadBean.DataBean bean, Uri uri) {
        String endpoint = Net.ossEndpoint;
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                bean.getAccessKeyId(),
                bean.getAccessKeySecret(),
                bean.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);

        try {
            // File(URI) accepts a file: URI only. A malformed Uri string is printed, and no upload
            // starts.
            File file = new File(new URI(uri.toString()));
            upload(file);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void upload(File file) {
        if (oss == null) {
            Toaster.show("图片上传权限获取失败");
            return;
        }
        // The object key is "verify-dir/" + a random part from Net.createRandom(true, 5) + the
        // file name, for example "verify-dir/" + random + "crop.jpg". The random part keeps
        // repeated file names from sharing one key.
        String upLoaPath = "verify-dir/" + Net.createRandom(true, 5) + file.getName();
        String filePath = file.getAbsolutePath();
        final PutObjectRequest put = new PutObjectRequest("hypay", upLoaPath, filePath);
        // The SDK calls back off the main thread, so both outcomes hop to the UI thread before
        // touching views or dialogs.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The public URL is the image base URL plus the object key, and this full
                        // URL is what the profile stores.
                        String imageUrl = Net.image_base_url + request.getObjectKey();
                        updateUserHead(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show("上传失败");
                        LoadDialog.dismiss(CircleUserDetailActivity.this);
                    }
                });
            }
        });
    }

    public void updateUserHead(final String imageUrl) {
        // The LoadDialog shown before the upload started is shown again here with the upload
        // message.
        LoadDialog.show(this, "头像上传中...");
        ServerAPI.getlhAPI().updateUserHeadInfo(User.get().token, User.get().getBus_id(), imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(CircleUserDetailActivity.this, addCircleBean.getCode() + "");
                        LoadDialog.dismiss(CircleUserDetailActivity.this);
                        if (addCircleBean.getCode() == 0) {
                            // user_avatar is updated only after the server accepts the new URL, so
                            // a failed save leaves the old avatar in place.
                            user_avatar = imageUrl;
                            Toaster.show("头像修改成功");
                            Picasso.with(CircleUserDetailActivity.this).load(imageUrl).into(headIv);
                            // imageUrl already starts with the base URL when it comes from upload,
                            // so the "http" check normally keeps it as it is.
                            if (RongIM.getInstance() != null)
                                RongIM.getInstance().setCurrentUserInfo(
                                        new UserInfo(id, tvName.getText().toString().trim(),
                                                Uri.parse(imageUrl.contains("http") ? imageUrl : Net.image_base_url + imageUrl)));
                            // The new avatar URL is also saved in the MyApp.user preferences under
                            // "user_avatar".
                            MyApp.user.edit().putString("user_avatar", user_avatar).apply();
                        } else
                            Toaster.show(addCircleBean.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadDialog.dismiss(CircleUserDetailActivity.this);
                        Toaster.show("修改失败");
                    }
                });
    }

    //底部弹出对话框
    private void showPhotoDialog() {
        // A dialog that is still open is dismissed before a new one replaces it in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(this);
        // The confirm option takes a new photo with the camera, and the middle option picks one
        // from the gallery. Each one closes the dialog before the permission check.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                checkCameraPermission();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                checkWritePermission();
            }
        });
        dialog.show();
    }

    private void checkWritePermission() {
        // Gallery picking needs storage write permission only. Request code 20 ties this request
        // to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    20);
        } else {
            photoUtils.selectPicture(this);
        }
    }

    private void checkCameraPermission() {
        // Asks only for permissions not yet granted, so a user who granted storage earlier is
        // asked for the camera alone. Request code 60 marks this batch.
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (permissionsList.size() > 0) {
            String[] permissions = new String[permissionsList.size()];
            for (int i = 0; i < permissionsList.size(); i++)
                permissions[i] = permissionsList.get(i);
            ActivityCompat.requestPermissions(this, permissions, 60);
        } else
            photoUtils.takePicture(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 60:
                // Case 60 needs every requested permission; the first denial shows a toast and
                // returns before super is called.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toaster.show("您拒绝赋予此权限");
                        return;
                    }
                }
                photoUtils.takePicture(this);
                break;
            case 20:
                // Case 20 asked for a single permission, so only the first result is checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    photoUtils.selectPicture(this);
                else
                    Toaster.show("您拒绝赋予此权限");
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
