package com.nordazo.huiyou.Activity.Bean;

/**
 * Shared /v1,/v2 reply (verify code, register, forget, is-open checks). code is a String
 * ("000000" = success); the is-open checks read data.result, "T" meaning open.
 */
public class PhoneCodeBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String result;

        public String getResult() {
            return result;
        }
    }
}
