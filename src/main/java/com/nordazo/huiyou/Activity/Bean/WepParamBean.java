/*
 * Holds the parsed fast-pay order reply: an int code envelope plus a DataBean holding the order
 * fields, the sign and request_url, every one a String read through a getter.
 */
package com.nordazo.huiyou.Activity.Bean;

/**
 * Signed fast-pay order. int code, 0 = success. FastPayActivity joins the data values into a
 * form body that the pay page posts to request_url.
 */
public class WepParamBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String payKey;
        /**
         * A String, so the amount is posted exactly as the server wrote it, with no float rounding
         * on the way.
         */
        private String orderPrice;
        private String outTradeNo;
        private String productType;
        private String orderTime;
        private String productName;
        private String orderIp;
        private String returnUrl;
        private String notifyUrl;
        private String remark;
        /**
         * The account and phone numbers are Strings, so leading zeros and long digit runs pass
         * through unchanged.
         */
        private String payBankAccountNo;
        private String payPhoneNo;
        private String sign;
        private String request_url;

        public String getPayKey() {
            return payKey;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getProductType() {
            return productType;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getProductName() {
            return productName;
        }

        public String getOrderIp() {
            return orderIp;
        }

        public String getReturnUrl() {
            return returnUrl;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getRemark() {
            return remark;
        }

        public String getPayBankAccountNo() {
            return payBankAccountNo;
        }

        public String getPayPhoneNo() {
            return payPhoneNo;
        }

        public String getSign() {
            return sign;
        }

        public String getRequest_url() {
            return request_url;
        }
    }
}
