/*
 * Status, msg and code envelope whose data holds a user's profile: avatar, mobile, id, nickname,
 * int sex, remark, int relation_type, two int flags bukanta and burangtakan, and an album of image
 * URLs.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class UserCardBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public String user_avatar;
        public String user_mobile;
        public String user_id;
        public String user_nickname;
        public int user_sex;
        public String remark;
        public int relation_type;
        public int bukanta;
        public int burangtakan;
        public List<AlbumBean> album;

        public static class AlbumBean {

            public String url;
        }
    }
}
