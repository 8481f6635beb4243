/*
 * String status and code wrapping a list of entries whose title, url, desc, cash and thumbnail are
 * all Strings; this type has no msg field.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class HotPageBean {



    public String status;
    public String code;
    public List<DataBean> data;

    public static class DataBean {

        public String title;
        public String url;
        public String desc;
        public String cash;
        public String thumb_img;
    }
}
