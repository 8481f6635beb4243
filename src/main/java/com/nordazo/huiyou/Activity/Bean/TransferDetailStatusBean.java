/*
 * Status, msg and code envelope whose data reports a transfer: an int status and amount, sender
 * and collector ids, the collector name, and int collect, transfer and refund times.
 */
package com.nordazo.huiyou.Activity.Bean;


public class TransferDetailStatusBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public int transfer_status;
        public String user_id;
        public String collect_user_id;
        public String collect_user_name;
        public int order_amount;
        public int collect_time;
        public int transfer_time;
        public int refund_time;
    }
}
