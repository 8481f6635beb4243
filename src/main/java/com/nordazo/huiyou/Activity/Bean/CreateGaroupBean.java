/*
 * Status, msg and code envelope whose data returns one group_id, kept as a String.
 */
package com.nordazo.huiyou.Activity.Bean;


public class CreateGaroupBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public String group_id;
    }
}
