package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A rejected channel report, loaded to refill the form. Serializable because
 * OpenFastPayChannelActivity hands it on as the "bankOpenBean" extra. code is a String
 * ("000000" = success).
 */
public class BackOpenBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String open_bank;
        private String open_bank_union_no;
        private String bank_account;
        private String bank_account_name;
        private String legal_person_idcard;
        /**
         * Server-relative image paths in upload order. The second step reads entries 0-4, and 5-6
         * as well when Constant.isSMPay is set; fewer than five means nothing is prefilled.
         */
        private List<ReportVerifyUploadsBean> reportVerifyUploads;

        public String getOpen_bank() {
            return open_bank;
        }

        public String getOpen_bank_union_no() {
            return open_bank_union_no;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }

        public String getLegal_person_idcard() {
            return legal_person_idcard;
        }

        public List<ReportVerifyUploadsBean> getReportVerifyUploads() {
            return reportVerifyUploads;
        }

        public static class ReportVerifyUploadsBean implements Serializable {

            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
