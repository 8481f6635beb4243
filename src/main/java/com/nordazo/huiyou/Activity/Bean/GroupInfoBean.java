/*
 * Status, msg and code envelope whose data holds a long user_id plus a group's description, name
 * and avatar.
 */
package com.nordazo.huiyou.Activity.Bean;

public class GroupInfoBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public long user_id;
        public String group_desc;
        public String group_name;
        public String group_avatar;
    }
}
