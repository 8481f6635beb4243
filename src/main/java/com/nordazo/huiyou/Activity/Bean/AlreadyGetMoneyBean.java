/*
 * Public-field holder with status, msg and int code around a data object of three int fields.
 */
package com.nordazo.huiyou.Activity.Bean;


public class AlreadyGetMoneyBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public int collect_time;
        public int transfer_time;
        public int order_amount;
    }
}
