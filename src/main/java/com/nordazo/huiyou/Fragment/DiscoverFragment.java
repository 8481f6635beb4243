/*
 * Shows a paged feed of posts in a SuperRecyclerView, fetched through ServerAPI with RxJava on the
 * io scheduler and handled on the main thread. getData either replaces or extends the
 * CircleListAdapter's data, depending on the shared page and loadMore fields, which the refresh
 * listener, the scroll listener and onActivityResult set before calling it. Likes, comments,
 * replies and deletions are sent to the server, and when the response code is 0 they are applied
 * to the adapter's in-memory list without reloading. A comment bar is opened by
 * updateEditTextBodyVisible, and a global layout listener measures the keyboard so the chosen post
 * can be scrolled to sit just above that bar.
 */
package com.nordazo.huiyou.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.CircleComplaintsActivity;
import com.nordazo.huiyou.Activity.CircleUserDetailActivity;
import com.nordazo.huiyou.Activity.Friend.ChangeBgActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.PublishCircleActivity;
import com.nordazo.huiyou.Activity.widget.CommentListView;
import com.nordazo.huiyou.Adapter.CircleListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommentConfig;
import com.nordazo.huiyou.Utils.CommonUtils;
import com.nordazo.huiyou.Utils.DivItemDecoration;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed when launching PublishCircleActivity, but onActivityResult switches on the result
     * code only, so this value is never compared there.
     */
    private static int REQUEST_CODE = 100;
    private LinearLayout bottom;
    private SuperRecyclerView circleRecView;
    private CircleListAdapter circleListAdapter;
    private RelativeLayout bodyLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * One-based page index sent to getCircleList; raised before a load-more request and lowered
     * again when that request fails.
     */
    private int page = 1;
    private int size = 10;
    private LinearLayoutManager layoutManager;
    /**
     * True when the next getData result should be appended to the adapter's list instead of
     * replacing it.
     */
    private boolean loadMore = false;
    private AlertDialog alertDialog;
    private LinearLayout editTextBodyLl;
    /**
     * The post (and, for replies, the comment) that the input bar currently targets; it is set to
     * null whenever the bar is hidden through updateEditTextBodyVisible(GONE, null).
     */
    private CommentConfig commentConfig;
    /**
     * Pixel sizes shared between the layout listener, the measuring step and getListviewOffset:
     * keyboard height, root view height, input bar height, height of the selected post row, and
     * the reply comment's distance from the bottom of its post.
     */
    private int currentKeyboardH, screenHeight, editTextBodyHeight, selectCircleItemH, selectCommentItemOffset;
    private EditText et_content;
    private RelativeLayout rl_title;
    /**
     * Updated on every scroll so that, once scrolling stops, the listener can tell whether the end
     * of the list is near.
     */
    private int lastVisibleItemPosition;


    /**
     * Views and listeners are set up before getData runs, because getData starts the refresh
     * spinner on circleRecView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, null, false);
        initViewAndListener(view);
        getData();
        return view;
    }

    /**
     * Requests page number page with size posts per page. On code 0, a first-page load without
     * loadMore builds a new adapter, which replaces the whole list; any other success appends the
     * new items to the existing bean. On a non-zero code or a network error, page is decremented
     * only in load-more mode.
     */
    private void getData() {
        circleRecView.setRefreshing(true);
        ServerAPI.getlhAPI().getCircleList(User.get().token, User.get().getBus_id(),page,size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CircleListBean>() {
                    @Override
                    public void accept(CircleListBean circleListBean) throws Exception {
                        // checkCode is inherited from BaseFragment and runs on every response
                        // before the code is examined.
                        checkCode(getActivity(), circleListBean.code + "");
                        circleRecView.setRefreshing(false);
                        if (circleListBean.code == 0) {
                            if (loadMore){
                                CircleListBean bean = circleListAdapter.getData();
                                bean.data.items.addAll(circleListBean.data.items);
                                circleListAdapter.setData(bean);
                                circleListAdapter.notifyDataSetChanged();
                            }else {
                                // Example: pull-to-refresh sets page 1 and loadMore false, so a
                                // new adapter is created; reaching the end sets loadMore true and
                                // page 2, so the results are appended instead.
                                if (page == 1) {
                                    circleListAdapter = new CircleListAdapter(getActivity(),DiscoverFragment.this);
                                    circleListAdapter.setData(circleListBean);
                                    circleRecView.setAdapter(circleListAdapter);
                                } else {
                                    CircleListBean bean = circleListAdapter.getData();
                                    bean.data.items.addAll(circleListBean.data.items);
                                    circleListAdapter.setData(bean);
                                    circleListAdapter.notifyDataSetChanged();
                                }
                            }
                            // The click listener is installed again after every successful load,
                            // so a newly created adapter also gets it.
                            circleListAdapter.setOnClickListener(new CircleListAdapter.OnClickListener() {
                                @Override
                                public void click(View view) {
                                    // The tag holds the row view; its layout position minus the
                                    // HEAD_NUM header rows gives the index into items, which
                                    // supplies the user_id for the detail screen.
                                    if (view.getTag()!=null){
                                        int position = layoutManager.getPosition((View) view.getTag())- CircleListAdapter.HEAD_NUM;
                                        long user_id = circleListAdapter.getData().data.items.get(position).user_id;
                                        Intent intent = new Intent(getActivity(),CircleUserDetailActivity.class);
                                        intent.putExtra("id",user_id+"");
                                        startActivity(intent);
                                    }
                                }
                            });
                        }else {
                            // Rolling back the failed page means the next scroll to the end asks
                            // for the same page again.
                            if (loadMore){
                                page --;
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        circleRecView.setRefreshing(false);
                        if (loadMore){
                            page --;
                        }
                    }
                });
    }

    /**
     * The host activity must be HomeAvtivity, because its ll_bottom bar is reached by a cast here
     * and later hidden while the comment bar is open.
     */
    private void initViewAndListener(View view) {
        bottom = ((HomeAvtivity) getActivity()).ll_bottom;
        ImageView iv_camera = view.findViewById(R.id.iv_camera);
        et_content = view.findViewById(R.id.circleEt);
        ImageView sendIv = view.findViewById(R.id.sendIv);
        editTextBodyLl = view.findViewById(R.id.editTextBodyLl);
        rl_title = view.findViewById(R.id.rl_title);
        iv_camera.setOnClickListener(this);
        sendIv.setOnClickListener(this);
        circleRecView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        circleRecView.setLayoutManager(layoutManager);
        circleRecView.addItemDecoration(new DivItemDecoration(2,true));
        circleRecView.getProgressView().setVisibility(View.GONE);
        // While the comment bar is visible, a touch on the list closes the bar and keyboard and
        // returns true, so the touch is consumed instead of scrolling or clicking; otherwise it
        // passes through.
        circleRecView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean pressBack = false;
                if (editTextBodyLl.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    pressBack = true;
                }
                return pressBack;
            }
        });
        // Pull-to-refresh always restarts from page 1 in replace mode.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadMore =false;
                getData();
            }
        };
        circleRecView.setRefreshListener(refreshListener);
        circleRecView.getSwipeToRefresh().setColorSchemeResources(R.color.app_color);
        // A zero change duration makes notifyItemChanged calls, such as after a like, redraw the
        // row without the cross-fade change animation.
        circleRecView.getRecyclerView().getItemAnimator().setChangeDuration(0);
        circleRecView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (circleListAdapter!=null&&circleListAdapter.getItemCount()>0){
                    // Example: with 12 rows, an idle list whose last visible position is 10 gives
                    // 10 + 2 >= 12, so the next page is requested.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 2 >= layoutManager.getItemCount()) {
                        // Loading stops once the post count (rows less the header) reaches
                        // data.count from the server.
                        if (layoutManager.getItemCount() - CircleListAdapter.HEAD_NUM < circleListAdapter.getData().data.count) {
                            loadMore =true;
                            // page is raised before the request; getData lowers it again if the
                            // request fails.
                            page ++ ;
                            getData();
                        }
                    }
                }else {
                    // With no adapter or no rows, load-more mode is cleared so the next getData
                    // replaces the list.
                    loadMore = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        setViewTreeObserver(view);
    }

    /**
     * Keyboard height is computed as root view height minus the visible window frame height, with
     * the frame top forced to the status bar height.
     */
    private void setViewTreeObserver(View view) {
        bodyLayout = view.findViewById(R.id.bodyLayout);
        ViewTreeObserver bodyLayoutVTO = bodyLayout.getViewTreeObserver();
        bodyLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height makes the status bar count towards
                // keyboardH even with the keyboard closed, which the threshold of 150 below allows
                // for.
                if (r.top != statusBarH ){
                    r.top = statusBarH;
                }
                // Example: root 1920, frame bottom 1100, status bar 60 gives 1920 - (1100 - 60) =
                // 880.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                // These values are stored before the hide check, so getListviewOffset later uses
                // the latest keyboard and bar heights.
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editTextBodyLl.getHeight();

                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    // When the system closes the keyboard, for example with the back key, the
                    // comment bar is closed too and commentConfig is cleared.
                    updateEditTextBodyVisible(View.GONE, null);
                    return;

                }
                //偏移listview
                if (layoutManager != null && commentConfig != null) {
                    // Scrolls the selected post to adapter position circlePosition + HEAD_NUM with
                    // its top at the computed offset, so it ends just above the input bar.
                    layoutManager.scrollToPositionWithOffset(commentConfig.circlePosition + CircleListAdapter.HEAD_NUM, getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * Offset = root height - post height - keyboard - input bar - title bar; for example 1920 -
     * 400 - 880 - 120 - 150 = 370 px from the top of the list. The values come from
     * measureCircleItemHighAndCommentItemOffset and the layout listener.
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return 0;
        //这里如果你的listview上面还有其它占高度的控件，则需要减去该控件高度，listview的headerview除外。
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - rl_title.getHeight();
        // For a reply, adding the comment's distance from the post bottom moves the post down, so
        // that the replied-to comment, rather than the post's bottom, ends at the bar.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        return listviewOffset;
    }

    //dp转px
    public static int dp2px(Context context, float dp) {
        // Rounds up: 10 dp at density 2.75 gives 27.5, returned as 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil((dp * scale));
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 if it is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends a like or unlike for post object_id. On code 0, operate_type 0 removes the current
     * user's entry from that post's counts, and any other value appends an entry with the user's
     * id and nickname. The row is then refreshed at adapter position pos + 1. Network errors leave
     * the list unchanged.
     */
    public void addOrDeleFavorite(int pos, long object_id, int operate_type) {
        ServerAPI.getlhAPI().addDelCount(User.get().token,User.get().getBus_id(),object_id,operate_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(getActivity(), addCircleBean.getCode() + "");
                        List<CircleListBean.DataBean.ItemsBean.CountsBean> counts = circleListAdapter.getData().data.items.get(pos).counts;
                        if (addCircleBean.getCode()==0){
                            if (operate_type==0){
                               Iterator<CircleListBean.DataBean.ItemsBean.CountsBean> iterator = counts.iterator();
                                while(iterator.hasNext()) {
                                    CircleListBean.DataBean.ItemsBean.CountsBean count = iterator.next();
                                    // Entries are matched by comparing user_id as a string with
                                    // the bus id string.
                                    if (String.valueOf(count.user_id).equals(User.get().getBus_id())) {
                                        circleListAdapter.getData().data.items.get(pos).counts.remove(count);
                                        circleListAdapter.notifyItemChanged(pos + 1);
                                        // Only the first match is removed; breaking right after
                                        // list.remove also keeps the iterator from being advanced
                                        // over the changed list.
                                        break;
                                    }
                                }
                            }else {
                                CircleListBean.DataBean.ItemsBean bean = circleListAdapter.getData().data.items.get(pos);
                                // The bus id string is parsed to a long, and the nickname is taken
                                // from the list-level data of the response.
                                circleListAdapter.getData().data.items.get(pos).counts.add(new CircleListBean.DataBean.ItemsBean.CountsBean(Long.valueOf(User.get().getBus_id()),circleListAdapter.getData().data.user_nickname));
                                circleListAdapter.notifyItemChanged(pos + 1);
                            }

                        }else {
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
     * Stores the target (null when hiding) and shows the input bar and the host's bottom bar in
     * opposite states. Measuring comes before the keyboard is opened, so the layout listener that
     * fires when the keyboard appears already has the post height and comment offset. A visibility
     * of INVISIBLE neither shows nor hides the keyboard.
     */
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        editTextBodyLl.setVisibility(visibility);
        bottom.setVisibility(visibility==View.VISIBLE?View.GONE:View.VISIBLE);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            et_content.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(et_content.getContext(), et_content);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(et_content.getContext(), et_content);
        }
    }

    /**
     * getChildAt counts only attached rows, so the adapter position is converted by subtracting
     * the first visible position; for circlePosition 4 with first visible position 3, the index is
     * 1 + HEAD_NUM. If the post is off screen, selectCircleItemH keeps its previous value.
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition + CircleListAdapter.HEAD_NUM - firstPosition);

        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况

            CommentListView commentLv = selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                //找到要回复的评论view,计算出该view距离所属动态底部的距离
                View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    /**
     * Camera opens the publish screen; send rejects blank trimmed text, then posts the comment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_camera:
                Intent intent = new Intent(getActivity(), PublishCircleActivity.class);
                startActivityForResult(intent,REQUEST_CODE);
                break;
            case R.id.sendIv:
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(getActivity(),"评论内容不能为空...",Toast.LENGTH_SHORT).show();
                    return;
                }
                // addComment must run before the bar is hidden, because hiding resets
                // commentConfig to null.
                addComment(content,commentConfig);
                updateEditTextBodyVisible(View.GONE,null);
                break;
        }
    }

    /**
     * A PUBLIC config calls addComment; any other type calls replyComment with comment_id. config
     * must be non-null. On code 0, the input is cleared and a local comment is appended to the
     * post at circlePosition, using the comment_id from the response. Because config is captured,
     * it is not affected by the later reset of commentConfig.
     */
    public void addComment(final String content, final CommentConfig config) {
        Observable<AddCircleBean> observable;
        if (config.commentType == CommentConfig.Type.PUBLIC) {
            observable = ServerAPI.getlhAPI().addComment(User.get().token,User.get().getBus_id(),config.circle_id,content);
        } else {
            observable = ServerAPI.getlhAPI().replyComment(User.get().token,User.get().getBus_id(),config.circle_id,content,config.comment_id);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(getActivity(), addCircleBean.getCode() + "");
                        if (addCircleBean.getCode()==0){
                            et_content.setText("");
                            if (config.commentType == CommentConfig.Type.PUBLIC) {
                                // Public comment: text, new id, and the current user's id and
                                // nickname.
                                circleListAdapter.getData().data.items.get(config.circlePosition).comments.add(new CircleListBean.DataBean.ItemsBean.CommentsBean(content,addCircleBean.getData().comment_id,Long.valueOf(User.get().getBus_id()),circleListAdapter.getData().data.user_nickname));
                                circleListAdapter.notifyDataSetChanged();
                            }else {
                                // Reply: also records the target user's id and nickname so the
                                // reply can be shown as addressed to them.
                                circleListAdapter.getData().data.items.get(config.circlePosition).comments.add(new CircleListBean.DataBean.ItemsBean.CommentsBean(content,addCircleBean.getData().comment_id,config.to_user_id,config.to_user_nickname,Long.valueOf(User.get().getBus_id()),circleListAdapter.getData().data.user_nickname));
                                circleListAdapter.notifyDataSetChanged();
                            }
                        }else {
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
     * pos is an index into items, not an adapter position; a full rebind is used because removal
     * shifts every following post.
     */
    public void deleteCircle(long circle_id, final int pos) {
        ServerAPI.getlhAPI().delCircle(User.get().token,User.get().getBus_id(),circle_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(getActivity(), addCircleBean.getCode() + "");
                        if (addCircleBean.getCode()==0){
                            circleListAdapter.getData().data.items.remove(pos);
                            circleListAdapter.notifyDataSetChanged();
                        }else {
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
     * On code 0, removes the comment at comment_Pos from the comments of the post at circlePos.
     */
    public void deleteComment(long commentId, int comment_Pos, int circlePos) {
        ServerAPI.getlhAPI().delComment(User.get().token,User.get().getBus_id(),commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(getActivity(), addCircleBean.getCode() + "");
                        if (addCircleBean.getCode()==0){
                            circleListAdapter.getData().data.items.get(circlePos).comments.remove(comment_Pos);
                            circleListAdapter.notifyDataSetChanged();
                        }else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked: the publish screen's result reloads page 1 in replace mode.
        if (resultCode== PublishCircleActivity.RESULT_CODE){
            page = 1;
            loadMore = false;
            getData();
        }else if (resultCode==120){
            String imageUrl = data.getStringExtra("imageUrl");
            circleListAdapter.getData().data.user_bg = imageUrl;
            circleListAdapter.notifyItemChanged(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is kept in the alertDialog field so that its item handler can dismiss it;
     * showDeleteDialog writes the same field.
     */
    public void showDialog() {
        AlertDialog.Builder alertdDialogBuilder = new AlertDialog.Builder(getActivity());
        alertdDialogBuilder.setItems(new String[]{"更换相册封面"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Request code 101 is passed but onActivityResult does not check it.
                startActivityForResult(new Intent(getActivity(), ChangeBgActivity.class), 101);
            }
        });
        alertDialog = alertdDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks for confirmation, then deletes the post at item index realPos through deleteCircle.
     */
    public void showDeleteDialog(final long circle_id, final int realPos) {
        AlertDialog.Builder alertdDialogBuilder = new AlertDialog.Builder(getActivity());
        alertdDialogBuilder.setMessage("确认删除？");
        alertdDialogBuilder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        deleteCircle(circle_id, realPos);
                    }
                });

        alertdDialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

        alertDialog = alertdDialogBuilder.create();
        alertDialog.show();
    }

    public void complaints(long circle_id, String user_nickname, String text) {
        Intent intent = new Intent(getActivity(), CircleComplaintsActivity.class);
        // The post id is sent as a string extra, together with the author's nickname and the post
        // text.
        intent.putExtra("circle_id",circle_id+"");
        intent.putExtra("user_nickname",user_nickname);
        intent.putExtra("content",text);
        startActivity(intent);
    }
}
