/*
 * Status, msg and code envelope whose data pairs one red_packet record with the list of users tied
 * to it.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class RedPacketInfoBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public RedPacketBean red_packet;
        public List<UsersBean> users;

        /**
         * Amounts, counts and times are all ints (size and remain_size, money and remain_money,
         * create_time and valid_time), while user_id stays a String.
         */
        public static class RedPacketBean {

            public int id;
            public String user_id;
            public String pay_method;
            public int packet_type;
            public int size;
            public int remain_size;
            public int money;
            public int remain_money;
            public String out_trade_no;
            public int create_time;
            public int valid_time;
            public int status;
            public String packet_remark;
        }

        /**
         * Per-user entry with an int money, create_time, red_packet_id and is_lucky.
         */
        public static class UsersBean {

            public String user_id;
            public String user_nickname;
            public String user_avatar;
            public int money;
            public int create_time;
            public int red_packet_id;
            public int is_lucky;
        }
    }
}
