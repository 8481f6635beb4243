/*
 * Loads posts ten at a time into a list: page 1 builds a new adapter, and later pages append to
 * its data. The scroll listener asks for the next page, and the loading flag stops a second
 * request while one is in flight. A failed page is taken back, so the next scroll asks for it
 * again. A deletion result restarts from page 1.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserCirclePhotoListBean;
import com.nordazo.huiyou.Adapter.UserCirclePhotoListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A user's album: the posts of the user given by the "id" extra ("name" is the title), a page at a
 * time as the list reaches its end. A post opens UserCirclePhotoDetailActivity, whose result 20
 * (post deleted) reloads the list.
 */
public class UserCirclePhotoListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserCirclePhotoListAdapter adapter;
    private String id;
    /**
     * The page last asked for, counting from 1. The scroll listener raises it before a request,
     * and failed lowers it again.
     */
    private int page = 1;
    private final int size = 10;
    /**
     * True from getData until its answer or error arrives; new page requests wait on it.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_circle_photo_list_layout);
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fetches the next page only when the last row is visible and fewer posts are
                // shown than the total count. With 10 posts shown and a count of 25, page 2 is
                // requested; with 25 of 25, nothing more is.
                if (!loading && adapter != null && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && adapter.getItemCount() - UserCirclePhotoListAdapter.HEAD_NUM < adapter.getData().count) {
                    page++;
                    getData();
                }
            }
        });
        getData();
    }

    private void getData() {
        loading = true;
        disposables.add(ServerAPI.getlhAPI().getFriendAlbum(User.get().token, User.get().getBus_id(), id, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCirclePhotoListBean>() {
                    @Override
                    public void accept(UserCirclePhotoListBean bean) throws Exception {
                        loading = false;
                        checkCode(UserCirclePhotoListActivity.this, bean.code + "");
                        if (bean.code != 0) {
                            failed(bean.msg);
                        } else if (page == 1) {
                            adapter = new UserCirclePhotoListAdapter(UserCirclePhotoListActivity.this, bean.data, id);
                            adapter.setOnItemClickListener(new UserCirclePhotoListAdapter.OnItemClickListener() {
                                @Override
                                public void click(View v) {
                                    // Adapter positions include HEAD_NUM header rows, which are
                                    // subtracted to index the posts list.
                                    int position = recyclerView.getChildAdapterPosition(v) - UserCirclePhotoListAdapter.HEAD_NUM;
                                    Intent intent = new Intent(UserCirclePhotoListActivity.this, UserCirclePhotoDetailActivity.class);
                                    intent.putExtra("id", adapter.getData().items.get(position).circle_id + "");
                                    // Request 10; when it returns, only the result code 20 is
                                    // checked.
                                    startActivityForResult(intent, 10);
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        } else {
                            // Later pages add their posts to the data the adapter holds and redraw
                            // the whole list.
                            adapter.getData().items.addAll(bean.data.items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loading = false;
                        failed("获取数据失败");
                    }
                }));
    }

    private void failed(String msg) {
        // Undoes the scroll listener's page increment, so that page is asked for again; page 1
        // stays at 1.
        if (page > 1) {
            page--;
        }
        Toaster.show(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result 20 counts as a deleted post: page resets to 1 and the list reloads.
        if (resultCode == 20) {
            page = 1;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
