/*
 * Reads the comment text, rejects it when it is empty after trimming, and sends it with User's
 * token and getBus_id value. On a zero code it hides the keyboard and closes with the result.
 * Otherwise it shows the server message or a failure toast and keeps the screen open for another
 * try.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommonUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Writes a comment on the post given by the "id" extra; answers 103 once it is sent.
 */
public class PublicCommentActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_comment_layout);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only back and the ok view are wired, so any click that is not back is treated as send.
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toaster.show("评论内容不能为空...");
            return;
        }
        // The "id" extra must be a decimal number string, because Long.valueOf throws otherwise.
        // The request runs on the io scheduler, and the answer comes back on the main thread,
        // where views may be touched.
        disposables.add(ServerAPI.getlhAPI().addComment(User.get().token, User.get().getBus_id(), Long.valueOf(getIntent().getStringExtra("id")), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        // checkCode sees every answer, failures included, before the code is
                        // tested.
                        checkCode(PublicCommentActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            CommonUtils.hideSoftInput(etContent.getContext(), etContent);
                            setResult(103);
                            finish();
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("评论失败");
                    }
                }));
    }
}
