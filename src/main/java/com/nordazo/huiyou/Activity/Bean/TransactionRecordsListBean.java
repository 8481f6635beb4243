/*
 * Envelope whose DataBeanX carries paging figures and one page of records.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class TransactionRecordsListBean {


    public String status;
    public String msg;
    public DataBeanX data;
    public int code;

    /**
     * current_page is a String while last_page, per_page and total are ints.
     */
    public static class DataBeanX {

        public String current_page;
        public int last_page;
        public int per_page;
        public int total;
        public List<DataBean> data;

        /**
         * One record with an int create_time and order_amount, type, flow and refund codes, trade
         * number, title and image.
         */
        public static class DataBean {

            public int create_time;
            public String title;
            public int order_amount;
            public int trade_type;
            public int flow_type;
            public int refund_status;
            public String out_trade_no;
            public String image;
        }
    }
}
