/*
 * Holder with private fields and getter/setter pairs for status, code and data, where data carries
 * bus info (bus_no and sign_key), a default machine, two totals, a total fee and a list of
 * per-pay-type entries. Unlike most envelopes in this package, code is a String here, and msg has
 * no accessors.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

public class HomeBean {



    private String status;
    /**
     * Package-private and without a getter or setter, so only code in this package can read or
     * write it.
     */
    String msg;
    private String code;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total_count is a String while bus_total_count is an int, so the former must be parsed before
     * any arithmetic with it.
     */
    public static class DataBean {

        private BusInfoBean bus_info;
        private String default_machine;
        private String total_count;
        private int bus_total_count;
        private double total_fee;
        private List<PaysBean> pays;

        public double getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(double total_fee) {
            this.total_fee = total_fee;
        }

        public int getBus_total_count() {
            return bus_total_count;
        }

        public void setBus_total_count(int bus_total_count) {
            this.bus_total_count = bus_total_count;
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public BusInfoBean getBus_info() {
            return bus_info;
        }

        public void setBus_info(BusInfoBean bus_info) {
            this.bus_info = bus_info;
        }

        public String getDefault_machine() {
            return default_machine;
        }

        public void setDefault_machine(String default_machine) {
            this.default_machine = default_machine;
        }

        public List<PaysBean> getPays() {
            return pays;
        }

        public void setPays(List<PaysBean> pays) {
            this.pays = pays;
        }

        /**
         * Pairs a bus number with its sign key; both are Strings and stay null until set.
         */
        public static class BusInfoBean {

            private String bus_no;
            private String sign_key;

            public String getBus_no() {
                return bus_no;
            }

            public void setBus_no(String bus_no) {
                this.bus_no = bus_no;
            }

            public String getSign_key() {
                return sign_key;
            }

            public void setSign_key(String sign_key) {
                this.sign_key = sign_key;
            }
        }

        /**
         * One entry per pay type: an int pay_type, its total fee as a double, and a bus number.
         */
        public static class PaysBean {

            private int pay_type;
            private double total_fee;
            private String bus_no;

            public int getPay_type() {
                return pay_type;
            }

            public void setPay_type(int pay_type) {
                this.pay_type = pay_type;
            }

            public double getTotal_fee() {
                return total_fee;
            }

            /**
             * Takes an int that widens to the double field, so any value set here has no
             * fractional part, while the getter still returns a double.
             */
            public void setTotal_fee(int total_fee) {
                this.total_fee = total_fee;
            }

            public String getBus_no() {
                return bus_no;
            }

            public void setBus_no(String bus_no) {
                this.bus_no = bus_no;
            }
        }
    }
}
