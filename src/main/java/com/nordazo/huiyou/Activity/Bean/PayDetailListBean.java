/*
 * String status and code around a list of entries with a long time, a double total_fee and an int
 * status.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class PayDetailListBean {


    public String status;
    public String code;
    public List<DataBean> data;

    public static class DataBean {

        public long time;
        public double total_fee;
        public int status;
    }
}
