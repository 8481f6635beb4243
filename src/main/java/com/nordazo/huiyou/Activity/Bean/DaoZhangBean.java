package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * One page of withdrawal records. code is a String ("000000" = success); the records sit one level
 * down, in data.data.
 */
public class DaoZhangBean {

    private String code;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String draw_fee;
            /**
             * Seconds since the epoch.
             */
            private long end_time;
            /**
             * Index into Constant.tixian (1..3).
             */
            private int draw_status;
            /**
             * Picks the drawable "a" + draw_pay_type.
             */
            private int draw_pay_type;

            public String getDraw_fee() {
                return draw_fee;
            }

            public long getEnd_time() {
                return end_time;
            }

            public int getDraw_status() {
                return draw_status;
            }

            public int getDraw_pay_type() {
                return draw_pay_type;
            }
        }
    }
}
