/*
 * Holds the parsed reply for the most recent trade: a String code and one DataBean, not a list.
 */
package com.nordazo.huiyou.Activity.Bean;

/**
 * The latest trade. code is a String ("000000" = success).
 */
public class MainPayLastBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * time and total_fee stay Strings and are shown as sent. status must be at least 1 for the
         * lookup to stay in range; status 2 shows pay_status[1].
         */
        private String time;
        private String goods_name;
        private String total_fee;
        /**
         * 1-based: the text shown is Constant.pay_status[status - 1].
         */
        private int status;

        public String getTime() {
            return time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public int getStatus() {
            return status;
        }
    }
}
