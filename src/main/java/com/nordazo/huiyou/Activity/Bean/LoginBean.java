/*
 * Status, msg and int code envelope; data returns a token and a userId, both Strings.
 */
package com.nordazo.huiyou.Activity.Bean;

public class LoginBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public String token;
        public String userId;
    }
}
