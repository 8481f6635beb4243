/*
 * Holds the parsed bound-card reply. The envelope carries code and msg, data wraps a single items
 * list, and each item is one card whose fields are read only through getters.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bound bank cards (debit or finance list). int code, 0 = success.
 */
public class CreditCatdListBean {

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

        /**
         * Returned as stored, not copied, so changing the returned list changes this reply.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Serializable: a card, or the whole list, travels as the "data" Intent extra.
         */
        public static class ItemsBean implements Serializable {

            /**
             * Every card field is a String, so a card number keeps its leading zeros and full
             * length instead of being parsed into a number.
             */
            private String bank;
            private String bankcard;
            private String type;
            private String logo;
            private String real_name;

            public String getBank() {
                return bank;
            }

            public String getBankcard() {
                return bankcard;
            }

            public String getType() {
                return type;
            }

            public String getLogo() {
                return logo;
            }

            public String getReal_name() {
                return real_name;
            }
        }
    }
}
