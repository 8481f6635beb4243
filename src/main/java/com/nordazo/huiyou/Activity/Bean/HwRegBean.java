package com.nordazo.huiyou.Activity.Bean;

/**
 * Huawei push device-token registration. Nothing calls this endpoint, so only the /v1,/v2 envelope is kept: code is a String
 * ("000000" = success).
 */
public class HwRegBean {

    public String code;
    public String msg;
}
