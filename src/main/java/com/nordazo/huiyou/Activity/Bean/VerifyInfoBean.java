package com.nordazo.huiyou.Activity.Bean;

/**
 * The full channel report by id. Nothing calls this endpoint, so only the /v1,/v2 envelope is kept: code is a String
 * ("000000" = success).
 */
public class VerifyInfoBean {

    public String code;
    public String msg;
}
