/*
 * Reads every phone number from the device contacts, sends them to the server's getMailList call,
 * and shows the matching users as a sorted list with a letter sidebar and a search box. Nothing
 * loads until READ_CONTACTS is granted: checkContactPermission either calls initView directly or
 * leaves it to onRequestPermissionsResult. initView wires the views and calls initData, which
 * queries the contacts and passes the numbers to getDataFromServer. The success callback, running
 * on the main thread, turns the entries into Friend objects, gives each a first letter, sorts them
 * and installs the adapter. friendList and phoneContactListAdapter stay null until then, and the
 * search watcher checks for that.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ContactInfo;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.bean.Friend;
import com.nordazo.huiyou.Activity.Friend.server.pinyin.PinyinComparator;
import com.nordazo.huiyou.Activity.Friend.server.pinyin.SideBar;
import com.nordazo.huiyou.Adapter.PhoneContactListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneContactListActivity extends com.nordazo.huiyou.Activity.BaseActivity {

    private RecyclerView rvMain;

    private TextView groupDialog;
    /**
     * Shared by the first sort and by every sort of search results; setLetters is called on each
     * Friend before the first sort.
     */
    private PinyinComparator mPinyinComparator;
    //右侧边栏导航区域
    private SideBar sidrbar;

    private EditText searchEdit;

    private PhoneContactListAdapter phoneContactListAdapter;
    /**
     * Full server result. The search box filters from it, and an empty query shows this same list
     * object.
     */
    private List<Friend> friendList;
    private ProgressDialog progressDialog;
    /**
     * Placeholder shown when the server returns no users, on an error, or when a search matches
     * nothing.
     */
    private TextView showNoFriend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_contact_layout);
        // The layout is set before the permission check, so findViewById works in initView
        // whichever path calls it.
        checkContactPermission();
    }

    private void initView() {
        mPinyinComparator = PinyinComparator.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("读取中...");
        // isFinishing guard so that the dialog is not shown on a window that is going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
        groupDialog = findViewById(R.id.group_dialog);
        sidrbar = findViewById(R.id.sidrbar);
        showNoFriend = findViewById(R.id.show_no_friend);
        // The sidebar shows the touched letter in groupDialog while it is being dragged.
        sidrbar.setTextView(groupDialog);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = findViewById(R.id.search_edit);
        rvMain = findViewById(R.id.rv_main);

        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (phoneContactListAdapter != null) {
                    //该字母首次出现的位置
                    int position = phoneContactListAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no row starts with that letter, so the list does not scroll;
                    // touches before the data loads are ignored because the adapter is still null.
                    if (position != -1) {
                        rvMain.scrollToPosition(position);
                    }

                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 数据尚未加载完成
                if (friendList == null || phoneContactListAdapter == null) {
                    return;
                }
                List<Friend> filterDataList = new ArrayList<>();
                if (TextUtils.isEmpty(s.toString())) {
                    // An empty query reuses friendList itself, so the sort below reorders
                    // friendList in place.
                    filterDataList = friendList;

                } else {
                    filterDataList.clear();
                    for (Friend friend : friendList) {
                        String name = friend.getName();
                        if (name != null) {
                            // Matches a case-sensitive substring of the name, or a prefix of the
                            // spelling from the IM kit's CharacterParser, which is a different
                            // parser from the one that built the Friend spellings.
                            if (name.contains(s) || CharacterParser.getInstance().getSelling(name).startsWith(s.toString())) {
                                filterDataList.add(friend);
                            }
                        }
                    }
                }

                if (filterDataList.size() > 0) {
                    showNoFriend.setVisibility(View.GONE);
                } else {
                    showNoFriend.setVisibility(View.VISIBLE);
                }
                //根据a-z进行排序源数据
                Collections.sort(filterDataList, mPinyinComparator);
                phoneContactListAdapter.setData(filterDataList);
                phoneContactListAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initData();
    }


    private void initData() {
        // Only the name and number columns are requested. The Phone table holds one row per
        // number, so a contact with two numbers gives two entries.
        String[] cols = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        //这个Uri  是 联系人 所在数据库中的一个表，我们暂时叫它联系人表吧
        Uri contactRawUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        Cursor cursor = getContentResolver().query(contactRawUri, cols, null, null, null);

        if (null != cursor) {
            // The array is sized to the row count; each slot gets the number from that row.
            String[] numberss = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                cursor.getString(nameFieldColumnIndex);
                String number = cursor.getString(numberFieldColumnIndex);
                numberss[i] = number;
            }
            // The cursor is closed before the network call. If the query returns null, no request
            // is sent.
            cursor.close();
            getDataFromServer(numberss);
        }
    }

    private void getDataFromServer(String[] numberss) {
        // Sends the token and bus id from User.get() with all the numbers. The call runs on the io
        // scheduler and the callbacks run on the main thread, so they can touch views.
        ServerAPI.getlhAPI().getMailList(User.get().token, User.get().getBus_id(), numberss)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContactInfo>() {
                               @Override
                               public void accept(ContactInfo contactInfo) throws Exception {
                                   // Hands the response code to the base class's checkCode before
                                   // anything else.
                                   checkCode(PhoneContactListActivity.this, contactInfo.code + "");
                                   if (progressDialog != null) {
                                       progressDialog.dismiss();
                                   }

                                   if (contactInfo.code == 0) {
                                       // A non-empty list is required here, which ensures that
                                       // handleFriendDataForSort never receives a null from
                                       // addFriends.
                                       if (contactInfo.data != null && contactInfo.data.list != null && contactInfo.data.list.size() > 0) {
                                           showNoFriend.setVisibility(View.GONE);
                                           sidrbar.setVisibility(View.VISIBLE);
                                           handleFriendDataForSort(contactInfo.data.list);
                                       } else {
                                           showNoFriend.setVisibility(View.VISIBLE);
                                           Toaster.show("暂无好友");
                                       }
                                   } else {
                                       // A non-zero code shows the server's msg text as a toast.
                                       showNoFriend.setVisibility(View.VISIBLE);
                                       Toaster.show(contactInfo.msg);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable
                                               throwable) throws Exception {
                        // Receives any error the request stream signals, such as a network or
                        // parsing failure.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showNoFriend.setVisibility(View.VISIBLE);
                        Toaster.show("获取数据失败");
                    }
                }
        );

    }

    /**
     * Returns null for a null or empty list; otherwise returns one Friend per entry, in the order
     * received.
     */
    private List<Friend> addFriends(List<ContactInfo.DataBean.ListBean> list) {
        List<Friend> friends;
        if (list != null && list.size() > 0) {
            friends = new ArrayList<>();
            for (ContactInfo.DataBean.ListBean resultEntity : list) {
                // The nickname serves as name, display name and both spelling sources; the mobile
                // number and relation type are stored, and user_id becomes a string by
                // concatenation.
                Friend friend = new Friend(resultEntity.user_id + "", resultEntity.user_nickname, Uri.parse(resultEntity.user_avatar), resultEntity.user_nickname, null, resultEntity.user_mobile, resultEntity.relation_type + "", null, com.nordazo.huiyou.Activity.Friend.server.pinyin.CharacterParser.getInstance().getSpelling(resultEntity.user_nickname), com.nordazo.huiyou.Activity.Friend.server.pinyin.CharacterParser.getInstance().getSpelling(resultEntity.user_nickname));
                friends.add(friend);
            }
        } else {
            friends = null;
        }
        return friends;
    }


    //处理好友数据，不进行匹配找名字了

    private void handleFriendDataForSort(List<ContactInfo.DataBean.ListBean> list) {
        // The only caller passes a non-empty list, so friends is non-null here.
        List<Friend> friends = addFriends(list);
        for (Friend friend : friends) {
            // The letter source is the display-name spelling when isExitsDisplayName reports one,
            // and otherwise the name spelling.
            if (friend.isExitsDisplayName()) {
                String displayNameSpelling = replaceFirstCharacterWithUppercase(friend.getDisplayNameSpelling());
                friend.setLetters(displayNameSpelling);
            } else {
                String nameSpelling = replaceFirstCharacterWithUppercase(friend.getNameSpelling());
                friend.setLetters(nameSpelling);
            }
        }
        //根据a-z进行排序源数据
        Collections.sort(friends, mPinyinComparator);
        initAdapter(friends);
    }

    /**
     * Example: zhangsan has first char z (122), which becomes Z (90), giving Zhangsan; Li is
     * unchanged; null or empty gives #. replaceFirst takes a regex, but a lone a-z letter matches
     * only itself, and its first match is at index 0.
     */
    private String replaceFirstCharacterWithUppercase(String letterStr) {
        String letters;
        if (!TextUtils.isEmpty(letterStr)) {
            char first = letterStr.charAt(0);
            //小写转大写（ASCII码值减32）
            if (first >= 97 && first <= 122) {
                char upc = (char) (first - 32);
                letters = (letterStr.replaceFirst(String.valueOf(first), String.valueOf(upc)));
            } else {
                letters = letterStr;
            }
        } else {
            letters = "#";
        }
        return letters;
    }


    /**
     * For each entry, queries the Phone table for rows whose number equals user_mobile exactly and
     * collects each row's display name, or the mobile number when the name is empty.
     */
    private void getNameForNumber(List<ContactInfo.DataBean.ListBean> list) {
        List<String> stringList = new ArrayList<>();
        String[] cols = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        //这个Uri  是 联系人 所在数据库中的一个表，我们暂时叫它联系人表吧
        Uri contactRawUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        for (ContactInfo.DataBean.ListBean listBean : list) {
            String where = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
            String[] whereArgs = {String.valueOf(listBean.user_mobile)};
            // The match is on the exact string, so a number stored with spaces or a country prefix
            // finds no row.
            Cursor cursor = getContentResolver().query(contactRawUri, cols, where, whereArgs, null);
            if (null == cursor) {
                // A null cursor ends the whole loop at that entry, skipping every later entry.
                break;
            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(nameFieldColumnIndex);
                    if (TextUtils.isEmpty(name)) {
//                    不存在，设为手机号
                        stringList.add(listBean.user_mobile);
                    } else {
//                    存在，设为名字
                        stringList.add(name);
                    }
                }

            }
            cursor.close();
        }
    }

    private void initAdapter(List<Friend> friends) {
        // The list is stored first, and the adapter is created right after; the search watcher
        // works only once both are set.
        friendList = friends;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        phoneContactListAdapter = new PhoneContactListAdapter(this, friends);
        rvMain.setAdapter(phoneContactListAdapter);
    }

    private void checkContactPermission() {
        int readContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 60 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    60);
        } else {
            initView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 60) {
            // Only the first result is checked because a single permission was requested. On
            // denial only a toast is shown and the views are never set up.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView();
            } else {
                Toaster.show("您拒绝赋予此权限");
            }
        }
        // The super call runs for every request code, not just 60.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
