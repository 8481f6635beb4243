package com.nordazo.huiyou.Activity.Bean;

/**
 * The merchant's invite code. code is a String ("000000" = success); an empty invite_code means
 * the merchant has none.
 */
public class InviteBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String invite_code;

        public String getInvite_code() {
            return invite_code;
        }
    }
}
