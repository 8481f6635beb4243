/*
 * Models a user profile response with identity, contact and image fields, sex and signature, plus
 * a list of address entries.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class UserInfoBean {

    public int code;
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {

        /**
         * user_id is a String here, while the circle post models hold user ids as long.
         */
        public String user_id;
        public String user_nickname;
        public String user_mobile;
        public String user_qrcode;
        public String user_avatar;
        public String user_bg;
        public int user_sex;
        public String user_sign;
        public List<AddressBean> address;

        public static class AddressBean {

            public int address_id;
            public String receiver;
            public String address;
            public String mobile;
            public String area;
            public int status;
            public int zip_code;

        }
    }
}
