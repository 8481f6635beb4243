/*
 * Holds the parsed terminal-list reply: an int code envelope and a data list whose DataBean
 * entries each describe one terminal, with its ids, names, shop, channel, status and timestamps,
 * all read through getters.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * The merchant's terminals, copied one by one into Terminal. Though served on the API interface,
 * this is an /api path: int code, 0 = success.
 */
public class TerminalBean {

    private int code;
    /**
     * Nothing in this class fills data, so a reply without it leaves getData returning null.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id and terminal_id are separate ints. user_id is a String while shop_id is an int, so
         * the two kinds of id cannot be compared without parsing.
         */
        private int id;
        private String user_id;
        private int terminal_id;
        /**
         * terminal_no is the number shown on screen, while terminal_code is the text that
         * CodeDetailActivity encodes into the QR image once it has been copied into Terminal.
         */
        private String terminal_no;
        private String terminal_name;
        private String business_no;
        private int shop_id;
        private int terminal_type;
        private String channel;
        private int use_status;
        /**
         * Both timestamps are kept as the server's text; nothing here parses them.
         */
        private String create_time;
        private String update_time;
        private String terminal_code;
        private String mach_bg;

        public int getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public int getTerminal_id() {
            return terminal_id;
        }

        public String getTerminal_no() {
            return terminal_no;
        }

        public String getTerminal_name() {
            return terminal_name;
        }

        public String getBusiness_no() {
            return business_no;
        }

        public int getShop_id() {
            return shop_id;
        }

        public int getTerminal_type() {
            return terminal_type;
        }

        public String getChannel() {
            return channel;
        }

        public int getUse_status() {
            return use_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getTerminal_code() {
            return terminal_code;
        }

        public String getMach_bg() {
            return mach_bg;
        }
    }
}
