/*
 * Envelope with a String code whose data holds a single invite_code string.
 */
package com.nordazo.huiyou.Activity.Bean;

public class InviteCodeBean {



    public String status;
    public String msg;
    public DataBean data;
    public String code;

    public static class DataBean {

        public String invite_code;
    }
}
