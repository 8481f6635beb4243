/*
 * Status, msg and code envelope around a list of slides, each with thumbnail, url and title
 * strings.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class SlideBean {


    public String status;
    public String msg;
    public int code;
    public List<DataBean> data;

    public static class DataBean {

        public String thumb_img;
        public String url;
        public String title;
    }
}
