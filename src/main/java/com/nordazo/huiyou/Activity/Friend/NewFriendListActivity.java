/*
 * Loads the user's relationship records through action.getAllUserRelationship2, shows them newest
 * first, and lets the user accept one through action.agreeFriends. onCreate builds the views. When
 * a network is present, it starts the GET_ALL request and attaches an empty adapter, which
 * onSuccess later sorts and fills. An item button click stores the row position in index and the
 * user id in friendId before starting AGREE_FRIENDS, because doInBackground and the success
 * handler read those fields afterwards. A successful accept adds the friend to UserInfoManager,
 * broadcasts update_friend and reloads the whole list.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CommonBean;
import com.nordazo.huiyou.Activity.Friend.adapter.NewFriendListAdapter;
import com.nordazo.huiyou.Activity.Friend.bean.Friend;
import com.nordazo.huiyou.Activity.Friend.server.broadcast.BroadcastManager;
import com.nordazo.huiyou.Activity.Friend.server.network.http.HttpException;
import com.nordazo.huiyou.Activity.Friend.server.pinyin.CharacterParser;
import com.nordazo.huiyou.Activity.Friend.server.response.LastContactListResponse;
import com.nordazo.huiyou.Activity.Friend.server.utils.CommonUtils;
import com.nordazo.huiyou.Activity.Friend.server.utils.NToast;
import com.nordazo.huiyou.Activity.Friend.utils.UserInfoManager;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AndroidWorkaround;
import com.nordazo.huiyou.Utils.Toaster;
import com.jaeger.library.StatusBarUtil;

import java.util.Collections;
import java.util.Comparator;

public class NewFriendListActivity extends BaseActivity implements NewFriendListAdapter.OnItemButtonClick, View.OnClickListener {


    /**
     * Request codes passed to request() and switched on in doInBackground, onSuccess and
     * onFailure, so each must stay distinct.
     */
    private static final int GET_ALL = 11;
    private static final int AGREE_FRIENDS = 12;
    private ListView shipListView;
    private NewFriendListAdapter adapter;
    /**
     * Row position of the last button click. The AGREE_FRIENDS success handler reads the list
     * entry at this position, so it relies on the list keeping its order until that response
     * arrives.
     */
    private int index;
    /**
     * Request code used when opening SearchFriendActivity from the search button.
     */
    public static final int FRIEND_LIST_REQUEST_CODE = 1001;
    /**
     * Latest GET_ALL response. Its list backs the adapter and is indexed by position on button
     * clicks and on accept success.
     */
    private LastContactListResponse contactListResponse;
    /**
     * User id sent with AGREE_FRIENDS, set right before that request is started.
     */
    private String friendId;

    private TextView isData;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friendlist);
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        initView();
        // Without a network no request is made and no adapter is created, so the list stays empty.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            NToast.shortToast(mContext, R.string.check_network);
        } else {
            request(GET_ALL);
            // isFinishing guard: showing a dialog on a window that is being torn down can throw.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }
            // The adapter starts empty; the GET_ALL branch of onSuccess fills it.
            adapter = new NewFriendListAdapter(mContext);
            shipListView.setAdapter(adapter);
        }
    }

    protected void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        shipListView = findViewById(R.id.shiplistview);
        isData = findViewById(R.id.isData);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_ALL:
                return action.getAllUserRelationship2();
            case AGREE_FRIENDS:
                return action.agreeFriends(friendId, "20");
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed for every request code before a null result is ignored.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (null != result) {
            switch (requestCode) {
                case GET_ALL: {
                    contactListResponse = (LastContactListResponse) result;
                    // An empty list only reveals the isData placeholder; the adapter rows are not
                    // cleared in that case.
                    if (contactListResponse.getData().getList().size() == 0) {
                        isData.setVisibility(View.VISIBLE);
                    } else {
                        // 根据时间的降序
                        Collections.sort(contactListResponse.getData().getList(), new Comparator<LastContactListResponse.DataBean.ListBean>() {

                            @Override
                            public int compare(LastContactListResponse.DataBean.ListBean o1,
                                               LastContactListResponse.DataBean.ListBean o2) {
                                // Sorts by update_time, newest first. Example: times 5, 9 and 7
                                // end up as 9, 7, 5, because a smaller o1 returns 1 and is placed
                                // after o2.
                                return o1.getUpdate_time() < o2.getUpdate_time() ? 1
                                        : (o1.getUpdate_time() > o2.getUpdate_time() ? -1 : 0);
                            }
                        });
                        // Clears old rows first, so a reload after an accept does not append the
                        // same entries again.
                        adapter.removeAll();
                        fillAdapter();
                    }

                    break;
                }
                case AGREE_FRIENDS: {
                    CommonBean agreeResult= (CommonBean) result;
                    // Only code 0 counts as accepted. Any other code leaves the list unchanged and
                    // shows no message.
                    if (agreeResult.getCode() == 0) {
                        LastContactListResponse.DataBean.ListBean bean = contactListResponse.getData().getList().get(index);
                        // The nickname is used as name, display name and both spelling sources;
                        // the user id and relation type are turned into strings.
                        UserInfoManager.getInstance().addFriend(new Friend(bean.getUser().getUser_id() + "", bean.getUser().getUser_nickname(), Uri.parse(bean.getUser().getUser_avatar()), bean.getUser().getUser_nickname(), String.valueOf(bean.getRelation_type()), null, null, null, CharacterParser.getInstance().getSpelling(bean.getUser().getUser_nickname()), CharacterParser.getInstance().getSpelling(bean.getUser().getUser_nickname())));
                        NToast.shortToast(mContext, R.string.agreed_friend);
                        BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                        // Reloads the list so the accepted row shows its new relation state.
                        request(GET_ALL);
                        if (progressDialog != null && !isFinishing()) {
                            progressDialog.show();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        switch (requestCode) {
            case GET_ALL:
                Toaster.show("获取数据失败");
                break;
            case AGREE_FRIENDS:
                Toaster.show("操作失败");
                break;
        }
    }


    private void fillAdapter() {
        adapter.addData(contactListResponse.getData().getList());
        adapter.notifyDataSetChanged();
        // The listener is set again on every fill so that clicks report back to onButtonClick.
        adapter.setOnItemButtonClick(this);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onButtonClick(int position, View view, int flag) {
        index = position;
        switch (flag) {
            case 11:
                if (!CommonUtils.isNetworkConnected(mContext)) {
                    NToast.shortToast(mContext, R.string.check_network);
                } else {
                    // The id is taken from the current response list at the clicked position.
                    friendId = contactListResponse.getData().getList().get(position).getUser().getUser_id();
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.show();
                    }
                    request(AGREE_FRIENDS);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The search button opens SearchFriendActivity for a result.
        Intent intent = new Intent(this, SearchFriendActivity.class);
        startActivityForResult(intent, FRIEND_LIST_REQUEST_CODE);
    }
}
