package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * Trade totals for a time window, overall and per pay type. code is a String ("000000" = success).
 */
public class HistoryTradeBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double total_trade_fee;
        private String total_trade_count;
        private List<TradeBean> trade;

        public double getTotal_trade_fee() {
            return total_trade_fee;
        }

        public String getTotal_trade_count() {
            return total_trade_count;
        }

        public List<TradeBean> getTrade() {
            return trade;
        }

        public static class TradeBean {

            /**
             * Index into Constant.types.
             */
            private int pay_type;
            private double fee;
            /**
             * A whole number in a String; callers parse it with Integer.parseInt.
             */
            private String count;

            public int getPay_type() {
                return pay_type;
            }

            public double getFee() {
                return fee;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
