/*
 * Models the withdraw page response: an integer balance and the bound bank card's bank, holder
 * name, number, type and logo.
 */
package com.nordazo.huiyou.Activity.Bean;

public class WithdrawPageBean {

    public int code;
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int balance;
        public BankcardBean bankcard;

        public static class BankcardBean {

            public String bank;
            public String real_name;
            public String bankcard;
            public String type;
            public String logo;
        }
    }
}
