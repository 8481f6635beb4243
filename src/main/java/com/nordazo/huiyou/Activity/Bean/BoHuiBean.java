package com.nordazo.huiyou.Activity.Bean;

/**
 * Reply to updating a rejected channel report. code is a String ("000000" = success); msg is read
 * as a field.
 */
public class BoHuiBean {

    private String code;
    public String msg;

    public String getCode() {
        return code;
    }
}
