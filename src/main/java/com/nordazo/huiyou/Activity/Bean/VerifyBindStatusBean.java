/*
 * Models a response holding two integer statuses, one for ID card verification and one for bank
 * card binding.
 */
package com.nordazo.huiyou.Activity.Bean;

public class VerifyBindStatusBean {

    public int code;
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int idcard_verify_status;
        public int bankcard_bind_status;
    }
}
