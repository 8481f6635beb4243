/*
 * Holds the parsed machine-list reply: a String code envelope and a flat data list with one
 * DataBean per machine, all read through getters.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * The merchant's machines. code is a String ("000000" = success).
 */
public class DeviceBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each machine carries both its own and its store's ids and display names, so a row can be
         * drawn from one entry alone.
         */
        private int store_id;
        private int mach_id;
        private String mach_no;
        private String mach_name;
        private String store_name;
        private String mach_bg;

        public int getStore_id() {
            return store_id;
        }

        public int getMach_id() {
            return mach_id;
        }

        public String getMach_no() {
            return mach_no;
        }

        public String getMach_name() {
            return mach_name;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getMach_bg() {
            return mach_bg;
        }
    }
}
