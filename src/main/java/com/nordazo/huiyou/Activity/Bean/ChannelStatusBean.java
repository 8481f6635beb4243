package com.nordazo.huiyou.Activity.Bean;

import java.util.List;

/**
 * The channel reports of one channel type; callers look at the first. code is a String ("000000" = success).
 */
public class ChannelStatusBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 1 审核中, 2 配置中, 3 完成, 4 驳回, 5 终止.
         */
        private int status;
        private int report_id;

        public int getStatus() {
            return status;
        }

        public int getReport_id() {
            return report_id;
        }
    }
}
