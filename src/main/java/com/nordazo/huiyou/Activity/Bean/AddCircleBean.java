package com.nordazo.huiyou.Activity.Bean;

/**
 * Plain /api reply (int code, 0 = success) shared by the moments, friend and pay-password calls.
 */
public class AddCircleBean {

    private int code;
    private String msg;
    // the new comment's id, on an added comment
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
        public long comment_id;
    }
}
