/*
 * Status, msg and code envelope; data gives a long money, a status string and a user_id string.
 */
package com.nordazo.huiyou.Activity.Bean;


public class GrabStatusBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public long money;
        public String status;
        public String user_id;
    }
}
