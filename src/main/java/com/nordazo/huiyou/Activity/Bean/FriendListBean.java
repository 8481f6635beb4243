/*
 * Status, msg and code envelope whose data holds a custom string and a list of friends, each with
 * a long id, mobile, nickname and avatar.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class FriendListBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public String custom;
        public List<ListBean> list;

        public static class ListBean {

            public long user_id;
            public String user_mobile;
            public String user_nickname;
            public String user_avatar;
        }
    }
}
