package com.nordazo.huiyou.Activity.Bean;

/**
 * Reply to a channel report. code is a String ("000000" = success); msg is read as a field.
 */
public class ReportBean {

    private String code;
    public String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String report_id;

        public String getReport_id() {
            return report_id;
        }
    }
}
