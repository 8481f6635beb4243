package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * The hot list on the older home tab, which shows the first two entries. code is a String
 * ("000000" = success).
 */
public class MainHotBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String cash;
        private String desc;
        private String thumb_img;

        public String getTitle() {
            return title;
        }

        public String getCash() {
            return cash;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumb_img() {
            return thumb_img;
        }
    }
}
