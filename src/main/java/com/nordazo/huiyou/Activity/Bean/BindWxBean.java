package com.nordazo.huiyou.Activity.Bean;

/**
 * Reply of the /v1 WeChat bind call; code is a String ("000000" = success).
 */
public class BindWxBean {

    private String code;

    public String getCode() {
        return code;
    }
}
