package com.nordazo.huiyou.Activity.Bean;

/**
 * Whether the account has WeChat bound. code is a String ("000000" = success); only isBind "Y"
 * counts as bound.
 */
public class BindWxQueryBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String isBind;

        public String getIsBind() {
            return isBind;
        }
    }
}
