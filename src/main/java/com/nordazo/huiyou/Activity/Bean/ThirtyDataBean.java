package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * Daily totals of the last thirty days for the trend chart. code is a String ("000000" =
 * success). The values are numbers in Strings; callers parse them.
 */
public class ThirtyDataBean {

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
         * Seconds since the epoch; only the first entry's is read.
         */
        private String timestamp;
        private String total_fee;
        private String total_count;

        public String getTimestamp() {
            return timestamp;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getTotal_count() {
            return total_count;
        }
    }
}
