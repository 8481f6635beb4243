package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * Members of a chat group. int code, 0 = success; the envelope is read through fields, the members
 * through getters.
 */
public class GroupMemberBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        private int user_id;
        private String user_nickname;
        private String user_avatar;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }
    }
}
