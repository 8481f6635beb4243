package com.nordazo.huiyou.Activity.Bean;

/**
 * Shared /api reply (chat token, red-packet grab, ID verification). int code, 0 = success;
 * data.token is the chat token.
 */
public class SealTokenBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
