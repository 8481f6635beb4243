/*
 * Status, msg and code envelope whose data holds one balance; as a boxed Long it stays null until
 * set.
 */
package com.nordazo.huiyou.Activity.Bean;

public class BalanceBean {



    public String status;
    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public Long balance;
    }
}
