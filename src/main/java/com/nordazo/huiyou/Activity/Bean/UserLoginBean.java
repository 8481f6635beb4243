/*
 * Models a login response carrying the user's avatar and four integer settings named circle, shop,
 * chat and test.
 */
package com.nordazo.huiyou.Activity.Bean;

public class UserLoginBean {

    public int code;
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String user_avatar;
        public UserSettingBean user_setting;

        public static class UserSettingBean {

            public int circle;
            public int shop;
            public int chat;
            public int test;
        }
    }
}
