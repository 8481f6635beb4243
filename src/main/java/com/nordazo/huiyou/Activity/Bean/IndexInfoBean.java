/*
 * Public-field holder whose data carries the user's info plus slide and hot lists. User info nests
 * balance and level strings, business info with pay switches and a pay address, and a bind list of
 * account settings.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.util.List;


public class IndexInfoBean {


    public String status;
    public String msg;
    public DataBean data;
    public int code;

    public static class DataBean {

        public UserInfoBean user_info;

        public static class UserInfoBean {
            /**
             * Balance is a String here, unlike the Long used in BalanceBean.
             */
            public String balance;
            public BusInfoBean bus_info;
            public BindListBean bind_list;
            public String user_level;

            public static class BusInfoBean {

                public BusPayInfoBean bus_pay_info;
                public PayAddressBean pay_address;
                public String bus_name;
                public String bus_no;
                public String device_no;
                public String sign_key;

                /**
                 * fast_pay and mobile_pay are primitive ints, so they read 0 until set and are
                 * never null.
                 */
                public static class BusPayInfoBean {

                    public int fast_pay;
                    public int mobile_pay;
                }

                public static class PayAddressBean {

                    public String url;
                    public String pay_name;
                    public String service_code;
                    public String pay_view_url;
                }
            }

            public static class BindListBean {

                /**
                 * bindWX is a String while the other three bind flags are ints.
                 */
                public String bindWX;
                public int bankCard;
                public int realName;
                public int passWord;
            }
        }

        /**
         * Declared after the nested classes, but still fields of DataBean alongside user_info.
         */
        public List<SlideBean> slide;
        public List<HotBean> hot;

        public static class SlideBean {

            public String thumb_img;
            public String url;
            public String title;
        }

        public static class HotBean {

            public String thumb_img;
            public String url;
            public String desc;
            public String title;
            public String cash;
        }
    }
}
