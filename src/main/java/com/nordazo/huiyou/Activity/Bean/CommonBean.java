package com.nordazo.huiyou.Activity.Bean;

/**
 * Plain reply with an int code (0 = success).
 */
public class CommonBean {

    private int code;

    public int getCode() {
        return code;
    }
}
