/*
 * Status, msg and code envelope whose data holds one int pay_pass_status.
 */
package com.nordazo.huiyou.Activity.Bean;


public class QueryPayPassStatusBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public int pay_pass_status;
    }
}
