package com.nordazo.huiyou.Activity.Bean;

/**
 * Plain /api reply (int code, 0 = success). Callers read code and msg both as fields and through
 * the getters.
 */
public class AddCardBean {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
