/*
 * Holds the parsed settlement-account reply: a String code and a flat data list with one DataBean
 * per account, giving its pay type and bank details.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * Settlement accounts, each with its pay type. code is a String ("000000" = success).
 */
public class jiesuanBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Index into Constant.types.
         */
        private int pay_type;
        /**
         * The bank fields are Strings shown as received, so an account number keeps its leading
         * zeros.
         */
        private String open_bank;
        private String bank_account;
        private String bank_account_name;

        public int getPay_type() {
            return pay_type;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }
    }
}
