/*
 * Four Strings (time, money, result, name) set in that order by the constructor; money is kept as
 * text, not as a number.
 */
package com.nordazo.huiyou.Activity.Bean;


public class PayAssistantBean {
    public String time;
    public String money;
    public String result;
    public String name;

    public PayAssistantBean(String time, String money, String result,String name) {
        this.time = time;
        this.money = money;
        this.result = result;
        this.name=name;
    }
}
