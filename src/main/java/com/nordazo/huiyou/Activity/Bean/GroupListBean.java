/*
 * Status, msg and code envelope whose data holds a list of group items, each with a long group_id,
 * name, description, avatar and long user_id.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class GroupListBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {
        public List<ItemsBean> items;

        public static class ItemsBean {

            public long group_id;
            public String group_name;
            public String group_desc;
            public String group_avatar;
            public long user_id;
        }
    }
}
