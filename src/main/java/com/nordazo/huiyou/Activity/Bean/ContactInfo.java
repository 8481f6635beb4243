/*
 * Status, msg and code envelope whose data holds a list of contacts, each with a long id, avatar,
 * mobile, nickname and an int relation_type.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class ContactInfo {

    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public long user_id;
            public String user_avatar;
            public int relation_type;
            public String user_mobile;
            public String user_nickname;

        }
    }
}
