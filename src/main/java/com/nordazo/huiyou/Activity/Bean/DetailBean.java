package com.nordazo.huiyou.Activity.Bean;

/**
 * A page of trade history. Nothing calls this endpoint, so only the /v1,/v2 envelope is kept: code is a String
 * ("000000" = success).
 */
public class DetailBean {

    public String code;
    public String msg;
}
