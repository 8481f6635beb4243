/*
 * Status, msg and code envelope whose data returns a pay_code and an out_trade_no, both Strings.
 */
package com.nordazo.huiyou.Activity.Bean;


public class SendGroupRedPackageBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public String pay_code;
        public String out_trade_no;
    }
}
