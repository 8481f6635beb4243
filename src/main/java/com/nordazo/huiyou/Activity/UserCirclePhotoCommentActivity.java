/*
 * Shows one circle post with its images, likes and comments, and lets the current user like,
 * unlike, comment, reply, copy a comment or delete. onCreate binds the views, then checkFrom
 * either fetches the post by the "id" extra or takes a serialized "dataBean" extra. Both paths end
 * in initData, which fills the screen from itemsBean. Each server call runs on the io scheduler
 * and handles its reply on the main thread, where it edits itemsBean in place and calls updateData
 * to re-sync which of the like list, comment list and divider are visible. Successful changes set
 * an activity result: 10 for a deleted post, 101/102 for unlike/like and 103/104 for an added or
 * deleted comment, the last four carrying the new count under "num".
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ActionItem;
import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserCircleDetailBean;
import com.nordazo.huiyou.Activity.widget.CommentListView;
import com.nordazo.huiyou.Activity.widget.PraiseListView;
import com.nordazo.huiyou.Activity.widget.SnsPopupWindow;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommentConfig;
import com.nordazo.huiyou.Utils.CommonUtils;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class UserCirclePhotoCommentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView tvName;
    private ImageView headIv;
    private TextView nameTv;
    private TextView urlTipTv;
    private TextView contentTv;
    private RecyclerView rvImage;
    private TextView timeTv;
    private TextView deleteBtn;
    private ImageView snsBtn;
    private LinearLayout digCommentBody;
    private PraiseListView praiseListView;
    private CommentListView commentList;
    private LinearLayout editTextBodyLl;
    private EditText circleEt;
    private ImageView sendIv;
    /**
     * Side length in pixels of each image thumbnail, computed once in initView from 90dp and used
     * by ImageAdapter to resize every image to a square.
     */
    private int px;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The single post model that every handler reads and mutates in place; it must be set, from
     * the server or the intent extra, before initData or any click handler runs.
     */
    private UserCircleDetailBean.DataBean itemsBean;
    private SnsPopupWindow snsPopupWindow;
    /**
     * The CommentConfig last passed to showInputKeyBorad; the send button reads it, so it decides
     * whether typed text becomes a public comment or a reply to a specific comment.
     */
    private CommentConfig config;
    /**
     * Kept as a field so the click listeners built inside showDialog can dismiss the dialog they
     * belong to.
     */
    private AlertDialog alertDialog;
    /**
     * Nickname attached to likes and comments the user adds locally, so the lists can show the new
     * entry without fetching the post again.
     */
    private String circle_name;
    private ProgressDialog progressDialog;
    /**
     * Divider between the like list and the comment list, shown only when both have entries.
     */
    private View linDig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before checkFrom, because getData shows progressDialog and initData
        // writes into views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_circle_photo_comment_layout);
        initView();
        checkFrom();
    }

    private void checkFrom() {
        String id = getIntent().getStringExtra("id");
        //昵称
        circle_name = MyApp.user.getString("circle_name", User.get().username);
        // The "id" extra takes precedence; when it is absent the caller is expected to pass the
        // whole post as the "dataBean" extra, which initData then reads directly.
        if (id != null) {
            getData(id);
        } else {
            itemsBean = (UserCircleDetailBean.DataBean) getIntent().getSerializableExtra("dataBean");
            initData();
        }
    }

    private void getData(String circle_id) {
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
        ServerAPI.getlhAPI().getCircleInfo(User.get().token, User.get().getBus_id(), circle_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCircleDetailBean>() {
                    @Override
                    public void accept(UserCircleDetailBean userCircleDetailBean) throws Exception {
                        checkCode(UserCirclePhotoCommentActivity.this, userCircleDetailBean.code + "");
                        // The progress dialog is dismissed on every reply before branching on the
                        // code, so it never stays up after a response.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Only code 0 with non-null data fills the screen; code 0 with null data
                        // leaves the layout as inflated and shows no toast.
                        if (userCircleDetailBean.code == 0) {
                            if (userCircleDetailBean.data != null) {
                                itemsBean = userCircleDetailBean.data;
                                initData();

                            }
                        } else {
                            Toaster.show("获取数据失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing error dismisses the dialog and shows the same
                        // failure toast as a non-zero code.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toaster.show("获取数据失败");
                    }
                });
    }

    private void initView() {
        // Converts 90dp to pixels for the current screen; at a density of 2 this comes to about
        // 180 pixels.
        px = DensityUtil.dip2px(this, 90);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        back = findViewById(R.id.back);
        tvName = findViewById(R.id.tv_name);
        headIv = findViewById(R.id.headIv);
        nameTv = findViewById(R.id.nameTv);
        urlTipTv = findViewById(R.id.urlTipTv);
        contentTv = findViewById(R.id.contentTv);
        rvImage = findViewById(R.id.rv_image);
        timeTv = findViewById(R.id.timeTv);
        deleteBtn = findViewById(R.id.deleteBtn);
        snsBtn = findViewById(R.id.snsBtn);
        digCommentBody = findViewById(R.id.digCommentBody);
        praiseListView = findViewById(R.id.praiseListView);
        linDig = findViewById(R.id.lin_dig);
        commentList = findViewById(R.id.commentList);
        editTextBodyLl = findViewById(R.id.editTextBodyLl);
        circleEt = findViewById(R.id.circleEt);
        sendIv = findViewById(R.id.sendIv);
        back.setOnClickListener(this);
        sendIv.setOnClickListener(this);

    }

    private void initData() {
        snsPopupWindow = new SnsPopupWindow(this);
        // Picasso rejects an empty path, so an empty avatar is replaced by the placeholder
        // "error", which fails to load and falls back to the error drawable; values containing
        // "http" are used as-is, others such as "a/b.jpg" get Net.image_base_url prepended.
        Picasso.with(this)
                .load(TextUtils.isEmpty(itemsBean.user_avatar) ? "error" : ((itemsBean.user_avatar.contains("http")) ? itemsBean.user_avatar : Net.image_base_url + itemsBean.user_avatar))
                .error(R.drawable.default_servicebrand_contact)
                .into(headIv);
        urlTipTv.setVisibility(View.GONE);
        nameTv.setText(TextUtils.isEmpty(itemsBean.user_nickname) ? "" : itemsBean.user_nickname);
        // create_time is in seconds and Date wants milliseconds, so 60 becomes 60000; a zero or
        // negative time leaves timeTv untouched.
        if (itemsBean.create_time > 0) {
            Date date = new Date(itemsBean.create_time * 1000);
            String dateString = simpleDateFormat.format(date);
            timeTv.setText(dateString);
        }
        //如果发布的是自己的显示删除
        if (itemsBean.user_id == Long.valueOf(User.get().getBus_id())) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        if (itemsBean.content != null) {
            UserCircleDetailBean.DataBean.ContentBean content = itemsBean.content;
            contentTv.setText(TextUtils.isEmpty(content.text) ? "" : content.text);
            if (content.image != null && content.image.size() > 0) {
                rvImage.setVisibility(View.VISIBLE);
                // Exactly four images are laid out two per row as a 2x2 block; any other count
                // uses three columns, so five images fill one row of three and one of two.
                if (content.image.size() == 4) {
                    setLayoutMana(rvImage, 2);
                } else {
                    setLayoutMana(rvImage, 3);
                }
                rvImage.setAdapter(new ImageAdapter(content.image));
            } else {
                rvImage.setVisibility(View.GONE);
            }
        }
        //----------------------------设置点赞----------------------------------------
        if (itemsBean.counts != null && itemsBean.counts.size() > 0) {
            //重置现实赞和取消赞menu
            boolean isPraised = false;
            // Every entry is scanned and any one whose user_id, as a string, equals the bus id
            // marks the post as liked by the current user.
            for (UserCircleDetailBean.DataBean.CountsBean count : itemsBean.counts) {
                if (String.valueOf(count.user_id).equals(User.get().getBus_id())) {
                    isPraised = true;
                }
            }

            // The title of popup item 0 is the like state itself: PopupItemClickListener compares
            // it to "赞" to choose between adding and removing the like.
            if (isPraised) {
                snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            } else {
                snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            }
            snsPopupWindow.update();
            praiseListView.setVisibility(View.VISIBLE);
            praiseListView.setDatas(itemsBean.counts);
            // Tapping a liker opens CircleUserDetailActivity with that user's id passed as a
            // string extra.
            praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    UserCircleDetailBean.DataBean.CountsBean countsBean = itemsBean.counts.get(position);
                    Intent intent = new Intent(UserCirclePhotoCommentActivity.this, CircleUserDetailActivity.class);
                    intent.putExtra("id", "" + countsBean.user_id);
                    startActivity(intent);
                }
            });
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            snsPopupWindow.update();
            praiseListView.setVisibility(View.GONE);
        }

        //--------------------------------------设置评论--------------------------
        if (itemsBean.comments != null && itemsBean.comments.size() > 0) {
            commentList.setVisibility(View.VISIBLE);
            commentList.setDatas(itemsBean.comments);
            // Tapping your own comment offers copy or delete; tapping anyone else's opens the
            // input bar set up as a reply to that comment.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    UserCircleDetailBean.DataBean.CommentsBean commentsBean = itemsBean.comments.get(position);
                    if (commentsBean.user_id == Long.valueOf(User.get().getBus_id())) {
                        showDialog(commentsBean.comment_id, commentsBean.content, position);
                    } else {
                        // The reply config carries the target comment_id for the server call plus
                        // the target user's id and nickname, which addComment copies into the
                        // locally appended reply.
                        CommentConfig config = new CommentConfig();
                        config.circle_id = itemsBean.circle_id;
                        config.commentType = CommentConfig.Type.REPLY;
                        config.to_user_id = commentsBean.user_id;
                        config.commentPosition = position;
                        config.comment_id = commentsBean.comment_id;
                        config.to_user_nickname = commentsBean.user_nickname;
                        showInputKeyBorad(View.VISIBLE, config);
                    }
                }
            });
        } else {
            commentList.setVisibility(View.GONE);
            // The listener is registered even while the list is hidden, so it is already in place
            // when addComment later fills the list and makes it visible.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    UserCircleDetailBean.DataBean.CommentsBean commentsBean = itemsBean.comments.get(position);
                    if (commentsBean.user_id == Long.valueOf(User.get().getBus_id())) {
                        showDialog(commentsBean.comment_id, commentsBean.content, position);
                    } else {
                        CommentConfig config = new CommentConfig();
                        config.circle_id = itemsBean.circle_id;
                        config.commentType = CommentConfig.Type.REPLY;
                        config.to_user_id = commentsBean.user_id;
                        config.commentPosition = position;
                        config.comment_id = commentsBean.comment_id;
                        config.to_user_nickname = commentsBean.user_nickname;
                        showInputKeyBorad(View.VISIBLE, config);
                    }
                }
            });
        }
        //---------------------------------------------设置线---------------------------
        if (itemsBean.counts != null && itemsBean.counts.size() > 0 && itemsBean.comments != null && itemsBean.comments.size() > 0) {
            linDig.setVisibility(View.VISIBLE);
        } else {
            linDig.setVisibility(View.GONE);
        }
        if ((itemsBean.counts == null || itemsBean.counts.size() == 0) && (itemsBean.comments == null || itemsBean.comments.size() == 0)) {
            digCommentBody.setVisibility(View.GONE);
        } else {
            digCommentBody.setVisibility(View.VISIBLE);
        }
        // The popup listener is bound to this post's circle_id, which every like, unlike and
        // public comment sends to the server.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(itemsBean.circle_id));

        snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出自定义PopupWindow
                snsPopupWindow.showPopupWindow(v);
            }
        });
        //删除
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the post uses the id from itemsBean at click time.
                deleteCircle(itemsBean.circle_id);
            }
        });
    }

    /**
     * The config is stored even when hiding the bar; vis only toggles the bar's visibility, while
     * focus and the soft keyboard are requested in both cases.
     */
    private void showInputKeyBorad(int vis, CommentConfig config) {
        this.config = config;
        editTextBodyLl.setVisibility(vis);
        circleEt.requestFocus();
        CommonUtils.showSoftInput(this, circleEt);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sendIv:
                // Text is trimmed first, so whitespace-only input counts as empty and is rejected
                // with a toast.
                String content = circleEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toaster.show("评论内容不能为空...");
                    break;
                }
                // The input bar is hidden right after the request is started, without waiting for
                // the reply; the text field is cleared only on success, so a failed send keeps the
                // typed text.
                addComment(content, config);
                showInputKeyBorad(View.GONE, config);
                break;
            default:
                break;
        }

    }

    //删除朋友圈信息
    public void deleteCircle(long circle_id) {
        // Deletes the whole post; on code 0 the activity finishes, on any other code the server
        // message is shown, and network errors are ignored.
        ServerAPI.getlhAPI().delCircle(User.get().token, User.get().getBus_id(), circle_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(UserCirclePhotoCommentActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            // Result code 10 tells the caller that the post no longer exists.
                            setResult(10, new Intent(UserCirclePhotoCommentActivity.this, UserCirclePhotoDetailActivity.class));
                            finish();
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * 添加评论集合
     */
    public void addComment(String content, final CommentConfig config) {
        Observable<AddCircleBean> observable = null;
        // PUBLIC configs come from the popup's comment item and go to addComment; any other type,
        // such as REPLY from tapping a comment, goes to replyComment with the target comment_id.
        if (config.commentType == CommentConfig.Type.PUBLIC) {
            observable = ServerAPI.getlhAPI().addComment(User.get().token, User.get().getBus_id(), config.circle_id,
                    content);
        } else {
            observable = ServerAPI.getlhAPI().replyComment(User.get().token, User.get().getBus_id(), config.circle_id,
                    content, config.comment_id);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(UserCirclePhotoCommentActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            circleEt.setText("");
                            if (config.commentType == CommentConfig.Type.PUBLIC) {
                                if (itemsBean.comments == null) {
                                    itemsBean.comments = new ArrayList<UserCircleDetailBean.DataBean.CommentsBean>();
                                }
                                // The new comment is appended locally with the comment_id returned
                                // by the server, so it can be deleted later without a refetch;
                                // to_user_id 0 and a null nickname mark it as a top-level comment.
                                itemsBean.comments.add(new UserCircleDetailBean.DataBean.CommentsBean(content, addCircleBean.getData().comment_id, 0, null, Long.valueOf(User.get().getBus_id()), circle_name));
                                commentList.setDatas(itemsBean.comments);
                            } else {
                                // Reply configs only come from tapping an existing comment, so the
                                // comments list already exists on this path.
                                itemsBean.comments.add(new UserCircleDetailBean.DataBean.CommentsBean(content, addCircleBean.getData().comment_id, config.to_user_id, config.to_user_nickname, Long.valueOf(User.get().getBus_id()), circle_name));
                                commentList.setDatas(itemsBean.comments);
                            }
                            Intent intent = new Intent();
                            // The caller receives the new comment count under "num" together with
                            // result code 103.
                            intent.putExtra("num", itemsBean.comments.size());
                            setResult(103, intent);
                            updateData();
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 动态调节线,评论view,赞view
     */
    public void updateData() {
        // Recomputes all four visibilities from the current lists; with two likes and no comments,
        // for example, the body and like list show while the divider and comment list hide.
        if (itemsBean.counts != null && itemsBean.counts.size() > 0 && itemsBean.comments != null && itemsBean.comments.size() > 0) {
            linDig.setVisibility(View.VISIBLE);
        } else {
            linDig.setVisibility(View.GONE);
        }
        // The body is hidden only when both lists are empty or null; one non-empty list is enough
        // to show it.
        if ((itemsBean.counts == null || itemsBean.counts.size() == 0) && (itemsBean.comments == null || itemsBean.comments.size() == 0)) {
            digCommentBody.setVisibility(View.GONE);
        } else {
            digCommentBody.setVisibility(View.VISIBLE);
        }
        if (itemsBean.comments != null && itemsBean.comments.size() > 0) {
            commentList.setVisibility(View.VISIBLE);
        } else {
            commentList.setVisibility(View.GONE);
        }
        if (itemsBean.counts != null && itemsBean.counts.size() > 0) {
            praiseListView.setVisibility(View.VISIBLE);
        } else {
            praiseListView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a copy/delete dialog for the user's own comment; commentPos is the index in
     * itemsBean.comments captured when the comment was tapped.
     */
    public void showDialog(final long comment_id, final String content, final int commentPos) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.sele_dialog_layout, null, false);
        TextView tv_copy = view.findViewById(R.id.tv_copy);
        TextView tv_delete = view.findViewById(R.id.tv_delete);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyContent(content);
                alertDialog.dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete request starts, so it does not stay up
                // while waiting for the server.
                alertDialog.dismiss();
                deleteComment(comment_id, commentPos);
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 删除评论
     */
    public void deleteComment(long commentId, final int comment_Pos) {
        // Deletes a comment on the server and, on code 0, removes it locally by the position
        // captured when the dialog opened, which relies on the list not changing order in between.
        ServerAPI.getlhAPI().delComment(User.get().token, User.get().getBus_id(), commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(UserCirclePhotoCommentActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            itemsBean.comments.remove(comment_Pos);
                            commentList.setDatas(itemsBean.comments);
                            updateData();
                            Intent intent = new Intent();
                            intent.putExtra("num", itemsBean.comments.size());
                            // Result code 104 reports a deleted comment, with the remaining
                            // comment count under "num".
                            setResult(104, intent);
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    //粘贴到剪切板
    public void copyContent(String content) {
        // Uses the text-only clipboard API, which puts the plain comment text on the clipboard.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到剪贴板管理器
        clipboard.setText(content);
        Toaster.show("已复制");
    }

    //添加或取消点赞
    public void addOrDeleFavorite(long object_id, final int operate_type) {
        // operate_type 1 adds a like and 0 removes it, as chosen by PopupItemClickListener from
        // the popup title; the local list and the popup title change only after the server returns
        // code 0.
        ServerAPI.getlhAPI().addDelCount(User.get().token, User.get().getBus_id(), object_id, operate_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(UserCirclePhotoCommentActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            if (operate_type == 0) {
                                UserCircleDetailBean.DataBean.CountsBean countsBean = null;
                                int pos = 0;
                                // Finds the index of the current user's like by comparing user_id
                                // as a string with the bus id; pos starts at 0 and the last match
                                // wins.
                                for (int i = 0; i < itemsBean.counts.size(); i++) {
                                    UserCircleDetailBean.DataBean.CountsBean bean = itemsBean.counts.get(i);
                                    if (String.valueOf(bean.user_id).equals(User.get().getBus_id())) {
                                        pos = i;
                                    }
                                }
                                countsBean = itemsBean.counts.get(pos);
                                itemsBean.counts.remove(countsBean);
                                snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                                snsPopupWindow.update();
                                praiseListView.setDatas(itemsBean.counts);
                                updateData();
                                Intent intent = new Intent();
                                intent.putExtra("num", itemsBean.counts.size());
                                // Result code 101 reports an unlike, with the remaining like count
                                // under "num".
                                setResult(101, intent);
                            } else {
                                if (itemsBean.counts == null) {
                                    // The like list is created on first use, so liking a post that
                                    // had no likes works.
                                    itemsBean.counts = new ArrayList<UserCircleDetailBean.DataBean.CountsBean>();
                                }
                                itemsBean.counts.add(new UserCircleDetailBean.DataBean.CountsBean(Long.valueOf(User.get().getBus_id()), circle_name));
                                updateData();
                                // Switching the title to "取消" makes the next tap on the popup item
                                // send a removal instead of another like.
                                snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                                snsPopupWindow.update();
                                praiseListView.setDatas(itemsBean.counts);
                                Intent intent = new Intent();
                                intent.putExtra("num", itemsBean.counts.size());
                                setResult(102, intent);
                            }
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Handles the two popup items for one post: item 0 toggles the like, item 1 opens the input
     * bar for a public comment; like taps are throttled per listener.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        private long mLasttime = 0;
        private long circle_id;

        public PopupItemClickListener(long circle_id) {
            this.circle_id = circle_id;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0: //赞
                    // mLasttime starts at 0, so the first tap always passes; a second tap within
                    // 700 ms, such as 500 ms later, is ignored, so repeated taps send only one
                    // like request.
                    if ((System.currentTimeMillis() - mLasttime) < 700){
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    // The decision uses the title, not itemsBean.counts, so the title must stay in
                    // step with the like state that initData and addOrDeleFavorite set.
                    if ("赞".equals(actionitem.mTitle.toString())) {
                        addOrDeleFavorite(circle_id, 1);
                    } else {
                        addOrDeleFavorite(circle_id, 0);
                    }

                    break;
                case 1: // 评论
                    // A public comment needs only the circle_id; the reply fields of the config
                    // are left unset.
                    CommentConfig config = new CommentConfig();
                    config.circle_id = circle_id;
                    config.commentType = CommentConfig.Type.PUBLIC;
                    showInputKeyBorad(View.VISIBLE, config);
                    break;
                default:
                    break;
            }
        }
    }

    public void setLayoutMana(RecyclerView recyclerView, int count) {
        // Builds a vertical grid with count columns and overrides canScrollVertically to return
        // false, so the grid itself does not scroll vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, count, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Holds the single ImageView of a content_image_item row so onBindViewHolder does not look it
     * up again.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }

    /**
     * Shows the post's images as thumbnails and opens the full viewer on tap; it keeps the list it
     * was given and reads it on every bind and click.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private List<UserCircleDetailBean.DataBean.ContentBean.ImageBean> images;

        public ImageAdapter(List<UserCircleDetailBean.DataBean.ContentBean.ImageBean> images) {
            this.images = images;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(UserCirclePhotoCommentActivity.this).inflate(R.layout.content_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            UserCircleDetailBean.DataBean.ContentBean.ImageBean imageBean = images.get(position);

            // Thumbnails use the same URL rule as the avatar but have no error drawable; RGB_565
            // uses 2 bytes per pixel instead of 4, and each image is resized to a px-by-px square
            // and center-cropped.
            Picasso.with(UserCirclePhotoCommentActivity.this)
                    .load(TextUtils.isEmpty(imageBean.url) ? "error" : ((imageBean.url.contains("http")) ? imageBean.url : Net.image_base_url + imageBean.url))
                    .config(Bitmap.Config.RGB_565)
                    .resize(px, px)
                    .centerCrop()
                    .into(holder.iv_photo);
            //点击

            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the raw url values, without the base-URL prefix used for
                    // thumbnails, together with the tapped position so it can open at that image.
                    String[] imageUrls = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        UserCircleDetailBean.DataBean.ContentBean.ImageBean bean = images.get(i);
                        imageUrls[i] = bean.url;
                    }
                    Intent intent = new Intent(UserCirclePhotoCommentActivity.this, UserCirclePhotoNoDesActivity.class);
                    intent.putExtra("images", imageUrls);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

}
