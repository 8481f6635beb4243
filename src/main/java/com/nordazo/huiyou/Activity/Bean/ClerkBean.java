package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * Clerk list of one terminal, parsed with fastjson, which fills public fields (private ones would
 * stay empty without setters). int code, 0 = success.
 */
public class ClerkBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {

        public String user_mobile;
        public String clerk_no;
    }
}
